/*
 * Stand-in for the host aggregation framework: the answer of VelriRelSeverApi.getOrderId.
 */
package com.velrirel.callback;

public interface PayOrderCallback {

    /** retCode 0: result is {"orderID": ...}; otherwise result is the message. */
    void onGetOrder(int retCode, String result);
}
