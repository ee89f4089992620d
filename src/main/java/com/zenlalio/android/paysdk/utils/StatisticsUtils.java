/*
 * Static wrappers that log each analytics event through PayLogger and pass it to the
 * StatisticsReporter singleton. Order, payment and fetch events read the cached SignInfo from
 * AppDetailManager. When none is cached they are dropped after the log line. Otherwise they send
 * its openId, point and wares name with the order amounts and JSON forms of the coupon and
 * selected account. Click, exposure, download and install events carry only page, widget or error
 * text and are never gated. sendPayLaunchEvent initialises FullStatisticsManager and stamps it
 * with SDK name, version, a trigger id and the channel ID before reporting the launch.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.android.paysdk.api.CoolPayManager;
import com.zenlalio.android.paysdk.view.pay.bean.SelectAccount;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtils {

    public static void sendPayLaunchEvent(String pageName) {
        FullStatisticsManager.getInstance().init();
        // The trigger id is the epoch millis, an underscore and the page name: at 1234 ms on page
        // "Cashier" it is "1234_Cashier". Each launch call makes a new one.
        String triggerId = System.currentTimeMillis() + "_" + pageName;
        PayLogger.info(TAG, "[sendPayLaunchEvent]TRIGGER_ID:" + triggerId);
        // A missing channel config throws here, before the launch is reported.
        FullStatisticsManager.getInstance().setPaySdkNameAndVersion(PayLogger.sdkName, PayLogger.sdkVersion, triggerId, CoolPayManager.getInstance().getChannelConfig().getChannelID());
        StatisticsReporter.getInstance().reportLaunch();
    }

    /**
     * Click and exposure events for widgets and items are forwarded without any sign info check.
     */
    public static void trackClick(String pageName, String widgetName) {
        PayLogger.info(TAG, "[sendPayClickWidgetEvent]pageName:" + pageName + " widgetName:" + widgetName);
        StatisticsReporter.getInstance().reportClickWidget(pageName, widgetName);
    }

    public static void trackView(String pageName, String widgetName) {
        PayLogger.info(TAG, "[sendPayExposureWidgetEvent]pageName:" + pageName + " widgetName:" + widgetName);
        StatisticsReporter.getInstance().reportExposureWidget(pageName, widgetName);
    }

    public static void sendPayClickItemEvent(String pageName, String widgetName, String itemName) {
        PayLogger.info(TAG, "[sendPayClickItemEvent]pageName:" + pageName + " widgetName:" + widgetName + " itemName:" + itemName);
        StatisticsReporter.getInstance().reportClickItem(pageName, widgetName, itemName);
    }

    public static void sendPayExposureItemEvent(String pageName, String widgetName, String itemName) {
        PayLogger.info(TAG, "[sendPayExposureItemEvent]pageName:" + pageName + " widgetName:" + widgetName + " itemName:" + itemName);
        StatisticsReporter.getInstance().reportExposureItem(pageName, widgetName, itemName);
    }

    /**
     * Only page and widget are logged; the integral and amount values go to the reporter alone.
     */
    public static void sendPayIntegralUseClickEvent(String pageName, String widgetName, String integralValue, String amountValue) {
        PayLogger.info(TAG, "[sendPayIntegralUseClickEvent]pageName:" + pageName + " widgetName:" + widgetName);
        StatisticsReporter.getInstance().reportIntegralUseClick(pageName, widgetName, integralValue, amountValue);
    }

    /**
     * Reported as an order cancel. When sign info exists, order must be non-null because its
     * amounts are read unchecked. coupons and account may be null and are sent as "empty".
     */
    public static void trackOrderFailed(OrderResponseConfig order, CouponsBean coupons, SelectAccount currentSelectAccount, String channelName) {
        PayLogger.info(TAG, "[sendPayOrderCancelEvent] orderid:" + channelName);
        SignInfo signinfo = AppDetailManager.getInstance().getSignInfo();
        if (signinfo == null) {
            return;
        }
        StatisticsReporter.getInstance().reportOrderCancel(signinfo.getOpenId(), signinfo.getPoint(), signinfo.getWaresName(), couponsToString(coupons)
                , accountToString(currentSelectAccount), order.getAmount(), order.getPayAmount(), channelName);
    }

    /**
     * Same gate and arguments as the cancel event, reported as an order create.
     */
    public static void trackOrderCreated(OrderResponseConfig order, CouponsBean coupons, SelectAccount currentSelectAccount, String channelName) {
        PayLogger.info(TAG, "[reportPayOrderCreateEvent] orderid:" + channelName);
        SignInfo signinfo = AppDetailManager.getInstance().getSignInfo();
        if (signinfo == null) {
            return;
        }
        StatisticsReporter.getInstance().reportOrderCreate(signinfo.getOpenId(), signinfo.getPoint(), signinfo.getWaresName(), couponsToString(coupons)
                , accountToString(currentSelectAccount), order.getAmount(), order.getPayAmount(), channelName);
    }

    /**
     * usePayChannelName is passed first and channelName last; both are also logged.
     */
    public static void trackPayStart(String usePayChannelName, OrderResponseConfig order, CouponsBean coupons, SelectAccount currentSelectAccount, String channelName) {
        PayLogger.info(TAG, "[sendPayPayStartEvent] orderid:" + usePayChannelName + " payChannel:" + channelName);
        SignInfo signinfo = AppDetailManager.getInstance().getSignInfo();
        if (signinfo == null) {
            return;
        }
        StatisticsReporter.getInstance().reportPayStart(usePayChannelName, signinfo.getOpenId(), signinfo.getPoint(), signinfo.getWaresName(), couponsToString(coupons)
                , accountToString(currentSelectAccount), order.getAmount(), order.getPayAmount(), channelName);
    }

    /**
     * The log line prints even when the sign info check drops the event.
     */
    public static void trackPayFetchEnd(String usePayChannelName, OrderResponseConfig order, CouponsBean coupons, SelectAccount currentSelectAccount, String channelName) {
        PayLogger.info(TAG, "[sendPayPayFetchEndEvent]");
        SignInfo signinfo = AppDetailManager.getInstance().getSignInfo();
        if (signinfo == null) {
            return;
        }
        StatisticsReporter.getInstance().reportPayFetchEnd(usePayChannelName, signinfo.getOpenId(), signinfo.getPoint(), signinfo.getWaresName(), couponsToString(coupons)
                , accountToString(currentSelectAccount), order.getAmount(), order.getPayAmount(), channelName);
    }

    /**
     * Reported as a pay result, with payResult passed through unchanged as the final argument.
     */
    public static void trackPayParams(String usePayChannelName, OrderResponseConfig order, CouponsBean coupons, SelectAccount currentSelectAccount, String channelName, String payResult) {
        PayLogger.info(TAG, "[sendPayPayFetchEndEvent]");
        SignInfo signinfo = AppDetailManager.getInstance().getSignInfo();
        if (signinfo == null) {
            return;
        }
        StatisticsReporter.getInstance().reportPayResult(usePayChannelName, signinfo.getOpenId(), signinfo.getPoint(), signinfo.getWaresName(), couponsToString(coupons)
                , accountToString(currentSelectAccount), order.getAmount(), order.getPayAmount(), channelName, payResult);
    }

    /**
     * failMessage goes to the reporter unchanged and is not logged.
     */
    public static void trackPayFailed(String usePayChannelName, OrderResponseConfig order, CouponsBean coupons, SelectAccount currentSelectAccount, String channelName, String failMessage) {
        PayLogger.info(TAG, "[sendPayPayFailEvent] orderid:" + usePayChannelName + " payChannel:" + channelName);
        SignInfo signinfo = AppDetailManager.getInstance().getSignInfo();
        if (signinfo == null) {
            return;
        }
        StatisticsReporter.getInstance().reportPayFail(usePayChannelName, signinfo.getOpenId(), signinfo.getPoint(), signinfo.getWaresName(), couponsToString(coupons)
                , accountToString(currentSelectAccount), order.getAmount(), order.getPayAmount(), channelName, failMessage);
    }

    /**
     * Reported as pay success behind the same sign info gate.
     */
    public static void trackPaySuccess(String usePayChannelName, OrderResponseConfig order, CouponsBean coupons, SelectAccount currentSelectAccount, String channelName) {
        PayLogger.info(TAG, "[sendPayPaySuccEvent] orderid:" + usePayChannelName + " payChannel:" + channelName);
        SignInfo signinfo = AppDetailManager.getInstance().getSignInfo();
        if (signinfo == null) {
            return;
        }
        StatisticsReporter.getInstance().reportPaySucc(usePayChannelName, signinfo.getOpenId(), signinfo.getPoint(), signinfo.getWaresName(), couponsToString(coupons)
                , accountToString(currentSelectAccount), order.getAmount(), order.getPayAmount(), channelName);
    }

    /**
     * Builds product JSON from four sign info fields keyed goodsId, price, name and count, with
     * goodsId taken from the point. The map is created before the null check but goes unused when
     * sign info is missing.
     */
    public static void sendPayFetchStartEvent() {
        PayLogger.info(TAG, "[sendPayFetchStartEvent]");
        Map<String, Object> map = new HashMap();
        SignInfo signInfo = AppDetailManager.getInstance().getSignInfo();
        if (signInfo == null) {
            return;
        }
        map.put("goodsId", signInfo.getPoint());
        map.put("price", signInfo.getPrice());
        map.put("name", signInfo.getWaresName());
        map.put("count", signInfo.getQuantity());
        String productJson = JsonUtils.toJson(map);
        PayLogger.info(TAG, "[sendPayFetchStartEvent] productJson:" + productJson);
        StatisticsReporter.getInstance().reportFetchStart(signInfo.getOpenId(), productJson);
    }

    /**
     * Needs only the openId from sign info; type and res are passed through as given.
     */
    public static void sendPayFetchFailEvent(String type,String res){
        PayLogger.info(TAG,"[sendPayFetchFailEvent]"+"type:"+type+" res:"+res);
        SignInfo signInfo = AppDetailManager.getInstance().getSignInfo();
        if (signInfo == null) {
            return;
        }
        StatisticsReporter.getInstance().reportFetchFail(signInfo.getOpenId(),type,res);
    }

    /**
     * Sends the same product JSON as the fetch start event, reported as fetch end.
     */
    public static void sendPayFetchEndEvent() {
        PayLogger.info(TAG, "[sendPayFetchEndEvent]");
        Map<String, Object> map = new HashMap();
        SignInfo signInfo = AppDetailManager.getInstance().getSignInfo();
        if (signInfo == null) {
            return;
        }
        map.put("goodsId", signInfo.getPoint());
        map.put("price", signInfo.getPrice());
        map.put("name", signInfo.getWaresName());
        map.put("count", signInfo.getQuantity());
        String productJson = JsonUtils.toJson(map);
        PayLogger.info(TAG, "[sendPayFetchEndEvent] productJson:" + productJson);
        StatisticsReporter.getInstance().reportFetchEnd(signInfo.getOpenId(), productJson);
    }

    /**
     * Download and install events need no sign info.
     */
    public static void sendPayDownloadStartEvent(String pageName) {
        PayLogger.info(TAG, "[sendPayDownloadStartEvent]");
        StatisticsReporter.getInstance().reportDownloadStart(pageName);
    }

    public static void sendPayDownloadEndEvent(String pageName) {
        PayLogger.info(TAG, "[sendPayDownloadEndEvent]");
        StatisticsReporter.getInstance().reportDownloadEnd(pageName);
    }

    /**
     * errorMessage goes to the reporter but not to the log.
     */
    public static void sendPayDownloadFailEvent(String pageName,String errorMessage) {
        PayLogger.info(TAG, "[sendPayDownloadFailEvent]");
        StatisticsReporter.getInstance().reportDownloadFail(pageName,errorMessage);
    }

    public static void sendPayInstallStartEvent(String pageName) {
        PayLogger.info(TAG, "[sendPayInstallStartEvent]");
        StatisticsReporter.getInstance().reportInstallStart(pageName);
    }

    /**
     * Reported to the reporter as install end.
     */
    public static void trackInstallSuccess(String pageName) {
        PayLogger.info(TAG, "[sendPayInstallEndEvent]");
        StatisticsReporter.getInstance().reportInstallEnd(pageName);
    }

    /**
     * ApkController calls this with its exception message when starting the installer throws.
     */
    public static void sendPayInstallFailEvent(String pageName,String errorMessage) {
        PayLogger.info(TAG, "[sendPayInstallFailEvent]");
        StatisticsReporter.getInstance().reportInstallFail(pageName,errorMessage);
    }

    /**
     * Null becomes the literal "empty", and anything else becomes its JsonUtils form. A payment
     * with no coupon therefore sends "empty" in that field.
     */
    public static String couponsToString(CouponsBean coupons) {
        return coupons != null ? JsonUtils.toJson(coupons) : "empty";
    }

    /**
     * Applies the same null-to-"empty" rule to the selected account.
     */
    public static String accountToString(SelectAccount currentSelectAccount) {
        return currentSelectAccount != null ? JsonUtils.toJson(currentSelectAccount) : "empty";
    }


    private static final String TAG = "StatisticsUtils";

}
