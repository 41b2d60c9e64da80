package cn.belriza.tvads.ui.base

import android.os.Bundle
import android.view.WindowManager
import cn.belriza.tvads.utils.GzOkgo
import cn.belriza.tvads.utils.SysUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Description:baseActivity
 *
 * a public class that makes sure all Activities use some common functionality.
 * Subclasses do not call "setContentView" themselves and implement the common abstract functions.
 *
 */
abstract class BaseActivityKotWrapper : BaseActivity() {

    private val requestTag = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        //关闭用户设置的文字大小,禁止用户调整字体大小
        SysUtil.keepFontSize(this)
        setContentView(layoutResId())
        preInit()
        init()
    }

    //子类重写该方法处理init之前的逻辑
    open fun preInit() {}

    /**
     * 相当于AppCompatActivity的onDestroy方法
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing || isDestroyed) {
            //取消本请求的网络请求
            GzOkgo.instance().cancelWithTag(requestTag)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            destroy()
        }
    }

    //用于主动判断当前Activity是否已经被销毁
    fun isDestory(): Boolean {
        return isFinishing || isDestroyed
    }


    //子类重写本方法在方法中释放自己定义的一些资源
    override fun destroy() {
    }

    //获取本layout
    abstract fun layoutResId(): Int

    //加载本layout之后使用的初始化方法,比如绑定控件啊,绑定监听器之类的
    abstract fun init()

    /**
     * 主要是用作方便获得每个已经定义好的泛型的type的
     */
    private inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

}
