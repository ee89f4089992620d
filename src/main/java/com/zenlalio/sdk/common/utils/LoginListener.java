package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * 登录结果监听类
 */
public interface LoginListener {
    /**
     * 登录成功
     *
     * @param serviceInfo 服务信息
     */
    void onLoginSuccess(ServiceInfo serviceInfo);

    /**
     * 登录失败
     *
     * @param errorInfo 错误信息
     */
    void onLoginError(ErrorInfo errorInfo);

    /**
     * 用户主动取消登录
     */
    void onLoginCancel();
}
