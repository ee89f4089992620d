/*
 * Stand-in for the host aggregation framework's log helper.
 */
package com.velrirel.utils.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "VelriRel";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
