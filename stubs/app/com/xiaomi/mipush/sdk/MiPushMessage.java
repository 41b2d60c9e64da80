/* Stand-in for MiPush's MiPushMessage (see MiPushClient). */
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {
    public Map<String, String> extra;
    public String alias;

    @Override
    public String toString() {
        return "extra=" + extra + " alias=" + alias;
    }
}
