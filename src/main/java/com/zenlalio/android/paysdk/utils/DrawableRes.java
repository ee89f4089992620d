/*
 * Resolves drawable resource ids by name once, when the class is first initialized. Only the
 * enabled and disabled pay-button ids are kept in static fields; the result of every other lookup
 * in the block is discarded.
 */
package com.zenlalio.android.paysdk.utils;

public class DrawableRes extends ResourceLookup {
    /**
     * Assigned by the static block, which Java runs before any outside read of this field
     * completes, so callers never see the value before the lookup.
     */
    public static int payButtonEnabled;
    public static int payButtonDisabled;

    static {
        getDrawableId("R.drawable.cp_pay_ic_base_back_gray_right");
        getDrawableId("R.drawable.cp_pay_ic_close_dialog_svg");
        getDrawableId("R.drawable.cp_pay_ic_pay_alipay_svg");
        getDrawableId("R.drawable.cp_pay_ic_pay_no_select_svg");
        getDrawableId("R.drawable.cp_pay_ic_pay_select_blue_svg");
        getDrawableId("R.drawable.cp_pay_ic_pay_success_svg");
        getDrawableId("R.drawable.cp_pay_ic_pay_wechat_svg");
        getDrawableId("R.drawable.cp_pay_ic_pay_yinlian_svg");
        getDrawableId("R.drawable.cp_pay_pb_rotate_blue_bg");
        getDrawableId("R.drawable.cp_pay_pb_rotate_white_bg");
        getDrawableId("R.drawable.cp_pay_selector_pay_check");
        payButtonEnabled = getDrawableId("R.drawable.cp_pay_shape_button_blue");
        payButtonDisabled = getDrawableId("R.drawable.cp_pay_shape_button_gray");
        getDrawableId("R.drawable.cp_pay_shape_coupons_bg_red");
        getDrawableId("R.drawable.cp_pay_shape_input_blue");
        getDrawableId("R.drawable.cp_pay_shape_integral_bg_blue");
        getDrawableId("R.drawable.cp_pay_shape_item_bg_blue");
        getDrawableId("R.drawable.cp_pay_shape_item_use_bg_blue");
        getDrawableId("R.drawable.cp_pay_shape_prompt_white_bg");
        getDrawableId("R.drawable.cp_pay_shape_qrcode_bg_gray");
        getDrawableId("R.drawable.cp_pay_shape_radius_dialog_bg_white");
        getDrawableId("R.drawable.cp_pay_shape_radius_white_bg");
    }


}
