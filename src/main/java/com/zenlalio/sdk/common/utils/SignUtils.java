/*
 * Produces request signatures. Map entries are sorted by key and joined as key=value pairs with
 * '&', optionally followed by extra text. The string is then suffixed with a key, hashed with MD5
 * and written as uppercase hex. signParams and signWithSecondKey differ only in which key is
 * appended.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.utils.Logger;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class SignUtils {

    public static String md5Hex(String str) {
        String result = "";
        if (!TextUtils.isEmpty(str)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(str.getBytes("utf-8"));
                byte[] resultByte = messageDigest.digest();
                StringBuffer buffer = new StringBuffer("");
                for (int i = 0; i < resultByte.length; i++) {
                    // Negative bytes are shifted into 0..255 and values below 16 are padded, so
                    // each byte becomes two lowercase hex characters. Empty input or any failure
                    // returns an empty string.
                    int c = resultByte[i];
                    if (c < 0) {
                        c += 256;
                    }
                    if (c < 16) {
                        buffer.append("0");
                    }
                    buffer.append(Integer.toHexString(c));
                }
                result = buffer.toString();
            } catch (Exception e) {
                Logger.info("SignUtils", "encryptToDigest: Exception->", e);
            }
        }
        Logger.info("SignUtils", "encryptToDigest: result=" + result);
        return result;
    }

    public static String signParams(Map<String, String> map, String extra) {
        return signWithKey(map, extra, "YOUR_SIGN_KEY");
    }

    private static String signWithKey(Map<String, String> map, String extra, String key) {
        Set<String> keySet = map.keySet();
        String[] array = keySet.toArray(new String[0]);
        // Sorting by key gives the same signature whatever the map's iteration order, provided the
        // receiving side builds the string the same way.
        Arrays.sort(array);
        StringBuilder sb = new StringBuilder();
        int length = array.length;
        for (int i = 0; i < length; i++) {
            String k = array[i];
            String v = map.get(k);
            // Entries with an empty key are skipped. A null value is appended as the text "null".
            if (!TextUtils.isEmpty(k)) {
                sb.append(k);
                sb.append("=");
                sb.append(v);
                if (i != length - 1) {
                    sb.append("&");
                }
            }
        }
        // extra must not be null. It is left out when it is blank after trimming; otherwise it is
        // appended untrimmed.
        if (!TextUtils.isEmpty(extra.trim())) {
            sb.append("&");
            sb.append(extra);
        }
        // For example, {b=2, a=1} with blank extra hashes "a=1&b=2&key=" followed by the key, and
        // the hex result is then uppercased.
        sb.append("&key=").append(key);
        String sign = md5Hex(sb.toString()).toUpperCase();
        Logger.info("SignUtils", "signApiHap: result=" + sign);
        return sign;
    }

    public static String signWithSecondKey(Map<String, String> map, String extra) {
        return signWithKey(map, extra, "YOUR_SECOND_SIGN_KEY");
    }
}
