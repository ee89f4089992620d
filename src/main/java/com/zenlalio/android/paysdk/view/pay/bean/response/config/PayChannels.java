/*
 * Holds one payment channel entry, its code and a show flag, and carries it across a Parcel. The
 * Parcel constructor reads the string and then the int, in the order writeToParcel writes them.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付渠道：渠道码（ali_app / wx_app / yl_app）及是否显示（1 显示）
 */
public class PayChannels implements Parcelable {
    private String code;
    /**
     * An int flag rather than a boolean. Per the class comment, 1 means shown; this class does not
     * check for any other value.
     */
    private int show;

    public PayChannels() {
    }

    public PayChannels(Parcel in) {
        code = in.readString();
        show = in.readInt();
    }

    public static final Creator<PayChannels> CREATOR = new Creator<PayChannels>() {
        @Override
        public PayChannels createFromParcel(Parcel in) {
            return new PayChannels(in);
        }

        @Override
        public PayChannels[] newArray(int size) {
            return new PayChannels[size];
        }
    };

    public String getCode() {
        return code;
    }

    public int getShow() {
        return show;
    }

    @Override
    public String toString() {
        return "PayChannels{" +
                "code='" + code + '\'' +
                ", show=" + show +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(show);
    }
}
