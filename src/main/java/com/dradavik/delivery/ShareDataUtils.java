/*
 * Static wrappers that read and write single string, boolean and int values in a named, private
 * SharedPreferences file. Each call looks the file up by name. Writes use apply, so they are saved
 * in the background and the call returns at once. Readers return a fixed default for an absent
 * key: false, or true for the DefaultTrue variant, 0, or a default the caller gives.
 */
package com.dradavik.delivery;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static get/set helpers over one SharedPreferences file per name. Unset strings read as "".
 */
public class ShareDataUtils {

    private static SharedPreferences prefs(Context context, String file) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public static String getSharedStringData(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public static void setSharedStringData(Context context, String file, String key, String value) {
        // apply updates the in-memory copy at once, so a read right after sees the new value even
        // before the disk write ends.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getSharedBooleanData(Context context, String file, String key) {
        return prefs(context, file).getBoolean(key, false);
    }

    public static boolean getSharedBooleanDataDefaultTrue(Context context, String file, String key) {
        return prefs(context, file).getBoolean(key, true);
    }

    public static void setSharedBooleanData(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getSharedIntData(Context context, String file, String key) {
        return prefs(context, file).getInt(key, 0);
    }

    public static int getSharedIntDataWithDefault(Context context, String file, String key, int defaultValue) {
        return prefs(context, file).getInt(key, defaultValue);
    }

    public static void setSharedIntData(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }
}
