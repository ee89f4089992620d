/*
 * Mutable payment result passed to IPayResult, built either empty or from a ResultCode. The
 * no-argument constructor leaves resultStatus at 0, which is RESULT_PAY_OK's code, so a result
 * whose status is never set reads as paid.
 */
package com.zenlalio.android.paysdk.base.common;

import com.zenlalio.android.paysdk.config.CPPayResultUtils.ResultCode;

/**
 * Outcome of one payment as handed to IPayResult: a status code (0 = paid) and a result text.
 */
public class CoolPayResult {
    private int resultStatus;
    private String result;

    public CoolPayResult() {
    }

    /**
     * Starts with the code and message of the given result code.
     */
    public CoolPayResult(ResultCode code) {
        // For example, RESULT_PAY_ERROR gives status 1 together with its own message.
        this.resultStatus = code.getReturnCode();
        this.result = code.getReturnMsg();
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "CoolPayResult{" +
                "resultStatus=" + resultStatus +
                ", result='" + result + '\'' +
                '}';
    }
}
