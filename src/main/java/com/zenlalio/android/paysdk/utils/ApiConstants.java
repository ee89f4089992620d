/*
 * Pay server URLs, fixed once when the class loads by joining BaseHost.HOSTNAME_MARIO to each
 * path. A host that changes after that point is not seen by these fields, but the channel config
 * URL is built anew on each call.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.data.remote.BaseHost;
import com.zenlalio.sdk.common.utils.ApiUrls;

/**
 * Pay server URLs, built from the hosts in BaseHost when the class loads.
 */
public class ApiConstants {
    //应用详情（支付服务app）
    public static final String APP_DETAIL = ApiUrls.appDetailUrl;
    //订单配置：金额、支付方式、积分、优惠券
    public static final String orderConfigUrl = BaseHost.HOSTNAME_MARIO + "/api/rest/pay/order/config";
    //计算优惠后的金额
    public static final String orderCalculateUrl = BaseHost.HOSTNAME_MARIO + "/api/rest/pay/order/calculate";
    //创建订单
    public static final String orderCreateUrl = BaseHost.HOSTNAME_MARIO + "/api/rest/pay/order/create";
    //获取支付参数
    public static final String orderPayParamsUrl = BaseHost.HOSTNAME_MARIO + "/api/rest/pay/order/payParams";
    //支付失败通知
    public static final String orderNotifyFailedUrl = BaseHost.HOSTNAME_MARIO + "/api/rest/pay/order/notifyFailed";
    //订单状态
    public static final String orderStatusUrl = BaseHost.HOSTNAME_MARIO + "/api/rest/pay/order/status";

    /**
     * 渠道配置, also tells whether the channel's KF pay is enabled.
     */
    public static String getKfValidUrl(String channel) {
        // The channel is passed straight to ApiUrls.buildChannelConfigUrl without any check here.
        return ApiUrls.buildChannelConfigUrl(channel);
    }
}
