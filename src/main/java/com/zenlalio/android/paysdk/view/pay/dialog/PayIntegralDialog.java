/*
 * Shows a bottom sheet for the order's point account, with the balance and the most this order can
 * use, and reports either that maximum or no use. newInstance puts the Accounts in the arguments
 * and keeps the listener in a field. initVariables reads it back, initViews binds the texts and
 * buttons, and initData fills the texts and sets whether use is enabled. Every choice goes through
 * select, which dismisses before reporting; the close button dismisses without reporting anything.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlalio.android.paysdk.utils.CommonIdRes;
import com.zenlalio.android.paysdk.utils.LayoutRes;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.utils.ResourceLookup;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StyleRes;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.SelectAccount;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.Accounts;

/**
 * 积分抵扣选择：使用本单最多可用的积分，或不使用
 */
public class PayIntegralDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "PayIntegralDialog";
    /**
     * 订单配置 accounts 中积分账户的类型
     */
    public static final String INTEGRAL_ACCOUNT_TYPE = "POINT";

    public Accounts account;
    public AccountSelectListener listener;

    public TextView leftValueText;
    public TextView maxUseText;
    public TextView useButton;
    public TextView notUseButton;

    public PayIntegralDialog() {
        super(Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, CoolPaySDKActivity.dialogTheme);
        setAnimationStyle(StyleRes.bottomDialogAnimationStyle);
    }

    public static PayIntegralDialog newInstance(Accounts accounts, AccountSelectListener listener) {
        PayIntegralDialog dialog = new PayIntegralDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putParcelable("mAccounts", accounts);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initVariables() {
        // initData and onClick use this without a null check, so the arguments must hold an
        // Accounts under this key.
        account = getArguments().getParcelable("mAccounts");
        PayLogger.debug(TAG, "initVariables account:" + account);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.chooseIntegralDialogLayout;
    }

    @Override
    public String getPageName() {
        return "PayIntegralPage";
    }

    @Override
    public void initViews(View view) {
        // bindCloseButton sends the close button to this onClick, which is why onClick checks
        // closeButton alongside the two choice buttons.
        bindCloseButton(view, this);
        leftValueText = view.findViewById(Ids.leftValue);
        maxUseText = view.findViewById(Ids.maxUse);
        useButton = view.findViewById(CommonIdRes.btnConfirm);
        useButton.setOnClickListener(this);
        notUseButton = view.findViewById(CommonIdRes.btnCancel);
        notUseButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getString fills each format resource with the int as its single argument, for example
        // the balance in the first text and the usable maximum in the second.
        leftValueText.setText(getString(Ids.leftValueFormat, account.getLeftValue()));
        maxUseText.setText(getString(Ids.maxUseFormat, account.getMaxUseValue()));
        // 本单没有可用积分时不能选择使用
        useButton.setEnabled(account.getMaxUseValue() > 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Use always submits the full maxUseValue with the account's type; no partial amount is
        // possible. The statistics event carries the maximum and the balance as strings.
        if (id == CommonIdRes.btnConfirm) {
            StatisticsUtils.sendPayIntegralUseClickEvent(getPageName(), "Use_btn",
                    String.valueOf(account.getMaxUseValue()), String.valueOf(account.getLeftValue()));
            select(new SelectAccount(account.getAccountType(), account.getMaxUseValue()));
        } else if (id == CommonIdRes.btnCancel) {
            StatisticsUtils.trackClick(getPageName(), "NotUse_btn");
            select(null);
        } else if (id == CommonIdRes.closeButton) {
            dismiss();
        }
    }

    /**
     * 选中后关闭，null 表示不使用积分
     */
    public final void select(SelectAccount selectAccount) {
        // Dismissing comes first so the dialog is closing when the listener reacts. Without a
        // listener, the choice is dropped and the dialog only closes.
        dismiss();
        if (listener != null) {
            listener.onAccountSelected(selectAccount);
        }
    }

    public interface AccountSelectListener {
        void onAccountSelected(SelectAccount accounts);
    }

    /**
     * 积分选择框（cp_pay_choose_integral_dialog）的 id 和文字
     */
    static class Ids extends ResourceLookup {
        /**
         * These four values are resolved once, when Ids is first used, from the strings given to
         * ResourceLookup.
         */
        static int leftValue = getId("R.id.cp_pay_integral_left_value");
        static int maxUse = getId("R.id.cp_pay_integral_max_use");
        static int leftValueFormat = getStringId("R.string.cp_pay_integral_left_value_format");
        static int maxUseFormat = getStringId("R.string.cp_pay_integral_max_use_format");
    }
}
