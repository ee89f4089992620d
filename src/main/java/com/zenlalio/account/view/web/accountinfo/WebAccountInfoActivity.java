/*
 * Opens a web page with the signed-in account's profile. onCreate sets the layout and status bar
 * and reads the cached service info. initView then prepares the WebView and starts a POST that
 * trades the service token for a code. On success the code goes into the page URL and the page
 * loads; on error a toast shows the message and the activity finishes. The progress bar shows from
 * the request start and hides when the page reports 100 percent.
 */
package com.zenlalio.account.view.web.accountinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.StatusBarUtils;
import com.zenlalio.account.utils.ToastUtils;
import com.zenlalio.sdk.common.utils.AccountInfoJsInterface;
import com.zenlalio.sdk.common.utils.ApiUrls;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.ColorIds;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.WebIds;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.RequestBody;

public class WebAccountInfoActivity extends BaseActivity{
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Cached service info whose token is exchanged for the page code, so it must be set before
     * requestInfoCode runs.
     */
    private ServiceInfo serviceInfo;
    private void initData() {
        serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        Logger.info("WebAccountInfoActivity", "initData: mServiceInfo=" + serviceInfo);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WebAccountInfoActivity.class);
        activity.startActivity(intent);
    }

    private void showInfoByWebView(String code) {
        // A null or empty code stops here with no page loaded, and the progress bar shown by
        // requestInfoCode stays visible because no load ever reaches 100.
        if (TextUtils.isEmpty(code)) {
            Logger.info("WebAccountInfoActivity", "showInfoByWebView:  code is empty");
            return;
        }
        Logger.info("WebAccountInfoActivity", "showInfoByWebView:  launch browser");
        // The code, a fixed service id and a source marker go in the query string, and the
        // fragment after # picks the profile route inside the page; e.g. code abc gives
        // mainPageUrl?code=abc&serviceId=mini_game_logging_sdk&from=sdk#/user/profile.
        String stringUrl = ApiUrls.mainPageUrl + "?code="+code+"&serviceId=mini_game_logging_sdk&from=sdk#/user/profile";
        // Only the base URL is written to the log, so the code itself does not appear there.
        Logger.info("WebAccountInfoActivity", "showInfoByWebView: stringUrl=" + ApiUrls.mainPageUrl);
        webView.loadUrl(stringUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webView = findViewById(WebIds.webAccountInfoView);
        progressBar = findViewById(WebIds.progressBar);
        // Cache, history and form data are wiped before anything loads, so pages or inputs from an
        // earlier session do not carry into this one.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        AccountInfoJsInterface accountInfoJsInterface = new AccountInfoJsInterface(this);
        // The bridge is exposed to page scripts as the AndroidView object, which they can only
        // call because JavaScript is enabled on the next line.
        webView.addJavascriptInterface(accountInfoJsInterface, "AndroidView");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden only at exactly 100, so a load that stops short leaves the bar showing.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The code request starts as soon as the views exist, which is why initData must already
        // have set serviceInfo.
        requestInfoCode();
    }

    private void requestInfoCode() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String,String> map = new HashMap<>();
        // The token is the only field in the JSON body built by the shared OkHttp helper.
        map.put("token", serviceInfo.getServiceToken());
        RequestBody requestBody = OkHttpHelper.getInstance().createJsonBody(map);
        Request request = new Request.Builder().url(ApiUrls.verifyCodeUrl).post(requestBody).build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback() {
            @Override
            public void onSuccess(Object result) {
                // The helper delivers the result as Object; this callback treats it as the code
                // string.
                String code = (String) result;
                onCodeLoaded(code);
            }

            // On error no page is loaded: the player is told why and the page closes, so that it
            // can be opened again.
            @Override
            public void onError(ErrorInfo errorInfo) {
                ToastUtils.showToast(errorInfo.getMessage());
                finish();
            }
        });
    }

    private void onCodeLoaded(String code) {
        // Passes the code on unchanged; the empty check and URL building happen in
        // showInfoByWebView.
        showInfoByWebView(code);
    }

    private void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(ColorIds.colorWhite,null));
        StatusBarUtils.setStatusBarLightMode(getWindow(), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("WebAccountInfoActivity", "onCreate: ");
        setContentView(LayoutIds.layoutActivityWebAccountInfo);
        initStatusBar();
        // initData must come before initView, since initView starts the request that reads
        // serviceInfo's token.
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
