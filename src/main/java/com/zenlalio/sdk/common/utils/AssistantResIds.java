/*
 * Resolves, once at class initialization, the view ids used by the assistant float window, its
 * menu items and red dots, the prompt and loading views, and the game activity cover. When
 * AccountConfig.isUserRFile() is true each id is read from the account module's generated R class;
 * otherwise each is looked up at run time through ResIdGetter by the same resource name. Every
 * field must be assigned in both branches, and the final field must be assigned exactly once in
 * each branch or the class will not compile. After initialization the values are plain ints that
 * other code reads directly.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.ResIdGetter;

/**
 * R资源Id.
 */
public class AssistantResIds {
    // 游戏助手图标
    public static int assistantIconId;
    // 账户头像
    public static int accountAvatarId;
    // 账户昵称
    public static int accountNicknameId;
    // 游戏助手红点左侧
    public static int assistantRedDotLeftId;
    // 游戏助手红点右侧
    public static int assistantRedDotRightId;
    // 优惠券红点
    public static int couponRedDotId;
    // 礼包红点
    public static int giftBagRedDotId;
    // 活动红点
    public static int activityRedDotId;
    // 优惠券
    public static int menuCouponId;
    // 礼包
    public static int menuGiftBagId;
    // 活动
    public static int menuActivityId;
    // 账户信息容器
    public static int accountInfoContainerId;
    // 游戏超级活动容器
    public static int gameFirstActivityContainerId;
    // loading
    public static int loadingContainerId;
    // 引导下载容器
    public static int guideDownloadContainerId;
    // prompt
    public static int msgId;
    // prompt
    public static int cancelId;
    // prompt
    public static int okId;
    // loading/upgrade
    public static int progressBarId;
    // loading/upgrade
    public static int loadingDetailId;
    // top activity
    public static int gameActivityCoverId;
    // 剩余时间
    public static final int gameActivityExpireRemarkId;

    static {
        // The config is read only here, during static initialization. A change made after this
        // class is first touched does not affect these ids, so the setting must be in place before
        // then.
        if (AccountConfig.getInstance().isUserRFile()) {
            assistantIconId = R.id.iv_assistant_icon;
            accountAvatarId = R.id.iv_account_avatar;
            accountNicknameId = R.id.tv_account_nickname;
            assistantRedDotLeftId = R.id.v_assistant_red_dot_left;
            assistantRedDotRightId = R.id.v_assistant_red_dot_right;
            couponRedDotId = R.id.v_coupon_red_dot;
            giftBagRedDotId = R.id.v_gift_bag_red_dot;
            activityRedDotId = R.id.v_activity_red_dot;
            menuCouponId = R.id.tv_menu_coupon;
            menuGiftBagId = R.id.tv_menu_gift_bag;
            menuActivityId = R.id.tv_menu_activity;
            accountInfoContainerId = R.id.ll_account_info_container;
            gameFirstActivityContainerId = R.id.rl_game_first_activity_container;
            loadingContainerId = R.id.ll_loading_container;
            guideDownloadContainerId = R.id.ll_guide_download_container;
            // tv_msg, tv_cancel and tv_ok are the same resource names that DialogResIds resolves,
            // so both classes yield equal ids for them.
            msgId = R.id.tv_msg;
            cancelId = R.id.tv_cancel;
            okId = R.id.tv_ok;
            progressBarId = R.id.pb_loading;
            loadingDetailId = R.id.tv_loading_detail;
            gameActivityCoverId = R.id.iv_game_activity_cover;
            gameActivityExpireRemarkId = R.id.tv_game_activity_expire_remark;
        } else {
            // Each string mirrors the R.id field name in the branch above, so a renamed view id
            // must be changed in both places.
            assistantIconId = ResIdGetter.getInstance().getId("iv_assistant_icon");
            accountAvatarId = ResIdGetter.getInstance().getId("iv_account_avatar");
            accountNicknameId = ResIdGetter.getInstance().getId("tv_account_nickname");
            assistantRedDotLeftId = ResIdGetter.getInstance().getId("v_assistant_red_dot_left");
            assistantRedDotRightId = ResIdGetter.getInstance().getId("v_assistant_red_dot_right");
            couponRedDotId = ResIdGetter.getInstance().getId("v_coupon_red_dot");
            giftBagRedDotId = ResIdGetter.getInstance().getId("v_gift_bag_red_dot");
            activityRedDotId = ResIdGetter.getInstance().getId("v_activity_red_dot");
            menuCouponId = ResIdGetter.getInstance().getId("tv_menu_coupon");
            menuGiftBagId = ResIdGetter.getInstance().getId("tv_menu_gift_bag");
            menuActivityId = ResIdGetter.getInstance().getId("tv_menu_activity");
            accountInfoContainerId = ResIdGetter.getInstance().getId("ll_account_info_container");
            gameFirstActivityContainerId = ResIdGetter.getInstance().getId("rl_game_first_activity_container");
            loadingContainerId = ResIdGetter.getInstance().getId("ll_loading_container");
            guideDownloadContainerId = ResIdGetter.getInstance().getId("ll_guide_download_container");
            msgId = ResIdGetter.getInstance().getId("tv_msg");
            cancelId = ResIdGetter.getInstance().getId("tv_cancel");
            okId = ResIdGetter.getInstance().getId("tv_ok");
            progressBarId = ResIdGetter.getInstance().getId("pb_loading");
            loadingDetailId = ResIdGetter.getInstance().getId("tv_loading_detail");
            gameActivityCoverId = ResIdGetter.getInstance().getId("iv_game_activity_cover");
            gameActivityExpireRemarkId = ResIdGetter.getInstance().getId("tv_game_activity_expire_remark");
        }
    }
}
