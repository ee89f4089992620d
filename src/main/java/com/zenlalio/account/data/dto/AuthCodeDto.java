/*
 * Holds the auth code that reaches the view through tokenToAuthCodeSuccess; there is no setter, so
 * the value only comes from parsing.
 */
package com.zenlalio.account.data.dto;

/**
 * 授权码，服务端字段 authCode
 */
public class AuthCodeDto {

    /**
     * 授权码
     */
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "AuthCodeDto{" +
                "authCode='" + authCode + '\'' +
                '}';
    }
}
