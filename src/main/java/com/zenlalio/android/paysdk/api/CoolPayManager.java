/*
 * Process-wide holder that turns a PayInfo and access info into a SignInfo, hands payment start to
 * KFPayConfig, and sends results to the registered IPayResult. The constructor checks whether
 * KFPayConfig can be reached and records an exist flag of 1 or 0, plus a channel ID taken from it
 * or from CommonParamsHelper; buildSignInfo copies both into every SignInfo. CoolpayApi sets the
 * listener, activity and union pay type before a pay activity opens, so startKFPay and the
 * callbacks use whatever was set last. callbackSuccess and callbackFail act only for a
 * CoolPayConfig invoker.
 */
package com.zenlalio.android.paysdk.api;

import android.app.Activity;
import android.text.TextUtils;

import com.reversekp.kf.KFPayConfig;
import com.zenlalio.account.data.remote.CommonParamsHelper;
import com.zenlalio.android.paysdk.base.IPayResult;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.android.paysdk.base.common.PayInfo;
import com.zenlalio.android.paysdk.config.CPPayResultUtils.ResultCode;
import com.zenlalio.android.paysdk.config.ChannelConfig;
import com.zenlalio.android.paysdk.config.CoolPayConfig;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Random;

public class CoolPayManager {
    private static final String TAG = "CoolPayManager";
    /**
     * Created lazily by getInstance and shared by every caller in the process, so the listener and
     * activity fields hold only the most recent payment's values.
     */
    private static CoolPayManager instance;
    private ChannelConfig mChannelConfig;
    /**
     * A weak reference keeps the manager from holding the caller's activity alive; startKFPay
     * treats a cleared reference as no activity.
     */
    private WeakReference<Activity> mCPActivityRef;
    private IPayResult mIPayResult;
    /**
     * Only the value 1 makes hasUnionExternalOpen true, and only a CoolpayApi invoker can change
     * it through setUnionPayType.
     */
    private int mUnionPayType = 0;

    public CoolPayManager() {
        initChannelConfig();
    }

    /**
     * An empty order or the literal text "null" in any case is replaced by a random 20-character
     * order; any other value passes through unchanged.
     */
    private String getCpOrder(String compositeOrder) {
        if (TextUtils.isEmpty(compositeOrder) || compositeOrder.equalsIgnoreCase("null")) {
            return getRandomOrder();
        }
        return compositeOrder;
    }

    public static CoolPayManager getInstance() {
        if (instance == null) {
            instance = new CoolPayManager();
        }
        return instance;
    }

    /**
     * When the configured channel ID is empty, "Coolpad" is sent as the channel.
     */
    private String getPayChannel() {
        String channel = this.mChannelConfig.getChannelID();
        return TextUtils.isEmpty(channel) ? "Coolpad" : channel;
    }

    /**
     * Treats price as hundredths of a yuan and returns yuan as text; values of zero or below
     * become 1, so 1999 gives "19.99", 150 gives "1.5" and 0 gives "0.01".
     */
    private String getPrice(int price) {
        PayLogger.d(TAG, "getPrice:" + price);
        if (price <= 0) {
            price = 1;
        }
        String priceYuan = "";
        try {
            priceYuan = BigDecimal.valueOf(price).divide(new BigDecimal(100)).toString();
        } catch (Exception e) {
            PayLogger.e(TAG, "getPrice:error:",e);
            // Fallback formats through float if the BigDecimal division throws.
            priceYuan = String.valueOf((float) (price / 100.0));
        }
        PayLogger.d(TAG, "conversion price priceYuan:" + priceYuan);
        return priceYuan;
    }

    /**
     * Builds a 20-character string by drawing each character with java.util.Random from 62 letters
     * and digits.
     */
    private String getRandomOrder() {
        Random random = new Random();
        String sources = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer flag = new StringBuffer();
        for (int i = 0; i < 20; i++) {
            flag.append(sources.charAt(random.nextInt(sources.length())));
        }
        return flag.toString();
    }

    private void initChannelConfig() {
        this.mChannelConfig = new ChannelConfig();
        try {
            // The first call is a probe: if the KF classes are absent it throws an Error rather
            // than an Exception, which is why the catch below takes Throwable.
            KFPayConfig.getInstance();
            this.mChannelConfig.setIsExist(1);
            this.mChannelConfig.setChannelID(KFPayConfig.getInstance().getChannelID());
            PayLogger.d(TAG, "[initChannelConfig] exist:" + this.mChannelConfig.toString());
        } catch (Throwable t) {
            PayLogger.d(TAG, "[initChannelConfig] Throwable:" + t.getMessage());
            // Without KFPayConfig the exist flag is 0 and the channel comes from the APK channel
            // helper.
            this.mChannelConfig.setIsExist(0);
            this.mChannelConfig.setChannelID(CommonParamsHelper.getInstance().getApkChannel());
            PayLogger.d(TAG, "[initChannelConfig] no exist:" + this.mChannelConfig.toString());
        }
    }

