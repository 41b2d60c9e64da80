/*
 * Thin wrappers that forward error and debug messages to Android's Log under the given tag.
 */
package cn.belriza.tvads.utils;

import android.util.Log;

public class GzLog {

    public static void e(String tag, String msg){
        Log.e(tag,msg);
    }

    public static void d(String tag, String msg){
        Log.d(tag,msg);
    }
}
