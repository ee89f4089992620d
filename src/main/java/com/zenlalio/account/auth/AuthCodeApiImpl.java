/*
 * Runs an authorization-code request for the host activity and delivers the result to the caller's
 * listener. getAuthCode and getInfoAuthCode make sure the app config is cached, fetching it
 * through the presenter when needed. With anti-addiction on and a promoter module present, they
 * also resolve the channel config before getAuthCodeInternal runs. That method either hands the
 * whole request to the promoter API or logs in and opens a loading dialog. When loading finishes,
 * checkAndTokenToAuthCode runs an info-authorization for a stored scope map, or exchanges the
 * session token through the presenter, after identity binding and play-limit checks when
 * anti-addiction is on. Outside the promoter branch, outcomes end in returnAuthSuccess,
 * returnAuthError or returnAuthCancel, which report statistics and call the listener stored per
 * request.
 */
package com.zenlalio.account.auth;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.common.info.constants.CodeConstants;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.data.dto.AppConfigDto;
import com.zenlalio.account.data.dto.AuthCodeDto;
import com.zenlalio.account.data.dto.ChannelConfigDto;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.utils.ActivityCollector;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.view.addiction.bind.BindCardDialogFragment;
import com.zenlalio.account.view.assistant.FloatAssistant;
import com.zenlalio.account.view.common.dialog.CommonDialog;
import com.zenlalio.account.view.loading.MenuLoadingDialogFragment;
import com.zenlalio.account.view.notice.NoticeDialogFragment;
import com.zenlalio.sdk.common.utils.AuthListener;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.HeartbeatManager;
import com.zenlalio.sdk.common.utils.LoginListener;
import com.zenlalio.sdk.common.utils.LoginProxy;
import com.zenlalio.sdk.common.utils.OnlineReporter;
import com.zenlalio.sdk.common.utils.ServiceCodes;
import com.zenlalio.sdk.common.utils.StringIds;
import com.zenlalio.sdk.promoter.GameAuthApi;
import com.zenlalio.sdk.promoter.OnGameAuthListener;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: each presenter request started here comes back through one of the
 * matching Success or Error methods below, which continue the chain.
 */
public class AuthCodeApiImpl extends AuthCodeApi implements AuthCodeApiContract.View {

    private static final String TAG = "AuthCodeApiImpl";

    /**
     * Minimum gap in milliseconds between calls. getAuthCodeInternal and logout share
     * mLastClickTime, so a logout within 1000 ms of an auth request is ignored, and an auth
     * request soon after a logout fails with a frequent-call error.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at zero, the first call always passes, because the current time minus 0 is far
     * above 1000.
     */
    private long mLastClickTime = 0;

    private final Activity mActivity;
    private final String mAppId;

    private final AuthCodeApiContract.Presenter mPresenter;
    private final LoginProxy mLoginProxy;
    private final GameAuthApi mPromoterGameAuthApi;

    private CommonDialog mOfflineDialog;
    /**
     * Set in controlAntiAddiction and read by showOfflineDialog for its copywriting, so the dialog
     * can only be built after controlAntiAddiction has filled this field.
     */
    private VerifiedConfigDto mVerifiedConfigDto;
    private FloatAssistant mAssistant;

    /**
     * Non-null only for a getInfoAuthCode request. getAuthCode clears it, and each info-auth
     * outcome clears it too. Its presence is what sends checkAndTokenToAuthCode into the
     * info-authorization branch.
     */
    private Map<String, List<String>> mScopeMap;

    /**
     * Replaced on every getAuthCode or getInfoAuthCode call, so only the latest caller receives
     * results. It is read by every return method and by the promoter callbacks.
     */
    private OnAuthCodeListener mOnAuthCodeListener;

    /**
     * The presenter receives this view so its results return through the Success and Error
     * methods. The activity is registered as host and the appId becomes the cache key before the
     * promoter API is fetched from the config.
     */
    AuthCodeApiImpl(@NotNull Activity activity, @NotNull String appId) {
        mActivity = activity;
        mAppId = appId;
        mPresenter = new AuthCodeApiPresenter(this);
        mLoginProxy = new LoginProxy(mActivity);
        AccountConfig.getInstance().setHostAct(activity);
        CacheDataRepositoryImpl.getInstance().setCacheKey(appId);
        mPromoterGameAuthApi = AccountConfig.getInstance().getPromoterGameAuthApi(activity);
        mAssistant = new FloatAssistant(mActivity);
    }

