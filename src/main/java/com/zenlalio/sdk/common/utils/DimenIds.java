/*
 * Holds ten dimension resource ids, filled once by the static initializer on first access to any
 * field. The initializer picks a source from AccountConfig.isUserRFile(): R fields when true,
 * otherwise a by-name lookup in ResIdGetter for each resource. The choice holds for as long as the
 * class stays loaded, so a later config change does not refill the fields.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

public class DimenIds {

	/**
	 * Fields are public and, except dimenFloatActivityRadius, not final, so any code can overwrite
	 * them after initialization.
	 */
	public static int dimenNumLine1;
	public static int dimenNumLine05;
	public static int dimenActionbarHeight;
	public static int dimenFloatAssistantSize;
	public static int dimenFloatAssistantPressedSize;
	public static int dimenFloatCloseSize;
	public static int dimenFloatAssistantMenuWidth;
	public static int dimenFloatAssistantMenuHeight;
	public static int dimenFloatAssistantMargin;
	public final static int dimenFloatActivityRadius;

	static {
		if (AccountConfig.getInstance().isUserRFile()) {
			dimenNumLine1 = R.dimen.cppassport_num_line_1;
			// dimenNumLine05 pairs with the name ending num_line_0_5, and the by-name branch uses
			// that same pairing.
			dimenNumLine05 = R.dimen.cppassport_num_line_0_5;
			dimenActionbarHeight = R.dimen.cppassport_actionbar_height;
			dimenFloatAssistantSize = R.dimen.cppassport_float_assistant_size;
			dimenFloatAssistantPressedSize = R.dimen.cppassport_float_assistant_pressed_size;
			dimenFloatCloseSize = R.dimen.cppassport_float_close_size;
			dimenFloatAssistantMenuWidth = R.dimen.cppassport_float_assistant_menu_width;
			dimenFloatAssistantMenuHeight = R.dimen.cppassport_float_assistant_menu_height;
			dimenFloatAssistantMargin = R.dimen.cppassport_float_assistant_margin;
			dimenFloatActivityRadius = R.dimen.cppassport_float_activity_radius;

		} else {
			// Each literal equals the R field name, so renaming a resource means changing both
			// assignments or the branches diverge.
			dimenNumLine1 = ResIdGetter.getInstance().getDimenId("cppassport_num_line_1");
			dimenNumLine05 = ResIdGetter.getInstance().getDimenId("cppassport_num_line_0_5");
			dimenActionbarHeight = ResIdGetter.getInstance().getDimenId("cppassport_actionbar_height");
			dimenFloatAssistantSize = ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_size");
			dimenFloatAssistantPressedSize = ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_pressed_size");
			dimenFloatCloseSize = ResIdGetter.getInstance().getDimenId("cppassport_float_close_size");
			dimenFloatAssistantMenuWidth = ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_menu_width");
			dimenFloatAssistantMenuHeight = ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_menu_height");
			dimenFloatAssistantMargin = ResIdGetter.getInstance().getDimenId("cppassport_float_assistant_margin");
			dimenFloatActivityRadius = ResIdGetter.getInstance().getDimenId("cppassport_float_activity_radius");

		}

	}
}
