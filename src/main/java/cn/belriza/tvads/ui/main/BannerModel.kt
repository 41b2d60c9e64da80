/*
 * Sends the main screen's device requests as POSTs through GzOkgo. Each request carries the device
 * id as eId and the BaseModel tag, and its reply goes straight to the caller's GzStringCallback.
 * One call reports online state, one fetches the device's banners and one counts a showing of an
 * ad.
 */
package cn.belriza.tvads.ui.main

import cn.belriza.tvads.utils.BaseModel
import cn.belriza.tvads.utils.GzOkgo
import cn.belriza.tvads.utils.GzStringCallback

/**
 * <pre>
 *     desc   : Banner类(广告/社区)界面事物模型
 * </pre>
 */

class BannerModel : BaseModel() {

    /**
     * isOnline maps inversely: true sends 0 and false sends 1.
     */
    fun updateState(isOnline: Boolean, deviceId: String, callback: GzStringCallback) {
        GzOkgo.instance()
                .tag(tag)
                .tips("[BANNER] 更新设备状态")
                .params("eId", deviceId)
                .params("isOnline", if (isOnline) 0 else 1)
                .post("http://api.tvads.example/advertise/updateEquipmentStatus", callback)
    }

    fun banners(deviceId: String, callback: GzStringCallback) {
        GzOkgo.instance()
                .tag(tag)
                .tips("[BANNER] 请求banners")
                .params("eId", deviceId)
                .post("http://api.tvads.example/advertise/selectAdvertiseDetailByEid", callback)
    }

    /**
     * type is fixed at 0 for every count sent from here.
     */
    fun countShowTimes(deviceId: String, adsId: String, callback: GzStringCallback) {
        GzOkgo.instance()
                .tag(tag)
                .tips("[BANNER] 广告计数")
                .params("eId", deviceId)
                .params("advertiseId", adsId)
                .params("type", 0)
                .post("http://api.tvads.example/advertise/countPlayTimes", callback)
    }

}
