/*
 * Stand-in for OkGo's PostRequest (see com.lzy.okgo.OkGo): sends a form (or multipart) POST on
 * OkHttp and answers its callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final HttpParams params = new HttpParams();
    private OkHttpClient client;
    private Object tag;
    private boolean isMultipart;

    public PostRequest(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest<T> client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> params(Map<String, String> map, boolean... isReplace) {
        boolean replace = isReplace.length == 0 || isReplace[0];
        for (Map.Entry<String, String> e : map.entrySet()) params.put(e.getKey(), e.getValue(), replace);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.putFiles(key, java.util.Collections.singletonList(file));
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        params.putFiles(key, files);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public void execute(final StringCallback callback) {
        final RequestBody body = body();
        Request request = new Request.Builder().url(url).post(body).tag(tag).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call gives a Response with code -1 and no body or exception, whereas
                // OkGo's error Response carries the exception.
                if (!call.isCanceled()) MAIN.post(() -> callback.onError(new Response<>(-1, null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final int code = response.code();
                final String text;
                final long sent;
                try {
                    text = response.body().string();
                    sent = body.contentLength();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                MAIN.post(() -> {
                    if (call.isCanceled()) return;
                    // Upload progress is reported once, after the response, with the full body
                    // size as both current and total, unlike OkGo, which reports it while the body
                    // is written; this stub also never calls onStart or onFinish, which OkGo does.
                    callback.uploadProgress(new Progress(sent, sent));
                    callback.downloadProgress(new Progress(text.length(), text.length()));
                    callback.onSuccess(new Response<>(code, text));
                });
            }
        });
    }

    private RequestBody body() {
        if (!isMultipart && params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) form.add(e.getKey(), v);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String v : e.getValue()) multipart.addFormDataPart(e.getKey(), v);
        }
        MediaType octets = MediaType.parse("application/octet-stream");
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
            for (File f : e.getValue()) multipart.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(octets, f));
        }
        return multipart.build();
    }
}
