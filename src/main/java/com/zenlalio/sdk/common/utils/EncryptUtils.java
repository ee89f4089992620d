/*
 * Static helpers for hashing, AES encryption, URL encoding and phone masking. MD5 digests of files
 * or strings come out as lowercase hex, while AES ciphertext comes out as uppercase hex. Both use
 * byte-to-hex helpers that pad every byte to two characters. Most failures are logged and turned
 * into an empty string rather than thrown, so callers must treat an empty result as failure.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    /**
     * Reads the file in 1 KB chunks and feeds each chunk into the digest. A missing or unreadable
     * file yields an empty string.
     */
    public static String md5OfFile(File file) {
        try {
            InputStream inputStream = new FileInputStream(file);
            String md5Hex;
            try {
                byte[] buff = new byte[1024];
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                while (true) {
                    int read = inputStream.read(buff);
                    // read returns -1 at end of stream. A zero return also ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    md5.update(buff, 0, read);
                }
                md5Hex = toHexLower(md5.digest());
            } catch (Throwable t) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
                throw t;
            }
            inputStream.close();
            return md5Hex;
        } catch (Exception e) {
            Logger.info("EncryptUtils", "getFileMD5: Exception->", e);
            return "";
        }
    }

    public static String md5OfPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return md5OfFile(new File(filePath));
        }
        Logger.info("EncryptUtils", "getFileMD5: filePath is empty");
        return "";
    }

    private static String toHexLower(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 255 maps the signed byte into 0..255. For example, byte -1 becomes 255, which
            // gives "ff", and byte 10 gives "a", which is padded to "0a". A 16-byte MD5 digest
            // therefore becomes 32 characters.
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                sb.append("0");
            }
            sb.append(hexString.toLowerCase());
        }
        return sb.toString();
    }

    /**
     * Key and IV are the UTF-8 bytes of the given strings. The key must encode to 16, 24 or 32
     * bytes and the IV to 16 bytes, or init throws and null is returned.
     */
    private static byte[] aesEncrypt(String content, String secret, String iv) {
        // An empty key or an empty IV yields null.
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(iv)) {
            Logger.info("EncryptUtils", "encrypt: key or iv is empty return content");
            return null;
        }
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            // PKCS7 padding extends the plaintext to the next 16-byte boundary and adds a full
            // block when it is already aligned. For example, 5 bytes encrypt to 16 and 16 bytes
            // encrypt to 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            Logger.info("EncryptUtils", "encrypt: Exception->", e);
            return null;
        }
    }

    public static String md5String(String str) {
        if (TextUtils.isEmpty(str)) {
            Logger.info("EncryptUtils", "getMD5String: param str is empty");
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            return toHexLower(messageDigest.digest());
        } catch (Exception e) {
            Logger.info("EncryptUtils", "getMD5String: Exception->", e);
            return "";
        }
    }

    private static String toHexUpper(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                sb.append("0");
            }
            sb.append(hexString.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Encrypts with the fixed key and IV held here and returns the ciphertext as uppercase hex,
     * two characters per byte.
     */
    public static String aesEncryptToHex(String content) {
        return toHexUpper(aesEncrypt(content, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY"));
    }

    /**
     * Percent-encodes from GBK bytes rather than UTF-8. Null or empty input and encoding failure
     * all return an empty string.
     */
    public static String encodeToGbk(String str) {
        String targetStr = "";
        if (!TextUtils.isEmpty(str)) {
            try {
                targetStr = URLEncoder.encode(str, "GBK");
            } catch (Exception ex) {
                Logger.error("EncryptUtils", "encodeToGBK:Exception->", ex);
            }
        }
        return targetStr;
    }

    public static String encodeToUtf8(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.error("EncryptUtils", "encodeToUTF8:Exception->", ex);
            return "";
        }
    }

    /**
     * phone must not be null. Only 11-character strings are masked, replacing indices 3 to 6; for
     * example, 12345678901 becomes 123****8901. Strings of any other length are returned
     * unchanged.
     */
    public static String maskPhone(String phone) {
        String masked = phone;
        if (phone.length() == 11) {
            StringBuilder sb = new StringBuilder(phone);
            sb.replace(3, 7, "****");
            masked = sb.toString();
        }
        return masked;
    }
}
