/*
 * Builds a styled alert dialog for D-pad navigation, with an optional title, message, corner label
 * and left and right buttons, set up by chained setters before play shows it. The constructor
 * inflates the layout, makes the dialog non-cancelable and gives focus to the right button. Only
 * one of the two buttons is focusable at a time. A key listener catches left and right D-pad
 * presses and moves focusability and selected state to that side. Button clicks dismiss the dialog
 * before calling the supplied listener.
 */
package cn.belriza.tvads.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.belriza.tvads.R;

@SuppressWarnings({"unused", "Meaningless"})
public class GzNorDialog {

    private Dialog dialogBuilder;
    private FrameLayout viewRoot;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnLeft;
    private TextView btnRight;
    private TextView tvTitleRight;

    private static final String TAG = "GzNorDialog";

    public static GzNorDialog attach(Context context) {
        return new GzNorDialog(context);
    }


    public GzNorDialog(Context context) {
        // The dialog uses the DialogNor style. The layout is inflated with no parent because
        // setContentView attaches it.
        dialogBuilder = new Dialog(context, R.style.DialogNor);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_alert_normal,
                null);
        tvTitle = view.findViewById(R.id.layout_dialog_nor_tv_title);
        viewRoot = view.findViewById(R.id.layout_dialog_nor_view_root);
        tvMessage = view.findViewById(R.id.layout_dialog_nor_tv_message);
        btnLeft = view.findViewById(R.id.layout_dialog_nor_btn_left);
        btnRight = view.findViewById(R.id.layout_dialog_nor_btn_right);
        tvTitleRight = view.findViewById(R.id.layout_dialog_nor_title_tv_right);

        dialogBuilder.setContentView(view);
        // Back-key dismissal stays off until cancelable(true) is called.
        dialogBuilder.setCancelable(false);

        // 描述：焦点处理
        isFocusLeft(false);

