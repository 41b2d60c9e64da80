/*
 * Handles push service callbacks. A registration response stores the returned regId and posts the
 * stored regId with the equipment id to the server. Message arrivals are only logged. Pass-through
 * messages become local refresh, logout or relogin broadcasts, chosen by their type extra.
 */
package cn.belriza.tvads.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import java.util.HashMap

/**
 * Description   : 推送消息接收处理
 */
class PushBaseReceiver : PushMessageReceiver() {
    private val TAG: String = PushBaseReceiver::class.java.simpleName
    override fun onReceiveRegisterResult(context: Context?, msg: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context, msg)
        GzLog.e(TAG, "onReceiveRegisterResult [PUSH] 注册响应: $msg")
        if (msg != null) {
            // A regId is stored only for result code 0 with a non-empty argument list, and only
            // the first entry is taken.
            if (msg.resultCode == 0L) {//注册成功
                val list = msg.commandArguments
                if (list != null && list.size > 0) {
                    val regId = list[0]
                    GzSpUtil.instance().setRegId(regId)
                }
            }
        }

        /** 注册之后, 直接将 regId 传给服务器 */
        if (!TextUtils.isEmpty(GzSpUtil.instance().getEquipId())) {
            val regId = GzSpUtil.instance().getRegId()
            GzOkgo.instance()
                    .tag(TAG)
                    .tips("[推送接收] 注册响应")
                    .params("eId", GzSpUtil.instance().getEquipId())
                    .params("regId", regId)
                    .post(Conf.BIND_REG_ID, object : GzStringCallback() {})
        }
    }

    override fun onNotificationMessageArrived(context: Context?, msg: MiPushMessage?) {
        super.onNotificationMessageArrived(context, msg)
        GzLog.e(TAG, "onNotificationMessageArrived [PUSH] 消息到达: $msg")
    }

    override fun onReceivePassThroughMessage(context: Context?, msg: MiPushMessage?) {
        super.onReceivePassThroughMessage(context, msg)
        GzLog.e(TAG, "onReceivePassThroughMessage [PUSH] 透传消息: $msg")

        // A null message gives an empty map, so no broadcast is sent; a type other than 0, 1 or 2
        // is also ignored.
        val map = msg?.extra ?: HashMap<String, String>()
        if (map.containsKey("type")) {
            when (map.get("type")) {
                "0" -> context?.sendBroadcast(Intent(Conf.BCR_ACTION_REFRESH))//刷新
                "1" -> context?.sendBroadcast(Intent(Conf.BCR_ACTION_LOGOUT))//登出
                "2" -> {//重新登录
                    // The message alias is passed as the equipment id to relogin with, or an empty
                    // string when it is absent.
                    val equipId = msg?.alias ?: ""
                    context?.sendBroadcast(Intent(Conf.BCR_ACTION_RELOGIN).putExtra("relogin_equip_id", equipId))
                }
            }
        }
    }
}
