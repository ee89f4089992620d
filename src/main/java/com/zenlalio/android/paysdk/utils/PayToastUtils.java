/*
 * Shows toasts from any thread, comparing the calling thread's looper with the main looper to
 * choose between showing at once and posting.
 */
package com.zenlalio.android.paysdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.zenlalio.account.utils.ToastUtils;

/**
 * Toasts of the pay SDK, shown through the account ToastUtils. Calls from a worker thread (the
 * download callbacks) are moved to the main thread first.
 */
public class PayToastUtils {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void showText(final String text) {
        // On the main thread the toast is shown before this method returns. Elsewhere it is shown
        // later, in the order the posts were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.showToast(text);
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(text);
            }
        });
    }

    public static void showRes(final int resId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.showToast(resId);
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(resId);
            }
        });
    }
}
