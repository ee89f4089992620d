/*
 * Reads a channel tag stored as the APK's zip archive comment, trimmed, or null when the archive
 * has none.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.utils.Logger;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 读取APK渠道号。渠道号写在APK（zip）的注释中，未写入时返回null。
 */
public class ApkChannelReader {

    private ApkChannelReader() {
    }

    /**
     * @param apkPath APK文件路径
     * @return 渠道号，没有时为null
     * @throws IOException APK无法读取
     */
    public static String readChannel(String apkPath) throws IOException {
        ZipFile zipFile = new ZipFile(apkPath);
        try {
            String channel = zipFile.getComment();
            Logger.info("ApkChannelReader", "readChannel: channel=" + channel);
            return channel == null ? null : channel.trim();
        } finally {
            // Closed in finally so the archive is released even when reading the comment throws.
            zipFile.close();
        }
    }
}
