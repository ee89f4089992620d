/*
 * Holds one coupon from the order configuration as five strings and carries it across a Parcel, so
 * a list of coupons can travel in a Bundle to PayCouponsDialog. The Parcel constructor reads the
 * five strings in the same order writeToParcel writes them. Adding or reordering a field must
 * change both methods, or every later field shifts by one. Only getters are exposed, so a coupon
 * does not change once it is built.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券：券码、名称、类型名称、减免金额、过期时间
 */
public class CouponsBean implements Parcelable {
    /**
     * Identifies the coupon in PayCouponsDialog's exposure and click statistics events.
     */
    private String couponCode;
    private String couponName;
    private String couponTypeName;
    /**
     * Kept as text rather than a number, so this class does no arithmetic on it and only passes it
     * on as it is.
     */
    private String reducePrice;
    private String expireTime;

    public CouponsBean() {
    }

    public CouponsBean(Parcel in) {
        couponCode = in.readString();
        couponName = in.readString();
        couponTypeName = in.readString();
        reducePrice = in.readString();
        expireTime = in.readString();
    }

    public static final Creator<CouponsBean> CREATOR = new Creator<CouponsBean>() {
        @Override
        public CouponsBean createFromParcel(Parcel in) {
            return new CouponsBean(in);
        }

        @Override
        public CouponsBean[] newArray(int size) {
            return new CouponsBean[size];
        }
    };

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public String getReducePrice() {
        return reducePrice;
    }

    public String getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        return "CouponsBean{" +
                "couponCode='" + couponCode + '\'' +
                ", couponName='" + couponName + '\'' +
                ", couponTypeName='" + couponTypeName + '\'' +
                ", reducePrice='" + reducePrice + '\'' +
                ", expireTime='" + expireTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponCode);
        dest.writeString(couponName);
        dest.writeString(couponTypeName);
        dest.writeString(reducePrice);
        dest.writeString(expireTime);
    }
}
