/*
 * Mutable validation structure made of a channel code and a company, plus nested Account and Pay
 * objects that each name a customerSdk; Pay also carries a payChannelCode. Every class has an
 * implicit no-arg constructor and setters, so the whole tree can be filled field by field. Every
 * field stays null until it is set. Each toString delegates to the nested objects.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.valid;

/**
 * 其他支付校验bean结构
 */
public class KFValidBean  {
    private String channelCode;
    private String company;
    /**
     * When account or pay is null, toString prints "null" for it; otherwise it uses the nested
     * class's own toString.
     */
    private Account account;
    private Pay pay;

    public Account getAccount() {
        return account;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getCompany() {
        return company;
    }

    public Pay getPay() {
        return pay;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPay(Pay pay) {
        this.pay = pay;
    }

    @Override
    public String toString() {
        return "KFValidBean{" +
                "channelCode='" + channelCode + '\'' +
                ", company='" + company + '\'' +
                ", account=" + account +
                ", pay=" + pay +
                '}';
    }

    /**
     * Account and Pay are static nested classes, so they can be created without an enclosing
     * KFValidBean instance, which reflection-based deserialisers need.
     */
    public static class Account{
        private String customerSdk;

        public String getCustomerSdk() {
            return customerSdk;
        }

        public void setCustomerSdk(String customerSdk) {
            this.customerSdk = customerSdk;
        }

        @Override
        public String toString() {
            return "Account{" +
                    "customerSdk='" + customerSdk + '\'' +
                    '}';
        }
    }

    /**
     * Pay has its own customerSdk, separate from Account's, so setting one never changes the
     * other.
     */
    public static class Pay {
        private String customerSdk;
        private String payChannelCode;

        public String getCustomerSdk() {
            return customerSdk;
        }

        public String getPayChannelCode() {
            return payChannelCode;
        }

        public void setCustomerSdk(String customerSdk) {
            this.customerSdk = customerSdk;
        }

        public void setPayChannelCode(String payChannelCode) {
            this.payChannelCode = payChannelCode;
        }

        @Override
        public String toString() {
            return "Pay{" +
                    "customerSdk='" + customerSdk + '\'' +
                    ", payChannelCode='" + payChannelCode + '\'' +
                    '}';
        }
    }
}
