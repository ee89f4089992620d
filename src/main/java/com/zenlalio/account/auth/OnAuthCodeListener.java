/*
 * Callback with three outcomes for a silent auth code request: cancelled, failed with an
 * ErrorInfo, or succeeded with the code string.
 */
package com.zenlalio.account.auth;

import com.zenlalio.account.common.info.ErrorInfo;

public interface OnAuthCodeListener {

    /**
     * 静默授权码取消
     */
    void onCancel();

    /**
     * 静默授权码异常
     */
    void onError(ErrorInfo errorInfo);

    /**
     * 静默授权码成功
     *
     * @param authCode 静默授权码
     */
    void onSuccess(String authCode);

}
