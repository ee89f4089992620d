/*
 * Resolves the view IDs of the ID-card verification layouts once, when the class is first loaded.
 * Each ID comes either from the compiled R class or from a lookup by name through ResIdGetter.
 * AccountConfig.isUserRFile chooses which source is used, so both branches must cover the same
 * names. The values are set only during class initialization, so a later change to the config has
 * no effect on them.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

public class CardVerifyIds {
    public static int closeIconId;
    public static int nameInputId;
    public static int nameClearId;
    public static int cardInputId;
    public static int cardClearId;
    public static int submitButtonId;
    public static int progressId;
    public static int agreementHintId;
    public static int titleId;
    public static int msgId;
    public static final int knowButtonId;

    static {
        if (AccountConfig.getInstance().isUserRFile()) {
            closeIconId = R.id.iv_close;
            nameInputId = R.id.et_input_name;
            nameClearId = R.id.iv_name_clear;
            cardInputId = R.id.et_input_card;
            cardClearId = R.id.iv_card_clear;
            submitButtonId = R.id.btn_summit;
            progressId = R.id.pb_summit_progress;
            agreementHintId = R.id.tv_agreement_hint;
            titleId = R.id.tv_title;
            msgId = R.id.tv_msg;
            knowButtonId = R.id.btn_i_know;
        } else {
            // Each name string must match the R.id name in the other branch. For example,
            // "btn_summit" pairs with R.id.btn_summit, or the two configurations resolve different
            // views.
            closeIconId = ResIdGetter.getInstance().getId("iv_close");
            nameInputId = ResIdGetter.getInstance().getId("et_input_name");
            nameClearId = ResIdGetter.getInstance().getId("iv_name_clear");
            cardInputId = ResIdGetter.getInstance().getId("et_input_card");
            cardClearId = ResIdGetter.getInstance().getId("iv_card_clear");
            submitButtonId = ResIdGetter.getInstance().getId("btn_summit");
            progressId = ResIdGetter.getInstance().getId("pb_summit_progress");
            agreementHintId = ResIdGetter.getInstance().getId("tv_agreement_hint");
            titleId = ResIdGetter.getInstance().getId("tv_title");
            msgId = ResIdGetter.getInstance().getId("tv_msg");
            knowButtonId = ResIdGetter.getInstance().getId("btn_i_know");
        }
    }
}
