/*
 * Public entry point for account authorization. A game creates one instance with its Activity and
 * appId through createAuthCodeApi, then asks it for a silent or an info auth code, each answered
 * through an OnAuthCodeListener. It also forwards that Activity's lifecycle and configuration
 * changes to the activityOn methods. The factory always returns AuthCodeApiImpl, so callers depend
 * only on this abstract type.
 */
package com.zenlalio.account.auth;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 账号授权对外接口，通过 createAuthCodeApi 创建
 */
public abstract class AuthCodeApi {

    /**
     * 创建授权接口
     *
     * @param activity 游戏主界面
     * @param appId    应用 id
     */
    public static AuthCodeApi createAuthCodeApi(@NotNull Activity activity, @NotNull String appId) {
        return new AuthCodeApiImpl(activity, appId);
    }

    /**
     * 获取静默授权码
     */
    public abstract void getAuthCode(@NotNull OnAuthCodeListener listener);

    /**
     * 获取信息授权码
     *
     * @param scopeMap 授权资源
     */
    public abstract void getInfoAuthCode(@NotNull Map<String, List<String>> scopeMap,
                                         @NotNull OnAuthCodeListener listener);

    /**
     * 退出登录
     */
    public abstract void logout();

    /**
     * The host calls each of these from the matching Activity callback, so the implementation
     * follows the same state changes as the game's screen.
     */
    public abstract void activityOnConfigurationChanged(Configuration newConfig);

    public abstract void activityOnCreate();

    public abstract void activityOnDestroy();

    public abstract void activityOnPause();

    public abstract void activityOnResume();

    public abstract void activityOnStart();

    public abstract void activityOnStop();
}
