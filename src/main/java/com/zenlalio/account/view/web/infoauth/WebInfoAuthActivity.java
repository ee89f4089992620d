/*
 * Runs an authorization web page for a requested scope and hands its outcome back to the activity
 * that started it. start passes the scope as an extra. onCreate registers a receiver, sets up the
 * layout, reads the scope and cached service info, prepares the WebView and loads the page with
 * the encrypted JSON of app id, scope and token as a query parameter. Outcomes from the page, the
 * back key and home or recent-apps broadcasts each end in one of three finish methods that set the
 * same result code with a ResultInfo bundle. The receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package com.zenlalio.account.view.web.infoauth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.common.info.ResultInfo;
import com.zenlalio.account.common.info.ResultInfoFactory;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.StatusBarUtils;
import com.zenlalio.sdk.common.utils.ApiUrls;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.ColorIds;
import com.zenlalio.sdk.common.utils.EncryptUtils;
import com.zenlalio.sdk.common.utils.InfoAuthCallback;
import com.zenlalio.sdk.common.utils.InfoAuthJsInterface;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.WebIds;

import java.util.HashMap;

import org.json.JSONObject;

public class WebInfoAuthActivity extends BaseActivity implements InfoAuthCallback{
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Scope asked for by the caller, read from the key_scope extra and sent inside the encrypted
     * page parameters.
     */
    private String scope;

    /**
     * Cached service info; only its token is used, as part of the page parameters.
     */
    private ServiceInfo serviceInfo;

    /**
     * The caller gets the outcome in onActivityResult under this requestCode; the three finish
     * methods all set result code 6497, so outcomes are told apart by the bundle, not the code.
     */
    public static void start(Activity activity, String scope, int requestCode) {
        Intent intent = new Intent(activity, WebInfoAuthActivity.class);
        intent.putExtra("key_scope", scope);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(WebIds.webInfoAuthView);
        progressBar = findViewById(WebIds.progressBar);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        // Mixed content is refused, so a secure page cannot pull in plain HTTP resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // This activity is passed for both constructor arguments; it implements InfoAuthCallback,
        // whose methods below end the flow.
        InfoAuthJsInterface infoAuthJsInterface = new InfoAuthJsInterface(this, this);
        webView.addJavascriptInterface(infoAuthJsInterface, "AndroidView");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initData() {
        serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();

        Intent intent = getIntent();
        scope = intent.getStringExtra("key_scope");
        Logger.info("WebInfoAuthActivity", "initData: mScope=" + scope);
        // A null or empty key_scope extra ends the activity; this finish sets no result of its
        // own.
        if (TextUtils.isEmpty(scope)) {
            Logger.info("WebInfoAuthActivity", "initData:mScope is empty");
            finish();
        }
    }

    private void loadInfoAuth() {
        Logger.info("WebInfoAuthActivity", "showInfoAuth: ");
        String encryptParams = buildEncryptedParams();
        Logger.info("WebInfoAuthActivity", "showInfoAuth: encryptParams built");
        // The params value is appended as returned by buildEncryptedParams with no further
        // escaping; e.g. a value of a1b2 gives webPageUrl?params=a1b2.
        String stringUrl = ApiUrls.webPageUrl + "?params="+encryptParams;
        Logger.info("WebInfoAuthActivity", "showInfoByWebView: stringUrl=" + ApiUrls.webPageUrl);
        webView.loadUrl(stringUrl);

    }

    private String buildEncryptedParams() {
        HashMap<String, Object> params = new HashMap<>();
        // The cache key is sent under the appId field.
        params.put("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        params.put("scope", scope);
        params.put("token", serviceInfo.getServiceToken());
        // The map becomes one JSON object with three fields; HashMap gives the fields no fixed
        // order in the text.
        JSONObject infoAuthParams = new JSONObject(params);
        // The JSON text is handed to EncryptUtils, and the string it returns becomes the params
        // value.
        return EncryptUtils.aesEncryptToHex(infoAuthParams.toString());
    }

    private void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(ColorIds.colorWhite,null));
        StatusBarUtils.setStatusBarLightMode(getWindow(), true);
    }

    @Override
    public void onCancel() {
        finishWithCancel();
    }

    /**
     * Used for error results; the ResultInfo bundle becomes the intent extras, and finish is
     * skipped if the activity is already finishing.
     */
    public void finishWithResult(ResultInfo resultInfo) {
        Intent intent = new Intent();
        Bundle data = resultInfo.toBundle();
        intent.putExtras(data);
        setResult(6497, intent);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onInfoAuthSuccess(String infoAuthCode) {
        Logger.info("WebInfoAuthActivity", "onInfoAuthSuccess: infoAuthCode received");
        finishWithSuccess(infoAuthCode);
    }

    @Override
    public void onInfoAuthError(String code, String msg) {
        Logger.info("WebInfoAuthActivity", "onInfoAuthSuccess: errorCode=" + code+" errorMsg="+msg);
        // The error code and message from the page are wrapped into an error ResultInfo for the
        // caller.
        ResultInfo resultInfo = ResultInfoFactory.getInstance().createErrorResult(code, msg);
        finishWithResult(resultInfo);
    }

    public void finishWithCancel() {
        Intent intent = new Intent();
        // A cancel ResultInfo carries no extra data; the same path serves the page's cancel, the
        // back key and the home or recent-apps broadcasts.
        ResultInfo resultInfo = ResultInfoFactory.getInstance().createCancelResult();
        Bundle data = resultInfo.toBundle();
        intent.putExtras(data);
        setResult(6497, intent);
        if (!isFinishing()) {
            finish();
        }
    }

    public void finishWithSuccess(String infoAuthCode) {
        Intent intent = new Intent();
        ResultInfo resultInfo = ResultInfoFactory.getInstance().createOkResult();
        Bundle data = resultInfo.toBundle();
        // The auth code rides in the same bundle as the ok result under infoAuthCode; no other
        // finish method adds data beyond its ResultInfo.
        data.putString("infoAuthCode", infoAuthCode);
        intent.putExtras(data);
        setResult(6497, intent);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("WebInfoAuthActivity", "onCreate: ");
        // Listens for the system closing dialogs, which happens when the user presses home or
        // opens recent apps; registered first and paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mActivityReceiver, intentFilter);
        setContentView(LayoutIds.layoutActivityWebInfoAuth);
        initStatusBar();
        initData();
        // The WebView must have its bridge and JavaScript set up before loadInfoAuth, so the page
        // can call back as soon as it runs.
        initWebView();
        loadInfoAuth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mActivityReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets a cancel result and finishes before the key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    private final BroadcastReceiver mActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts that carry no reason extra are ignored.
                if (reason == null){
                    Logger.info("WebInfoAuthActivity", "mActivityReceiver:onReceive: reason is null");
                    return;
                }
                // Only the home-key and recent-apps reasons cancel; other reasons leave the page
                // open, so a user leaving the app this way hands the caller a cancel result.
                if ("homekey".equals(reason)
                        || "recentapps".equals(reason)) {
                    Logger.info("WebInfoAuthActivity", "mActivityReceiver:onReceive: reason=" + reason);
                    finishWithCancel();
                }
            }
        }
    };
}
