/*
 * Holds the order number from order creation and exposes it only through a getter and toString.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.order;

/**
 * 创建订单结果：订单号
 */
public class OrderIdBean {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public String toString() {
        return "OrderIdBean{" +
                "orderNo='" + orderNo + '\'' +
                '}';
    }
}
