/*
 * Contract for a promoter login: bound to a host activity, it follows that activity's lifecycle,
 * delivers an auth code to a listener and logs out.
 */
package com.zenlalio.sdk.promoter;

import android.app.Activity;

/**
 * 推广登录接口。实现类 PromoterGameAuthApi 由 AccountConfig 通过反射加载，需有公开的无参构造。
 */
public interface GameAuthApi {

    void setHostAct(Activity activity);

    /**
     * 推广渠道号，不可为空
     */
    String getChannelId();

    void getAuthCode(OnGameAuthListener listener);

    void activityOnCreate();

    void activityOnResume();

    void activityOnPause();

    void activityOnDestroy();

    void logout();
}
