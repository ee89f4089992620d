/*
 * Resolves the view ids of the account-info and info-auth web pages and their progress bar once,
 * at class initialization. The ids come from R.id fields or are looked up by name through
 * ResIdGetter, depending on isUserRFile().
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * 网页界面资源Id.
 */
public class WebIds {
    public static int webAccountInfoView;
    public static int webInfoAuthView;
    public static int progressBar;

    static {
        // Later changes to AccountConfig have no effect; the ids keep whatever this branch chose.
        if (AccountConfig.getInstance().isUserRFile()) {
            webAccountInfoView = R.id.webview_account_info;
            webInfoAuthView = R.id.webview_info_auth;
            progressBar = R.id.progress_bar;
        } else {
            webAccountInfoView = ResIdGetter.getInstance().getId("webview_account_info");
            webInfoAuthView = ResIdGetter.getInstance().getId("webview_info_auth");
            progressBar = ResIdGetter.getInstance().getId("progress_bar");
        }
    }
}
