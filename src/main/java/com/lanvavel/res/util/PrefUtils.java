package com.lanvavel.res.util;

import android.content.Context;

/**
 * Preferences of the resource library, kept in the "com.lanvavel.res" preferences file that the
 * app also uses for its sync status.
 */
public class PrefUtils {

    private static final String PREFS_NAME = "com.lanvavel.res";
    private static final String USING_LOCAL_TIME = "using_local_time";

    /**
     * Whether TimeUtils shows dates and times in the device's time zone (true, the default) or in
     * UTC (false).
     */
    public static void setUsingLocalTime(Context context, boolean usingLocalTime) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(USING_LOCAL_TIME, usingLocalTime).apply();
    }

    static boolean isUsingLocalTime(Context context) {
        return context == null || context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(USING_LOCAL_TIME, true);
    }
}
