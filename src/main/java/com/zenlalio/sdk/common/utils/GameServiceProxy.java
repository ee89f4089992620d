/*
 * Opens pages of the game service app from the host game. Each menu launcher first calls
 * checkGameServiceInvalid. That check requires the app to be installed, to offer the
 * orientation-specific menu-detail action, and to be at least the version cached by
 * DownloadPresenter; if any part fails, it shows DownloadDialogFragment and the launch stops.
 * Otherwise a Bundle is built from the cached ServiceInfo and cache key, tagged with a menuType,
 * and sent in an intent bound to the game service package. launchFirstActivity skips all of these
 * checks and simply opens the first cached activity's jump URL.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.ActivityDto;
import com.zenlalio.account.data.dto.assistant.AppDetailDto;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.view.assistant.service.download.DownloadDialogFragment;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class GameServiceProxy implements GameServiceLauncher {

    /**
     * 创建Intent.
     *
     * @param bundle      参数
     * @param isLandscape 是否横屏方向
     * @return Intent
     */
    private Intent createGameServiceIntent(@NotNull Bundle bundle, boolean isLandscape) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Binding the package limits resolution to the game service app. The action picks its
        // landscape or portrait menu screen, the same action that checkGameServiceInvalid looks
        // for.
        intent.setPackage("com.coolpad.pay");
        intent.setAction(isLandscape ? "com.coolpad.gameservice.ACTION_MENU_DETAIL_LANDSCAPE"
                : "com.coolpad.gameservice.ACTION_MENU_DETAIL_PORTRAIT");
        return intent;
    }

    /**
     * 游戏服务版本是否为最新版本.
     *
     * @return 是否为最新版本
     */
    private boolean isGameServiceLatest() {
        // 当前版本号
        int versionCode = AppUtils.getVersionCode("com.coolpad.pay");
        // Relies on an AppDetailDto already cached by DownloadPresenter.getDownloadAppDetail.
        AppDetailDto dto = CacheDataRepositoryImpl.getInstance().getAppDetail();
        // 最新版本号
        Logger.info("GameServiceProxy", "isGameServiceLatest: versionCode=" + versionCode + " latestVersionCode=" + dto.getVersionCode());
        // An installed version equal to or newer than the cached one passes. For example,
        // installed 120 with cached 118 counts as latest, while installed 117 does not.
        return versionCode >= dto.getVersionCode();
    }

    /**
     * 创建Bundle.
     *
     * @return Bundle
     */
    private Bundle createGameServiceBundle() {
        Bundle bundle = new Bundle();
        // Reads the cached ServiceInfo, which supplies the token and coolId. appId is the
        // repository's cache key.
        ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        // 设置参数
        bundle.putString("serviceToken", serviceInfo.getServiceToken());
        bundle.putString("serviceId", "mini_game_logging_sdk");
        bundle.putString("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        bundle.putString("coolId", serviceInfo.getCoolId());
        bundle.putString("fromAppName", AppUtils.getAppName());
        bundle.putString("fromPackageName", AppUtils.getAppPackageName());
        return bundle;
    }

    /**
     * 检查游戏服务是否有效.
     *
     * @param activity    表现层
     * @param isLandscape 是否为横屏
     * @return true:游戏服务安装或升级中；false:游戏服务安装且为最新版本
     */
    private boolean checkGameServiceInvalid(Activity activity, boolean isLandscape) {
        // 检查游戏服务是否安装
        boolean isInstalled = AppUtils.isAppInstalled("com.coolpad.pay");
        // 检查游戏服务是否对应相应Activity
        boolean isActivityExist = AppUtils.isActivityExist("com.coolpad.pay",
                isLandscape ? "com.coolpad.gameservice.ACTION_MENU_DETAIL_LANDSCAPE"
                        : "com.coolpad.gameservice.ACTION_MENU_DETAIL_PORTRAIT");
        // 检查游戏服务是否为最新
        if (isInstalled && isActivityExist && isGameServiceLatest()) {
            Logger.info("GameServiceProxy", "checkGameServiceInvalid: launch game service");
            return false;
        }
        // Reached when the app is missing, lacks the action, or is older than the cached version.
        // Because && short-circuits, the version check runs only when the first two checks pass.
        DownloadDialogFragment fragment = DownloadDialogFragment.newInstance();
        UIUtils.showDialogFragment(activity.getFragmentManager(), fragment, "GameServiceProxy_DownloadDialog");
        Logger.info("GameServiceProxy", "checkGameServiceInvalid: download game service");
        return true;
    }

    @Override
    public void launchAccountInfo(Activity activity, boolean isLandscape) {
        Logger.info("GameServiceProxy", "launchAccountInfo: isLandscape=" + isLandscape);
        // 检查游戏服务是否有效
        if (checkGameServiceInvalid(activity, isLandscape)) {
            return;
        }
        // menuType is added on top of the common fields and tells the game service which menu to
        // open.
        Bundle bundle = createGameServiceBundle();
        // 设置当前打开的菜单
        bundle.putString("menuType", "account_info");
        // Only the key names are logged, not the values such as the token.
        Logger.info("GameServiceProxy", "launchAccountInfo: bundle=" + Arrays.toString(bundle.keySet().toArray()));
        activity.startActivity(createGameServiceIntent(bundle, isLandscape));
    }

    @Override
    public void launchMenuCoupon(Activity activity, boolean isLandscape) {
        Logger.info("GameServiceProxy", "launchMenuCoupon: isLandscape=" + isLandscape);
        // 检查游戏服务是否安装且为最新版本
        if (checkGameServiceInvalid(activity, isLandscape)) {
            // Returning here also skips setCouponDismissed below, so the coupon float window state
            // is left unchanged while the download dialog shows.
            return;
        }
        // 关闭优惠券悬浮窗
        CacheDataRepositoryImpl.getInstance().setCouponDismissed(true);
        // 跳转游戏服务-优惠券
        Bundle bundle = createGameServiceBundle();
        // 设置当前打开的菜单
        bundle.putString("menuType", "coupon");
        Logger.info("GameServiceProxy", "launchMenuCoupon: bundle=" + Arrays.toString(bundle.keySet().toArray()));
        activity.startActivity(createGameServiceIntent(bundle, isLandscape));
    }

    @Override
    public void launchMenuGiftBag(Activity activity, boolean isLandscape) {
        Logger.info("GameServiceProxy", "launchMenuGiftBag: isLandscape=" + isLandscape);
        // 检查游戏服务是否有效
        if (checkGameServiceInvalid(activity, isLandscape)) {
            return;
        }
        // 关闭礼包悬浮窗
        CacheDataRepositoryImpl.getInstance().setGiftBagDismissed(true);
        // 跳转游戏服务-礼包
        Bundle bundle = createGameServiceBundle();
        // 设置当前打开的菜单
        bundle.putString("menuType", "gift_bag");
        Logger.info("GameServiceProxy", "launchMenuGiftBag: bundle=" + Arrays.toString(bundle.keySet().toArray()));
        activity.startActivity(createGameServiceIntent(bundle, isLandscape));
    }

    @Override
    public void launchMenuActivity(Activity activity, boolean isLandscape) {
        Logger.info("GameServiceProxy", "launchMenuActivity: isLandscape=" + isLandscape);
        // 检查游戏服务是否有效
        if (checkGameServiceInvalid(activity, isLandscape)) {
            return;
        }
        // 关闭活动悬浮窗
        CacheDataRepositoryImpl.getInstance().setActivityDismissed(true);
        // 跳转游戏服务-活动
        Bundle bundle = createGameServiceBundle();
        // 设置打开的菜单类型
        bundle.putString("menuType", "activity");
        Logger.info("GameServiceProxy", "launchMenuActivity: bundle=" + Arrays.toString(bundle.keySet().toArray()));
        activity.startActivity(createGameServiceIntent(bundle, isLandscape));
    }

    @Override
    public void launchFirstActivity(Activity activity, boolean isLandscape) {
        Logger.info("GameServiceProxy", "launchFirstActivity: isLandscape=" + isLandscape);
        // No install or version check is done here. Only the first cached activity is used, and it
        // is opened by its own jump URL through ACTION_VIEW.
        if (CacheDataRepositoryImpl.getInstance().getActivities().isEmpty()) {
            Logger.info("GameServiceProxy", "launchFirstActivity: activity dto list empty");
            return;
        }
        ActivityDto dto = CacheDataRepositoryImpl.getInstance().getActivities().get(0);
        Logger.info("GameServiceProxy", "launchFirstActivity: dto="+ dto);
        // 跳转游戏超级活动
        Uri uri = Uri.parse(dto.getJumpValue());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws when no app can handle the URI. The exception is caught and logged,
        // so the tap simply does nothing.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.info("GameServiceProxy", "launchFirstActivity: activity not found");
        }
    }
}