        GzNorDialog dialog = this;
        // Only left and right D-pad keys are consumed. Every other key returns false and keeps the
        // dialog's default handling, so keys such as center or enter still reach the focused
        // button.
        dialogBuilder.setOnKeyListener((d, k, e) -> {
            switch (k) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    dialog.attachKeyCode(k);
                    return true;
                default:
                    return false;
            }
        });
    }

    public GzNorDialog cancelable(boolean canCancel) {
        dialogBuilder.setCancelable(canCancel);
        return this;
    }

    @SuppressWarnings("Annotator")
    public GzNorDialog title(CharSequence title) {
        // An empty or null title hides the title view instead of leaving blank space.
        if (!TextUtils.isEmpty(title)) {
            if (tvTitle.getVisibility() != View.VISIBLE) {
                tvTitle.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 描述： 关闭按钮的角标文字, 传空则不改动
     * <>
     *
     * @param title 新角标文字
     * @return GzNorDialog
     */
    public GzNorDialog titleRight(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitleRight.setText(title);
        }
        return this;
    }

    @SuppressWarnings("Annotator")
    public GzNorDialog msg(CharSequence msg) {
        // Null or empty text hides the message view; a later non-empty call shows it again.
        if (tvMessage != null) {
            if (!TextUtils.isEmpty(msg)) {
                if (tvMessage.getVisibility() != View.VISIBLE) {
                    tvMessage.setVisibility(View.VISIBLE);
                }
                tvMessage.setText(msg);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 描述：右侧按钮, 文字为空时隐藏; 点击后关闭弹框再回调监听
     *
     * @param title 标题
     * @param click 监听
     * @return GzNorDialog
     */
    @SuppressWarnings({"Annotator", "ConstantConditions"})
    public GzNorDialog btnOk(CharSequence title, GzDialogClickListener click) {
        if (TextUtils.isEmpty(title)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(title);
            btnRight.setVisibility(View.VISIBLE);
        }

        GzNorDialog dialog = this;
        // The dialog is dismissed before the listener runs, so the listener gets an already
        // dismissed Dialog and need not close it. A null listener just closes the dialog.
        btnRight.setOnClickListener(view -> {
            dialog.dialogBuilder.dismiss();
            if (click != null) {
                click.onClick(dialog.dialogBuilder, view);
            }
        });
        return this;
    }

    @SuppressWarnings({"Annotator", "ConstantConditions"})
    public GzNorDialog btnCancel(CharSequence title, GzDialogClickListener click) {
        // Same contract as btnOk but for the left button, which play hides when its text is blank.
        if (!TextUtils.isEmpty(title)) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(title);
        } else {
            btnLeft.setVisibility(View.GONE);
        }
        GzNorDialog dialog = this;
        btnLeft.setOnClickListener(view -> {
            dialog.dialogBuilder.dismiss();
            if (click != null) {
                click.onClick(dialog.dialogBuilder, view);
            }
        });
        return this;
    }


    // Moves focus to one side by making the other button non-focusable and unselected, so D-pad
    // navigation cannot reach it. The chosen button requests focus only if it was not focusable
    // yet, and it is always marked selected.
    public GzNorDialog isFocusLeft(boolean isLeft) {
        if (isLeft) {

            // 没有聚焦的时候就让它聚焦 --> 不然就可以点两边的按钮
            if (btnRight.isFocusable()) {
                btnRight.setFocusable(false);
                btnRight.setSelected(false);
            }
            if (!btnLeft.isFocusable()) {
                btnLeft.setFocusable(true);
                btnLeft.requestFocus();
            }

            btnLeft.setSelected(true);
        } else {

            if (btnLeft.isFocusable()) {
                btnLeft.setFocusable(false);
                btnLeft.setSelected(false);
            }
            if (!btnRight.isFocusable()) {
                btnRight.setFocusable(true);
                btnRight.requestFocus();
            }

            btnRight.setSelected(true);
        }
        return this;
    }

    public Context getContext() {
        return dialogBuilder == null ? null : dialogBuilder.getContext();
    }

    public boolean isShowing() {
        return dialogBuilder != null && dialogBuilder.isShowing();
    }

    public void dismiss() {
        if (dialogBuilder != null) {
            dialogBuilder.dismiss();
        }
    }


    /**
     * 描述：按左右方向键切换焦点
     * <> (点了这里, 说明左右两边都有可能被点了)
     *
     * @param k int
     */
    private void attachKeyCode(int k) {
        // Mirrors isFocusLeft. With the right button active, a left press clears the right
        // button's focusable and selected flags, makes the left one focusable, requests focus on
        // it and selects it. A right press does the reverse.
        switch (k) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (btnRight.isFocusable()) {
                    btnRight.setFocusable(false);
                    btnRight.setSelected(false);
                }
                if (!btnLeft.isFocusable()) {
                    btnLeft.setFocusable(true);
                    btnLeft.requestFocus();
                }

                btnLeft.setSelected(true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                if (btnLeft.isFocusable()) {
                    btnLeft.setFocusable(false);
                    btnLeft.setSelected(false);
                }
                if (!btnRight.isFocusable()) {
                    btnRight.setFocusable(true);
                    btnRight.requestFocus();
                }

                btnRight.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 描述：把按键事件交给弹框处理
     * <> (点了这里, 说明左右两边都有可能被点了)
     *
     * @param e KeyEvent
     */
    public void attachKeyEvent(KeyEvent e) {
        // Events go through the dialog's dispatch, so left and right presses reach the key
        // listener set in the constructor.
        if (dialogBuilder != null) {
            dialogBuilder.dispatchKeyEvent(e);
        }
    }

    public void play() {
        // 描述：如果当前的activity都被销毁了
        // <> (那dialog也不能显示了, 就清空自己, 不然会异常)
        Context ctx = dialogBuilder.getContext();
        if (ctx instanceof Activity) {
            Activity act = (Activity) ctx;
            if (act.isDestroyed() || act.isFinishing()) {
                // Clearing the title, message and left button leaves the dialog blank and unshown
                // instead of showing it on a dead window.
                title("");
                btnCancel("", null);
                msg("");
                return;
            }
        }

        // 描述：如果没有就自取消
        if (btnLeft != null) {
            // Whitespace-only text counts as blank. For example, "  " trims to "", so the left
            // button is hidden.
            if (TextUtils.isEmpty(btnLeft.getText().toString().trim())) {
                btnCancel(null, null);
            }
        }

        // Showing only when not already visible avoids a second show; any exception from show is
        // logged and dropped.
        if (!dialogBuilder.isShowing()) {
            try {
                dialogBuilder.show();
            } catch (Exception e) {
                GzLog.e(TAG, "play: 弹框异常\n" + e.getMessage());
            }
        }
    }
}
