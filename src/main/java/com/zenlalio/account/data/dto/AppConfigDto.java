/*
 * Immutable carrier of an app's id, name and anti-addiction setting, set only through the
 * constructor.
 */
package com.zenlalio.account.data.dto;

public class AppConfigDto {

    /**
     * 防沉迷
     */
    private String antiAddiction;

    /**
     * app id
     */
    private String appId;

    /**
     * app 名称
     */
    private String appName;

    /**
     * The argument order is appId, appName, antiAddiction, which differs from the field order; all
     * three are String, so a swap still compiles.
     */
    public AppConfigDto(String appId, String appName, String antiAddiction) {
        this.appId = appId;
        this.appName = appName;
        this.antiAddiction = antiAddiction;
    }

    public String getAntiAddiction() {
        return antiAddiction;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * antiAddiction is printed without quotes, unlike the other two fields.
     */
    @Override
    public String toString() {
        return "AppConfigDto{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", antiAddiction=" + antiAddiction +
                '}';
    }
}
