/*
 * Entry point that a caller creates with an activity and app id to launch payments. startPay
 * ignores calls made too soon after the last accepted one, validates inputs through
 * checkParameters, and has CoolPayManager build the SignInfo and store the listener and activity.
 * It then opens CoolPaySDKActivity with a PayResponse. Results come back through that
 * PayResponse's binder stub into payResults, which passes a CoolPayResult to the listener from the
 * latest accepted startPay.
 */
package com.zenlalio.android.paysdk.api;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zenlalio.android.paysdk.aidl.PayResponse;
import com.zenlalio.android.paysdk.base.IPayResult;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.android.paysdk.base.common.PayInfo;
import com.zenlalio.android.paysdk.config.CPPayResultUtils;
import com.zenlalio.android.paysdk.config.CPPayResultUtils.ResultCode;
import com.zenlalio.android.paysdk.utils.AppConstants;
import com.zenlalio.android.paysdk.utils.IPayCallback;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;

import java.io.File;

public class CoolpayApi {
    private static final String TAG = "CoolpayApi";
    private final String mAppId;
    private Activity mActivity;
    private IPayResult mIPayResult;
    private final PayResponse mPayResponse;
    /**
     * Debounce window in milliseconds; lastClickTime moves only when a call passes validation, so
     * a rejected call does not start a new window.
     */
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    private CoolpayApi(Activity activity, String appId) {
        this.mActivity = activity;
        this.mAppId = appId;
        PayLogger.d(TAG, "install status:" + AppConstants.installStatus + " versionCode:" + AppConstants.versionCode);
        // One stub per instance: every payment started from this object reports through it, to
        // whichever listener mIPayResult holds when the callback arrives.
        this.mPayResponse = new PayResponse(new IPayCallback.Stub() {
            public void onPayCallback(int resultCode, String res) {
                PayLogger.d(CoolpayApi.TAG, "[onPayCallback]:resultCode:" + resultCode + " result:" + res);
                CoolpayApi.this.payResults(resultCode, res);
            }
        });
    }

    /**
     * A null payResult throws, since a failure could not be reported anywhere. Every other failure
     * goes to payResult and returns false. Missing appId and payKey are filled in on the caller's
     * own PayInfo, with this instance's app id and "coolpad".
     */
    private boolean checkParameters(Activity activity, PayInfo payInfo, CoolYunAccessInfo accInfo, IPayResult payResult) {
        PayLogger.d(TAG, "[checkParameters]  call time < 1000");
        if (payResult == null) {
            throw new NullPointerException("IPayResult is null,please check it!");
        } else if (activity == null) {
            CPPayResultUtils.resultPayFail(payResult, "startPay activity is null , please check it");
            return false;
        } else if (payInfo == null) {
            CPPayResultUtils.resultPayFail(payResult, "payInfo is null , please check it");
            return false;
        } else if (accInfo == null) {
            CPPayResultUtils.resultPayFail(payResult, "accessInfo is null , please check it");
            return false;
        } else {
            if (TextUtils.isEmpty(payInfo.getAppId())) {
                payInfo.setAppId(this.mAppId);
            }
            if (TextUtils.isEmpty(payInfo.getPayKey())) {
                payInfo.setPayKey("coolpad");
            }
            // Fails only when cpPrivate is non-empty and longer than 128 characters: 128 passes
            // and 129 is rejected.
            if (!(TextUtils.isEmpty(payInfo.getCpPrivate()) || payInfo.getCpPrivate().length() <= 128)) {
                CPPayResultUtils.resultPayFail(payResult, "商户透传信息超过最大限制(128)");
                return false;
            } else if (TextUtils.isEmpty(accInfo.getOpenId()) || TextUtils.isEmpty(accInfo.getAccessToken())) {
                CPPayResultUtils.resultPayFail(payResult, "OpenId or AccessToken is null ,please check it!");
                return false;
            } else {
                // The FileProvider check runs only on API 24 and above; older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Fails if the manifest lacks the expected FileProvider authority
                    try {
                        FileProvider.getUriForFile(activity, AppConstants.fileProviderAuthority,new File(""));
                    }catch (Exception e) {
                        CPPayResultUtils.resultPayFail(payResult, "AndroidManifest.xml Config error,Please check the 'CoolPayFileProvider' authorities,Correct configuration is '" + AppConstants.fileProviderAuthority + "'");
                        PayLogger.e(TAG, "[checkParameters]  check FileProvider error:",e);
                        return false;
                    }
                }
                PayLogger.d(TAG, "[checkParameters]  ok");
                return true;
            }
        }
    }


    /**
     * Returns null when the activity is null or finishing or appId is empty, so callers must check
     * the result before use.
     */
    public static CoolpayApi createCoolpayApi(Activity activity, String appId) {
        if (!(activity == null || activity.isFinishing() || TextUtils.isEmpty(appId))) {
            return new CoolpayApi(activity, appId);
        }
        return null;
    }

    private void payResults(int resultCode, String res) {
        // The error code given to the constructor is replaced at once by the received code and
        // text; with no listener the result is only logged.
        CoolPayResult info = new CoolPayResult(ResultCode.RESULT_PAY_ERROR);
        info.setResultStatus(resultCode);
        info.setResult(res);
        if (this.mIPayResult != null) {
            PayLogger.d(TAG, "[onPayResult]:onResult info:" + info);
            this.mIPayResult.onResult(info);
            return;
        }
        PayLogger.d(TAG, "[onPayResult]:mIPayResult is null..");
    }

    /**
     * Delegates with unionPay 0, which resets the manager's union pay type to 0.
     */
    public void startPay(Activity activity, PayInfo payInfo, CoolYunAccessInfo accInfo, IPayResult payResult, int orientation) {
        startPay(activity, payInfo, accInfo, payResult, orientation, 0);
    }

    public void startPay(Activity activity, PayInfo payInfo, CoolYunAccessInfo accInfo, IPayResult payResult, int orientation, int unionPay) {
        // A call is accepted only when more than 1000 ms have passed since the last accepted one:
        // after an accepted call at 5000, calls at 5800 and 6000 are dropped with no callback, and
        // 6001 proceeds.
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastClickTime > MIN_CLICK_DELAY_TIME) {
            if (!checkParameters(activity, payInfo, accInfo, payResult)) {
                return;
            }
            this.lastClickTime = currentTime;
            this.mIPayResult = payResult;
            this.mActivity = activity;
            PayLogger.d(TAG, "[startPay]:unionPay:" + unionPay);
            // Other unionPay values leave the manager's previous type unchanged.
            if (unionPay == 0 || unionPay == 1) {
                CoolPayManager.getInstance().setUnionPayType(unionPay, this);
            }
            SignInfo signInfo = CoolPayManager.getInstance().buildSignInfo(this.mAppId, payInfo,accInfo);
            if (signInfo == null) {
                CPPayResultUtils.resultPayFail(payResult, "build a sign info error , please check it!");
                return;
            }
            PayLogger.d(TAG, "[startPay]:signInfo:" + signInfo);
            PayLogger.d(TAG, "[startPay]:start pay!");
            StatisticsUtils.sendPayLaunchEvent(this.mAppId);
            // The manager needs the listener and activity before the pay activity opens, because
            // startKFPay and the result callbacks read them from there.
            CoolPayManager.getInstance().setIPayResult(this.mIPayResult);
            CoolPayManager.getInstance().setCPActivity(this.mActivity);
            CoolPaySDKActivity.startPayActivity(activity,signInfo,orientation,this.mPayResponse);

        } else {
            PayLogger.d(TAG, "[startPay]:call time < 1000 Ignore this call!");
        }
    }

}
