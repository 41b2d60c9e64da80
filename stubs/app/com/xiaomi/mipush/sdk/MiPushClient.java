/*
 * Stand-in for the MiPush push service (com.xiaomi.mipush.sdk), which can't be had here. Pushes
 * reach the app as broadcasts to its PushMessageReceiver, with the actions below:
 * COMMAND_RESULT (extras resultCode: long, commandArguments: string list), RECEIVE_MESSAGE
 * (a pass-through message) and MESSAGE_ARRIVED (a notification), both with extras
 * extra: HashMap<String, String> and alias.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    /** Registers the device: its receiver gets a register result with a new regId. */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.randomUUID().toString().replace("-", "");
        Logger.log("registerPush " + appId + " -> " + regId);
        context.sendBroadcast(new Intent(ACTION_COMMAND_RESULT).setPackage(context.getPackageName())
                .putExtra("resultCode", 0L)
                .putStringArrayListExtra("commandArguments", new ArrayList<>(Collections.singletonList(regId))));
    }

    /** Keeps the device's alias (in the push service's own preferences). */
    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias " + alias);
        context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
