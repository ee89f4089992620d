/*
 * Digests event-id text as lower-case hex MD5 via EncryptUtil.md5.
 */
package com.zenlalio.appdata.util;

/**
 * Digest of the text that makes an event id unique.
 */
public final class DigestUtil {

    public static String digest(String source) {
        return EncryptUtil.md5(source);
    }
}
