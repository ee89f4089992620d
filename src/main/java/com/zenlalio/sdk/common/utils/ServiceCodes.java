package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

public class ServiceCodes {

    public static boolean isCode13107(String code) {
        return TextUtils.equals("13107", code);
    }

    public static boolean isTypeOne(int verifiedType) {
        return verifiedType == 1;
    }

    public static boolean isTypeTwo(int verifiedType) {
        return verifiedType == 2;
    }

    public static boolean isCode05009(String code) {
        return TextUtils.equals("05009", code);
    }

    // -1 means no limit on the logged time
    public static boolean isLoggedTimeExceeded(long canLoggedTime, long loggedTime) {
        return canLoggedTime != -1 && loggedTime >= canLoggedTime;
    }
}
