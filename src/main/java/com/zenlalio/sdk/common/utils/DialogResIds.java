/*
 * Resolves the title, message, ok, cancel and divider view ids for dialogs once, at class
 * initialization. They come from the R class or are looked up by name through ResIdGetter,
 * depending on AccountConfig.isUserRFile().
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * R资源Id.
 */
public class DialogResIds {
    public static int titleId;
    public static int msgId;
    public static int okId;
    public static int cancelId;
    public static final int dividingLineId;

    static {
        if (AccountConfig.getInstance().isUserRFile()) {
            titleId = R.id.tv_title;
            msgId = R.id.tv_msg;
            okId = R.id.tv_ok;
            cancelId = R.id.tv_cancel;
            // dividingLineId is final, so each branch must assign it exactly once.
            dividingLineId = R.id.dividing_line;
        } else {
            titleId = ResIdGetter.getInstance().getId("tv_title");
            msgId = ResIdGetter.getInstance().getId("tv_msg");
            okId = ResIdGetter.getInstance().getId("tv_ok");
            cancelId = ResIdGetter.getInstance().getId("tv_cancel");
            dividingLineId = ResIdGetter.getInstance().getId("dividing_line");
        }
    }
}
