package com.calsaro.audiovideomixer.audiomixer.Globalclass;

import android.content.Context;
import android.content.SharedPreferences;

public class Globals {

    /** Set when the user declines the rating prompt, so it is not asked again in this run. */
    public static boolean isRate = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
