/*
 * Plain holder of one purchase: ids, the game's own order fields, product name and point, quantity
 * and price. Each field is set separately, and the int fields read 0 until they are set. toString
 * prints every field except payKey, so logging a PayInfo keeps the key out of the log.
 */
package com.zenlalio.android.paysdk.base.common;

/**
 * What the game wants to buy. The price is in fen (1/100 yuan).
 */
public class PayInfo {
    private String appId;
    private String payKey;
    private String cpOrder;
    private String cpPrivate;
    private String name;
    private String point;
    /**
     * Stays 0 until set; nothing here checks that it is positive.
     */
    private int quantity;
    /**
     * A price of 600 means 6.00 yuan; only whole fen fit, since the type is int.
     */
    private int price;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPayKey() {
        return payKey;
    }

    public void setPayKey(String payKey) {
        this.payKey = payKey;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getCpPrivate() {
        return cpPrivate;
    }

    public void setCpPrivate(String cpPrivate) {
        this.cpPrivate = cpPrivate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "PayInfo{" +
                "appId='" + appId + '\'' +
                ", cpOrder='" + cpOrder + '\'' +
                ", cpPrivate='" + cpPrivate + '\'' +
                ", name='" + name + '\'' +
                ", point='" + point + '\'' +
                ", quantity=" + quantity +
                ", price=" + price +
                '}';
    }
}
