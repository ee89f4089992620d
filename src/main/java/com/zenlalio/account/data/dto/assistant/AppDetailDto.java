/*
 * Immutable description of one downloadable app build: ids and names, version code and name, APK
 * size as a byte count and as display text, the download address, an MD5 string and the package
 * name.
 */
package com.zenlalio.account.data.dto.assistant;

import com.google.gson.annotations.SerializedName;

public class AppDetailDto {

    /**
     * 包id   app id
     */
    private final int packageId;

    /**
     * 应用名称
     */
    private final String appName;

    /**
     * apk版本编号
     */
    private final int versionCode;

    /**
     * 版本名称
     */
    private final String versionName;

    /**
     * apk文件的字节大小
     */
    private final int apkSize;

    /**
     * apk文件大小描述,如24.20M
     */
    private final String apkSizeDesc;

    /**
     * 下载地址
     */
    private final String apkUrl;

    /**
     * Kept as text and not checked against any file in this class.
     */
    private final String apkMD5;

    /**
     * Gson maps the JSON key "package" onto this field, because package is a reserved word in Java
     * and cannot be a field name.
     */
    @SerializedName("package")
    private final String packageX;

    /**
     * Takes nine positional arguments. apkSize is an int, so sizes above 2,147,483,647 bytes
     * (about 2 GiB) cannot be held. apkSizeDesc is a separate string, not derived from apkSize, so
     * the two can disagree.
     */
    public AppDetailDto(int packageId, String appName, int versionCode, String versionName, int apkSize,
            String apkSizeDesc, String apkUrl, String apkMD5, String packageX) {
        this.packageId = packageId;
        this.appName = appName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkSize = apkSize;
        this.apkSizeDesc = apkSizeDesc;
        this.apkUrl = apkUrl;
        this.apkMD5 = apkMD5;
        this.packageX = packageX;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public int getApkSize() {
        return apkSize;
    }

    public String getApkSizeDesc() {
        return apkSizeDesc;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getAppName() {
        return appName;
    }

    public int getPackageId() {
        return packageId;
    }

    /**
     * Returns the value read from the "package" key.
     */
    public String getPackageX() {
        return packageX;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        return "AppDetailDto{" +
                "packageId=" + packageId +
                ", appName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", apkSize=" + apkSize +
                ", apkSizeDesc='" + apkSizeDesc + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", apkMD5='" + apkMD5 + '\'' +
                ", packageX='" + packageX + '\'' +
                '}';
    }
}
