/*
 * Holds a picture taken for a shipment so that it can later be undone: the shipment it belongs to,
 * the local path and upload URL, and when it was created.
 */
package com.dradavik.bean.undo;

/**
 * A taken picture kept so that it can be undone.
 */
public class OPUndoPicInfo {

    private int id;
    private String shipmentId;
    private String url;
    /**
     * sku marks whether the picture was taken as a SKU picture; it defaults to false.
     */
    private boolean sku;
    /**
     * path is the local file and url is the upload target; the two are set separately, so either
     * one can be null.
     */
    private String path;
    private String shipmentNumber;
    private String shipmentStatus;
    private String createdDate;

    public void setId(int id) { this.id = id; }
    public String getShipmentId() { return shipmentId; }
    public void setShipmentId(String shipmentId) { this.shipmentId = shipmentId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isSku() { return sku; }
    public void setSku(boolean sku) { this.sku = sku; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getShipmentNumber() { return shipmentNumber; }
    public void setShipmentNumber(String shipmentNumber) { this.shipmentNumber = shipmentNumber; }
    public String getShipmentStatus() { return shipmentStatus; }
    public void setShipmentStatus(String shipmentStatus) { this.shipmentStatus = shipmentStatus; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
}