    /**
     * 加载完成后：根据防沉迷状态换取授权码
     */
    private void checkAndTokenToAuthCode(boolean hasVerified) {
        // Reached when the loading dialog finishes. hasVerified comes from that dialog and matters
        // only when there is no scope map and anti-addiction is on.
        boolean hasAntiAddiction = CacheDataRepositoryImpl.getInstance().hasAntiAddiction();
        Logger.info(TAG, "onLoadingFinish: hasAntiAddiction=" + hasAntiAddiction
                + " ifVerified=" + hasVerified + " mScopeMap=" + mScopeMap);

        if (mScopeMap != null) {
            /** 防沉迷判断  */
            if (hasAntiAddiction) {// have
                // An info-authorization with anti-addiction on is refused as an illegal status.
                // The map is cleared so it cannot leak into a later request.
                returnAuthError(ErrorInfoFactory.getInstance()
                        .createIllegalStatusError("has mScopeMap,should no anti-addiction"));
                mScopeMap = null;
                return;
            }

            // The map is turned into JSON with lists as arrays. For example, {"user": ["nick",
            // "avatar"]} becomes the string {"user":["nick","avatar"]}.
            String scopeMapStr = formatScope(mScopeMap);
            // Each of the three callbacks clears mScopeMap after reporting, so the next request
            // starts without a stale scope.
            mLoginProxy.startInfoAuth(scopeMapStr, new AuthListener() {
                @Override
                public void onAuthCancel() {
                    Logger.info(TAG, "checkAndTokenToAuthCode: onAuthCancel: ");
                    returnAuthCancel();
                    mScopeMap = null;
                }

                @Override
                public void onAuthError(ErrorInfo errorInfo) {
                    Logger.info(TAG, "checkAndTokenToAuthCode: onAuthError: errorInfo=" + errorInfo);
                    returnAuthError(errorInfo);
                    mScopeMap = null;
                }

                @Override
                public void onAuthSuccess(String infoAuthCode) {
                    Logger.info(TAG, "checkAndTokenToAuthCode: onAuthSuccess: infoAuthCode=" + infoAuthCode);
                    returnAuthSuccess(infoAuthCode);
                    mScopeMap = null;
                }
            });

        } else {
            /** 防沉迷判断  */
            if (!hasAntiAddiction) {
                // With no anti-addiction the token is exchanged at once, and the answer arrives in
                // tokenToAuthCodeSuccess or tokenToAuthCodeError.
                mPresenter.tokenToAuthCode(CacheDataRepositoryImpl.getInstance().getServiceInfo());
            } else {
                // A verified user goes straight to the play-limit checks. An unverified one must
                // bind an ID card first, and a successful bind also leads to controlAntiAddiction.
                if (hasVerified) {
                    controlAntiAddiction();
                } else {
                    showBindIdCard();
                }
            }
        }
    }

    /**
     * cppassport sdk 游戏防沉迷控制
     */
    private void controlAntiAddiction() {
        // Checks run in a fixed order: time limit, then age limit, then logged time exceeded. The
        // first that matches shows the offline dialog and stops. The token is exchanged only when
        // none match.
        mVerifiedConfigDto = CacheDataRepositoryImpl.getInstance().getVerifiedConfig();
        Logger.info(TAG, "controlAntiAddiction: mVerifiedConfigDto=" + mVerifiedConfigDto);

        int canLoginStatus = mVerifiedConfigDto.getCanLoginStatus();
        if (ServiceCodes.isTimeLimited(canLoginStatus)) {//offline dialog
            showOfflineDialog("timeLimit");
            return;
        }

        if (ServiceCodes.isAgeLimited(canLoginStatus)) {//offline dialog
            showOfflineDialog("ageLimit");
            return;
        }

        // Compares the allowed logged time from the verified config with the time already logged.
        boolean isTimeOut = ServiceCodes.isLoggedTimeExceeded(
                mVerifiedConfigDto.getCanLoggedTime(), mVerifiedConfigDto.getLoggedTime());
        if (isTimeOut) {
            showOfflineDialog("timeOut");
            return;
        }

        mPresenter.tokenToAuthCode(CacheDataRepositoryImpl.getInstance().getServiceInfo());
    }

    /**
     * 格式化信息授权资源
     */
    private String formatScope(Map<String, List<String>> scope) {
        // The returned JSON text is what startInfoAuth receives as the scope argument.
        JSONObject jsonObject = new JSONObject(scope);
        return jsonObject.toString();
    }

