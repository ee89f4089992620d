/*
 * Helpers for downloaded package files and app cache folders. checkApkFileLegal reads a package
 * file's metadata through AppUtils and its MD5 through EncryptUtils, and accepts the file only
 * when both match the expected values. getApkFileDir picks a cache folder from the storage state.
 * The getXxxFile lookups join a cache folder with a name and return the file only if it exists as
 * a regular file. getFileName reduces a URL to its last path segment, which can serve as the name
 * those lookups take.
 */
package com.zenlalio.account.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlalio.account.common.bean.AppInfo;
import com.zenlalio.sdk.common.utils.EncryptUtils;

import java.io.File;

public final class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Returns true only when the MD5, package name and version code all match the expected values;
     * a package whose info cannot be read (null) gives false.
     */
    public static boolean checkApkFileLegal(Context context, String filePath, String newPkgName, int newVerCode, String newMD5) {
        AppInfo apkFileInfo = AppUtils.getApkInfo(context, filePath);
        String apkFileMD5 = EncryptUtils.md5OfPath(filePath);
        Logger.info(TAG, "checkApkFileLegal: apkFileInfo=" + apkFileInfo
                + " apkFileMD5=" + apkFileMD5 + " pkgName=" + newPkgName
                + " versionCode=" + newVerCode + " apkMD5=" + newMD5);
        if (apkFileInfo == null) {
            return false;
        }
        boolean isLegal =
                TextUtils.equals(newMD5, apkFileMD5)
                && TextUtils.equals(newPkgName, apkFileInfo.getPackageName())
                && newVerCode == apkFileInfo.getVersionCode();
        Logger.info(TAG, "checkApkFileLegal: isLegal=" + isLegal);
        return isLegal;
    }

    public static void deleteFile(String filePath) {
        Logger.info(TAG, "deleteFile: filePath=" + filePath);
        File file = new File(filePath);
        // The existence check makes a missing path a no-op, and the result of delete is not passed
        // back to the caller.
        if (file.exists()) {
            file.delete();
        }
    }

    public static File getApkFile(String fileName) {
        File file = new File(getApkFileDir() + fileName);
        // isFile is false both for a missing path and for a directory, so either case yields null.
        if (file.isFile()) {
            return file;
        } else {
            return null;
        }
    }

    public static String getApkFileDir() {
        String path = "";
        Application app = AppUtils.getApp();
        try {
            // 是否有sd卡
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // 外部存储可用
                path = app.getExternalCacheDir().getPath();
            } else {
                // 外部存储不可用
                // 判断外部存储是否可移除
                if (Environment.isExternalStorageRemovable()) {
                    path = app.getCacheDir().getPath();
                } else {
                    path = app.getExternalCacheDir().getPath();
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "getApkFileDir: Exception->", e);
        }
        // When an exception left path empty, no subfolder is appended, so getApkFile then resolves
        // the bare file name as a relative path.
        if (!TextUtils.isEmpty(path)) {
            path += "/Coolpay/";
        }
        Logger.info(TAG, "getApkFileDir: path=" + path);
        return path;
    }

    public static String getAvatarCacheDir() {
        return AppUtils.getApp().getExternalCacheDir().getAbsolutePath() + "/avatar/";
    }

    public static File getAvatarCacheFile(String fileName) {
        File file = new File(getAvatarCacheDir() + fileName);
        if (file.isFile()) {
            return file;
        } else {
            return null;
        }
    }

    public static String getCoverCacheDir() {
        return AppUtils.getApp().getExternalCacheDir().getAbsolutePath() + "/cover/";
    }

    public static File getCoverCacheFile(String fileName) {
        File file = new File(getCoverCacheDir() + fileName);
        if (file.isFile()) {
            return file;
        } else {
            return null;
        }
    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf("/") + 1);
    }

}
