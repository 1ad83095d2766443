/*
 * Shows one shared loading dialog held in a static field, plus confirm and message dialogs built
 * on MaterialDesignDialog. showLoading always closes the previous loading dialog before creating a
 * new one, and dismissLoading clears the field, so at most one loading dialog is reachable. Like
 * any Dialog call, these must run on the UI thread. The showDialog and showConfirmDialog overloads
 * all end in the eight-argument showConfirmDialog.
 */
package com.example.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.example.administrator.chelezai.R;
import com.example.view.MaterialDesignDialog;

/**
 * 加载框（全局只有一个）与MaterialDesignDialog对话框
 */
public class DialogUtils {

    /**
     * Null before the first showLoading and after dismissLoading; a dialog cancelled with the back
     * key stays here until the next call.
     */
    private static Dialog sLoadingDialog;

    /** 显示加载框，不可取消 **/
    public static void showLoading(Context context) {
        showLoading(context, false);
    }

    /** 显示加载框；先关闭上一个，cancelable为true时可按返回键取消 **/
    public static void showLoading(Context context, boolean cancelable) {
        // Without this, a second call would overwrite the field and leave the first dialog on
        // screen with no way to close it.
        dismissLoading();
        sLoadingDialog = new Dialog(context, R.style.CustomDialog);
        sLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sLoadingDialog.setContentView(R.layout.dialog__loading);
        sLoadingDialog.setCancelable(cancelable);
        sLoadingDialog.setCanceledOnTouchOutside(false);
        sLoadingDialog.show();
    }

    /** 关闭加载框 **/
    public static void dismissLoading() {
        if (sLoadingDialog != null) {
            // isShowing is checked so that a dialog already cancelled by the user is not dismissed
            // twice, and the field is cleared either way.
            if (sLoadingDialog.isShowing()) {
                sLoadingDialog.dismiss();
            }
            sLoadingDialog = null;
        }
    }

    /** 确定/取消对话框，确定时执行onConfirm **/
    public static void showDialog(Context context, String title, String msg, MaterialDesignDialog.MateriaOption onConfirm) {
        // Passes null button texts and no cancel callback; the dialog can be cancelled.
        showConfirmDialog(context, title, msg, null, null, true, onConfirm, null);
    }

    public static void showDialog(Context context, String title, String msg, String confirmText, String cancelText,
                                  boolean cancelable, MaterialDesignDialog.MateriaOption onConfirm,
                                  MaterialDesignDialog.MateriaOption onCancel) {
        showConfirmDialog(context, title, msg, confirmText, cancelText, cancelable, onConfirm, onCancel);
    }

    public static void showConfirmDialog(Context context, String title, String msg, MaterialDesignDialog.MateriaOption onConfirm) {
        showConfirmDialog(context, title, msg, null, null, true, onConfirm, null);
    }

    /** 按钮文字为空时保留布局中的文字 **/
    public static void showConfirmDialog(Context context, String title, String msg, String confirmText, String cancelText,
                                         boolean cancelable, MaterialDesignDialog.MateriaOption onConfirm,
                                         MaterialDesignDialog.MateriaOption onCancel) {
        MaterialDesignDialog dialog = new MaterialDesignDialog(context, R.style.CustomDialog);
        dialog.setTitle(title);
        dialog.setMsg(msg);
        dialog.setConfirmText(confirmText);
        dialog.setCancelText(cancelText);
        dialog.setOnConfirmListener(onConfirm);
        dialog.setOnCancelListener(onCancel);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /** 只有一个按钮的提示对话框 **/
    public static void showMsgDialog(Context context, String title, String msg, MaterialDesignDialog.MateriaOption onConfirm,
                                     boolean cancelable) {
        MaterialDesignDialog dialog = new MaterialDesignDialog(context, R.style.CustomDialog);
        dialog.setMsgMode(title, msg);
        dialog.setOnConfirmListener(onConfirm);
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
