/*
 * Formats request parameters into a "key=value&key=value" string, logs it and returns it in a
 * GzLogcatListBean with the tip and URL; it also checks whether JSON text parses.
 */
package cn.belriza.tvads.utils

import android.text.TextUtils
import cn.belriza.tvads.bean.GzLogcatListBean
import com.google.gson.JsonParser
import com.lzy.okgo.model.HttpParams
import org.json.JSONObject

/**
 * Description   : 字符串工具类
 */
object CharUtil {
    private var TAG = "CharUtil"

    /**
     * 组合网络请求参数, 并打印 url 与参数拼接字符串
     */
    fun printParams(tip: String, url: String, params: HttpParams): GzLogcatListBean? {
        return printParams(tip, url, params, true)
    }

    /**
     * The print flag controls only logging: the returned bean is built either way.
     */
    fun printParams(tip: String, url: String, params: HttpParams, print: Boolean): GzLogcatListBean? {
        try {
            val sb = StringBuilder()
            for (key in params.urlParamsMap.keys) {
                val list = params.urlParamsMap[key]
                // Only the first value of each key is used, and a key with an empty list yields
                // "key=". For example, a=[1,2] and b=[] give "a=1&b=&".
                sb.append(key).append("=").append(if (list != null && list.size > 0) list[0] else "").append("&")
            }
            // Drops the trailing "&", so the example becomes "a=1&b="; with no parameters the
            // result is "".
            val paramsStr = if (sb.isEmpty()) "" else sb.substring(0, sb.length - 1)

            if (print) GzLog.e(TAG, "printParams: $tip    url: $url\n?$paramsStr")
            return GzLogcatListBean(tip, url, paramsStr)
        } catch (e: Exception) {
            if (print) GzLog.e(TAG, "printParams: 打印参数异常\n" + e.message)
            // On failure the bean holds the exception message in place of the parameter string, so
            // callers still get a bean.
            return GzLogcatListBean(tip, url, "异常: " + e.message)
        }
    }

    /**
     * Unlike the HttpParams overload, this one always logs, and each key has exactly one value.
     */
    fun printParams(tip: String, url: String, params: Map<String, String>): GzLogcatListBean? {
        try {
            val sb = StringBuilder()
            for (key in params.keys) {
                sb.append(key).append("=").append(params[key]).append("&")
            }
            val paramsStr = if (sb.isEmpty()) "" else sb.substring(0, sb.length - 1)

            GzLog.e(TAG, "printParams: $tip    url: $url\n?$paramsStr")
            return GzLogcatListBean(tip, url, paramsStr)
        } catch (e: Exception) {
            GzLog.e(TAG, "printParams: 打印参数异常\n" + e.message)
            return GzLogcatListBean(tip, url, "异常: " + e.message)
        }
    }

    /**
     * check json is available
     */
    fun checkJsonAvailable(json: String): Boolean {
        if (TextUtils.isEmpty(json)) {
            return false
        } else {
            var flag = true
            try {
                // The text must be a JSON object with an integer "status"; if that key is missing
                // or not numeric, this throws and the method returns false.
                JSONObject(json).getInt("status")
                // Reached only after the status check passes; a Gson parse failure also makes the
                // method return false.
                JsonParser().parse(json)
            } catch (e: Exception) {
                flag = false
                GzLog.e(TAG, "isGoodJson: json 解析异常\n" + e.message)
            }

            return flag
        }
    }

    fun logNetRequestParams() {

    }
}
