/*
 * Resolves 17 layout resource ids in a static initializer that runs once, on first access to any
 * field; whatever AccountConfig.getInstance() reports at that moment fixes the source. When
 * isUserRFile() is true each id is copied from an R field; otherwise each is looked up by its
 * resource name through ResIdGetter. Both branches assign the same 17 fields in the same order,
 * and each name string equals the corresponding R field name.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

public final class LayoutIds {

	/**
	 * The 16 fields up to layoutDialogGameServiceDownload are public and not final, so other code
	 * can overwrite them after the initializer; only layoutActivityBlank cannot change.
	 */
	public static int layoutDialogSmsPwdLogin;
	public static int layoutDialogMenuLoading;
	public static int layoutActivityWebAccountInfo;
	public static int layoutDialogBindIdCard;
	public static int layoutDialogCommon;
	public static int layoutActivityForceOffline;
	public static int layoutActivityWebAgreement;
	public static int layoutActivityWebInfoAuth;
	public static int layoutDialogAuthConfirm;
	public static int layoutDialogLoading;
	public static int layoutDialogNotice;
	public static int layoutViewFloatAssistant;
	public static int layoutViewFloatAssistantMenu;
	public static int layoutViewFloatClose;
	public static int layoutViewFloatCloseHint;
	public static int layoutDialogGameServiceDownload;

	/**
	 * Blank final: the compiler requires every branch to assign it exactly once, so any new branch
	 * must set it too.
	 */
	public final static int layoutActivityBlank;

	static {
		// The test runs once; a later config change leaves the ids from the first resolution in
		// place.
		if (AccountConfig.getInstance().isUserRFile()) {
			// Field names drop the cppassport_ prefix and switch to camel case, e.g.
			// layoutDialogSmsPwdLogin with cppassport_dialog_sms_pwd_login; this pairing keeps the
			// two branches equivalent.
			layoutDialogSmsPwdLogin = R.layout.cppassport_dialog_sms_pwd_login;
			layoutDialogMenuLoading = R.layout.cppassport_dialog_menu_loading;
			layoutActivityWebAccountInfo = R.layout.cppassport_activity_web_account_info;
			layoutDialogBindIdCard = R.layout.cppassport_dialog_bind_id_card;
			layoutDialogCommon = R.layout.cppassport_dialog_common;
			layoutActivityForceOffline = R.layout.cppassport_activity_force_offline;
			layoutActivityWebAgreement = R.layout.cppassport_activity_web_agreement;
			layoutActivityWebInfoAuth = R.layout.cppassport_activity_web_info_auth;
			layoutDialogAuthConfirm = R.layout.cppassport_dialog_auth_confirm;
			layoutDialogLoading = R.layout.cppassport_dialog_loading;
			layoutDialogNotice = R.layout.cppassport_dialog_notice;
			layoutViewFloatAssistant = R.layout.cppassport_view_float_assistant;
			layoutViewFloatAssistantMenu = R.layout.cppassport_view_float_assistant_menu;
			layoutViewFloatClose = R.layout.cppassport_view_float_close;
			layoutViewFloatCloseHint = R.layout.cppassport_view_float_close_hint;
			layoutDialogGameServiceDownload = R.layout.cppassport_dialog_game_service_download;
			layoutActivityBlank = R.layout.cppassport_activity_blank;

		} else {
			// By-name branch: 17 ResIdGetter calls, one per field; a literal that stops matching
			// its R counterpart would make this branch stop tracking the other.
			layoutDialogSmsPwdLogin = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_sms_pwd_login");
			layoutDialogMenuLoading = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_menu_loading");
			layoutActivityWebAccountInfo = ResIdGetter.getInstance().getLayoutId("cppassport_activity_web_account_info");
			layoutDialogBindIdCard = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_bind_id_card");
			layoutDialogCommon = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_common");
			layoutActivityForceOffline = ResIdGetter.getInstance().getLayoutId("cppassport_activity_force_offline");
			layoutActivityWebAgreement = ResIdGetter.getInstance().getLayoutId("cppassport_activity_web_agreement");
			layoutActivityWebInfoAuth = ResIdGetter.getInstance().getLayoutId("cppassport_activity_web_info_auth");
			layoutDialogAuthConfirm = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_auth_confirm");
			layoutDialogLoading = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_loading");
			layoutDialogNotice = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_notice");
			layoutViewFloatAssistant = ResIdGetter.getInstance().getLayoutId("cppassport_view_float_assistant");
			layoutViewFloatAssistantMenu = ResIdGetter.getInstance().getLayoutId("cppassport_view_float_assistant_menu");
			layoutViewFloatClose = ResIdGetter.getInstance().getLayoutId("cppassport_view_float_close");
			layoutViewFloatCloseHint = ResIdGetter.getInstance().getLayoutId("cppassport_view_float_close_hint");
			layoutDialogGameServiceDownload = ResIdGetter.getInstance().getLayoutId("cppassport_dialog_game_service_download");
			layoutActivityBlank = ResIdGetter.getInstance().getLayoutId("cppassport_activity_blank");

		}

	}
}
