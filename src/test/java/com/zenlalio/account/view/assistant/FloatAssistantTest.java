/*
 * Logs in by password for app 10002 so that the SDK puts its float assistant windows over the
 * game, then drives the assistant with raw touches and checks the windows the game's WindowManager
 * holds. The ball, the menu and the close target are separate windows, found by a view id or text,
 * and their positions are read from their WindowManager.LayoutParams. The x value is measured from
 * the screen centre: the left edge is -(screenWidth/2 - size/2 - margin) and the right edge is the
 * same value positive. The menu's entries open GAME_SERVICE's menu screen when a recent enough
 * version is installed, and otherwise a download dialog that fetches the apk and offers to install
 * it. setUp reads the screen and assistant sizes after a new Application and a cleared login.
 */
package com.zenlalio.account.view.assistant;

import static com.zenlalio.testsupport.StandIns.account;
import static com.zenlalio.testsupport.StandIns.loginDialog;
import static com.zenlalio.testsupport.StandIns.passwordLogin;
import static com.zenlalio.testsupport.StandIns.text;
import static com.zenlalio.testsupport.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlalio.account.R;
import com.zenlalio.account.auth.AuthCodeApi;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.testsupport.AuthResult;
import com.zenlalio.testsupport.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The float assistant that a login with a verified config (app 10002, anti-addiction on, a verified
 * adult) puts over the game, driven by touches on its window, and the game-service screens and
 * download its menu leads to, against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatAssistantTest {

    private static final String APP_ID = "10002";
    private static final String PHONE = "13800000001";
    /**
     * The package the menu's intents name; installGameService registers it so those intents
     * resolve.
     */
    private static final String GAME_SERVICE = "com.coolpad.pay";
    private static final String MENU_ACTION = "com.coolpad.gameservice.ACTION_MENU_DETAIL_PORTRAIT";

    private Application app;
    private Activity game;
    private AuthCodeApi api;
    private final AuthResult result = new AuthResult();
    /**
     * Edge positions derive from these three values; for example, with a screen width of 320, a
     * size of 48 and a margin of 8, the right edge is 160 - 24 - 8 = 128 and the left edge is
     * -128.
     */
    private int screenWidth;
    private int size;
    private int margin;

    @Before
    public void setUp() throws Exception {
        app = StandIns.start();
        CacheDataRepositoryImpl.getInstance().onLogout();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        api = AuthCodeApi.createAuthCodeApi(game, APP_ID);
        DisplayMetrics metrics = new DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        size = app.getResources().getDimensionPixelSize(R.dimen.cppassport_float_assistant_size);
        margin = app.getResources().getDimensionPixelSize(R.dimen.cppassport_float_assistant_margin);
    }

    @Test
    public void showsAfterLoginAndFollowsPauseAndResume() {
        login();
        View ball = ball();
        assertNotNull(ball);
        // The menu window exists from the start but stays hidden until the ball is tapped.
        assertEquals(View.GONE, menu().getVisibility());
        int x = params(ball).x;

        // Pausing removes both windows; resuming adds the ball back at the x it had.
        api.activityOnPause();
        assertNull(ball());
        assertNull(menu());
        api.activityOnResume();
        assertNotNull(ball());
        assertEquals(x, params(ball()).x);
    }

    @Test
    public void aDragSnapsToTheNearerEdge() {
        login();
        View ball = ball();
        // The snap target on the right; its negative is the left edge, where the ball starts after
        // login.
        int right = screenWidth / 2 - size / 2 - margin;

        // from the left edge to just right of the centre: the right edge
        drag(ball, right + size, 40);
        assertEquals(right, params(ball()).x);
        // back to just left of the centre: the left edge
        drag(ball(), -right - size, 0);
        assertEquals(-right, params(ball()).x);
    }

    @Test
    public void droppingItOnTheCloseTargetHidesIt() {
        login();
        View ball = ball();
        WindowManager.LayoutParams wl = params(ball);
        // The drop point is on the vertical centre line, a quarter of the screen height away in y;
        // moving by -wl.x and closeY - wl.y takes the ball from where it is to that point.
        int closeY = (int) (game.getResources().getDisplayMetrics().heightPixels * 0.25);

        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball, MotionEvent.ACTION_MOVE, -wl.x, closeY - wl.y);
        // The close target is shown only while a drag is in progress.
        assertEquals(View.VISIBLE, closeTarget().getVisibility());
        touch(ball, MotionEvent.ACTION_UP, -wl.x, closeY - wl.y);
        assertNull(ball());
        assertNull(closeTarget());

        // A ball dropped on the close target stays hidden through a pause and resume.
        api.activityOnPause();
        api.activityOnResume();
        assertNull(ball());
    }

    @Test
    public void idleItTurnsToTheHalfIcon() {
        login();
        // After 3 seconds without a touch, the ball turns to the half icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertHalf(true);

        // it comes back as it went
        api.activityOnPause();
        api.activityOnResume();
        assertHalf(true);

        // a tap wakes it, without opening the menu
        touch(ball(), MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball(), MotionEvent.ACTION_UP, 0, 0);
        assertHalf(false);
        assertEquals(-(screenWidth / 2 - size / 2 - margin), params(ball()).x);
        assertEquals(View.GONE, menu().getVisibility());
    }

    @Test
    public void theMenuShowsTheAccountRedDotsAndFirstActivity() {
        login();
        // On the left edge, the ball's red dot is on its right side.
        assertEquals(View.VISIBLE, ball().findViewById(R.id.v_assistant_red_dot_right).getVisibility());

        tap();
        View menu = menu();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Opening the menu hides the ball's red dot but keeps its space, so the dot is INVISIBLE
        // and not GONE.
        assertEquals(View.INVISIBLE, ball().findViewById(R.id.v_assistant_red_dot_right).getVisibility());
        assertEquals("玩家一号", text(menu, R.id.tv_account_nickname));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.v_coupon_red_dot).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.v_gift_bag_red_dot).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.v_activity_red_dot).getVisibility());
        assertEquals("7天后结束", text(menu, R.id.tv_game_activity_expire_remark));
        ImageView avatar = menu.findViewById(R.id.iv_account_avatar);
        ImageView cover = menu.findViewById(R.id.iv_game_activity_cover);
        // The avatar and the cover are loaded from the server asynchronously, so the test polls
        // until both are bitmaps.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && cover.getDrawable() instanceof BitmapDrawable);
        assertTrue(account.paths().contains("/files/avatar.png"));
        assertTrue(account.paths().contains("/files/cover.png"));

        menu.findViewById(R.id.rl_game_first_activity_container).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The first activity opens in a browser view at the server's activity page.
        assertEquals(StandIns.server.baseUrl() + "/files/activity.html", opened.getDataString());
    }

    @Test
    public void theMenuOpensTheInstalledGameService() {
        // Version 100 is enough to open the menu screen directly; the later test shows that 99 is
        // not.
        installGameService(100);
        login();
        tap();
        // menuTypes[i] is the extra expected when ids[i] is clicked.
        String[] menuTypes = {"coupon", "gift_bag", "activity", "account_info"};
        int[] ids = {R.id.tv_menu_coupon, R.id.tv_menu_gift_bag, R.id.tv_menu_activity, R.id.ll_account_info_container};
        for (int i = 0; i < ids.length; i++) {
            menu().findViewById(ids[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MENU_ACTION, started.getAction());
            assertEquals(GAME_SERVICE, started.getPackage());
            assertEquals(menuTypes[i], started.getStringExtra("menuType"));
            assertEquals("100000001", started.getStringExtra("coolId"));
            assertEquals(APP_ID, started.getStringExtra("appId"));
            // Each intent carries the token of the login cached at that moment.
            assertEquals(CacheDataRepositoryImpl.getInstance().getServiceInfo().getServiceToken(),
                    started.getStringExtra("serviceToken"));
        }
        // Opening the coupon entry clears its red dot.
        assertEquals(View.INVISIBLE, menu().findViewById(R.id.v_coupon_red_dot).getVisibility());
        assertNull(game.getFragmentManager().findFragmentByTag("GameServiceProxy_DownloadDialog"));
    }

    @Test
    public void withoutTheGameServiceItDownloadsAndInstallsIt() throws Exception {
        login();
        tap();
        menu().findViewById(R.id.tv_menu_coupon).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        View dialog = downloadDialog();
        // The dialog first offers a download.
        assertEquals(app.getString(R.string.cppassport_float_need_download_latest_service), text(dialog, R.id.tv_msg));
        assertEquals(app.getString(R.string.cppassport_dialog_download), text(dialog, R.id.tv_ok));

        dialog.findViewById(R.id.tv_ok).performClick();
        // After the download has finished, the same button offers to install.
        waitFor(() -> app.getString(R.string.cppassport_dialog_install).equals(text(dialog, R.id.tv_ok)));
        assertEquals("100%", text(dialog, R.id.tv_loading_detail));
        // getApkFileDir() is joined to the file name directly, so the directory it returns already
        // ends with a separator.
        File apk = new File(FileUtils.getApkFileDir() + "coolpay.apk");
        assertTrue(account.paths().contains("/files/gameservice.apk"));

        StandIns.pastClickGuard();
        // The install intent points at the apk through a content URI of the file provider and
        // grants read access to it, which the package installer needs to open the file.
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.zenlalio.account.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/coolpay.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(apk.isFile());
        // The download dialog closes once the install has been started.
        waitFor(() -> game.getFragmentManager().findFragmentByTag("GameServiceProxy_DownloadDialog") == null);
    }

    // ---- the rules these rest on ----

    @Test
    public void onTheRightEdgeTheMenuAndTheHalfIconTurnRight() {
        login();
        // A move of screenWidth/2 + size from the left edge ends past the centre, so the ball
        // snaps to the right edge.
        drag(ball(), screenWidth / 2 + size, 0);
        assertEquals(screenWidth / 2 - size / 2 - margin, params(ball()).x);
        // On the right edge, the menu opens to the left of the ball, and the red dot moves to the
        // ball's left side.
        assertTrue(params(menu()).x < params(ball()).x);
        assertEquals(View.VISIBLE, ball().findViewById(R.id.v_assistant_red_dot_left).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ImageView icon = ball().findViewById(R.id.iv_assistant_icon);
        assertEquals(R.drawable.cppassport_ic_float_assistant_half_right, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // On the right edge, the half icon is placed at screenWidth/2 + size/2, further right than
        // the full ball's x.
        assertEquals(screenWidth / 2 + size / 2, params(ball()).x);
    }

    @Test
    public void anOlderGameServiceIsReplacedANewerOneOpens() {
        // Version 99 counts as too old: nothing is started, and the download dialog opens.
        installGameService(99);
        login();
        tap();
        View coupon = menu().findViewById(R.id.tv_menu_coupon);
        coupon.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(downloadDialog());

        // With version 101 installed, the same click opens the menu screen.
        installGameService(101);
        StandIns.pastClickGuard();
        coupon.performClick();
        assertEquals(MENU_ACTION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void anApkOnDiskIsOfferedForInstallOnlyWhenItMatchesTheDetail() throws Exception {
        login();
        tap();
        View coupon = menu().findViewById(R.id.tv_menu_coupon);
        // The bytes of the apk file the tests serve, used to place a matching file where the
        // download would save it.
        byte[] served = Files.readAllBytes(new File("stubs/data/files/gameservice.apk").toPath());
        File apk = new File(FileUtils.getApkFileDir() + "coolpay.apk");
        // mkdirs must return true, so the apk directory must not exist yet at this point in the
        // test.
        assertTrue(apk.getParentFile().mkdirs());
        Files.write(apk.toPath(), served);
        coupon.performClick();
        View dialog = downloadDialog();
        // A file matching the detail is offered for install at once, with no download.
        assertEquals(app.getString(R.string.cppassport_dialog_install), text(dialog, R.id.tv_ok));
        dialog.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> game.getFragmentManager().findFragmentByTag("GameServiceProxy_DownloadDialog") == null);

        // the same file with one byte more: not the file the detail describes
        Files.write(apk.toPath(), Arrays.copyOf(served, served.length + 1));
        StandIns.pastClickGuard();
        coupon.performClick();
        assertEquals(app.getString(R.string.cppassport_dialog_download), text(downloadDialog(), R.id.tv_ok));
        // A file that does not match is deleted, and a new download is offered.
        assertFalse(apk.exists());
    }

    // ---- helpers ----

    /** Logs in by password from the SDK's own dialog and waits for the auth code. */
    private void login() {
        api.getAuthCode(result);
        passwordLogin(loginDialog(), PHONE);
        waitFor(() -> result.authCode != null);
    }

    /** Registers com.coolpad.pay as the host would: installed, with the menu screen's actions. */
    private void installGameService(int versionCode) {
        // A PackageInfo with this version code is what the version check sees.
        PackageInfo info = new PackageInfo();
        info.packageName = GAME_SERVICE;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName screen = new ComponentName(GAME_SERVICE, "com.coolpad.gameservice.MenuDetailActivity");
        // The activity and its intent filter let an intent with MENU_ACTION and this package
        // resolve to a screen.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(MENU_ACTION);
        filter.addAction("com.coolpad.gameservice.ACTION_MENU_DETAIL_LANDSCAPE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    private View downloadDialog() {
        waitFor(() -> game.getFragmentManager().findFragmentByTag("GameServiceProxy_DownloadDialog") != null);
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag("GameServiceProxy_DownloadDialog"))
                .getDialog().getWindow().getDecorView();
    }

    private void assertHalf(boolean half) {
        ImageView icon = ball().findViewById(R.id.iv_assistant_icon);
        // A half icon has alpha 0.5, the left half drawable and half the width; a full ball has
        // alpha 1, the full drawable and the full width.
        assertEquals(half ? 0.5f : 1.0f, icon.getAlpha(), 0.001f);
        assertEquals(half ? R.drawable.cppassport_ic_float_assistant_half_left : R.drawable.cppassport_ic_float_assistant,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(half ? size / 2 : size, params(ball()).width);
    }

    private void tap() {
        touch(ball(), MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball(), MotionEvent.ACTION_UP, 0, 0);
    }

    /** A finger put down on the ball, moved by (dx, dy) and lifted. */
    private static void drag(View ball, int dx, int dy) {
        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball, MotionEvent.ACTION_MOVE, dx, dy);
        touch(ball, MotionEvent.ACTION_UP, dx, dy);
    }

    /** A touch at screen point (500 + x, 500 + y); the assistant reads raw coordinates. */
    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Both the down and the event times are now; metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 500 + x, 500 + y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private View ball() {
        return window(R.id.iv_assistant_icon);
    }

    private View menu() {
        return window(R.id.tv_menu_coupon);
    }

    /** The close target: a window of its own, with no id, showing "hide". */
    private View closeTarget() {
        for (View view : windows().getViews()) {
            if (view instanceof TextView && app.getString(R.string.cppassport_float_hide).equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Returns the first window whose view tree holds the id, or null when no window does, which
     * the tests use to show that a window was removed.
     */
    private View window(int id) {
        for (View view : windows().getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * The Robolectric shadow of the game's WindowManager lists the windows added through it.
     */
    private ShadowWindowManagerImpl windows() {
        return Shadow.extract(game.getWindowManager());
    }

    /**
     * Views added through WindowManager carry WindowManager.LayoutParams, whose x, y and width the
     * tests read.
     */
    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }
}
