/*
 * Builds the shipment detail text from whichever of three sources the launching Intent carries,
 * checked in order: a milk-run parcel, a single-shipment parcel, or loose string extras. Each
 * source becomes "label: value" lines in a StringBuilder, and showInfo then fills the info layout.
 * Other screens reuse that layout through the public static helpers. Back either returns to
 * MainActivity with a slide animation or only finishes when the screen was opened as a dialog.
 */
package com.dradavik.delivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradavik.bean.ShipmentInfo;
import com.dradavik.bean.ShipmentInfoMilkRun;
import com.dradavik.lang.OPLanguageHandler;

/**
 * The shipment screen: shows the shipment it is handed, as a ShipmentInfo ("shipment_info"), as
 * the list's single values, or as a milk run with its member shipments ("shipment_milk_run").
 */
public class ReviewPodActivity extends Activity {

    /**
     * Set in onCreate before describe runs, since describe reads it.
     */
    private OPLanguageHandler labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);
        labels = OPLanguageHandler.getInstance(this);

        String title;
        StringBuilder info = new StringBuilder();
        Intent intent = getIntent();
        // Both parcels are read; if an Intent carries both, the milk run wins.
        ShipmentInfoMilkRun milkRun = intent.getParcelableExtra("shipment_milk_run");
        ShipmentInfo shipment = intent.getParcelableExtra("shipment_info");
        if (milkRun != null) {
            title = labels.getStringValue("label_milk_run");
            for (ShipmentInfo member : milkRun.getMilkRunShipmentList()) {
                // One line per member: the shipment number takes the label's place and the status
                // is the value, so a member with no status leaves no line.
                line(info, member.getShipmentNumber(), member.getShipmentStatus());
            }
        } else if (shipment != null) {
            title = shipment.getShipmentNumber();
            // The event date fills the ETA line and the customer id fills the name line.
            describe(info, shipment.getShipmentStatus(), shipment.getEtdDate(), shipment.getEventDate(),
                    shipment.getPickupDate(), shipment.getDeliveryDate(), shipment.getCustomerId(), shipment.getTag());
        } else {
            // Without either parcel, the title and fields come from plain string extras; a missing
            // extra reads as null and its line is left out.
            title = intent.getStringExtra("shipNumber");
            describe(info, intent.getStringExtra("orderStatus"), intent.getStringExtra("etdDate"),
                    intent.getStringExtra("etaDate"), intent.getStringExtra("pickupDate"),
                    intent.getStringExtra("deliveryDate"), intent.getStringExtra("name"), intent.getStringExtra("tag"));
        }
        showInfo(this, title, info);
    }

    /** Fills an info screen (activity_info): a back button, a title and lines of text. */
    public static void showInfo(final Activity activity, String title, StringBuilder info) {
        // The activity's content view must contain back_btn, title_label and info_label, or these
        // lookups return null.
        Button backBtn = (Button) activity.findViewById(R.id.back_btn);
        backBtn.setText(OPLanguageHandler.getInstance(activity).getStringValue("button_back"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed makes the button act like the hardware Back,
                // including any override.
                activity.onBackPressed();
            }
        });
        ((TextView) activity.findViewById(R.id.title_label)).setText(title);
        ((TextView) activity.findViewById(R.id.info_label)).setText(info.toString().trim());
    }

    private void describe(StringBuilder info, String status, String etd, String eta, String pickup, String delivery,
                          String name, String tag) {
        // Lines come out in this fixed order, not in the parameter order.
        line(info, labels.getStringValue("label_status"), status);
        line(info, labels.getStringValue("label_name"), name);
        line(info, labels.getStringValue("label_etd"), etd);
        line(info, labels.getStringValue("label_eta"), eta);
        line(info, labels.getStringValue("label_pickup_date"), pickup);
        line(info, labels.getStringValue("label_delivery_date"), delivery);
        line(info, labels.getStringValue("label_tag"), tag);
    }

    /** Adds "label: value" unless the value is empty. */
    public static void line(StringBuilder info, String label, String value) {
        // A null or empty value adds nothing, not even the label.
        if (value != null && !value.isEmpty()) {
            info.append(label).append(": ").append(value).append('\n');
        }
    }

    /** The list closed itself when it opened this screen, so Back opens it again; from a dialog Back just closes. */
    @Override
    public void onBackPressed() {
        // An absent "dialog" extra, or any value other than "yes", counts as not a dialog.
        if (!"yes".equals(getIntent().getStringExtra("dialog"))) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        // Runs in both cases, so this screen always closes.
        finish();
    }
}
