/*
 * Gives the account code shared access to two private preference files, a config store and a
 * common store, through one lazily built singleton. The KEY_ constants name entries that callers
 * keep in these stores. This class itself only exposes the SharedPreferences objects and fresh
 * editors, so writes persist only once the caller applies or commits them.
 */
package com.zenlalio.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    public static final String KEY_ANTI_ADDICTION_TYPE = "key_anti_addiction_type";

    public static final String KEY_CP_COOL_ID = "key_cp_cool_id";

    public static final String KEY_CP_PHONE = "key_cp_phone";

    public static final String KEY_CP_SERVICE_TOKEN = "key_cp_service_token";

    public static final String KEY_FORCED_OUT_MSG = "key_forced_out_msg";

    public static final String KEY_FORCED_OUT_TITLE = "key_forced_out_title";

    public static final String KEY_FORCED_OUT_TYPE = "key_forced_out_type";

    public static final String KEY_IS_SUPPORT_PROMOTER = "key_is_support_promoter";

    public static final String KEY_LOCAL_COOL_ID = "key_local_cool_id";

    public static final String KEY_LOCAL_PHONE = "key_local_phone";

    public static final String KEY_LOCAL_SERVICE_TOKEN = "key_local_service_token";

    public static final String KEY_LOGIN_TYPE_LOCAL = "key_login_type_local";

    public static final String KEY_SMS_CODE_TIME_LOGIN = "key_sms_code_time_login";

    public static final String VALUE_DEFAULT_EMPTY = "";

    public static final String VALUE_LOGIN_TYPE_LOCAL = "local";

    private static final String SP_NAME_COMMON = "cppassport_common";

    private static final String SP_NAME_CONFIG = "cppassport_config";

    private static final String TAG = "SpHelper";

    /**
     * Held volatile for the double-checked locking in getInstance.
     */
    private static volatile SpHelper mInstance = null;

    private final SharedPreferences mCommonSp;

    private final SharedPreferences mConfigSp;

    /**
     * Both files are opened once with MODE_PRIVATE, so AppUtils must already hold the Application
     * when getInstance is first called.
     */
    private SpHelper() {
        mConfigSp = AppUtils.getApp().getSharedPreferences(SP_NAME_CONFIG, Context.MODE_PRIVATE);
        mCommonSp = AppUtils.getApp().getSharedPreferences(SP_NAME_COMMON, Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance() {
        if (mInstance == null) {
            synchronized (SpHelper.class) {
                if (mInstance == null) {
                    mInstance = new SpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each call returns a new Editor, and edits on separate editors stay independent until each
     * one is applied or committed.
     */
    public SharedPreferences.Editor getCommonEditor() {
        return mCommonSp.edit();
    }

    public SharedPreferences getCommonSp() {
        return mCommonSp;
    }

    public SharedPreferences.Editor getConfigEditor() {
        return mConfigSp.edit();
    }

    public SharedPreferences getConfigSp() {
        return mConfigSp;
    }

}
