/*
 * Holds the user's chosen points account and how many points to spend. Neither constructor sets
 * reducePrice, so it stays null until a calculation result is copied in through setReducePrice.
 */
package com.zenlalio.android.paysdk.view.pay.bean;

/**
 * 选中的积分账户：账户类型、使用的积分数及其抵扣金额（由计算接口返回）
 */
public class SelectAccount {
    private String accountType;
    /**
     * The no-argument constructor leaves this at 0 and leaves accountType null.
     */
    private int useValue;
    private String reducePrice;

    public SelectAccount() {
    }

    public SelectAccount(String accountType, int useValue) {
        this.accountType = accountType;
        this.useValue = useValue;
    }

    public String getAccountType() {
        return accountType;
    }

    public int getUseValue() {
        return useValue;
    }

    public String getReducePrice() {
        return reducePrice;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setUseValue(int useValue) {
        this.useValue = useValue;
    }

    public void setReducePrice(String reducePrice) {
        this.reducePrice = reducePrice;
    }

    @Override
    public String toString() {
        return "SelectAccount{" +
                "accountType='" + accountType + '\'' +
                ", useValue=" + useValue +
                ", reducePrice='" + reducePrice + '\'' +
                '}';
    }
}
