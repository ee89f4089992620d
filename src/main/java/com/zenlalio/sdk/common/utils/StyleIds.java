/*
 * Resolves seven style resource ids once, at first use of the class: from R fields when
 * AccountConfig.isUserRFile() is true, else by name through ResIdGetter. Style names keep their
 * CPSdk prefix, so each field is the name with that prefix replaced by style, e.g.
 * styleDialogCommon with CPSdkDialogCommon.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

public final class StyleIds {

	public static int styleDialogCommon;
	public static int styleThemeBlank;
	public static int styleDialogError;
	public static int styleDialogNoAnimation;
	public static int styleDialogAnimation;
	public static int styleDialogAnimationNone;

	/**
	 * The one blank final; both branches must assign it, while the other six remain reassignable.
	 */
	public final static int styleProgressbarHorizontal;

	static {
		if (AccountConfig.getInstance().isUserRFile()) {
			styleDialogCommon = R.style.CPSdkDialogCommon;
			styleThemeBlank = R.style.CPSdkThemeBlank;
			styleDialogError = R.style.CPSdkDialogError;
			styleDialogNoAnimation = R.style.CPSdkDialogNoAnimation;
			styleDialogAnimation = R.style.CPSdkDialogAnimation;
			styleDialogAnimationNone = R.style.CPSdkDialogAnimationNone;
			styleProgressbarHorizontal = R.style.CPSdkProgressbarHorizontal;

		} else {
			// A literal that drifts from its R field name would make this branch differ from the R
			// branch.
			styleDialogCommon = ResIdGetter.getInstance().getStyleId("CPSdkDialogCommon");
			styleThemeBlank = ResIdGetter.getInstance().getStyleId("CPSdkThemeBlank");
			styleDialogError = ResIdGetter.getInstance().getStyleId("CPSdkDialogError");
			styleDialogNoAnimation = ResIdGetter.getInstance().getStyleId("CPSdkDialogNoAnimation");
			styleDialogAnimation = ResIdGetter.getInstance().getStyleId("CPSdkDialogAnimation");
			styleDialogAnimationNone = ResIdGetter.getInstance().getStyleId("CPSdkDialogAnimationNone");
			styleProgressbarHorizontal = ResIdGetter.getInstance().getStyleId("CPSdkProgressbarHorizontal");

		}

	}
}
