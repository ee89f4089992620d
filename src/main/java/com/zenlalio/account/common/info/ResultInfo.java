/*
 * Result sent back to the UI, holding a result type, an error code and a message, and converted to
 * and from a Bundle under fixed keys.
 */
package com.zenlalio.account.common.info;

import android.os.Bundle;

/**
 * 类描述：
 * 用于服务返回UI端的统一结果信息
 */
public class ResultInfo {

    /**
     * 结果类型
     */
    private final int resultType;

    /**
     * 错误码
     */
    private String errorCode;

    /**
     * 错误信息
     */
    private final String message;

    /**
     * This constructor leaves errorCode null until setErrorCode is called, and toBundle then
     * writes that null.
     */
    public ResultInfo(int resultType, String message) {
        this.resultType = resultType;
        this.message = message;
    }

    public ResultInfo(int resultType, String errorCode, String message) {
        this.resultType = resultType;
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Missing or null entries give a resultType of -1 and empty strings, so a result read back has
     * a non-null errorCode even when the one sent was null.
     */
    public ResultInfo(Bundle bundle) {
        resultType = bundle.getInt("resultType", -1);
        errorCode = bundle.getString("errorCode", "");
        message = bundle.getString("message", "");
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getResultType() {
        return resultType;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("resultType", resultType);
        bundle.putString("errorCode", errorCode);
        bundle.putString("message", message);
        return bundle;
    }

    @Override
    public String toString() {
        return "ResultInfo{"
                + "resultType=" + resultType
                + ", errorCode='" + errorCode + '\''
                + ", message='" + message + '\''
                + '}';
    }
}
