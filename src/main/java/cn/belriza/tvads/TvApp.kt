/*
 * Application class that sets up crash reporting, preferences and the device id at startup. Bugly
 * starts only when isMainProcess confirms the main process; GzSpUtil setup and the device id run
 * in every process.
 */
package cn.belriza.tvads

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils

import cn.belriza.tvads.utils.GzSpUtil
import cn.belriza.tvads.utils.SysUtil

import com.tencent.bugly.Bugly

class TvApp:Application() {
    private val TAG = javaClass.simpleName
    override fun onCreate() {
        super.onCreate()
        //判断是否是主进程，防止多个进程重复初始化
        if (isMainProcess(this)) {
            //初始化bugly  错误收集
            Bugly.init(
                applicationContext,
                "YOUR_BUGLY_APP_ID",
                true)
        }
        // This runs outside the process check, so each process initialises it, and it must come
        // before setDeviceId below.
        GzSpUtil.instance().init(this)
        //获取设备唯一标识
        val deviceUUID: String = SysUtil.buildDeviceUUID(this)
        GzSpUtil.instance().setDeviceId(deviceUUID)
    }


    fun isMainProcess(context: Context): Boolean {
        var processName = ""
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (activityManager != null) {
                val runningApps = activityManager.runningAppProcesses
                for (processInfo in runningApps) {
                    if (processInfo.pid == Process.myPid()) {
                        processName = processInfo.processName
                    }
                }
            }
        } catch (e: Exception) {
            // 获取进程信息失败时按非主进程处理
        }
        // An empty name means the lookup threw or no pid matched, so the result is false; a
        // process named like the package plus ':remote' also fails.
        return !TextUtils.isEmpty(processName) && context.packageName == processName
    }

}
