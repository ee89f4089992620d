/*
 * Callback that receives a game auth code, an error, or a cancel.
 */
package com.zenlalio.sdk.promoter;

public interface OnGameAuthListener {
    void onSuccess(String code);

    void onError(String statusCode, String errMsg);

    void onCancel();
}
