/*
 * Shows short toasts on the application context, so no activity is needed. The resource form looks
 * up the text first.
 */
package com.lorneto.question.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.lorneto.question.base.BaseApplication;

public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(@StringRes int resId) {
        show(BaseApplication.getResString(resId));
    }
}
