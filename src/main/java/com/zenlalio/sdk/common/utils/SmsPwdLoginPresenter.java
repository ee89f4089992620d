/*
 * Validates the input, then posts a JSON body with a fixed serviceId to one of three endpoints
 * through OkHttpHelper.enqueue, and routes the answer to the attached view. Each flow has its own
 * error path, so a failure in sending the code never reaches the auth or load error views. Every
 * view call goes through isViewNotEmpty, because a response may arrive after the view is gone; the
 * result is then dropped apart from the log line. Validation failures return before any request is
 * made, and only the first failing check is reported.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.Logger;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 短信验证码登录与手机密码登录。发送验证码的结果走 hideProgress / showError，
 * 短信登录走 showAuthSuccess / showAuthError，密码登录走 showLoginSuccess / showLoadError。
 */
public class SmsPwdLoginPresenter extends LoginContract.LoginPresenter {

    private static final String TAG = "SmsPwdLoginPresenter";

    /**
     * The view is attached here, at construction, so all three flows can reach it without a
     * separate attach call.
     */
    public SmsPwdLoginPresenter(LoginContract.LoginView view) {
        attachView(view);
    }

    @Override
    public void loginWithSms(final String phone, String smsCode) {
        // The phone is checked before the code, so when both are wrong only the phone's error is
        // shown and no request is made.
        CheckResult result = ParamValidator.getInstance().checkMobileNumber(phone);
        if (!result.isPassed()) {
            showAuthError(result.getErrorInfo());
            return;
        }
        result = ParamValidator.getInstance().checkSmsCode(smsCode);
        if (!result.isPassed()) {
            showAuthError(result.getErrorInfo());
            return;
        }
        // The map entries become the JSON fields; serviceId is the same constant for all three
        // endpoints.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("smsCode", smsCode);
        paramMap.put("serviceId", "mini_game_logging_sdk");
        RequestBody body = OkHttpHelper.getInstance().createJsonBody(paramMap);
        Request request = createRequestBuilder().url(ApiUrls.smsLoginUrl)
                .post(body).build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ServiceInfo>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "loginWithSms:onError: errorInfo=" + errorInfo);
                SmsPwdLoginPresenter.this.showAuthError(errorInfo);
            }

            @Override
            public void onSuccess(ServiceInfo dto) {
                Logger.info(TAG, "loginWithSms:onSuccess: coolId=" + dto.getCoolId());
                // The phone from the request is copied into the returned ServiceInfo. That is why
                // phone is final: the anonymous callback captures it.
                dto.setPhone(phone);
                if (isViewNotEmpty()) {
                    mView.showAuthSuccess(dto);
                }
            }
        });
    }

    @Override
    public void loginWithPassword(final String phone, String pwd) {
        CheckResult result = ParamValidator.getInstance().checkMobileNumber(phone);
        if (!result.isPassed()) {
            showLoadError(result.getErrorInfo());
            return;
        }
        result = ParamValidator.getInstance().checkPassword(pwd);
        if (!result.isPassed()) {
            showLoadError(result.getErrorInfo());
            return;
        }
        // 密码以MD5上传
        String md5Pwd = EncryptUtils.md5String(pwd);
        // An empty digest stops the login with its own error instead of sending an empty password
        // field.
        if (TextUtils.isEmpty(md5Pwd)) {
            showLoadError(ErrorInfoFactory.getInstance().createPwdToMd5Error());
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("password", md5Pwd);
        paramMap.put("serviceId", "mini_game_logging_sdk");
        RequestBody body = OkHttpHelper.getInstance().createJsonBody(paramMap);
        Request request = createRequestBuilder().url(ApiUrls.pwdLoginUrl)
                .post(body).build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ServiceInfo>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "loginWithPassword:onError: errorInfo=" + errorInfo);
                // Network failures of the password login go to the same showLoadError as its
                // validation failures, while the SMS login uses showAuthError for both.
                SmsPwdLoginPresenter.this.showLoadError(errorInfo);
            }

            @Override
            public void onSuccess(ServiceInfo dto) {
                Logger.info(TAG, "loginWithPassword:onSuccess: coolId=" + dto.getCoolId());
                dto.setPhone(phone);
                if (isViewNotEmpty()) {
                    mView.showLoginSuccess(dto);
                }
            }
        });
    }

    /**
     * 发送登录短信验证码
     *
     * @param phone 用户手机号码
     */
    @Override
    public void sendSmsCode(String phone) {
        CheckResult result = ParamValidator.getInstance().checkMobileNumber(phone);
        if (!result.isPassed()) {
            // The code-sending flow reports through the view's generic showError, not through the
            // auth or load errors that the logins use.
            showSmsCodeError(result.getErrorInfo());
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("serviceId", "mini_game_logging_sdk");
        RequestBody body = OkHttpHelper.getInstance().createJsonBody(paramMap);
        Request request = createRequestBuilder().url(ApiUrls.smsCodeLoginUrl)
                .post(body).build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<Object>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "sendSmsCode:onError: errorInfo=" + errorInfo);
                SmsPwdLoginPresenter.this.showSmsCodeError(errorInfo);
            }

            @Override
            public void onSuccess(Object dto) {
                // The response body is typed Object and never read; success only hides the
                // progress indicator.
                Logger.info(TAG, "sendSmsCode:onSuccess: ");
                if (isViewNotEmpty()) {
                    mView.hideProgress();
                }
            }
        });
    }

    /**
     * The three helpers differ only in which view method they call, and each does nothing when no
     * view is attached.
     */
    private void showSmsCodeError(ErrorInfo errorInfo) {
        if (isViewNotEmpty()) {
            mView.showError(errorInfo);
        }
    }

    private void showAuthError(ErrorInfo errorInfo) {
        if (isViewNotEmpty()) {
            mView.showAuthError(errorInfo);
        }
    }

    private void showLoadError(ErrorInfo errorInfo) {
        if (isViewNotEmpty()) {
            mView.showLoadError(errorInfo);
        }
    }
}
