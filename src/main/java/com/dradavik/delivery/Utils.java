/*
 * Logs screen views and hands out the fixed lists the pickers show; each list call builds a new
 * mutable ArrayList, so a caller may add to or remove from its list freely.
 */
package com.dradavik.delivery;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen-view records and the pickers' fixed lists: reason codes, expense types and currencies
 * ("CODE:Name").
 */
public class Utils {

    private static final String TAG = "Utils";

    /** Analytics is a service these machines lack: the screen view is only logged. */
    public static void recordScreenViewForFirebaseAnalytics(Activity activity, String screenName, String className) {
        // One debug line per screen, e.g. screen "Settings" with class "SettingActivity" logs
        // "screen view: Settings (SettingActivity)".
        Log.d(TAG, "screen view: " + screenName + " (" + className + ")");
    }

    public static List<String> getReasonCode(Context context) {
        return new ArrayList<>(Arrays.asList("Customer not available", "Address not found", "Refused by customer",
                "Damaged goods", "Wrong goods", "Shop closed"));
    }

    /**
     * A separate, shorter list of three reasons, kept apart from getReasonCode.
     */
    public static List<String> getReasonCodeIndo(Context context) {
        return new ArrayList<>(Arrays.asList("Libur hari raya", "Banjir", "Jalan ditutup"));
    }

    public static List<String> getExpenseType(Context context) {
        return new ArrayList<>(Arrays.asList("Fuel", "Toll", "Parking", "Meal", "Other"));
    }

    public static List<String> getCurrencyList(Context context) {
        // Each entry is an ISO 4217 code and a name joined by a colon; "SGD:Singapore Dollar"
        // splits at the colon into "SGD" and "Singapore Dollar".
        return new ArrayList<>(Arrays.asList("SGD:Singapore Dollar", "IDR:Indonesian Rupiah", "CNY:Chinese Yuan",
                "HKD:Hong Kong Dollar", "INR:Indian Rupee", "PKR:Pakistani Rupee", "PHP:Philippine Peso", "USD:US Dollar"));
    }
}
