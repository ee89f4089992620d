/*
 * Manages a floating assistant ball, its pop-up menu, and a close target with a hint strip, each
 * added as a separate window to the host activity's WindowManager. The host supplies layout params
 * for the ball and the close target. The controller derives the menu's params from the ball's and
 * the hint's from the close target's, so moving either one keeps its companion window aligned.
 * Touches on the ball are forwarded to an AssistantActionListener and drive a 3-second timer that
 * shrinks the ball to a translucent half icon while the menu is hidden. Red dots on the ball and
 * the menu mirror whether the shared cache holds coupons, gift bags or activities. Views are
 * inflated lazily by the add methods, which must run before the close-view setters and menu
 * toggling that dereference those views.
 */
package com.zenlalio.account.view.assistant.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.account.utils.ViewClipUtils;
import com.zenlalio.sdk.common.utils.AssistantResIds;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.DimenIds;
import com.zenlalio.sdk.common.utils.DrawableIds;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.statistics.StatisticsStrategy;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one set of views per instance. View references are nulled on removal, so the next add
 * inflates fresh views, while mAssistantState and mHalfIconPosition survive across remove and add.
 */
public class FloatViewController {

    private static final String TAG = "FloatViewController";

    /**
     * Idle time in milliseconds, after a touch ends or the ball is added, before mHideHalfRunnable
     * switches the ball to its half icon.
     */
    private static final long DELAY_MILLIS = 3000;
    private final WindowManager mWindowManager;
    private final Activity mActivity;
    private final Handler mMainHandler;
    /**
     * Pixel sizes are read once here and feed the menu and hint placement arithmetic in the
     * layout-param helpers.
     */
    private final int mCloseSize;
    private final int mAssistantSize;
    private final int mAssistantMenuWidth;
    private final int mAssistantMenuHeight;
    private final int mAssistantMargin;
    // 0: whole icon shown, 1: half icon shown
    private int mAssistantState = 0;
    // 0: assistant on the left side, 1: assistant on the right side
    private int mHalfIconPosition = 0;