    private void getAuthCodeInternal() {
        long currentTime = System.currentTimeMillis();
        // Debounce example: calls at 5000 and 5600 ms differ by 600, which is below 1000, so the
        // second call gets a frequent-call error and mLastClickTime stays at 5000. A call at 6000
        // passes, because 1000 is not below 1000.
        if (currentTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
            Logger.info(TAG, "getAuthCodeInternal: call time < " + MIN_CLICK_DELAY_TIME);
            returnAuthError(ErrorInfoFactory.getInstance().createCallFrequentError());
            return;
        }
        // Updated only when a call passes, so rejected calls do not push the window forward.
        mLastClickTime = currentTime;

        boolean isSupportPromoter = CacheDataRepositoryImpl.getInstance().isSupportPromoter();
        Logger.info(TAG, "getAuthCodeInternal: isSupportPromoter=" + isSupportPromoter);
        if (isSupportPromoter) {
            Logger.info(TAG, "getAuthCodeInternal: this is promoter sdk");
            // In the promoter branch, callbacks go straight to the listener and skip the return
            // methods. No statistics events, no assistant display and no activity-finishing check
            // happen here.
            mPromoterGameAuthApi.getAuthCode(new OnGameAuthListener() {
                @Override
                public void onCancel() {
                    mOnAuthCodeListener.onCancel();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // The promoter's string code and message are wrapped in ErrorInfo, so the
                    // listener gets the same type as on the other path.
                    ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createError(errorCode, errorMessage);
                    mOnAuthCodeListener.onError(errorInfo);
                }

                @Override
                public void onSuccess(String authCode) {
                    mOnAuthCodeListener.onSuccess(authCode);
                }
            });
        } else {
            //report game auth start event
            FullStatisticsManager.getInstance().reportGameAuthStartEvent();
            // Login success does not finish the request. It opens the loading dialog, which
            // carries the chain on.
            loginAccount();
        }
    }

    /**
     * 获取渠道号 并进行渠道动态切换区分
     */
    private void getChannelConfig() {
        Logger.info(TAG, "getChannelConfig: ");
        // Channel config is fetched only when a promoter module exists and refreshSupportPromoter
        // returns false. In every other case the flow goes straight to getAuthCodeInternal.
        if (!AccountConfig.getInstance().isContainPromoter()) {
            Logger.info(TAG, "getChannelConfig: do not contain Promoter");
            getAuthCodeInternal();
            return;
        }

        boolean isSavePromoter = CacheDataRepositoryImpl.getInstance().refreshSupportPromoter();
        if (isSavePromoter) {
            Logger.info(TAG, "getChannelConfig: has save support promoter data");
            getAuthCodeInternal();
            return;
        }

        String channelId = mPromoterGameAuthApi.getChannelId();
        // A null or empty channel id throws IllegalArgumentException to whoever called this
        // method. The listener is not told.
        if (TextUtils.isEmpty(channelId)) {
            Logger.info(TAG, "getChannelConfig: channelId is empty");
            throw new IllegalArgumentException("PromoterGameAuthApi need implement getChannelId");
        }
        // The flow resumes in getChannelConfigSuccess or getChannelConfigError.
        mPresenter.getChannelConfig(channelId);
    }

    /**
     * 登录
     */
    private void loginAccount() {
        Logger.info(TAG, "loginAccount: ");
        // Errors and cancels end the request. Success only moves it on to the loading dialog.
        mLoginProxy.getServiceInfo(new LoginListener() {
            @Override
            public void onLoginSuccess(ServiceInfo serviceInfo) {
                Logger.info(TAG, "loginAccount: onLoginSuccess: serviceInfo=" + serviceInfo);
                showMenuLoading();
            }

            @Override
            public void onLoginError(ErrorInfo errorInfo) {
                Logger.info(TAG, "loginAccount: onLoginError: errorInfo=" + errorInfo);
                returnAuthError(errorInfo);
            }

            @Override
            public void onLoginCancel() {
                Logger.info(TAG, "loginAccount: onLoginCancel: ");
                returnAuthCancel();
            }
        });
    }

