/*
 * Holds the payment dialog's view ids as public static ints, each filled by ResourceLookup.getId.
 * Only the part of each name after the last dot is looked up, so "R.id.cp_pay_pay_amount" resolves
 * the id named cp_pay_pay_amount.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * View ids of the payment dialog (cp_pay_payment_dialog), resolved by name when the class loads.
 */
public class PaymentDialogIdRes extends ResourceLookup {
    public static int payAmount = getId("R.id.cp_pay_pay_amount");
    public static int originalPrice = getId("R.id.cp_pay_original_price");
    public static int integralLayout = getId("R.id.cp_pay_integral_layout");
    public static int integralPrice = getId("R.id.cp_pay_integral_price");
    public static int integralArrow = getId("R.id.cp_pay_integral_arrow");
    public static int integralHint = getId("R.id.cp_pay_integral_hint");
    public static int couponsLayout = getId("R.id.cp_pay_coupons_layout");
    public static int couponName = getId("R.id.cp_pay_coupon_name");
    public static int couponPrice = getId("R.id.cp_pay_coupon_price");
    public static int couponArrow = getId("R.id.cp_pay_coupon_arrow");
    public static int noCoupon = getId("R.id.cp_pay_no_coupon");
    public static int payEnabledLayout = getId("R.id.cp_pay_pay_enabled_layout");
    public static int payDisabledText = getId("R.id.cp_pay_pay_disabled_text");
    /**
     * Each pay channel has a pair of ids, one for its row and one for its check box, sharing a
     * name prefix.
     */
    public static int aliLayout = getId("R.id.cp_pay_ali_layout");
    public static int aliCheckBox = getId("R.id.cp_pay_ali_check");
    public static int wechatLayout = getId("R.id.cp_pay_wechat_layout");
    public static int wechatCheckBox = getId("R.id.cp_pay_wechat_check");
    public static int unionLayout = getId("R.id.cp_pay_union_layout");
    public static int unionCheckBox = getId("R.id.cp_pay_union_check");
    public static int payButtonText = getId("R.id.cp_pay_pay_button_text");
    public static int payButtonLayout = getId("R.id.cp_pay_pay_button_layout");
    public static int loadingBar = getId("R.id.cp_pay_loading_bar");
}
