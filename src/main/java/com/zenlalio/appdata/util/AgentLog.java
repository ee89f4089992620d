/*
 * Routes all agent logging to android.util.Log under one shared tag, writing each line as
 * "tag->msg". A static debug flag gates verbose, debug and trace; info, notice, warn and error
 * print regardless of it.
 */
package com.zenlalio.appdata.util;

import android.util.Log;

/**
 * Log facade of the agent. Every message goes under one tag, with the caller's tag in the text.
 * debug, verbose and trace print only in debug mode; the other levels always print.
 */
public final class AgentLog {
    private static final String TAG = "AppDataAgent";

    /**
     * Process-wide static, so a setDebugMode call from any caller changes the output of every
     * class using this facade.
     */
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void verbose(String tag, String msg) {
        if (debugMode) {
            Log.v(TAG, tag + "->" + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugMode) {
            Log.d(TAG, tag + "->" + msg);
        }
    }

    public static void trace(String tag, String msg, Throwable e) {
        if (debugMode) {
            Log.d(TAG, tag + "->" + msg, e);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + "->" + msg);
    }

    public static void info(String tag, String msg, Throwable e) {
        Log.i(TAG, tag + "->" + msg, e);
    }

    /**
     * Logs at warn level, exactly as warn does; the two differ only in name.
     */
    public static void notice(String tag, String msg) {
        Log.w(TAG, tag + "->" + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + "->" + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + "->" + msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(TAG, tag + "->" + msg, e);
    }
}
