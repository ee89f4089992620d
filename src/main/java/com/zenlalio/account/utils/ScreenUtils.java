/*
 * Tells whether the current configuration is landscape, read fresh from UIUtils' resources on each
 * call.
 */
package com.zenlalio.account.utils;

import android.content.res.Configuration;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    /**
     * 当前是否横屏
     */
    public static boolean isLandscape() {
        return UIUtils.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
