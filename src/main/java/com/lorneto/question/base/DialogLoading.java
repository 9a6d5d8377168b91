/*
 * Wraps a ProgressDialog for one context: showLoading creates and shows a dialog unless one is
 * already on screen, and dismiss hides it if it is up.
 */
package com.lorneto.question.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

/**
 * 加载提示框
 */
public class DialogLoading {
    private Context context;
    private ProgressDialog dialog;

    public DialogLoading(Context context) {
        this.context = context;
    }

    /**
     * 弹出框
     */
    public void showLoading() {
        showLoading("加载中，请稍后");
    }

    public void showLoading(@StringRes int resString){
        showLoading(BaseApplication.getResString(resString));
    }

    public void showLoading(String message) {
        // Nothing is shown for a null context or for an Activity that is finishing or destroyed,
        // since the dialog needs a live window.
        if (null == context) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (null == dialog) {
            // 使用过一次就会保存，后续可以继续使用
            dialog = ProgressDialog.show(context, null, message, false, true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    ((Activity) context).finish();
                }
            });
        } else {
            // A dialog already on screen is kept as it is, so the new message is not applied; a
            // hidden one is replaced by a fresh dialog.
            if (!dialog.isShowing()) {
                dialog = ProgressDialog.show(context, null, message, false, true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        ((Activity) context).finish();
                    }
                });
            }
        }

    }

    public void dismiss() {
        // Any exception thrown while dismissing is caught and its stack trace printed, so callers
        // never see it.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
