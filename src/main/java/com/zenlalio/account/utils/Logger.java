/*
 * Wraps android.util.Log so that messages at every level go out under one shared tag from
 * BuildConfigHelper. Each message is prefixed with the SDK version in brackets and the caller's
 * own tag, e.g. "[ver]FileUtils->deleteFile: ...".
 */
package com.zenlalio.account.utils;

import android.util.Log;

import com.zenlalio.account.config.AccountConfig;

/**
 * log统一管理类
 */
public class Logger {

    /**
     * Master switch checked by every logging method; while it is true, all levels are written.
     */
    private static final boolean IS_LOG = true;

    /**
     * Both values are read once when the class loads, so BuildConfigHelper must be usable before
     * the first log call.
     */
    private static final String TAG = BuildConfigHelper.getInstance().getLogTag();

    private static final String VERSION = BuildConfigHelper.getInstance().getSdkVersion();

    public static void debug(String tag, String msg) {
        if (IS_LOG) {
            Log.d(TAG, "[" + VERSION + "]" + tag + "->" + msg);
        }
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (IS_LOG) {
            Log.d(TAG, "[" + VERSION + "]" + tag + "->" + msg, e);
        }
    }

    public static void error(String tag, String msg) {
        if (IS_LOG) {
            Log.e(TAG, "[" + VERSION + "]" + tag + "->" + msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        if (IS_LOG) {
            Log.e(TAG, "[" + VERSION + "]" + tag + "->" + msg, e);
        }
    }

    public static void info(String tag, String msg) {
        if (IS_LOG) {
            Log.i(TAG, "[" + VERSION + "]" + tag + "->" + msg);
        }
    }

    public static void info(String tag, String msg, Throwable e) {
        if (IS_LOG) {
            Log.i(TAG, "[" + VERSION + "]" + tag + "->" + msg, e);
        }
    }

    /**
     * True in a debug build, or whenever AccountConfig is not set to production, so a release
     * build pointed at a non-production setup still counts as debug.
     */
    public static boolean isDebugBuild() {
        return BuildConfigHelper.getInstance().isDebug() || !AccountConfig.getInstance().isUseProduction();
    }

    public static void verbose(String tag, String msg) {
        if (IS_LOG) {
            Log.v(TAG, "[" + VERSION + "]" + tag + "->" + msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable e) {
        if (IS_LOG) {
            Log.v(TAG, "[" + VERSION + "]" + tag + "->" + msg, e);
        }
    }

    public static void warn(String tag, String msg) {
        if (IS_LOG) {
            Log.w(TAG, "[" + VERSION + "]" + tag + "->" + msg);
        }
    }

    public static void warn(String tag, String msg, Throwable e) {
        if (IS_LOG) {
            Log.w(TAG, "[" + VERSION + "]" + tag + "->" + msg, e);
        }
    }

}
