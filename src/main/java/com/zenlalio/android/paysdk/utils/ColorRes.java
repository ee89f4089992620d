/*
 * Resolves color resource ids by name when the class is first initialized. Only the white and
 * transparent ids are kept in static fields; the other lookups run, but their results are
 * discarded.
 */
package com.zenlalio.android.paysdk.utils;

public class ColorRes extends ResourceLookup {
    /**
     * Field initializers and the static block run in textual order, so this lookup happens before
     * any call in the block.
     */
    public static int whiteColor = getColorId("R.color.cp_pay_white");
    public static int transparentColor;

    static {
        getColorId("R.color.cp_pay_black");
        getColorId("R.color.cp_pay_opacity_black_99");
        getColorId("R.color.cp_pay_opacity_black_80");
        getColorId("R.color.cp_pay_blue");
        getColorId("R.color.cp_pay_red");
        getColorId("R.color.cp_pay_line_bg");
        getColorId("R.color.cp_pay_line_two_bg");
        getColorId("R.color.cp_pay_color_transparent");
        getColorId("R.color.cp_pay_toolbar_text_color");
        transparentColor = getColorId("R.color.cp_pay_transparent");
        getColorId("R.color.cp_pay_color_D8D8D8");
        getColorId("R.color.cp_pay_color_333333");
        getColorId("R.color.cp_pay_color_666666");
        getColorId("R.color.cp_pay_color_999999");
        getColorId("R.color.cp_pay_color_FF2A2A");
        getColorId("R.color.cp_pay_color_C3E0FF");
        getColorId("R.color.cp_pay_color_F4F9FF");
        getColorId("R.color.cp_pay_color_F6F6F6");
        getColorId("R.color.cp_pay_color_CCCCCC");
    }

}
