/*
 * Shows a draggable floating ball and a close target as separate windows over an Activity, placed
 * through WindowManager.LayoutParams whose x and y are offsets from the screen centre because
 * gravity is CENTER. Touch callbacks from FloatViewController drag the ball within the screen and
 * show the close target. On release the ball is hidden if it overlaps the target, the menu
 * visibility is updated after a plain tap, and otherwise the ball snaps to the nearer side. Hidden
 * state, last position and user data are shared through the CacheDataRepositoryImpl singleton.
 * Menu clicks open service screens and ask the presenter to refresh data; cover and avatar images
 * come from a cached file or from a presenter download that calls back here. showAssistant must
 * run first, since it reads the display metrics and creates the layout params that the touch
 * handlers use.
 */
package com.zenlalio.account.view.assistant;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AccountInfoDto;
import com.zenlalio.account.data.dto.assistant.ActivityDto;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.view.assistant.view.FloatViewController;
import com.zenlalio.sdk.common.utils.AssistantStrategy;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.DimenIds;
import com.zenlalio.sdk.common.utils.GameServiceLauncher;
import com.zenlalio.sdk.common.utils.GameServiceProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FloatAssistant implements FloatAssistantContract.View, FloatViewController.AssistantActionListener {

    private static final String TAG = "Assistant";

    /**
     * Share of the screen height that the default ball position sits above the centre; on a 2000
     * px tall screen y becomes -600.
     */
    private static final double DEFAULT_Y_HEIGHT_PERCENT = 0.3;

    /**
     * Share of the screen height that the close target sits below the centre; on a 2000 px tall
     * screen y becomes 500.
     */
    private static final double DEFAULT_CLOSED_Y_HEIGHT_PERCENT = 0.25;

    /**
     * Range the ball's centre offset may take so that the whole ball stays on screen; it is
     * rebuilt on every touch down.
     */
    private final Rect mLegalAreaRect = new Rect();

    private final FloatAssistantContract.Presenter mPresenter;

    private final FloatViewController mViewController;

    private final GameServiceLauncher mGameService;

    private final WindowManager mWindowManager;

    private final DisplayMetrics mDisplayMetrics;

    /**
     * Ball bounds in the same centre-relative coordinates as the layout params, compared with
     * mCloseRect in checkOverlap.
     */
    private final Rect mAssistantRect = new Rect();

    /**
     * Close target bounds, a square of mCloseSize around its centre, set on each touch down.
     */
    private final Rect mCloseRect = new Rect();
    private final Activity mActivity;

    private final int mAssistantSize;

    private final int mCloseSize;

    private final int mAssistantMargin;

    /**
     * Null while the ball window is absent; the add and hide methods use that null as the shown
     * flag, and the same holds for mCloseWl.
     */
    private WindowManager.LayoutParams mAssistantWl;

    private WindowManager.LayoutParams mCloseWl;

    /**
     * Raw screen coordinates of the last touch point applied to the ball; an axis whose move is
     * rejected keeps its old value, so the next move is measured from there.
     */
    private int mX = 0;

    private int mY = 0;

    /**
     * Set only by showAssistant, so hideAssistant does nothing until a show has found a verified
     * config.
     */
    private boolean mHasAuth;

    /**
     * Becomes true on any move event after a down, even a rejected one, and tells a tap from a
     * drag on release.
     */
    private boolean mIsAssistantMoved = false;

    public FloatAssistant(@NotNull final Activity activity) {
        Logger.info(TAG, "FloatAssistant: ");
        mActivity = activity;
        mPresenter = new FloatAssistantPresenter(this);
        mWindowManager = mActivity.getWindowManager();
        mDisplayMetrics = new DisplayMetrics();
        mCloseSize = UIUtils.getResources().getDimensionPixelSize(DimenIds.dimenFloatCloseSize);
        mAssistantSize = UIUtils.getResources().getDimensionPixelSize(DimenIds.dimenFloatAssistantSize);
        mAssistantMargin = UIUtils.getResources().getDimensionPixelSize(DimenIds.dimenFloatAssistantMargin);
        mViewController = new FloatViewController(mActivity);
        mGameService = new GameServiceProxy();
    }

    private void addAssistantViewToWindow() {
        if (null != mAssistantWl) {
            Logger.info(TAG, "addAssistantViewToWindow: has added");
            return;
        }
        mAssistantWl = new WindowManager.LayoutParams();
        mAssistantWl.width = mAssistantSize;
        mAssistantWl.height = mAssistantSize;
        mAssistantWl.gravity = Gravity.CENTER;
        // A position saved by hideAssistant is reused as is.
        Point position = CacheDataRepositoryImpl.getInstance().getPosition();
        if (null == position) {
            // With no saved position the ball hugs the left edge: for width 1080, size 100 and
            // margin 10, x = 10 - (540 - 50) = -480, so its left side is 10 px from the edge at
            // -540.
            mAssistantWl.x = mAssistantMargin - (mDisplayMetrics.widthPixels / 2 - mAssistantSize / 2);
            mAssistantWl.y = -(int) (mDisplayMetrics.heightPixels * DEFAULT_Y_HEIGHT_PERCENT);
        } else {
            mAssistantWl.x = position.x;
            mAssistantWl.y = position.y;
        }
        // The ball never takes focus, touches outside it still reach the windows behind, and it is
        // sent ACTION_OUTSIDE for those touches.
        mAssistantWl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mAssistantWl.format = PixelFormat.RGBA_8888;
        Logger.info(TAG, "addAssistantViewToWindow: activity=" + mActivity.getClass().getName());
        mViewController.addAssistantView(mAssistantWl, mDisplayMetrics, this);
    }

    private void addCloseViewToWindow() {
        if (null != mCloseWl) {
            Logger.info(TAG, "addCloseViewToWindow: has added");
            return;
        }
        mCloseWl = new WindowManager.LayoutParams();
        mCloseWl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mCloseWl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Only the size is fixed here; the close target's position is set on each touch down.
        mCloseWl.gravity = Gravity.CENTER;
        mCloseWl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mCloseWl.format = PixelFormat.RGBA_8888;
        Logger.info(TAG, "addCloseViewToWindow: activity=" + mActivity.getClass().getName());
        mViewController.addCloseView(mCloseWl);
    }

    /**
     * Overlap is recorded in the cache force flag, which isLegalX, isLegalY, onActionUp and
     * showAssistant read; the close target dims to half alpha while it is covered.
     */
    private void checkOverlap() {
        if (Rect.intersects(mCloseRect, mAssistantRect)) {
            Logger.info(TAG, "checkOverlap: has overlap");
            mViewController.setCloseViewAlpha(0.5F);
            CacheDataRepositoryImpl.getInstance().setForceFlag(true);
        } else {
            mViewController.setCloseViewAlpha(1.0F);
            CacheDataRepositoryImpl.getInstance().setForceFlag(false);
        }
    }

    /**
     * Orientation is judged from the metrics last read, not from Configuration.
     */
    private boolean isLandscape(final DisplayMetrics displayMetrics) {
        Logger.info(TAG, "onClickAccount: widthPixels=" + displayMetrics.widthPixels
                + " heightPixels=" + displayMetrics.heightPixels);
        return displayMetrics.widthPixels > displayMetrics.heightPixels;
    }

    /**
     * Tests whether moving by offsetX keeps the ball's centre inside mLegalAreaRect; for width
     * 1080 and size 100 the range is -490..490. It returns false while the force flag is set, so
     * once the ball covers the close target it stops following the finger.
     */
    private boolean isLegalX(final int offsetX) {
        final boolean isHideAssistant = CacheDataRepositoryImpl.getInstance().isForceFlag();
        if (isHideAssistant) {
            Logger.info(TAG, "isLegalX: hide assistant");
            return false;
        }
        final int newX = mAssistantWl.x + offsetX;
        return (newX >= mLegalAreaRect.left) && (newX <= mLegalAreaRect.right);
    }

    /**
     * Same check on the vertical axis, against the top and bottom of the legal area.
     */
    private boolean isLegalY(final int offsetY) {
        final boolean isHideAssistant = CacheDataRepositoryImpl.getInstance().isForceFlag();
        if (isHideAssistant) {
            Logger.info(TAG, "isLegalY: hide assistant");
            return false;
        }
        final int newY = mAssistantWl.y + offsetY;
        return (newY >= mLegalAreaRect.top) && (newY <= mLegalAreaRect.bottom);
    }

    /**
     * The nickname is shown at once; the avatar comes from the cached file when one exists,
     * otherwise from a download whose success calls downloadAvatarSuccess. An empty avatar URL
     * leaves the avatar as it was.
     */
    private void setAccountInfo() {
        final AccountInfoDto accountInfoDto = CacheDataRepositoryImpl.getInstance().getAccountInfo();
        Logger.info(TAG, "setAccountInfo: accountInfoDto=" + accountInfoDto);

        mViewController.setAccountNickname(accountInfoDto.getNickname());

        final String avatarUrl = accountInfoDto.getAvator();
        if (!TextUtils.isEmpty(avatarUrl)) {
            final String fileName = FileUtils.getFileName(avatarUrl);
            final File file = FileUtils.getAvatarCacheFile(fileName);
            Logger.info(TAG, "setAccountInfo:fileName=" + fileName + " file=" + file);
            if (null != file) {
                setAvatar(file);
            } else {
                mPresenter.downloadAvatar(avatarUrl, fileName);
            }
        }
    }

    /**
     * Read and decode errors are only logged; BitmapFactory returns null for undecodable data, and
     * that null is passed on to the controller.
     */
    private void setAvatar(final File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(fis);
            mViewController.setAccountAvatar(bitmap);
        } catch (Exception exception) {
            Logger.info(TAG, "setAvatar: Exception->", exception);
        }
    }

    /**
     * Same handling as setAvatar, applied to the first activity's cover.
     */
    private void setCover(final File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(fis);
            mViewController.setFirstActivityCover(bitmap);
        } catch (Exception exception) {
            Logger.info(TAG, "setCover: Exception->", exception);
        }
    }

    /**
     * Only the first cached activity is shown, and an empty list clears both the cover and the
     * expiry text. The cover is loaded from cache or downloaded in the same way as the avatar.
     */
    private void setFirstActivity() {
        final List<ActivityDto> activityList = CacheDataRepositoryImpl.getInstance().getActivities();
        if (activityList.isEmpty()) {
            Logger.info(TAG, "setFirstActivity: activityList is empty");
            mViewController.setFirstActivityCover(null);
            mViewController.setFirstActivityExpireRemark(null);
        } else {
            final ActivityDto firstActivity = activityList.get(0);
            Logger.info(TAG, "setFirstActivity: firstActivity=" + firstActivity);
            mViewController.setFirstActivityExpireRemark(AssistantStrategy.getExpireRemark(firstActivity.endDate));

            final String coverUrl = firstActivity.getCover();
            if (!TextUtils.isEmpty(coverUrl)) {
                final String fileName = FileUtils.getFileName(coverUrl);
                final File file = FileUtils.getCoverCacheFile(fileName);
                Logger.info(TAG, "setFirstActivity: fileName=" + fileName + " file=" + file);
                if (null != file) {
                    setCover(file);
                } else {
                    mPresenter.downloadActivityCover(coverUrl, fileName);
                }
            }
        }
    }

    /**
     * Resets the pending flag that saveAssistantMenuViewStatus sets.
     */
    public void clearAssistantMenuViewStatus() {
        Logger.info(TAG, "clearAssistantMenuViewStatus: ");
        CacheDataRepositoryImpl.getInstance().setPendingFlag(false);
    }

    /**
     * The failure is only logged and the current cover stays.
     */
    @Override
    public void downloadActivityCoverError(final ErrorInfo errorInfo) {
        Logger.info(TAG, "downloadActivityCoverError: errorInfo=" + errorInfo);

    }

    @Override
    public void downloadActivityCoverSuccess(final File file) {
        Logger.info(TAG, "downloadActivityCoverSuccess: ");
        setCover(file);
    }

    @Override
    public void downloadAvatarError(final ErrorInfo errorInfo) {
        Logger.info(TAG, "downloadAvatarError: errorInfo=" + errorInfo);
    }

    @Override
    public void downloadAvatarSuccess(final File file) {
        Logger.info(TAG, "downloadAvatarSuccess: ");
        setAvatar(file);
    }

    public void hideAssistant() {
        Logger.info(TAG, "hideAssistant: mHasAuth=" + mHasAuth);
        if (!mHasAuth) {
            Logger.info(TAG, "hideAssistant: not has auth");
            return;
        }
        if (null == mAssistantWl) {
            Logger.info(TAG, "hideAssistant: mAssistantWl is empty");
            return;
        }

        // Stores the current offset so that the next addAssistantViewToWindow restores it, then
        // removes both windows and nulls their params so that a later showAssistant adds them
        // again.
        final Point point = new Point();
        point.x = mAssistantWl.x;
        point.y = mAssistantWl.y;
        CacheDataRepositoryImpl.getInstance().setPosition(point);

        mViewController.removeCloseView();
        mCloseWl = null;
        mViewController.removeAssistantView();
        mAssistantWl = null;
    }

    @Override
    public void onActionDown(final MotionEvent motionEvent) {
        mX = (int) motionEvent.getRawX();
        mY = (int) motionEvent.getRawY();
        Logger.info(TAG, "onActionDown: windowWidth=" + mDisplayMetrics.widthPixels
                + " windowHeight=" + mDisplayMetrics.heightPixels);
        Logger.info(TAG, "onActionDown: mX=" + mX + " mY=" + mY);

        Logger.info(TAG, "onActionDown: mCloseSize=" + mCloseSize);
        // Expects showAssistant to have added the close view, since mCloseWl is used without a
        // check. The target is centred horizontally, 25% of the height below the centre, for
        // example y = 500 on a 2000 px screen.
        mCloseWl.x = 0;
        mCloseWl.y = (int) (mDisplayMetrics.heightPixels * DEFAULT_CLOSED_Y_HEIGHT_PERCENT);
        mViewController.updateCloseView(mCloseWl);
        mCloseRect.left = mCloseWl.x - (mCloseSize / 2);
        mCloseRect.top = mCloseWl.y - (mCloseSize / 2);
        mCloseRect.right = mCloseWl.x + (mCloseSize / 2);
        mCloseRect.bottom = mCloseWl.y + (mCloseSize / 2);

        // Legal range for the ball centre: for a 1080 x 2000 screen and size 100, x runs over
        // -490..490 and y over -950..950.
        final int half = mAssistantSize / 2;
        mLegalAreaRect.left = -(mDisplayMetrics.widthPixels / 2) + half;
        mLegalAreaRect.right = (mDisplayMetrics.widthPixels / 2) - half;
        mLegalAreaRect.top = -(mDisplayMetrics.heightPixels / 2) + half;
        mLegalAreaRect.bottom = (mDisplayMetrics.heightPixels / 2) - half;

        mIsAssistantMoved = false;
    }

    @Override
    public void onActionMove(final MotionEvent motionEvent) {
        final int x = (int) motionEvent.getRawX();
        final int y = (int) motionEvent.getRawY();

        // Deltas are taken from the last applied point, not from the last event, so a rejected
        // axis builds up its offset until a step lands in range.
        final int moveX = x - mX;
        final int moveY = y - mY;

        final boolean legalX = isLegalX(moveX);
        final boolean legalY = isLegalY(moveY);
        if (legalX) {
            mX = x;
            mAssistantWl.x += moveX;
        }
        if (legalY) {
            mY = y;
            mAssistantWl.y += moveY;
        }

        // Work happens only when an axis moved: the view is redrawn, the close target is shown,
        // the ball rect is rebuilt around the new centre and the overlap is checked again.
        if (legalX || legalY) {
            mViewController.updateAssistantView(mAssistantWl);
            mViewController.setCloseViewVisible();

            final int half = mAssistantSize / 2;
            mAssistantRect.left = mAssistantWl.x - half;
            mAssistantRect.top = mAssistantWl.y - half;
            mAssistantRect.right = mAssistantWl.x + half;
            mAssistantRect.bottom = mAssistantWl.y + half;

            checkOverlap();
        }
        mIsAssistantMoved = true;
    }

    @Override
    public void onActionUp(final MotionEvent motionEvent) {
        final boolean isHideAssistant = CacheDataRepositoryImpl.getInstance().isForceFlag();
        Logger.info(TAG, "onActionUp: isHideAssistant=" + isHideAssistant);
        Logger.info(TAG, "onActionUp: widthPixels=" + mDisplayMetrics.widthPixels
                + " heightPixels=" + mDisplayMetrics.heightPixels);

        // On release over the close target the hide is reported and both windows are removed. The
        // force flag stays set, so a later showAssistant returns early.
        if (isHideAssistant) {
            Logger.info(TAG, "onActionUp: is need remove assistant about view");
            FullStatisticsManager.getInstance().reportClickWidgetEvent("float_ball_page", "hide_ball");
            hideAssistant();
            return;
        }

        // A touch with no move events counts as a tap and updates the menu visibility without
        // moving the ball.
        if (!mIsAssistantMoved) {
            Logger.info(TAG, "onActionUp: no move update assistant menu visibility");
            mViewController.updateAssistantMenuViewVisibility();
            return;
        }

        Logger.info(TAG, "onActionUp: has finish assistant move hide close");
        mViewController.setCloseViewGone();
        // Snaps to the side the centre is on, and x of exactly 0 goes left. For width 1080, size
        // 100 and margin 10, the right side gives 540 - 50 - 10 = 480 and the left side gives
        // -480.
        if (mAssistantWl.x > 0) {
            mAssistantWl.x = (mDisplayMetrics.widthPixels / 2) - (mAssistantSize / 2) - mAssistantMargin;
        } else {
            mAssistantWl.x = mAssistantMargin - ((mDisplayMetrics.widthPixels / 2) - (mAssistantSize / 2));
        }
        Logger.info(TAG, "onActionUp: mAssistantWl.x=" + mAssistantWl.x);
        mViewController.updateAssistantView(mAssistantWl);
    }

    /**
     * Each menu click opens a service screen in the current orientation; the account, activity,
     * coupon and gift bag clicks also ask the presenter to refresh matching data with the cached
     * ServiceInfo.
     */
    @Override
    public void onClickAccount() {
        final boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.info(TAG, "onClickAccount: isLandscape=" + isLandscape);
        mGameService.launchAccountInfo(mActivity, isLandscape);
        final ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        mPresenter.getAccountInfo(serviceInfo);
    }

    @Override
    public void onClickFirstActivity() {
        final boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.info(TAG, "onClickFirstActivity: isLandscape=" + isLandscape);
        mGameService.launchFirstActivity(mActivity, isLandscape);
    }

    @Override
    public void onClickMenuActivity() {
        final boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.info(TAG, "onClickMenuActivity: isLandscape=" + isLandscape);
        mGameService.launchMenuActivity(mActivity, isLandscape);

        final ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        mPresenter.getActivity(serviceInfo);
    }

    @Override
    public void onClickMenuCoupon() {
        final boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.info(TAG, "onClickMenuCoupon: isLandscape=" + isLandscape);
        mGameService.launchMenuCoupon(mActivity, isLandscape);

        final ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        mPresenter.getCoupon(serviceInfo);
    }

    @Override
    public void onClickMenuGiftBag() {
        final boolean isLandscape = isLandscape(mDisplayMetrics);
        Logger.info(TAG, "onClickMenuGiftBag: isLandscape=" + isLandscape);
        mGameService.launchMenuGiftBag(mActivity, isLandscape);

        final ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        mPresenter.getGiftBag(serviceInfo);
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        Logger.info(TAG, "onConfigurationChanged: newConfig=" + newConfig);
        // A saved offset is relative to the old screen size, so it is dropped, also while the
        // assistant is hidden, and the default position is used.
        CacheDataRepositoryImpl.getInstance().setPosition(null);
        if (null == mAssistantWl) {
            Logger.info(TAG, "onConfigurationChanged: mAssistantWl is empty");
            return;
        }
        // Metrics are read again because the new width and height drive the default position and
        // the legal area.
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        Logger.info(TAG, "onConfigurationChanged: widthPixels=" + mDisplayMetrics.widthPixels
                + " heightPixels=" + mDisplayMetrics.heightPixels);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info(TAG, "onConfigurationChanged: is landscape");
        } else {
            Logger.info(TAG, "onConfigurationChanged: is portrait");
        }
        mAssistantWl.x = mAssistantMargin - ((mDisplayMetrics.widthPixels / 2) - (mAssistantSize / 2));
        mAssistantWl.y = -(int) (mDisplayMetrics.heightPixels * DEFAULT_Y_HEIGHT_PERCENT);
        mViewController.onConfigurationChanged();
        mViewController.updateAssistantView(mAssistantWl);
    }

    /**
     * Only detaches the presenter; the windows are removed by hideAssistant.
     */
    public void onDestroy() {
        mPresenter.detachView();
    }

    @Override
    public void onShowHalfIcon() {
        Logger.info(TAG, "onShowHalf: mAssistantWl.x=" + mAssistantWl.x);
        // Shrinks the window to half the ball width and moves it outward: for width 1080 and size
        // 100, x becomes 590 on the right or -590 on the left, 110 beyond the snapped offset of
        // 480.
        final int half = mAssistantSize / 2;
        mAssistantWl.width = half;
        if (mAssistantWl.x > 0) {
            mAssistantWl.x = (mDisplayMetrics.widthPixels / 2) + half;
        } else {
            mAssistantWl.x = -((mDisplayMetrics.widthPixels / 2) + half);
        }
        mViewController.updateAssistantView(mAssistantWl);
    }

    @Override
    public void onShowWholeIcon() {
        Logger.info(TAG, "onShowWhole: mAssistantWl.x=" + mAssistantWl.x);
        // Restores the full width and the same snapped edge positions that onActionUp uses.
        final int half = mAssistantSize / 2;
        mAssistantWl.width = mAssistantSize;
        if (mAssistantWl.x > 0) {
            mAssistantWl.x = (mDisplayMetrics.widthPixels / 2) - half - mAssistantMargin;
        } else {
            mAssistantWl.x = mAssistantMargin - ((mDisplayMetrics.widthPixels / 2) - half);
        }
        mViewController.updateAssistantView(mAssistantWl);
    }

    /**
     * Records in the cache that the menu was open; nothing is written when it is closed.
     */
    public void saveAssistantMenuViewStatus() {
        Logger.info(TAG, "saveAssistantMenuViewStatus: isMenuVisible=" + mViewController.isAssistantMenuViewVisible());
        if (mViewController.isAssistantMenuViewVisible()) {
            CacheDataRepositoryImpl.getInstance().setPendingFlag(true);
        }
    }

    public void showAssistant() {
        // Auth means a verified config is cached, and either a missing auth or a set force flag
        // stops the show.
        mHasAuth = CacheDataRepositoryImpl.getInstance().getVerifiedConfig() != null;
        final boolean isHideAssistant = CacheDataRepositoryImpl.getInstance().isForceFlag();
        Logger.info(TAG, "showAssistant: mHasAuth=" + mHasAuth + " isHideAssistant=" + isHideAssistant);
        if (!mHasAuth) {
            Logger.info(TAG, "showAssistant: not has auth");
            return;
        }
        if (isHideAssistant) {
            Logger.info(TAG, "showAssistant: is hide assistant");
            return;
        }

        // Metrics must be read before the views are added, because the default ball position is
        // computed from them.
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        Logger.info(TAG, "showAssistant: widthPixels=" + mDisplayMetrics.widthPixels
                + " heightPixels=" + mDisplayMetrics.heightPixels);

        addCloseViewToWindow();
        addAssistantViewToWindow();
        // User data is refreshed on every show, even when the windows already exist and the add
        // methods return early.
        setAccountInfo();
        setFirstActivity();
    }
}
