/*
 * Holds the three stubs in static fields that the first start() fills and later calls reuse, so
 * their state, such as sessions, SMS codes and request paths, carries over between tests in one
 * JVM. Each start() still redoes the per-application setup, because every test gets a new
 * application. The UI helpers chain together: loginDialog waits through nextStarted and waitFor,
 * the login helpers type and tap through text and click, and click sleeps past the SDK's
 * one-second guard first. exchange and fetch bypass the SDK and reach the stub with plain
 * HttpURLConnection requests.
 */
package com.zenlalio.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.stub.server.AccountStub;
import com.stub.server.AnalyticsStub;
import com.stub.server.StubServer;
import com.zenlalio.account.R;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.view.login.DefaultActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stand-in servers for a test class, started once per JVM (surefire forks a JVM per class),
 * and the SDK pointed at them: call start() in @Before, before anything touches ApiUrls/BaseHost.
 * "key_environment" stays unset, so the SDK runs as production and sends its statistics.
 * Beside them, the player's part that several test classes share: taps and typing, the SDK's
 * SMS/password login dialog, and GETs at the stand-ins as a game's server would make them.
 */
public final class StandIns {

    /**
     * Never reset by this class, so issued tokens, SMS codes and logged paths accumulate across
     * tests.
     */
    public static StubServer server;
    public static AnalyticsStub analytics;
    public static AccountStub account;

    private StandIns() {
    }

    /** Starts the servers (once), sets "key_server_host" and inits AccountConfig for this test's application. */
    public static synchronized Application start() throws IOException {
        // The null check, together with synchronized, makes only the first call create the
        // servers.
        if (server == null) {
            server = StubServer.start();
            analytics = AnalyticsStub.start(server);
            account = new AccountStub(server);
        }
        // Redone on every call because Robolectric builds a fresh application for each test;
        // permissions, settings and AccountConfig would otherwise belong to the previous one.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        Settings.System.putString(app.getContentResolver(), "key_server_host", server.baseUrl());
        AccountConfig.getInstance().init(app);
        return app;
    }

    /**
     * Runs the main looper, moving the clock on 100 ms a step, until the condition holds (answers
     * come on OkHttp's threads and are posted to the main looper); fails after 30 s of real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idling before the check runs answers already posted by OkHttp's threads, so a
            // condition that is met returns without moving the clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Measured in wall-clock time, so looper time moved on by idleFor does not use up the
            // 30 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-looper tasks that fall due within the next 100 ms; a task posted with a
            // 250 ms delay runs during the third round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives background threads real time to deliver answers between rounds.
            sleep(10);
        }
    }

    /**
     * Waits out the SDK's guards against quick repeats (clicks, getAuthCode, logout: 1 s), which
     * read the wall clock, not the looper's.
     */
    public static void pastClickGuard() {
        // One second for the guard plus a 10 ms margin, since the guard reads real time.
        sleep(1010);
    }

    /** Taps the view with this id under root, past the SDK's click guard. */
    public static void click(View root, int id) {
        // Every tap through this helper therefore costs at least a second of real time.
        pastClickGuard();
        root.findViewById(id).performClick();
    }

    /** Types the text into the EditText with this id under root. */
    public static void text(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        // EditText extends TextView, so this also reads what was typed into an input field.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the next Activity started, takes it off the application's list; it is of this class. */
    public static Intent nextStarted(Class<? extends Activity> activity) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array because the lambda cannot assign a local variable; the result is
        // kept from the poll that found it.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one start
        // and a second call waits for the next.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Builds the DefaultActivity the SDK started, as the system would; its SMS/password dialog's view. */
    public static View loginDialog() {
        // Building from the SDK's own intent and calling setup() runs create, start and resume
        // with the extras the SDK sent.
        Activity login = Robolectric.buildActivity(DefaultActivity.class, nextStarted(DefaultActivity.class)).setup().get();
        // Waits because the dialog fragment may be added after setup() returns, once posted work
        // has run.
        waitFor(() -> login.getFragmentManager().findFragmentByTag("DefaultActivity_SmsAndPwdDialog") != null);
        DialogFragment fragment = (DialogFragment) login.getFragmentManager().findFragmentByTag("DefaultActivity_SmsAndPwdDialog");
        assertNotNull(fragment.getDialog());
        // The decor view is returned so that findViewById reaches the dialog's widgets, which are
        // not in the activity's view tree.
        return fragment.getDialog().getWindow().getDecorView();
    }

    /** In the login dialog: the password tab, phone and password "abc123456", the agreement box, login. */
    public static void passwordLogin(View dialog, String phone) {
        click(dialog, R.id.rb_game_pwd_login_title);
        text(dialog, R.id.et_input_tel, phone);
        text(dialog, R.id.et_input_pwd, "abc123456");
        ((CheckBox) dialog.findViewById(R.id.cb_user_agree)).setChecked(true);
        click(dialog, R.id.btn_game_login);
    }

    /** In the login dialog: phone, get code, the code the stand-in sent, the agreement box, login. */
    public static void smsLogin(View dialog, String phone) {
        text(dialog, R.id.et_input_tel, phone);
        // Tapped directly without the click-guard sleep; the code is read back from the account
        // stub once it has recorded one for this phone.
        dialog.findViewById(R.id.tv_get_sms_code).performClick();
        waitFor(() -> account.lastSmsCode(phone) != null);
        text(dialog, R.id.et_input_smscode, account.lastSmsCode(phone));
        ((CheckBox) dialog.findViewById(R.id.cb_user_agree)).setChecked(true);
        click(dialog, R.id.btn_game_login);
    }

    /** Spends the code at the stand-in as the game's server would; the user it was issued for. */
    public static JSONObject exchange(String authCode) throws Exception {
        // The code goes into the query unencoded, which suffices for the lower-case hex ids the
        // account stub issues; spending a code removes it there, so a second exchange of the same
        // code gets success false and fails the assertion.
        JSONObject answer = new JSONObject(fetch(server.baseUrl() + "/oauth/userInfo?authCode=" + authCode));
        assertTrue(answer.toString(), answer.getBoolean("success"));
        return answer.getJSONObject("data");
    }

    /** A GET; the body as UTF-8. */
    public static String fetch(String url) throws IOException {
        return fetch(url, null);
    }

    /** A GET, with the header "Token" unless token is null; the body as UTF-8. */
    public static String fetch(String url, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            // Set before getInputStream, which sends the request; headers added after that would
            // be too late.
            connection.setRequestProperty("Token", token);
        }
        // HttpURLConnection throws an IOException here for an error status such as the stub's 404,
        // so callers see a failure rather than an error body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded once after all bytes are in, so a multi-byte UTF-8 character split across
            // two reads comes out whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure, since the helpers do not declare
            // InterruptedException.
            throw new AssertionError(e);
        }
    }
}
