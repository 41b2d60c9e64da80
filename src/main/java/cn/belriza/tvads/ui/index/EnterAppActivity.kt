/*
 * Activity that shows activity_enter_app and does no setup in init.
 */
package cn.belriza.tvads.ui.index

import cn.belriza.tvads.R
import cn.belriza.tvads.ui.base.BaseActivityKotWrapper

class EnterAppActivity : BaseActivityKotWrapper() {

    override fun init() {
    }

    override fun layoutResId(): Int = R.layout.activity_enter_app

}
