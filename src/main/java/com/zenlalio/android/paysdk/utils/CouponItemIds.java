/*
 * Resolves the four view ids of a coupon row by name when the class is first used, looking up only
 * the part of each name after the last dot.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * View ids of one coupon row (cp_pay_coupons_item).
 */
public class CouponItemIds extends ResourceLookup {
    public static int price = getId("R.id.cp_pay_coupon_item_price");
    public static int name = getId("R.id.cp_pay_coupon_item_name");
    public static int expireTime = getId("R.id.cp_pay_coupon_item_expire_time");
    public static int useButton = getId("R.id.cp_pay_coupon_item_use");
}
