/*
 * Returns the host app's package name as its app id.
 */
package com.zenlalio.appdata.util;

import android.content.Context;

/**
 * The id of the host app: its package name. Event ids start with it.
 */
public final class AppIdUtil {

    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
