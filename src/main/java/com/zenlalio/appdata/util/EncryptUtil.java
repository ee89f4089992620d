/*
 * Hashes UTF-8 text with a named MessageDigest and writes it as hex: MD5 in lower case for md5,
 * SHA-256 in either case for encrypt. Any failure is logged and gives null.
 */
package com.zenlalio.appdata.util;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Hashes for the upload: the body's md5, and the one-way form of the ids the header and events
 * carry.
 */
public final class EncryptUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String source) {
        return hash("MD5", source, false);
    }

    /**
     * Hex SHA-256 of the UTF-8 text, so the server sees a stable value instead of the id. An
     * empty text stays empty.
     */
    public static String encrypt(String source, boolean upperCase) {
        // Null and empty input return as given, so a missing id stays missing instead of becoming
        // a hash.
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        return hash("SHA-256", source, upperCase);
    }

    private static String hash(String algorithm, String source, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, e.g. byte -1 becomes
                // ff; two digits per byte give 64 characters for SHA-256.
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            AgentLog.error("EncryptUtil", "hash failed", e);
            return null;
        }
    }
}
