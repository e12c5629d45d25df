/*
 * Lets the user choose how the shipment list auto-refreshes: follow the server, on at a stored
 * number of minutes, or off. onCreate labels the screen, fills a spinner, restores the stored
 * choice and hands the spinner to OPRefreshFrequencySpinnerListener. When that listener reports
 * the choice stored, this screen broadcasts AUTO_REFRESH_INTENT_FILTER, limited to its own
 * package.
 */
package com.dradavik.delivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradavik.bean.OPSettingInfo;
import com.dradavik.helper.OPRefreshFrequencySpinnerListener;
import com.dradavik.httprequest.Constant;
import com.dradavik.lang.OPLanguageHandler;

/**
 * The settings screen: how often the shipment list refreshes. A stored change is broadcast so
 * the list picks it up.
 */
public class SettingActivity extends Activity implements OPRefreshFrequencySpinnerListener.OPRefreshFrequencySettingInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        OPLanguageHandler labels = OPLanguageHandler.getInstance(this);

        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setText(labels.getStringValue("button_back"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title_label)).setText(labels.getStringValue("setting_title"));
        ((TextView) findViewById(R.id.auto_refresh_title)).setText(labels.getStringValue("label_auto_refresh"));

        // The entries' order is the one the listener expects: 0 Server, 1 On, 2 Off.
        Spinner spinner = (Spinner) findViewById(R.id.auto_refresh_spinner);
        // The labels come from the language handler, so the entries follow the current app
        // language.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{
                labels.getStringValue("auto_refresh_server"), labels.getStringValue("auto_refresh_on"),
                labels.getStringValue("auto_refresh_off")}));
        TextView minutesLabel = (TextView) findViewById(R.id.auto_refresh_label);
        // Any stored value other than "On" or "Off", including none, leaves the spinner on Server.
        int position = 0;
        if ("On".equals(OPSettingInfo.getAutoRefresh(this))) {
            position = 1;
            String minutes = OPSettingInfo.getAutoRefreshOnValue(this);
            // The minutes text is filled only for On: a stored "1" gets the singular text_minute
            // label and any other value, such as "15", gets text_minutes.
            minutesLabel.setText(minutes + " " + labels.getStringValue("1".equals(minutes) ? "text_minute" : "text_minutes"));
        } else if ("Off".equals(OPSettingInfo.getAutoRefresh(this))) {
            position = 2;
        }
        // The listener hears the restored selection, which its initialisation flag consumes.
        OPRefreshFrequencySpinnerListener listener = new OPRefreshFrequencySpinnerListener(this, minutesLabel, spinner, true, this);
        spinner.setOnItemSelectedListener(listener);
        // Set after attaching and before selecting; doing these steps in another order would let
        // the restored position arrive at the listener unflagged.
        listener.setInitialisation(true);
        spinner.setSelection(position, false);
    }

    @Override
    public void onRefreshFrequencySettingStored() {
        // setPackage limits delivery to this app's receivers, such as the one SysApplication
        // registers for this action.
        sendBroadcast(new Intent(Constant.AUTO_REFRESH_INTENT_FILTER).setPackage(getPackageName()));
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish, so the transition applies to this screen closing.
        overridePendingTransition(R.anim.normal, R.anim.topin);
    }
}
