/*
 * Keeps one shared instance that reads and writes int settings in the SDK's config preferences,
 * such as the last pay channel. It holds no values of its own: every getInt and putInt goes to
 * SpHelper's config store at the time of the call.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.utils.SpHelper;

/**
 * Settings the pay screen keeps between payments, stored in the SDK's config preferences.
 */
public class PayPreferences {
    // 上次选择的支付方式: 0 微信, 1 支付宝, 2 银联
    public static final String KEY_LAST_PAY_CHANNEL = "key_cp_pay_last_pay_channel";
    /**
     * The field is volatile so the double-checked getInstance never hands out a partly built
     * object.
     */
    private static volatile PayPreferences mInstance;

    private PayPreferences() {
    }

    public static PayPreferences getInstance() {
        if (mInstance == null) {
            synchronized (PayPreferences.class) {
                if (mInstance == null) {
                    mInstance = new PayPreferences();
                }
            }
        }
        return mInstance;
    }

    public int getInt(String key, int defValue) {
        return SpHelper.getInstance().getConfigSp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        SpHelper.getInstance().getConfigEditor().putInt(key, value).apply();
    }
}
