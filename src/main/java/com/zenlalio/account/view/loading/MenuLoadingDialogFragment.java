/*
 * Shows a loading dialog with the phone number after login, runs an optional verification and
 * notice sequence, then reports to a LoadingListener and dismisses itself. initData reads the
 * cached ServiceInfo. If anti-addiction is on, it asks the presenter for verification status, and
 * onIfVerifyLoaded either loads the verified config or goes straight to handleLoadingSuccess,
 * which posts finishRunnable for 2 s later. A presenter error instead posts an error callback for
 * 1 s later. The switch button, and on Android P and above the account-info button, let the user
 * leave early. onDestroyView detaches the presenter and removes finishRunnable and the most recent
 * errorRunnable.
 */
package com.zenlalio.account.view.loading;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.IfVerifyDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.utils.AccountAppHelper;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.SizeUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.account.view.web.accountinfo.WebAccountInfoActivity;
import com.zenlalio.sdk.common.utils.AccountResIds;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.EncryptUtils;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.MenuLoadingPresenter;
import com.zenlalio.sdk.common.utils.StringIds;
import com.zenlalio.sdk.common.utils.StyleIds;
import com.zenlalio.sdk.common.utils.VerifyContract;

public class MenuLoadingDialogFragment extends BaseDialogFragment implements View.OnClickListener, VerifyContract.VerifyView {
    private ServiceInfo serviceInfo;
    private LoadingListener listener;
    private VerifyContract.BaseVerifyPresenter presenter;
    private TextView switchAccountView;
    private TextView accountInfoView;
    /**
     * Set only when the verification check reports true; passed to onLoadingFinish.
     */
    private boolean verified;
    /**
     * Copies hasAntiAddiction from the cache and decides two things: whether the verification
     * chain runs and whether loadNotice is fired on success.
     */
    private boolean needNotice;
    /**
     * Created in initData; posted runnables run on the looper of the thread that calls initData.
     */
    private Handler handler;

    /**
     * A single shared instance for every success path, so onDestroyView can remove it by
     * reference.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLoadingFinish(verified);
            }
            dismissAllowingStateLoss();
        }
    };
    /**
     * Replaced on each postError; only the latest instance is kept for removal in onDestroyView.
     */
    private Runnable errorRunnable;

