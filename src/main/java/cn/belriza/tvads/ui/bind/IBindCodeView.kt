/*
 * Callbacks a bind screen implements to receive search, bind and failure results.
 */
package cn.belriza.tvads.ui.bind

import com.lzy.okgo.model.Response

interface IBindCodeView {
    fun onSearchCodeOfClub(resp: Response<String>?, scode: String)
    fun onLoaded(resp: Response<String>?, deviceId: String)
    fun onFailed()
}
