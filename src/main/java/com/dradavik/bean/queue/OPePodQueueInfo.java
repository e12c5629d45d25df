/*
 * Holds one proof-of-delivery upload waiting in a queue: its shipment, file path, target URL,
 * queue status, timestamps and comment. For a milk run, it also holds the ids and numbers of the
 * other shipments, which it hands out joined into one string each.
 */
package com.dradavik.bean.queue;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One proof-of-delivery upload waiting in the ePOD queue. A milk run's shipment ids and numbers
 * are stored joined with "|".
 */
public class OPePodQueueInfo {

    private String id;
    private String shipmentId;
    private String shipmentNumber;
    private String shipmentStatus;
    /**
     * Both lists start empty, so the joined getters return an empty string until a list is set.
     */
    private List<String> milkrunShipmentIdList = new ArrayList<>();
    private List<String> milkrunShipmentNumberList = new ArrayList<>();
    private String queueStatus;
    private String path;
    private String url;
    private String createdDate;
    private String updatedDate;
    private String comment;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getShipmentId() { return shipmentId; }
    public void setShipmentId(String shipmentId) { this.shipmentId = shipmentId; }
    public String getShipmentNumber() { return shipmentNumber; }
    public void setShipmentNumber(String shipmentNumber) { this.shipmentNumber = shipmentNumber; }
    public String getShipmentStatus() { return shipmentStatus; }
    public void setShipmentStatus(String shipmentStatus) { this.shipmentStatus = shipmentStatus; }
    /**
     * These setters store the caller's list itself. Any list passed in must not be null, because
     * the joined getters iterate it.
     */
    public void setMilkrunShipmentIdList(List<String> milkrunShipmentIdList) { this.milkrunShipmentIdList = milkrunShipmentIdList; }
    public void setMilkrunShipmentNumberList(List<String> milkrunShipmentNumberList) { this.milkrunShipmentNumberList = milkrunShipmentNumberList; }
    public String getQueueStatus() { return queueStatus; }
    public void setQueueStatus(String queueStatus) { this.queueStatus = queueStatus; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public String getUpdatedDate() { return updatedDate; }
    public void setUpdatedDate(String updatedDate) { this.updatedDate = updatedDate; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }

    /**
     * Joins the ids with a vertical bar: ["S1", "S2", "S3"] gives "S1|S2|S3", a single id gives
     * just that id, and an empty list gives "".
     */
    public String getMilkrunShipmentIdListString() {
        return TextUtils.join("|", milkrunShipmentIdList);
    }

    /**
     * Joins the numbers the same way as the ids. The two joined strings line up by position only
     * if both lists were set in the same order.
     */
    public String getMilkrunShipmentNumberListString() {
        return TextUtils.join("|", milkrunShipmentNumberList);
    }
}
