/*
 * Hosts the payment flow in a bare activity. onCreate reads sign info, orientation and PayResponse
 * from the intent, starts the download-app detail load, then either checks the KF channel or
 * fetches the order config directly. The order config opens PaymentMainDialog, which reports back
 * through onPayResult and onDismissed. resultSent is the shared guard: success, dismissal, load
 * failure, KF hand-off and onDestroy all go through notifyPayResult or set the flag, so
 * PayResponse is called at most once.
 */
package com.zenlalio.android.paysdk.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlalio.android.paysdk.aidl.PayResponse;
import com.zenlalio.android.paysdk.api.CoolPayManager;
import com.zenlalio.android.paysdk.config.CPPayResultUtils.ResultCode;
import com.zenlalio.android.paysdk.utils.ApiCallback;
import com.zenlalio.android.paysdk.utils.AppDetailManager;
import com.zenlalio.android.paysdk.utils.DialogUtils;
import com.zenlalio.android.paysdk.utils.DownloadPresenter;
import com.zenlalio.android.paysdk.utils.LayoutRes;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.utils.PaySdkModel;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StyleRes;
import com.zenlalio.android.paysdk.utils.PayToastUtils;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;
import com.zenlalio.android.paysdk.view.pay.bean.response.valid.KFValidBean;
import com.zenlalio.android.paysdk.view.pay.dialog.PaymentMainDialog;

import java.util.HashMap;

/**
 * 支付页：承载支付主界面，取订单配置和支付服务app信息，KF渠道转给渠道SDK支付。
 * 支付结果经 PayResponse 交给游戏：成功即时回调；失败或取消在支付界面关闭时回调（界面打开期间可换渠道重试），
 * 每次支付只回调一次。
 */
public class CoolPaySDKActivity extends Activity implements PaymentMainDialog.PayResultCallback {
    private static final String TAG = "CoolPaySDKActivity";
    private static final String KEY_SIGN_INFO = "mSignInfo";
    private static final String KEY_ORIENTATION = "mOrientation";
    private static final String KEY_PAY_RESPONSE = "mPayResponse";
    /**
     * Sent with RESULT_PAY_ERROR when the user leaves without any failure being recorded. Cancel
     * and failure share one result code and differ only in this message.
     */
    private static final String MSG_CANCEL = "用户取消支付";

    /**
     * 支付SDK各弹窗的主题
     */
    public static int dialogTheme = StyleRes.dialogFragmentStyle;

    private SignInfo signInfo;
    private PayResponse payResponse;
    private PaymentMainDialog paymentDialog;
    private final PaySdkModel model = new PaySdkModel();
    /**
     * Once true, every later notifyPayResult call returns early. It is set directly when payment
     * is handed to the KF SDK, so this activity's finish and onDestroy send nothing.
     */
    private boolean resultSent = false;
    /**
     * Holds the message of the most recent non-success result; a later failure overwrites an
     * earlier one. It stays set if a retry then succeeds, but resultSent keeps it from being sent.
     */
    private String failedMessage;

