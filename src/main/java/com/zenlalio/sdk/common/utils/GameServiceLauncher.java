package com.zenlalio.sdk.common.utils;

import android.app.Activity;

/**
 * Declares the entry points that open pages of the game service app from a given activity: account
 * info, the coupon, gift bag and activity menus, and the top activity. The isLandscape flag
 * selects the orientation of the target screen.
 */
public interface GameServiceLauncher {

    /**
     * 跳转游戏服务账户管理页面.
     *
     * @param activity 表现层
     * @param isLandscape 是否横屏
     */
    void launchAccountInfo(Activity activity, boolean isLandscape);

    /**
     * 跳转游戏服务优惠券页面.
     *
     * @param activity 表现层
     * @param isLandscape 是否横屏
     */
    void launchMenuCoupon(Activity activity, boolean isLandscape);

    /**
     * 跳转游戏服务礼包页面.
     *
     * @param activity 表现层
     * @param isLandscape 是否横屏
     */
    void launchMenuGiftBag(Activity activity, boolean isLandscape);

    /**
     * 跳转游戏服务活动页面.
     *
     * @param activity 表现层
     * @param isLandscape 是否横屏
     */
    void launchMenuActivity(Activity activity, boolean isLandscape);

    /**
     * 跳转游戏超级活动页面.
     *
     * @param activity 表现层
     * @param isLandscape 是否横屏
     */
    void launchFirstActivity(Activity activity, boolean isLandscape);
}
