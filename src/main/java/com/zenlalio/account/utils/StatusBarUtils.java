/*
 * Helpers that set the color of the system bars and switch the shade of their icons on an
 * Activity's Window. The color setters change window flags. The icon setters flip a single bit in
 * the decor view's system UI visibility and leave the other bits as they were.
 */
package com.zenlalio.account.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏、导航栏
 */
public class StatusBarUtils {

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window draws a status bar color only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
        // and FLAG_TRANSLUCENT_STATUS is cleared; otherwise setStatusBarColor has no visible
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 状态栏浅色模式（深色图标）
     */
    public static void setStatusBarLightMode(Window window, boolean isLightMode) {
        setSystemUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, isLightMode);
    }

    /**
     * 设置导航栏颜色
     */
    public static void setNavBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The navigation bar needs only the draw flag; translucent navigation is left as it is.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    /**
     * 导航栏深色图标
     */
    public static void setNavBarDarkIcon(Window window, boolean isDarkIcon) {
        setSystemUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, isDarkIcon);
    }

    /**
     * 获取状态栏高度，获取不到时返回-1
     */
    public static int getStatusBarHeight() {
        return UIUtils.getStatusBarHeight();
    }

    private static void setSystemUiFlag(Window window, int flag, boolean isOn) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // OR sets the flag and AND with its complement clears it, while every other bit stays. For
        // example, with the light-status bit on and isOn false, only that bit goes off.
        decorView.setSystemUiVisibility(isOn ? visibility | flag : visibility & ~flag);
    }
}
