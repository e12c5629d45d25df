/*
 * Shows the sensor tag in use, the shipment it is tied to, and every sensor reading found in the
 * local queue. Both the tag and the shipment are read from the shared preferences store
 * "OpenPortSP". The readings come from the queue rows tagged "shipment_sensor_update", unprocessed
 * first and then processed, and the text is built up line by line before
 * ReviewPodActivity.showInfo displays it.
 */
package com.dradavik.blue;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.dradavik.delivery.R;
import com.dradavik.delivery.ReviewPodActivity;
import com.dradavik.delivery.ShareDataUtils;
import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.tools.OPDatabaseHandler;

import java.util.HashMap;

/**
 * The sensor-tag screen: the tag in use and the readings stored on this device.
 */
public class OPSensorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before the content view is set, so this call has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        OPLanguageHandler labels = OPLanguageHandler.getInstance(this);
        StringBuilder info = new StringBuilder();
        ReviewPodActivity.line(info, labels.getStringValue("label_sensor_tag"),
                ShareDataUtils.getSharedStringData(this, "OpenPortSP", "ble_mac_address"));
        ReviewPodActivity.line(info, labels.getStringValue("label_shipment"),
                ShareDataUtils.getSharedStringData(this, "OpenPortSP", "ble_shipment_id"));
        // Counts the matching rows so the screen can say there are no readings instead of showing
        // an empty list.
        int readings = 0;
        // Unprocessed rows are listed before processed ones, so pending readings appear first.
        for (String status : new String[]{"unprocessed", "processed"}) {
            for (HashMap<String, String> row : OPDatabaseHandler.getInstance(this).getQueueList(status)) {
                if ("shipment_sensor_update".equals(row.get("tag"))) {
                    // Each reading is shown with the row's general_1 value as the label and its
                    // general_2 value as the text.
                    ReviewPodActivity.line(info, row.get("general_1"), row.get("general_2"));
                    readings++;
                }
            }
        }
        // Only when neither status has a single sensor row does the "no readings" label appear,
        // after the tag and shipment lines.
        if (readings == 0) {
            info.append(labels.getStringValue("label_no_readings"));
        }
        ReviewPodActivity.showInfo(this, labels.getStringValue("sensor_title"), info);
    }
}
