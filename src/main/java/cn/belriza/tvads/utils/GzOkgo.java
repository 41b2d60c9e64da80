/*
 * Collects string and file form fields across chained calls, then sends them as one OkGo POST.
 * Each object comes fresh from instance(), and the setters only store state (fields, files,
 * client, tag, multipart flag, tip) that post(urlPath, callback) reads when it builds the request.
 * Both post overloads funnel into execute, which logs the tip, URL and parameters before handing
 * the request to OkGo with the StringCallback. cancelWithTag works through the shared OkGo
 * instance rather than this object's state.
 */
package cn.belriza.tvads.utils;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

@SuppressWarnings({"unused", "Meaningless", "WeakerAccess"})
public class GzOkgo {

    private OkHttpClient client;
    private String tag;
    private boolean isMultipart = false;
    // Insertion order is kept, so fields go out in the order they were added; a repeated key
    // replaces the earlier value.
    private Map<String, String> maps = new LinkedHashMap<>();
    private Map<String, List<File>> fileMaps = new LinkedHashMap<>();

    // Stays empty unless tips() is called, so the log line then shows an empty tip.
    private String tip = "";

    private static final String TAG = "GzOkgo";

    // Not public, so code outside this package gets objects through instance().
    GzOkgo() {
    }

    public static GzOkgo instance() {
        return new GzOkgo();
    }

    public GzOkgo params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public GzOkgo params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    /**
     * 描述：
     * <> (空值不放进参数里)
     *
     * @param k key
     * @param v value
     * @return GzOkgo
     */
    public GzOkgo params(String k, String v) {
        // Null and "" are dropped, so params("page", "") adds nothing; the int and double
        // overloads never reach this branch because String.valueOf never returns an empty string.
        if (TextUtils.isEmpty(v)) {
            return this;
        }
        maps.put(k, v);
        return this;
    }

    /**
     * 描述：这个不用区分单传或者多传, 都可以兼容
     * <>
     *
     * @param k     k
     * @param files files
     * @return GzOkgo
     */
    public GzOkgo params(String k, File... files) {
        // Null or empty input is skipped, so every list stored in fileMaps holds at least one
        // file.
        if (files == null || files.length == 0) {
            return this;
        }
        List<File> list = Arrays.asList(files);
        fileMaps.put(k, list);
        return this;
    }

    public GzOkgo params(String k, List<File> files) {
        if (files == null || files.isEmpty()) {
            return this;
        }
        fileMaps.put(k, files);
        return this;
    }

    /**
     * 描述：请求时随参数一起打印的提示 <>
     *
     * @param msg 提示
     * @return GzOkgo
     */
    public GzOkgo tips(String msg) {
        tip = msg;
        return this;
    }

    /**
     * 描述：给本次请求打上标记
     * <>
     *
     * @param tag tag
     * @return GzOkgo
     */
    public GzOkgo tag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 描述：请求客户端
     * <>
     *
     * @param client client
     * @return GzOkgo
     */
    public GzOkgo client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /**
     * 描述：是否采取多文件上传
     * <> (不可以多文件上传就为 false, 不传默认为false)
     *
     * @param multipart boolean
     * @return GzOkgo
     */
    public GzOkgo multipart(boolean multipart) {
        isMultipart = multipart;
        return this;
    }

    /**
     * 描述：开始请求, 附加参数: 1. 文件 2. string
     * <>
     *
     * @param urlPath  urlPath
     * @param callback StringCallback
     */
    public void post(String urlPath, StringCallback callback) {
        // 描述：url检查
        if (TextUtils.isEmpty(urlPath)) {
            throw new NullPointerException("url 为空");
        }

        PostRequest<String> request = OkGo.post(urlPath);

        // 描述：多文件开启处理
        if (isMultipart) {
            request.isMultipart(true);
        }

        // 描述：自定义客户端
        if (client != null) {
            request.client(client);
        }

        // 描述：标记标签
        if (!TextUtils.isEmpty(tag)) {
            request.tag(tag);
        }

        // 描述：注入普通参数
        request.params(maps, true);

        // 描述：注入文件参数
        if (fileMaps != null && !fileMaps.isEmpty()) {
            for (String k : fileMaps.keySet()) {
                List<File> list = fileMaps.get(k);
                // A one-file list goes through params(k, file) and larger lists through
                // addFileParams; the earlier guards mean a list is never empty here.
                if (list.size() == 1) {
                    request.params(k, list.get(0));
                } else {
                    request.addFileParams(k, list);
                }
            }
        }

        // 描述：开启请求
        execute(request, callback);
    }

    // Uses only the tag and the map passed in; the stored client, multipart flag, fields and files
    // are not applied, and the parameter hides the field of the same name.
    public void post(String urlPath, Map<String, String> maps, StringCallback callback) {
        // 描述：url检查
        if (TextUtils.isEmpty(urlPath)) {
            throw new NullPointerException("url 为空");
        }

        PostRequest<String> request = OkGo.post(urlPath);
        // 描述：标记标签
        if (!TextUtils.isEmpty(tag)) {
            request.tag(tag);
        }

        request.params(maps);

        // 描述：开启请求
        execute(request, callback);
    }

    private void execute(PostRequest<String> request, StringCallback callback) {
        // Logging runs before execute, reading the URL and parameters back from the built request.
        CharUtil.INSTANCE.printParams(tip, request.getUrl(), request.getParams());

        request.execute(callback);
    }

    /**
     * 描述：按标记取消请求
     * <>
     *
     * @param tag String
     */
    public void cancelWithTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        GzLog.e(TAG, "cancelWithTag: 根据tag取消请求\n" + tag);
        // Cancels through the global OkGo instance, so requests with this tag are cancelled no
        // matter which GzOkgo object started them.
        OkGo.getInstance().cancelTag(tag);
    }


}
