/*
 * Shows a blocking, dialog-sized screen with the cached title and message text after a forced
 * offline. On start it reports an exposure, resizes its window and calls the logout service. The
 * back key is swallowed, so the acknowledge button is the only exit. Pressing it finishes
 * collected activities, then the host activity after 500 ms, and ends the process after 1000 ms.
 */
package com.zenlalio.account.view.addiction.heartbeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
import com.zenlalio.account.utils.ActivityCollector;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.SizeUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.CardVerifyIds;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.OnlineReporter;

public class ForceOfflineActivity extends BaseActivity implements View.OnClickListener {

    private CopywritingDto mCopywriting;

    public static void launch() {
        Context context = AppUtils.getApp();
        Intent intent = new Intent(context, ForceOfflineActivity.class);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    protected void initData() {
        Logger.info("ForceOfflineActivity", "initData: ");
        // initView reads this without a null check, so onCreate runs initData first.
        mCopywriting = CacheDataRepositoryImpl.getInstance().getCopywriting();
    }

    protected void initView() {
        Logger.info("ForceOfflineActivity", "initView:");
        setContentView(LayoutIds.layoutActivityForceOffline);
        TextView titleTv = findViewById(CardVerifyIds.titleId);
        titleTv.setText(mCopywriting.getTitle());

        TextView msgTv = findViewById(CardVerifyIds.msgId);
        msgTv.setText(mCopywriting.getMsg());

        Button knowButton = findViewById(CardVerifyIds.knowButtonId);
        knowButton.setOnClickListener(this);
        // The listener is set before hooking, so taps on the button are debounced.
        ViewClickHookUtils.HookViewClick(knowButton);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consuming back prevents leaving the screen without pressing the button.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view holds focus, a touch that no view handles hides the soft keyboard and
        // returns that result instead of passing the event on.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("ForceOfflineActivity", "onStart:");

        FullStatisticsManager.getInstance().reportExposureWidgetEvent("forced_offline_page", "forced_offline");

        // The window is sized here and again on configuration changes, so its width follows the
        // orientation.
        applyDialogWindow();
        //强退时自动调用登出服务
        OnlineReporter.getInstance().logoutFromService(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyDialogWindow();
    }

    @Override
    public void onClick(View v) {
        exitProgram();
    }


    /**
     * 设置Window尺寸
     */
    private void applyDialogWindow() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        int width;
        if (ScreenUtils.isLandscape()) {
            // The window is 440 dp wide in landscape and 310 dp in portrait, converted to pixels
            // with wrap-content height.
            width = SizeUtils.dp2px(440);
        } else {
            width = SizeUtils.dp2px(310);
        }
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * 退出程序
     */
    private void exitProgram() {
        Logger.info("ForceOfflineActivity", "exitProgram: ");

        // Collected activities close first, before the delayed steps below.
        ActivityCollector.finishAll();
        // The no-argument Handler binds to the looper of the current thread, which here is the
        // main thread running onClick.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // The host activity finishes 500 ms after the tap, and any failure is logged
                    // so the exit step still runs.
                    Activity act = AccountConfig.getInstance().getHostAct();
                    if(act != null && !act.isFinishing()){
                        Logger.info("ForceOfflineActivity", "exitProgram: host act finish");
                        act.finish();
                    }
                }catch (Exception e){
                    Logger.info("ForceOfflineActivity", "exitProgram: Exception->",e);
                }
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info("ForceOfflineActivity", "exitProgram: system exit");
                // Both delays count from the same moment, so the process ends about 500 ms after
                // the host finish was attempted.
                System.exit(0);
            }
        }, 1000);
    }
}
