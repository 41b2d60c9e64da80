/*
 * Stateless Android helpers that pin the font scale, detect, show and hide the soft keyboard, read
 * the version name, build a device UUID and check for the main process. showKeyboard relies on
 * isKeyboardShowing, and buildDeviceUUID combines getAndroidId with getBuildInfo.
 */
package cn.belriza.tvads.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import java.util.Random
import java.util.UUID

/**
 * Description   : 系统工具类
 */
object SysUtil {
    /**
     * 避免系统设置修改字体大小的需求
     */
    fun keepFontSize(context: Context) {
        // Starting from defaults rather than the current configuration resets every other field as
        // well as fontScale before the resources are updated.
        val configuration = Configuration()
        configuration.setToDefaults()
        configuration.fontScale = 1f
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    /**
     * Check if keyboard is showing.
     */
    fun isKeyboardShowing(context: Activity): Boolean {
        val window = context.window
        val windowFrame = window.decorView
        val contentViewHeight = windowFrame.height
        val r = Rect()
        windowFrame.getWindowVisibleDisplayFrame(r)
        val visibleWindowHeight = r.bottom
        // The keyboard counts as showing when the visible frame ends above the decor view's
        // bottom: a decor height of 1080 with a visible bottom of 700 gives 380 > 0.
        return contentViewHeight - visibleWindowHeight > 0
    }

    /**
     * Show the keyboard if not currently showing.
     */
    fun showKeyboard(context: Activity) {
        val window = context.window
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The toggle happens only when the window is not set to keep input hidden, a view has
        // focus, and isKeyboardShowing reports no keyboard.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (window.currentFocus != null) {
                if (!isKeyboardShowing(context)) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    fun hideKeyboard(context: Activity, target: View?) {
        val inputManager = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            // Without a target, a new unattached View supplies the window token; any exception
            // from the call is logged, not thrown.
            val focusView = target ?: View(context)
            inputManager.hideSoftInputFromWindow(focusView.windowToken, 0)
        } catch (e: Exception) {
            GzLog.e("SysUtil", "hideKeyboard: 关闭软键盘 异常\n" + e.message)
        }

    }

    /** 当前安装应用版本号  */
    fun currentPackageVersion(context: Context): String {
        // Returned unchanged when the package lookup fails.
        var packageVersion = "1.0"
        try {
            val packageInfo = context.getPackageManager().getPackageInfo(context.packageName, 0)
            packageVersion = packageInfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return packageVersion
    }

    /**
     * 获取固定的设备唯一标识符
     */
    fun buildDeviceUUID(context: Context) : String{
        var hardwareSign = getAndroidId(context)
        /* 遇到该 ANDROID_ID 时改用随机值 */
        if (hardwareSign == "9774d56d682e549c") {
            val random = Random()
            hardwareSign = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt())
        }
        //uuid
        return UUID(hardwareSign.hashCode().toLong(), getBuildInfo().hashCode().toLong()).toString()
    }

    /** 拼接设备基本信息 */
    fun getBuildInfo(): String {
        return StringBuffer().append(Build.BRAND).append("/")
                .append(Build.PRODUCT).append("/").append(Build.DEVICE).append("/")
                .append(Build.ID).append("/").append(Build.MODEL).append("/")
                .append(Build.VERSION.INCREMENTAL).toString()
    }
    @SuppressLint("HardwareIds")
    private fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * 判断是否为主进程
     */
    fun isMainProcess(context: Context): Boolean {
        var processName = ""
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = am.runningAppProcesses

            // If several entries share this pid, the last name wins; any exception during the
            // lookup leaves the name empty, so the result is false.
            for (info in processes) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName
                }
            }
        } catch (e: Exception) {
            GzLog.e(SysUtil::class.java.simpleName, "判断主进程 异常 " + e.message)
        }

        return !TextUtils.isEmpty(processName) && context.packageName == processName
    }
}
