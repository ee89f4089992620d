/*
 * Resolves five color resource ids once, in the static initializer that runs on the class's first
 * use. If AccountConfig.isUserRFile() is true they come from R fields; otherwise ResIdGetter looks
 * each one up by its name string, which must match the R field name.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

public final class ColorIds {

	public static int colorTransparent;
	public static int colorBlue;
	public static int colorLineItemBg;
	public static int colorTextColorBlack200;

	/**
	 * Blank final, so both branches must assign it exactly once.
	 */
	public final static int colorWhite;

	static {
		if (AccountConfig.getInstance().isUserRFile()) {
			colorTransparent = R.color.cppassport_transparent;
			colorBlue = R.color.cppassport_blue;
			colorLineItemBg = R.color.cppassport_line_item_bg;
			colorTextColorBlack200 = R.color.cppassport_text_color_black_200;
			colorWhite = R.color.cppassport_white;

		} else {
			colorTransparent = ResIdGetter.getInstance().getColorId("cppassport_transparent");
			colorBlue = ResIdGetter.getInstance().getColorId("cppassport_blue");
			colorLineItemBg = ResIdGetter.getInstance().getColorId("cppassport_line_item_bg");
			colorTextColorBlack200 = ResIdGetter.getInstance().getColorId("cppassport_text_color_black_200");
			colorWhite = ResIdGetter.getInstance().getColorId("cppassport_white");

		}

	}
}
