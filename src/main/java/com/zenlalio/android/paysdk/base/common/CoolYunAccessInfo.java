/*
 * Plain holder of a logged-in user's openid and access token, plus an optional game server and
 * nickname. toString leaves out accessToken, so printing or logging this object does not show the
 * token.
 */
package com.zenlalio.android.paysdk.base.common;

/**
 * The logged-in user's openid and access token, plus the optional game server and nickname.
 */
public class CoolYunAccessInfo {
    private String openId;
    private String accessToken;
    /**
     * This and gameNickname may stay null, and toString then prints "null".
     */
    private String areaServer;
    private String gameNickname;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAreaServer() {
        return areaServer;
    }

    public void setAreaServer(String areaServer) {
        this.areaServer = areaServer;
    }

    public String getGameNickname() {
        return gameNickname;
    }

    public void setGameNickname(String gameNickname) {
        this.gameNickname = gameNickname;
    }

    @Override
    public String toString() {
        return "CoolYunAccessInfo{" +
                "openId='" + openId + '\'' +
                ", areaServer='" + areaServer + '\'' +
                ", gameNickname='" + gameNickname + '\'' +
                '}';
    }
}
