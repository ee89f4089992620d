/*
 * Answers questions about the separate account app: whether it is installed, enabled and resolves
 * the full check-auth action, how to build the intent that opens it, and whether the id stored in
 * system settings matches a given one. isAccountAppSatisfy checks the same package and action that
 * createCheckAuthIntent targets.
 */
package com.zenlalio.account.utils;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * function: 账号app相关信息帮助类
 */

public class AccountAppHelper {
    private final static String TAG = "AccountAppHelper";

    public final static String PKG_NAME_ACCOUNT_APP = "com.zenlalio.android.account";
    public static final String ACTION_FULL_CHECK_AUTH = "com.zenlalio.android.account.ACTION_FULL_CHECK_AUTH";
    public static final String ACTION_SPLASH = "com.zenlalio.android.account.ACTION_SPLASH";

    /**
     * Keys in Settings.System; of these three, only KEY_SETTINGS_COOL_ID is read in this class.
     */
    public static final String KEY_SETTINGS_COOL_ID = "key_local_cp_coolId";
    public static final String KEY_SETTINGS_SERVICE_TOKEN = "key_local_cp_service_token";
    public static final String KEY_SETTINGS_USER_TEL = "key_local_cp_user_tel";

    private static volatile AccountAppHelper mInstance;

    private AccountAppHelper() {
    }

    public static AccountAppHelper getInstance() {
        if (mInstance == null) {
            synchronized (AccountAppHelper.class) {
                if (mInstance == null) {
                    mInstance = new AccountAppHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 创建检查酷云授权的ActivityIntent
     *
     * @param extra Bundle额外数据
     * @return Intent
     */
    public Intent createCheckAuthIntent(Bundle extra) {
        Intent intent = new Intent();
        if (extra != null) {
            intent.putExtras(extra);
        }
        // Setting both the package and the action makes the intent resolve only inside the account
        // app.
        intent.setPackage(PKG_NAME_ACCOUNT_APP);
        intent.setAction(ACTION_FULL_CHECK_AUTH);
        return intent;
    }

    /**
     * 当前系统账号app是否完全满足
     * 内部为两个校验点
     * 1、account app 是否安装
     * 2、FULL_CHECK_AUTH 是否存在
     *
     * @return 是否完全满足
     */
    public boolean isAccountAppSatisfy() {
        // isAppInstalled returns the enabled flag, so an installed but disabled account app also
        // fails this check.
        if (!AppUtils.isAppInstalled(PKG_NAME_ACCOUNT_APP)) {
            Logger.info(TAG, "isAccountAppSatisfy: account app not install");
            return false;
        }
        boolean isFullCheckAuthExist = AppUtils.isActivityExist(
                PKG_NAME_ACCOUNT_APP,
                ACTION_FULL_CHECK_AUTH);
        Logger.info(TAG, "isAccountAppSatisfy: isFullCheckAuthExist=" + isFullCheckAuthExist);
        return isFullCheckAuthExist;
    }

    /**
     * 当前登录的cp账号是否与用户账号app登录的酷云账号一致
     *
     * @return 是否一致
     */
    public boolean isSameAccount(String ycid){
        // Reads the system-wide setting through the application's ContentResolver; the value is
        // null when the key has never been written.
        String coolIdAtAccountApp = Settings.System.getString(
                AppUtils.getApp().getContentResolver(),
                KEY_SETTINGS_COOL_ID);
        Logger.info(TAG, "isSameAccount: coolIdAtAccountApp=" + coolIdAtAccountApp);
        // TextUtils.equals treats two nulls as equal, so a null ycid counts as a match when the
        // setting is absent.
        return TextUtils.equals(ycid, coolIdAtAccountApp);
    }
}
