/*
 * Opens the system package installer for a downloaded APK file. It uses a content URI from the
 * app's FileProvider on Android 7.0 and later, and a plain file URI before that. Every failure is
 * logged; only a thrown exception is also reported to statistics as an install failure.
 */
package com.zenlalio.android.paysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkController {
    public static void installApk(Context context, File apkFile) {
        try {
            if (apkFile == null) {
                PayLogger.info(TAG, "[commonInstall]  filePath == null!!");
                return;
            }
            PayLogger.info(TAG, "[commonInstall]  File file:" + apkFile.getAbsolutePath());
            // A missing file ends the call quietly, with no failure event.
            if (!apkFile.exists()) {
                PayLogger.info(TAG, "[commonInstall]  !filePath.exists():");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri data;
            // 判断版本大于等于7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces all flags, so the read grant must come before NEW_TASK is
                // added. The grant lets the installer read the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = FileProvider.getUriForFile(context, AppConstants.fileProviderAuthority, apkFile);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                data = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures from getUriForFile or startActivity land here.
            PayLogger.error(TAG, "[commonInstall]  error:", e);
            StatisticsUtils.sendPayInstallFailEvent("PayAppDownloadPage", "commonInstall:error:"+e.getMessage());
        }
    }

    public static String TAG = "ApkController";
}
