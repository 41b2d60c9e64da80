package cn.belriza.tvads.utils

import android.content.res.Resources

/**
 * Description   : 视图尺寸工具类
 */
object ViewUtil {
    /**
     * sp 转 px, 按屏幕的字体缩放密度
     */
    fun sp2px(resources: Resources, sp: Float): Int {
        return (sp * resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }
}
