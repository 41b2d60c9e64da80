/* Stand-in for OkGo's HttpParams (see com.lzy.okgo.OkGo): the form fields and files of a request. */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /**
     * Keeps null values, which OkGo's HttpParams skips.
     */
    public void put(String key, String value, boolean isReplace) {
        if (isReplace) urlParamsMap.remove(key);
        urlParamsMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public void putFiles(String key, List<File> files) {
        fileParamsMap.computeIfAbsent(key, k -> new ArrayList<>()).addAll(files);
    }
}
