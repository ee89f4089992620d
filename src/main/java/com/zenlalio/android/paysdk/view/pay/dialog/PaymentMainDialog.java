/*
 * Bottom-sheet payment screen that shows an order's price, applies points or a coupon, lets the
 * user pick one pay channel and runs the payment. The order config arrives as a fragment argument.
 * initVariables, initViews and initData then fill the views in that order. PayPresenter does the
 * network work and calls back through the PageContract methods: onCalculated after a price
 * recalculation, onResultDetail after order creation, and onResultFull with the channel's pay
 * parameters. The outcome comes back through onActivityResult or onIpaynowTransResult. It ends in
 * handlePaySuccess or onPayFailed, which report to PayResultCallback and set or clear
 * paySuccessBean; onResume reads that field to show the success dialog.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zenlalio.android.paysdk.api.CoolPayManager;
import com.zenlalio.android.paysdk.config.CPPayResultUtils;
import com.zenlalio.android.paysdk.utils.AppInfoUtils;
import com.zenlalio.android.paysdk.utils.AppConstants;
import com.zenlalio.android.paysdk.utils.AppDetailManager;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.utils.PayPreferences;
import com.zenlalio.android.paysdk.utils.FeatureSwitch;
import com.zenlalio.android.paysdk.utils.CommonIdRes;
import com.zenlalio.android.paysdk.utils.PayToastUtils;
import com.zenlalio.android.paysdk.utils.DialogUtils;
import com.zenlalio.android.paysdk.utils.PaymentDialogIdRes;
import com.zenlalio.android.paysdk.utils.PromptDialogHelper;
import com.zenlalio.android.paysdk.utils.DrawableRes;
import com.zenlalio.android.paysdk.utils.LayoutRes;
import com.zenlalio.android.paysdk.utils.PageContract;
import com.zenlalio.android.paysdk.utils.StringRes;
import com.zenlalio.android.paysdk.utils.StyleRes;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.PayPresenter;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.PaySuccessBean;
import com.zenlalio.android.paysdk.view.pay.bean.SelectAccount;
import com.zenlalio.android.paysdk.view.pay.bean.response.calculate.CalculateResponse;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.Accounts;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.PayChannels;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付主界面
 */
