package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;

/**
 * 信息授权结果监听类
 */
public interface AuthListener {
    /**
     * 授权成功
     *
     * @param authCode 授权code
     */
    void onAuthSuccess(String authCode);

    /**
     * 授权失败
     *
     * @param errorInfo 错误信息
     */
    void onAuthError(ErrorInfo errorInfo);

    /**
     * 用户主动取消授权
     */
    void onAuthCancel();
}
