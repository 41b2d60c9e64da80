/*
 * Builds the two binding requests as POSTs through GzOkgo, each tagged with the BaseModel tag and
 * handing the reply to the given GzStringCallback; searchClub sends only the code, while bind
 * sends the code, the device id and the stored RegID.
 */
package cn.belriza.tvads.ui.bind

import cn.belriza.tvads.utils.BaseModel
import cn.belriza.tvads.utils.GzOkgo
import cn.belriza.tvads.utils.GzSpUtil
import cn.belriza.tvads.utils.GzStringCallback

/**
 * [绑定码的定制事物模型]
 *
 */
class BindCodeModel : BaseModel() {

    fun bind(scode: String, deviceId: String, callback: GzStringCallback) {
        //RegID
        val spUtil = GzSpUtil.instance()
        // The RegID is read on every call, so each bind sends whatever value is stored at that
        // moment.
        val regId = spUtil.getRegId()
        GzOkgo.instance()
                .tag(tag)
                .tips("[绑定] 绑定设备")
                .params("equipmentID", scode)
                .params("macAddr", deviceId)
                .params("type", 1)
                .params("regId", regId)
                .post("http://api.tvads.example/advertise/bandingEquipment", callback)
    }

    fun searchClub(scode: String, callback: GzStringCallback) {
        GzOkgo.instance()
                .tag(tag)
                .tips("[绑定] 搜索该 $scode 的门店")
                .params("equipmentID", scode)
                .post("http://api.tvads.example/advertise/selectStore", callback)

    }

}
