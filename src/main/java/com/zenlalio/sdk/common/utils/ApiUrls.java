/*
 * Holds the fixed endpoint URLs of the passport, auth, mario and app store hosts, each made by
 * appending a path to a host constant inherited from BaseHost. It also holds four helpers that
 * fill path placeholders for per-app and per-channel endpoints. Callers read the public constants
 * directly; the templates are private, so callers get dynamic URLs only through the build methods.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.data.remote.BaseHost;

public abstract class ApiUrls extends BaseHost {

    //发送登录短信验证码
    public static final String smsCodeLoginUrl = HOSTNAME_PASSPORT + "/sendSmsCode/login";
    //账号短信验证码登录
    public static final String smsLoginUrl = HOSTNAME_PASSPORT + "/login/sms";
    //手机密码登录
    public static final String pwdLoginUrl = HOSTNAME_PASSPORT + "/login/pwd";
    //退出登录
    public static final String logoutUrl = HOSTNAME_PASSPORT + "/logout";
    public static final String authCodeUrl = HOSTNAME_AUTH + "/oauth/authCode";
    public static final String checkVerifiedUrl = HOSTNAME_MARIO + "/api/rest/user/checkIfVerified";
    public static final String bindIdCardUrl = HOSTNAME_MARIO + "/api/rest/user/bindIdCard";
    public static final String verifiedConfigUrl = HOSTNAME_MARIO + "/api/rest/user/verifiedConfig";
    public static final String userInfoUrl = HOSTNAME_MARIO + "/api/rest/user/info";
    public static final String activityUrl = HOSTNAME_MARIO + "/api/rest/activity";
    //应用详情
    public static final String appDetailUrl = HOSTNAME_APPSTORE + "/api/rest/app/detail";
    //在线通知
    public static final String onlineNotifyUrl = HOSTNAME_MARIO + "/online/notify";
    //未读消息
    public static final String unreadMessageUrl = HOSTNAME_MARIO + "/api/rest/message/unread";
    public static final String mainPageUrl = HOSTNAME_PASSPORT_WEB + "/index.html";
    //验证码校验
    public static final String verifyCodeUrl = HOSTNAME_PASSPORT + "/passport/verify/code";

    //动态url
    private static final String appUrlTemplate = HOSTNAME_MARIO + "/api/rest/app/{appId}";
    public static final String webPageUrl = HOSTNAME_AUTH_WEB + "/index.html";
    /**
     * Templates are filled by a literal String.replace, which swaps every occurrence and does no
     * URL encoding, so an id containing '/' or '?' changes the resulting path.
     */
    private static final String couponAppUrlTemplate = HOSTNAME_MARIO + "/api/rest/coupon/app/{appId}";
    private static final String giftAppUrlTemplate = HOSTNAME_MARIO + "/api/rest/gift/app/{appId}";
    private static final String channelConfigUrlTemplate = HOSTNAME_MARIO + "/api/rest/channel/{channel}/config";

    /**
     * Example: buildAppUrl("42") gives HOSTNAME_MARIO + "/api/rest/app/42"; a null appId makes
     * String.replace throw NullPointerException.
     */
    public static String buildAppUrl(String appId) {
        return appUrlTemplate.replace("{appId}", appId);
    }

    /**
     * Fills the {channel} segment; for "abc" the result ends in "/api/rest/channel/abc/config".
     */
    public static String buildChannelConfigUrl(String channel) {
        return channelConfigUrlTemplate.replace("{channel}", channel);
    }

    public static String buildCouponUrl(String appId) {
        return couponAppUrlTemplate.replace("{appId}", appId);
    }

    public static String buildGiftUrl(String appId) {
        return giftAppUrlTemplate.replace("{appId}", appId);
    }

}
