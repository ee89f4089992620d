/*
 * Shows one of four fixed help pages in a WebView, picked by an integer type sent through the
 * launching intent. start stores the type under "key_type", and onCreate styles the bars. readType
 * then copies the type into mType, and initWebView loads the matching URL. The WebView clients
 * drive the progress bar and set the action bar title. The lifecycle methods pause, resume and
 * destroy the WebView, and onStart and onStop report reading time for the agreement and policy
 * types only.
 */
package com.zenlalio.account.view.agreement;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.StatusBarUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.sdk.common.utils.AgreementStatusReporter;
import com.zenlalio.sdk.common.utils.ColorIds;
import com.zenlalio.sdk.common.utils.DimenIds;
import com.zenlalio.sdk.common.utils.DrawableIds;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.PrivacyAgreementIds;
import com.zenlalio.sdk.common.utils.StringIds;

public class WebAgreementActivity extends BaseActivity {

    /**
     * These type codes travel in the "key_type" extra. getUrlByType, resolveTitleByType and the
     * onStart/onStop reporting all switch on them.
     */
    private static final int TYPE_WEB_AGREEMENT = 1000;
    private static final int TYPE_WEB_POLICY = 2000;
    private static final int TYPE_WEB_BIND_CARD_NOTICE_POLICY = 3000;
    private static final int TYPE_WEB_MEMBER_POLICY = 4000;

    private WebView webView;

    public void setActionBarTitle(CharSequence charSequence) {
        getActionBar().setTitle(charSequence);
    }

    /**
     * Set once by readType. It is 0 when the extra is absent, and 0 matches no type code.
     */
    private int mType;
    private ProgressBar mProgressBar;

    public WebAgreementActivity() {
    }

    /**
     * Any unknown code falls back to the agreement page, including the missing-extra value 0.
     */
    private String getUrlByType(int type) {
        String url;
        switch (type) {
            case TYPE_WEB_POLICY:
                url = "https://static.vendor.example/help/privacy.html";
                break;
            case TYPE_WEB_AGREEMENT:
                url = "https://static.vendor.example/help/agreement.html";
                break;
            case TYPE_WEB_BIND_CARD_NOTICE_POLICY:
                url = "https://api.vendor.example/redirect/help/game_notice.html";
                break;
            case TYPE_WEB_MEMBER_POLICY:
                url = "https://static.vendor.example/help/member_center_privacy.html";
                break;
            default:
                url = "https://static.vendor.example/help/agreement.html";
                break;
        }
        return url;
    }

    /**
     * Known types get a fixed string resource, so the page's own title is discarded. Only an
     * unknown type, such as 0, shows the title the loaded page reports.
     */
    private String resolveTitleByType(int type, String title) {
        String value;
        switch (type){
            case TYPE_WEB_AGREEMENT:
                value = getString(StringIds.stringAgreement);
                break;
            case TYPE_WEB_POLICY:
                value = getString(StringIds.stringPolicy);
                break;
            case TYPE_WEB_MEMBER_POLICY:
                value = getString(StringIds.stringMemberPolicy);
                break;
            case TYPE_WEB_BIND_CARD_NOTICE_POLICY:
                value = getString(StringIds.stringBindCardNoticePolicy);
                break;
            default:
                value = title;
                break;
        }
        return value;
    }


    private void applyStatusBarStyle() {
        StatusBarUtils.setStatusBarColor(this, UIUtils.getColor(ColorIds.colorWhite));
        StatusBarUtils.setStatusBarLightMode(getWindow(), true);
    }

    /**
     * The type is not checked here. An unknown value loads the agreement page and uses the page's
     * own title.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, WebAgreementActivity.class);
        intent.putExtra("key_type", type);
        activity.startActivity(intent);
    }

    private void applyNavBarStyle() {
        StatusBarUtils.setNavBarColor(this, UIUtils.getColor(ColorIds.colorWhite));
        StatusBarUtils.setNavBarDarkIcon(getWindow(), true);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeAsUpIndicator(DrawableIds.drawableIcBackBlack);
    }

    private void readType() {
        mType = getIntent().getIntExtra("key_type", 0);
        Logger.info("WebAgreementActivity", " mType=" + mType);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        FrameLayout frameLayout = findViewById(PrivacyAgreementIds.webViewContainerId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is the status bar height plus the action bar dimension, so the container
        // starts below both bars. For example, 24 px plus 56 px gives an 80 px offset.
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight()
                + getResources().getDimensionPixelSize(DimenIds.dimenActionbarHeight), 0, 0);
        frameLayout.setLayoutParams(layoutParams);

        webView = findViewById(PrivacyAgreementIds.webViewId);
        mProgressBar = findViewById(PrivacyAgreementIds.progressBarId);
        WebSettings settings = webView.getSettings();
        // 清除缓存（包括磁盘文件）
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(getUrlByType(mType));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });

        // 预估网页资源加载进度变化
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs for each title the WebView receives, including after in-page navigation, so
                // the title is resolved again every time.
                setActionBarTitle(resolveTitleByType(mType, title));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("WebAgreementActivity", "onCreate: ");
        setContentView(LayoutIds.layoutActivityWebAgreement);
        applyStatusBarStyle();
        setupActionBar();
        applyNavBarStyle();
        readType();
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow configured in setupActionBar arrives as android.R.id.home and closes the
        // screen.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process, not only this one. onResume restarts them with resumeTimers.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the agreement and policy types are reported. onStop checks the same two types, so
        // each start call is paired with an end call when the screen stops.
        if (mType == TYPE_WEB_AGREEMENT) {
            AgreementStatusReporter.getInstance().startReadAgreement();
        } else if (mType == TYPE_WEB_POLICY) {
            AgreementStatusReporter.getInstance().startReadPolicy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mType == TYPE_WEB_AGREEMENT) {
            AgreementStatusReporter.getInstance().endReadAgreement();
        } else if (mType == TYPE_WEB_POLICY) {
            AgreementStatusReporter.getInstance().endReadPolicy();
        }
    }

}
