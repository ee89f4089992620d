/*
 * Gets a logged-in ServiceInfo for the host Activity, either from cached data or by starting
 * DefaultActivity with a Bundle that names the flow and carries a Parcelable LoginResult callback.
 * getServiceInfo picks the local or cp source from the stored local-login flag and whether the
 * account app is satisfied. Cached info is returned at once; otherwise a login screen is started.
 * The caller's LoginListener and the loginType field are instance state shared with the inner
 * LoginCallback, which turns screen results into listener calls. Information authorization follows
 * a separate path through startInfoAuth and InfoAuthCallback to an AuthListener.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.AccountAppHelper;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.view.login.DefaultActivity;
import com.zenlalio.account.view.login.LoginResult;
import com.zenlalio.account.view.login.auth.AuthConfirmDialogFragment;

import org.jetbrains.annotations.NotNull;

public class LoginProxy {
    private static final String TAG = "LoginProxy";
    private static final String TYPE_LOCAL = "local";
    private static final String TYPE_COOL = "cool";
    private static final String TYPE_INFO_AUTH = "infoAuth";
    private final Activity activity;
    /**
     * Stored by getServiceInfo or getServiceInfoByLocal before any result can arrive; every login
     * outcome, including those from DefaultActivity and the confirmation dialog, goes to the
     * listener stored last.
     */
    private LoginListener loginCallback;
    /**
     * Flow DefaultActivity was last started for; LoginCallback reads it to decide whether a
     * success needs user confirmation, then clears it to null after each result.
     */
    private String loginType;

    public LoginProxy(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener is saved first because both branches may report through it, either
     * synchronously from the cache or later from the login screen.
     */
    public void getServiceInfo(@NotNull LoginListener loginCallback) {

        this.loginCallback = loginCallback;


        boolean hasLocalLogin = LocalDataSourceImpl.getInstance().isLocalLogin();
        boolean isSatisfy = AccountAppHelper.getInstance().isAccountAppSatisfy();
        Logger.info(TAG, "getServiceInfo: hasLocalLogin=" + hasLocalLogin + " isSatisfy=" + isSatisfy);
        // Example: no local login and account app satisfied takes the cp branch; no local login
        // but app not satisfied still takes the local branch, as does any stored local login.
        if (hasLocalLogin || !isSatisfy) {
            // The chosen mode is recorded in AccountConfig before any result is reported, so later
            // code reading the flag sees the source the ServiceInfo came from.
            AccountConfig.getInstance().setIsLocalLogin(true);
            ServiceInfo localServiceInfo = LocalDataSourceImpl.getInstance().getLocalServiceInfo();
            Logger.info(TAG, "getServiceInfo: local login serviceInfo=" + localServiceInfo);
            if (localServiceInfo == null) {
                startLocalLogin();
            } else {
                returnLoginSuccess(localServiceInfo);
            }
        } else {
            AccountConfig.getInstance().setIsLocalLogin(false);
            ServiceInfo cpServiceInfo = LocalDataSourceImpl.getInstance().getCpServiceInfo();
            Logger.info(TAG, "getServiceInfo: cp login serviceInfo=" + cpServiceInfo);
            if (cpServiceInfo == null) {
                startCoolLogin();
            } else {
                returnLoginSuccess(cpServiceInfo);
            }
        }
    }

    /**
     * Same as the local branch of getServiceInfo, but skips the account-app check and always uses
     * the local source.
     */
    public void getServiceInfoByLocal(@NotNull LoginListener loginCallback) {
        this.loginCallback = loginCallback;

        AccountConfig.getInstance().setIsLocalLogin(true);
        ServiceInfo localServiceInfo = LocalDataSourceImpl.getInstance().getLocalServiceInfo();
        Logger.info(TAG, "getServiceInfoByLocal: local login serviceInfo=" + localServiceInfo);
        if (localServiceInfo == null) {
            startLocalLogin();
        } else {
            returnLoginSuccess(localServiceInfo);
        }
    }

    /**
     * 开始信息授权
     *
     * @param scope        授权的服务器域
     * @param authCallback 信息授权的回调方法
     */
    public void startInfoAuth(@NotNull String scope, @NotNull AuthListener authCallback) {
        // Leaves loginCallback untouched; results reach only the given AuthListener through
        // InfoAuthCallback.
        Bundle extras = new Bundle();
        extras.putString("loginType", TYPE_INFO_AUTH);
        loginType = TYPE_INFO_AUTH;
        extras.putString("scope", scope);
        // LoginResult wraps the callback as a Parcelable so the started activity can report back
        // through the Bundle extras.
        extras.putParcelable("authCallback", new LoginResult(new InfoAuthCallback(authCallback)));
        DefaultActivity.start(activity, extras);
    }

    private void startLocalLogin() {
        Bundle extras = new Bundle();
        extras.putString("loginType", TYPE_LOCAL);
        loginType = TYPE_LOCAL;
        // Only the "cool" flow differs from this one, and only inside LoginCallback.onSuccess,
        // which checks loginType.
        extras.putParcelable("loginCallback", new LoginResult(new LoginCallback()));
        DefaultActivity.start(activity, extras);
    }

    private void startCoolLogin() {
        Bundle extras = new Bundle();
        extras.putString("loginType", TYPE_COOL);
        loginType = TYPE_COOL;
        extras.putParcelable("loginCallback", new LoginResult(new LoginCallback()));
        DefaultActivity.start(activity, extras);
    }

    /**
     * Asks the user to confirm the account shown by avatar and phone; confirming caches and
     * reports the info, cancelling reports a login cancel.
     */
    private void showAuthConfirmDialog(final ServiceInfo info, String avatar) {
        AuthConfirmDialogFragment fragment = AuthConfirmDialogFragment.newInstance(avatar,
                info.getPhone(), new AuthConfirmDialogFragment.AuthConfirmListener() {
                    @Override
                    public void onAuthConfirmed() {
                        Logger.info(TAG, "onConfirmClick");
                        // Cached before reporting so a later getServiceInfo on the cp branch
                        // returns this info without starting a login screen.
                        LocalDataSourceImpl.getInstance().setCpServiceInfo(info);
                        notifyLoginSuccess(info);
                    }

                    @Override
                    public void onAuthCancelled() {
                        Logger.info(TAG, "onAuthCancel");
                        handleLoginCancel();
                    }
                });
        UIUtils.showDialogFragment(activity.getFragmentManager(), fragment, TAG + "_AuthConfirmDialog");
    }

    /**
     * Reports to the listener without statistics, unlike returnLoginSuccess.
     */
    private void notifyLoginSuccess(ServiceInfo serviceInfo) {
        loginCallback.onLoginSuccess(serviceInfo);
    }

    /**
     * Used for cache hits only; reports a start event and then a success event with source
     * "local_cache".
     */
    private void returnLoginSuccess(ServiceInfo serviceInfo) {
        Logger.info(TAG, "returnLoginSuccess: ");
        FullStatisticsManager.getInstance().reportLoginStartEvent();
        FullStatisticsManager.getInstance().reportLoginSuccEvent(serviceInfo.getPhone(), "local_cache", serviceInfo.getCoolId());
        loginCallback.onLoginSuccess(serviceInfo);
    }

    private void handleLoginCancel() {
        FullStatisticsManager.getInstance().reportLoginStartEvent();
        FullStatisticsManager.getInstance().reportLoginCancelEvent();
        loginCallback.onLoginCancel();
    }

    /**
     * The failure type sent to statistics is derived from the error code by parseFailType.
     */
    private void handleLoginError(ErrorInfo errorInfo) {
        FullStatisticsManager.getInstance().reportLoginStartEvent();

        String type = FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
        FullStatisticsManager.getInstance().reportLoginFailEvent(type, errorInfo.getMessage());
        loginCallback.onLoginError(errorInfo);
    }

    /**
     * 用户登录回调类
     */
    class LoginCallback extends ILoginResult.LoginResultStub {
        /**
         * Non-static so it can read loginType and report through the outer listener and statistics
         * helpers.
         */
        @Override
        public void onSuccess(Bundle result) {
            String serviceToken = result.getString("serviceToken");
            String coolId = result.getString("coolId");
            String phone = result.getString("phone");
            String avatar = result.getString("avatar");
            // Phone, coolId and serviceToken must all be non-empty; avatar may be empty and is
            // only passed to the dialog. Example: an empty token yields an illegal-status error
            // instead of success.
            if (!TextUtils.isEmpty(phone)
                    && !TextUtils.isEmpty(coolId)
                    && !TextUtils.isEmpty(serviceToken)) {
                ServiceInfo serviceInfo = new ServiceInfo(coolId, phone, serviceToken);
                // Only cool logins need user confirmation; local logins report success directly.
                if (TextUtils.equals(TYPE_COOL, loginType)) {
                    showAuthConfirmDialog(serviceInfo, avatar);
                } else {
                    notifyLoginSuccess(serviceInfo);
                }
            } else {
                Logger.info(TAG, "onSuccess, serviceInfo is empty");
                handleLoginError(ErrorInfoFactory.getInstance().createIllegalStatusError("login ok error, serviceInfo is empty"));
            }
            // Cleared after the dialog is shown; the dialog listener does not read loginType, so
            // confirmation still works.
            loginType = null;
        }

        @Override
        public void onCancel() {
            handleLoginCancel();
            loginType = null;
        }

        @Override
        public void onError(String code, String message) {
            handleLoginError(ErrorInfoFactory.getInstance().createError(code, message));
            loginType = null;
        }
    }

    /**
     * 信息授权回调类
     */
    static class InfoAuthCallback extends ILoginResult.LoginResultStub {
        /**
         * Receives every outcome; InfoAuthCallback is static and never touches LoginProxy state.
         */
        private final AuthListener listener;
        public InfoAuthCallback(AuthListener listener) {
            this.listener = listener;
        }
        @Override
        public void onSuccess(Bundle result) {
            String infoAuthCode = result.getString("infoAuthCode");
            // An empty or missing "infoAuthCode" is reported as an illegal-status error rather
            // than a success.
            if (!TextUtils.isEmpty(infoAuthCode)) {
                listener.onAuthSuccess(infoAuthCode);
            } else {
                ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createIllegalStatusError("auth ok error, "
                        + "infoAuthCode is empty");
                listener.onAuthError(errorInfo);
            }
        }

        @Override
        public void onCancel() {
            listener.onAuthCancel();
        }

        @Override
        public void onError(String code, String message) {
            ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createError(code, message);
            listener.onAuthError(errorInfo);
        }
    }
}
