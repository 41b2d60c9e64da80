/*
 * Relays a reboot or shutdown broadcast as the app's update-state broadcast; any other action, or
 * a null intent or context, sends nothing.
 */
package cn.belriza.tvads.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Description   : 收到重启或关机广播后, 更新设备状态
 */

@Deprecated(message = "other way")
class BootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: ""
        if (action == Intent.ACTION_REBOOT || action == Intent.ACTION_SHUTDOWN) {
            context?.sendBroadcast(Intent(Conf.BCR_ACTION_UPDATE_STATE))
        }
    }
}
