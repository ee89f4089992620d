/*
 * Carries the four display strings of a finished payment between components as a Parcelable. Every
 * field is a plain string that is set through a setter and written and read back in one fixed
 * order.
 */
package com.zenlalio.android.paysdk.view.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付成功信息，传给支付成功界面
 */
public class PaySuccessBean implements Parcelable {
    private String payAmount;
    private String payType;
    private String orderNumber;
    private String payDate;

    public PaySuccessBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field must change both methods, or values land in the wrong fields.
     */
    public PaySuccessBean(Parcel in) {
        payAmount = in.readString();
        payType = in.readString();
        orderNumber = in.readString();
        payDate = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android looks up this field by the name CREATOR when
     * unparcelling, so it has to stay public static final.
     */
    public static final Creator<PaySuccessBean> CREATOR = new Creator<PaySuccessBean>() {
        @Override
        public PaySuccessBean createFromParcel(Parcel in) {
            return new PaySuccessBean(in);
        }

        @Override
        public PaySuccessBean[] newArray(int size) {
            return new PaySuccessBean[size];
        }
    };

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    @Override
    public String toString() {
        return "PaySuccessBean{" +
                "payAmount='" + payAmount + '\'' +
                ", payType='" + payType + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", payDate='" + payDate + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields that were never set come back as null.
        dest.writeString(payAmount);
        dest.writeString(payType);
        dest.writeString(orderNumber);
        dest.writeString(payDate);
    }
}
