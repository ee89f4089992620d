/*
 * Hands an APK file to the system installer through an ACTION_VIEW intent with the package-archive
 * MIME type. On Android 7.0 and above the file is exposed as a FileProvider content URI with read
 * permission granted; below that a plain file URI is used. A null or missing file, or any
 * exception, is only logged.
 */
package com.zenlalio.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.Logger;

import java.io.File;

public class ApkInstaller {

    // android7.0以上FileProvider使用的authority
    public static String fileProviderAuthority = AppUtils.getAppPackageName() + ".fileprovider";

    public static void installApk(Context context, File apkFile) {
        try {
            if (null == apkFile) {
                Logger.info("ApkInstaller", "installApk: apkFile is empty");
                return;
            }
            Logger.info("ApkInstaller", "installApk: apkFile path=" + apkFile.getPath());
            if (!apkFile.exists()) {
                Logger.info("ApkInstaller", "installApk: apkFile not exists");
                return;
            }

            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri;
            //执行的数据类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces all existing flags, so the read grant is set first and
                // NEW_TASK is added after it with addFlags.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 使用FileProvider而不是Uri.fromFile
                uri = FileProvider.getUriForFile(context, fileProviderAuthority, apkFile);
                // NEW_TASK lets the install screen start even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.info("ApkInstaller", "installApk: contentUri=" + uri);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(apkFile);
            }

            //执行的类型
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // 跳转
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("ApkInstaller", "installApk: Exception->", e);
        }
    }

}
