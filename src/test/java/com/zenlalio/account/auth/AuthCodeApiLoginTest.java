/*
 * Drives AuthCodeApi.getAuthCode from a plain game Activity against the account server StandIns
 * starts, by SMS and by password in DefaultActivity's dialog, and checks the issued code by
 * exchanging it back for the account. It also covers the stored login being reused, refused when
 * expired, and ended by logout, and it checks the analytics events, the dialog's checks of what is
 * typed, and DefaultActivity opened without a login type. The last test runs
 * CommonParamsInterceptor in its own OkHttpClient and checks the url encoding and the sign it
 * adds. Each test fills one AuthResult, and setUp must run first so that no stored login is left
 * over.
 */
package com.zenlalio.account.auth;

import static com.zenlalio.testsupport.StandIns.account;
import static com.zenlalio.testsupport.StandIns.click;
import static com.zenlalio.testsupport.StandIns.exchange;
import static com.zenlalio.testsupport.StandIns.fetch;
import static com.zenlalio.testsupport.StandIns.loginDialog;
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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlalio.account.R;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.view.login.DefaultActivity;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.CommonParamsInterceptor;
import com.zenlalio.sdk.common.utils.LocalDataSourceImpl;
import com.zenlalio.sdk.common.utils.SignUtils;
import com.zenlalio.testsupport.AuthResult;
import com.zenlalio.testsupport.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Login through AuthCodeApi.getAuthCode from a plain game Activity, against the stand-in account
 * server: the SMS/password dialog in DefaultActivity, the loading dialog, the auth code; and the
 * common parameters of the requests under it.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeApiLoginTest {

    /**
     * The app id the tests pass to createAuthCodeApi and use again when they request an auth code
     * directly from the server.
     */
    private static final String APP_ID = "10001";
    private static final String PHONE = "13800000001";

    private Application app;
    private Activity game;
    private AuthCodeApi api;
    private final AuthResult result = new AuthResult();

    @Before
    public void setUp() throws Exception {
        app = StandIns.start();
        // statics outlive a test: start each one with no stored login
        CacheDataRepositoryImpl.getInstance().onLogout();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        api = AuthCodeApi.createAuthCodeApi(game, APP_ID);
    }

    @Test
    public void smsLoginGivesTheIssuedAuthCode() throws Exception {
        api.getAuthCode(result);
        View dialog = loginDialog();
        text(dialog, R.id.et_input_tel, PHONE);

        // Clicking "get code" sends an SMS, and the server records it; the button is then disabled
        // while it counts down.
        dialog.findViewById(R.id.tv_get_sms_code).performClick();
        waitFor(() -> account.lastSmsCode(PHONE) != null && !dialog.findViewById(R.id.tv_get_sms_code).isEnabled());
        TextView getCode = dialog.findViewById(R.id.tv_get_sms_code);
        // The countdown shows a number of seconds followed by "s".
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        // After 60 seconds of main-looper time, the countdown ends and the button is enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        String code = account.lastSmsCode(PHONE);

        // the agreement box unticked: a toast, nothing sent
        text(dialog, R.id.et_input_smscode, code);
        click(dialog, R.id.btn_game_login);
        assertEquals(app.getString(R.string.cppassport_agreement_policy_not_check), ShadowToast.getTextOfLatestToast());
        // Because the agreement box was not ticked, no SMS login request was sent.
        assertFalse(account.paths().contains("/login/sms"));

        // a wrong code: the server's message, the dialog stays
        ((CheckBox) dialog.findViewById(R.id.cb_user_agree)).setChecked(true);
        // wrong() changes only the first digit, so the code is the right length and passes the
        // on-device check; only the server rejects it.
        text(dialog, R.id.et_input_smscode, wrong(code));
        click(dialog, R.id.btn_game_login);
        // The login button is enabled again once the failed request has finished, so this is when
        // the toast can be read.
        waitFor(() -> dialog.findViewById(R.id.btn_game_login).isEnabled());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());

        text(dialog, R.id.et_input_smscode, code);
        click(dialog, R.id.btn_game_login);
        waitFor(() -> game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_MenuLoadingDialog") != null);
        DialogFragment loading = (DialogFragment) game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_MenuLoadingDialog");
        // The loading dialog shows the phone number with its middle four digits masked.
        assertEquals("138****0001 正在登录…", ((TextView) loading.getDialog().findViewById(R.id.tv_loading)).getText().toString());
        waitFor(() -> result.authCode != null);
        // exchange trades the code with the server for the account, whose coolId must be the one
        // this phone logs into.
        assertEquals("100000001", exchange(result.authCode).getString("coolId"));
        // The loading dialog is removed once the code has been delivered.
        assertNull(game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_MenuLoadingDialog"));
    }

    @Test
    public void closingTheDialogCancels() throws Exception {
        api.getAuthCode(result);
        View dialog = loginDialog();
        // Closing the dialog ends the call with cancelled set and no code.
        click(dialog, R.id.iv_game_dialog_close);
        waitFor(() -> result.cancelled);
        assertNull(result.authCode);
    }

    @Test
    public void passwordLoginIsStoredForTheNextCall() throws Exception {
        passwordLogin();
        assertEquals("100000001", exchange(result.authCode).getString("coolId"));

        AuthResult second = new AuthResult();
        StandIns.pastClickGuard();
        api.getAuthCode(second);
        waitFor(() -> second.authCode != null);
        // No login Activity was started, so the second call was served from the stored login.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("100000001", exchange(second.authCode).getString("coolId"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        passwordLogin();
        // The token is read before logout, so the test can show afterwards that the server no
        // longer accepts it.
        String token = LocalDataSourceImpl.getInstance().getLocalServiceInfo().getServiceToken();
        StandIns.pastClickGuard();
        api.logout();
        // The local login is cleared at once; the server logout request follows asynchronously and
        // is polled for next.
        assertNull(LocalDataSourceImpl.getInstance().getLocalServiceInfo());
        waitFor(() -> account.paths().contains("/logout"));
        // The token is sent to the server again; an auth code request with it must now give
        // errCode 08004.
        assertEquals("08004", new JSONObject(fetch(StandIns.server.baseUrl() + "/oauth/authCode?appId=" + APP_ID, token))
                .getString("errCode"));
    }

    @Test
    public void loginEventsReachAnalytics() throws Exception {
        passwordLogin();
        // The game-auth success event carries the issued code; its trigger_id then links it to the
        // game-auth start event and to the login success event.
        waitFor(() -> event("game-auth", "succ", "auth_code", result.authCode) != null);
        String trigger = event("game-auth", "succ", "auth_code", result.authCode).getString("trigger_id");
        assertNotNull(event("game-auth", "start", "trigger_id", trigger));
        waitFor(() -> event("login", "succ", "trigger_id", trigger) != null);
        assertEquals("100000001", event("login", "succ", "trigger_id", trigger).getString("uid"));
    }

    @Test
    public void anExpiredStoredLoginAsksForANewOne() throws Exception {
        // A stored login whose token is "expired": passwordLogin still finds the login dialog, so
        // the stored login was refused, and the error is not passed to the callback.
        LocalDataSourceImpl.getInstance().setLocalServiceInfo(new ServiceInfo("100000001", PHONE, "expired"));
        passwordLogin();
        assertEquals("100000001", exchange(result.authCode).getString("coolId"));
        assertNull(result.error);
    }

    @Test
    public void theDialogChecksWhatIsTypedBeforeSending() throws Exception {
        api.getAuthCode(result);
        View dialog = loginDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_user_agree)).setChecked(true);
        // The number of requests sent so far, which must be unchanged once both bad inputs are
        // rejected.
        int sent = account.paths().size();

        // A 10-digit phone number fails the phone check before any SMS is sent.
        text(dialog, R.id.et_input_tel, "1380000000");
        click(dialog, R.id.tv_get_sms_code);
        assertEquals(app.getString(R.string.cppassport_phone_number_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_get_sms_code).getVisibility());

        text(dialog, R.id.et_input_tel, PHONE);
        // A 2-digit code fails the code-length check; the button stays enabled so the user can
        // retry.
        text(dialog, R.id.et_input_smscode, "12");
        click(dialog, R.id.btn_game_login);
        assertEquals(app.getString(R.string.cppassport_sms_code_number_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.findViewById(R.id.btn_game_login).isEnabled());
        assertEquals(sent, account.paths().size());
    }

    @Test
    public void theLoginScreenWithoutALoginTypeCloses() {
        // Covers both a missing loginType extra and an empty one.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("loginType", "")}) {
            Activity login = Robolectric.buildActivity(DefaultActivity.class, intent).create().get();
            assertTrue(login.isFinishing());
            // what the system checks after onCreate; false throws SuperNotCalledException
            assertTrue(ReflectionHelpers.<Boolean>getField(login, "mCalled"));
        }
    }

    /** A value the url already encodes goes out encoded once; a form body takes part in the sign. */
    @Test
    public void commonParamsKeepEncodedValuesAndSignAFormBody() throws Exception {
        // A one-element array lets the interceptor lambda hand the request it saw back to the
        // test.
        Request[] sent = new Request[1];
        // The interceptors run in the order they were added, so the second one sees the request
        // after CommonParamsInterceptor has changed it, and it answers with 204 so no network is
        // used.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204)
                            .message("").body(ResponseBody.create(null, "")).build();
                }).build();
        RequestBody form = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "a=1");
        // The name parameter is already percent-encoded in the url.
        client.newCall(new Request.Builder().url("https://passport.example/p?name=%E7%8E%8B%E4%BA%94")
                .post(form).build()).execute().close();

        HttpUrl url = sent[0].url();
        // The value decodes back to the original characters in one step, so the interceptor did
        // not encode it a second time.
        assertEquals("王五", url.queryParameter("name"));
        Map<String, String> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        // All query parameters except sign are the input to the expected sign.
        String sign = params.remove("sign");
        // The form body's text "a=1" takes part in the sign together with the query parameters.
        assertEquals(SignUtils.signParams(params, "a=1"), sign);
    }

    private void passwordLogin() {
        api.getAuthCode(result);
        StandIns.passwordLogin(loginDialog(), PHONE);
        waitFor(() -> result.authCode != null);
    }

    /**
     * Changes only the first digit, to 2 if it was 1 and to 1 otherwise: "123456" becomes
     * "223456", and "482913" becomes "182913".
     */
    private static String wrong(String code) {
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    /** The ext of an event the analytics stand-in received, with the given ext value, or null. */
    private static JSONObject event(String event, String type, String key, String value) {
        // Returns the first match; events() is read again on each call, so waitFor can poll it
        // until the event arrives.
        for (JSONObject e : StandIns.analytics.events()) {
            JSONObject ext = e.optJSONObject("ext");
            if (event.equals(e.optString("event")) && type.equals(e.optString("type"))
                    && ext != null && value.equals(ext.optString(key))) {
                return ext;
            }
        }
        return null;
    }
}