    /**
     * 切换账号：本地登录
     */
    private void loginAccountByLocal() {
        Logger.info(TAG, "loginAccountByLocal: ");
        // Same outcomes as loginAccount, but through getServiceInfoByLocal. It is reached only
        // from the loading dialog's switch action, after the session has been reset.
        mLoginProxy.getServiceInfoByLocal(new LoginListener() {
            @Override
            public void onLoginSuccess(ServiceInfo serviceInfo) {
                Logger.info(TAG, "loginAccountByLocal: onLoginSuccess: serviceInfo=" + serviceInfo);
                showMenuLoading();
            }

            @Override
            public void onLoginError(ErrorInfo errorInfo) {
                Logger.info(TAG, "loginAccountByLocal: onLoginError: errorInfo=" + errorInfo);
                returnAuthError(errorInfo);
            }

            @Override
            public void onLoginCancel() {
                Logger.info(TAG, "loginAccountByLocal: onLoginCancel: ");
                returnAuthCancel();
            }
        });
    }

    /**
     * return auth cancel
     */
    private void returnAuthCancel() {
        //report game auth cancel event
        FullStatisticsManager.getInstance().reportGameAuthCancelEvent();
        // The cancel event is always reported, but the listener is called only while the activity
        // is not finishing.
        if (!mActivity.isFinishing()) {
            mOnAuthCodeListener.onCancel();
        }
    }

    /**
     * return auth error
     */
    private void returnAuthError(ErrorInfo errorInfo) {
        // 08004: service token expired
        if (TextUtils.equals(CodeConstants.Server.CODE_TOKEN_EXPIRED, errorInfo.getCode())) {
            // A token-expired error never reaches the listener. The session is reset and login
            // starts again, so the listener hears from the new attempt instead.
            Logger.info(TAG, "returnAuthError: service token expired");
            CacheDataRepositoryImpl.getInstance().resetSession();
            loginAccount();
        } else {
            // A fail type is derived from the error code for the statistics event. The listener is
            // then called only if the activity is still alive.
            String failType = FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
            //report game auth fail event
            FullStatisticsManager.getInstance().reportGameAuthFailEvent(failType, errorInfo.getMessage());
            if (!mActivity.isFinishing()) {
                mOnAuthCodeListener.onError(errorInfo);
            }
        }
    }

    /**
     * return auth success
     */
    private void returnAuthSuccess(String authCode) {
        //report game auth success event
        FullStatisticsManager.getInstance().reportGameAuthSuccEvent(authCode);
        // The success event is reported first. The assistant is shown, and the listener called,
        // only while the activity is not finishing.
        if (!mActivity.isFinishing()) {
            mAssistant.showAssistant();
            mOnAuthCodeListener.onSuccess(authCode);
        }
    }

    /**
     * 显示身份绑定界面
     */
    private void showBindIdCard() {
        // A successful bind goes back through the play-limit checks rather than straight to the
        // token exchange. Cancelling the bind ends the request as a cancel.
        BindCardDialogFragment fragment = BindCardDialogFragment.newInstance(
                new BindCardDialogFragment.BindCardListener() {
                    @Override
                    public void onBindCardSuccess() {
                        Logger.info(TAG, "onBindCardSuccess: ");
                        controlAntiAddiction();
                    }

                    @Override
                    public void onBindCardCancel() {
                        Logger.info(TAG, "onBindCardCancel: ");
                        returnAuthCancel();
                    }
                });
        UIUtils.showDialogFragment(mActivity.getFragmentManager(),
                fragment, "AuthCodeApiImpl_BindCardDialog");
    }

    /**
     * load menu loading
     */
    private void showMenuLoading() {
        // The loading dialog is where the flow continues after login. Finishing hands hasVerified
        // to checkAndTokenToAuthCode, errors end the request, and the switch action starts a local
        // login.
        MenuLoadingDialogFragment fragment = MenuLoadingDialogFragment.newInstance(
                new MenuLoadingDialogFragment.LoadingListener() {
                    @Override
                    public void onLoadingFinish(boolean hasVerified) {
                        Logger.info(TAG, "onLoadingFinish: ifVerified=" + hasVerified);
                        checkAndTokenToAuthCode(hasVerified);
                    }

                    @Override
                    public void onLoadingError(ErrorInfo errorInfo) {
                        Logger.info(TAG, "onLoadingError: errorInfo=" + errorInfo);
                        returnAuthError(errorInfo);
                    }

                    @Override
                    public void onSwitchClick() {
                        Logger.info(TAG, "onSwitchClick:");

                        // 重置登录token
                        CacheDataRepositoryImpl.getInstance().resetSession();
                        // 走登录流程
                        loginAccountByLocal();
                    }
                });
        UIUtils.showDialogFragment(mActivity.getFragmentManager(),
                fragment, "AuthCodeApiImpl_MenuLoadingDialog");
    }

