/*
 * Resolves, once at class load, the view IDs of the privacy-agreement layout and its embedded web
 * view. They come from the R class or from a lookup by name through ResIdGetter, depending on
 * AccountConfig.isUserRFile.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

public final class PrivacyAgreementIds {

    public static int llPrivacyContainerId;
    public static int cbUserAgreeId;
    public static int agreementPolicyId;
    public static int webViewContainerId;
    public static int webViewId;
    public static final int progressBarId;

    static {
        if (AccountConfig.getInstance().isUserRFile()) {
            llPrivacyContainerId = R.id.ll_privacy_agreement_container;
            cbUserAgreeId = R.id.cb_user_agree;
            agreementPolicyId = R.id.tv_agreement_policy;
            webViewContainerId = R.id.fl_web_view_container;
            webViewId = R.id.webview;
            progressBarId = R.id.progress_bar;
        } else {
            // Each name must match the R.id name in the branch above, for example "webview" for
            // R.id.webview, so both configurations find the same views.
            llPrivacyContainerId = ResIdGetter.getInstance().getId("ll_privacy_agreement_container");
            cbUserAgreeId = ResIdGetter.getInstance().getId("cb_user_agree");
            agreementPolicyId = ResIdGetter.getInstance().getId("tv_agreement_policy");
            webViewContainerId = ResIdGetter.getInstance().getId("fl_web_view_container");
            webViewId = ResIdGetter.getInstance().getId("webview");
            progressBarId = ResIdGetter.getInstance().getId("progress_bar");
        }
    }
}
