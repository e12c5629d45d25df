/*
 * Holds one shipment's identity, dates, addresses, counts and per-shipment switches, and makes it
 * Parcelable so it can travel between screens and inside ShipmentInfoMilkRun. For the parcel, the
 * 28 string fields are packed into one String[] by strings(), followed by four ints, and the 29
 * boolean fields are packed into one boolean[] by flags(). The Parcel constructor unpacks them by
 * position. strings(), flags() and the constructor's assignments therefore have to list the fields
 * in the same order; a field added to only one of them, or at a different position, gives every
 * later field the wrong value.
 */
package com.dradavik.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shipment as the lists, the database and the shipment screens see it. Equality is identity:
 * the list code finds and removes rows by the object itself.
 */
public class ShipmentInfo implements Parcelable {

    /**
     * This field is public and is also reachable through isPickupDisabled() and
     * setIsPickupDisabled(); both routes read and write the same value.
     */
    public boolean isPickupDisabled;

    /**
     * Each of these strings is written to the parcel through strings(), at the position it has
     * there, and not one by one.
     */
    private String id;
    private String shipmentNumber;
    private String shipmentStatus;
    private String customerId;
    private String senderId;
    private String eventDate;
    private String etdDate;
    private String pickupDate;
    private String deliveryDate;
    private String tag;
    private String pickupAddress;
    private String deliveryAddress;
    private String pickupLat;
    private String pickupLon;
    private String deliveryLat;
    private String deliveryLon;
    private String pickupPics;
    private String deliveryPics;
    private String instruction;
    private String otp;
    private String vpo;
    private String latePickupReasonRequired;
    private String lateDeliveryReasonRequired;
    private String pickupUnitCount;
    private String deliveredUnitCount;
    private String sequenceNum;
    private String legNbr;
    private String signature;
    /**
     * The four int fields are written one at a time in the order cartonCount, statusId,
     * maxPictures, skuCount, and the Parcel constructor reads them back in that same order.
     */
    private int cartonCount;
    private int statusId;
    /**
     * The default of 3 holds only for objects built with the no-argument constructor. After a
     * parcel round trip it holds whatever value was written, and there is no setter to change it.
     */
    private int maxPictures = 3;
    private int skuCount;

    /**
     * Each boolean field goes through flags() at the position it has there; a new flag must be
     * added to flags() and to the constructor's b[] assignments at the same place.
     */
    private boolean classic;
    private boolean pictureRequested;
    private boolean loadingRequested;
    private boolean unloadingRequested;
    private boolean qtyValidated;
    private boolean ldrOpt;
    private boolean prepop;
    private boolean rcvrOpt;
    private boolean hasMilkRun;
    private boolean selected;
    private boolean etdGrouped;
    private boolean etaGrouped;
    private boolean deliveredGrouped;
    private boolean stopLoadAvailable;
    private boolean finishUnloadingAvailable;
    private boolean pickupPicRequired;
    private boolean deliveryPicRequired;
    private boolean receiptReq;
    private boolean pickupDocReq;
    private boolean deliveryDocReq;
    private boolean enableDocComment;
    private boolean pickupDocIncluded;
    private boolean deliveryDocIncluded;
    private boolean stopLoadingRequired;
    private boolean gateOutRequired;
    private boolean pickupPhotoHidden;
    private boolean acknowledgeRequired;
    private boolean acknowledged;

