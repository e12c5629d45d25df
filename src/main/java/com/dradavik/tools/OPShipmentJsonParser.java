/*
 * Reads each element of a JSON array into a new ShipmentInfo and returns them in array order as a
 * List<Object>. Every field is read with an opt getter, so a missing key gives "" for strings and
 * false for flags instead of throwing.
 */
package com.dradavik.tools;

import android.content.Context;

import com.dradavik.bean.ShipmentInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the database's shipment rows (its list JSON) into ShipmentInfo list items.
 */
public class OPShipmentJsonParser {

    /**
     * Stored by setFragment but never read by parseResult.
     */
    private boolean fragment;

    /** Whether the rows go to a tab's list (true) or to a single lookup (false); both parse alike. */
    public void setFragment(boolean fragment) {
        this.fragment = fragment;
    }

    public List<Object> parseResult(Context context, JSONArray rows) {
        List<Object> shipments = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject json = rows.optJSONObject(i);
            ShipmentInfo info = new ShipmentInfo();
            info.setId(json.optString("id"));
            info.setShipmentNumber(json.optString("shipmentNumber"));
            info.setShipmentStatus(json.optString("shipmentStatus"));
            info.setCustomerId(json.optString("customerId"));
            info.setSenderId(json.optString("senderId"));
            info.setEtdDate(json.optString("etdDate"));
            // The event date is taken from the row's "etaDate" key.
            info.setEventDate(json.optString("etaDate"));
            info.setPickupDate(json.optString("pickupDate"));
            info.setDeliveryDate(json.optString("deliveryDate"));
            info.setTag(json.optString("tag"));
            // optBoolean also accepts the strings "true" and "false", and gives false when the key
            // is missing.
            info.setIsClassic(json.optBoolean("isClassic"));
            info.setIsPickupDisabled(json.optBoolean("isPickupDisabled"));
            info.setIsPictureRequest(json.optBoolean("isPicReq"));
            shipments.add(info);
        }
        return shipments;
    }
}
