/*
 * The start (README, "Start"): a small game, run under Robolectric, that does the host's part and
 * no more. It starts the stand-in servers, points the SDK at them ("key_server_host"), and drives
 * the channel through the host framework (VelriRel) as a game would: onAppCreate, init from its
 * Activity, login through the SMS dialog with the code the stand-in sent, a purchase tried on the
 * SDK's pay screen (the billing stand-in answers unpaid), logout, and the Activity lifecycle. It prints each callback the game hears.
 *
 *     mvn -q -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.stub.server.AccountStub;
import com.stub.server.AnalyticsStub;
import com.stub.server.PayStub;
import com.stub.server.StubServer;
import com.velrirel.VelriRel;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.callback.VelriRelListener;
import com.velrirel.params.VelriRelPayParams;
import com.zenlalio.android.paysdk.utils.CommonIdRes;
import com.zenlalio.android.paysdk.utils.PaymentDialogIdRes;
import com.zenlalio.android.paysdk.utils.PromptButtonIds;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.account.R;
import com.zenlalio.account.view.login.DefaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * An eleven-digit number starting with 13; the same value is typed into the phone field and
     * used to look up the SMS code that AccountStub recorded for it.
     */
    private static final String PHONE = "13800000001";

    /** The game's Activity: inits the framework in onCreate and hands it its lifecycle. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // init receives this Activity after super.onCreate has made it usable.
            VelriRel.getInstance().init(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            VelriRel.getInstance().onStart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            VelriRel.getInstance().onResume();
        }

        /**
         * Teardown calls VelriRel before super, the reverse of the start-up methods, so the
         * framework sees each change while the Activity is still in its earlier state.
         */
        @Override
        protected void onPause() {
            VelriRel.getInstance().onPause();
            super.onPause();
        }

        @Override
        protected void onStop() {
            VelriRel.getInstance().onStop();
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            VelriRel.getInstance().onDestroy();
            super.onDestroy();
        }
    }

    /**
     * Written by Printer's callbacks and read in until's suppliers; volatile makes each write
     * visible to the thread running the test.
     */
    private volatile boolean loggedIn;
    private volatile boolean payHeard;

    @Test
    public void play() throws Exception {
        // the stand-in servers, and the one setting that points every server host at them
        StubServer server = StubServer.start();
        // All three stubs share one server. They and the host setting are in place before
        // onAppCreate, so the SDK's first request already finds them.
        AnalyticsStub.start(server);
        AccountStub account = new AccountStub(server);
        new PayStub(server, account);
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "key_server_host", server.baseUrl());

        // Application.onCreate: the game's listener and its channel config
        VelriRelCallbackManager.getInstance().setListener(new Printer());
        // The listener is set first so that the onInit raised by GameActivity's init below gets
        // printed.
        VelriRel.getInstance().onAppCreate(app, Collections.singletonMap("app_id", "10001"));

        // init: the Activity's onCreate; onStart and onResume follow
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

        // login: the SDK starts its login screen; the player logs in there with the SMS code
        VelriRel.getInstance().login();
        // Robolectric records started activities instead of launching them, so the test takes the
        // Intent the SDK sent and builds the login screen from it; until polls because the start
        // may be posted to the main looper.
        Intent started = until(() -> shadowOf(app).getNextStartedActivity());
        Activity login = Robolectric.buildActivity(DefaultActivity.class, started).setup().get();
        // The SMS dialog is found by its fragment tag and polled for, since its transaction may
        // still be pending after setup.
        DialogFragment dialog = until(() -> (DialogFragment) login.getFragmentManager()
                .findFragmentByTag("DefaultActivity_SmsAndPwdDialog"));
        // The input views are looked up in the dialog's own window, not in the Activity's.
        View view = dialog.getDialog().getWindow().getDecorView();
        ((EditText) view.findViewById(R.id.et_input_tel)).setText(PHONE);
        // Asks the server for a code. AccountStub records it once the request arrives, and until
        // on the next line waits for that.
        tap(view, R.id.tv_get_sms_code);
        String code = until(() -> account.lastSmsCode(PHONE));
        ((EditText) view.findViewById(R.id.et_input_smscode)).setText(code);
        ((CheckBox) view.findViewById(R.id.cb_user_agree)).setChecked(true);
        tap(view, R.id.btn_game_login);
        // onLogin sets loggedIn; returning true stops until, and returning null keeps it polling.
        until(() -> loggedIn ? true : null);

        // pay: the game asks for product 1001 (price in fen); the player tries Alipay on the SDK's
        // pay screen, which the ipaynow stand-in answers unpaid, then closes the screen and confirms
        VelriRelPayParams params = new VelriRelPayParams();
        params.setProductId("1001");
        params.setProductName("月卡");
        // 600 fen, which is 6.00 yuan.
        params.setPrice(600);
        VelriRel.getInstance().pay(params);
        // Same pattern as login: the SDK's start Intent is taken from the shadow application, and
        // the pay screen is built from it.
        Activity payScreen = Robolectric.buildActivity(CoolPaySDKActivity.class,
                until(() -> shadowOf(app).getNextStartedActivity())).setup().get();
        DialogFragment payDialog = until(() -> (DialogFragment) payScreen.getFragmentManager()
                .findFragmentByTag("PaymentMainDialog"));
        View screen = payDialog.getDialog().getWindow().getDecorView();
        // Picks a payment method and then presses pay; each tap first waits just over a second.
        tap(screen, PaymentDialogIdRes.aliLayout);
        tap(screen, PaymentDialogIdRes.payButtonLayout);
        // String.valueOf turns a missing toast (null) into "null", so startsWith never throws; the
        // awaited text begins like RESULT_PAY_ERROR's message.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败") ? true : null);
        tap(screen, CommonIdRes.closeButton);
        // Closing the pay screen asks for confirmation in a separate dialog, the latest one shown;
        // confirming it leads to the onPay that the next line waits for.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PromptButtonIds.confirm);
        until(() -> payHeard ? true : null);

        Thread.sleep(1010); // the SDK drops a logout within 1 s of its last auth call
        VelriRel.getInstance().logout();

        // Teardown runs GameActivity's pause, stop and destroy, each forwarded to VelriRel; the
        // server stops last so nothing in teardown finds it gone.
        game.pause().stop().destroy();
        server.stop();
    }

    /** Prints each callback the game hears. */
    private class Printer implements VelriRelListener {
        /**
         * Printer is an inner, non-static class so its callbacks can set the test's flags.
         */
        @Override
        public void onInit(int code, String msg) {
            System.out.println("init callback: " + code + " " + msg);
        }

        @Override
        public void onCheckVersion(int result, int code, String msg) {
            System.out.println("check-version callback: " + result + ", " + code + " " + msg);
        }

        @Override
        public void onLogin(int code, String msg) {
            System.out.println("login callback: " + code + " " + msg);
            loggedIn = true;
        }

        @Override
        public void onLogout(int code, String msg) {
            System.out.println("logout callback: " + code + " " + msg);
        }

        @Override
        public void onPay(int code, String msg) {
            System.out.println("pay callback: " + code + " " + msg);
            payHeard = true;
        }
    }

    /** A tap, a little over a second after the last one (the SDK ignores quicker taps). */
    private static void tap(View view, int id) throws InterruptedException {
        // Thread.sleep passes real time only; the main looper's clock is not advanced here.
        Thread.sleep(1010);
        view.findViewById(id).performClick();
    }

    /**
     * Runs the main looper, its clock 100 ms a step, until the value is there (server answers are
     * posted to it); gives up after 3000 steps.
     */
    private static <T> T until(Supplier<T> value) throws InterruptedException {
        // Allows at most 3000 rounds of 100 ms each on the looper clock, which is 300 s of looper
        // time and about 30 s of real sleep plus work, before failing.
        for (int i = 0; i < 3000; i++) {
            // Tasks that are already due run first, so a value posted before the call is seen
            // without moving the clock.
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) {
                return t;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A short real sleep lets work on other threads, such as HTTP calls to the server,
            // make progress between rounds.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
