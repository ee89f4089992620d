/*
 * Reports device sizes in bytes: total and used space of the data partition from StatFs, and total
 * RAM from ActivityManager.
 */
package com.zenlalio.appdata.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Storage and memory sizes of the device, in bytes.
 */
public final class SystemInfo {

    public static long getRomSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    public static long getRamSize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the given object in place.
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    public static long getUsedStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available bytes exclude blocks reserved from apps, so those reserved blocks count as
        // used here.
        return stat.getTotalBytes() - stat.getAvailableBytes();
    }
}
