/*
 * Describes a channel by its code, its company name and a nested account block, whose customerSdk
 * string decides whether account features are supported.
 */
package com.zenlalio.account.data.dto;

import android.text.TextUtils;

public class ChannelConfigDto {

    /**
     * This is the nested AccountConfig below, not com.zenlalio.account.config.AccountConfig.
     */
    private AccountConfig account;

    /**
     * 渠道码
     */
    private String channelCode;

    /**
     * 企业名称
     */
    private String company;

    public AccountConfig getAccount() {
        return account;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getCompany() {
        return company;
    }

    /**
     * True only when the account block is present and customerSdk equals "true" exactly; a null
     * account, a null customerSdk, "TRUE" and "1" all give false, because TextUtils.equals
     * compares case-sensitively.
     */
    public boolean isSupportAccount() {
        return account != null && TextUtils.equals(account.getCustomerSdk(), "true");
    }

    @Override
    public String toString() {
        return "ChannelConfigBean{" +
                "channelCode='" + channelCode + '\'' +
                ", company='" + company + '\'' +
                ", account=" + account +
                '}';
    }

    /**
     * Static nested class, so it carries no reference to an enclosing ChannelConfigDto.
     */
    public static class AccountConfig {

        /**
         * 是否支持账号，"true" 表示支持
         */
        private String customerSdk;

        public String getCustomerSdk() {
            return customerSdk;
        }

        @Override
        public String toString() {
            return "AccountConfig{" +
                    "customerSdk='" + customerSdk + '\'' +
                    '}';
        }
    }
}
