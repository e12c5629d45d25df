package com.dradavik.bean.wakeup;

/**
 * A queued GPS ping as reported on wake-up: "lat,lon,time".
 */
public class GpsPingInfo {

    private String lat;
    private String lon;
    private String time;

    public void setLat(String lat) { this.lat = lat; }
    public void setLon(String lon) { this.lon = lon; }
    public void setTime(String time) { this.time = time; }

    public String getGpsPingValueSeparated() {
        return lat + "," + lon + "," + time;
    }
}
