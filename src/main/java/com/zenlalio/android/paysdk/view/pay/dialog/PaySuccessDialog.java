/*
 * Shows a full-width dialog anchored at the bottom of the screen, listing the paid amount, pay
 * type, order number and pay time from a PaySuccessBean. newInstance puts the bean into the
 * arguments Bundle under "mPaySuccessBean" and sets the close listener directly on the instance.
 * initVariables reads the bean back and initViews finds the four text views. initData fills those
 * views from the bean, so it needs both of those methods to have run first. Tapping close
 * dismisses the dialog and then calls the listener.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlalio.android.paysdk.utils.LayoutRes;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.utils.ResourceLookup;
import com.zenlalio.android.paysdk.utils.StyleRes;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.PaySuccessBean;

/**
 * 支付成功：金额、支付方式、订单号、支付时间；关闭后结束支付
 */
public class PaySuccessDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "PaySuccessDialog";

    public PaySuccessBean paySuccessBean;
    public PaySuccessCloseListener closeListener;

    public TextView amountText;
    public TextView payTypeText;
    public TextView orderNumberText;
    public TextView payDateText;

    public PaySuccessDialog() {
        super(Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, CoolPaySDKActivity.dialogTheme);
        setAnimationStyle(StyleRes.bottomDialogAnimationStyle);
    }

    public static PaySuccessDialog newInstance(PaySuccessBean bean, PaySuccessCloseListener listener) {
        PaySuccessDialog dialog = new PaySuccessDialog();
        // The listener is kept only in a field and not in the arguments, so a fragment recreated
        // from its arguments has no listener; onClick checks for null for this reason.
        dialog.closeListener = listener;
        Bundle args = new Bundle();
        args.putParcelable("mPaySuccessBean", bean);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initVariables() {
        // getArguments() is null when the dialog was made with the public constructor instead of
        // newInstance, and this line then throws.
        paySuccessBean = getArguments().getParcelable("mPaySuccessBean");
        PayLogger.debug(TAG, "initVariables paySuccessBean:" + paySuccessBean);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.paySuccessDialogLayout;
    }

    @Override
    public String getPageName() {
        return "PaySuccessPage";
    }

    @Override
    public void initViews(View view) {
        bindCloseButton(view, this);
        amountText = view.findViewById(Ids.amount);
        payTypeText = view.findViewById(Ids.payType);
        orderNumberText = view.findViewById(Ids.orderNumber);
        payDateText = view.findViewById(Ids.payDate);
    }

    @Override
    public void initData() {
        // amountText and the other views are set in initViews, so calling this earlier fails with
        // a null reference.
        amountText.setText(paySuccessBean.getPayAmount());
        payTypeText.setText(paySuccessBean.getPayType());
        orderNumberText.setText(paySuccessBean.getOrderNumber());
        payDateText.setText(paySuccessBean.getPayDate());
        registerClickTracking(closeView, "Close", "");
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener acts after the dialog
        // has been told to close.
        dismiss();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public interface PaySuccessCloseListener {
        void onClose();
    }

    /**
     * 支付成功框（cp_pay_pay_success_dialog）的 id
     */
    static class Ids extends ResourceLookup {
        /**
         * These ids are looked up by resource name once, when the Ids class is first used from
         * initViews.
         */
        static int amount = getId("R.id.cp_pay_success_amount");
        static int payType = getId("R.id.cp_pay_success_pay_type");
        static int orderNumber = getId("R.id.cp_pay_success_order_number");
        static int payDate = getId("R.id.cp_pay_success_pay_date");
    }
}
