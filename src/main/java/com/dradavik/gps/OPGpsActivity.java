/*
 * Shows the latest location fix this screen received and whether the ping service exists,
 * redrawing the text at creation and on each location update. Updates arrive only between onResume
 * and onPause, while the screen is registered with the shared location manager.
 */
package com.dradavik.gps;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;

import com.dradavik.delivery.MyLocationManager;
import com.dradavik.delivery.R;
import com.dradavik.delivery.ReviewPodActivity;
import com.dradavik.delivery.TimerService;
import com.dradavik.lang.OPLanguageHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The GPS screen: the latest location fix and whether the ping service runs.
 */
public class OPGpsActivity extends Activity implements MyLocationManager.OPLocationUpdateListener {

    /**
     * Null until the first update after the screen is created, so the first draw shows the
     * no-location label.
     */
    private Location latest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLocationManager.getInstance(this).setLocationUpdateListener(this);
    }

    @Override
    protected void onPause() {
        // Removing the listener on pause stops redraws while the screen is hidden.
        MyLocationManager.getInstance(this).removeLocationUpdateListener();
        super.onPause();
    }

    @Override
    public void onNewLocationUpdate(Location location) {
        latest = location;
        show();
    }

    private void show() {
        OPLanguageHandler labels = OPLanguageHandler.getInstance(this);
        StringBuilder info = new StringBuilder();
        if (latest == null) {
            info.append(labels.getStringValue("label_no_location")).append('\n');
        } else {
            ReviewPodActivity.line(info, labels.getStringValue("label_latitude"), String.valueOf(latest.getLatitude()));
            ReviewPodActivity.line(info, labels.getStringValue("label_longitude"), String.valueOf(latest.getLongitude()));
            // The fix time is shown in the device's default time zone.
            ReviewPodActivity.line(info, labels.getStringValue("label_location_time"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(latest.getTime())));
        }
        // The service state is read at each draw, so the screen only shows a change after a
        // location update triggers a redraw.
        ReviewPodActivity.line(info, labels.getStringValue("label_ping_service"),
                labels.getStringValue(TimerService.getInstance() != null ? "label_running" : "label_stopped"));
        ReviewPodActivity.showInfo(this, labels.getStringValue("gps_title"), info);
    }
}
