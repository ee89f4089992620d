/*
 * Forwards the pay SDK's log calls to the account Logger at debug, error or info level and adds
 * nothing; each pair of methods behaves identically. sdkName and sdkVersion are public static
 * fields, and the version is read once from BuildConfigHelper when the class is first used.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.utils.BuildConfigHelper;
import com.zenlalio.account.utils.Logger;

/**
 * log统一管理类 of the pay SDK. Messages go through the account Logger; d and e are short names
 * of debug and error.
 */
public class PayLogger {
    // 支付SDK名
    public static String sdkName = "CPCommon_CPPaySdk";
    // 支付SDK版本号
    public static String sdkVersion = BuildConfigHelper.getInstance().getSdkVersion();

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    /**
     * The throwable is passed along with the message unchanged.
     */
    public static void e(String tag, String msg, Throwable e) {
        Logger.error(tag, msg, e);
    }

    public static void error(String tag, String msg, Throwable e) {
        Logger.error(tag, msg, e);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }
}
