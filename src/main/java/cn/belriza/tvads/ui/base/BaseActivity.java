/*
 * Base activity that adds resource lookups which log and swallow any exception instead of
 * throwing.
 */
package cn.belriza.tvads.ui.base;

import android.support.v7.app.AppCompatActivity;

import cn.belriza.tvads.utils.GzLog;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /**
     * 描述：字符串, 做了捕捉异常, 然后返回 占位的""字符串
     * <>
     *
     * @param resId 资源文件id
     * @return String
     */
    public String rstring(int resId) {
        // Returned unchanged when the lookup throws, so callers get an empty string rather than a
        // crash.
        String str = "";
        try {
            str = this.getResources().getString(resId);
        } catch (Exception e) {
            GzLog.e(TAG, "resString: 取资源异常\n" + e.getMessage());
        }
        return str;
    }

    /**
     * 描述：颜色, 做了捕捉异常, 然后返回 0
     * <>
     *
     * @param resId 资源文件id
     * @return int
     */
    public int rcolor(int resId) {
        // On failure 0 is returned, which as an ARGB color is fully transparent black.
        int colorInt = 0;
        try {
            colorInt = this.getResources().getColor(resId);
        } catch (Exception e) {
            GzLog.e(TAG, "resString: 取资源异常\n" + e.getMessage());
        }
        return colorInt;
    }
}
