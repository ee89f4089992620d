/*
 * Static helpers that read package data for the host app or any named package through
 * PackageManager: signatures and their hashes, version code and name, label, system flag, install
 * state, activity resolution and foreground state. Every lookup starts from getApp, which on first
 * use finds the Application by reflection on ActivityThread and caches it in sApp. Signature data
 * flows from getAppSignatures through hashTemplate and bytes2HexString into colon-separated
 * strings; getAppInfo packs the first of these, lowercased without colons, with the version data.
 * Most lookups catch exceptions and return a sentinel: null, an empty string, an empty list, -1 or
 * false.
 */
package com.zenlalio.account.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zenlalio.account.common.bean.AppInfo;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * function: app相关工具类
 */

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * Set only by init(). It stays null until the first getApp call, and every PackageManager
     * lookup in this class goes through it.
     */
    private static Application sApp;

    /**
     * Lookup tables indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS_UPPER = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final char[] HEX_DIGITS_LOWER = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Return bytes bytes in uppercase.
     *
     * @param bytes The bytes.
     * @return bytes bytes in uppercase
     */
    public static String bytes2HexString(final byte[] bytes) {
        return bytes2HexString(bytes, true);
    }

    /**
     * Return bytes bytes.
     *
     * @param bytes     The bytes.
     * @param isUpperCase True to use upper case, false otherwise.
     * @return bytes bytes
     */
    public static String bytes2HexString(final byte[] bytes, boolean isUpperCase) {
        // Null and zero-length input both give an empty string.
        if (bytes == null) return "";
        char[] hexDigits = isUpperCase ? HEX_DIGITS_UPPER : HEX_DIGITS_LOWER;
        int len = bytes.length;
        if (len <= 0) return "";
        // Two hex characters per byte, so the result is twice the input length.
        char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // >> binds tighter than &, and the mask drops the sign bits that a negative byte
            // brings in. Example: byte 0xAB is -85; -85 >> 4 is -6, and -6 & 0x0f is 10, giving
            // 'A'; -85 & 0x0f is 11, giving 'B'; so the pair is "AB".
            ret[j++] = hexDigits[bytes[i] >> 4 & 0x0f];
            ret[j++] = hexDigits[bytes[i] & 0x0f];
        }
        return new String(ret);
    }

    /**
     * 获取apk文件的一些配置
     *
     * @param context context
     * @param apkPath apk文件路径
     * @return 包名、版本名、版本号
     */
    public static AppInfo getApkInfo(Context context, String apkPath) {
        Logger.info(TAG, "getApkInfo: apkPath=" + apkPath);
        PackageManager packageManager = context.getPackageManager();
        try {
            // Reads the manifest of an APK file that need not be installed. If the file can't be
            // parsed, the result is null, the field access below throws, and the catch returns
            // null.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // The signature slot is left empty because the archive's signatures are not requested
            // here.
            return new AppInfo(applicationInfo.packageName, "", packageInfo.versionName, packageInfo.versionCode);
        } catch (Exception e) {
            Logger.info(TAG, "getApkInfo: Exception->", e);
            return null;
        }
    }

    /**
     * 获取yulong_cp项目上的Application
     *
     * @return application
     */
    public static Application getApp() {
        if (sApp != null) {
            return sApp;
        }
        // Lazy init: init fills sApp by reflection and throws IllegalStateException if no
        // Application is found.
        init();
        return sApp;
    }

    /**
     * 获取应用的info
     *
     * @return info
     */
    public static AppInfo getAppInfo() {
        String packageName = getAppPackageName();
        Logger.info(TAG, "getAppInfo:packageName=" + packageName);
        String signatureMd5 = "";
        List<String> signatureMd5List = getSignatureMd5s();
        if (signatureMd5List.size() > 0) {
            // Only the first hash is used. Example: "AB:CD:EF" becomes "abcdef"; with no
            // signatures the field stays empty.
            signatureMd5 = signatureMd5List.get(0).replace(":", "").toLowerCase();
        }
        Logger.info(TAG, "getAppInfo:signatureMd5=" + signatureMd5);
        int versionCode = getVersionCode();
        Logger.info(TAG, "getAppInfo:versionCode=" + versionCode);
        String versionName = getVersionName();
        Logger.info(TAG, "getAppInfo:versionName=" + versionName);
        return new AppInfo(packageName, signatureMd5, versionName, versionCode);
    }

    /**
     * 获取应对应app的应用名称
     * 用于展示在界面上
     *
     * @return app name
     */
    public static String getAppName() {
        PackageManager packageManager = getApp().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getAppPackageName(), 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            Logger.info(TAG, "getAppName:Exception->", e);
        }
        return "";
    }

    /**
     * 获取对应app的包名
     *
     * @return 包名
     */
    public static String getAppPackageName() {
        return getApp().getPackageName();
    }

    /**
     * 获取包名对应应用的签名
     *
     * @param packageName 包名
     * @return 签名
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static Signature[] getAppSignatures(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager packageManager = getApp().getPackageManager();
            // From API 28 the signatures come from SigningInfo; older releases read the
            // GET_SIGNATURES data instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager
                        .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo == null) {
                    return null;
                }

                // With several signers, the current signer set is returned. With a single signer,
                // the history can also carry earlier certificates from key rotation, so the array
                // may hold more than one entry.
                SigningInfo signingInfo = packageInfo.signingInfo;
                // 多签名模式
                if (signingInfo.hasMultipleSigners()) {
                    return signingInfo.getApkContentsSigners();
                } else {
                    // 单签名模式
                    return signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (packageInfo == null) {
                    return null;
                }
                return packageInfo.signatures;
            }
        } catch (Exception e) {
            // Covers NameNotFoundException for an unknown package; the caller gets null, just as
            // for an empty name.
            Logger.error(TAG, "getAppSignatures:Exception->", e);
            return null;
        }
    }

    /**
     * 获取包名对应app的签名hash
     *
     * @param packageName 包名
     * @param algorithm   签名算法
     * @return 签名Hash
     */
    private static List<String> getAppSignaturesHash(String packageName, String algorithm) {
        List<String> resultList = new ArrayList<>();
        // Each early return gives an empty list rather than null, so getAppInfo can call size()
        // without a null check.
        if (TextUtils.isEmpty(packageName)) {
            return resultList;
        }
        Signature[] signatures = getAppSignatures(packageName);
        if (signatures == null) {
            return resultList;
        }
        if (signatures.length <= 0) {
            return resultList;
        }
        for (Signature signature : signatures) {
            byte[] rawCert = signature.toByteArray();
            // hashTemplate returns null for an unsupported algorithm, and bytes2HexString turns
            // that into an empty string, so such a signature adds an empty entry.
            byte[] result = hashTemplate(rawCert, algorithm);
            // The regex finds each uppercase hex pair that has two hex digits before it and puts
            // ':' in front of it. Example: "ABCDEF" becomes "AB:CD:EF". It depends on
            // bytes2HexString's default uppercase output.
            String md5 = bytes2HexString(result).replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0");
            resultList.add(md5);
        }
        return resultList;
    }


    /**
     * @return the main application use reflection
     */
    private static Application getApplicationByReflect() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            @SuppressLint("DiscouragedPrivateApi")
            Method method = activityThread.getMethod("currentActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver;
            // getApplication is then called on the thread object it returns.
            Object thread = method.invoke(null);
            Method getApplicationMethod = activityThread.getMethod("getApplication");
            Object app = getApplicationMethod.invoke(thread);
            if (app != null) {
                return (Application) app;
            }
        } catch (Exception e) {
            Logger.error(TAG, "getApplicationByReflect: Exception->", e);
        }
        // Reached when reflection fails or the Application is null; in the failure case the catch
        // logs the exception first.
        throw new IllegalStateException("current application not init, abnormal state");
    }

    /**
     * 获取对应app的签名MD5列表
     *
     * @return 签名MD5列表
     */
    public static List<String> getSignatureMd5s() {
        return getSignatureMd5s(getApp().getPackageName());
    }

    /**
     * 根据包名 获取对应app的签名MD5
     *
     * @param packageName 包名
     * @return 签名MD5列表
     */
    public static List<String> getSignatureMd5s(String packageName) {
        return getAppSignaturesHash(packageName, "MD5");
    }

    /**
     * 获取对应app的版本号
     *
     * @return int versionCode
     */
    public static int getVersionCode() {
        return getVersionCode(getAppPackageName());
    }

    /**
     * 根据包名 获取对应app的版本号
     *
     * @param packageName 包名
     * @return int versionCode
     */
    public static int getVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            // -1 marks an empty name, an unknown package or any lookup failure.
            return -1;
        }
        try {
            PackageManager packageManager = getApp().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return -1;
            }
            return packageInfo.versionCode;
        } catch (Exception e) {
            Logger.error(TAG, "getVersionCode:Exception->", e);
        }
        return -1;
    }

    /**
     * 获取对应app的版本名
     *
     * @return String versionName
     */
    public static String getVersionName() {
        return getVersionName(getAppPackageName());
    }

    /**
     * 根据包名 获取对应app的版本名
     *
     * @param packageName 包名
     * @return String versionName
     */
    public static String getVersionName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            // An empty string marks an empty name, an unknown package or any lookup failure.
            return "";
        }
        try {
            PackageManager packageManager = getApp().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return "";
            }
            return packageInfo.versionName;
        } catch (Exception e) {
            Logger.error(TAG, "getVersionName:Exception->", e);
        }
        return "";
    }

    /**
     * 按指定算法计算数据的散列值
     *
     * @param data      数据流
     * @param algorithm 散列算法
     * @return 散列值
     */
    static byte[] hashTemplate(byte[] data, String algorithm) {
        // Null or empty data returns null without hashing. An algorithm name that MessageDigest
        // doesn't support also ends in null, through the catch.
        if (data == null || data.length <= 0) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (Exception e) {
            Logger.error(TAG, "hashTemplate:Exception->", e);
        }
        return null;
    }


    /**
     * 初始化App
     */
    private static void init() {
        sApp = getApplicationByReflect();
    }

    /**
     * 判断Activity是否存在
     *
     * @param packageName 包名
     * @param actionName  活动名
     * @return 是否存在
     */
    public static boolean isActivityExist(String packageName, String actionName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (TextUtils.isEmpty(actionName)) {
            return false;
        }
        // Package plus action form the query; resolveActivity returns null when that package has
        // no activity for the action.
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(actionName);
        PackageManager packageManager = getApp().getPackageManager();
        try {
            ResolveInfo resolveInfo =
                    packageManager.resolveActivity(intent, 0);
            Logger.info(TAG, "isActExist: resolveInfo=" + resolveInfo);
            return resolveInfo != null;
        } catch (Exception e) {
            Logger.error(TAG, "isActivityExist: Exception->", e);
        }
        return false;
    }

    /**
     * 判断the cp项目是否位于前台
     *
     * @return true位于前台/false不再前台
     */
    static boolean isAppForeground() {
        ActivityManager activityManager =
                (ActivityManager) getApp().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service, a null list or an empty list all count as not in the foreground.
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        if (runningAppProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            // Only the first process at IMPORTANCE_FOREGROUND decides the result, which is true
            // only if its process name equals this app's package name. Example: if that first
            // entry belongs to another process, false is returned even when this app's process
            // appears later in the list.
            if (runningAppProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return runningAppProcess.processName.equals(getApp().getPackageName());
            }
        }
        return false;
    }

    /**
     * 查询指定包名的APP是否已经安装
     *
     * @param packageName apk包名
     * @return true已经安装/false未安装
     */
    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = getApp().getPackageManager();
        try {
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(packageName, 0);
            // An installed but disabled app counts as not installed. A missing package throws
            // NameNotFoundException, which is caught and logged as not found.
            return applicationInfo.enabled;
        } catch (Exception e) {
            Logger.info(TAG, "isAppInstalled: not found " + packageName);
            return false;
        }
    }

    /**
     * 判断应用是否为系统应用
     *
     * @param packageName 包名
     * @return 是否为系统应用
     */
    public static boolean isAppSystem(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager packageManager = getApp().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // FLAG_SYSTEM is set for apps on the system image, including ones that have since been
            // updated.
            return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            Logger.error(TAG, "isAppSystem:Exception->", e);
        }
        return false;
    }
}
