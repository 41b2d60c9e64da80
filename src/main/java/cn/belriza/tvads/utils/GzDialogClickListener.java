/*
 * Callback given both the dialog and the clicked view when a dialog button is pressed.
 */
package cn.belriza.tvads.utils;

import android.app.Dialog;
import android.view.View;

public interface GzDialogClickListener {
    void onClick(Dialog dialog, View view);
}