    /**
     * Posted through mMainHandler by addHideHalfRunnable and cancelled by removeHideHalfRunnable;
     * because it is a single instance, removeCallbacks drops every pending post of it.
     */
    private final Runnable mHideHalfRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "mHideHalfRunnable: run");
            // If the ball view has already been cleared, updateAssistantIcon returns early, so a
            // late run does nothing.
            updateAssistantIcon(true);
        }
    };

    private AssistantActionListener mAssistantListener;
    /**
     * Wall-clock time the menu was last opened, set in updateAssistantMenuViewVisibility and reset
     * to 0 after each exposure check.
     */
    private long mMenuStartShowTime;

    private View mFloatCloseView;
    private View mFloatCloseHintView;
    private View mFloatAssistantView;
    private View mFloatAssistantMenuView;
    private View mVAssistantRedDotLeft;
    private View mVAssistantRedDotRight;
    private View mVCouponRedDot;
    private View mVGiftBagRedDot;
    private View mVActivityRedDot;
    private TextView mTvAccountNickname;
    private ImageView mIvAccountAvatar;
    private ImageView mIvGameActivityCover;
    private TextView mTvGameActivityExpireRemark;
    /**
     * Reused params for the hint window, rebuilt from the close params on each add or update and
     * nulled on removal.
     */
    private WindowManager.LayoutParams mCloseHintWl;
    /**
     * Reused params for the menu window, derived from the ball's params; addAssistantView creates
     * them, and removeAssistantView nulls them.
     */
    private WindowManager.LayoutParams mAssistantMenuWl;
    /**
     * Last raw screen coordinates seen by the ball's touch listener, seeded on ACTION_DOWN and
     * advanced by checkActionMove.
     */
    private int mX = 0, mY = 0;

    public FloatViewController(@NotNull Activity activity) {

        this.mActivity = activity;
        this.mWindowManager = mActivity.getWindowManager();

        this.mCloseSize = UIUtils.getResources().getDimensionPixelSize(DimenIds.dimenFloatCloseSize);
        this.mAssistantSize = UIUtils.getResources().getDimensionPixelSize(DimenIds.dimenFloatAssistantSize);
        this.mAssistantMenuWidth = UIUtils.getResources().getDimensionPixelSize(DimenIds.dimenFloatAssistantMenuWidth);
        this.mAssistantMenuHeight = UIUtils.getResources().getDimensionPixelSize(DimenIds.dimenFloatAssistantMenuHeight);
        this.mAssistantMargin = UIUtils.getResources().getDimensionPixelSize(DimenIds.dimenFloatAssistantMargin);
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // controller must be built on the UI thread for the half-icon runnable to run where views
        // may be changed.
        mMainHandler = new Handler();
    }

    private void addHideHalfRunnable() {
        Logger.info(TAG, "addHideHalfRunnable: ");
        // The timer is armed only while the menu exists and is hidden, so an open menu keeps the
        // whole icon; a null menu, before inflation or after removal, posts nothing.
        if (mFloatAssistantMenuView != null &&
                mFloatAssistantMenuView.getVisibility() == View.GONE) {
            Logger.info(TAG, "addHideHalfRunnable: menu hide start delay hide");
            mMainHandler.postDelayed(mHideHalfRunnable, DELAY_MILLIS);
        }
    }

    /**
     * 检查浮窗移动
     *
     * @param event 触摸事件
     * @return 移动标识符
     */
    private boolean checkActionMove(MotionEvent event) {
        boolean isMove;

        // Raw coordinates are truncated to whole pixels, and any change counts as a move. Example:
        // down at (100, 200) then a move at (103.6, 200) gives dx 3, returns true and sets mX to
        // 103.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int dx = x - mX;
        int dy = y - mY;

        isMove = dx != 0 || dy != 0;
        if (isMove) {
            mX = x;
            mY = y;
        }
        return isMove;
    }

    /**
     * 加载浮窗助手
     *
     * @param assistantListener 浮窗监听器
     */
    private void inflateAssistantView(AssistantActionListener assistantListener) {
        // Both views are inflated without a parent because each becomes its own window; the
        // listener captured here stays fixed until removeAssistantView clears mFloatAssistantView
        // and a later add inflates again.
        mFloatAssistantView = LayoutInflater.from(mActivity).inflate(LayoutIds.layoutViewFloatAssistant, null);
        mFloatAssistantView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Touch start hides the ball's red dots and cancels any pending half-icon
                    // switch, so the ball stays whole while held.
                    case MotionEvent.ACTION_DOWN:
                        setAssistantRedDotGone();
                        removeHideHalfRunnable();
                        assistantListener.onActionDown(event);
                        // Seeds the move baseline that checkActionMove compares later events
                        // against.
                        mX = (int) event.getRawX();
                        mY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release restarts the idle timer when the menu is hidden and restores the
                        // ball dots from the cache and the current side.
                        assistantListener.onActionUp(event);
                        addHideHalfRunnable();
                        updateAssistantRedDotVisibility();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // A real move closes the menu; the listener hears moves only in the whole
                        // state, so a half icon is not dragged through this path.
                        if (checkActionMove(event)) {
                            setAssistantMenuViewGone();
                            if (mAssistantState != 1) {
                                assistantListener.onActionMove(event);
                                return false;
                            }
                        }
                        break;
                    // This case handles touches that land outside the assistant window; it closes
                    // the menu as a tap-away would, and closing it re-arms the half-icon timer.
                    case MotionEvent.ACTION_OUTSIDE:
                        // Visibility is read before hiding, so the timer is re-armed only when
                        // this touch actually closed the menu.
                        boolean menuShown = mFloatAssistantMenuView.getVisibility() == View.VISIBLE;
                        setAssistantMenuViewGone();
                        if (menuShown) {
                            addHideHalfRunnable();
                        }
                        updateAssistantRedDotVisibility();
                        return false;
                }
                return false;
            }
        });

        // Inflate mFloatAssistantMenuView
        mFloatAssistantMenuView = LayoutInflater.from(mActivity).inflate(LayoutIds.layoutViewFloatAssistantMenu, null);
        // The menu starts GONE so that addHideHalfRunnable can arm and the red-dot logic treats
        // the menu as closed.
        mFloatAssistantMenuView.setVisibility(View.GONE);
        // 设置浮窗监听
        mAssistantListener = assistantListener;

        // 通过id绑定视图
        mVAssistantRedDotLeft = mFloatAssistantView.findViewById(AssistantResIds.assistantRedDotLeftId);
        mVAssistantRedDotRight = mFloatAssistantView.findViewById(AssistantResIds.assistantRedDotRightId);

        // Menu dots are bound here; the ball-dot refresh that follows returns early while the
        // close view is still uninflated.
        mVCouponRedDot = mFloatAssistantMenuView.findViewById(AssistantResIds.couponRedDotId);
        mVGiftBagRedDot = mFloatAssistantMenuView.findViewById(AssistantResIds.giftBagRedDotId);
        mVActivityRedDot = mFloatAssistantMenuView.findViewById(AssistantResIds.activityRedDotId);

        // 设置小红点的显示状态
        updateAssistantRedDotVisibility();

        // TextVIew 点击事件的绑定
        TextView tvCoupon = mFloatAssistantMenuView.findViewById(AssistantResIds.menuCouponId);
        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> attachMap = new HashMap<>();
                // is_read is "0" while the cache still reports coupons and "1" when it reports
                // none. Menu dots are refreshed after the listener runs, so a cache change made by
                // the listener shows at once.
                String isRead = CacheDataRepositoryImpl.getInstance().hasCoupons() ? "0" : "1";
                attachMap.put("is_read", isRead);
                FullStatisticsManager.getInstance().reportClickWidgetEvent("flap_ball_page",
                        "coupon", attachMap);
                assistantListener.onClickMenuCoupon();

                updateMenuRedDotVisibility();
            }
        });

        TextView tvGiftBag = mFloatAssistantMenuView.findViewById(AssistantResIds.menuGiftBagId);
        tvGiftBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> attachMap = new HashMap<>();
                // Same is_read rule as the coupon entry, keyed on gift bags.
                String isRead = CacheDataRepositoryImpl.getInstance().hasGiftBags() ? "0" : "1";
                attachMap.put("is_read", isRead);
                FullStatisticsManager.getInstance().reportClickWidgetEvent("flap_ball_page", "gift_bag", attachMap);
                assistantListener.onClickMenuGiftBag();

                updateMenuRedDotVisibility();
            }
        });

        TextView tvActivity = mFloatAssistantMenuView.findViewById(AssistantResIds.menuActivityId);
        tvActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> attachMap = new HashMap<>();
                // Same is_read rule as the coupon entry, keyed on activities.
                String isRead = CacheDataRepositoryImpl.getInstance().hasActivities() ? "0" : "1";
                attachMap.put("is_read", isRead);
                FullStatisticsManager.getInstance().reportClickWidgetEvent("flap_ball_page", "activity", attachMap);
                assistantListener.onClickMenuActivity();

                updateMenuRedDotVisibility();
            }
        });


        /* 获取账户相关 */
        // 获取账户信息相关 点击事件
        LinearLayout llAccountInfo = mFloatAssistantMenuView.findViewById(AssistantResIds.accountInfoContainerId);
        llAccountInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account and first-activity entries report plain clicks without is_read and
                // leave the red dots untouched.
                FullStatisticsManager.getInstance().reportClickWidgetEvent("flap_ball_page", "my_info");
                assistantListener.onClickAccount();
            }
        });

        RelativeLayout rlGameFistActivity = mFloatAssistantMenuView.findViewById(AssistantResIds.gameFirstActivityContainerId);
        rlGameFistActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullStatisticsManager.getInstance().reportClickWidgetEvent("flap_ball_page", "first_activity");
                assistantListener.onClickFirstActivity();
            }
        });

        // 对点击事件进行hook
        ViewClickHookUtils.HookViewClick(tvCoupon);
        ViewClickHookUtils.HookViewClick(tvGiftBag);
        ViewClickHookUtils.HookViewClick(tvActivity);
        ViewClickHookUtils.HookViewClick(llAccountInfo);
        ViewClickHookUtils.HookViewClick(rlGameFistActivity);


        // 获取账户信息相关 视图绑定
        mTvAccountNickname = mFloatAssistantMenuView.findViewById(AssistantResIds.accountNicknameId);
        mIvAccountAvatar = mFloatAssistantMenuView.findViewById(AssistantResIds.accountAvatarId);
        ViewClipUtils.clipToCircleStyle(mIvAccountAvatar);

        /* 最新活动相关 视图绑定*/
        mTvGameActivityExpireRemark = mFloatAssistantMenuView.findViewById(AssistantResIds.gameActivityExpireRemarkId);
        mIvGameActivityCover = mFloatAssistantMenuView.findViewById(AssistantResIds.gameActivityCoverId);

        int radius = UIUtils.getResources().getDimensionPixelSize(DimenIds.dimenFloatActivityRadius);
        ViewClipUtils.clipToRoundStyle(mIvGameActivityCover, radius);
    }

    /**
     * 加载关闭浮窗
     */
    private void inflateCloseView() {
        mFloatCloseView = LayoutInflater.from(mActivity).inflate(LayoutIds.layoutViewFloatClose, null);
        // Close target and hint start GONE; setCloseViewVisible shows them together.
        mFloatCloseView.setVisibility(View.GONE);
        mFloatCloseHintView = LayoutInflater.from(mActivity).inflate(LayoutIds.layoutViewFloatCloseHint, null);
        mFloatCloseHintView.setVisibility(View.GONE);
    }

    private void removeHideHalfRunnable() {
        Logger.info(TAG, "removeHideHalfRunnable: ");
        mMainHandler.removeCallbacks(mHideHalfRunnable);
    }

    private void reportAssistantMenuExposure() {
        // 当浮窗菜单隐藏时上报菜单曝光事件
        long now = System.currentTimeMillis();
        // The strategy decides from the open time and now whether the menu stayed up long enough
        // to count. The start time is zeroed afterwards, so each opening is judged once.
        if (StatisticsStrategy.isNeedExposure(mMenuStartShowTime, now)) {
            FullStatisticsManager.getInstance().reportExposureWidgetEvent("flap_ball_page", "flap_menus");
        }
        mMenuStartShowTime = 0;
    }

    private void setAssistantRedDotGone() {
        // INVISIBLE rather than GONE keeps the dots' layout space while they are hidden.
        mVAssistantRedDotLeft.setVisibility(View.INVISIBLE);
        mVAssistantRedDotRight.setVisibility(View.INVISIBLE);
    }

    private void updateAssistantMenuViewLayoutParams(WindowManager.LayoutParams assistantWl) {
        // Starts from the ball's params, including type, flags, gravity and offsets, then
        // overrides the size, so the menu window shares the ball's configuration.
        mAssistantMenuWl.copyFrom(assistantWl);
        mAssistantMenuWl.width = mAssistantMenuWidth;
        mAssistantMenuWl.height = mAssistantMenuHeight;

        Logger.info(TAG, "updateAssistantMenuViewLayoutParams: assistantWl.x=" + assistantWl.x);
        int halfAssistantSize = mAssistantSize / 2;
        int halfMenuWidth = mAssistantMenuWidth / 2;
        int halfMenuHeight = mAssistantMenuHeight / 2;
        // The sign of x picks the side. Negative x offsets the menu toward positive x and records
        // side 0; otherwise it goes toward negative x with side 1. Example with ball 100, margin
        // 10, menu width 400: x = -300 gives -300 + 50 + 10 + 200 = -40, and x = 300 gives 40.
        if (assistantWl.x < 0) {
            mAssistantMenuWl.x = assistantWl.x + halfAssistantSize + mAssistantMargin + halfMenuWidth;
            mHalfIconPosition = 0;
        } else {
            mAssistantMenuWl.x = assistantWl.x - halfAssistantSize - mAssistantMargin - halfMenuWidth;
            mHalfIconPosition = 1;
        }

        // Shifts the menu by half its height minus half the ball. Example with menu height 300 and
        // ball 100: y = -200 gives -100, y = 200 gives 100, and y = 0 takes the second branch,
        // giving -100.
        if (assistantWl.y < 0) {
            mAssistantMenuWl.y = assistantWl.y + halfMenuHeight - halfAssistantSize;
        } else {
            mAssistantMenuWl.y = assistantWl.y - halfMenuHeight + halfAssistantSize;
        }
    }

    /**
     * 更新浮窗助手的小红点显示状态
     */
    private void updateAssistantRedDotVisibility() {
        // Needs both the menu and the close view inflated; until addCloseView has run, the ball
        // dots keep their current state.
        if (mFloatAssistantMenuView == null || mFloatCloseView == null) {
            Logger.info(TAG, "updateAssistantRedDotVisibility: " +
                    "mFloatAssistantMenuView=" + mFloatAssistantMenuView +
                    " or " +
                    "mFloatCloseView=" + mFloatCloseView +
                    " return");
            return;
        }
        boolean isShowCouponRedDot = CacheDataRepositoryImpl.getInstance().hasCoupons();
        boolean isShowGiftBagRedDot = CacheDataRepositoryImpl.getInstance().hasGiftBags();
        boolean isShowActivityRedDot = CacheDataRepositoryImpl.getInstance().hasActivities();
        boolean isMenuGone = mFloatAssistantMenuView.getVisibility() == View.GONE;
        boolean isCloseViewGone = mFloatCloseView.getVisibility() == View.GONE;
        Logger.info(TAG, "updateAssistantRedDotVisibility: " +
                "isShowCouponRedDot=" + isShowCouponRedDot +
                " isShowGiftBagRedDot=" + isShowGiftBagRedDot +
                " isShowActivityRedDot=" + isShowActivityRedDot +
                " isMenuGone=" + isMenuGone +
                " isCloseGone=" + isCloseViewGone);
        //  保证只有在菜单和关闭视图都隐藏的情况下才能操作小红点
        if (isMenuGone && isCloseViewGone && (isShowCouponRedDot || isShowGiftBagRedDot || isShowActivityRedDot)) {
            // Ball dots show only when the menu and close target are both hidden and at least one
            // cache category is non-empty. Side 1 lights the left dot and any other value the
            // right, with the other dot hidden, so at most one ball dot shows.
            if (mHalfIconPosition != 1) {
                mVAssistantRedDotRight.setVisibility(View.VISIBLE);
                mVAssistantRedDotLeft.setVisibility(View.INVISIBLE);
            } else {
                mVAssistantRedDotLeft.setVisibility(View.VISIBLE);
                mVAssistantRedDotRight.setVisibility(View.INVISIBLE);
            }
        } else {
            // If any condition fails, both ball dots are hidden.
            mVAssistantRedDotLeft.setVisibility(View.INVISIBLE);
            mVAssistantRedDotRight.setVisibility(View.INVISIBLE);
        }
    }

    private void updateMenuRedDotVisibility() {
        // Menu dots map one-to-one to the cache categories and, unlike the ball dots, ignore menu
        // and close visibility. This method dereferences the menu dot views, so it must run after
        // inflation.
        boolean isShowCouponRedDot = CacheDataRepositoryImpl.getInstance().hasCoupons();
        boolean isShowGiftBagRedDot = CacheDataRepositoryImpl.getInstance().hasGiftBags();
        boolean isShowActivityRedDot = CacheDataRepositoryImpl.getInstance().hasActivities();

        Logger.info(TAG, "setMenuRedDotVisible: " +
                "isShowCouponRedDot=" + isShowCouponRedDot +
                " isShowGiftBagRedDot=" + isShowGiftBagRedDot +
                " isShowActivityRedDot=" + isShowActivityRedDot);
        mVCouponRedDot.setVisibility(isShowCouponRedDot ? View.VISIBLE : View.INVISIBLE);
        mVGiftBagRedDot.setVisibility(isShowGiftBagRedDot ? View.VISIBLE : View.INVISIBLE);
        mVActivityRedDot.setVisibility(isShowActivityRedDot ? View.VISIBLE : View.INVISIBLE);
    }

    public void addAssistantView(WindowManager.LayoutParams assistantWl, DisplayMetrics dm, AssistantActionListener assistantListener) {
        // Inflation happens once per ball lifetime; a repeat call while the views exist skips it
        // and keeps the first listener.
        if (mFloatAssistantView == null) {
            inflateAssistantView(assistantListener);
        }

        // Null params leave the views inflated but unattached, and mAssistantMenuWl stays null.
        if (assistantWl != null) {
            mWindowManager.addView(mFloatAssistantView, assistantWl);
            if (mAssistantMenuWl == null) {
                mAssistantMenuWl = new WindowManager.LayoutParams();
            }

            // Menu params are computed before the menu window is added and before the half-icon
            // restore, because this call also sets mHalfIconPosition, which picks the half
            // drawable.
            updateAssistantMenuViewLayoutParams(assistantWl);
            mWindowManager.addView(mFloatAssistantMenuView, mAssistantMenuWl);
            // A ball removed in the half state comes back in it: the new view and the saved x
            // take that state again.
            if (mAssistantState == 1) {
                updateAssistantIcon(true);
            }
            // A pending flag in the cache replays a menu toggle; if the ball came back half, that
            // toggle restores the whole icon instead of opening the menu.
            if (CacheDataRepositoryImpl.getInstance().isPendingFlag()) {
                Logger.info(TAG, "addAssistantView: assistant menu view last time visible update this time");
                updateAssistantMenuViewVisibility();
            }

            // add runnable to hidden float view for half icon
            addHideHalfRunnable();
        }
    }

    public void addCloseView(WindowManager.LayoutParams closeWl) {
        if (mFloatCloseView == null) {
            inflateCloseView();
        }

        if (closeWl != null) {
            // The close target is attached first. Its hint then copies the close params, spans the
            // full width and sits mCloseSize pixels lower. Example: close y 800 with size 120 puts
            // the hint at y 920.
            mWindowManager.addView(mFloatCloseView, closeWl);

            if (mCloseHintWl == null) {
                mCloseHintWl = new WindowManager.LayoutParams();
            }
            mCloseHintWl.copyFrom(closeWl);
            mCloseHintWl.width = WindowManager.LayoutParams.MATCH_PARENT;
            mCloseHintWl.y = closeWl.y + mCloseSize;

            mWindowManager.addView(mFloatCloseHintView, mCloseHintWl);
        }
    }

    /**
     * 浮窗菜单是否显示
     *
     * @return true 菜单是可见的 false 菜单不可见
     */
    public boolean isAssistantMenuViewVisible() {
        return mFloatAssistantMenuView != null && mFloatAssistantMenuView.getVisibility() == View.VISIBLE;
    }

    public void onConfigurationChanged() {
        // The menu is hidden and the dots refreshed before the whole icon is restored. Cancelling
        // before re-arming leaves at most one pending half switch, and the menu is already hidden
        // when it is re-armed.
        setAssistantMenuViewGone();
        updateAssistantRedDotVisibility();
        updateAssistantIcon(false);

        removeHideHalfRunnable();
        addHideHalfRunnable();
    }

    public void removeAssistantView() {
        Logger.info(TAG, "removeAssistantView:");
        // A view is detached only when it has a window token, meaning it is attached, and the
        // timer is cancelled only then. References are cleared either way, so the next
        // addAssistantView inflates anew, and the kept mAssistantState lets a re-added ball return
        // half.
        if (mFloatAssistantView != null && mFloatAssistantView.getWindowToken() != null && mWindowManager != null) {
            Logger.info(TAG, "removeAssistantView: remove view");
            mWindowManager.removeView(mFloatAssistantView);
            removeHideHalfRunnable();
        }
        mFloatAssistantView = null;

        if (mFloatAssistantMenuView != null && mFloatAssistantMenuView.getWindowToken() != null && mWindowManager != null) {
            Logger.info(TAG, "removeAssistantView: remove menu view");
            mWindowManager.removeView(mFloatAssistantMenuView);
        }
        mFloatAssistantMenuView = null;
        mAssistantMenuWl = null;
    }

    public void removeCloseView() {
        Logger.info(TAG, "removeCloseView:");
        // Uses the same attached check as the ball. Clearing mCloseHintWl means a later
        // updateCloseView must follow a new addCloseView.
        if (mFloatCloseView != null && mFloatCloseView.getWindowToken() != null && mWindowManager != null) {
            Logger.info(TAG, "removeCloseView: remove view");
            mWindowManager.removeView(mFloatCloseView);
        }
        mFloatCloseView = null;

        if (mFloatCloseHintView != null && mFloatCloseHintView.getWindowToken() != null && mWindowManager != null) {
            Logger.info(TAG, "removeCloseView: remove hint view");
            mWindowManager.removeView(mFloatCloseHintView);
        }

        mFloatCloseHintView = null;
        mCloseHintWl = null;
    }

    public void setAccountAvatar(@NotNull Bitmap bitmap) {
        if (mIvAccountAvatar != null) {
            mIvAccountAvatar.setImageBitmap(bitmap);
        }
    }

    public void setAccountNickname(String accountNickname) {
        // An empty or null nickname keeps the previous text, and calls made before inflation are
        // dropped.
        if (!TextUtils.isEmpty(accountNickname) && mTvAccountNickname != null) {
            mTvAccountNickname.setText(accountNickname);
        }
    }

    public void setCloseViewAlpha(float alpha) {
        // Requires addCloseView to have inflated the close view, which this method and the two
        // below dereference without a null check.
        mFloatCloseView.setAlpha(alpha);
    }

    public void setCloseViewGone() {
        // Close target and hint change visibility together, keyed on the close view's state.
        if (mFloatCloseView.getVisibility() == View.VISIBLE) {
            mFloatCloseView.setVisibility(View.GONE);
            mFloatCloseHintView.setVisibility(View.GONE);
        }
    }

    public void setCloseViewVisible() {
        if (mFloatCloseView.getVisibility() == View.GONE) {
            mFloatCloseView.setVisibility(View.VISIBLE);
            mFloatCloseHintView.setVisibility(View.VISIBLE);
        }
    }

    private void setAssistantMenuViewGone() {
        // Exposure is reported only on a change from visible to gone, so repeated calls on a
        // hidden menu report nothing; the menu view must already be inflated.
        if (mFloatAssistantMenuView.getVisibility() == View.VISIBLE) {
            mFloatAssistantMenuView.setVisibility(View.GONE);
            reportAssistantMenuExposure();
        }
    }

    public void setFirstActivityCover(Bitmap bitmap) {
        if (mIvGameActivityCover == null) {
            return;
        }

        mIvGameActivityCover.setImageBitmap(bitmap);
    }

    public void setFirstActivityExpireRemark(String expireRemark) {
        if (mTvGameActivityExpireRemark == null) {
            return;
        }

        // An empty or null remark hides the label rather than showing blank text.
        if (!TextUtils.isEmpty(expireRemark)) {
            mTvGameActivityExpireRemark.setVisibility(View.VISIBLE);
            mTvGameActivityExpireRemark.setText(expireRemark);
        } else {
            mTvGameActivityExpireRemark.setVisibility(View.GONE);
        }
    }

    public void updateAssistantIcon(boolean isHalf) {
        if (mFloatAssistantView == null) {
            Logger.info(TAG, "updateAssistantIconSize: mFloatAssistantView is empty return");
            return;
        }

        // The icon is looked up on each call because the ball view is inflated again after
        // removal.
        ImageView ivAssistantIcon = mFloatAssistantView.findViewById(AssistantResIds.assistantIconId);
        if (isHalf) { // 图标使其半透明，放在左边或右边根据 mHalfIconPosition 的值决定
            // Half state uses 50% alpha and a drawable chosen by mHalfIconPosition, where 1
            // selects the right variant; mAssistantState then changes how drags and taps are
            // handled.
            mAssistantState = 1;

            ivAssistantIcon.setAlpha(0.5f);

            int resId = (mHalfIconPosition == 1) ? DrawableIds.drawableIcFloatAssistantHalfRight : DrawableIds.drawableIcFloatAssistantHalfLeft;
            ivAssistantIcon.setImageResource(resId);

            if (mAssistantListener != null) {
                mAssistantListener.onShowHalfIcon();
            }
        } else {
            // Whole state restores full alpha and the normal drawable, then notifies the listener.
            mAssistantState = 0;

            ivAssistantIcon.setAlpha(1.0f);
            ivAssistantIcon.setImageResource(DrawableIds.drawableIcFloatAssistant);
            if (mAssistantListener != null) {
                mAssistantListener.onShowWholeIcon();
            }
        }

        Logger.info(TAG, "updateAssistantIconSize: after ivAssistantIcon=" + ivAssistantIcon.getWidth());
    }

    public void updateAssistantMenuViewVisibility() {
        // A tap on a half icon only wakes the ball. In the whole state, taps toggle the menu:
        // opening stamps the show time and refreshes the menu dots, and closing reports exposure.
        if (mAssistantState == 1) {
            updateAssistantIcon(false);
            FullStatisticsManager.getInstance().reportClickWidgetEvent("float_ball_page", "sleep_ball");
        } else {
            FullStatisticsManager.getInstance().reportClickWidgetEvent("float_ball_page", "awake_ball");

            if (mFloatAssistantMenuView.getVisibility() == View.GONE) {
                mFloatAssistantMenuView.setVisibility(View.VISIBLE);
                mMenuStartShowTime = System.currentTimeMillis();
                updateMenuRedDotVisibility();
            } else {
                mFloatAssistantMenuView.setVisibility(View.GONE);
                reportAssistantMenuExposure();
            }
        }
    }

    public void updateAssistantView(WindowManager.LayoutParams assistantWl) {
        // Ball and menu move together, so mAssistantMenuWl must exist from a successful
        // addAssistantView. Recomputing the params also updates mHalfIconPosition when x changes
        // sign.
        if (mFloatAssistantView != null && assistantWl != null) {
            mWindowManager.updateViewLayout(mFloatAssistantView, assistantWl);

            updateAssistantMenuViewLayoutParams(assistantWl);
            mWindowManager.updateViewLayout(mFloatAssistantMenuView, mAssistantMenuWl);
        }
    }

    public void updateCloseView(WindowManager.LayoutParams closeWl) {
        // Hint params are rebuilt from the new close params with the same full-width,
        // mCloseSize-offset rule as addCloseView; this needs mCloseHintWl from that call.
        if (mFloatCloseView != null && closeWl != null) {
            mWindowManager.updateViewLayout(mFloatCloseView, closeWl);

            mCloseHintWl.copyFrom(closeWl);
            mCloseHintWl.width = WindowManager.LayoutParams.MATCH_PARENT;
            mCloseHintWl.y = closeWl.y + mCloseSize;
            mWindowManager.updateViewLayout(mFloatCloseHintView, mCloseHintWl);
        }
    }

    /**
     * Callbacks to the host, fired from the ball's touch listener, the menu entries and each half
     * or whole icon switch.
     */
    public interface AssistantActionListener {

        void onActionDown(MotionEvent event);

        void onActionMove(MotionEvent event);

        void onActionUp(MotionEvent event);

        void onShowHalfIcon();

        void onShowWholeIcon();

        void onClickMenuCoupon();

        void onClickMenuGiftBag();

        void onClickMenuActivity();

        void onClickFirstActivity();

        void onClickAccount();
    }
}
