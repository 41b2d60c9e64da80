#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the classpath, relocates androidx
# lifecycle 2.0.0 back to android.arch, runs aapt for R and the resource apk, and writes
# Robolectric's test_config.properties. $1: jarjar's classpath.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/generated-sources/r $t/test-config
mkdir -p $t/aar-x $t/generated-sources/r $t/test-config/com/android/tools $t/classes $t/test-classes

unjar() { unzip -qo "$1" -x "META-INF/*" -d "$2" || [ $? -eq 11 ]; }

# each aar: its classes (and libs) into the classes folder; its res and package for aapt
unpack() {
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unjar "$jar" "$2"; fi
    done
  done
}
unpack $t/aars $t/classes
res=() pkgs=()
for d in $t/aar-x/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
unpack $t/test-aars $t/test-classes

# androidx lifecycle / arch core 2.0.0 -> android.arch (what support 28 links against)
x=$t/aar-x/androidx; mkdir -p $x/classes
for f in $t/androidx/*; do
  case $f in
    *.aar) unzip -qo "$f" classes.jar -d $x/tmp && unjar $x/tmp/classes.jar $x/classes ;;
    *.jar) unjar "$f" $x/classes ;;
  esac
done
jar cf $x/androidx.jar -C $x/classes .
printf '%s\n' 'rule androidx.lifecycle.** android.arch.lifecycle.@1' \
  'rule androidx.arch.core.** android.arch.core.@1' \
  'rule androidx.annotation.** android.support.annotation.@1' > $x/rules.txt
java -cp "$1" org.pantsbuild.jarjar.Main process $x/rules.txt $x/androidx.jar $x/arch.jar
unjar $x/arch.jar $t/classes

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/tvads.ap_
rm -f $t/generated-sources/r/cn/belriza/tvads/Manifest.java

cat > $t/test-config/com/android/tools/test_config.properties <<CONF
android_resource_apk=$PWD/$t/tvads.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.belriza.tvads
CONF
