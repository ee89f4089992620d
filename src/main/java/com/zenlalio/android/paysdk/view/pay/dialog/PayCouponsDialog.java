/*
 * Shows a bottom sheet that lists the order's coupons and reports the user's choice. newInstance
 * puts a copy of the list in the arguments and keeps the listener in a field. initVariables reads
 * the list back, initViews binds the list view and buttons, and initData attaches a CouponsAdapter
 * and sends one exposure event per coupon. Choosing a coupon row or the not-use button goes
 * through select, which dismisses and then reports the coupon or null; the close button only
 * dismisses.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.zenlalio.android.paysdk.utils.CommonIdRes;
import com.zenlalio.android.paysdk.utils.CouponsAdapter;
import com.zenlalio.android.paysdk.utils.LayoutRes;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.utils.ResourceLookup;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StyleRes;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择：点某张券的“使用”选中它，或不使用优惠券
 */
public class PayCouponsDialog extends BaseDialogFragment implements View.OnClickListener,
        CouponsAdapter.OnCouponClickListener {
    private static final String TAG = "PayCouponsDialog";

    /**
     * Read back from the arguments in initVariables. The same list backs the adapter, so
     * onItemClick positions index straight into it.
     */
    public List<CouponsBean> coupons;
    public CouponSelectListener listener;

    public ListView couponsList;
    public View notUseButton;

    public PayCouponsDialog() {
        // Anchored to the bottom edge at full window width, with the shared dialog theme and the
        // bottom dialog animation style.
        super(Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, CoolPaySDKActivity.dialogTheme);
        setAnimationStyle(StyleRes.bottomDialogAnimationStyle);
    }

    public static PayCouponsDialog newInstance(List<CouponsBean> coupons, CouponSelectListener listener) {
        PayCouponsDialog dialog = new PayCouponsDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the given List is copied into one, with
        // each CouponsBean stored as a Parcelable.
        args.putParcelableArrayList("mCoupons", new ArrayList<>(coupons));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initVariables() {
        coupons = getArguments().getParcelableArrayList("mCoupons");
        PayLogger.debug(TAG, "initVariables coupons:" + coupons);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.chooseCouponsDialogLayout;
    }

    @Override
    public String getPageName() {
        return "PayCouponsPage";
    }

    @Override
    public void initViews(View view) {
        bindCloseButton(view, this);
        couponsList = view.findViewById(Ids.couponsList);
        notUseButton = view.findViewById(CommonIdRes.btnCancel);
        notUseButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        CouponsAdapter adapter = new CouponsAdapter(getActivity(), coupons);
        adapter.setListener(this);
        couponsList.setAdapter(adapter);
        // Sends one exposure event per coupon, keyed by coupon code, once when the data is bound.
        for (CouponsBean coupon : coupons) {
            StatisticsUtils.sendPayExposureItemEvent(getPageName(), "Coupon_item", coupon.getCouponCode());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        CouponsBean coupon = coupons.get(position);
        StatisticsUtils.sendPayClickItemEvent(getPageName(), "Coupon_item", coupon.getCouponCode());
        select(coupon);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == CommonIdRes.btnCancel) {
            StatisticsUtils.trackClick(getPageName(), "NotUse_btn");
            select(null);
        } else if (id == CommonIdRes.closeButton) {
            dismiss();
        }
    }

    /**
     * 选中后关闭，null 表示不使用优惠券
     */
    public final void select(CouponsBean coupon) {
        // Dismissing before notifying means the dialog is already closing when the listener
        // reacts. Without a listener, the choice is dropped and the dialog only closes.
        dismiss();
        if (listener != null) {
            listener.onCouponSelected(coupon);
        }
    }

    public interface CouponSelectListener {
        void onCouponSelected(CouponsBean couponsBean);
    }

    /**
     * 优惠券选择框（cp_pay_choose_coupons_dialog）的 id
     */
    static class Ids extends ResourceLookup {
        /**
         * Resolved once, when Ids is first used, from the string passed to ResourceLookup.getId.
         */
        static int couponsList = getId("R.id.cp_pay_coupons_list");
    }
}
