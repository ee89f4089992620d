/*
 * Reports a fixed compile-time flag, so turning coupons off means editing the constant and
 * rebuilding.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * Features of the pay screen that a build can turn off.
 */
public class FeatureSwitch {
    // 优惠券入口
    private static final boolean COUPONS_ENABLED = true;

    public static boolean isCouponsEnabled() {
        return COUPONS_ENABLED;
    }
}