    /**
     * Leaves every string null, every flag false and the counts at 0, except maxPictures, which
     * starts at 3.
     */
    public ShipmentInfo() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getShipmentNumber() { return shipmentNumber; }
    public void setShipmentNumber(String shipmentNumber) { this.shipmentNumber = shipmentNumber; }
    public String getShipmentStatus() { return shipmentStatus; }
    public void setShipmentStatus(String shipmentStatus) { this.shipmentStatus = shipmentStatus; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    /** The ETA date. */
    public String getEventDate() { return eventDate; }
    public void setEventDate(String eventDate) { this.eventDate = eventDate; }
    public String getEtdDate() { return etdDate; }
    public void setEtdDate(String etdDate) { this.etdDate = etdDate; }
    public String getPickupDate() { return pickupDate; }
    public void setPickupDate(String pickupDate) { this.pickupDate = pickupDate; }
    public String getDeliveryDate() { return deliveryDate; }
    public void setDeliveryDate(String deliveryDate) { this.deliveryDate = deliveryDate; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getPickupAddress() { return pickupAddress; }
    public void setPickupAddress(String pickupAddress) { this.pickupAddress = pickupAddress; }
    public String getDeliveryAddress() { return deliveryAddress; }
    public void setDeliveryAddress(String deliveryAddress) { this.deliveryAddress = deliveryAddress; }
    /**
     * These six values have setters but no getters, so the class only passes them on, for example
     * through a parcel.
     */
    public void setPickupLat(String pickupLat) { this.pickupLat = pickupLat; }
    public void setPickupLon(String pickupLon) { this.pickupLon = pickupLon; }
    public void setDeliveryLat(String deliveryLat) { this.deliveryLat = deliveryLat; }
    public void setDeliveryLon(String deliveryLon) { this.deliveryLon = deliveryLon; }
    public void setPickupPics(String pickupPics) { this.pickupPics = pickupPics; }
    public void setDeliveryPics(String deliveryPics) { this.deliveryPics = deliveryPics; }
    /**
     * These fields are private and have no setters, so the only code in this class that fills them
     * is the Parcel constructor. On an object made with new ShipmentInfo() they stay null or 0.
     */
    public String getInstruction() { return instruction; }
    public String getOtp() { return otp; }
    public String getVpo() { return vpo; }
    public String getLatePickupReasonRequired() { return latePickupReasonRequired; }
    public String getLateDeliveryReasonRequired() { return lateDeliveryReasonRequired; }
    public String getPickupUnitCount() { return pickupUnitCount; }
    public String getDeliveredUnitCount() { return deliveredUnitCount; }
    public String getSequenceNum() { return sequenceNum; }
    public String getLegNbr() { return legNbr; }
    public String getSignature() { return signature; }
    public int getCartonCount() { return cartonCount; }
    public void setCartonCount(int cartonCount) { this.cartonCount = cartonCount; }
    public int getStatusId() { return statusId; }
    public void setStatusId(int statusId) { this.statusId = statusId; }
    public int getMaxPictures() { return maxPictures; }
    public int getSkuCount() { return skuCount; }

    public boolean isPickupDisabled() { return isPickupDisabled; }
    /**
     * The boolean setters are named setIsX while the getters are isX. setIsPictureRequest sets
     * pictureRequested even though the name differs, so search for the setter by its own name.
     */
    public void setIsPickupDisabled(boolean pickupDisabled) { this.isPickupDisabled = pickupDisabled; }
    public boolean isClassic() { return classic; }
    public void setIsClassic(boolean classic) { this.classic = classic; }
    public boolean isPictureRequested() { return pictureRequested; }
    public void setIsPictureRequest(boolean pictureRequested) { this.pictureRequested = pictureRequested; }
    public boolean isLoadingRequested() { return loadingRequested; }
    public void setIsLoadingRequested(boolean loadingRequested) { this.loadingRequested = loadingRequested; }
    public boolean isUnloadingRequested() { return unloadingRequested; }
    public void setIsUnloadingRequested(boolean unloadingRequested) { this.unloadingRequested = unloadingRequested; }
    public boolean isQtyValidated() { return qtyValidated; }
    public void setIsQtyValidated(boolean qtyValidated) { this.qtyValidated = qtyValidated; }
    public boolean isLdrOpt() { return ldrOpt; }
    public void setLdrOpt(boolean ldrOpt) { this.ldrOpt = ldrOpt; }
    public boolean isPrepop() { return prepop; }
    public void setPrepop(boolean prepop) { this.prepop = prepop; }
    public boolean isRcvrOpt() { return rcvrOpt; }
    public void setRcvrOpt(boolean rcvrOpt) { this.rcvrOpt = rcvrOpt; }
    public boolean isHasMilkRun() { return hasMilkRun; }
    public void setHasMilkRun(boolean hasMilkRun) { this.hasMilkRun = hasMilkRun; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isEtdGrouped() { return etdGrouped; }
    public void setIsEtdGrouped(boolean etdGrouped) { this.etdGrouped = etdGrouped; }
    public boolean isEtaGrouped() { return etaGrouped; }
    public void setIsEtaGrouped(boolean etaGrouped) { this.etaGrouped = etaGrouped; }
    public boolean isDeliveredGrouped() { return deliveredGrouped; }
    public void setIsDeliveredGrouped(boolean deliveredGrouped) { this.deliveredGrouped = deliveredGrouped; }
    /**
     * Like the getter-only strings, these flags change only when an object is built from a parcel;
     * otherwise they stay false.
     */
    public boolean isStopLoadAvailable() { return stopLoadAvailable; }
    public boolean isFinishUnloadingAvailable() { return finishUnloadingAvailable; }
    public boolean isPickupPicRequired() { return pickupPicRequired; }
    public boolean isDeliveryPicRequired() { return deliveryPicRequired; }
    public boolean isReceiptReq() { return receiptReq; }
    public boolean isPickupDocReq() { return pickupDocReq; }
    public boolean isDeliveryDocReq() { return deliveryDocReq; }
    public boolean isEnableDocComment() { return enableDocComment; }
    public boolean isPickupDocIncluded() { return pickupDocIncluded; }
    public boolean isDeliveryDocIncluded() { return deliveryDocIncluded; }
    public boolean isStopLoadingRequired() { return stopLoadingRequired; }
    public boolean isGateOutRequired() { return gateOutRequired; }
    public boolean isPickupPhotoHidden() { return pickupPhotoHidden; }
    public boolean isAcknowledgeRequired() { return acknowledgeRequired; }
    public boolean isAcknowledged() { return acknowledged; }

    /**
     * Gives the 28 strings in the exact order the Parcel constructor reads them back, from id at
     * index 0 to signature at index 27.
     */
    private String[] strings() {
        return new String[]{id, shipmentNumber, shipmentStatus, customerId, senderId, eventDate, etdDate,
                pickupDate, deliveryDate, tag, pickupAddress, deliveryAddress, pickupLat, pickupLon, deliveryLat,
                deliveryLon, pickupPics, deliveryPics, instruction, otp, vpo, latePickupReasonRequired,
                lateDeliveryReasonRequired, pickupUnitCount, deliveredUnitCount, sequenceNum, legNbr, signature};
    }

    /**
     * Gives the 29 flags in the order the constructor reads them back, from isPickupDisabled at
     * index 0 to acknowledged at index 28.
     */
    private boolean[] flags() {
        return new boolean[]{isPickupDisabled, classic, pictureRequested, loadingRequested, unloadingRequested,
                qtyValidated, ldrOpt, prepop, rcvrOpt, hasMilkRun, selected, etdGrouped, etaGrouped, deliveredGrouped,
                stopLoadAvailable, finishUnloadingAvailable, pickupPicRequired, deliveryPicRequired, receiptReq,
                pickupDocReq, deliveryDocReq, enableDocComment, pickupDocIncluded, deliveryDocIncluded,
                stopLoadingRequired, gateOutRequired, pickupPhotoHidden, acknowledgeRequired, acknowledged};
    }

    /**
     * Rebuilds the shipment in write order: the string array, the four ints, then the boolean
     * array. Reading these out of order would mix up values of the same type without any error.
     */
    protected ShipmentInfo(Parcel in) {
        String[] s = in.createStringArray();
        // i walks the array by position. Each i++ moves to the next slot, so the 28 assignments
        // take indexes 0 to 27.
        int i = 0;
        id = s[i++]; shipmentNumber = s[i++]; shipmentStatus = s[i++]; customerId = s[i++]; senderId = s[i++];
        eventDate = s[i++]; etdDate = s[i++]; pickupDate = s[i++]; deliveryDate = s[i++]; tag = s[i++];
        pickupAddress = s[i++]; deliveryAddress = s[i++]; pickupLat = s[i++]; pickupLon = s[i++];
        deliveryLat = s[i++]; deliveryLon = s[i++]; pickupPics = s[i++]; deliveryPics = s[i++];
        instruction = s[i++]; otp = s[i++]; vpo = s[i++]; latePickupReasonRequired = s[i++];
        lateDeliveryReasonRequired = s[i++]; pickupUnitCount = s[i++]; deliveredUnitCount = s[i++];
        // The last read uses s[i] without incrementing, since no slot follows; i is 27 here.
        sequenceNum = s[i++]; legNbr = s[i++]; signature = s[i];
        // The ints sit between the two arrays in the parcel, so they must be read after the string
        // array and before the boolean array.
        cartonCount = in.readInt();
        statusId = in.readInt();
        maxPictures = in.readInt();
        skuCount = in.readInt();
        boolean[] b = in.createBooleanArray();
        // The same index is reset to 0 to walk the boolean array from its first slot.
        i = 0;
        isPickupDisabled = b[i++]; classic = b[i++]; pictureRequested = b[i++]; loadingRequested = b[i++];
        unloadingRequested = b[i++]; qtyValidated = b[i++]; ldrOpt = b[i++]; prepop = b[i++]; rcvrOpt = b[i++];
        hasMilkRun = b[i++]; selected = b[i++]; etdGrouped = b[i++]; etaGrouped = b[i++]; deliveredGrouped = b[i++];
        stopLoadAvailable = b[i++]; finishUnloadingAvailable = b[i++]; pickupPicRequired = b[i++];
        deliveryPicRequired = b[i++]; receiptReq = b[i++]; pickupDocReq = b[i++]; deliveryDocReq = b[i++];
        enableDocComment = b[i++]; pickupDocIncluded = b[i++]; deliveryDocIncluded = b[i++];
        stopLoadingRequired = b[i++]; gateOutRequired = b[i++]; pickupPhotoHidden = b[i++];
        // acknowledged is read from index 28, the 29th and last flag.
        acknowledgeRequired = b[i++]; acknowledged = b[i];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two arrays give the parcel a fixed layout: one string array, four ints, one boolean
        // array. Appending a field to both strings() and the constructor's read list, at the same
        // position, keeps them matched.
        dest.writeStringArray(strings());
        dest.writeInt(cartonCount);
        dest.writeInt(statusId);
        dest.writeInt(maxPictures);
        dest.writeInt(skuCount);
        dest.writeBooleanArray(flags());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild shipments from a parcel, for example when
     * ShipmentInfoMilkRun reads its typed list.
     */
    public static final Creator<ShipmentInfo> CREATOR = new Creator<ShipmentInfo>() {
        @Override
        public ShipmentInfo createFromParcel(Parcel in) {
            return new ShipmentInfo(in);
        }

        @Override
        public ShipmentInfo[] newArray(int size) {
            return new ShipmentInfo[size];
        }
    };
}