public class PaymentMainDialog extends BaseDialogFragment implements PageContract, DialogInterface.OnKeyListener, View.OnClickListener,
        PayIntegralDialog.AccountSelectListener, PayCouponsDialog.CouponSelectListener, ReceivePayResult {

    private static final String TAG = "PaymentMainDialog";

    /**
     * Read from the arguments in initVariables and changed in place afterwards: onCalculated
     * overwrites its pay amount, so later calls read the recalculated price.
     */
    public OrderResponseConfig orderConfig;
    /**
     * True from submitPay until a result, failure or download-dialog dismissal clears it; onClick
     * checks it so the pay button cannot start a second order while one is running.
     */
    public boolean paying = false;

    /**
     * The first account whose type matches PayIntegralDialog.INTEGRAL_ACCOUNT_TYPE, found in
     * updateIntegralView; it stays null when there is no best policy or no such account.
     */
    public Accounts integralAccount = null;
    /**
     * Points choice sent to calculate and createOrder; onCouponSelected clears it when a non-null
     * coupon is chosen, so at most one of the two discounts is set by that path.
     */
    public SelectAccount selectedAccount;
    /**
     * Preset by updateCouponsView from the best policy's first coupon code, so an order may start
     * with a coupon the user never tapped.
     */
    public CouponsBean selectedCoupon;

    /**
     * Set by onResultDetail once the server creates the order and cleared by onResult; every
     * statistics call and the failure notice use it.
     */
    public String orderNumber = "";
    /**
     * Channel code chosen by getSelectedPayType in submitPay, such as "wx_app", "now_ali" or
     * "wx_native"; handlePaySuccess and the union-pay branch of onActivityResult key on it.
     */
    public String payType;
    public CalculateResponse calculateResponse;
    /**
     * Non-null only between handlePaySuccess and onPayFailed; onResume shows the success dialog
     * when it is set and successDialog is still null.
     */
    public PaySuccessBean paySuccessBean = null;

    /**
     * Created lazily on the first "now_wx" or "now_ali" payment and reused; onDestroyView releases
     * it.
     */
    public IpaynowPlugin ipaynowPlugin;
    public IpaynowLoading ipaynowLoading;

    public PayPresenter payPresenter;
    public PayResultCallback payResultCallback;
    public PayIntegralDialog integralDialog;
    public PayCouponsDialog couponsDialog;
    public PayAppDownloadDialog appDownloadDialog;
    public PayScanCodeDialog scanCodeDialog;
    public PaySuccessDialog successDialog;
    /**
     * Passed to PayResultCallback.onDismissed so the host can tell a dismissal it asked for via
     * markDismissRequested from one the user caused.
     */
    public boolean dismissRequested = false;

    public TextView payAmountText;
    public TextView originalPriceText;
    public RelativeLayout integralLayout;
    public TextView integralPriceText;
    public ImageView integralArrow;
    public TextView integralHintText;
    public RelativeLayout couponsLayout;
    public TextView couponNameText;
    public TextView couponPriceText;
    public ImageView couponArrow;
    public TextView noCouponText;
    public LinearLayout payEnabledLayout;
    public TextView payDisabledText;
    public LinearLayout aliLayout;
    public CheckBox aliCheckBox;
    public LinearLayout wechatLayout;
    public CheckBox wechatCheckBox;
    public LinearLayout unionLayout;
    public CheckBox unionCheckBox;
    public TextView payButtonText;
    public LinearLayout payButtonLayout;
    public ProgressBar loadingBar;

    public PaymentMainDialog() {
        super(Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, CoolPaySDKActivity.dialogTheme);
        setAnimationStyle(StyleRes.bottomDialogAnimationStyle);
    }

    /**
     * Creates the dialog with its callback and order config; the argument key must match the one
     * read in initVariables, or orderConfig is null there.
     */
    public static PaymentMainDialog newInstance(PayResultCallback callback, OrderResponseConfig config) {
        PaymentMainDialog dialog = new PaymentMainDialog();
        dialog.setPayResultCallback(callback);
        Bundle args = new Bundle();
        args.putParcelable("mOrderResponseConfig", config);
        dialog.setArguments(args);
        return dialog;
    }

    public void markDismissRequested() {
        this.dismissRequested = true;
    }

    public void setPayResultCallback(PayResultCallback callback) {
        this.payResultCallback = callback;
    }

    @Override
    public void initVariables() {
        // Runs before the views exist; every later step reads orderConfig, so a missing argument
        // fails here on toString.
        orderConfig = this.getArguments().getParcelable("mOrderResponseConfig");
        PayLogger.debug(TAG, "initVariables orderConfig:" + orderConfig.toString());
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.paymentDialogLayout;
    }

    @Override
    public String getPageName() {
        return "PaymentMainPage";
    }

    @Override
    public void initViews(View v) {
        // Caches every view this class updates and hides the progress bar until submitPay shows
        // it. bindListeners runs last, before initData, so the channel check boxes already have
        // listeners when updatePayChannelsView ticks the default one.
        bindCloseButton(v, this);
        setTitleText(v, "");
        payAmountText = v.findViewById(PaymentDialogIdRes.payAmount);
        originalPriceText = v.findViewById(PaymentDialogIdRes.originalPrice);
        integralLayout = v.findViewById(PaymentDialogIdRes.integralLayout);
        integralPriceText = v.findViewById(PaymentDialogIdRes.integralPrice);
        integralArrow = v.findViewById(PaymentDialogIdRes.integralArrow);
        integralHintText = v.findViewById(PaymentDialogIdRes.integralHint);
        couponsLayout = v.findViewById(PaymentDialogIdRes.couponsLayout);
        couponNameText = v.findViewById(PaymentDialogIdRes.couponName);
        couponPriceText = v.findViewById(PaymentDialogIdRes.couponPrice);
        couponArrow = v.findViewById(PaymentDialogIdRes.couponArrow);
        noCouponText = v.findViewById(PaymentDialogIdRes.noCoupon);
        payEnabledLayout = v.findViewById(PaymentDialogIdRes.payEnabledLayout);
        payDisabledText = v.findViewById(PaymentDialogIdRes.payDisabledText);
        aliLayout = v.findViewById(PaymentDialogIdRes.aliLayout);
        aliCheckBox = v.findViewById(PaymentDialogIdRes.aliCheckBox);
        wechatLayout = v.findViewById(PaymentDialogIdRes.wechatLayout);
        wechatCheckBox = v.findViewById(PaymentDialogIdRes.wechatCheckBox);
        unionLayout = v.findViewById(PaymentDialogIdRes.unionLayout);
        unionCheckBox = v.findViewById(PaymentDialogIdRes.unionCheckBox);
        payButtonText = v.findViewById(PaymentDialogIdRes.payButtonText);
        payButtonLayout = v.findViewById(PaymentDialogIdRes.payButtonLayout);
        loadingBar = v.findViewById(PaymentDialogIdRes.loadingBar);
        loadingBar.setVisibility(View.GONE);

        bindListeners();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        // Builds the presenter before any view update, since later selections call calculate on
        // it. It fills the price texts, the points, coupon and channel rows, and the button label,
        // then records exposure events. trackExposure runs last because it reads the channel rows'
        // visibility, which updatePayChannelsView has just set.
        payPresenter = new PayPresenter(this);

        payAmountText.setText(orderConfig.getPayAmount());
        originalPriceText.setText(getString(StringRes.originalPricePrefix) + orderConfig.getAmount());

        updateIntegralView();
        updateCouponsView();
        updatePayChannelsView();
        updatePayAmount(orderConfig.getPayAmount());
        trackExposure();
    }

    @Override
    public void dismissLoading() {
        hideLoading(); // 取消加载框
    }

    @Override
    public void onAccountSelected(SelectAccount accounts) {
        this.selectedAccount = accounts;
        recalculatePrice();
    }

    @Override
    public void onCouponSelected(CouponsBean couponsBean) {
        this.selectedCoupon = couponsBean;

        if (couponsBean != null) {
            selectedAccount = null; // 选择优惠券时，清除积分选择
        }

        recalculatePrice();
    }

    public final void recalculatePrice() {
        // Shows the loading dialog before the request; dismissLoading closes it when the presenter
        // finishes.
        displayLoading(getString(StringRes.calculating));
        payPresenter.calculate(orderConfig, selectedAccount, selectedCoupon);
    }

    @Override
    public void onCalculated(CalculateResponse calculateResponse) {
        if (calculateResponse != null) {
            this.calculateResponse = calculateResponse;
            payAmountText.setText(calculateResponse.getPayAmount());
            orderConfig.setPayAmount(this.calculateResponse.getPayAmount());
            updatePayAmount(orderConfig.getPayAmount());

            PayLogger.debug(TAG, "mCalculateResponse:" + calculateResponse);
            PayLogger.debug(TAG, "mSelectAccounts:" + selectedAccount);
            if (selectedAccount != null) {
                selectedAccount.setReducePrice(calculateResponse.getPointReducePrice());
            }

            if (integralAccount != null) {
                integralAccount.setMaxUseValue(calculateResponse.getMaxDeductiblePoints());
            }

            updateDiscountViews();
        } else {
            PayToastUtils.showRes(StringRes.calculateFailed);
        }
    }

    @Override
    public void onResult(boolean status, String message) {
        hideLoading();
        paying = false;
        loadingBar.setVisibility(View.GONE);
        orderNumber = "";
    }

    @Override
    public void onResultDetail(boolean status, String orderNo, String message) {
        if (status) {
            orderNumber = orderNo;
            StatisticsUtils.trackOrderCreated(orderConfig, selectedCoupon, selectedAccount, orderNo);

            if (orderConfig.getPayAmount().equals("0.00")) { // 如果支付金额为0，直接显示支付完成
                handlePaySuccess();
                showPaySuccessDelayed();
            } else {
                StatisticsUtils.trackPayStart(orderNumber, orderConfig, selectedCoupon, selectedAccount, payType);
                payPresenter.requestPayParams(orderNo, payType);
            }
        } else {
            paying = false;
            loadingBar.setVisibility(View.GONE);
            PayToastUtils.showText(message);
        }
    }

    @Override
    public void onResultFull(boolean status, String response, String message, String pType) {
        if (status) {
            StatisticsUtils.trackPayParams(orderNumber, orderConfig, selectedCoupon,
                    selectedAccount, payType, "successful!");
            StatisticsUtils.trackPayFetchEnd(orderNumber, orderConfig, selectedCoupon,
                    selectedAccount, pType);

            PayLogger.debug(TAG, "onOrderPayStatus:data:" + response);
            switch (pType) {
                case "wx_app":
                    startCoolPayActivity(response, 0);
                    break;
                case "now_wx":
                case "now_ali":
                    startIpaynowPay(response);
                    break;
                case "wx_native":
                    showScanCodeDialog(response);
                    break;
                case "yl_app":
                    // isUnionExternalAvailable reads the payType field, which submitPay set, not
                    // the pType argument.
                    if (isUnionExternalAvailable()) {
                        startCoolPayActivity(response, 2);
                    } else {
                        startUnionPay(response);
                    }
                    break;
                case "ali_app":
                    startCoolPayActivity(response, 1);
                    break;
                default:
                    PayLogger.debug(TAG, "Not found:" + pType);
                    break;
            }
        } else {
            PayToastUtils.showText(message);
            paying = false;
            loadingBar.setVisibility(View.GONE);
            StatisticsUtils.trackPayParams(orderNumber, orderConfig, selectedCoupon,
                    selectedAccount, payType, "获取支付参数失败:" + message);
            onPayFailed();
        }
    }

    @Override
    public void onPayError(String message) {
        dismissLoading();
        PayToastUtils.showText(message);
    }

    @Override
    public void displayLoading(String message) {
        showLoading(message);
    }

    /**
     * Shared failure path: clearing paySuccessBean stops onResume from showing a success screen,
     * then the host, statistics and server are told about orderNumber.
     */
    public final void onPayFailed() {
        paySuccessBean = null; // 支付失败，后续就不要显示成功界面了
        payResultCallback.onPayResult(CPPayResultUtils.ResultCode.RESULT_PAY_ERROR.getReturnCode(), CPPayResultUtils.ResultCode.RESULT_PAY_ERROR.getReturnMsg());

        StatisticsUtils.trackOrderFailed(orderConfig, selectedCoupon, selectedAccount, orderNumber);
        payPresenter.notifyPayFailed(orderNumber);
    }

    /**
     * Puts the screen into its paid state and tells the host. It does not show the success dialog:
     * callers either call showPaySuccessDelayed or leave that to onResume. Only the seven known
     * channel codes set a pay-type label on the bean; any other leaves it unset.
     */
    public final void handlePaySuccess() {
        String payDate = AppInfoUtils.getCurrentDate();
        paying = false;
        loadingBar.setVisibility(View.GONE);
        payButtonLayout.setEnabled(false);
        payButtonText.setText(getString(StringRes.payButtonPaid));
        payResultCallback.onPayResult(CPPayResultUtils.ResultCode.RESULT_PAY_OK.getReturnCode(), "支付成功");
        StatisticsUtils.trackPaySuccess(orderNumber, orderConfig, selectedCoupon, selectedAccount, payType);

        paySuccessBean = new PaySuccessBean();
        // Takes the amount from the on-screen text, which onCalculated keeps in step with the
        // recalculated price.
        paySuccessBean.setPayAmount(payAmountText.getText().toString());
        switch (payType) {
            case "ali_app":
            case "now_ali":
                paySuccessBean.setPayType(getString(StringRes.payTypeAli));
                break;
            case "wx_app":
            case "now_wx":
            case "wx_native":
                paySuccessBean.setPayType(getString(StringRes.payTypeWechat));
                break;
            case "yl_app":
                paySuccessBean.setPayType(getString(StringRes.payTypeUnion));
                break;
        }
        paySuccessBean.setOrderNumber(orderNumber);
        paySuccessBean.setPayDate(payDate);
    }

    public final void showPaySuccessDelayed() {
        displayLoading(getString(StringRes.loadingPayResult));
        // Waits 1200 ms behind the loading dialog, then shows the success dialog unless the
        // fragment is being removed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRemoving()) { // 没有移除
                    dismissLoading(); // 取消加载框
                    showPaySuccessDialog();
                }
            }
        }, 1200); // 延迟1.2秒
    }

    /**
     * Records one view event per element on screen, and only for channel rows left visible by
     * updatePayChannelsView. It also registers click tracking on the close, points, coupon and pay
     * controls.
     */
    public void trackExposure() {
        StatisticsUtils.trackView(getPageName(), "Close");
        StatisticsUtils.trackView(getPageName(), "PayPrice");
        StatisticsUtils.trackView(getPageName(), "OriginalPrice");
        StatisticsUtils.trackView(getPageName(), "Integral");
        StatisticsUtils.trackView(getPageName(), "Coupons");
        if (aliLayout.getVisibility() == View.VISIBLE) {
            StatisticsUtils.trackView(getPageName(), "Ali_pay");
        }
        if (wechatLayout.getVisibility() == View.VISIBLE) {
            StatisticsUtils.trackView(getPageName(), "Wechat_pay");
        }
        if (unionLayout.getVisibility() == View.VISIBLE) {
            StatisticsUtils.trackView(getPageName(), "Union_pay");
        }
        StatisticsUtils.trackView(getPageName(), "Payment_btn");

        registerClickTracking(closeView, "Close", "");
        registerClickTracking(integralLayout, "Integral", "");
        registerClickTracking(couponsLayout, "Coupons", "");
        registerClickTracking(payButtonLayout, "Payment_btn", "");
    }

    public final void showCouponsDialog() {
        List<CouponsBean> list = orderConfig.getCoupons();
        // Passes an empty list when the config has no coupons, so the coupon dialog never receives
        // null.
        couponsDialog = PayCouponsDialog.newInstance(list == null ? new ArrayList<CouponsBean>() : list,
                PaymentMainDialog.this);
        DialogUtils.showDialog(getFragmentManager(), couponsDialog, "PayCouponsDialog");
    }

    public final void showIntegralDialog() {
        // With no points account, the dialog gets a blank account with zero balance and zero
        // usable points instead of null.
        Accounts accounts = integralAccount;
        if (accounts == null) {
            accounts = new Accounts();
            accounts.setAccountType("");
            accounts.setLeftValue(0);
            accounts.setMaxUseValue(0);
        }

        integralDialog = PayIntegralDialog.newInstance(accounts, PaymentMainDialog.this);
        DialogUtils.showDialog(getFragmentManager(), integralDialog, "PayIntegralDialog");
    }

    public final void showScanCodeDialog(String url) {
        // The scan-code dialog reports its outcome through this listener; onPaid also triggers the
        // delayed success dialog, because no activity result follows that path.
        scanCodeDialog = PayScanCodeDialog.newInstance(orderNumber, url, orderConfig.getPayAmount(),
                new PayScanCodeDialog.ScanCodeListener() {
                    @Override
                    public void onPaid() {
                        handlePaySuccess();
                        showPaySuccessDelayed();
                    }

                    @Override
                    public void onFailed() {
                        onPayFailed();
                    }
                });

        DialogUtils.showDialog(getFragmentManager(), scanCodeDialog, "PayScanCodeDialog");
    }

    public final void showAppDownloadDialog() {
        appDownloadDialog = PayAppDownloadDialog.newInstance();
        // submitPay returns with paying still true and the progress bar shown when it opens this
        // dialog; this listener resets both when the dialog closes.
        appDownloadDialog.setDismissListener(new PayAppDownloadDialog.DismissListener() {
            @Override
            public void onDismiss() {
                paying = false;
                loadingBar.setVisibility(View.GONE);
            }
        });
        DialogUtils.showDialog(getFragmentManager(), appDownloadDialog, "PayAppDownloadDialog");
    }

    public final void showPaySuccessDialog() {
        // Closing the success dialog also dismisses this payment screen; it cannot be cancelled,
        // so the user must use its close action.
        successDialog = PaySuccessDialog.newInstance(paySuccessBean, new PaySuccessDialog.PaySuccessCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        successDialog.setCancelable(false);
        DialogUtils.showDialog(getFragmentManager(), successDialog, "PaySuccessDialog");
    }

    public final void updatePayAmount(String payAmount) {
        // Strikes through the original price whenever the pay amount differs from it as a string.
        // For example, amount "10.00" and pay amount "8.00" give a struck-through "10.00", while
        // equal strings clear the strike.
        payButtonText.setText(getString(StringRes.payButtonFormat, payAmount));
        if ((orderConfig != null) && (!payAmount.equals(orderConfig.getAmount()))) {
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            originalPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        originalPriceText.invalidate();
    }

    public final void updateDiscountViews() {
        // An empty or "0.00" points discount shows a hint. It says usable points when the server
        // allows more than zero, points not usable when the user has a balance, and no points
        // otherwise. Any other value, such as "2.00", shows the discount text instead.
        if (TextUtils.isEmpty(calculateResponse.getPointReducePrice()) ||
                calculateResponse.getPointReducePrice().equals("0.00")) {
            int hintId;
            if (calculateResponse.getMaxDeductiblePoints() > 0) {
                hintId = StringRes.integralUsable;
            } else if ((integralAccount != null) && (integralAccount.getLeftValue() > 0)) {
                hintId = StringRes.integralNotUsable;
            } else {
                hintId = StringRes.integralNone;
            }
            integralHintText.setText(getString(hintId));
            showNoIntegralView();
        } else {
            integralPriceText.setText(getString(StringRes.reducePriceFormat, calculateResponse.getPointReducePrice()));
            showIntegralPriceInfo();
        }

        if (selectedCoupon != null) {
            couponNameText.setText(selectedCoupon.getCouponName());
            couponPriceText.setText(getString(StringRes.reducePriceFormat, selectedCoupon.getReducePrice()));
            showCouponInfo();
        } else {
            showNoCouponView();
        }
    }

    public final void updateIntegralView() {
        // Shows the points row as a hint only, never a price, because no points are applied yet.
        // Both "0.00" orders and accounts with a zero max-use value get the not-usable hint. Any
        // exception, for instance a null account type, falls back to the no-points view.
        try {
            if (orderConfig.getBestPolicy() == null) {
                showNoIntegralView();
                return;
            }

            List<Accounts> list = orderConfig.getAccounts();
            if ((list == null) || (list.size() == 0)) {
                showNoIntegralView();
                return;
            }

            for (Accounts accounts : list) {
                if (accounts.getAccountType().equals(PayIntegralDialog.INTEGRAL_ACCOUNT_TYPE)) {
                    integralAccount = accounts;
                    break;
                }
            }

            if ((integralAccount != null) && (integralAccount.getLeftValue() > 0)) {
                integralHintText.setVisibility(View.VISIBLE);
                integralArrow.setVisibility(View.VISIBLE);
                integralPriceText.setVisibility(View.GONE);

                int hintId;
                if (!orderConfig.getPayAmount().equals("0.00")) {
                    if (integralAccount.getMaxUseValue() > 0) {
                        hintId = StringRes.integralUsable;
                    } else {
                        hintId = StringRes.integralNotUsable;
                    }
                } else {
                    hintId = StringRes.integralNotUsable;
                }
                integralHintText.setText(getString(hintId));
            } else {
                showNoIntegralView();
            }
        } catch (Exception e) {
            PayLogger.error(TAG, "setIntegralMoneyView ERROR:", e);
            showNoIntegralView();
        }
    }

    public final void updateCouponsView() {
        // Preselects the coupon whose code equals the first code of the best policy, so it counts
        // in calculate and createOrder. Without a best policy, coupon codes or coupon list, or
        // with no matching code, the row shows no coupon.
        try {
            if (orderConfig.getBestPolicy() == null) {
                showNoCouponView();
                return;
            }

            List<String> couponList = orderConfig.getBestPolicy().getCoupons();
            if ((couponList == null) || (couponList.size() == 0)) {
                showNoCouponView();
                return;
            }

            List<CouponsBean> listBean = orderConfig.getCoupons();
            if (listBean == null) {
                showNoCouponView();
                return;
            }

            boolean result = false;
            String couponCode = couponList.get(0);
            for (CouponsBean bean : listBean) {
                if (bean.getCouponCode().equals(couponCode)) {
                    result = true;
                    selectedCoupon = bean;
                    couponNameText.setText(bean.getCouponName());
                    couponPriceText.setText(getString(StringRes.reducePriceFormat, bean.getReducePrice()));
                    showCouponInfo();
                    break;
                }
            }

            if (!result) {
                showNoCouponView();
            }
        } catch (Exception e) {
            PayLogger.error(TAG, "setCouponsView ERROR:", e);
            showNoCouponView();
        }
    }

    public final void updatePayChannelsView() {
        // A channel counts only if its code appears with show equal to 1; a code that is missing
        // keeps -1 and stays hidden. Only "ali_app", "wx_app" and "yl_app" are read here.
        try {
            int aliState = -1;
            int wxState = -1;
            int ylState = -1;

            List<PayChannels> list = orderConfig.getPayChannels();
            if ((list == null) || (list.size() == 0)) {
                disablePayButton();
                return;
            }

            for (PayChannels ch : list) {
                if (ch.getCode().equals("ali_app")) {
                    aliState = ch.getShow();
                } else if (ch.getCode().equals("wx_app")) {
                    wxState = ch.getShow();
                } else if (ch.getCode().equals("yl_app")) {
                    ylState = ch.getShow();
                }
            }

            boolean aliAvailable = aliState == 1;
            aliLayout.setVisibility(aliAvailable ? View.VISIBLE : View.GONE);
            boolean wechatAvailable = wxState == 1;
            wechatLayout.setVisibility(wechatAvailable ? View.VISIBLE : View.GONE);
            boolean unionAvailable = ylState == 1;
            unionLayout.setVisibility(unionAvailable ? View.VISIBLE : View.GONE);

            if (!wechatAvailable && !aliAvailable && !unionAvailable) { // 没有一个可用的支付渠道
                disablePayButton();
                return;
            }

            // The stored value is the one the check-box listeners write: 0, 1 or 2. If that
            // channel is now hidden, nothing is ticked, and submitPay will show the no-channel
            // toast. With no stored value, the order is wx, then ali, then yl. Ticking a box here
            // fires its listener, which rewrites the stored value and records a click event.
            switch (PayPreferences.getInstance().getInt(PayPreferences.KEY_LAST_PAY_CHANNEL, -1)) {
                case 0:
                    if (wechatAvailable) {
                        wechatCheckBox.setChecked(true);
                    }
                    break;
                case 1:
                    if (aliAvailable) {
                        aliCheckBox.setChecked(true);
                    }
                    break;
                case 2:
                    if (unionAvailable) {
                        unionCheckBox.setChecked(true);
                    }
                    break;
                default:
                    if (wechatAvailable) {
                        wechatCheckBox.setChecked(true);
                    } else if (aliAvailable) {
                        aliCheckBox.setChecked(true);
                    } else if (unionAvailable) {
                        unionCheckBox.setChecked(true);
                    }
                    break;
            }

            enablePayButton();
        } catch (Exception e) {
            PayLogger.error(TAG, "setPayChannelsView ERROR:", e);
            disablePayButton();
        }
    }

    public final void disablePayButton() {
        payEnabledLayout.setVisibility(View.GONE);
        payDisabledText.setVisibility(View.VISIBLE);

        payButtonLayout.setBackgroundResource(DrawableRes.payButtonDisabled);
        payButtonLayout.setEnabled(false);
    }

    public final void enablePayButton() {
        payEnabledLayout.setVisibility(View.VISIBLE);
        payDisabledText.setVisibility(View.GONE);

        payButtonLayout.setBackgroundResource(DrawableRes.payButtonEnabled);
        payButtonLayout.setEnabled(true);
    }

    public final void showNoIntegralView() {
        integralPriceText.setVisibility(View.GONE);
        integralArrow.setVisibility(View.VISIBLE);
        integralHintText.setVisibility(View.VISIBLE);
    }

    public final void showNoCouponView() {
        couponNameText.setVisibility(View.GONE);
        couponPriceText.setVisibility(View.GONE);
        couponArrow.setVisibility(View.VISIBLE);
        noCouponText.setVisibility(View.VISIBLE);
        // Shows the coupon row only when the coupon feature switch is on; this method never hides
        // the row.
        if (FeatureSwitch.isCouponsEnabled()) {
            couponsLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showIntegralPriceInfo() {
        integralHintText.setVisibility(View.GONE);
        integralPriceText.setVisibility(View.VISIBLE);
        integralArrow.setVisibility(View.VISIBLE);
    }

    public final void showCouponInfo() {
        couponNameText.setVisibility(View.VISIBLE);
        couponPriceText.setVisibility(View.VISIBLE);
        couponArrow.setVisibility(View.VISIBLE);
        noCouponText.setVisibility(View.GONE);
    }

    public final void submitPay() {
        // Sets paying before any check; every early return either clears it or opens the download
        // dialog, whose dismiss listener clears it.
        paying = true;
        payType = getSelectedPayType();
        if (TextUtils.isEmpty(payType)) {
            PayToastUtils.showRes(StringRes.noPayChannelSelected);
            paying = false;
            loadingBar.setVisibility(View.GONE);
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);

        // The pay service checks apply only when supportPayNow is 0. A "yl_app" payment without
        // external routing skips the install check, since it uses the in-app union SDK, and so
        // does "wx_native", which uses a scan-code dialog.
        if (orderConfig.getSupportPayNow() == 0) {
            if (!AppInfoUtils.isAppInstalled("com.coolpad.pay") && !isWechatNative()
                    && (!TextUtils.equals(payType, "yl_app") || isUnionExternalAvailable())) { // 没有安装支付服务
                showAppDownloadDialog();
                // If the install flag from an earlier download dialog is still set, that earlier
                // install is counted as failed and the flag is cleared.
                if (PayAppDownloadDialog.installRequested) {
                    StatisticsUtils.sendPayInstallFailEvent("PayAppDownloadPage", "用户取消安装!");
                    PayAppDownloadDialog.installRequested = false;
                }
                return;
            }

            // -1 means the package is not installed; a not-installed package passes the check
            // above only for wx_native or the in-app union SDK, and both version checks below skip
            // -1.
            int code = AppInfoUtils.getVersionCode("com.coolpad.pay");
            PayLogger.debug(TAG, "initCreateOrder:payAppCode:" + code + "");
            // For example, version code 128 opens the download dialog; 129 passes this check but
            // still meets the server's latest version below.
            if (code != -1 && code < 129) { // 版本过低, 弹出提示框更新版本
                showAppDownloadDialog();
                return;
            }

            AppDetailDto dto = AppDetailManager.getInstance().getAppDetail();
            if (dto != null) {
                PayLogger.debug(TAG, "initCreateOrder:services versionCode:" + dto.getVersionCode() + "");
                if ((code != -1) && (code < dto.getVersionCode())) {
                    // 有新的版本,需要更新
                    showAppDownloadDialog();
                    return;
                }
            }

            // Reaching this point with the flag still set means the pay service from the download
            // dialog is now installed and current, so success is recorded once.
            if (PayAppDownloadDialog.installRequested) {
                StatisticsUtils.trackInstallSuccess(getPageName());
                PayAppDownloadDialog.installRequested = false;
            }
        }

        payPresenter.createOrder(orderConfig, selectedAccount, selectedCoupon, payType);
    }

    public final String getSelectedPayType() {
        // Checks run in order and a later tick overwrites an earlier one, so "yl_app" wins over
        // the others; the box listeners normally keep only one ticked anyway. Returns null when
        // nothing is ticked, which submitPay treats as no channel.
        String selectedPayType = null;
        if (orderConfig.getSupportPayNow() == 0) {
            if (wechatCheckBox.isChecked()) {
                selectedPayType = "wx_app";
            }
            if (aliCheckBox.isChecked()) {
                selectedPayType = "ali_app";
            }
        } else {
            if (wechatCheckBox.isChecked()) {
                selectedPayType = "now_wx";
            }
            if (aliCheckBox.isChecked()) {
                selectedPayType = "now_ali";
            }
        }
        if (unionCheckBox.isChecked()) {
            selectedPayType = "yl_app";
        }
        // For example, with supportPayNow 1, the wx box ticked and the checked package missing,
        // "now_wx" becomes "wx_native", and onResultFull shows the scan-code dialog.
        if ((TextUtils.equals(selectedPayType, "wx_app") || TextUtils.equals(selectedPayType, "now_wx"))
                && !AppInfoUtils.isAppInstalled("com.tencent.mm")) { // 微信应用未安装，则显示二维码
            selectedPayType = "wx_native";
        }

        PayLogger.debug(TAG, "getSelectPayChannel:PayType:" + selectedPayType);
        return selectedPayType;
    }

    public final boolean isWechatNative() {
        return TextUtils.equals(payType, "wx_native");
    }

    /**
     * True only for a "yl_app" payment when CoolPayManager reports external union routing; the
     * result then comes back from the pay service activity, not the union SDK.
     */
    public final boolean isUnionExternalAvailable() {
        return (TextUtils.equals(payType, "yl_app") &&
                CoolPayManager.getInstance().hasUnionExternalOpen());
    }

    /**
     * The int payType shadows the field and takes 0, 1 or 2 as chosen in onResultFull. The
     * explicit component starts the pay service activity, and its result returns through
     * onActivityResult with request code 9064. A launch failure only shows a toast, so paying
     * stays true.
     */
    public final void startCoolPayActivity(String payInfo, int payType) {
        try {
            PayLogger.debug(TAG, "[initCoolPayPay][mPayInfo:" + payInfo + "] payType:" + payType);
            Bundle bundle = new Bundle();
            bundle.putString("packageName", AppInfoUtils.getPackageName());
            bundle.putString("mPayInfo", payInfo);
            bundle.putInt("mPayType", payType);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            ComponentName cn = new ComponentName("com.coolpad.pay", "com.coolpad.pay.privatepay.PrivatePayActivity");
            intent.setComponent(cn);

            this.startActivityForResult(intent, 9064);
        } catch (Exception e) {
            PayLogger.error(TAG, "[initCoolPayPay] e:", e);
            PayToastUtils.showText("支付异常:[" + payType + "]:" + e.getMessage());
        }
    }

    public final void startIpaynowPay(String response) {
        try {
            // The plugin is created once per fragment and reused; registering this fragment as
            // receiver routes the outcome to onIpaynowTransResult.
            if (ipaynowPlugin == null) {
                ipaynowPlugin = IpaynowPlugin.getInstance().init(this.getActivity());
                ipaynowPlugin.unCkeckEnvironment();
                ipaynowLoading = ipaynowPlugin.getDefaultLoading();
            }

            ipaynowPlugin.setMiniProgramEnv(0)
                    .setCustomLoading(ipaynowLoading)
                    .setCallResultReceiver(this)
                    .pay(response);
        } catch (Exception e) {
            PayLogger.error(TAG, "[initXZPay] error:", e);
            PayToastUtils.showText("支付异常:" + e.getMessage());
        }
    }

    public final void startUnionPay(String response) {
        PayLogger.debug(TAG, "[startYLPay][mPayInfo:" + response + "] 00");
        try {
            // The union SDK returns its outcome as an activity result with a "pay_result" extra,
            // which onActivityResult handles for request codes other than 9064.
            UPPayAssistEx.startPayByJAR(this.getActivity(), PayActivity.class, null, null, response, AppConstants.UNION_PAY_MODE);
        } catch (Exception e) {
            PayLogger.error(TAG, "[startYLPay]Exception:", e);
            PayToastUtils.showText("银联支付异常:" + e.getMessage());
        }
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        // respCode "00" is success. Everything else is reported as failed, with "02" giving the
        // cancel toast and the rest showing respMsg. The text built below is only logged.
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String errorMsg = responseParams.respMsg;
        if (respCode.equals("00")) {
            handlePaySuccess();
        } else {
            if (respCode.equals("02")) {
                PayToastUtils.showRes(StringRes.payCancelled);
            } else {
                PayToastUtils.showText(getString(StringRes.payFailedFormat, errorMsg));
            }

            StatisticsUtils.trackPayFailed(orderNumber, orderConfig, selectedCoupon,
                    selectedAccount, payType, "[errorCode:" + errorCode + "][errorMsg:" + errorMsg + "]");
            onPayFailed();
        }
        StringBuilder builder = new StringBuilder();
        if (respCode.equals("00")) {
            builder.append("交易状态:成功");
        } else if (respCode.equals("02")) {
            builder.append("交易状态:取消");
        } else if (respCode.equals("01")) {
            builder.append("交易状态:失败").append("\n");
            builder.append("错误码:").append(errorCode);
            builder.append("原因:").append(errorMsg);
        } else if (respCode.equals("03")) {
            builder.append("交易状态:未知").append("\n");
            builder.append("原因:").append(errorMsg);
        } else {
            builder.append("respCode=").append(respCode).append("\n");
            builder.append("respMsg=").append(errorMsg);
        }
        PayLogger.debug(TAG, "[onIpaynowTransResult][" + builder.toString() + "]");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayLogger.debug(TAG, "[requestCode:" + requestCode + "][resultCode:" + resultCode + "]");
        // Request code 9064 comes from startCoolPayActivity. Result code 9065 carries returnCode,
        // where 0 is success. Any other result code for 9064 means the user came back without
        // paying and is handled as a failure. handlePaySuccess here does not show the success
        // dialog; onResume does once paySuccessBean is set.
        if ((9065 == resultCode) && (requestCode == 9064)) {
            int returnCode = data.getIntExtra("returnCode", -1);
            String errorInfo = data.getStringExtra("returnMsg");
            PayLogger.debug(TAG, "[returnCode:" + returnCode + "][returnMsg:" + errorInfo + "]");
            if (returnCode == 0) {
                handlePaySuccess();
            } else {
                PayToastUtils.showText(errorInfo);
                StatisticsUtils.trackPayFailed(orderNumber, orderConfig, selectedCoupon,
                        selectedAccount, payType, errorInfo);
                onPayFailed();
            }
        } else if (requestCode == 9064) { // 未支付就从支付服务返回
            onPayFailed();
        }

        // Any other request code is read as a union SDK result, but only while payType is
        // "yl_app". A "pay_result" of "success", compared ignoring case, completes the payment;
        // any other value, including the empty default, fails it.
        if (requestCode != 9064 && data != null && TextUtils.equals(payType, "yl_app")) {
            String payResult = data.getExtras().getString("pay_result", "");
            if (payResult.equalsIgnoreCase("success")) {
                handlePaySuccess();
            } else {
                StatisticsUtils.trackPayFailed(orderNumber, orderConfig, selectedCoupon,
                        selectedAccount, payType, payResult);
                PayToastUtils.showRes(StringRes.unionPayFailed);
                onPayFailed();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Row taps forward to onClick, which ticks the matching box.
     */
    public final void bindListeners() {
        integralLayout.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);
        payButtonLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        unionLayout.setOnClickListener(this);

        // Each box listener keeps exactly one box ticked. Ticking one saves its code (0, 1 or 2)
        // for updatePayChannelsView and unticks the other two. Untick events then arrive while
        // another box is ticked and change nothing. Unticking the only ticked box ticks it again.
        wechatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    PayPreferences.getInstance().putInt(PayPreferences.KEY_LAST_PAY_CHANNEL, 0);
                    StatisticsUtils.trackClick(getPageName(), "check_Wechat");
                    aliCheckBox.setChecked(false);
                    unionCheckBox.setChecked(false);
                } else if (!aliCheckBox.isChecked() && !unionCheckBox.isChecked()) {
                    wechatCheckBox.setChecked(true);
                }
            }
        });
        aliCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    PayPreferences.getInstance().putInt(PayPreferences.KEY_LAST_PAY_CHANNEL, 1);
                    StatisticsUtils.trackClick(getPageName(), "check_Ali");
                    wechatCheckBox.setChecked(false);
                    unionCheckBox.setChecked(false);
                } else if (!wechatCheckBox.isChecked() && !unionCheckBox.isChecked()) {
                    aliCheckBox.setChecked(true);
                }
            }
        });
        unionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    PayPreferences.getInstance().putInt(PayPreferences.KEY_LAST_PAY_CHANNEL, 2);
                    StatisticsUtils.trackClick(getPageName(), "check_Union");
                    wechatCheckBox.setChecked(false);
                    aliCheckBox.setChecked(false);
                } else if (!wechatCheckBox.isChecked() && !aliCheckBox.isChecked()) {
                    unionCheckBox.setChecked(true);
                }
            }
        });
        // getDialog must already exist here, since bindListeners runs from initViews.
        getDialog().setOnKeyListener(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelPrompt(); // 拦截取消事件
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == CommonIdRes.closeButton) {
            showCancelPrompt();
        } else if (id == PaymentDialogIdRes.payButtonLayout) {
            if (!paying) {
                submitPay();
            } else {
                PayToastUtils.showRes(StringRes.payInProgress);
            }
        } else if (id == PaymentDialogIdRes.integralLayout) {
            showIntegralDialog();
        } else if (id == PaymentDialogIdRes.couponsLayout) {
            showCouponsDialog();
        } else if (id == PaymentDialogIdRes.aliLayout) {
            aliCheckBox.setChecked(true);
        } else if (id == PaymentDialogIdRes.wechatLayout) {
            wechatCheckBox.setChecked(true);
        } else if (id == PaymentDialogIdRes.unionLayout) {
            unionCheckBox.setChecked(true);
        }
    }

    /**
     * Only the positive button closes the payment screen; the negative one just closes the prompt.
     */
    public final void showCancelPrompt() {
        PromptDialogHelper.DialogConfig config = new PromptDialogHelper.DialogConfig();
        config.setTitle(getString(StringRes.cancelPromptTitle));
        config.setMessage(getString(StringRes.cancelPromptMessage));
        config.setNegativeText(getString(StringRes.cancelPromptNegative));
        config.setPositiveText(getString(StringRes.cancelPromptPositive));
        config.setCancelable(true);
        config.setButtonListener(new PromptDialogHelper.DialogButtonListener() {
            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
                StatisticsUtils.trackClick(getPageName(), "Prompt_Cancel");
            }

            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                StatisticsUtils.trackClick(getPageName(), "Prompt_confirm");
                dismiss();
            }
        });

        PromptDialogHelper.getInstance().showDialog(this.getActivity(), config);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (payResultCallback != null) payResultCallback.onDismissed(dismissRequested);
    }

    @Override
    public void onResume() {
        super.onResume();
        PayLogger.debug(TAG, "onResume call：mPaySuccessBean=" + paySuccessBean);
        if (paySuccessBean != null && successDialog == null) {
            showPaySuccessDelayed();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the payment plugin if it was used and detaches the presenter, so its callbacks
        // no longer reach this fragment's views.
        super.onDestroyView();
        if (ipaynowPlugin != null) {
            ipaynowPlugin.onActivityDestroy();
        }
        payPresenter.detach();
    }

    /**
     * Host callback for the pay outcome and for dismissal; onDismissed receives the
     * dismissRequested flag.
     */
    public interface PayResultCallback {
        void onPayResult(int resultCode, String message);

        void onDismissed(boolean cause);
    }
}
