/*
 * Resolves the three view ids of the notice popup once, when the class is first initialized. They
 * come from R.id fields when AccountConfig's isUserRFile() is true; otherwise ResIdGetter looks
 * each one up by name.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * 公告弹窗资源Id.
 */
public class NoticeIds {
    public static int noticeTitleView;
    public static int noticeContentView;
    public static int noticeCloseButton;

    static {
        // The branch is fixed at class initialization, so AccountConfig must be set up before
        // NoticeIds is first touched.
        if (AccountConfig.getInstance().isUserRFile()) {
            noticeTitleView = R.id.tv_notice_title;
            noticeContentView = R.id.webview_notice_content;
            noticeCloseButton = R.id.btn_notice_close;
        } else {
            noticeTitleView = ResIdGetter.getInstance().getId("tv_notice_title");
            noticeContentView = ResIdGetter.getInstance().getId("webview_notice_content");
            noticeCloseButton = ResIdGetter.getInstance().getId("btn_notice_close");
        }
    }
}
