/*
 * Immutable pair of an error code and its message, handed to view methods such as the error
 * callbacks of AuthCodeApiContract.View; toString shows both for logging.
 */
package com.zenlalio.account.common.info;

/**
 * 类描述：
 * 错误信息，错误码与错误描述
 */
public class ErrorInfo {

    /**
     * 错误码，按文本比较，例如 "08004"
     */
    private final String code;

    /**
     * 错误描述
     */
    private final String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