    /**
     * @param orientation 0 横屏，1 竖屏
     */
    public static void startPayActivity(Activity activity, SignInfo signInfo, int orientation, PayResponse response) {
        Intent intent = new Intent(activity, CoolPaySDKActivity.class);
        intent.putExtra(KEY_SIGN_INFO, signInfo);
        intent.putExtra(KEY_ORIENTATION, orientation);
        intent.putExtra(KEY_PAY_RESPONSE, response);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        signInfo = intent.getParcelableExtra(KEY_SIGN_INFO);
        payResponse = intent.getParcelableExtra(KEY_PAY_RESPONSE);
        // Only 1 selects portrait. A value of 0, any other value, or a missing extra all give
        // landscape.
        setRequestedOrientation(intent.getIntExtra(KEY_ORIENTATION, 0) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(LayoutRes.mainActivityLayout);
        PayLogger.debug(TAG, "onCreate signInfo:" + signInfo);

        // AppDetailManager receives the sign info before the download-app detail load begins, and
        // both happen before any payment path is chosen.
        AppDetailManager.getInstance().setSignInfo(signInfo);
        new DownloadPresenter().loadDownloadAppDetail();

        // Only the value 1 routes through the KF check; any other value fetches the order config
        // straight away.
        if (signInfo.getIsKFJarExist() == 1) {
            checkKfChannel();
        } else {
            loadOrderConfig();
        }
    }

    /**
     * 有KF渠道SDK时，渠道配置开启了渠道支付（pay.customerSdk 为 "true"）就由渠道SDK支付，
     * 结果由渠道SDK经 CoolPayConfig 直接回调游戏；否则走本SDK的支付
     */
    public final void checkKfChannel() {
        model.checkKfValid(signInfo.getChannel(), new ApiCallback<KFValidBean>() {
            @Override
            public void onSuccess(KFValidBean data) {
                PayLogger.debug(TAG, "checkKfValid onSuccess:" + data);
                // The activity may have closed while the request was running. Returning here
                // leaves the result to onDestroy, which reports a cancel.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (data != null && data.getPay() != null && TextUtils.equals(data.getPay().getCustomerSdk(), "true")) {
                    // Marking the result as sent before finish keeps onDestroy from reporting a
                    // cancel to PayResponse, because the KF path delivers the outcome by its own
                    // route.
                    resultSent = true;
                    CoolPayManager.getInstance().startKFPay(signInfo, signInfo.getAppId());
                    finish();
                } else {
                    loadOrderConfig();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                PayLogger.debug(TAG, "checkKfValid onFailure code:" + code + " message:" + message);
                // A failed channel check ends the payment with an error instead of falling back to
                // the order config.
                finishWithResult(ResultCode.RESULT_PAY_ERROR.getReturnCode(), message);
            }
        });
    }

    public final void loadOrderConfig() {
        StatisticsUtils.sendPayFetchStartEvent();
        model.getOrderConfig(new HashMap<String, Object>(), new ApiCallback<OrderResponseConfig>() {
            @Override
            public void onSuccess(OrderResponseConfig data) {
                PayLogger.debug(TAG, "getOrderConfig onSuccess:" + data);
                // The end event is sent even if the activity has closed in the meantime, so fetch
                // start and fetch end stay paired.
                StatisticsUtils.sendPayFetchEndEvent();
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Keeping this reference lets onActivityResult forward results to the dialog. It
                // stays null until the config arrives.
                paymentDialog = PaymentMainDialog.newInstance(CoolPaySDKActivity.this, data);
                DialogUtils.showDialog(getFragmentManager(), paymentDialog, "PaymentMainDialog");
            }

            @Override
            public void onFailure(String code, String message) {
                PayLogger.debug(TAG, "getOrderConfig onFailure code:" + code + " message:" + message);
                StatisticsUtils.sendPayFetchFailEvent(code, message);
                // The failure message is both shown as a toast and passed back to the game as the
                // error message.
                PayToastUtils.showText(message);
                finishWithResult(ResultCode.RESULT_PAY_ERROR.getReturnCode(), message);
            }
        });
    }

    /**
     * 成功即时告知游戏；失败先记下，界面关闭时告知
     */
    @Override
    public void onPayResult(int resultCode, String message) {
        PayLogger.debug(TAG, "onPayResult resultCode:" + resultCode + " message:" + message);
        // A success goes out at once and sets resultSent, so the later onDismissed finds the
        // result already sent and only finishes.
        if (resultCode == ResultCode.RESULT_PAY_OK.getReturnCode()) {
            notifyPayResult(resultCode, message);
        } else {
            failedMessage = message;
        }
    }

    @Override
    public void onDismissed(boolean cause) {
        PayLogger.debug(TAG, "onDismissed cause:" + cause + " failedMessage:" + failedMessage);
        // cause is only logged. If an attempt recorded "network error" and the user then closes
        // the dialog, that message is sent; with nothing recorded, MSG_CANCEL is sent.
        finishWithResult(ResultCode.RESULT_PAY_ERROR.getReturnCode(), failedMessage != null ? failedMessage : MSG_CANCEL);
    }

    /**
     * 银联插件以本页启动，其结果（pay_result）交给支付主界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives before the order config has loaded has no dialog to receive it and
        // goes no further than the super call.
        if (paymentDialog != null) {
            paymentDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有结果就结束（如订单配置加载中返回）按取消告知
        notifyPayResult(ResultCode.RESULT_PAY_ERROR.getReturnCode(), MSG_CANCEL);
    }

    public final void finishWithResult(int resultCode, String message) {
        // Notifying before finish means the result is already marked as sent when onDestroy runs.
        notifyPayResult(resultCode, message);
        finish();
    }

    /**
     * 每次支付只告知游戏一次
     */
    public final void notifyPayResult(int resultCode, String message) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        PayLogger.debug(TAG, "notifyPayResult resultCode:" + resultCode + " message:" + message);
        // The guard belongs to this activity instance and is not saved, so any new instance starts
        // with resultSent false.
        payResponse.notifyPayResult(resultCode, message);
    }
}
