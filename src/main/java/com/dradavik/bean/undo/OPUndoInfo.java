/*
 * Holds a sent shipment event that can later be undone: the shipment and event type, its status
 * and timestamps, and the request that sent it.
 */
package com.dradavik.bean.undo;

/**
 * A sent shipment event kept so that it can be undone: the request that sent it.
 */
public class OPUndoInfo {

    /**
     * The int id can be set here; this class offers no getter for it.
     */
    private int id;
    private String shipmentId;
    private String eventType;
    private String createdDate;
    private String updatedDate;
    private String status;
    /**
     * entity, method and url describe the HTTP request that sent the event: its body, its method
     * and its address, each kept as text.
     */
    private String entity;
    private String method;
    private String url;

    public void setId(int id) { this.id = id; }
    public String getShipmentId() { return shipmentId; }
    public void setShipmentId(String shipmentId) { this.shipmentId = shipmentId; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public String getUpdatedDate() { return updatedDate; }
    public void setUpdatedDate(String updatedDate) { this.updatedDate = updatedDate; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getEntity() { return entity; }
    public void setEntity(String entity) { this.entity = entity; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
