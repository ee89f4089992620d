/*
 * Carries the values for a signing request as a mutable bean that Android can pass between
 * components in a Parcel. writeToParcel writes the thirteen fields in a fixed order, and the
 * Parcel constructor reads them back in exactly that order. The CREATOR field connects the two for
 * the framework. Every field has a plain getter and setter with no checks.
 */
package com.zenlalio.android.paysdk.view.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签名信息
 */
public class SignInfo implements Parcelable {
    /**
     * appId starts as an empty string, so a new instance writes "" for it, while every other
     * string stays null until it is set.
     */
    private String appId = "";
    private String waresName;
    private String point;
    private String price;
    private int quantity;
    private String cpOrder;
    private String cpPrivate;
    private String channel;
    /**
     * This flag is stored as an int and written with writeInt, so any value round-trips unchanged;
     * it starts at 0.
     */
    private int isKFJarExist = 0;
    private String openId;
    private String accessToken;
    private String areaServer;
    private String gameNickname;

    public SignInfo() {
    }

    /**
     * The order here must match writeToParcel field for field, because a Parcel has no field
     * names. Adding, removing or reordering a field on only one side shifts every later read onto
     * the wrong value.
     */
    public SignInfo(Parcel in) {
        appId = in.readString();
        waresName = in.readString();
        point = in.readString();
        price = in.readString();
        quantity = in.readInt();
        cpOrder = in.readString();
        cpPrivate = in.readString();
        channel = in.readString();
        isKFJarExist = in.readInt();
        openId = in.readString();
        accessToken = in.readString();
        areaServer = in.readString();
        gameNickname = in.readString();
    }

    /**
     * Android's Parcelable machinery looks up this public static final field by the name CREATOR
     * to rebuild instances and arrays, so it must keep that name.
     */
    public static final Creator<SignInfo> CREATOR = new Creator<SignInfo>() {
        @Override
        public SignInfo createFromParcel(Parcel in) {
            return new SignInfo(in);
        }

        @Override
        public SignInfo[] newArray(int size) {
            return new SignInfo[size];
        }
    };


    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getAreaServer() {
        return areaServer;
    }

    public String getChannel() {
        return channel;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public String getCpPrivate() {
        return cpPrivate;
    }

    public String getGameNickname() {
        return gameNickname;
    }

    public int getIsKFJarExist() {
        return isKFJarExist;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPoint() {
        return point;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getWaresName() {
        return waresName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAreaServer(String areaServer) {
        this.areaServer = areaServer;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public void setCpPrivate(String cpPrivate) {
        this.cpPrivate = cpPrivate;
    }

    public void setGameNickname(String gameNickname) {
        this.gameNickname = gameNickname;
    }

    public void setIsKFJarExist(int isKFJarExist) {
        this.isKFJarExist = isKFJarExist;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setWaresName(String waresName) {
        this.waresName = waresName;
    }

    @Override
    public String toString() {
        // Renders all thirteen fields in declaration order; unset strings print as 'null' inside
        // the quotes.
        return "SignInfo{" +
                "appId='" + appId + '\'' +
                ", waresName='" + waresName + '\'' +
                ", point='" + point + '\'' +
                ", price='" + price + '\'' +
                ", quantity=" + quantity +
                ", cpOrder='" + cpOrder + '\'' +
                ", cpPrivate='" + cpPrivate + '\'' +
                ", channel='" + channel + '\'' +
                ", isKFJarExist=" + isKFJarExist +
                ", openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", areaServer='" + areaServer + '\'' +
                ", gameNickname='" + gameNickname + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format that the Parcel constructor mirrors. writeString
        // accepts null and readString gives it back as null, so unset fields round-trip as null.
        dest.writeString(appId);
        dest.writeString(waresName);
        dest.writeString(point);
        dest.writeString(price);
        dest.writeInt(quantity);
        dest.writeString(cpOrder);
        dest.writeString(cpPrivate);
        dest.writeString(channel);
        dest.writeInt(isKFJarExist);
        dest.writeString(openId);
        dest.writeString(accessToken);
        dest.writeString(areaServer);
        dest.writeString(gameNickname);
    }
}
