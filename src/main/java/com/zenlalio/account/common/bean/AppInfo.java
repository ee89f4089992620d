/*
 * Immutable holder of an app's package name, signature MD5, version name and version code that
 * round-trips through a Bundle: toBundle writes the four values under fixed keys, and the Bundle
 * constructor reads them back.
 */
package com.zenlalio.account.common.bean;

import android.os.Bundle;

/**
 * 类描述：应用信息
 * 包含应用的包名，签名md5 和应用的版本信息等
 */
public class AppInfo {

    /**
     * 包名
     */
    private final String packageName;
    /**
     * 签名的md5
     */
    private final String signatureMd5;
    /**
     * 版本名
     */
    private final String versionName;
    /**
     * 版本号
     */
    private final int versionCode;

    /**
     * Missing or null entries fall back to "" and a versionCode of -1, so this constructor never
     * leaves a field null.
     */
    public AppInfo(Bundle bundle) {
        packageName = bundle.getString("packageName", "");
        signatureMd5 = bundle.getString("signatureMd5", "");
        versionName = bundle.getString("versionName", "");
        versionCode = bundle.getInt("versionCode", -1);
    }

    /**
     * Unlike the Bundle constructor, this one stores null values as given.
     */
    public AppInfo(String packageName, String signatureMd5, String versionName, int versionCode) {
        this.packageName = packageName;
        this.signatureMd5 = signatureMd5;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignatureMd5() {
        return signatureMd5;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * These keys must match the ones the Bundle constructor reads, or the round trip loses values.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("signatureMd5", signatureMd5);
        bundle.putString("versionName", versionName);
        bundle.putInt("versionCode", versionCode);
        return bundle;
    }

    @Override
    public String toString() {
        return "AppInfo{"
                + "packageName='" + packageName + '\''
                + ", signatureMd5='" + signatureMd5 + '\''
                + ", versionName='" + versionName + '\''
                + ", versionCode=" + versionCode
                + '}';
    }
}
