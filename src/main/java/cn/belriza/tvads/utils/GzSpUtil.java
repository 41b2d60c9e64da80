/*
 * Keeps one shared instance that wraps a single private preferences file and reads and writes
 * typed values and three string IDs in it. init must run with a Context before any other method,
 * or sp is null and each call throws a NullPointerException. The put methods write one key each
 * and commit synchronously. The getters return a fixed default when a key is missing.
 */
package cn.belriza.tvads.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 描述：
 * 1. 单例模式单例.
 * 2. SharedPreferences工具类
 * 里边定义了一些项目中需要用到的SP.
 *
 */

public class GzSpUtil {
    private static GzSpUtil gzSpUtil;
    private SharedPreferences sp;

    public static GzSpUtil instance() {
        if (gzSpUtil == null) {
            synchronized (GzSpUtil.class) {
                if (gzSpUtil == null) {
                    gzSpUtil = new GzSpUtil();
                }
            }
        }
        return gzSpUtil;
    }

    /**
     * 外部手动调用, 之后才能使用之后的所有方法.
     */
    public final void init(Context context) {
        // Only the first init binds the file; later calls, even with a different Context, change
        // nothing.
        if (sp == null) {
            sp = context.getSharedPreferences(
                    "belriza_tvads_nor",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * 获得底层的实例.
     *
     * @return SharedPreferences
     */
    public SharedPreferences sp() {
        return sp;
    }

    /**
     * 编辑Preferences, 需要在下面加.apply 或 .commit来提交保存数据.
     */
    public SharedPreferences.Editor edit() {
        return sp.edit();
    }

    public void clear() {
        // This uses apply, which writes asynchronously, unlike the put methods, which block on
        // commit.
        edit().clear().apply();
    }

    /**
     * @return 当前所有SP中的值.
     */
    public Map<String, ?> all() {
        return sp.getAll();
    }

    // 基本类型的包装类
    public void putInt(String key, Integer value) {
        // The Integer is unboxed, so a null value throws a NullPointerException; the same holds
        // for putBoolean and putFloat.
        edit().putInt(key, value).commit();
    }

    public void putString(String key, String name) {
        edit().putString(key, name).commit();
    }

    public void putBoolean(String key, Boolean value) {
        edit().putBoolean(key, value).commit();
    }

    public void putFloat(String key, Float value) {
        edit().putFloat(key, value).commit();
    }

    public Integer integer(String key) {
        // A missing key yields -1, so a stored -1 looks the same as an absent key.
        return sp.getInt(key, -1);
    }

    public String string(String key) {
        return sp.getString(key, "");
    }

    public Boolean bool(String key) {
        return sp.getBoolean(key, false);
    }

    public Float flot(String key) {
        return sp.getFloat(key, 0);
    }

    public String getDeviceId() {
        // An ID that was never set comes back as an empty string, not null.
        return string(Conf.SPF_KEY_DEVICE_ID);
    }

    public void setDeviceId(String deviceId) {
        putString(Conf.SPF_KEY_DEVICE_ID, deviceId);
    }

    public String getEquipId() {
        return string(Conf.SPF_KEY_E_ID);
    }

    public void setEquipId(String eId) {
        putString(Conf.SPF_KEY_E_ID, eId);
    }

    public String getRegId() {
        return string(Conf.SPF_KEY_REG_ID);
    }

    public void setRegId(String regId) {
        putString(Conf.SPF_KEY_REG_ID, regId);
    }
}
