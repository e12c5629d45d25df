package com.dradavik.bean;

/**
 * The list row that stands in for a swiped shipment: it offers to hide the shipment or to cancel
 * and bring the row back.
 */
public class HideAndCancelItem {

    private int position;
    private ShipmentInfo shipmentInfo;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ShipmentInfo getShipmentInfo() {
        return shipmentInfo;
    }

    public void setShipmentInfo(ShipmentInfo shipmentInfo) {
        this.shipmentInfo = shipmentInfo;
    }
}
