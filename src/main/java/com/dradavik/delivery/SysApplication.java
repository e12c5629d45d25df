/*
 * Stores itself for static access and, at process start, registers four receivers for the whole
 * process: connectivity changes, the app's own auto-refresh and language setting broadcasts, and
 * location provider changes. It also collects the Activities handed to addActivity.
 */
package com.dradavik.delivery;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.dradavik.helper.OPAutoRefreshSettingReceiver;
import com.dradavik.helper.OPChangeLangSettingReceiver;
import com.dradavik.helper.OPGpsProviderChangeReceiver;
import com.dradavik.helper.OPNetworkChangeReceiver;
import com.dradavik.httprequest.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: registers the app-wide receivers at start and keeps the open screens.
 */
public class SysApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before the Application has been created.
     */
    private static SysApplication instance;

    private final List<Activity> activities = new ArrayList<>();

    public static SysApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered at runtime, so it still hears CONNECTIVITY_ACTION, which newer Android
        // versions no longer deliver to receivers declared in the manifest.
        registerReceiver(OPNetworkChangeReceiver.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(OPAutoRefreshSettingReceiver.getInstance(), new IntentFilter(Constant.AUTO_REFRESH_INTENT_FILTER));
        registerReceiver(OPChangeLangSettingReceiver.getInstance(), new IntentFilter(Constant.CHANGE_LANG_INTENT_FILTER));
        registerReceiver(OPGpsProviderChangeReceiver.getInstance(), new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public void addActivity(Activity activity) {
        // Each call appends, so the same Activity added twice is stored twice.
        activities.add(activity);
    }
}
