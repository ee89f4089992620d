/*
 * Lazily created singleton that builds ErrorInfo objects, each pairing a code from
 * CodeConstants.ClientCustom with a message. The message is either a fixed MsgConstants text or
 * one passed in by the caller.
 */
package com.zenlalio.account.common.info;

import com.zenlalio.account.common.info.constants.CodeConstants;
import com.zenlalio.account.common.info.constants.MsgConstants;

/**
 * 类描述：
 * 错误信息工厂
 */
public class ErrorInfoFactory {

    private static final String TAG = "ErrorInfoFactory";

    private volatile static ErrorInfoFactory mInstance;

    private ErrorInfoFactory() {
    }

    /**
     * Uses the same double-checked locking as the other factories, with the volatile field keeping
     * a partly built instance from being seen.
     */
    public static ErrorInfoFactory getInstance() {
        if (mInstance == null) {
            synchronized (ErrorInfoFactory.class) {
                if (mInstance == null) {
                    mInstance = new ErrorInfoFactory();
                }
            }
        }
        return mInstance;
    }

    public ErrorInfo createCallFrequentError() {
        return new ErrorInfo(CodeConstants.ClientCustom.CODE_CLIENT_CALL_API_FREQUENT, MsgConstants.CALL_API_TOO_OFTEN);
    }

    public ErrorInfo createCheckParamsError(String msg) {
        return new ErrorInfo(CodeConstants.ClientCustom.CODE_CLIENT_PARAM_ERROR, msg);
    }

    /**
     * This is the only method whose code does not come from CodeConstants; both the code and the
     * message come from the caller.
     */
    public ErrorInfo createError(String code, String msg) {
        return new ErrorInfo(code, msg);
    }

    public ErrorInfo createIllegalStatusError(String msg) {
        return new ErrorInfo(CodeConstants.ClientCustom.CODE_CLIENT_ILLEGAL_STATUS_ERROR, msg);
    }

    public ErrorInfo createNetworkUnavailableError() {
        return new ErrorInfo(CodeConstants.ClientCustom.CODE_NETWORK_UNAVAILABLE, MsgConstants.NETWORK_UNAVAILABLE);
    }

    public ErrorInfo createOfflineError(String msg) {
        return new ErrorInfo(CodeConstants.ClientCustom.CODE_CLIENT_OFFLINE_ERROR, msg);
    }

    public ErrorInfo createPwdToMd5Error() {
        return new ErrorInfo(CodeConstants.ClientCustom.CODE_CLIENT_MD5_ERROR, MsgConstants.PWD_TO_MD5_ERROR);
    }

    /**
     * Both server-side errors share CODE_SERVER_LOGIC and differ only in their message.
     */
    public ErrorInfo createServiceBodyError() {
        return new ErrorInfo(CodeConstants.ClientCustom.CODE_SERVER_LOGIC, MsgConstants.SERVICE_RESPONSE_BODY_EMPTY);

    }

    /**
     * The caller's text is appended straight onto the fixed prefix with no separator, so any
     * spacing must be in one of the two strings.
     */
    public ErrorInfo createServiceDataError(String msg) {
        return new ErrorInfo(CodeConstants.ClientCustom.CODE_SERVER_LOGIC,
                MsgConstants.SERVICE_RESPONSE_DATA_ERROR + msg);
    }
}
