/*
 * Presenter that passes the stored equipId to BannerModel for three requests: loading banners,
 * reporting online state and counting an ad's showings. Only the banner load reports back to the
 * view, through IBannerView, while the other two callbacks run only the base GzStringCallback
 * handling.
 */
package cn.belriza.tvads.ui.main

import cn.belriza.tvads.utils.BaseModel
import cn.belriza.tvads.utils.BasePresenter
import cn.belriza.tvads.utils.GzSpUtil
import cn.belriza.tvads.utils.GzStringCallback
import com.lzy.okgo.model.Response

class BannerPresenter : BasePresenter<IBannerView>() {

    /**
     * Hands the presenter's single BannerModel instance to the base class.
     */
    override fun getModel4Tag(): BaseModel? {
        return model
    }

    private val model: BannerModel = BannerModel()

    fun banners() {
        model.banners(GzSpUtil.instance().equipId, object : GzStringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                // A successful response reaches the view only when isDataAvailable is true, and
                // otherwise it is dropped without any failure callback.
                if (isDataAvailable) {
                    mvpView?.onBannerLoaded(response)
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // Failure is forwarded without the isDataAvailable check, and a null view skips
                // it.
                mvpView?.onBannerLoadFailed()
            }
        })
    }

    fun updateState(isOnline: Boolean) {
        model.updateState(isOnline, GzSpUtil.instance().equipId, object : GzStringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)

            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
            }
        })
    }

    fun count(adsId: String?) {
        // A null adsId is sent as an empty string.
        model.countShowTimes(GzSpUtil.instance().equipId, adsId ?: "", object : GzStringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)

            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
            }
        })
    }
}
