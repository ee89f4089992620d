/*
 * Shows short toasts through the application context, so they do not depend on any screen; the int
 * overload first resolves the resource to text through UIUtils.
 */
package com.zenlalio.account.utils;

import android.widget.Toast;

/**
 * Toast 提示，须在主线程调用
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(UIUtils.getString(resId));
    }
}
