/* Stand-in for MiPush's PushMessageReceiver (see MiPushClient): turns the push intents into calls. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        // Every command result goes to onReceiveRegisterResult, and the stub has no
        // onCommandResult, unlike MiPush, which also reports other commands such as setting an
        // alias there.
        if (action.equals(MiPushClient.ACTION_COMMAND_RESULT)) {
            MiPushCommandMessage msg = new MiPushCommandMessage();
            msg.resultCode = intent.getLongExtra("resultCode", -1L);
            msg.commandArguments = intent.getStringArrayListExtra("commandArguments");
            onReceiveRegisterResult(context, msg);
            return;
        }
        MiPushMessage msg = new MiPushMessage();
        msg.extra = (Map<String, String>) intent.getSerializableExtra("extra");
        msg.alias = intent.getStringExtra("alias");
        if (action.equals(MiPushClient.ACTION_RECEIVE_MESSAGE)) onReceivePassThroughMessage(context, msg);
        if (action.equals(MiPushClient.ACTION_MESSAGE_ARRIVED)) onNotificationMessageArrived(context, msg);
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