    // 显示防沉迷弹框
    private void showOfflineDialog(String type) {
        // Title and message start empty. The loop keeps the last entry whose type matches, so
        // among duplicates the later one wins, and with no match the dialog text stays empty.
        String title = "";
        String message = "";
        List<CopywritingDto> copywritingDtos = mVerifiedConfigDto.getInternalCopywriting();
        for (CopywritingDto dto : copywritingDtos) {
            if (TextUtils.equals(type, dto.getType())) {
                title = dto.getTitle();
                message = dto.getMsg();
            }
        }

        // The dialog cannot be cancelled and has no cancel button, so the positive button is its
        // only exit, and that ends the request with an offline error.
        mOfflineDialog = new CommonDialog.Builder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveText(UIUtils.getString(StringIds.stringDialogSure))
                .setShowCancelButton(false)
                .setCancelable(false)
                .create(mActivity);

        // message is reassigned inside the loop and so cannot be captured by the anonymous
        // listener; this final copy can.
        String tempMessage = message;
        mOfflineDialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void onClickCancel() {
                Logger.info(TAG, "onClickCancel");
            }

            @Override
            public void onClickPositive() {
                Logger.info(TAG, "onClickPositive");
                FullStatisticsManager.getInstance().reportClickWidgetEvent("indulge_tips_page",
                        "confirm_indulge_tips");
                // The offline error carries the copywriting message shown in the dialog.
                returnAuthError(ErrorInfoFactory.getInstance().createOfflineError(tempMessage));
            }
        });

        mOfflineDialog.show();
    }

    /**
     * activity 回调
     */
    @Override
    public void activityOnConfigurationChanged(Configuration newConfig) {
        Logger.info(TAG, "activityOnConfigurationChanged: ");
        // Configuration changes are forwarded only to the floating assistant, and only when
        // promoter mode is off.
        boolean isSupportPromoter = CacheDataRepositoryImpl.getInstance().isSupportPromoter();
        Logger.info(TAG, "activityOnConfigurationChanged: isSupportPromoter=" + isSupportPromoter);
        if (!isSupportPromoter) {
            Logger.info(TAG, "activityOnConfigurationChanged: this is cppassport sdk");
            mAssistant.onConfigurationChanged(newConfig);
        }
    }


    /**
     * activity 回调
     */
    @Override
    public void activityOnCreate() {
        Logger.info(TAG, "activityOnCreate: ");
        boolean isSupportPromoter = CacheDataRepositoryImpl.getInstance().isSupportPromoter();
        Logger.info(TAG, "activityOnCreate: isSupportPromoter=" + isSupportPromoter);
        // Only the promoter API receives onCreate; otherwise nothing happens here.
        if (isSupportPromoter) {
            Logger.info(TAG, "activityOnCreate: this is promoter sdk");
            mPromoterGameAuthApi.activityOnCreate();
        }
    }

    /**
     * activity 回调
     */
    @Override
    public void activityOnDestroy() {
        Logger.info(TAG, "activityOnDestroy: ");
        boolean isSupportPromoter = CacheDataRepositoryImpl.getInstance().isSupportPromoter();
        Logger.info(TAG, "activityOnDestroy: isSupportPromoter=" + isSupportPromoter);
        // In promoter mode only the promoter API is told. Otherwise the offline dialog is
        // dismissed if open, the presenter detaches from this view, and the assistant is
        // destroyed.
        if (isSupportPromoter) {
            Logger.info(TAG, "activityOnDestroy: this is promoter sdk");
            mPromoterGameAuthApi.activityOnDestroy();
        } else {
            // The null check is needed because the dialog exists only after a play limit has been
            // hit.
            if (mOfflineDialog != null && mOfflineDialog.isShowing()) {
                mOfflineDialog.dismiss();
            }
            mPresenter.detachView();
            mAssistant.onDestroy();
        }
    }

    /**
     * activity 回调
     */
    @Override
    public void activityOnPause() {
        Logger.info(TAG, "activityOnPause: ");
        boolean isSupportPromoter = CacheDataRepositoryImpl.getInstance().isSupportPromoter();
        Logger.info(TAG, "activityOnPause: isSupportPromoter=" + isSupportPromoter);
        if (isSupportPromoter) {
            Logger.info(TAG, "activityOnPause: this is promoter sdk");
            mPromoterGameAuthApi.activityOnPause();
        } else {
            // The assistant's menu state is saved before it is hidden. activityOnStart clears that
            // saved state.
            mAssistant.saveAssistantMenuViewStatus();
            mAssistant.hideAssistant();
        }
    }

    /**
     * activity 回调
     */
    @Override
    public void activityOnResume() {
        Logger.info(TAG, "activityOnResume: ");
        boolean isSupportPromoter = CacheDataRepositoryImpl.getInstance().isSupportPromoter();
        Logger.info(TAG, "activityOnResume: isSupportPromoter=" + isSupportPromoter);
        if (isSupportPromoter) {
            Logger.info(TAG, "activityOnResume: this is promoter sdk");
            mPromoterGameAuthApi.activityOnResume();
        } else {
            // The assistant is shown again on every resume in non-promoter mode.
            mAssistant.showAssistant();
        }
    }

    /**
     * activity 回调
     */
    @Override
    public void activityOnStart() {
        Logger.info(TAG, "activityOnStart: ");
        boolean isSupportPromoter = CacheDataRepositoryImpl.getInstance().isSupportPromoter();
        Logger.info(TAG, "activityOnStart: isSupportPromoter=" + isSupportPromoter);
        if (isSupportPromoter) {
            Logger.info(TAG, "activityOnStart: this is promoter sdk");
        } else {
            // Clears the menu state that activityOnPause saved.
            mAssistant.clearAssistantMenuViewStatus();
        }
    }

    /**
     * activity 回调
     */
    @Override
    public void activityOnStop() {
        Logger.info(TAG, "activityOnStop: ");
        boolean isSupportPromoter = CacheDataRepositoryImpl.getInstance().isSupportPromoter();
        Logger.info(TAG, "activityOnStop: isSupportPromoter=" + isSupportPromoter);
        // Stop does nothing beyond logging in either mode.
        if (isSupportPromoter) {
            Logger.info(TAG, "activityOnStop: this is promoter sdk");
        }
    }

    /**
     * api 接口
     */
    @Override
    public void getAppConfigError(ErrorInfo errorInfo) {

        // A failed app-config fetch ends the request as an error.
        returnAuthError(errorInfo);
    }

    /**
     * 接口层 回调函数
     */
    @Override
    public void getAppConfigSuccess(AppConfigDto dto) {
        // The config is cached first because hasAntiAddiction reads from the repository.
        CacheDataRepositoryImpl.getInstance().setAppConfig(dto);
        boolean hasAntiAddiction = CacheDataRepositoryImpl.getInstance().hasAntiAddiction();
        Logger.info(TAG, "getAppConfigSuccess: hasAntiAddiction=" + hasAntiAddiction + "dto=" + dto);

        // 进行渠道判断
        if (hasAntiAddiction) {
            // The same branch runs for a getInfoAuthCode request that reaches here. With
            // anti-addiction on, that request also passes through getChannelConfig.
            getChannelConfig();
        } else {
            getAuthCodeInternal();
        }
    }

    /**
     * 接口
     */
    @Override
    public void getAuthCode(@NotNull OnAuthCodeListener listener) {
        Logger.info(TAG, "getAuthCode: call ...");
        // Clearing the map keeps a plain request from taking the info-authorization branch later.
        mScopeMap = null;
        mOnAuthCodeListener = listener;

        // A true result means nothing is cached. The config is fetched and the flow continues in
        // getAppConfigSuccess.
        boolean isNoSaveAntiAddiction = CacheDataRepositoryImpl.getInstance().refreshAntiAddiction();
        if (isNoSaveAntiAddiction) {  // no save
            Logger.info(TAG, "getAuthCode: no save anti addiction goto fetch");
            mPresenter.getAppConfig(mAppId);
        } else { // has save
            boolean hasAntiAddiction = CacheDataRepositoryImpl.getInstance().hasAntiAddiction();
            Logger.info(TAG, "getAuthCode: has save anti addiction hasAntiAddiction="
                    + hasAntiAddiction);
            // With anti-addiction on, the channel config is checked before the request proceeds.
            if (hasAntiAddiction) {
                getChannelConfig();
            } else {
                getAuthCodeInternal();
            }
        }
    }

    /**
     * 接口层 回调函数
     */
    @Override
    public void getChannelConfigError(ErrorInfo errorInfo) {

        returnAuthError(errorInfo);
    }

    /**
     * 接口层 回调函数
     */
    @Override
    public void getChannelConfigSuccess(ChannelConfigDto channelConfigDto) {

        Logger.info(TAG, "getChannelConfigSuccess: dto=" + channelConfigDto);
        // The channel config is stored, and then the request resumes at getAuthCodeInternal.
        CacheDataRepositoryImpl.getInstance().setChannelConfig(channelConfigDto);
        getAuthCodeInternal();
    }

    /**
     * 接口
     */
    @Override
    public void getInfoAuthCode(@NotNull Map<String, List<String>> scopeMap,
                                @NotNull OnAuthCodeListener listener) {
        Logger.info(TAG, "getInfoAuthCode: call ...");
        // An empty map is rejected with an exception to the caller before any field changes.
        if (scopeMap.size() == 0) {
            throw new IllegalArgumentException("getInfoAuthCode: scopeMap is empty illegal argument");
        }

        // The map must stay set until loading finishes, because checkAndTokenToAuthCode decides
        // its branch from it.
        mScopeMap = scopeMap;
        mOnAuthCodeListener = listener;
        boolean isNoSaveAntiAddiction = CacheDataRepositoryImpl.getInstance().refreshAntiAddiction();
        if (isNoSaveAntiAddiction) {
            Logger.info(TAG, "getAuthCode: no save anti addiction goto get config");
            mPresenter.getAppConfig(mAppId);

        } else {
            Logger.info(TAG, "getAuthCode: has save anti addiction");
            // On the cached path, channel config is skipped whatever the anti-addiction state. An
            // info request with anti-addiction on is refused later, in checkAndTokenToAuthCode.
            getAuthCodeInternal();
        }
    }

    /**
     * 接口
     */
    @Override
    public void logout() {
        Logger.info(TAG, "logout: ");
        // Shares the debounce with getAuthCodeInternal. A call that comes too soon returns
        // silently, with no callback.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
            Logger.info(TAG, "logout: call time < " + MIN_CLICK_DELAY_TIME);
            return;
        }

        mLastClickTime = currentTime;
        boolean isSupportPromoter = CacheDataRepositoryImpl.getInstance().isSupportPromoter();
        Logger.info(TAG, "logout: isSupportPromoter=" + isSupportPromoter);
        if (isSupportPromoter) {
            Logger.info(TAG, "logout: this is promoter sdk");
            mPromoterGameAuthApi.logout();
        } else {
            // In non-promoter mode the assistant is hidden, the logout is reported, and every
            // collected activity is finished.
            mAssistant.hideAssistant();
            //report logout event
            OnlineReporter.getInstance().logoutFromService(false);
            ActivityCollector.finishAll();
        }
    }


    /**
     * 接口层 回调函数
     */
    @Override
    public void tokenToAuthCodeError(ErrorInfo errorInfo) {

        // If the code means the token expired, returnAuthError starts the login again instead of
        // failing.
        returnAuthError(errorInfo);
    }

    /**
     * 接口层 回调函数
     */
    @Override
    public void tokenToAuthCodeSuccess(AuthCodeDto dto) {

        // The heartbeat and notice dialog apply only with anti-addiction on. The auth code is
        // delivered in either case.
        boolean hasAntiAddiction = CacheDataRepositoryImpl.getInstance().hasAntiAddiction();
        Logger.info(TAG, "tokenToAuthCodeSuccess: hasAntiAddiction=" + hasAntiAddiction);

        // 心跳启动，无论cppassport、promoter都启动
        if (hasAntiAddiction) {
            // enable heartbeat
            HeartbeatManager.getInstance().startHeartbeat();

            // The notice dialog opens only when the repository holds a non-null notice.
            if (CacheDataRepositoryImpl.getInstance().getNotice() != null) {
                Logger.info(TAG, "tokenToAuthCodeSuccess: have notice, show notice dialog");
                NoticeDialogFragment fragment = NoticeDialogFragment.newInstance();
                UIUtils.showDialogFragment(mActivity.getFragmentManager(), fragment, "AuthCodeApiImpl_NoticeDialog");
            }
        }
        // The code is delivered after the heartbeat and any notice are set up, through
        // returnAuthSuccess, which also shows the assistant.
        returnAuthSuccess(dto.getAuthCode());
    }
}
