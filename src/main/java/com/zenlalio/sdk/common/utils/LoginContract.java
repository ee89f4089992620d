/*
 * Declares the two sides of the phone login screen. The presenter takes SMS-code login, password
 * login and SMS-code send requests. It reports outcomes back through LoginView: login or auth
 * success with a ServiceInfo, errors, load errors and hiding progress.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;

public interface LoginContract {
    interface LoginView {
        void showLoginSuccess(ServiceInfo info);
        void showAuthSuccess(ServiceInfo info);
        void showError(ErrorInfo errorInfo);
        void showAuthError(ErrorInfo errorInfo);
        void hideProgress();
        void showLoadError(ErrorInfo errorInfo);
    }

    /**
     * Bound to a LoginView through BasePresenter; concrete presenters supply the three request
     * methods below.
     */
    abstract class LoginPresenter extends BasePresenter<LoginView> {
        /**
         * 验证码登录
         *
         * @param phone   用户手机号码
         * @param smsCode 短信验证码
         */
        public abstract void loginWithSms(String phone, String smsCode);

        /**
         * 密码登录
         *
         * @param phone 用户手机号码
         * @param pwd   密码
         */
        public abstract void loginWithPassword(String phone, String pwd);

        /**
         * 发送登录短信验证码
         * @param phone 用户手机号码
         */
        public abstract void sendSmsCode(String phone);
    }
}
