/*
 * Receives the three outcomes of the info authorization page from its script and logs each one. It
 * then re-posts the outcome through runOnUiThread on the held activity, so the matching
 * InfoAuthCallback method runs on the main thread.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zenlalio.account.utils.Logger;

/**
 * 信息授权网页的JS桥，以 "AndroidView" 注入。网页的调用到达 WebView 的 JavaBridge 线程，
 * 结果转到主线程再交给 InfoAuthCallback。
 */
public class InfoAuthJsInterface {

    private static final String TAG = "InfoAuthJsInterface";

    private final Activity activity;

    private final InfoAuthCallback callback;

    public InfoAuthJsInterface(Activity activity, InfoAuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @JavascriptInterface
    public void onInfoAuthSuccess(final String infoAuthCode) {
        // Only the fact that a code arrived is logged, never the code itself, whereas the error
        // path logs both the code and the message.
        Logger.info(TAG, "onInfoAuthSuccess: infoAuthCode received");
        // The parameters are final so the posted Runnable can capture them. The callback must be
        // non-null: a null one throws only later, when the Runnable runs on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onInfoAuthSuccess(infoAuthCode);
            }
        });
    }

    @JavascriptInterface
    public void onInfoAuthError(final String code, final String msg) {
        Logger.info(TAG, "onInfoAuthError: code=" + code + " msg=" + msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onInfoAuthError(code, msg);
            }
        });
    }

    @JavascriptInterface
    public void onCancel() {
        Logger.info(TAG, "onCancel: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
