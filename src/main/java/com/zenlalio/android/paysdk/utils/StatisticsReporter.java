/*
 * Builds the parameter maps for the pay SDK's analytics events and hands each one to
 * FullStatisticsManager under an event name and type. Every public method starts from commonParams
 * and adds its own fields. It does this directly, through pageParams for page-based events, or
 * through orderParams and payParams for order and pay events, and it always ends in report. The
 * class holds no state apart from its singleton instance, so the methods may be called in any
 * order.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.common.statistics.FullStatisticsManager;

import java.util.HashMap;

import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_NAME_CLICK;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_NAME_DOWNLOAD;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_NAME_EXPOSURE;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_NAME_INSTALL;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_NAME_LAUNCH;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_NAME_LAUNCH_FETCH;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_NAME_ORDER;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_NAME_PAY;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_ITEM;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_LAUNCH_FETCH_END;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_LAUNCH_FETCH_FAIL;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_LAUNCH_FETCH_START;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_ORDER_CANCEL;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_ORDER_CREATE;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_ORDER_PARAM;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_DOWNLOAD_END;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_DOWNLOAD_FAIL;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_DOWNLOAD_START;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_FAIL;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_FETCH_END;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_INSTALL_END;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_INSTALL_FAIL;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_INSTALL_START;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_LAUNCH;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_START;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_PAY_SUCC;
import static com.zenlalio.sdk.statistics.StatisticsConstants.EVENT_TYPE_WIDGET;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_CREDIT;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_DISCOUNT;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_FAIL_INFO;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_FROM_REF;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_ITEM_NAME;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_OPEN_ID;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_ORDER_ID;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PAGE_NAME;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PAY_CHANNEL;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PAY_PARAM_INFO;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PAY_PRICE;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PAY_PRODUCT_INFO;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PAY_RES;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PAY_TYPE;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PAY_USE_VALUE;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PID;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PNAME;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_PRICE;
import static com.zenlalio.sdk.statistics.StatisticsConstants.PARAM_KEY_WIDGET_NAME;

/**
 * Pay SDK events. Each carries the pay SDK's common params (name, version, trigger id of the
 * launch, channel) and goes out through FullStatisticsManager. End-of-flow events (pay succ and
 * fail) are sent at once.
 */
public class StatisticsReporter {
    /**
     * volatile so a thread reading the field in getInstance sees a fully constructed object.
     */
    private static volatile StatisticsReporter mInstance;

    private StatisticsReporter() {
    }

    public static StatisticsReporter getInstance() {
        // Double-checked locking: the unlocked test skips the lock once the instance is set, and
        // the second test inside the lock stops two threads from each creating one.
        if (mInstance == null) {
            synchronized (StatisticsReporter.class) {
                if (mInstance == null) {
                    mInstance = new StatisticsReporter();
                }
            }
        }
        return mInstance;
    }

    private HashMap<String, String> commonParams() {
        // Every event map starts here; callers then add their own keys to the map it returns.
        return FullStatisticsManager.getInstance().appendPaySdkCommonParams();
    }

    private void report(String eventName, String eventType, HashMap<String, String> values) {
        // The single exit to FullStatisticsManager; events differ only in the name, type and map
        // passed here.
        FullStatisticsManager.getInstance().reportGameSdkEvent(eventName, eventType, values);
    }

    private HashMap<String, String> pageParams(String pageName) {
        // The base for the widget, item, download and install events, all of which carry a page
        // name.
        HashMap<String, String> values = commonParams();
        values.put(PARAM_KEY_PAGE_NAME, pageName);
        return values;
    }

    /**
     * The order fields shared by the order and pay events.
     */
    private HashMap<String, String> orderParams(String openId, String point, String waresName, String coupons,
                                                String account, String amount, String payAmount, String orderId) {
        HashMap<String, String> values = commonParams();
        // The parameter names differ from the keys they fill: point goes to PID, waresName to
        // PNAME, coupons to DISCOUNT, account to CREDIT, amount to PRICE and payAmount to
        // PAY_PRICE.
        values.put(PARAM_KEY_OPEN_ID, openId);
        values.put(PARAM_KEY_PID, point);
        values.put(PARAM_KEY_PNAME, waresName);
        values.put(PARAM_KEY_DISCOUNT, coupons);
        values.put(PARAM_KEY_CREDIT, account);
        values.put(PARAM_KEY_PRICE, amount);
        values.put(PARAM_KEY_PAY_PRICE, payAmount);
        values.put(PARAM_KEY_ORDER_ID, orderId);
        return values;
    }

