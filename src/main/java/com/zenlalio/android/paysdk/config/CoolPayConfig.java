/*
 * Lazy singleton that forwards the KF pay jar's success or failure result to CoolPayManager,
 * passing itself so the manager can tell which object is reporting.
 */
package com.zenlalio.android.paysdk.config;

import com.zenlalio.android.paysdk.api.CoolPayManager;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;

/**
 * Entry through which the KF pay jar reports its result. CoolPayManager accepts results only from
 * this invoker.
 */
public class CoolPayConfig {
    private static CoolPayConfig instance;

    public static CoolPayConfig getInstance() {
        if (instance == null) {
            instance = new CoolPayConfig();
        }
        return instance;
    }

    /**
     * Both methods pass the result on unchanged; CoolPayManager decides what to do with it.
     */
    public void callbackSuccess(CoolPayResult result) {
        CoolPayManager.getInstance().callbackSuccess(this, result);
    }

    public void callbackFail(CoolPayResult result) {
        CoolPayManager.getInstance().callbackFail(this, result);
    }
}
