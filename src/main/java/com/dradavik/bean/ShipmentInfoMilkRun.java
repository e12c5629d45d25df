/*
 * Groups the shipments of one milk run with the customer, sender, dates and addresses they share,
 * and makes the group Parcelable. The shared values are fixed in the constructor and written to
 * the parcel in declaration order, followed by the shipment list. The Parcel constructor reads
 * them back in the same order and rebuilds each shipment through ShipmentInfo.CREATOR.
 */
package com.dradavik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A milk run: the shipments of one customer and sender on the same day and address, shown as one
 * list row.
 */
public class ShipmentInfoMilkRun implements Parcelable {

    private final String customerId;
    private final String senderId;
    private final String etaDate;
    private final String etdDate;
    private final String pickupDate;
    private final String deliveryDate;
    private final String pickupAddress;
    private final String deliveryAddress;
    /**
     * Here isClassic is a String, while ShipmentInfo keeps its classic switch as a boolean, so
     * comparing the two needs a conversion.
     */
    private final String isClassic;
    private final List<ShipmentInfo> milkRunShipmentList;

    /**
     * Stores the list reference as given. Changes the caller later makes to that list show up in
     * this milk run too.
     */
    public ShipmentInfoMilkRun(String customerId, String senderId, String etaDate, String etdDate, String pickupDate,
                               String deliveryDate, String pickupAddress, String deliveryAddress, String isClassic,
                               List<ShipmentInfo> milkRunShipmentList) {
        this.customerId = customerId;
        this.senderId = senderId;
        this.etaDate = etaDate;
        this.etdDate = etdDate;
        this.pickupDate = pickupDate;
        this.deliveryDate = deliveryDate;
        this.pickupAddress = pickupAddress;
        this.deliveryAddress = deliveryAddress;
        this.isClassic = isClassic;
        this.milkRunShipmentList = milkRunShipmentList;
    }

    /**
     * Returns the stored list itself, so adding or removing shipments through it changes this milk
     * run.
     */
    public List<ShipmentInfo> getMilkRunShipmentList() {
        return milkRunShipmentList;
    }

    protected ShipmentInfoMilkRun(Parcel in) {
        customerId = in.readString();
        senderId = in.readString();
        etaDate = in.readString();
        etdDate = in.readString();
        pickupDate = in.readString();
        deliveryDate = in.readString();
        pickupAddress = in.readString();
        deliveryAddress = in.readString();
        isClassic = in.readString();
        // A fresh list is made here because a final field must be assigned in the constructor and
        // readTypedList fills an existing list.
        milkRunShipmentList = new ArrayList<>();
        // Each shipment is read with ShipmentInfo.CREATOR, so every shipment in the list must have
        // been written through ShipmentInfo.writeToParcel.
        in.readTypedList(milkRunShipmentList, ShipmentInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerId);
        dest.writeString(senderId);
        dest.writeString(etaDate);
        dest.writeString(etdDate);
        dest.writeString(pickupDate);
        dest.writeString(deliveryDate);
        dest.writeString(pickupAddress);
        dest.writeString(deliveryAddress);
        dest.writeString(isClassic);
        // The list comes last and after all nine strings, matching where the Parcel constructor
        // reads it.
        dest.writeTypedList(milkRunShipmentList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShipmentInfoMilkRun> CREATOR = new Creator<ShipmentInfoMilkRun>() {
        @Override
        public ShipmentInfoMilkRun createFromParcel(Parcel in) {
            return new ShipmentInfoMilkRun(in);
        }

        @Override
        public ShipmentInfoMilkRun[] newArray(int size) {
            return new ShipmentInfoMilkRun[size];
        }
    };
}
