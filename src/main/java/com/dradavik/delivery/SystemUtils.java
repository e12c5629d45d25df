package com.dradavik.delivery;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dradavik.httprequest.Constant;

/**
 * Device and build facts. The build environment is told by the application id (Constant's
 * package names).
 */
public class SystemUtils {

    public static boolean isProd(Context context) {
        return Constant.PACKAGE_PROD.equals(context.getPackageName());
    }

    public static boolean isDev(Context context) {
        return Constant.PACKAGE_DEV.equals(context.getPackageName());
    }

    public static boolean isDemo(Context context) {
        return Constant.PACKAGE_DEMO.equals(context.getPackageName());
    }

    public static boolean isLocal(Context context) {
        return Constant.PACKAGE_LOCAL.equals(context.getPackageName());
    }

    public static boolean isPreProd(Context context) {
        return Constant.PACKAGE_PRE_PROD.equals(context.getPackageName());
    }

    /**
     * "0" when there is no connection, else the connection's type code plus one.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        return String.valueOf(info.getType() + 1);
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device id apps may still read on Android 10 and later.
     */
    public static String getIdentify_key(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
