/*
 * Lets a view drop repeated taps without changing its own click listener. HookViewClick reaches
 * the listener already stored on the view through reflection and puts an OnClickListenerProxy in
 * its place that wraps it. The proxy forwards a tap only when more than a second has passed since
 * the last forwarded tap. Because the wrapped listener is captured when the hook runs,
 * setOnClickListener must be called first.
 */
package com.zenlalio.account.utils;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 不侵入 OnClickListener 防快速点击
 */

public class ViewClickHookUtils {

    private static final String TAG = "ViewClickHookUtils";

    public static void HookViewClick(View v) {
        // The empty clickId is only stored on the proxy and never read.
        HookViewClick(v, "");
    }


    /**
     * 给View注册一个防快速点击的OnClickListener
     */
    public static void HookViewClick(View v, String clickId) {
        try {
            // getListenerInfo and ListenerInfo.mOnClickListener are non-public framework members,
            // so they are reached through reflection and made accessible.
            Method getListenerInfo = Class.forName("android.view.View").getDeclaredMethod("getListenerInfo");
            if (!getListenerInfo.isAccessible()) {
                getListenerInfo.setAccessible(true);
            }
            Object listenerInfo = getListenerInfo.invoke(v);
            Class listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field mOnClickListener = listenerInfoClz.getDeclaredField("mOnClickListener");
            if (!mOnClickListener.isAccessible()) {
                mOnClickListener.setAccessible(true);
            }
            // This is null when no listener was set before the hook, and the proxy then ignores
            // every tap.
            View.OnClickListener originOnClickListener = (View.OnClickListener) mOnClickListener.get(listenerInfo);
            OnClickListenerProxy onClickListenerProxy = new OnClickListenerProxy(originOnClickListener, clickId);
            mOnClickListener.set(listenerInfo, onClickListenerProxy);
        } catch (Exception e) {
            Logger.info(TAG, "HookViewClick: Exception->", e);
        }
    }

    /**
     * 一个用于防快速点击的View.OnClickListener
     */
    static class OnClickListenerProxy implements View.OnClickListener {

        private static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Starts at 0, so the first tap passes because the current epoch time is far beyond one
         * second.
         */
        private long mLastClickTime = 0;
        private final View.OnClickListener mOnClickListener;
        private String mClickId = "";

        private OnClickListenerProxy(View.OnClickListener onClickListener){
            this.mOnClickListener = onClickListener;
        }

        public OnClickListenerProxy(View.OnClickListener onClickListener, String clickId) {
            this.mOnClickListener = onClickListener;
            this.mClickId = clickId;
        }

        @Override
        public void onClick(View v) {
            long currentClickTime = System.currentTimeMillis();
            long deltaTime = currentClickTime - mLastClickTime;

            // For example, a tap at 5000 runs and stores 5000, a tap at 5800 (delta 800) is
            // dropped without updating the time, and a tap at 6001 (delta 1001) runs.
            if (deltaTime > MIN_CLICK_DELAY_TIME) {
                mLastClickTime = currentClickTime;
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        }
    }

}
