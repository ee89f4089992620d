/*
 * Stand-in for the host aggregation framework's error log.
 */
package com.velrirel.utils.log;

import android.util.Log;

public class VelriRelLog {

    private static final String TAG = "VelriRel";

    private static VelriRelLog instance;

    public static VelriRelLog getInstance() {
        if (instance == null) {
            instance = new VelriRelLog();
        }
        return instance;
    }

    public void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
