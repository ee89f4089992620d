/*
 * Holds one user account entry from the order configuration: its type, the remaining balance and
 * the most this order may use. It also carries the entry across a Parcel. The Parcel constructor
 * reads a string and then two ints, in exactly the order writeToParcel writes them, and CREATOR
 * hands each parcel to that constructor.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户账户（积分等）：账户类型、余额、本单最多可用
 */
public class Accounts implements Parcelable {
    private String accountType;
    /**
     * Whole units. PayIntegralDialog shows this as the balance and sends it, as a string, in its
     * use-click statistics event.
     */
    private int leftValue;
    /**
     * When this is above zero, PayIntegralDialog enables its use button and submits this whole
     * value. At zero or below, only the not-use choice remains.
     */
    private int maxUseValue;

    public Accounts() {
    }

    public Accounts(Parcel in) {
        accountType = in.readString();
        leftValue = in.readInt();
        maxUseValue = in.readInt();
    }

    public static final Creator<Accounts> CREATOR = new Creator<Accounts>() {
        @Override
        public Accounts createFromParcel(Parcel in) {
            return new Accounts(in);
        }

        @Override
        public Accounts[] newArray(int size) {
            return new Accounts[size];
        }
    };

    public String getAccountType() {
        return accountType;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public int getMaxUseValue() {
        return maxUseValue;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setLeftValue(int leftValue) {
        this.leftValue = leftValue;
    }

    public void setMaxUseValue(int maxUseValue) {
        this.maxUseValue = maxUseValue;
    }

    @Override
    public String toString() {
        return "Accounts{" +
                "accountType='" + accountType + '\'' +
                ", leftValue=" + leftValue +
                ", maxUseValue=" + maxUseValue +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountType);
        dest.writeInt(leftValue);
        dest.writeInt(maxUseValue);
    }
}