    private HashMap<String, String> payParams(String orderId, String openId, String point, String waresName, String coupons,
                                              String account, String amount, String payAmount, String payType) {
        // orderId comes first here but last in orderParams, so the two argument lists are in
        // different orders and must be matched with care. payParams adds only the pay channel.
        HashMap<String, String> values = orderParams(openId, point, waresName, coupons, account, amount, payAmount, orderId);
        values.put(PARAM_KEY_PAY_CHANNEL, payType);
        return values;
    }

    public void reportLaunch() {
        // The launch event carries no page name; FROM_REF is the package name that
        // AppInfoUtils.getPackageName returns.
        HashMap<String, String> values = commonParams();
        values.put(PARAM_KEY_FROM_REF, AppInfoUtils.getPackageName());
        report(EVENT_NAME_LAUNCH, EVENT_TYPE_PAY_LAUNCH, values);
    }

    public void reportClickWidget(String pageName, String widgetName) {
        // Click and exposure of a widget use the same map and differ only in event name.
        HashMap<String, String> values = pageParams(pageName);
        values.put(PARAM_KEY_WIDGET_NAME, widgetName);
        report(EVENT_NAME_CLICK, EVENT_TYPE_WIDGET, values);
    }

    public void reportExposureWidget(String pageName, String widgetName) {
        // Uses the same map as reportClickWidget with EVENT_NAME_EXPOSURE, so keep the two in step
        // when adding fields.
        HashMap<String, String> values = pageParams(pageName);
        values.put(PARAM_KEY_WIDGET_NAME, widgetName);
        report(EVENT_NAME_EXPOSURE, EVENT_TYPE_WIDGET, values);
    }

    public void reportClickItem(String pageName, String widgetName, String itemName) {
        // Item events add the item name to the widget map and are sent under the item event type.
        HashMap<String, String> values = pageParams(pageName);
        values.put(PARAM_KEY_WIDGET_NAME, widgetName);
        values.put(PARAM_KEY_ITEM_NAME, itemName);
        report(EVENT_NAME_CLICK, EVENT_TYPE_ITEM, values);
    }

    public void reportExposureItem(String pageName, String widgetName, String itemName) {
        // The exposure counterpart of reportClickItem, with the same three fields.
        HashMap<String, String> values = pageParams(pageName);
        values.put(PARAM_KEY_WIDGET_NAME, widgetName);
        values.put(PARAM_KEY_ITEM_NAME, itemName);
        report(EVENT_NAME_EXPOSURE, EVENT_TYPE_ITEM, values);
    }

    /**
     * @param integralValue points the user chose to use
     * @param amountValue   the price they take off
     */
    public void reportIntegralUseClick(String pageName, String widgetName, String integralValue, String amountValue) {
        // DISCOUNT here carries the price that the points take off, while in orderParams the same
        // key carries the coupons value.
        HashMap<String, String> values = pageParams(pageName);
        values.put(PARAM_KEY_WIDGET_NAME, widgetName);
        values.put(PARAM_KEY_PAY_USE_VALUE, integralValue);
        values.put(PARAM_KEY_DISCOUNT, amountValue);
        report(EVENT_NAME_CLICK, EVENT_TYPE_WIDGET, values);
    }

    public void reportOrderCancel(String openId, String point, String waresName, String coupons, String account,
                                  String amount, String payAmount, String orderId) {
        // Cancel and create send identical maps; only the event type tells them apart.
        report(EVENT_NAME_ORDER, EVENT_TYPE_ORDER_CANCEL,
                orderParams(openId, point, waresName, coupons, account, amount, payAmount, orderId));
    }

    public void reportOrderCreate(String openId, String point, String waresName, String coupons, String account,
                                  String amount, String payAmount, String orderId) {
        // Sent with whatever order id the caller passes; nothing here checks that it is set.
        report(EVENT_NAME_ORDER, EVENT_TYPE_ORDER_CREATE,
                orderParams(openId, point, waresName, coupons, account, amount, payAmount, orderId));
    }

    public void reportPayStart(String orderId, String openId, String point, String waresName, String coupons,
                               String account, String amount, String payAmount, String payType) {
        // Pay start and fetch end share payParams and the pay event name and differ only in type.
        report(EVENT_NAME_PAY, EVENT_TYPE_PAY_START,
                payParams(orderId, openId, point, waresName, coupons, account, amount, payAmount, payType));
    }

    public void reportPayFetchEnd(String orderId, String openId, String point, String waresName, String coupons,
                                  String account, String amount, String payAmount, String payType) {
        report(EVENT_NAME_PAY, EVENT_TYPE_PAY_FETCH_END,
                payParams(orderId, openId, point, waresName, coupons, account, amount, payAmount, payType));
    }

