package com.zenlalio.account.auth;

import static com.zenlalio.testsupport.StandIns.account;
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
import android.widget.EditText;
import android.widget.TextView;

import com.zenlalio.account.R;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.view.login.DefaultActivity;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.LocalDataSourceImpl;
import com.zenlalio.testsupport.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Login through AuthCodeApi.getAuthCode from a plain game Activity, against the stand-in account
 * server: the SMS/password dialog in DefaultActivity, the loading dialog, the auth code.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeApiLoginTest {

    private static final String APP_ID = "10001";
    private static final String PHONE = "13800000001";

    private Application app;
    private Activity game;
    private AuthCodeApi api;
    private final Result result = new Result();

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
        View dialog = openLoginDialog();
        text(dialog, R.id.et_input_tel, PHONE);

        dialog.findViewById(R.id.tv_get_sms_code).performClick();
        waitFor(() -> account.lastSmsCode(PHONE) != null && !dialog.findViewById(R.id.tv_get_sms_code).isEnabled());
        TextView getCode = dialog.findViewById(R.id.tv_get_sms_code);
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        String code = account.lastSmsCode(PHONE);

        // the agreement box unticked: a toast, nothing sent
        text(dialog, R.id.et_input_smscode, code);
        click(dialog, R.id.btn_game_login);
        assertEquals(app.getString(R.string.cppassport_agreement_policy_not_check), ShadowToast.getTextOfLatestToast());
        assertFalse(account.paths().contains("/login/sms"));

        // a wrong code: the server's message, the dialog stays
        ((CheckBox) dialog.findViewById(R.id.cb_user_agree)).setChecked(true);
        text(dialog, R.id.et_input_smscode, wrong(code));
        click(dialog, R.id.btn_game_login);
        waitFor(() -> dialog.findViewById(R.id.btn_game_login).isEnabled());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());

        text(dialog, R.id.et_input_smscode, code);
        click(dialog, R.id.btn_game_login);
        waitFor(() -> game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_MenuLoadingDialog") != null);
        DialogFragment loading = (DialogFragment) game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_MenuLoadingDialog");
        assertEquals("138****0001 正在登录…", ((TextView) loading.getDialog().findViewById(R.id.tv_loading)).getText().toString());
        waitFor(() -> result.authCode != null);
        assertEquals("100000001", exchange(result.authCode).getString("coolId"));
        assertNull(game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_MenuLoadingDialog"));
    }

    @Test
    public void closingTheDialogCancels() throws Exception {
        api.getAuthCode(result);
        View dialog = openLoginDialog();
        click(dialog, R.id.iv_game_dialog_close);
        waitFor(() -> result.cancelled);
        assertNull(result.authCode);
    }

    @Test
    public void passwordLoginIsStoredForTheNextCall() throws Exception {
        passwordLogin();
        assertEquals("100000001", exchange(result.authCode).getString("coolId"));

        Result second = new Result();
        StandIns.pastClickGuard();
        api.getAuthCode(second);
        waitFor(() -> second.authCode != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("100000001", exchange(second.authCode).getString("coolId"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        passwordLogin();
        String token = LocalDataSourceImpl.getInstance().getLocalServiceInfo().getServiceToken();
        StandIns.pastClickGuard();
        api.logout();
        assertNull(LocalDataSourceImpl.getInstance().getLocalServiceInfo());
        waitFor(() -> account.paths().contains("/logout"));
        assertEquals("08004", get("/oauth/authCode?appId=" + APP_ID, token).getString("errCode"));
    }

    @Test
    public void loginEventsReachAnalytics() throws Exception {
        passwordLogin();
        waitFor(() -> event("game-auth", "succ", "auth_code", result.authCode) != null);
        String trigger = event("game-auth", "succ", "auth_code", result.authCode).getString("trigger_id");
        assertNotNull(event("game-auth", "start", "trigger_id", trigger));
        waitFor(() -> event("login", "succ", "trigger_id", trigger) != null);
        assertEquals("100000001", event("login", "succ", "trigger_id", trigger).getString("uid"));
    }

    @Test
    public void anExpiredStoredLoginAsksForANewOne() throws Exception {
        LocalDataSourceImpl.getInstance().setLocalServiceInfo(new ServiceInfo("100000001", PHONE, "expired"));
        passwordLogin();
        assertEquals("100000001", exchange(result.authCode).getString("coolId"));
        assertNull(result.error);
    }

    @Test
    public void theDialogChecksWhatIsTypedBeforeSending() throws Exception {
        api.getAuthCode(result);
        View dialog = openLoginDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_user_agree)).setChecked(true);
        int sent = account.paths().size();

        text(dialog, R.id.et_input_tel, "1380000000");
        click(dialog, R.id.tv_get_sms_code);
        assertEquals(app.getString(R.string.cppassport_phone_number_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_get_sms_code).getVisibility());

        text(dialog, R.id.et_input_tel, PHONE);
        text(dialog, R.id.et_input_smscode, "12");
        click(dialog, R.id.btn_game_login);
        assertEquals(app.getString(R.string.cppassport_sms_code_number_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.findViewById(R.id.btn_game_login).isEnabled());
        assertEquals(sent, account.paths().size());
    }

    private void passwordLogin() throws Exception {
        api.getAuthCode(result);
        View dialog = openLoginDialog();
        click(dialog, R.id.rb_game_pwd_login_title);
        text(dialog, R.id.et_input_tel, PHONE);
        text(dialog, R.id.et_input_pwd, "abc123456");
        ((CheckBox) dialog.findViewById(R.id.cb_user_agree)).setChecked(true);
        click(dialog, R.id.btn_game_login);
        waitFor(() -> result.authCode != null);
    }

    /** Takes the DefaultActivity the SDK started and builds it as the system would; its dialog's view. */
    private View openLoginDialog() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(DefaultActivity.class.getName(), started[0].getComponent().getClassName());
        Activity login = Robolectric.buildActivity(DefaultActivity.class, started[0]).setup().get();
        waitFor(() -> login.getFragmentManager().findFragmentByTag("DefaultActivity_SmsAndPwdDialog") != null);
        DialogFragment fragment = (DialogFragment) login.getFragmentManager().findFragmentByTag("DefaultActivity_SmsAndPwdDialog");
        assertNotNull(fragment.getDialog());
        return fragment.getDialog().getWindow().getDecorView();
    }

    private static void click(View root, int id) {
        StandIns.pastClickGuard();
        root.findViewById(id).performClick();
    }

    private static void text(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String wrong(String code) {
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    /** The ext of an event the analytics stand-in received, with the given ext value, or null. */
    private static JSONObject event(String event, String type, String key, String value) {
        for (JSONObject e : StandIns.analytics.events()) {
            JSONObject ext = e.optJSONObject("ext");
            if (event.equals(e.optString("event")) && type.equals(e.optString("type"))
                    && ext != null && value.equals(ext.optString(key))) {
                return ext;
            }
        }
        return null;
    }

    /** Spends the code at the stand-in as the game's server would; the user it was issued for. */
    private static JSONObject exchange(String authCode) throws Exception {
        JSONObject answer = get("/oauth/userInfo?authCode=" + authCode, null);
        assertTrue(answer.toString(), answer.getBoolean("success"));
        return answer.getJSONObject("data");
    }

    private static JSONObject get(String pathAndQuery, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandIns.server.baseUrl() + pathAndQuery).openConnection();
        if (token != null) {
            connection.setRequestProperty("Token", token);
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Result implements OnAuthCodeListener {
        volatile String authCode;
        volatile ErrorInfo error;
        volatile boolean cancelled;

        @Override
        public void onCancel() {
            cancelled = true;
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            error = errorInfo;
        }

        @Override
        public void onSuccess(String authCode) {
            this.authCode = authCode;
        }
    }
}
