/*
 * Connects the bind screen to BindCodeModel: each call starts a request and relays the reply to
 * the attached IBindCodeView. A success is forwarded only when isDataAvailable() passes, along
 * with the code or device id, so the view knows which request answered. Every error goes to
 * onFailed.
 */
package cn.belriza.tvads.ui.bind

import cn.belriza.tvads.utils.BaseModel
import cn.belriza.tvads.utils.BasePresenter
import cn.belriza.tvads.utils.GzStringCallback
import com.lzy.okgo.model.Response

class BindPresenter : BasePresenter<IBindCodeView>() {

    private val model: BindCodeModel = BindCodeModel()

    /**
     * Hands BasePresenter the single model this presenter owns.
     */
    override fun getModel4Tag(): BaseModel? = model

    fun searchClubFromCode(scode: String) {
        model.searchClub(scode, object : GzStringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                // mvpView is nullable, so a reply is dropped when no view is set.
                if (isDataAvailable()) mvpView?.onSearchCodeOfClub(response, scode)
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                mvpView?.onFailed()
            }
        })
    }

    fun bind(scode: String, deviceId: String) {
        model.bind(scode, deviceId, object : GzStringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                if (isDataAvailable()) mvpView?.onLoaded(response, deviceId)
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                mvpView?.onFailed()
            }
        })
    }
}
