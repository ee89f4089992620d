/*
 * Exposes a price calculation result through getters only. Nothing in the class assigns the
 * fields, so any left unfilled read as null, or 0 for maxDeductiblePoints.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.calculate;

/**
 * 价格计算结果：应付金额、积分抵扣金额（"0.00" 表示未抵扣）、最多可用积分
 */
public class CalculateResponse {
    private String payAmount;
    /**
     * This is kept as a string, so "0.00" must be compared as text; "0" or "0.0" would not equal
     * it.
     */
    private String pointReducePrice;
    private int maxDeductiblePoints;

    public String getPayAmount() {
        return payAmount;
    }

    public String getPointReducePrice() {
        return pointReducePrice;
    }

    public int getMaxDeductiblePoints() {
        return maxDeductiblePoints;
    }

    @Override
    public String toString() {
        return "CalculateResponse{" +
                "payAmount='" + payAmount + '\'' +
                ", pointReducePrice='" + pointReducePrice + '\'' +
                ", maxDeductiblePoints=" + maxDeductiblePoints +
                '}';
    }
}
