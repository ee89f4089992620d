/*
 * Stand-in for the ipaynow pay plugin (vendor jar, not on Maven Central), a billing stand-in: no
 * money moves, so every pay() answers unpaid (respCode "01") unless a test's own call to
 * setPaid(true) says it was paid. The answer reaches the receiver on the main thread, after pay()
 * returns, as the plugin's own screens would give it.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    private static IpaynowPlugin instance;
    private static boolean paid = false;

    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        if (instance == null) {
            instance = new IpaynowPlugin();
        }
        return instance;
    }

    /**
     * For tests only: whether the next payments answer paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public void unCkeckEnvironment() {
    }

    public IpaynowLoading getDefaultLoading() {
        return new IpaynowLoading() {
        };
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payData) {
        final ReceivePayResult target = receiver;
        final ResponseParams params = new ResponseParams();
        if (paid) {
            params.respCode = "00";
            params.respMsg = "支付成功";
        } else {
            params.respCode = "01";
            params.errorCode = "PE001";
            params.respMsg = "未支付";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onIpaynowTransResult(params);
                }
            }
        });
    }

    public void onActivityDestroy() {
        receiver = null;
    }
}
