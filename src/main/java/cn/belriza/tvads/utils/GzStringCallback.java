/*
 * Wraps the OkGo string callback so a response counts as usable only when it is non-null, has a
 * non-empty body, status 200, and a body that CharUtil accepts as JSON. Every other case is routed
 * to onError. onSuccess and onError share the dataAvailable flag, which isDataAvailable exposes to
 * callers. Upload and download progress is logged only for transfers of at least 1024 bytes.
 */
package cn.belriza.tvads.utils;

import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * 描述：String类型返回值的网络请求基本运作机制.
 */
public abstract class GzStringCallback extends StringCallback {
    private static final String TAG = "GzStringCallback";

    /**
     * Starts true, so it reads as available before any response. Each onError sets it false, and a
     * later validated onSuccess sets it back to true.
     */
    private boolean dataAvailable = true;

    /**
     * 网络请求成功
     *
     * @param response 提供了一个方便的获取responseBody中内容的方法, 以及获取状态码的方法
     */
    @Override
    public void onSuccess(Response<String> response) {
        if (response != null && !TextUtils.isEmpty(response.body())) {
            // A body with any code other than 200 is treated as a failure, even though the library
            // delivered it as a success.
            if (response.code() != 200) {
                onError(response);
                return;
            }

            // Only a body that passes the JSON check sets the flag to true.
            if (CharUtil.INSTANCE.checkJsonAvailable(response.body())) {
                GzLog.e(TAG, "onSuccess: " +
                        "服务器响应成功\n" +
                        response.body());
                dataAvailable = true;
            } else {
                onError(response);
            }
        } else {
            // A null response or an empty body also goes to onError.
            onError(response);
        }
    }

    /**
     * 网络请求失败
     *
     * @param response 响应
     */
    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        // Reached both from the library's own failures and from the checks in onSuccess, so both
        // paths mark the data unavailable.
        dataAvailable = false;
        GzLog.e(TAG, "onError: 服务器响应失败\n" +
                "error.code=" + response.code() + "\n" +
                "body=" + response.body());
    }

    /**
     * @param progress 传输信息: 进度、网速，是否结束，所用时间等详细的网络传输数据
     */
    @Override
    public void uploadProgress(Progress progress) {
        super.uploadProgress(progress);
        // Small transfers are not logged; for example, a totalSize of 512 logs nothing and one of
        // 2048 logs.
        if (progress.totalSize >= 1024) {
            GzLog.e(TAG, "uploadProgress: 上传监听\n" +
                    "current=" + progress.currentSize +
                    "  total=" + progress.totalSize);
        }
    }

    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
        if (progress.totalSize >= 1024) {
            GzLog.e(TAG, "downloadProgress: 下载监听\n" +
                    "current=" + progress.currentSize +
                    "  total=" + progress.totalSize);
        }
    }

    /**
     * 外部用于判断因String请求响应不对, 而得到的数据是否可用的判断方法.
     */
    public boolean isDataAvailable() {
        return dataAvailable;
    }
}