    /**
     * Outcome of asking the server for the pay parameters of an order.
     */
    public void reportPayResult(String orderId, String openId, String point, String waresName, String coupons,
                                String account, String amount, String payAmount, String payType, String payResult) {
        // Filed under the order event name with the order-param type, although the map is the pay
        // map plus PAY_PARAM_INFO.
        HashMap<String, String> values = payParams(orderId, openId, point, waresName, coupons, account, amount, payAmount, payType);
        values.put(PARAM_KEY_PAY_PARAM_INFO, payResult);
        report(EVENT_NAME_ORDER, EVENT_TYPE_ORDER_PARAM, values);
    }

    public void reportPayFail(String orderId, String openId, String point, String waresName, String coupons,
                              String account, String amount, String payAmount, String payType, String failMessage) {
        HashMap<String, String> values = payParams(orderId, openId, point, waresName, coupons, account, amount, payAmount, payType);
        values.put(PARAM_KEY_FAIL_INFO, failMessage);
        // report comes first so the fail event is already queued when the upload below is
        // requested.
        report(EVENT_NAME_PAY, EVENT_TYPE_PAY_FAIL, values);
        FullStatisticsManager.getInstance().uploadDataImmediately();
    }

    public void reportPaySucc(String orderId, String openId, String point, String waresName, String coupons,
                              String account, String amount, String payAmount, String payType) {
        report(EVENT_NAME_PAY, EVENT_TYPE_PAY_SUCC,
                payParams(orderId, openId, point, waresName, coupons, account, amount, payAmount, payType));
        // As in reportPayFail, the event is reported before the immediate upload so that it is
        // included in it.
        FullStatisticsManager.getInstance().uploadDataImmediately();
    }

    public void reportFetchStart(String openId, String productJson) {
        // Fetch events use the common map directly, without page or order fields.
        HashMap<String, String> values = commonParams();
        values.put(PARAM_KEY_OPEN_ID, openId);
        values.put(PARAM_KEY_PAY_PRODUCT_INFO, productJson);
        report(EVENT_NAME_LAUNCH_FETCH, EVENT_TYPE_LAUNCH_FETCH_START, values);
    }

    public void reportFetchFail(String openId, String type, String res) {
        HashMap<String, String> values = commonParams();
        values.put(PARAM_KEY_OPEN_ID, openId);
        // The fail event adds PAY_TYPE and PAY_RES, not FAIL_INFO as the pay, download and install
        // failures do.
        values.put(PARAM_KEY_PAY_TYPE, type);
        values.put(PARAM_KEY_PAY_RES, res);
        report(EVENT_NAME_LAUNCH_FETCH, EVENT_TYPE_LAUNCH_FETCH_FAIL, values);
    }

    public void reportFetchEnd(String openId, String productJson) {
        // Same map shape as reportFetchStart, sent under the end type.
        HashMap<String, String> values = commonParams();
        values.put(PARAM_KEY_OPEN_ID, openId);
        values.put(PARAM_KEY_PAY_PRODUCT_INFO, productJson);
        report(EVENT_NAME_LAUNCH_FETCH, EVENT_TYPE_LAUNCH_FETCH_END, values);
    }

    public void reportDownloadStart(String pageName) {
        // Download and install events carry only the common params and the page name; their fail
        // variants add FAIL_INFO with the message.
        HashMap<String, String> values = pageParams(pageName);
        report(EVENT_NAME_DOWNLOAD, EVENT_TYPE_PAY_DOWNLOAD_START, values);
    }

    public void reportDownloadEnd(String pageName) {
        HashMap<String, String> values = pageParams(pageName);
        report(EVENT_NAME_DOWNLOAD, EVENT_TYPE_PAY_DOWNLOAD_END, values);
    }

    public void reportDownloadFail(String pageName, String message) {
        HashMap<String, String> values = pageParams(pageName);
        // The message is stored as given, so a null message puts a null value under FAIL_INFO.
        values.put(PARAM_KEY_FAIL_INFO, message);
        report(EVENT_NAME_DOWNLOAD, EVENT_TYPE_PAY_DOWNLOAD_FAIL, values);
    }

    public void reportInstallStart(String pageName) {
        // Install start, end and fail mirror the download events, using the install event name.
        HashMap<String, String> values = pageParams(pageName);
        report(EVENT_NAME_INSTALL, EVENT_TYPE_PAY_INSTALL_START, values);
    }

    public void reportInstallEnd(String pageName) {
        HashMap<String, String> values = pageParams(pageName);
        report(EVENT_NAME_INSTALL, EVENT_TYPE_PAY_INSTALL_END, values);
    }

    public void reportInstallFail(String pageName, String message) {
        HashMap<String, String> values = pageParams(pageName);
        // Same map as reportDownloadFail, sent under the install name and type.
        values.put(PARAM_KEY_FAIL_INFO, message);
        report(EVENT_NAME_INSTALL, EVENT_TYPE_PAY_INSTALL_FAIL, values);
    }
}
