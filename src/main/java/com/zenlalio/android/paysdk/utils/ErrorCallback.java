package com.zenlalio.android.paysdk.utils;

/**
 * Reports a failure as a readable message plus an int code.
 */
public interface ErrorCallback extends BaseCallback<Object> {
    /**
     *
     * @param errorMsg 错误描述
     * @param errorCode 异常code
     */
    public void onError(String errorMsg, int errorCode);

}
