package com.zenlalio.appdata.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes and decodes UTF-8 strings by Base64.
 */
public final class Base64Util {
    /**
     * Encode source string by Base64. If source is null or empty, null will be returned.
     * @param source Required
     * @return String
     */
    public static String encode(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            // NO_WRAP gives a single line with no line breaks, which suits embedding in JSON.
            // decode uses the same flag.
            return Base64.encodeToString(source.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Decode source string by Base64. If source is null or empty, null will be returned.
     * @param source Required
     * @return String
     */
    public static String decode(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            // Only the encoding exception is caught. Invalid Base64 makes Base64.decode throw
            // IllegalArgumentException to the caller.
            return new String(Base64.decode(source, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
