/*
 * Stand-in for the optional "KF" channel pay SDK (vendor jar com.reversekp.kf). A build without
 * that jar is the usual case, and CoolPayManager reads any failure of getInstance() as "not
 * present": so getInstance() fails until a test's own call to setPresent(true). It is also a
 * billing stand-in: a started payment answers unpaid through CoolPayConfig unless a test's own
 * call to setPaid(true) says it was paid. The answer comes on the main thread.
 */
package com.reversekp.kf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.android.paysdk.config.CoolPayConfig;

public class KFPayConfig {
    public static final String CHANNEL_ID = "reversekp";
    private static KFPayConfig instance;
    private static boolean present = false;
    private static boolean paid = false;

    public static KFPayConfig getInstance() {
        if (!present) {
            throw new IllegalStateException("KF pay SDK not present");
        }
        if (instance == null) {
            instance = new KFPayConfig();
        }
        return instance;
    }

    /**
     * For tests only: whether the KF pay SDK is present.
     */
    public static void setPresent(boolean isPresent) {
        present = isPresent;
    }

    /**
     * For tests only: whether the next payments answer paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public String getChannelID() {
        return CHANNEL_ID;
    }

    public void onStartPayListener(Activity activity, String appId, CoolYunAccessInfo accessInfo) {
        final boolean isPaid = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CoolPayResult result = new CoolPayResult();
                if (isPaid) {
                    result.setResult("支付成功");
                    CoolPayConfig.getInstance().callbackSuccess(result);
                } else {
                    result.setResult("未支付");
                    CoolPayConfig.getInstance().callbackFail(result);
                }
            }
        });
    }
}
