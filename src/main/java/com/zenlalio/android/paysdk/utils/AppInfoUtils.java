/*
 * Answers small questions the pay flow asks about the device and the host app: where to cache
 * files, whether a downloaded APK matches the server's description, the current time as text, and
 * whether a package is installed and at what version. The class keeps no state, and every method
 * is static.
 */
package com.zenlalio.android.paysdk.utils;

import android.content.Context;

import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App and file queries of the pay SDK. Most are served by the account AppUtils and FileUtils.
 */
public class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";

    /**
     * The external cache dir, or the internal one when there is none; "" if neither can be read.
     */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // The internal cache is used only when the external one is null, for example when external
        // storage is not available.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir == null ? "" : dir.getPath();
    }

    /**
     * True only when the APK's MD5, package name and version code all match the server's detail.
     */
    public static boolean checkApkMd5(Context context, String apkPath, AppDetailDto appDetail) {
        PayLogger.debug(TAG, "checkApkMd5 apkPath:" + apkPath);
        // appDetail must not be null, because its package, version code and MD5 are read before
        // the check runs.
        return FileUtils.checkApkFileLegal(context, apkPath, appDetail.getPackageX(), appDetail.getVersionCode(), appDetail.getApkMD5());
    }

    public static String getCurrentDate() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // 24-hour pattern gives 19 characters in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static boolean isAppInstalled(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }

    /**
     * -1 when the package is not installed.
     */
    public static int getVersionCode(String packageName) {
        return AppUtils.getVersionCode(packageName);
    }

    public static String getPackageName() {
        return AppUtils.getAppPackageName();
    }
}
