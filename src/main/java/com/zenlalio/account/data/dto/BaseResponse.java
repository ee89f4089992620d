/*
 * Generic response envelope with a success flag, an error code and message, and a payload of type
 * D. No constructor or setter is declared, so the fields stay null or false unless something
 * outside this class sets them.
 */
package com.zenlalio.account.data.dto;

public class BaseResponse<D> {
    private String errCode;
    private String errMessage;
    private D data;
    private boolean success;

    public D getData() {
        return data;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "BaseResponse{" + "success=" + success + ", errCode='" + errCode + '\'' + ", errMessage='" + errMessage
                + '\'' + ", data=" + data + '}';
    }
}
