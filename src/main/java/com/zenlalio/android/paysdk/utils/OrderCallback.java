/*
 * Callback contract for an order flow, receiving the order config, a payment result with or
 * without a transaction number, failures carrying a message and a code, and a finish notice.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;

public interface OrderCallback extends BaseCallback<Object> {

    public void onOrderConfig(OrderResponseConfig orderConfig);
    public void onPayResult(boolean isSuccess,String order,String msg);
    public void onPayResultDetail(boolean isSuccess,String orderId,String payTranceNumber,String msg);
    public void onFailure(String message,String code);
    public void onFailureWithMessage(String message, String code);
    public void onFinish();
}
