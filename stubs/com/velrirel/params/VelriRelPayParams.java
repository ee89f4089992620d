/*
 * Stand-in for the host aggregation framework: what the game asks to pay for. The price is in fen,
 * the unit the channel's PayInfo takes.
 */
package com.velrirel.params;

public class VelriRelPayParams {

    private String orderID;
    private String productId;
    private String productName;
    private int price;
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /** In fen. */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /** The game's own data, handed back with the order. */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
