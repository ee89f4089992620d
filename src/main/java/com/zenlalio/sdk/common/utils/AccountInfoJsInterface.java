/*
 * Lets script in an account page close it: closePage ends the activity passed to the constructor.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zenlalio.account.utils.Logger;

/**
 * 帐号信息网页的JS桥，以 "AndroidView" 注入。网页关闭时结束所在界面。
 */
public class AccountInfoJsInterface {

    private static final String TAG = "AccountInfoJsInterface";

    private final Activity activity;

    public AccountInfoJsInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 关闭页面。调用到达 JavaBridge 线程，在主线程结束界面。
     */
    @JavascriptInterface
    public void closePage() {
        Logger.info(TAG, "closePage: ");
        // runOnUiThread runs the task at once when already on the main thread, and otherwise
        // queues it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
