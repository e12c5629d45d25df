/*
 * Holds one reading from a shipment's sensor tag: the named sensor values, plus the shipment,
 * position, time and tag address the reading came with.
 */
package com.dradavik.bean;

import java.util.HashMap;

/**
 * One reading of a shipment's sensor tag: the values by name, where and when it was read.
 */
public class OPSensorInfo {

    /**
     * The map is final and has no setter, so callers fill it through getSensorData(). They always
     * get this same map back, which starts empty.
     */
    private final HashMap<String, String> sensorData = new HashMap<>();
    private String shipmentId;
    private String latitude;
    private String longitude;
    private String eventDate;
    private String tagAddress;

    public HashMap<String, String> getSensorData() { return sensorData; }
    public String getShipmentId() { return shipmentId; }
    public void setShipmentId(String shipmentId) { this.shipmentId = shipmentId; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getEventDate() { return eventDate; }
    public void setEventDate(String eventDate) { this.eventDate = eventDate; }
    public String getTagAddress() { return tagAddress; }
    public void setTagAddress(String tagAddress) { this.tagAddress = tagAddress; }
}
