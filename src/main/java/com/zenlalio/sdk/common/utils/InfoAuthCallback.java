package com.zenlalio.sdk.common.utils;

/**
 * 信息授权网页的结果回调，由 InfoAuthJsInterface 在主线程调用
 */
public interface InfoAuthCallback {

    /**
     * 用户取消授权
     */
    void onCancel();

    /**
     * 授权成功
     *
     * @param infoAuthCode 信息授权码
     */
    void onInfoAuthSuccess(String infoAuthCode);

    /**
     * 授权失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onInfoAuthError(String code, String msg);
}
