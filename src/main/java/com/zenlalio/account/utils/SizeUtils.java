/*
 * Converts dp to whole pixels by display density, rounding half up: 10 dp at density 2.625 is
 * 26.25, plus 0.5 gives 26.75, which is cut to 26.
 */
package com.zenlalio.account.utils;

/**
 * 尺寸转换
 */
public class SizeUtils {

    /**
     * dp转px
     */
    public static int dp2px(float dpValue) {
        final float scale = UIUtils.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
