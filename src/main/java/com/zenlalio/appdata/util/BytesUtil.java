/*
 * Encodes request text to bytes in a named charset, returning null for null text or a failed
 * encoding.
 */
package com.zenlalio.appdata.util;

/**
 * Turns the request text into the bytes that are stored and posted.
 */
public final class BytesUtil {

    /**
     * The text in the charset; null when it can not be encoded.
     */
    public static byte[] getBytes(String text, String charsetName) {
        if (text == null) {
            return null;
        }
        try {
            // An unknown charset name throws here; it is logged and ends as null.
            return text.getBytes(charsetName);
        } catch (Exception e) {
            AgentLog.error("BytesUtil", "Can not encode the request.", e);
            return null;
        }
    }
}
