/*
 * Wraps a ProgressDialog that starts non-cancelable and indeterminate with a default message, with
 * chained setters for cancelability and style. Both start and the dismiss path skip work when the
 * dialog's context is an activity that is finishing or destroyed. They also only change visibility
 * when the current showing state calls for it. cancel can dismiss at once or after a delay posted
 * to the main thread.
 */
package cn.belriza.tvads.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.belriza.tvads.R;

@SuppressWarnings({"unused", "Meaningless"})
public class GzLoadingDialog {

    private final ProgressDialog progressDialog;
    private static Context context;

    // Bound to the main looper, so a delayed dismiss runs on the UI thread whatever thread calls
    // cancel.
    private Handler handler = new Handler(Looper.getMainLooper());

    private static final String TAG = "GzLoadingDialog";

    public GzLoadingDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getResources().getString(R.string
                .loading_dialog_def_msg));
    }

    public static GzLoadingDialog attach(Context context) {
        return new GzLoadingDialog(context);
    }

    public void setMessage(CharSequence message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    public GzLoadingDialog cancelable(boolean isCancel) {
        progressDialog.setCancelable(isCancel);
        return this;
    }

    /**
     * 描述：
     * <> (true 为水平进度条样式, false 为默认的忙碌指示样式)
     *
     * @param circle boolean.
     * @return GzLoadingDialog
     */
    public GzLoadingDialog style(boolean circle) {
        progressDialog.setProgressStyle(circle ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog
                .STYLE_SPINNER);
        // The horizontal style gets determinate progress so a value can be shown; the spinner
        // stays indeterminate.
        progressDialog.setIndeterminate(!circle);
        return this;
    }

    public ProgressDialog instance() {
        return progressDialog;
    }

    /**
     * 描述：
     * <> (他不可以放在子线程中)
     */
    public void start() {
        if (progressDialog == null) {
            return;
        }
        final Context tDContext = progressDialog.getContext();
        // Showing a dialog for an activity that is finishing or destroyed can throw, so the call
        // is skipped then.
        if (tDContext instanceof Activity) {
            Activity activity = (Activity) tDContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void cancel() {
        this.cancel(0L);
    }

    public void cancel(long delay) {
        // A delay of 0 dismisses synchronously. For example, cancel(500) posts the dismiss to run
        // about 500 ms later.
        if (handler == null || delay == 0L) {
            dismissDialog();
        } else {
            handler.postDelayed(() -> dismissDialog(), delay);
        }
    }

    private void dismissDialog() {
        if (progressDialog == null) {
            return;
        }
        Context tDContext = progressDialog.getContext();
        if (tDContext instanceof Activity) {
            Activity activity = (Activity) tDContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
