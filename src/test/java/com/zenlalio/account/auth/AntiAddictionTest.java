/*
 * Logs in through AuthCodeApi.getAuthCode by password for an app whose login path shows the
 * anti-addiction dialogs, then works each dialog the game Activity gets: ID-card binding, the
 * blocked-login notice, the server notice, and the heartbeat that leads to ForceOfflineActivity.
 * Every test fills one shared AuthResult through the callback and checks it together with the
 * request paths the account server recorded, which count tallies. setUp must run before each test:
 * it clears the stored login and resets accounts 100000002 and 100000003 on the server, because
 * earlier tests change them.
 */
package com.zenlalio.account.auth;

import static com.zenlalio.testsupport.StandIns.account;
import static com.zenlalio.testsupport.StandIns.click;
import static com.zenlalio.testsupport.StandIns.loginDialog;
import static com.zenlalio.testsupport.StandIns.nextStarted;
import static com.zenlalio.testsupport.StandIns.passwordLogin;
import static com.zenlalio.testsupport.StandIns.text;
import static com.zenlalio.testsupport.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenlalio.account.R;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.view.addiction.heartbeat.ForceOfflineActivity;
import com.zenlalio.account.view.common.dialog.CommonDialog;
import com.zenlalio.account.view.addiction.heartbeat.HeartbeatService;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.testsupport.AuthResult;
import com.zenlalio.testsupport.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The anti-addiction path of AuthCodeApi.getAuthCode for an app the stand-in marks "1": real-name
 * binding, the play limits, the heartbeat and forced offline, the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    private static final String APP_ID = "10002";
    /**
     * The tests pair these phones with server accounts 100000001, 100000002 and 100000003 in this
     * order, through the forceOffline, setVerified and setCanLoginStatus calls.
     */
    private static final String ADULT = "13800000001";
    private static final String UNVERIFIED = "13800000002";
    private static final String MINOR = "13800000003";

    private Application app;
    private ActivityController<Activity> gameController;
    private Activity game;
    private AuthCodeApi api;
    /**
     * The callback passed to getAuthCode fills this; tests poll its fields with waitFor, and
     * again() clears its error before the object is reused.
     */
    private final AuthResult result = new AuthResult();

    @Before
    public void setUp() throws Exception {
        app = StandIns.start();
        // AppUtils keeps the first Application it saw; each test here has a new one (a device has one)
        Field sApp = AppUtils.class.getDeclaredField("sApp");
        sApp.setAccessible(true);
        sApp.set(null, app);
        // Without a cached login, getAuthCode opens the SDK login dialog, which login() expects to
        // find.
        CacheDataRepositoryImpl.getInstance().onLogout();
        // Binding a card in one test marks 100000002 verified, so it is reset to unverified here.
        account.setVerified("100000002", false);
        // The blocked-login test moves 100000003 to status 1 and then 2; status 0 restores the
        // case it expects first.
        account.setCanLoginStatus("100000003", 0);
        // setup() takes the Activity through create, start and resume so its FragmentManager can
        // show dialogs; the controller is kept so one test can recreate the Activity.
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        api = AuthCodeApi.createAuthCodeApi(game, APP_ID);
    }

    @Test
    public void anUnverifiedUserBindsAnIdCardAndGetsTheCode() throws Exception {
        login(UNVERIFIED);
        View bind = dialogOf("AuthCodeApiImpl_BindCardDialog");

        // A one-character name is rejected on the device with the minimum-length toast.
        text(bind, R.id.et_input_name, "王");
        text(bind, R.id.et_input_card, "110105198506150022");
        click(bind, R.id.btn_summit);
        assertEquals(app.getString(R.string.cppassport_real_name_not_less_then_2), ShadowToast.getTextOfLatestToast());
        text(bind, R.id.et_input_name, "王五");
        // A 16-character card number is rejected with the ID-number toast.
        text(bind, R.id.et_input_card, "1101051985061500");
        click(bind, R.id.btn_summit);
        assertEquals(app.getString(R.string.cppassport_real_id_num_error), ShadowToast.getTextOfLatestToast());
        // Neither rejected form reached the server.
        assertEquals(0, count("/api/rest/user/bindIdCard"));

        text(bind, R.id.et_input_card, "110105198506150022");
        // The login already fetched verifiedConfig, so the count is read first; a successful bind
        // must fetch it exactly once more.
        int verifiedConfigs = count("/api/rest/user/verifiedConfig");
        click(bind, R.id.btn_summit);
        // Binding and issuing the code run asynchronously, so the test polls until the callback
        // has a code.
        waitFor(() -> result.authCode != null);
        assertEquals(app.getString(R.string.cppassport_bind_card_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("/api/rest/user/bindIdCard"));
        assertEquals(verifiedConfigs + 1, count("/api/rest/user/verifiedConfig"));
        assertNull(game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_BindCardDialog"));
        assertNull(result.error);
    }

    @Test
    public void closingTheBindCardDialogAsksAndCancels() throws Exception {
        login(UNVERIFIED);
        View bind = dialogOf("AuthCodeApiImpl_BindCardDialog");

        click(bind, R.id.iv_close);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(app.getString(R.string.cppassport_bind_card_cancel_bind_or_not),
                ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        // Confirming in the second dialog cancels the whole getAuthCode call: cancelled is set and
        // no code is given.
        click(confirm.getWindow().getDecorView(), R.id.tv_ok);
        waitFor(() -> result.cancelled);
        assertNull(game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_BindCardDialog"));
        assertNull(result.authCode);
    }

    /** The system re-creates the game (a rotation) under the bind dialog; the re-made dialog still closes. */
    @Test
    public void theBindCardDialogClosesAfterTheGameIsRecreated() throws Exception {
        login(UNVERIFIED);
        dialogOf("AuthCodeApiImpl_BindCardDialog");
        // recreate() destroys the old Activity and builds a new one whose FragmentManager restores
        // the dialog, so game must point at the new instance.
        game = gameController.recreate().get();
        View bind = dialogOf("AuthCodeApiImpl_BindCardDialog");

        click(bind, R.id.iv_close);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_ok);
        // Running the pending main-looper work commits the fragment removal before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_BindCardDialog"));
    }

    /** Out of hours, too young, play time used up: each shows the server's words, and OK gives -109009. */
    @Test
    public void aBlockedUserSeesTheServersWordsAndGetsTheOfflineError() throws Exception {
        // Status 0, set in setUp, gives the first title and message pair.
        login(MINOR);
        assertBlocked("时长提醒", "您今日的游戏时长已用完，请明天再来。");

        account.setCanLoginStatus("100000003", 1);
        // again() reuses the stored login, so no login dialog opens; only the new status changes
        // the dialog.
        again();
        assertBlocked("健康游戏提醒", "根据防沉迷规定，当前时段无法登录游戏。");

        account.setCanLoginStatus("100000003", 2);
        again();
        assertBlocked("适龄提醒", "根据防沉迷规定，您的年龄暂不能登录本游戏。");
    }

    @Test
    public void theHeartbeatFindsAForcedLogoutAndTheGameCloses() throws Exception {
        // account.paths() holds every request the server has seen, so the counts from before login
        // are the baseline.
        int notified = count("/online/notify");
        int logouts = count("/logout");
        login(ADULT);
        waitFor(() -> result.authCode != null);
        // One online notify goes out right after login.
        waitFor(() -> count("/online/notify") == notified + 1);

        // From now on, the server answers the next heartbeat with a forced logout.
        account.forceOffline("100000001");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The heartbeat alarm repeats every 60000 ms.
        assertEquals(60000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        // Firing the alarm only records that the service was started, so the test builds and
        // starts HeartbeatService itself from that intent.
        Intent heartbeat = shadowOf(app).getNextStartedService();
        assertEquals(HeartbeatService.class.getName(), heartbeat.getComponent().getClassName());
        Robolectric.buildService(HeartbeatService.class, heartbeat).create().startCommand(0, 1);
        waitFor(() -> count("/online/notify") == notified + 2);

        // The second notify's answer starts ForceOfflineActivity; nextStarted returns that intent
        // so the screen can be built.
        Activity offline = Robolectric.buildActivity(ForceOfflineActivity.class, nextStarted(ForceOfflineActivity.class)).setup().get();
        assertEquals("下线提醒", ((TextView) offline.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("根据防沉迷规定，您已被强制下线，请注意休息。", ((TextView) offline.findViewById(R.id.tv_msg)).getText().toString());
        // The forced offline also logs the session out on the server.
        waitFor(() -> count("/logout") == logouts + 1);

        click(offline.getWindow().getDecorView(), R.id.btn_i_know);
        assertTrue(offline.isFinishing());
        // the game's Activity closes 500 ms later; the process would end at 1000 ms, which no test runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(game.isFinishing());
    }

    @Test
    public void theServersUnreadNoticeShowsAfterLogin() throws Exception {
        login(ADULT);
        waitFor(() -> result.authCode != null);
        View notice = dialogOf("AuthCodeApiImpl_NoticeDialog");
        assertEquals("系统公告", ((TextView) notice.findViewById(R.id.tv_notice_title)).getText().toString());
        // The notice's close button is visible, so the notice can be dismissed.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.btn_notice_close).getVisibility());
        click(notice, R.id.btn_notice_close);
        // The dismissal is committed on the main looper, so it has to run before the fragment
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_NoticeDialog"));
    }

    private void assertBlocked(String title, String message) {
        // The blocking dialog is shown asynchronously after the status check, so the test waits
        // until a CommonDialog is on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // The callback gets no error while the dialog is open; the error arrives only after OK.
        assertNull(result.error);
        click(dialog.getWindow().getDecorView(), R.id.tv_ok);
        assertEquals("-109009", result.error.getCode());
        assertNull(result.authCode);
    }

    /** A second getAuthCode with the stored login. */
    private void again() {
        // The error is cleared so that the next assertBlocked's null check applies to this call
        // alone.
        result.error = null;
        StandIns.pastClickGuard();
        api.getAuthCode(result);
    }

    /** getAuthCode and a password login in the SDK's dialog. */
    private void login(String phone) {
        api.getAuthCode(result);
        passwordLogin(loginDialog(), phone);
    }

    /** Waits for the game Activity's dialog fragment with this tag; its view. */
    private View dialogOf(String tag) {
        // The fragment is added asynchronously after the login, so the test polls for it.
        waitFor(() -> game.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment fragment = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(fragment.getDialog());
        assertTrue(fragment.getDialog().isShowing());
        // The decor view is returned so that text and click can find views by id in the dialog's
        // window.
        return fragment.getDialog().getWindow().getDecorView();
    }

    /**
     * Counts exact matches of path among all recorded requests; a path never requested gives 0.
     */
    private static int count(String path) {
        int n = 0;
        for (String p : account.paths()) {
            if (p.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
