/*
 * Holds constants shared across the app: the server base address, SharedPreferences keys for
 * stored ids, endpoint URLs built by appending paths to DOMAIN, and broadcast action names.
 * Changing DOMAIN changes every endpoint at once.
 */
package cn.belriza.tvads.utils

/**
 * Description   : 配置文件
 */
object Conf {
    /** 域, 服务器地址 */
    const val DOMAIN = "http://ads-server.example"

    /** SharePreference 存储的设备 id */
    const val SPF_KEY_DEVICE_ID = "belriza.tvads.sp_device_id"

    /** SharePreference 服务器分配的设备 e id */
    const val SPF_KEY_E_ID = "belriza.tvads.sp_e_id"

    /** SharePreference 接收推送的 id */
    const val SPF_KEY_REG_ID = "belriza.tvads.sp_reg_id"

    /** 通过设备识别码获取门店地址 */
    const val SEARCH_CLUB_FROM_CODE = DOMAIN+"/advertise/selectStore"

    /** 绑定设备识别码  */
    const val BIND_CODE = DOMAIN+"/advertise/bandingEquipment"

    /** 绑定推送 id */
    const val BIND_REG_ID = DOMAIN+"/advertise/updateRegId"

    /** 更新设备状态  */
    const val BANNER_DEVICE_STATE = DOMAIN+"/advertise/updateEquipmentStatus"

    /** 请求主页列表 */
    const val BANNER_LIST = DOMAIN+"/advertise/selectAdvertiseDetailByEid"

    /** 上传设备行为数据 */
    const val BANNER_ANYLSIS_DATA = DOMAIN+"/advertise/countPlayTimes"

    /**
     * Broadcast action strings. Intents match on the exact text, so the sender and every receiver
     * must use the same constant.
     */
    const val BCR_ACTION_REFRESH = "belriza.tvads.action_refresh"

    const val BCR_ACTION_LOGOUT = "belriza.tvads.action_logout"

    const val BCR_ACTION_RELOGIN = "belriza.tvads.action_relogin"

    const val BCR_ACTION_UPDATE_STATE = "belriza.tvads.action_update_device"
}