    /**
     * Fills a SignInfo from payInfo, accInfo and the channel config; quantities of zero or below
     * become 1. Any exception, for example from a null payInfo or accInfo, yields null, which
     * CoolpayApi.startPay reports as a build failure.
     */
    public SignInfo buildSignInfo(String appId, PayInfo payInfo, CoolYunAccessInfo accInfo) {
        SignInfo signInfo;
        try {
            signInfo = new SignInfo();
            signInfo.setAppId(appId);
            signInfo.setPoint(payInfo.getPoint());
            signInfo.setWaresName(payInfo.getName());
            signInfo.setPrice(getPrice(payInfo.getPrice()));
            signInfo.setQuantity(payInfo.getQuantity() <= 0 ? 1 : payInfo.getQuantity());
            signInfo.setCpOrder(getCpOrder(payInfo.getCpOrder()));
            signInfo.setCpPrivate(payInfo.getCpPrivate());
            signInfo.setIsKFJarExist(this.mChannelConfig.getIsExist());
            signInfo.setChannel(getPayChannel());
            signInfo.setOpenId(accInfo.getOpenId());
            signInfo.setAccessToken(accInfo.getAccessToken());
            signInfo.setAreaServer(accInfo.getAreaServer());
            signInfo.setGameNickname(accInfo.getGameNickname());
            return signInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rejects any invoker other than CoolPayConfig with a RuntimeException. A null result gets the
     * default error message, and the status is always set to the error code even on a supplied
     * result. With no listener registered the result is dropped.
     */
    public void callbackFail(Object invoker, CoolPayResult result) {
        if (invoker instanceof CoolPayConfig) {
            if (result == null) {
                result = new CoolPayResult();
                result.setResult(ResultCode.RESULT_PAY_ERROR.getReturnMsg());
            }
            if (this.mIPayResult != null) {
                result.setResultStatus(ResultCode.RESULT_PAY_ERROR.getReturnCode());
                this.mIPayResult.onResult(result);
                return;
            }
            return;
        }
        throw new RuntimeException("invoker Does not support!!");
    }

    /**
     * Same as callbackFail but with the OK code and message; a supplied result's status is
     * overwritten with the OK code.
     */
    public void callbackSuccess(Object invoker, CoolPayResult result) {
        if (invoker instanceof CoolPayConfig) {
            if (result == null) {
                result = new CoolPayResult();
                result.setResult(ResultCode.RESULT_PAY_OK.getReturnMsg());
            }
            if (this.mIPayResult != null) {
                result.setResultStatus(ResultCode.RESULT_PAY_OK.getReturnCode());
                this.mIPayResult.onResult(result);
                return;
            }
            return;
        }
        throw new RuntimeException("invoker Does not support!!");
    }

    public ChannelConfig getChannelConfig() {
        return this.mChannelConfig;
    }

    public boolean hasUnionExternalOpen() {
        return this.mUnionPayType == 1;
    }

    public void setCPActivity(Activity activity) {
        this.mCPActivityRef = new WeakReference<>(activity);
    }

    public void setIPayResult(IPayResult payResult) {
        this.mIPayResult = payResult;
    }

    /**
     * Calls from any other invoker are ignored silently.
     */
    public void setUnionPayType(int unionPayType, Object invoker) {
        if (invoker instanceof CoolpayApi) {
            this.mUnionPayType = unionPayType;
        }
    }

    /**
     * If the activity is gone or finishing, or signInfo is null, this only logs and no result
     * reaches the listener. Otherwise the access fields are copied from signInfo into a new
     * CoolYunAccessInfo for KFPayConfig. An exception there is reported to the listener as an
     * error result with the exception message appended.
     */
    public void startKFPay(SignInfo signInfo, String appId) {
        Activity activity = null;
        if (this.mCPActivityRef != null) {
            activity = this.mCPActivityRef.get();
        }
        if (activity == null) {
            PayLogger.d(TAG, "[startKFPay] CPActivity == null");
        } else if (activity.isFinishing()) {
            PayLogger.d(TAG, "[startKFPay] CPActivity.isFinishing");
        } else if (signInfo == null) {
            PayLogger.d(TAG, "[startKFPay] signInfo == null");
        } else {
            try {
                CoolYunAccessInfo coolYunAccessInfo = new CoolYunAccessInfo();
                coolYunAccessInfo.setAccessToken(signInfo.getAccessToken());
                coolYunAccessInfo.setOpenId(signInfo.getOpenId());
                coolYunAccessInfo.setAreaServer(signInfo.getAreaServer());
                coolYunAccessInfo.setGameNickname(signInfo.getGameNickname());
                KFPayConfig.getInstance().onStartPayListener(activity, appId, coolYunAccessInfo);
                PayLogger.d(TAG, "[startKFPay] startPay");
            } catch (Exception e) {
                PayLogger.e(TAG, "[startKFPay] Exception Error:",e);
                CoolPayResult result = new CoolPayResult();
                result.setResultStatus(ResultCode.RESULT_PAY_ERROR.getReturnCode());
                result.setResult(ResultCode.RESULT_PAY_ERROR.getReturnMsg() + ":" + e.getMessage());
                if (this.mIPayResult != null) {
                    this.mIPayResult.onResult(result);
                }
            }
        }
    }
}
