/*
 * Gathers app and device facts for the agent: the app key, a persistent client id, package
 * meta-data and version, locale, network state and event type codes. Readers of package info log a
 * failure and return null, so callers must cope with null. Network checks first test
 * ACCESS_NETWORK_STATE and treat a missing permission as no network.
 */
package com.zenlalio.appdata.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Reads the host app's settings and the device's state for the agent.
 */
public final class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * Event type names and the type codes the server takes. Any other type is sent as it is.
     */
    private static final Map<String, String> TYPE_CODES = new HashMap<String, String>();

    static {
        // E.g. toTypeCode("EventType.PAGE_TRACK") gives "02", while a type not in this map, such
        // as "EventType.Custom", passes through unchanged.
        TYPE_CODES.put("EventType.APP_LAUNCH", "01");
        TYPE_CODES.put("EventType.PAGE_TRACK", "02");
        TYPE_CODES.put("EventType.Crash", "04");
    }

    /**
     * The key from the meta-data APPDATA_APPKEY, else the one initSDK saved, else null.
     */
    public static String getAppKey(Context context) {
        Bundle metaData = getMetaData(context);
        // Meta-data values can be numbers or booleans as well as text, so the value is read as an
        // Object and turned into text.
        Object appKey = metaData == null ? null : metaData.get("APPDATA_APPKEY");
        // A blank or whitespace-only value counts as missing and falls through to the key initSDK
        // saved.
        if (appKey != null && !TextUtils.isEmpty(appKey.toString().trim())) {
            return appKey.toString().trim();
        }
        return PreferenceUtil.getString(PreferenceUtil.getUserSettingPreferences(context), "appKey", null);
    }

    /**
     * A random id made on the first call and kept in the agent's preferences.
     */
    public static String getClientId(Context context) {
        SharedPreferences pref = PreferenceUtil.getSdkParamPreferences(context);
        String clientId = PreferenceUtil.getString(pref, "client_id", null);
        // Made once and saved, so later calls return the same id for as long as the preferences
        // keep it.
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
            PreferenceUtil.setString(pref, "client_id", clientId);
        }
        return clientId;
    }

    public static Bundle getMetaData(Context context) {
        try {
            // metaData is null when the manifest declares none, which getAppKey handles.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            AgentLog.error(TAG, "Can not read meta-data.", e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            AgentLog.error(TAG, "Can not read version name.", e);
            return null;
        }
    }

    public static Locale getLocale(Context context) {
        // Android 7.0 and later keep a list of locales; the first entry is the primary one used
        // for resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    public static String getCountry(Context context) {
        return getLocale(context).getCountry();
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when a calling process holds the permission,
        // not only this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which reads here as no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo needs this permission, so the check comes first and a missing
        // permission reads as disconnected.
        NetworkInfo info = hasPermission(context, "android.permission.ACCESS_NETWORK_STATE") ? getActiveNetworkInfo(context) : null;
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the active network, or -1 when it can not be read.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = hasPermission(context, "android.permission.ACCESS_NETWORK_STATE") ? getActiveNetworkInfo(context) : null;
        // E.g. a Wi-Fi link gives ConnectivityManager.TYPE_WIFI, which is 1; no permission or no
        // active network gives -1.
        return info == null ? -1 : info.getType();
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppId(Context context) {
        return AppIdUtil.getAppId(context);
    }

    public static String toTypeCode(String eventType) {
        String code = TYPE_CODES.get(eventType);
        return code != null ? code : eventType;
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    // A failed close is only traced in debug mode and the loop goes on, so one bad
                    // stream never leaves the later ones open.
                    AgentLog.trace(TAG, "close failed", e);
                }
            }
        }
    }
}
