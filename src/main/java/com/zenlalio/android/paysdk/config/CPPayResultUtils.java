/*
 * Result codes of the pay SDK, each carrying a return code and a message. resultPayFail turns a
 * failure message into a CoolPayResult and hands it straight to the listener.
 */
package com.zenlalio.android.paysdk.config;

import com.zenlalio.android.paysdk.base.IPayResult;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;

/**
 * Result codes of the pay SDK and the helper that reports a failure to the game.
 */
public class CPPayResultUtils {

    /**
     * RESULT_PAY_OK must stay 0: the game side counts only status 0 as paid.
     */
    public enum ResultCode {
        RESULT_PAY_OK(0, "支付成功"),
        RESULT_PAY_ERROR(1, "支付失败");

        private final int returnCode;
        private final String returnMsg;

        ResultCode(int returnCode, String returnMsg) {
            this.returnCode = returnCode;
            this.returnMsg = returnMsg;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public String getReturnMsg() {
            return returnMsg;
        }
    }

    /**
     * Reports the error code with msg as the result text. The listener must not be null.
     */
    public static void resultPayFail(IPayResult listener, String msg) {
        CoolPayResult result = new CoolPayResult(ResultCode.RESULT_PAY_ERROR);
        // Replaces the enum's default message with msg, so the listener sees status 1 with the
        // caller's text; a null msg leaves the text null.
        result.setResult(msg);
        listener.onResult(result);
    }
}
