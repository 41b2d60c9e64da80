/*
 * Shows toasts through one reused Toast per tool instance. instance() keeps a static shared tool
 * that is replaced whenever a different Context is passed. All show overloads end in show(String,
 * boolean), which skips a null context and any finishing or destroyed Activity. That method
 * creates the Toast once and afterwards only changes its text.
 */
package cn.belriza.tvads.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

/**
 * 描述：用于生成Toast的单例工具, 复用同一个Toast进行显示.
 * <p>
 * 主要方法: 1. 通过封装工具类方式生成Toast.
 *
 */
public class GzToastTool {
    private static final String TAG = "GzToastTool";
    private static GzToastTool toastTool;
    private static Context lastContext;
    private Context context;
    private Toast toast;

    public GzToastTool(Context context) {
        this.context = context;
    }

    // context 变化时重新创建实例
    public static GzToastTool instance(Context context) {
        // Contexts are compared by reference, so passing any other Context builds a fresh tool
        // with its own Toast. The locked null check runs only when the context is unchanged.
        if (lastContext != context) {
            toastTool = new GzToastTool(context);
        } else {
            if (toastTool == null) {
                synchronized (GzToastTool.class) {
                    if (toastTool == null) {
                        toastTool = new GzToastTool(context);
                    }
                }
            }
        }
        // Remembered so the next call can tell whether the context changed.
        lastContext = context;

        return toastTool;
    }

    /**
     * 统一的请求失败提醒
     */
    public void showFailed(int errorCode) {
        // For example, showFailed(404) shows "操作失败 Error Code [404]".
        show(String.format(
                Locale.getDefault(),
                "操作失败 Error Code [%d]",
                errorCode));
    }

    public void show(int resId) {
        show(resId, true);
    }

    public void show(String toastMsg) {
        show(toastMsg, true);
    }

    public void show(int resId, boolean isShort) {
        if (context == null) return;

        try {
            String toastMsg = context.getResources().getString(resId);
            show(toastMsg, isShort);
        } catch (Exception e) {
            // If the resource lookup throws, the exception message is shown in place of the
            // resource text.
            show("异常 " + e.getMessage(), isShort);
        }
    }

    public void show(String toastMsg, boolean isShort) {
        GzLog.d(TAG, "show: Toast [context] " + context);

        if (context == null) return;

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() ||
                    ((Activity) context).isDestroyed()) {
                return;
            }
        }

        GzLog.d(TAG, "show: Toast hash -> " + toastTool.hashCode());
        if (toast == null) {
            // The duration is fixed when the Toast is created. Later calls reuse it, so their
            // isShort value is ignored.
            toast = Toast.makeText(context, toastMsg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        } else {
            toast.setText(toastMsg);
        }
        // A failure to display is only logged, never thrown to the caller.
        try {
            toast.show();
        } catch (Exception e) {
            GzLog.e(TAG, "show: toast 弹出异常\n" + e.getMessage());
        }
    }
}
