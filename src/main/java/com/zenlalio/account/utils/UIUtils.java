/*
 * Small UI helpers built on the Application held by AppUtils: resource lookups, dp/px conversion,
 * screen and status bar sizes, window dimming and guarded DialogFragment display.
 */
package com.zenlalio.account.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * @Name UIUtils
 */
public class UIUtils {


    /**
     * 获取手机屏幕大小
     *
     * @param context 上下文
     */
    public static int[] getScreenSize(Context context) {
        // Index 0 holds the width and index 1 the height of the default display, in pixels.
        int[] results = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        results[0] = outMetrics.widthPixels;
        results[1] = outMetrics.heightPixels;
        return results;
    }


    public static void backgroundAlpha(Activity activity, float bgAlpha)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exactly 1 means fully opaque, so dimming is switched off; any other value sets
        // FLAG_DIM_BEHIND. setAttributes comes last so the new alpha is applied to the window.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 获取应用程序的资源
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取Context对象
     */
    private static Context getContext() {
        return AppUtils.getApp();
    }

    public static String getString(int resId) {
        // 0 is never a valid resource id, so it yields an empty string instead of a lookup
        // failure.
        if (resId == 0) {
            return "";
        }
        return getResources().getString(resId);
    }

    /**
     * 得到String.xml中的字符资源，传入参数的字符资源
     */
    public static String getString(int id, Object... formatArgs) {
        if (id == 0) {
            return "";
        }
        return getResources().getString(id, formatArgs);
    }

    /**
     * 得到arrays.xml中的数组
     */
    public static String[] getStrings(int arrayId) {
        return getResources().getStringArray(arrayId);
    }

    /**
     * 获取系统状态栏高度，获取不到时返回-1
     */
    public static int getStatusBarHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, which leaves the -1 result.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取资源中的color值
     */
    public static int getColor(int colorId) {
        return getResources().getColor(colorId);
    }


    /**
     * dp转化成为px
     */
    public static int dip2Px(int dip) {
        //得到屏幕的像素密度
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest value: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * px转换成dp
     */
    public static int px2Dip(int px) {
        //得到屏幕的像素密度
        final float scale = getResources().getDisplayMetrics().density;

        // Same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, truncated to 33 dip.
        return (int) (px / scale + 0.5f);
    }

    public static void showDialogFragment(FragmentManager manager,
            DialogFragment dialogFragment, String tag){
        if(manager == null || dialogFragment == null){
            return;
        }
        if(TextUtils.isEmpty(tag)){
            tag = "";
        }
        // isAdded stops a second show of the same fragment instance from adding it twice, and a
        // null manager or fragment makes the call a no-op.
        if(!dialogFragment.isAdded()){
            dialogFragment.show(manager, tag);
        }
    }

}
