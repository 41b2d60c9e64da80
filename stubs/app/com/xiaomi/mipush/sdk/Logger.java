/* Stand-in for MiPush's Logger (see MiPushClient): the push stand-in logs through the app's logger. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
        logger.setTag("MiPush");
    }

    static void log(String msg) {
        if (logger != null) logger.log(msg);
    }
}
