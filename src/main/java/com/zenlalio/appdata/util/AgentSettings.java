/*
 * Keeps the server choice, the settings the server returns, the last send time and a per-day crash
 * counter in the sdk preferences from PreferenceUtil. The set*Server methods store a host that
 * getServerUrl later joins with the upload path, unless a system-wide setting overrides it.
 * isNewCrash reads and writes three preference keys to decide whether a crash is kept.
 */
package com.zenlalio.appdata.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings the server sends back, the upload server in use, and the crash count, kept in the
 * agent's sdk preferences.
 */
public final class AgentSettings {
    private static final String TAG = "AgentSettings";

    /**
     * Settings.System key: a base URL such as http://127.0.0.1:8080 that every server host
     * follows when set.
     */
    private static final String KEY_SERVER_HOST = "key_server_host";

    private static final String UPLOAD_PATH = "/appdata/upload";

    /**
     * Fixed hosts the set*Server methods store; HOST_OFFICIAL is also the fallback when nothing
     * was stored.
     */
    private static final String HOST_OFFICIAL = "https://appdata.api.vendor.example";
    private static final String HOST_GRAY = "https://appdata-gray.api.vendor.example";
    private static final String HOST_DEV = "http://appdata-dev.api.vendor.example";
    private static final String HOST_TEST = "http://appdata-test.api.vendor.example";

    /**
     * Crash events kept per day; a crash with the same description as the last one is dropped too.
     */
    private static final int MAX_CRASH_PER_DAY = 10;

    /**
     * Delegates to AppUtil.getVersionName, so the result is null when the package info can not be
     * read.
     */
    public static String getAppVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }

    public static void setGrayServer(Context context) {
        setServer(context, HOST_GRAY);
    }

    public static void setDevServer(Context context) {
        setServer(context, HOST_DEV);
    }

    public static void setOfficialServer(Context context) {
        setServer(context, HOST_OFFICIAL);
    }

    public static void setTestServer(Context context) {
        setServer(context, HOST_TEST);
    }

    private static void setServer(Context context, String host) {
        PreferenceUtil.setString(PreferenceUtil.getSdkParamPreferences(context), "server_host", host);
    }

    /**
     * The upload URL: key_server_host when it is set, else the server chosen by the setters
     * (the official one by default), plus the upload path.
     */
    public static String getServerUrl(Context context) {
        // A global Settings.System value wins over the stored choice, so one device setting
        // redirects every app on it that reads this key.
        String host = Settings.System.getString(context.getContentResolver(), KEY_SERVER_HOST);
        if (TextUtils.isEmpty(host)) {
            host = PreferenceUtil.getString(PreferenceUtil.getSdkParamPreferences(context), "server_host", HOST_OFFICIAL);
        }
        // E.g. after setGrayServer with no system override, the result is HOST_GRAY followed by
        // /appdata/upload.
        return host + UPLOAD_PATH;
    }

    /**
     * True for a crash whose description differs from the last one, while fewer than
     * MAX_CRASH_PER_DAY crashes were kept today. A true answer counts the crash.
     */
    public static boolean isNewCrash(Context context, String desc) {
        SharedPreferences pref = PreferenceUtil.getSdkParamPreferences(context);
        // Locale.US keeps the day text in ASCII digits whatever the device locale, so stored and
        // fresh values compare equal.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The count carries over only within one day: a crash_day from an earlier day restarts it
        // at 0.
        int count = today.equals(PreferenceUtil.getString(pref, "crash_day", null)) ? PreferenceUtil.getInt(pref, "crash_count", 0) : 0;
        String last = PreferenceUtil.getString(pref, "crash_desc", null);
        // The duplicate test compares only with the single last description, which the day change
        // does not reset, so A, B, A keeps all three while A, A drops the second; with crash_count
        // 10 today every further crash is dropped.
        if (count >= MAX_CRASH_PER_DAY || (last != null && last.equals(desc))) {
            AgentLog.debug(TAG, "crash dropped, count=" + count);
            return false;
        }
        // Only a kept crash updates the stored state, so dropped duplicates never raise the count.
        PreferenceUtil.setString(pref, "crash_day", today);
        PreferenceUtil.setInt(pref, "crash_count", count + 1);
        PreferenceUtil.setString(pref, "crash_desc", desc);
        return true;
    }

    /**
     * Minutes a slow mobile link stays silent after the last answer; the server's
     * max_silent_period, 0 until it sends one.
     */
    public static int getMaxDuration(Context context) {
        // Stored by setDuration under the key duration; an app that never received a value reads
        // 0.
        return PreferenceUtil.getInt(PreferenceUtil.getSdkParamPreferences(context), "duration", 0);
    }

    public static void setDuration(Context context, int duration) {
        PreferenceUtil.setInt(PreferenceUtil.getSdkParamPreferences(context), "duration", duration);
    }

    public static void setLimit(Context context, int limit) {
        PreferenceUtil.setInt(PreferenceUtil.getSdkParamPreferences(context), "limit", limit);
    }

    public static void setPolicy(Context context, int policy) {
        PreferenceUtil.setInt(PreferenceUtil.getSdkParamPreferences(context), "policy", policy);
    }

    public static long getLastSendTime(Context context) {
        // 0 until updateLastSendTime first runs; the value is wall-clock milliseconds from
        // System.currentTimeMillis.
        return PreferenceUtil.getLong(PreferenceUtil.getSdkParamPreferences(context), "last_send_time", 0);
    }

    public static void updateLastSendTime(Context context) {
        PreferenceUtil.setLong(PreferenceUtil.getSdkParamPreferences(context), "last_send_time", System.currentTimeMillis());
    }
}
