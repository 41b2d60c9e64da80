/*
 * Callbacks through which BannerPresenter delivers banner load results to the screen.
 */
package cn.belriza.tvads.ui.main

import com.lzy.okgo.model.Response

interface IBannerView {
    fun onBannerLoaded(resp: Response<String>?)

    fun onBannerLoadFailed()
}
