/*
 * Runs a repeating ping loop on a handler for as long as the service exists. Each run takes the
 * newest last-known location, posts it to the server on a fresh thread, then reschedules itself
 * after the current moving ping interval. The ping goes into the database queue instead when the
 * device reports no network, or when the request fails or is refused. The static instance is set
 * in onCreate and cleared in onDestroy, so screens can tell whether the loop runs.
 */
package com.dradavik.delivery;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

import com.dradavik.bean.OPSettingInfo;
import com.dradavik.httprequest.MainTask;
import com.dradavik.tools.OPDatabaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The ping service: while it runs, it sends the latest location fix to the server every moving
 * ping interval, or queues the ping while offline or when the send fails.
 */
public class TimerService extends Service {

    private static TimerService instance;

    /**
     * Built on the thread that creates the service, so the ping runnable runs on that thread's
     * looper; sendPing moves the network work off it.
     */
    private final Handler handler = new Handler();
    private final Runnable ping = new Runnable() {
        @Override
        public void run() {
            sendPing();
            // The interval is read again on every run, so a changed setting applies from the next
            // ping; e.g. a setting of "30" schedules the next run 30,000 ms later.
            handler.postDelayed(this, pingIntervalSeconds() * 1000L);
        }
    };

    public static TimerService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The first ping goes out at once; later ones come from the runnable rescheduling itself.
        handler.post(ping);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, and the loop then
        // restarts through onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops further runs; a send thread already started still finishes and may queue its ping.
        handler.removeCallbacks(ping);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private int pingIntervalSeconds() {
        try {
            // Values below 1, such as "0" or "-5", become 1 second; text that is not a number,
            // including null, falls back to 60 seconds.
            return Math.max(1, Integer.parseInt(OPSettingInfo.getPingMovingTimeInterval(this)));
        } catch (NumberFormatException e) {
            return 60;
        }
    }

    @SuppressLint("MissingPermission")
    private Location latestLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        // Only enabled providers are asked and the fix with the latest time wins; null comes back
        // when no provider has a fix.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        return latest;
    }

    private void sendPing() {
        final Location location = latestLocation();
        if (location == null) {
            return;
        }
        final Context context = getApplicationContext();
        final String lat = String.valueOf(location.getLatitude());
        final String lon = String.valueOf(location.getLongitude());
        final String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        // Network type "0" means offline, so the ping is queued without trying the request.
        if ("0".equals(SystemUtils.getNetworkType(context))) {
            queuePing(context, lat, lon, time, location.getProvider());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject().put("latitude", lat).put("longitude", lon).put("date", time);
                    try (Response response = MainTask.call(context, "POST", MainTask.url(context, "delivery/pings"),
                            RequestBody.create(MainTask.JSON, body.toString()), true)) {
                        if (response.isSuccessful()) {
                            OPSettingInfo.setLastPingTime(context, time);
                            return;
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // Reached on a non-2xx reply or after an exception, so a failed ping is kept in
                // the queue instead of being lost.
                queuePing(context, lat, lon, time, location.getProvider());
            }
        }).start();
    }

    private static void queuePing(Context context, String lat, String lon, String time, String provider) {
        OPDatabaseHandler.getInstance(context).createPingQueue(lat, lon, SystemUtils.getIdentify_key(context), time, provider);
    }
}
