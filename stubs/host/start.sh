#!/usr/bin/env bash
# The start (README): builds, then runs TvHost (the device and host stand-in) with the app and
# Robolectric on the classpath; standard input goes to TvHost.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.classpath
exec java -Drobolectric.usePreinstrumentedJars=false -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=9 \
  -cp "target/test-classes:target/classes:$(cat target/host.classpath)" tvhost.TvHost
