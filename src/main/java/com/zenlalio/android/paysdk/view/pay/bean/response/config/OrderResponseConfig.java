/*
 * Holds the order configuration that the payment screen works from. It has the original and
 * payable amounts as strings, a pay-now flag, lists of pay channels, accounts and coupons, and a
 * nested BestPolicy of recommended coupon codes. The whole tree crosses a Parcel: writeToParcel
 * writes the scalars, then the three typed lists through each element's own writeToParcel, then
 * BestPolicy. The Parcel constructor reads them back in that exact order through each type's
 * CREATOR. Apart from payAmount, fields are only read after construction.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单配置：原价、应付金额、是否走现在支付、可用支付渠道、账户（积分）、优惠券及最优策略
 */
public class OrderResponseConfig implements Parcelable {
    private String amount;
    /**
     * This is the only field with a setter, so the payable amount can be replaced after the
     * configuration is built while amount keeps the original price.
     */
    private String payAmount;
    private int supportPayNow;
    private List<PayChannels> payChannels;
    private List<Accounts> accounts;
    private List<CouponsBean> coupons;
    private BestPolicy bestPolicy;

    public OrderResponseConfig() {
    }

    public OrderResponseConfig(Parcel in) {
        amount = in.readString();
        payAmount = in.readString();
        supportPayNow = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a
        // missing list stays null rather than becoming empty. Callers of the list getters must
        // handle null.
        payChannels = in.createTypedArrayList(PayChannels.CREATOR);
        accounts = in.createTypedArrayList(Accounts.CREATOR);
        coupons = in.createTypedArrayList(CouponsBean.CREATOR);
        // readParcelable needs a class loader to find BestPolicy's CREATOR. A null bestPolicy
        // written by writeParcelable reads back as null.
        bestPolicy = in.readParcelable(BestPolicy.class.getClassLoader());
    }

    public static final Creator<OrderResponseConfig> CREATOR = new Creator<OrderResponseConfig>() {
        @Override
        public OrderResponseConfig createFromParcel(Parcel in) {
            return new OrderResponseConfig(in);
        }

        @Override
        public OrderResponseConfig[] newArray(int size) {
            return new OrderResponseConfig[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public int getSupportPayNow() {
        return supportPayNow;
    }

    public List<PayChannels> getPayChannels() {
        return payChannels;
    }

    public List<Accounts> getAccounts() {
        return accounts;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public BestPolicy getBestPolicy() {
        return bestPolicy;
    }

    @Override
    public String toString() {
        return "OrderResponseConfig{" +
                "amount='" + amount + '\'' +
                ", payAmount='" + payAmount + '\'' +
                ", supportPayNow=" + supportPayNow +
                ", payChannels=" + payChannels +
                ", accounts=" + accounts +
                ", coupons=" + coupons +
                ", bestPolicy=" + bestPolicy +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(payAmount);
        dest.writeInt(supportPayNow);
        dest.writeTypedList(payChannels);
        dest.writeTypedList(accounts);
        dest.writeTypedList(coupons);
        dest.writeParcelable(bestPolicy, flags);
    }

    /**
     * 最优策略：推荐使用的优惠券码，第一张默认选中
     */
    public static class BestPolicy implements Parcelable {
        /**
         * Coupon codes as plain strings, written with writeStringList and read back with
         * createStringArrayList, which keeps their order.
         */
        private List<String> coupons;

        public BestPolicy() {
        }

        public BestPolicy(Parcel in) {
            coupons = in.createStringArrayList();
        }

        public static final Creator<BestPolicy> CREATOR = new Creator<BestPolicy>() {
            @Override
            public BestPolicy createFromParcel(Parcel in) {
                return new BestPolicy(in);
            }

            @Override
            public BestPolicy[] newArray(int size) {
                return new BestPolicy[size];
            }
        };

        public List<String> getCoupons() {
            return coupons;
        }

        @Override
        public String toString() {
            return "BestPolicy{" +
                    "coupons=" + coupons +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(coupons);
        }
    }
}
