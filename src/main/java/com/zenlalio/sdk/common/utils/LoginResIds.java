/*
 * Holds the view ids used by the login and auth-confirm layouts in static int fields that other
 * code reads directly. Every id is filled once, in the static initializer, when the class is first
 * used. At that point AccountConfig decides the source: the R constants compiled into the library,
 * or a by-name lookup through ResIdGetter. Both branches assign the same set of fields with the
 * same resource names, so the two sources stay interchangeable.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * Final and never instantiated by its own code; it only exposes the ids resolved at class load.
 */
public final class LoginResIds {
    /**
     * All fields except agreementPolicyId are non-final and could be reassigned later; none of the
     * shown code does so.
     */
    public static int rgLoginTitleContainerId;
    public static int smsLoginTitleId;
    public static int pwdLoginTitleId;
    public static int smsCodeContainerId;
    public static int pwdInputContainerId;
    public static int dialogCloseId;
    public static int telInputId;
    public static int clearTelId;
    public static int smsCodeInputId;
    public static int getSmsCodeId;
    public static int smsProgressId;
    public static int pwdInputId;
    public static int showHidePwdId;

    /**
     * Ids of the underline views beneath the phone, SMS-code and password inputs.
     */
    public static int phoneNumLineId;
    public static int smsCodeLineId;
    public static int pwdLineId;


    public static int loginButtonId;
    public static int loginProgressId;
    public static int userAvatarId;
    public static int authConfirmButtonId;
    public static int userAgreeCheckId;
    /**
     * A blank final, so Java requires it to be assigned exactly once in every branch of the static
     * block below.
     */
    public static final int agreementPolicyId;

    // Ids come from the R file when it is usable, otherwise they are looked up by name
    static {
        // Read only once, at class initialization; changing the flag afterwards does not change
        // ids already resolved.
        if (AccountConfig.getInstance().isUserRFile()) {
            rgLoginTitleContainerId = R.id.rg_game_login_title_container;
            smsLoginTitleId = R.id.rb_game_sms_login_title;
            pwdLoginTitleId = R.id.rb_game_pwd_login_title;
            smsCodeContainerId = R.id.ll_game_sms_code_input_container;
            pwdInputContainerId = R.id.ll_game_pwd_input_container;
            dialogCloseId = R.id.iv_game_dialog_close;
            telInputId = R.id.et_input_tel;
            clearTelId = R.id.iv_clear_tel;
            smsCodeInputId = R.id.et_input_smscode;
            getSmsCodeId = R.id.tv_get_sms_code;
            smsProgressId = R.id.pb_get_sms_progress;
            pwdInputId = R.id.et_input_pwd;
            showHidePwdId = R.id.cb_show_hide_pwd;
            phoneNumLineId = R.id.game_input_phone_num_line;
            smsCodeLineId = R.id.game_input_sms_code_line;
            pwdLineId = R.id.game_input_pwd_line;
            loginButtonId = R.id.btn_game_login;
            loginProgressId = R.id.pb_game_login_progress;
            userAvatarId = R.id.iv_user_avatar;
            authConfirmButtonId = R.id.btn_auth_confirm;
            userAgreeCheckId = R.id.cb_user_agree;
            agreementPolicyId = R.id.tv_agreement_policy;
        } else {
            // Each name matches the R constant name in the other branch. A field added to one
            // branch must be added to the other, or it stays 0 in that mode and
            // agreementPolicyId-style finals would not compile.
            rgLoginTitleContainerId = ResIdGetter.getInstance().getId("rg_game_login_title_container");
            smsLoginTitleId = ResIdGetter.getInstance().getId("rb_game_sms_login_title");
            pwdLoginTitleId = ResIdGetter.getInstance().getId("rb_game_pwd_login_title");
            smsCodeContainerId = ResIdGetter.getInstance().getId("ll_game_sms_code_input_container");
            pwdInputContainerId = ResIdGetter.getInstance().getId("ll_game_pwd_input_container");
            dialogCloseId = ResIdGetter.getInstance().getId("iv_game_dialog_close");
            telInputId = ResIdGetter.getInstance().getId("et_input_tel");
            clearTelId = ResIdGetter.getInstance().getId("iv_clear_tel");
            smsCodeInputId = ResIdGetter.getInstance().getId("et_input_smscode");
            getSmsCodeId = ResIdGetter.getInstance().getId("tv_get_sms_code");
            smsProgressId = ResIdGetter.getInstance().getId("pb_get_sms_progress");
            pwdInputId = ResIdGetter.getInstance().getId("et_input_pwd");
            showHidePwdId = ResIdGetter.getInstance().getId("cb_show_hide_pwd");
            phoneNumLineId = ResIdGetter.getInstance().getId("game_input_phone_num_line");
            smsCodeLineId = ResIdGetter.getInstance().getId("game_input_sms_code_line");
            pwdLineId = ResIdGetter.getInstance().getId("game_input_pwd_line");
            loginButtonId = ResIdGetter.getInstance().getId("btn_game_login");
            loginProgressId = ResIdGetter.getInstance().getId("pb_game_login_progress");
            userAvatarId = ResIdGetter.getInstance().getId("iv_user_avatar");
            authConfirmButtonId = ResIdGetter.getInstance().getId("btn_auth_confirm");
            userAgreeCheckId = ResIdGetter.getInstance().getId("cb_user_agree");
            agreementPolicyId = ResIdGetter.getInstance().getId("tv_agreement_policy");
        }
    }
}
