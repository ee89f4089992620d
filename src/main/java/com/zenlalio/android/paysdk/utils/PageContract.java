/*
 * Callback contract for a payment page, receiving a price calculation result and the outcome of a
 * payment in short, detailed or full form.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.android.paysdk.view.pay.bean.response.calculate.CalculateResponse;

public interface PageContract extends BaseCallback<Object> {
    void onCalculated(CalculateResponse calculateResponse);
    void onResult(boolean isSuccess, String msg);
    void onResultDetail(boolean isSuccess, String orderId, String msg);
    void onResultFull(final boolean isSuccess, final String response, final String msg, final String payType);
}
