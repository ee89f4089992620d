/*
 * Drives AuthCodeApi on Robolectric against the test server and checks what the user sees and what
 * the listener hears. Most tests start a password login in the SDK's dialog, wait for the loading
 * dialog, then act on it, on an agreement link or on a page. Activities started for a result are
 * rebuilt by hand from the recorded intent, and their results are fed back with receiveResult. The
 * nested InfoAuth keeps one info-authorization page together with the activity waiting on it, so
 * any ending can be delivered the way the system would. Each login code is checked by exchanging
 * it for its coolId.
 */
package com.zenlalio.account.auth;

import static com.zenlalio.testsupport.StandIns.account;
import static com.zenlalio.testsupport.StandIns.exchange;
import static com.zenlalio.testsupport.StandIns.fetch;
import static com.zenlalio.testsupport.StandIns.loginDialog;
import static com.zenlalio.testsupport.StandIns.nextStarted;
import static com.zenlalio.testsupport.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlalio.account.R;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.AccountAppHelper;
import com.zenlalio.account.view.agreement.WebAgreementActivity;
import com.zenlalio.account.view.login.DefaultActivity;
import com.zenlalio.account.view.web.accountinfo.WebAccountInfoActivity;
import com.zenlalio.account.view.web.infoauth.WebInfoAuthActivity;
import com.zenlalio.sdk.common.utils.AccountInfoJsInterface;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.InfoAuthJsInterface;
import com.zenlalio.sdk.common.utils.LocalDataSourceImpl;
import com.zenlalio.testsupport.AuthResult;
import com.zenlalio.testsupport.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * From AuthCodeApi against the stand-ins: the loading dialog's switch-account and account-info
 * buttons, the agreement pages, login through the account app, and info authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    private static final String APP_ID = "10001";
    /**
     * An app id under which the services apply anti-addiction rules: it brings up the bind-card
     * dialog for an unverified account and refuses info authorization.
     */
    private static final String ANTI_ADDICTION_APP_ID = "10002";
    private static final String PHONE = "13800000001";
    private static final String COOL_ID = "100000001";
    private static final String ACCOUNT_APP = AccountAppHelper.PKG_NAME_ACCOUNT_APP;
    /**
     * Fragment tags used to find the loading and confirm dialogs in the game activity's fragment
     * manager.
     */
    private static final String LOADING = "AuthCodeApiImpl_MenuLoadingDialog";
    private static final String CONFIRM = "LoginProxy_AuthConfirmDialog";
    /**
     * The requested scope; its JSON form must appear HTML-escaped in the page that is served.
     */
    private static final Map<String, List<String>> SCOPE = Collections.singletonMap("user", Arrays.asList("nickname", "phone"));

    private Application app;
    private Activity game;
    /**
     * Collects whichever of authCode, cancelled or error the listener received; tests poll its
     * fields.
     */
    private final AuthResult result = new AuthResult();

    @Before
    public void setUp() throws Exception {
        app = StandIns.start();
        // Clears any login an earlier test stored in the SDK's static cache.
        CacheDataRepositoryImpl.getInstance().onLogout();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void switchAccountDropsTheSessionAndLogsInAnew() throws Exception {
        AuthCodeApi.createAuthCodeApi(game, APP_ID).getAuthCode(result);
        passwordLogin(loginDialog(), PHONE);
        // tv_switch on the loading dialog drops the stored login at once and reopens the login
        // dialog for a second account.
        click(dialogOf(game, LOADING), R.id.tv_switch);
        assertNull(LocalDataSourceImpl.getInstance().getLocalServiceInfo());

        passwordLogin(loginDialog(), "13800000002");
        waitFor(() -> result.authCode != null);
        // The code that finally arrives belongs to the second phone's account.
        assertEquals("100000002", exchange(result.authCode).getString("coolId"));
    }

    @Test
    public void accountInfoShowsTheProfilePageWithoutTheAccountApp() throws Exception {
        AuthCodeApi.createAuthCodeApi(game, APP_ID).getAuthCode(result);
        passwordLogin(loginDialog(), PHONE);
        click(dialogOf(game, LOADING), R.id.tv_account_info);

        Activity page = Robolectric.buildActivity(WebAccountInfoActivity.class, nextStarted(WebAccountInfoActivity.class)).setup().get();
        WebView web = page.findViewById(R.id.webview_account_info);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The profile page URL carries a login code, the fixed serviceId, from=sdk and the profile
        // route after the hash.
        assertTrue(url, url.matches(Pattern.quote(StandIns.server.baseUrl())
                + "/index\\.html\\?code=\\w+&serviceId=mini_game_logging_sdk&from=sdk#/user/profile"));
        assertTrue(fetch(url).contains("玩家一号"));

        ((AccountInfoJsInterface) shadowOf(web).getJavascriptInterface("AndroidView")).closePage();
        // Closing through the page's bridge finished the activity, and the pending getAuthCode
        // still completes with a code.
        assertTrue(page.isFinishing());
        waitFor(() -> result.authCode != null);
    }

    @Test
    public void accountInfoTellsWhyAndClosesWhenItsCodeIsRefused() {
        // A stored login whose token the server refuses: the page gives up at once with a toast
        // instead of loading.
        LocalDataSourceImpl.getInstance().setLocalServiceInfo(new ServiceInfo(COOL_ID, PHONE, "expired"));
        Activity page = Robolectric.buildActivity(WebAccountInfoActivity.class).setup().get();
        waitFor(page::isFinishing);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountInfoOpensTheAccountAppSignedInToTheSameAccount() throws Exception {
        installAccountApp();
        // The account app reports the same coolId the SDK holds, so account info goes to that app
        // instead of the web page.
        Settings.System.putString(app.getContentResolver(), AccountAppHelper.KEY_SETTINGS_COOL_ID, COOL_ID);
        LocalDataSourceImpl.getInstance().setCpServiceInfo(new ServiceInfo(COOL_ID, PHONE, account.issueServiceToken(COOL_ID)));
        AuthCodeApi.createAuthCodeApi(game, APP_ID).getAuthCode(result);
        // With a stored login, the loading dialog appears without any login dialog first.
        waitFor(() -> game.getFragmentManager().findFragmentByTag(LOADING) != null);
        click(dialogOf(game, LOADING), R.id.tv_account_info);

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountAppHelper.ACTION_SPLASH, splash.getAction());
        assertEquals(ACCOUNT_APP, splash.getPackage());
        waitFor(() -> result.authCode != null);
    }

    @Test
    public void theLoginDialogsAgreementLinksOpenTheirPages() {
        AuthCodeApi.createAuthCodeApi(game, APP_ID).getAuthCode(result);
        TextView line = loginDialog().findViewById(R.id.tv_agreement_policy);

        clickLink(line, app.getString(R.string.cppassport_agreement));
        // Each link opens the agreement page with its own URL and its own title.
        assertAgreementPage("https://static.vendor.example/help/agreement.html", R.string.cppassport_agreement);
        clickLink(line, app.getString(R.string.cppassport_policy));
        assertAgreementPage("https://static.vendor.example/help/privacy.html", R.string.cppassport_policy);
    }

    @Test
    public void theBindCardNoticeLinkOpensItsPage() {
        // An unverified second account under the anti-addiction app id leads to the bind-card
        // dialog after login.
        account.setVerified("100000002", false);
        AuthCodeApi.createAuthCodeApi(game, ANTI_ADDICTION_APP_ID).getAuthCode(result);
        passwordLogin(loginDialog(), "13800000002");
        waitFor(() -> game.getFragmentManager().findFragmentByTag("AuthCodeApiImpl_BindCardDialog") != null);

        clickLink(dialogOf(game, "AuthCodeApiImpl_BindCardDialog").findViewById(R.id.tv_agreement_hint),
                app.getString(R.string.cppassport_bind_card_notice_policy));
        assertAgreementPage("https://api.vendor.example/redirect/help/game_notice.html", R.string.cppassport_bind_card_notice_policy);
    }

    @Test
    public void theAccountAppsLoginIsConfirmedAndGivesTheCode() throws Exception {
        installAccountApp();
        AuthCodeApi.createAuthCodeApi(game, APP_ID).getAuthCode(result);
        DialogFragment confirm = answerFromAccountApp();

        TextView button = confirm.getDialog().findViewById(R.id.btn_auth_confirm);
        // The button names the account by its masked phone: 13800000001 keeps its first three and
        // last four digits, giving 138****0001.
        assertEquals(app.getString(R.string.cppassport_use_account_login, "138****0001"), button.getText().toString());
        ImageView avatar = confirm.getDialog().findViewById(R.id.iv_user_avatar);
        // The avatar loads asynchronously from the URL the account app gave, so the test waits for
        // a bitmap.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        StandIns.pastClickGuard();
        button.performClick();
        waitFor(() -> result.authCode != null);
        // Confirming gives a code for the account the app was signed in with.
        assertEquals(COOL_ID, exchange(result.authCode).getString("coolId"));
    }

    @Test
    public void backOnTheConfirmSheetCancels() {
        installAccountApp();
        AuthCodeApi.createAuthCodeApi(game, APP_ID).getAuthCode(result);
        answerFromAccountApp().getDialog().onBackPressed();
        waitFor(() -> result.cancelled);
        // Cancelling leaves no cp service info stored, so the account app's user is not kept.
        assertNull(LocalDataSourceImpl.getInstance().getCpServiceInfo());
    }

    @Test
    public void infoAuthorizationGivesThePagesCode() throws Exception {
        storedLogin();
        AuthCodeApi.createAuthCodeApi(game, APP_ID).getInfoAuthCode(SCOPE, result);
        InfoAuth auth = openInfoAuthPage();

        String page = fetch(auth.url);
        assertTrue(page, page.contains(escaped(new JSONObject(SCOPE).toString())));
        // The page script calls onInfoAuthSuccess with its code. The test reads that code from the
        // HTML and plays the page's part by calling the bridge itself.
        Matcher code = Pattern.compile("onInfoAuthSuccess\\('(\\w+)'\\)").matcher(page);
        assertTrue(page, code.find());
        auth.bridge.onInfoAuthSuccess(code.group(1));
        // The page's result goes to the waiting DefaultActivity, which passes the code to the
        // listener unchanged.
        auth.deliver();
        waitFor(() -> result.authCode != null);
        assertEquals(code.group(1), result.authCode);
        assertEquals(COOL_ID, exchange(result.authCode).getString("coolId"));
    }

    @Test
    public void infoAuthorizationErrorsAndCancelsReachTheListener() {
        storedLogin();
        AuthCodeApi api = AuthCodeApi.createAuthCodeApi(game, APP_ID);
        // One api instance serves all four endings, and each call gets its own AuthResult. An
        // error keeps the page's code and message.
        AuthResult error = infoAuthEndedBy(api, auth -> auth.bridge.onInfoAuthError("13001", "用户拒绝授权"));
        assertEquals("13001", error.error.getCode());
        assertEquals("用户拒绝授权", error.error.getMessage());

        assertTrue(infoAuthEndedBy(api, auth -> auth.bridge.onCancel()).cancelled);
        // The back key on the page and the system's home-key broadcast count as cancels too.
        assertTrue(infoAuthEndedBy(api, auth -> auth.page.dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))).cancelled);
        assertTrue(infoAuthEndedBy(api, auth -> app.sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))).cancelled);
    }

    @Test
    public void infoAuthorizationIsRefusedUnderAntiAddiction() {
        storedLogin();
        AuthCodeApi.createAuthCodeApi(game, ANTI_ADDICTION_APP_ID).getInfoAuthCode(SCOPE, result);
        waitFor(() -> result.error != null);
        // Under the anti-addiction app id, the listener gets an error with this code.
        assertEquals("-109010", result.error.getCode());
    }

    @Test
    public void theAccountAppsErrorAndCancelAnswersReachTheListener() {
        installAccountApp();
        AuthCodeApi api = AuthCodeApi.createAuthCodeApi(game, APP_ID);
        api.getAuthCode(result);
        Activity login = Robolectric.buildActivity(DefaultActivity.class, nextStarted(DefaultActivity.class)).setup().get();
        // DefaultActivity asks the account app with request code 6401. The answer comes back under
        // result code 6402, here with resultType -1 carrying errorCode and message.
        ShadowActivity.IntentForResult ask = askedBy(login, 6401);
        shadowOf(login).receiveResult(ask.intent, 6402, new Intent().putExtra("resultType", -1)
                .putExtra("errorCode", "05001").putExtra("message", "帐号异常"));
        waitFor(() -> result.error != null);
        assertEquals("05001", result.error.getCode());
        assertEquals("帐号异常", result.error.getMessage());

        AuthResult second = new AuthResult();
        StandIns.pastClickGuard();
        api.getAuthCode(second);
        login = Robolectric.buildActivity(DefaultActivity.class, nextStarted(DefaultActivity.class)).setup().get();
        ask = askedBy(login, 6401);
        // resultType -2 with no other extras is a cancel, and DefaultActivity finishes.
        shadowOf(login).receiveResult(ask.intent, 6402, new Intent().putExtra("resultType", -2));
        waitFor(() -> second.cancelled);
        assertTrue(login.isFinishing());
    }

    // ---- helpers ----

    /** The account app as the host has it installed: its login (ACTION_FULL_CHECK_AUTH) and splash screens. */
    private void installAccountApp() {
        // Registers the package as installed and enabled, with one activity per action.
        // CATEGORY_DEFAULT is needed for an implicit startActivity intent to resolve to that
        // activity.
        PackageInfo info = new PackageInfo();
        info.packageName = ACCOUNT_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ACCOUNT_APP;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        for (String action : new String[]{AccountAppHelper.ACTION_FULL_CHECK_AUTH, AccountAppHelper.ACTION_SPLASH}) {
            // The component name only needs to be unique per action.
            ComponentName activity = new ComponentName(ACCOUNT_APP, action + "Activity");
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        }
    }

    /** DefaultActivity asks the account app for a login; the app answers with a signed-in user; the confirm sheet. */
    private DialogFragment answerFromAccountApp() {
        Activity login = Robolectric.buildActivity(DefaultActivity.class, nextStarted(DefaultActivity.class)).setup().get();
        ShadowActivity.IntentForResult ask = askedBy(login, 6401);
        // The ask must target the account app's login action and carry the game's appId and the
        // host package name.
        assertEquals(AccountAppHelper.ACTION_FULL_CHECK_AUTH, ask.intent.getAction());
        assertEquals(ACCOUNT_APP, ask.intent.getPackage());
        assertEquals(APP_ID, ask.intent.getStringExtra("appId"));
        assertEquals(app.getPackageName(), ask.intent.getStringExtra("packageName"));

        // resultType 0 is a signed-in user: a coolId, a phone, a service token the account service
        // will accept, and an avatar URL on the test server.
        Intent answer = new Intent().putExtra("resultType", 0).putExtra("coolId", COOL_ID).putExtra("phone", PHONE)
                .putExtra("serviceToken", account.issueServiceToken(COOL_ID))
                .putExtra("avatar", StandIns.server.baseUrl() + "/files/avatar.png");
        shadowOf(login).receiveResult(ask.intent, 6402, answer);
        // DefaultActivity finishes once it has the answer; the confirm sheet then appears in the
        // game activity.
        assertTrue(login.isFinishing());
        waitFor(() -> game.getFragmentManager().findFragmentByTag(CONFIRM) != null);
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(CONFIRM);
    }

    /** A password login the SDK stored in an earlier session. */
    private static void storedLogin() {
        // Stored as the SDK's local service info with a token the account service accepts, so
        // later calls find a valid login.
        LocalDataSourceImpl.getInstance().setLocalServiceInfo(new ServiceInfo(COOL_ID, PHONE, account.issueServiceToken(COOL_ID)));
    }

    /** After the loading dialog, DefaultActivity opens WebInfoAuthActivity for a result. */
    private InfoAuth openInfoAuthPage() {
        InfoAuth auth = new InfoAuth();
        auth.login = Robolectric.buildActivity(DefaultActivity.class, nextStarted(DefaultActivity.class)).setup().get();
        // Request code 6496 identifies the info-auth page. The page is built from the recorded
        // intent so it receives the same extras.
        auth.ask = askedBy(auth.login, 6496);
        assertEquals(WebInfoAuthActivity.class.getName(), auth.ask.intent.getComponent().getClassName());
        auth.controller = Robolectric.buildActivity(WebInfoAuthActivity.class, auth.ask.intent).setup();
        auth.page = auth.controller.get();
        WebView web = auth.page.findViewById(R.id.webview_info_auth);
        auth.url = shadowOf(web).getLastLoadedUrl();
        // The page loads the test server's index with a single params query made of uppercase hex
        // digits.
        assertTrue(auth.url, auth.url.matches(Pattern.quote(StandIns.server.baseUrl()) + "/index\\.html\\?params=[0-9A-F]+"));
        // The bridge registered as AndroidView is the InfoAuthJsInterface, so tests can call it as
        // the page script would.
        auth.bridge = (InfoAuthJsInterface) shadowOf(web).getJavascriptInterface("AndroidView");
        return auth;
    }

    /** A getInfoAuthCode whose page ends as given; what the listener heard. */
    private AuthResult infoAuthEndedBy(AuthCodeApi api, Consumer<InfoAuth> end) {
        AuthResult heard = new AuthResult();
        StandIns.pastClickGuard();
        api.getInfoAuthCode(SCOPE, heard);
        InfoAuth auth = openInfoAuthPage();
        end.accept(auth);
        // Runs what the ending posted to the main looper, so the page has finished before deliver
        // asserts it.
        shadowOf(Looper.getMainLooper()).idle();
        auth.deliver();
        waitFor(() -> heard.cancelled || heard.error != null || heard.authCode != null);
        // None of these endings may produce a code.
        assertNull(heard.authCode);
        return heard;
    }

    private static final class InfoAuth {
        Activity login;
        ShadowActivity.IntentForResult ask;
        ActivityController<WebInfoAuthActivity> controller;
        Activity page;
        String url;
        InfoAuthJsInterface bridge;

        /** The page's result, handed to DefaultActivity as the system would; the page then goes. */
        void deliver() {
            // Results are only handed back once the page finishes, so this is asserted first.
            assertTrue(page.isFinishing());
            shadowOf(login).receiveResult(ask.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            // Tearing the page down afterwards runs its pause, stop and destroy callbacks.
            controller.pause().stop().destroy();
        }
    }

    /** Clicks the link span over the text, as a tap on it would. */
    private static void clickLink(TextView line, String linkText) {
        Spanned text = (Spanned) line.getText();
        // Only the first occurrence of the text is searched.
        int start = text.toString().indexOf(linkText);
        assertTrue(text.toString(), start >= 0);
        ClickableSpan[] spans = text.getSpans(start, start + linkText.length(), ClickableSpan.class);
        for (ClickableSpan span : spans) {
            // Only a span that covers exactly the link text counts; a span that overlaps it only
            // partly is skipped.
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == start + linkText.length()) {
                span.onClick(line);
                return;
            }
        }
        throw new AssertionError("no link over " + linkText);
    }

    /**
     * The started WebAgreementActivity loads the page of its type, shows the manifest's label until
     * the page reports its title, and then titles it with the type's name.
     */
    private void assertAgreementPage(String url, int title) {
        Activity page = Robolectric.buildActivity(WebAgreementActivity.class, nextStarted(WebAgreementActivity.class)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Before the page reports a title, every type shows the agreement string, including the
        // privacy and notice pages.
        assertEquals(app.getString(R.string.cppassport_agreement), page.getActionBar().getTitle().toString());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "page title");
        // The title the page reports is ignored in favour of the type's own string.
        assertEquals(app.getString(title), page.getActionBar().getTitle().toString());
    }

    /** A password login in the SDK's dialog, up to the loading dialog. */
    private void passwordLogin(View dialog, String phone) {
        StandIns.passwordLogin(dialog, phone);
        // Returns only once the loading dialog is in the game activity's fragment manager.
        waitFor(() -> game.getFragmentManager().findFragmentByTag(LOADING) != null);
    }

    /** What the activity started for a result; taken off the application's list of started activities too. */
    private ShadowActivity.IntentForResult askedBy(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, ask.requestCode);
        // Also takes the same start off the application's list, so that list does not still hold
        // it. The two are compared with filterEquals, which ignores extras.
        assertTrue(ask.intent.filterEquals(shadowOf(app).getNextStartedActivity()));
        return ask;
    }

    private static View dialogOf(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        // The decor view lets findViewById reach the dialog's own content.
        return fragment.getDialog().getWindow().getDecorView();
    }

    /** StandIns.click, then what it posted to the main looper runs. */
    private static void click(View root, int id) {
        StandIns.click(root, id);
        // Idling the main looper runs what the click posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String escaped(String text) {
        // & is replaced first; the other order would turn a < into &amp;lt; instead of &lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
