/*
 * Runs the adapter end to end on Robolectric with a fresh activity for each test. It covers init's
 * two callbacks, an SMS login whose JSON user and kept access token are checked, a password login
 * followed by logout, a dialog close, and a refused code. All results are read back through
 * Callbacks.
 */
package com.velrirel.coolpad;

import static com.zenlalio.testsupport.StandIns.account;
import static com.zenlalio.testsupport.StandIns.loginDialog;
import static com.zenlalio.testsupport.StandIns.passwordLogin;
import static com.zenlalio.testsupport.StandIns.smsLogin;
import static com.zenlalio.testsupport.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.velrirel.VelriRel;
import com.velrirel.callback.VelriRelCallbackManager;
import com.zenlalio.account.R;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.LocalDataSourceImpl;
import com.zenlalio.testsupport.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The channel adapter driven through the host framework stand-in as a game drives it: init, login
 * through the SDK's SMS dialog and the exchange of its auth code, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolpadSdkTest {

    private static final String PHONE = "13800000001";

    private final Callbacks callbacks = new Callbacks();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = StandIns.start();
        // statics outlive a test: start each one with no stored login and no pay token
        CacheDataRepositoryImpl.getInstance().onLogout();
        // Cleared directly, so that a token from an earlier test's login cannot satisfy the null
        // check in the refused-code test.
        CoolpadSdk.getInstance().mCoolYunAccessInfo = null;
        // The listener is set before init so the init and version callbacks land in this test's
        // list.
        VelriRelCallbackManager.getInstance().setListener(callbacks);
        VelriRel.getInstance().onAppCreate(app, Collections.singletonMap("app_id", "10001"));
        VelriRel.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void initGivesSuccessThenTheVersionResult() {
        // Order matters: the init result comes before the version check result.
        assertEquals(Arrays.asList("init 1000 初始化成功", "checkVersion 0 1202 暂无版本更新"), callbacks.heard);
    }

    @Test
    public void smsLoginGivesTheUserAndKeepsThePayToken() throws Exception {
        // the player's part: phone, get code, the code the stand-in sent, the agreement box, login
        VelriRel.getInstance().login();
        smsLogin(loginDialog(), PHONE);
        // Login completes asynchronously, so the test polls until a success callback appears.
        waitFor(() -> callbacks.text("login", 0) != null);

        JSONObject user = new JSONObject(callbacks.text("login", 0));
        assertEquals("100000001", user.getString("coolId"));
        assertEquals(PHONE, user.getString("phone"));
        // The success text is a JSON object holding coolId and the phone the user typed, with no
        // extension key.
        assertFalse(user.has("extension"));
        CoolYunAccessInfo token = CoolpadSdk.getInstance().mCoolYunAccessInfo;
        // The adapter must keep an openId and access token that the account service still accepts.
        assertTrue(account.isAccessTokenValid(token.getOpenId(), token.getAccessToken()));
    }

    @Test
    public void logoutEndsTheSessionAndCallsBack() throws Exception {
        // by password: the SDK keeps its 60 s SMS resend lock across this JVM's tests
        VelriRel.getInstance().login();
        passwordLogin(loginDialog(), PHONE);
        waitFor(() -> callbacks.text("login", 0) != null);

        StandIns.pastClickGuard();
        // The logout callback is asserted right away, and the server's /logout request is only
        // awaited afterwards, so the callback does not wait on that request.
        VelriRel.getInstance().logout();
        assertEquals("登出成功", callbacks.text("logout", 0));
        assertNull(LocalDataSourceImpl.getInstance().getLocalServiceInfo());
        waitFor(() -> account.paths().contains("/logout"));
    }

    @Test
    public void closingTheLoginDialogFailsTheLogin() {
        VelriRel.getInstance().login();
        // Closing the dialog is reported as a login failure with code 1.
        loginDialog().findViewById(R.id.iv_game_dialog_close).performClick();
        waitFor(() -> callbacks.text("login", 1) != null);
        assertEquals("取消登录", callbacks.text("login", 1));
    }

    @Test
    public void aCodeTheServerRefusesFailsTheLoginWithItsMessage() {
        // Calls the exchange directly with a code the server does not know, skipping the dialog
        // entirely.
        CoolpadSdk.getInstance().getUserInfo("unknown-code");
        waitFor(() -> callbacks.text("login", 1) != null);
        assertEquals("授权码无效或已使用", callbacks.text("login", 1));
        // A failed exchange leaves no token behind.
        assertNull(CoolpadSdk.getInstance().mCoolYunAccessInfo);
    }
}
