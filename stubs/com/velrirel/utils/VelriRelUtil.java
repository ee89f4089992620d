/*
 * Stand-in for the host aggregation framework's utilities: a string resource by its name.
 */
package com.velrirel.utils;

import android.content.Context;

public class VelriRelUtil {

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
