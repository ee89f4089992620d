/*
 * Resolves the view ids for the loading text, switch text and account info text once, when the
 * class is first initialized. When AccountConfig.isUserRFile() is true the ids come from the
 * generated R class; otherwise each is looked up by its resource name through ResIdGetter.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * 资源Id常量类.
 */
public class AccountResIds {

    public static int loadingId;
    public static int switchId;
    public static final int accountInfoId;

    static {
        if (AccountConfig.getInstance().isUserRFile()) {
            loadingId = R.id.tv_loading;
            switchId = R.id.tv_switch;
            accountInfoId = R.id.tv_account_info;
        } else {
            loadingId = ResIdGetter.getInstance().getId("tv_loading");
            switchId = ResIdGetter.getInstance().getId("tv_switch");
            accountInfoId = ResIdGetter.getInstance().getId("tv_account_info");
        }
    }
}