    public static MenuLoadingDialogFragment newInstance(LoadingListener listener) {
        MenuLoadingDialogFragment fragment = new MenuLoadingDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Waits 1000 ms before calling onLoadingError and dismissing. dismissAllowingStateLoss lets
     * the dismissal go through even after the host has saved its state.
     */
    private void postError(final ErrorInfo info) {
        errorRunnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadingError(info);
                }
                dismissAllowingStateLoss();
            }
        };
        handler.postDelayed(errorRunnable, 1000);
    }

    private void initAccountInfoButton() {
        // Below Android P (API 28) the account-info button keeps its layout-default visibility and
        // gets no click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            accountInfoView.setOnClickListener(this);
            accountInfoView.setVisibility(View.VISIBLE);
            ViewClickHookUtils.HookViewClick(accountInfoView);
        }
    }

    /**
     * Notifies the listener and dismisses at once; a finishRunnable still pending is removed when
     * onDestroyView runs.
     */
    private void switchAccount() {
        if (listener != null) {
            listener.onSwitchClick();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Opens the account app if it is installed and signed in to the same account as serviceInfo,
     * otherwise the web account page. It then runs the success path, so the finish callback still
     * follows 2 s later.
     */
    private void gotoAccountInfo() {
        boolean sameAccount = AccountAppHelper.getInstance().isSameAccount(serviceInfo.getCoolId());
        Logger.info("MenuLoadingDialogFrag", "doAccountInfo: coolId=" + serviceInfo.getCoolId() + " isSameAccount=" + sameAccount);
        if (AppUtils.isAppInstalled(AccountAppHelper.PKG_NAME_ACCOUNT_APP) && sameAccount) {
            gotoAppForAccountInfo();
        } else {
            Logger.info("MenuLoadingDialogFrag", "doAccountInfo: goto H5 page");
            WebAccountInfoActivity.start(getActivity());
        }
        handleLoadingSuccess();
    }

    /**
     * If starting the intent throws, for example when no activity in that package handles the
     * action, the web account page is opened instead.
     */
    private void gotoAppForAccountInfo() {
        try {
            Intent intent = new Intent(AccountAppHelper.ACTION_SPLASH);
            intent.setPackage(AccountAppHelper.PKG_NAME_ACCOUNT_APP);
            startActivity(intent);
        } catch (Exception e) {
            Logger.info("MenuLoadingDialogFrag", "gotoAppForAccountInfo: not find Acme account app");
            WebAccountInfoActivity.start(getActivity());
        }
    }

    /**
     * Each call posts another finishRunnable message, and removeCallbacks in onDestroyView clears
     * all of them.
     */
    private void handleLoadingSuccess() {
        // loadNotice is fired without waiting. The finish is scheduled regardless of its result.
        if (needNotice) {
            Logger.info("MenuLoadingDialogFrag", "handleLoadingSuccess: get notice message");
            presenter.loadNotice(serviceInfo);
        }
        handler.postDelayed(finishRunnable, 2000);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutDialogMenuLoading;
    }

    @Override
    public void initViews(View rootView) {
        ((TextView) rootView.findViewById(AccountResIds.loadingId)).setText(getString(StringIds.stringLoginLoading, EncryptUtils.maskPhone(serviceInfo.getPhone())));
        switchAccountView = rootView.findViewById(AccountResIds.switchId);

        switchAccountView.setOnClickListener(this);
        ViewClickHookUtils.HookViewClick(switchAccountView);
        accountInfoView = rootView.findViewById(AccountResIds.accountInfoId);
        initAccountInfoButton();
    }

    @Override
    public void showError(ErrorInfo info) {
        postError(info);
    }

    @Override
    public void onIfVerifyLoaded(IfVerifyDto ifVerifyDto) {
        // Only a true result sets verified; on the other branch verified keeps its default of
        // false.
        if (ifVerifyDto.isVerified()) {
            verified = ifVerifyDto.isVerified();
            presenter.loadVerifiedConfig(serviceInfo);
        } else {
            handleLoadingSuccess();
        }
    }

    @Override
    public void onVerifiedConfigLoaded(VerifiedConfigDto verifiedConfigDto) {
        // The config contents are not read here; its arrival only triggers the success path.
        handleLoadingSuccess();
    }

    @Override
    public void initData() {
        serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        Logger.info("MenuLoadingDialogFrag", "initData: mServiceInfo=" + serviceInfo);
        handler = new Handler();
        presenter = new MenuLoadingPresenter(this);
        // When this is false, no verification call is made and the finish callback runs 2 s after
        // initData.
        needNotice = CacheDataRepositoryImpl.getInstance().hasAntiAddiction();
        if (needNotice) {
            presenter.loadIfVerify(serviceInfo);
        } else {
            handleLoadingSuccess();
        }
    }

    @Override
    public void showVerifyError(ErrorInfo errorInfo) {
        postError(errorInfo);
    }

    public void setListener(LoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateDialogLayout() {
        // Portrait centers the dialog at 88% of the screen width; on a 1080 px wide screen, 1080 ×
        // 0.88 = 950.4, which is cast to 950 px. Landscape anchors it at the bottom, 330 dp wide,
        // with bottom padding of 6% of the screen height; on a 1080 px tall screen, 64.8 is cast
        // to 64 px.
        Window window = getDialog().getWindow();
        window.setWindowAnimations(StyleIds.styleDialogAnimationNone);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = window.getAttributes();

        if (ScreenUtils.isLandscape()) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = SizeUtils.dp2px(330);
            window.getDecorView().setPadding(0, 0, 0, (int) (metrics.heightPixels * 0.06));
        } else {
            lp.gravity = Gravity.CENTER;
            lp.width = (int) (metrics.widthPixels * 0.88);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AccountResIds.switchId) {
            switchAccount();
        } else if (id == AccountResIds.accountInfoId) {
            gotoAccountInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing both runnables here stops a destroyed fragment from calling the listener or
        // dismissing itself later.
        presenter.detachView();
        handler.removeCallbacks(finishRunnable);
        if (errorRunnable != null) {
            handler.removeCallbacks(errorRunnable);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * onLoadingFinish follows the success path with the verified flag, onSwitchClick follows the
     * switch button, and onLoadingError follows a presenter error after 1 s.
     */
    public interface LoadingListener {
        void onLoadingFinish(boolean verified);

        void onSwitchClick();

        void onLoadingError(ErrorInfo info);
    }
}
