package com.zenlalio.appdata.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Turns the request text into the gzip-compressed bytes that are stored and posted.
 */
public final class BytesUtil {

    /**
     * The text in the charset, gzip-compressed; null when it can not be encoded.
     */
    public static byte[] getBytes(String text, String charsetName) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(charsetName));
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            AgentLog.error("BytesUtil", "Can not encode the request.", e);
            return null;
        }
    }
}
