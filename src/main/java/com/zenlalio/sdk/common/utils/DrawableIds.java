/*
 * Resolves four drawable resource ids once, when the class is first used: from R fields if
 * AccountConfig.isUserRFile() is true, else by name through ResIdGetter.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

public final class DrawableIds {

	public static int drawableIcBackBlack;
	public static int drawableIcFloatAssistant;
	public static int drawableIcFloatAssistantHalfRight;
	/**
	 * The one blank final; each branch must assign it once, unlike the other three, which stay
	 * writable.
	 */
	public final static int drawableIcFloatAssistantHalfLeft;

	static {
		if (AccountConfig.getInstance().isUserRFile()) {
			drawableIcBackBlack = R.drawable.cppassport_ic_back_black;
			drawableIcFloatAssistant = R.drawable.cppassport_ic_float_assistant;
			drawableIcFloatAssistantHalfRight = R.drawable.cppassport_ic_float_assistant_half_right;
			drawableIcFloatAssistantHalfLeft = R.drawable.cppassport_ic_float_assistant_half_left;

		} else {
			// Literals mirror the R field names above in the same order, e.g. drawableIcBackBlack
			// with cppassport_ic_back_black.
			drawableIcBackBlack = ResIdGetter.getInstance().getDrawableId("cppassport_ic_back_black");
			drawableIcFloatAssistant = ResIdGetter.getInstance().getDrawableId("cppassport_ic_float_assistant");
			drawableIcFloatAssistantHalfRight = ResIdGetter.getInstance().getDrawableId("cppassport_ic_float_assistant_half_right");
			drawableIcFloatAssistantHalfLeft = ResIdGetter.getInstance().getDrawableId("cppassport_ic_float_assistant_half_left");

		}

	}
}
