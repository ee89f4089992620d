/*
 * Resolves 42 string resource ids once, in a static initializer that runs when any field is first
 * read, for example when ParamValidator builds an error message. AccountConfig.isUserRFile() picks
 * the source: R fields when true, otherwise a by-name lookup through ResIdGetter for each
 * resource. Both branches assign every field in the same order, and each literal matches its R
 * field name, so the two branches stay paired. Callers turn an id into text elsewhere, as
 * ParamValidator does with UIUtils.getString.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

public final class StringIds {

	/**
	 * All fields but stringFloatNeedInstallService are non-final and public, so any code can
	 * reassign them after initialization.
	 */
	public static int stringNetworkUnavailable;
	public static int stringServiceResponseBodyEmpty;
	public static int stringServiceDataParseAbnormal;
	public static int stringCallApiFrequent;
	public static int stringAgreementPolicyNotCheck;
	public static int stringAccountPageCodeLogin;
	public static int stringLoginLoading;
	public static int stringLoginSuccess;
	public static int stringLoginAgree;
	public static int stringAgreement;
	public static int stringPolicy;
	public static int stringBindCardNoticeStart;
	public static int stringBindCardNoticePolicy;
	public static int stringBindCardNoticeEnd;
	public static int stringMemberPolicy;
	/**
	 * The ten fields from here to stringRealIdNumError are ParamValidator's failure messages, a
	 * pair per checked input: the first for null or empty input, the second for a failed format or
	 * length rule.
	 */
	public static int stringPhoneNumberNotNull;
	public static int stringPhoneNumberError;
	/**
	 * checkSmsCode shows the first for null or empty codes and the second for codes shorter than 3
	 * characters, e.g. "12".
	 */
	public static int stringSmsCodeNumberNotNull;
	public static int stringSmsCodeNumberError;
	/**
	 * checkPassword shows the first for null or empty input and the second for fewer than 6
	 * characters, e.g. "12345".
	 */
	public static int stringPwdNotNull;
	public static int stringPwdError;
	public static int stringRealNameNotNull;
	/**
	 * checkRealName shows this for a one-character name; the 2 in the field name matches that
	 * length limit, so change both together.
	 */
	public static int stringRealNameNotLessThen2;
	/**
	 * checkIdCard shows the first for empty input and the second when RegexUtils.isIDCard18
	 * rejects it.
	 */
	public static int stringRealIdNumNotNull;
	public static int stringRealIdNumError;
	public static int stringAccountPageGetSmsCode;
	public static int stringLoginMd5Error;
	public static int stringMsgUserCancel;
	public static int stringMsgSuccess;
	public static int stringBindCardCancelBindOrNot;
	public static int stringBindCardBindSuccess;
	public static int stringBindCardSummit;
	public static int stringDialogTips;
	public static int stringDialogOk;
	public static int stringDialogSure;
	public static int stringDialogDownload;
	public static int stringDialogInstall;
	public static int stringDialogCancel;
	public static int stringUseAccountLogin;
	public static int stringFloatActivityEndInDays;
	public static int stringFloatNeedDownloadLatestService;
	/**
	 * The only final field; a blank final must be assigned exactly once on every path through the
	 * initializer, so both branches set it.
	 */
	public final static int stringFloatNeedInstallService;

	static {
		// Checked once per class load; the fields keep whichever source won, even if the config
		// later changes.
		if (AccountConfig.getInstance().isUserRFile()) {
			// Mapping rule: drop the string prefix, convert to snake case and add cppassport_,
			// e.g. stringLoginMd5Error with cppassport_login_md5_error; the else branch uses the
			// same names as literals.
			stringNetworkUnavailable = R.string.cppassport_network_unavailable;
			// Unlike the else branch, this one only reads fields and performs no name lookup.
			stringServiceResponseBodyEmpty = R.string.cppassport_service_response_body_empty;
			stringServiceDataParseAbnormal = R.string.cppassport_service_data_parse_abnormal;
			stringCallApiFrequent = R.string.cppassport_call_api_frequent;
			stringAgreementPolicyNotCheck = R.string.cppassport_agreement_policy_not_check;
			stringAccountPageCodeLogin = R.string.cppassport_account_page_code_login;
			stringLoginLoading = R.string.cppassport_login_loading;
			stringLoginSuccess = R.string.cppassport_login_success;
			stringLoginAgree = R.string.cppassport_login_agree;
			stringAgreement = R.string.cppassport_agreement;
			stringPolicy = R.string.cppassport_policy;
			stringBindCardNoticeStart = R.string.cppassport_bind_card_notice_start;
			stringBindCardNoticePolicy = R.string.cppassport_bind_card_notice_policy;
			stringBindCardNoticeEnd = R.string.cppassport_bind_card_notice_end;
			stringMemberPolicy = R.string.cppassport_member_policy;
			stringPhoneNumberNotNull = R.string.cppassport_phone_number_not_null;
			stringPhoneNumberError = R.string.cppassport_phone_number_error;
			stringSmsCodeNumberNotNull = R.string.cppassport_sms_code_number_not_null;
			stringSmsCodeNumberError = R.string.cppassport_sms_code_number_error;
			stringPwdNotNull = R.string.cppassport_pwd_not_null;
			stringPwdError = R.string.cppassport_pwd_error;
			stringRealNameNotNull = R.string.cppassport_real_name_not_null;
			stringRealNameNotLessThen2 = R.string.cppassport_real_name_not_less_then_2;
			stringRealIdNumNotNull = R.string.cppassport_real_id_num_not_null;
			stringRealIdNumError = R.string.cppassport_real_id_num_error;
			stringAccountPageGetSmsCode = R.string.cppassport_account_page_get_sms_code;
			stringLoginMd5Error = R.string.cppassport_login_md5_error;
			stringMsgUserCancel = R.string.cppassport_msg_user_cancel;
			stringMsgSuccess = R.string.cppassport_msg_success;
			stringBindCardCancelBindOrNot = R.string.cppassport_bind_card_cancel_bind_or_not;
			stringBindCardBindSuccess = R.string.cppassport_bind_card_bind_success;
			stringBindCardSummit = R.string.cppassport_bind_card_summit;
			stringDialogTips = R.string.cppassport_dialog_tips;
			stringDialogOk = R.string.cppassport_dialog_ok;
			stringDialogSure = R.string.cppassport_dialog_sure;
			stringDialogDownload = R.string.cppassport_dialog_download;
			stringDialogInstall = R.string.cppassport_dialog_install;
			stringDialogCancel = R.string.cppassport_dialog_cancel;
			stringUseAccountLogin = R.string.cppassport_use_account_login;
			stringFloatActivityEndInDays = R.string.cppassport_float_activity_end_in_days;
			stringFloatNeedDownloadLatestService = R.string.cppassport_float_need_download_latest_service;
			// Last of 42 assignments in this branch; each field appears once per branch.
			stringFloatNeedInstallService = R.string.cppassport_float_need_install_service;

		} else {
			// Fallback: 42 separate ResIdGetter lookups, one per field, each keyed by the literal
			// name instead of an R field.
			stringNetworkUnavailable = ResIdGetter.getInstance().getStringId("cppassport_network_unavailable");
			stringServiceResponseBodyEmpty = ResIdGetter.getInstance().getStringId("cppassport_service_response_body_empty");
			stringServiceDataParseAbnormal = ResIdGetter.getInstance().getStringId("cppassport_service_data_parse_abnormal");
			stringCallApiFrequent = ResIdGetter.getInstance().getStringId("cppassport_call_api_frequent");
			stringAgreementPolicyNotCheck = ResIdGetter.getInstance().getStringId("cppassport_agreement_policy_not_check");
			stringAccountPageCodeLogin = ResIdGetter.getInstance().getStringId("cppassport_account_page_code_login");
			stringLoginLoading = ResIdGetter.getInstance().getStringId("cppassport_login_loading");
			stringLoginSuccess = ResIdGetter.getInstance().getStringId("cppassport_login_success");
			stringLoginAgree = ResIdGetter.getInstance().getStringId("cppassport_login_agree");
			stringAgreement = ResIdGetter.getInstance().getStringId("cppassport_agreement");
			stringPolicy = ResIdGetter.getInstance().getStringId("cppassport_policy");
			stringBindCardNoticeStart = ResIdGetter.getInstance().getStringId("cppassport_bind_card_notice_start");
			stringBindCardNoticePolicy = ResIdGetter.getInstance().getStringId("cppassport_bind_card_notice_policy");
			stringBindCardNoticeEnd = ResIdGetter.getInstance().getStringId("cppassport_bind_card_notice_end");
			stringMemberPolicy = ResIdGetter.getInstance().getStringId("cppassport_member_policy");
			// The validation messages again, by name; each literal here must stay equal to the R
			// field name used in the first branch.
			stringPhoneNumberNotNull = ResIdGetter.getInstance().getStringId("cppassport_phone_number_not_null");
			stringPhoneNumberError = ResIdGetter.getInstance().getStringId("cppassport_phone_number_error");
			stringSmsCodeNumberNotNull = ResIdGetter.getInstance().getStringId("cppassport_sms_code_number_not_null");
			stringSmsCodeNumberError = ResIdGetter.getInstance().getStringId("cppassport_sms_code_number_error");
			stringPwdNotNull = ResIdGetter.getInstance().getStringId("cppassport_pwd_not_null");
			stringPwdError = ResIdGetter.getInstance().getStringId("cppassport_pwd_error");
			stringRealNameNotNull = ResIdGetter.getInstance().getStringId("cppassport_real_name_not_null");
			stringRealNameNotLessThen2 = ResIdGetter.getInstance().getStringId("cppassport_real_name_not_less_then_2");
			stringRealIdNumNotNull = ResIdGetter.getInstance().getStringId("cppassport_real_id_num_not_null");
			stringRealIdNumError = ResIdGetter.getInstance().getStringId("cppassport_real_id_num_error");
			stringAccountPageGetSmsCode = ResIdGetter.getInstance().getStringId("cppassport_account_page_get_sms_code");
			stringLoginMd5Error = ResIdGetter.getInstance().getStringId("cppassport_login_md5_error");
			stringMsgUserCancel = ResIdGetter.getInstance().getStringId("cppassport_msg_user_cancel");
			stringMsgSuccess = ResIdGetter.getInstance().getStringId("cppassport_msg_success");
			stringBindCardCancelBindOrNot = ResIdGetter.getInstance().getStringId("cppassport_bind_card_cancel_bind_or_not");
			stringBindCardBindSuccess = ResIdGetter.getInstance().getStringId("cppassport_bind_card_bind_success");
			stringBindCardSummit = ResIdGetter.getInstance().getStringId("cppassport_bind_card_summit");
			stringDialogTips = ResIdGetter.getInstance().getStringId("cppassport_dialog_tips");
			stringDialogOk = ResIdGetter.getInstance().getStringId("cppassport_dialog_ok");
			stringDialogSure = ResIdGetter.getInstance().getStringId("cppassport_dialog_sure");
			stringDialogDownload = ResIdGetter.getInstance().getStringId("cppassport_dialog_download");
			stringDialogInstall = ResIdGetter.getInstance().getStringId("cppassport_dialog_install");
			stringDialogCancel = ResIdGetter.getInstance().getStringId("cppassport_dialog_cancel");
			stringUseAccountLogin = ResIdGetter.getInstance().getStringId("cppassport_use_account_login");
			stringFloatActivityEndInDays = ResIdGetter.getInstance().getStringId("cppassport_float_activity_end_in_days");
			stringFloatNeedDownloadLatestService = ResIdGetter.getInstance().getStringId("cppassport_float_need_download_latest_service");
			stringFloatNeedInstallService = ResIdGetter.getInstance().getStringId("cppassport_float_need_install_service");

		}

	}
}
