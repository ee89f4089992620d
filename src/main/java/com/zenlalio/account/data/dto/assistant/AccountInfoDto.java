/*
 * Immutable pair of avatar address and nickname for an account, set only through the constructor.
 */
package com.zenlalio.account.data.dto.assistant;

public class AccountInfoDto {

    /**
     * 头像地址
     */
    private final String avator;

    /**
     * 昵称
     */
    private final String nickname;

    /**
     * Both values are stored as given, with no null or format check.
     */
    public AccountInfoDto(String avator, String nickname) {
        this.avator = avator;
        this.nickname = nickname;
    }

    public String getAvator() {
        return avator;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        return "AccountInfoDto{" +
                "avator='" + avator + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
