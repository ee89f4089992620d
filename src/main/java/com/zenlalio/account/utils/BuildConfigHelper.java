/*
 * Supplies fixed build settings through a lazily created singleton: a log tag, an SDK version
 * string, a debug flag that the constructor always sets to false, and a user-r check that logs and
 * returns false.
 */
package com.zenlalio.account.utils;

public class BuildConfigHelper {

    private static final String TAG = "BuildConfigHelper";

    private static volatile BuildConfigHelper mInstance;

    private final boolean mIsDebug;

    public BuildConfigHelper() {
        mIsDebug = false;
    }

    public static BuildConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (BuildConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new BuildConfigHelper();
                }
            }
        }
        return mInstance;
    }

    public String getLogTag() {
        return "cp_full";
    }

    public String getSdkVersion() {
        return "20220829-v3.0.0";
    }

    public boolean isDebug(){
        return mIsDebug;
    }

    /**
     * 判断当前是否为 user - r 版本
     *
     * @return 是否为 user-r 版本
     */
    public boolean isUserR() {
        Logger.info(TAG, "isUserR: false");
        return false;
    }
}
