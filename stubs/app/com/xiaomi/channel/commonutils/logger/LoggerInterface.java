/* Stand-in for MiPush's LoggerInterface (see com.xiaomi.mipush.sdk.MiPushClient). */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String msg);

    void log(String msg, Throwable t);

    void setTag(String tag);
}
