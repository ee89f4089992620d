/*
 * Format checks for a mobile number and an 18-digit ID card number. Each returns false for null or
 * empty input before matching, and Pattern.matches requires the whole text to fit the pattern.
 */
package com.zenlalio.account.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * 手机号：1开头的11位数字
     */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    /**
     * 18位身份证号：6位地区码、出生年月日、3位顺序码、1位校验码（数字或X）
     */
    private static final String REGEX_ID_CARD18 =
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$";

    public static boolean isMobileNumber(String input) {
        return !TextUtils.isEmpty(input) && Pattern.matches(REGEX_MOBILE, input);
    }

    public static boolean isIDCard18(String input) {
        return !TextUtils.isEmpty(input) && Pattern.matches(REGEX_ID_CARD18, input);
    }
}
