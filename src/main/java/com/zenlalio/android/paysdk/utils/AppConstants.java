/*
 * Fixed values of the pay SDK, held in static fields that are filled once when the class loads.
 * installStatus and versionCode therefore describe the pay service app as it was at that moment,
 * and they do not change if it is installed or updated later.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.sdk.common.utils.ApkInstaller;

/**
 * Fixed values of the pay SDK.
 */
public class AppConstants {
    /**
     * android7.0以上FileProvider使用的authority, the same provider the account SDK installs with.
     */
    public static String fileProviderAuthority = ApkInstaller.fileProviderAuthority;
    /**
     * 银联支付环境: "00" production, "01" test.
     */
    public static String UNION_PAY_MODE = "00";
    /**
     * Whether the pay service app is installed, and its version code (-1 when absent), read once
     * when this class loads.
     */
    public static boolean installStatus = AppInfoUtils.isAppInstalled("com.coolpad.pay");
    public static int versionCode = AppInfoUtils.getVersionCode("com.coolpad.pay");
}
