/* Stand-in for MiPush's MiPushCommandMessage (see MiPushClient). */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    public long resultCode;
    public List<String> commandArguments;

    @Override
    public String toString() {
        return "resultCode=" + resultCode + " commandArguments=" + commandArguments;
    }
}
