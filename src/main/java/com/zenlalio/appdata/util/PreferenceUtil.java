package com.zenlalio.appdata.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * PreferenceUtil is the helper of accessing SharedPreferences.
 */
public final class PreferenceUtil {
    /**
     * Get SharedPreferences for Agent user information.
     * @param context
     * @return SharedPreferences
     */
    public static SharedPreferences getAgentUserPreferences(
            Context context) {
        // The file name ends with the app's package name, so each host app keeps its own file.
        // MODE_MULTI_PROCESS makes each getSharedPreferences call recheck the file for writes from
        // other processes.
        return context.getSharedPreferences(
                "appdata_agent_user_" + context.getPackageName(), Context.MODE_MULTI_PROCESS);
    }
    /**
     * Get SharedPreferences for Agent sdk parameter information.
     * @param context
     * @return SharedPreferences
     */
    public static SharedPreferences getSdkParamPreferences(Context context) {
        return context.getSharedPreferences(
                "appdata_sdk_param_" + context.getPackageName(), Context.MODE_MULTI_PROCESS);
    }
    /**
     * Get SharedPreferences for Agent user's setting parameter information.
     * @param context
     * @return SharedPreferences
     */
    public static SharedPreferences getUserSettingPreferences(Context context) {
        return context.getSharedPreferences("appdata_sdk_user_setting_param_" +
                context.getPackageName(), Context.MODE_MULTI_PROCESS);
    }
    /**
     * Get int value from shared preference by specific key. If get failed, default value will be returned.
     * @param preferences
     * @param key
     * @param defValue Value to return if this preference does not exist.
     * @return int
     */
    public static int getInt(SharedPreferences preferences, String key, int defValue) {
        // A null preferences or an empty key yields defValue instead of throwing. The same holds
        // for getLong and getString.
        if (null == preferences) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return preferences.getInt(key, defValue);
    }
    /**
     * Get long value from shared preference by specific key. If get failed, default value will be returned.
     * @param preferences
     * @param key
     * @param defValue Value to return if this preference does not exist.
     * @return long
     */
    public static long getLong(SharedPreferences preferences, String key, long defValue) {
        if (null == preferences) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return preferences.getLong(key, defValue);
    }
    /**
     * Get String value from shared preference by specific key. If get failed, default value will be returned.
     * @param preferences
     * @param key
     * @param defValue Value to return if this preference does not exist.
     * @return String
     */
    public static String getString(SharedPreferences preferences, String key, String defValue) {
        if (null == preferences) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return preferences.getString(key, defValue);
    }
    /**
     * Put a pair of key-value int into shared preference. If put failed, key-value will not be put in.
     * @param editor
     * @param key
     * @param value
     */
    private static void putInt(SharedPreferences.Editor editor, String key, int value) {
        if (null == editor) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        editor.putInt(key, value);
        // commit writes to disk on the calling thread before returning. Each set call therefore
        // costs one write, and several setX calls in a row write several times.
        editor.commit();
    }
    /**
     * Put a pair of key-value long into shared preference. If put failed, key-value will not be put in.
     * @param editor
     * @param key
     * @param value
     */
    private static void putLong(SharedPreferences.Editor editor, String key, long value) {
        if (null == editor) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        editor.putLong(key, value);
        editor.commit();
    }
    /**
     * Put a pair of key-value String into shared preference. If put failed or value is empty, key-value will not be put in.
     * @param editor
     * @param key
     * @param value
     */
    private static void putString(SharedPreferences.Editor editor, String key, String value) {
        if (null == editor || TextUtils.isEmpty(key)) {
            return;
        }
        // A null or empty value is ignored, so setString cannot clear a key. Use remove for that.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Remove some key from shared preference.
     * @param preferences
     * @param key If some key doesn't exist, it will be ignored.
     */
    public static void remove(SharedPreferences preferences, String key) {
        // Unlike the getters and setters, remove logs a warning on bad input before returning.
        if (null == preferences || TextUtils.isEmpty(key)) {
            AgentLog.warn("PreferenceUtil", "SharedPreferences or key can not be null while removing key!");
            return;
        }
        removeKey(preferences.edit(), key);
    }
    /**
     * Remove some key from shared preference.
     * @param editor
     * @param key If some key doesn't exist, it will be ignored.
     */
    private static void removeKey(SharedPreferences.Editor editor, String key) {
        if (null == editor || TextUtils.isEmpty(key)) {
            AgentLog.warn("PreferenceUtil", "Editor or key can not be null while removing key!");
            return;
        }
        editor.remove(key);
        editor.commit();
    }
    /**
     * Set a int value to SharedPreferences by specific key.
     * @param preferences
     * @param key 
     * @param value new value wanted to set
     */
    public static void setInt(SharedPreferences preferences, String key, int value) {
        // Only preferences is checked here. An empty key is dropped silently inside putInt.
        if (null == preferences) {
            return;
        }
        putInt(preferences.edit(), key, value);
    }

    /**
     * Set a long value to SharedPreferences by specific key.
     * @param preferences
     * @param key
     * @param value new value wanted to set
     */
    public static void setLong(SharedPreferences preferences, String key, long value) {
        if (null == preferences) {
            return;
        }
        putLong(preferences.edit(), key, value);
    }

    /**
     * Set a string value to SharedPreferences by specific key.
     * @param preferences
     * @param key
     * @param value new value wanted to set
     */
    public static void setString(SharedPreferences preferences, String key, String value) {
        if (null == preferences) {
            return;
        }
        putString(preferences.edit(), key, value);
    }
}
