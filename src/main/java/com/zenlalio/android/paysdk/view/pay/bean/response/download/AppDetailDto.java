/*
 * Immutable description of a downloadable APK: its URL, byte size and readable size text, version
 * code and name, MD5 checksum, and app and package identifiers. All fields are final and are set
 * only in the constructor. The SerializedName annotation marks the type for Gson mapping.
 * PayAppDownloadDialog reads getApkUrl to start a download and passes the whole object to the MD5
 * check of a cached file.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.download;

import com.google.gson.annotations.SerializedName;

public class AppDetailDto {
    private final int packageId;
    private final String appName;
    private final int versionCode;
    private final String versionName;
    private final int apkSize;
    private final String apkSizeDesc;
    private final String apkUrl;
    private final String apkMD5;
    /**
     * The JSON key is "package", which is a Java keyword, so the field is named packageX and Gson
     * maps the key onto it through this annotation. Removing the annotation breaks that mapping;
     * renaming the field does not.
     */
    @SerializedName("package")
    private final String packageX;

    public AppDetailDto(int packageId, String appName, int versionCode, String versionName, int apkSize, String apkSizeDesc, String apkUrl, String apkMD5, String packageX) {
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
