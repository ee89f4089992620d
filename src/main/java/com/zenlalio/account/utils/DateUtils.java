/*
 * Parses server date-time text in the yyyy-MM-dd HH:mm:ss form into epoch milliseconds. A result
 * of 0 stands for null, empty or unreadable text, so callers need no exception handling.
 */
package com.zenlalio.account.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static final String TAG = "DateUtils";

    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期文本（yyyy-MM-dd HH:mm:ss）转毫秒，为空或无法解析时返回0
     */
    public static long getTimeMillis(String dateText) {
        if (TextUtils.isEmpty(dateText)) {
            return 0;
        }
        try {
            // A new SimpleDateFormat is made on each call because that class is not thread-safe;
            // the text is read in the device's default time zone.
            return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.CHINA).parse(dateText).getTime();
        } catch (ParseException e) {
            Logger.error(TAG, "getTimeMillis: dateText=" + dateText, e);
            return 0;
        }
    }
}
