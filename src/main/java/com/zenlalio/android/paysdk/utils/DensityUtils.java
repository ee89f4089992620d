/*
 * Converts dp values to pixels by passing them unchanged to SizeUtils.dp2px.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.utils.SizeUtils;

/**
 * dp转px of the pay SDK, served by the account SizeUtils.
 */
public class DensityUtils {
    public static int dp2px(float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }
}
