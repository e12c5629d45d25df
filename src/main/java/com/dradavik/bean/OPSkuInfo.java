/*
 * Holds one SKU line of a shipment (ordered, overage, rejected, updated and shipped quantities,
 * unit, rejection flag with reason code and comment, photo paths and podImages entries) and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same seventeen fields in the same order, which is what lets CREATOR rebuild an equal
 * object; a new field must go in at the matching position in both. getReasonCodeWithComment joins
 * the reason code and the optional comment into one display string.
 */
package com.dradavik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OPSkuInfo implements Parcelable {

    /**
     * The Parcel framework looks up this static field by name to rebuild instances;
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * a null-filled array of the requested size.
     */
    public static final Creator<OPSkuInfo> CREATOR = new Creator< OPSkuInfo >() {
        public OPSkuInfo createFromParcel( Parcel in ) {
            return new OPSkuInfo(in);
        }
        public OPSkuInfo[] newArray( int size ) {
            return new OPSkuInfo[size];
        }
    };

    private int skuId;
    private String skuNumber;
    private String skuDescription;
    private int skuQuantity;
    private int overageSkuQuantity;
    /**
     * These three counts start at 0 only for an object built with the no-arg constructor; the
     * Parcel constructor overwrites them with whatever was written.
     */
    private int rejectedSkuQuantity = 0;
    private int updatedSkuQuantity = 0;
    private int shippedQty = 0;
    private String skuUnit;
    private String comment;
    private boolean rejected;
    /**
     * Defaults to an empty string rather than null, so getReasonCodeWithComment has a non-null
     * code to format on a fresh object.
     */
    private String reasonCode="";
    /**
     * Both lists start empty, but the setters and the Parcel constructor replace the list
     * reference itself, so a list obtained earlier from a getter is no longer the one this object
     * holds.
     */
    private List<String> photos = new ArrayList<>();
    private List<PickupPicInfo> podImages = new ArrayList<>();
    private String shipmentNumber;
    private String shipmentId;

    public OPSkuInfo() {
    }

    /**
     * A Parcel carries no field names, so reads must follow the write order exactly; swapping the
     * rejectedSkuQuantity and overageSkuQuantity reads, for example, would silently put each count
     * in the other's field.
     */
    protected OPSkuInfo (Parcel in) {
        skuId=in.readInt();
        skuNumber=in.readString();
        skuDescription=in.readString();
        skuQuantity=in.readInt();
        skuUnit=in.readString();
        // Booleans travel as one byte, written as 1 or 0; any nonzero byte reads back as true.
        rejected=in.readByte() != 0;
        reasonCode=in.readString();
        // These calls allocate new lists matching writeStringList and writeTypedList; a list
        // written as null comes back as null, not empty.
        photos = in.createStringArrayList();
        podImages = in.createTypedArrayList(PickupPicInfo.CREATOR);
        shipmentNumber=in.readString();
        shipmentId=in.readString();
        rejectedSkuQuantity=in.readInt();
        overageSkuQuantity=in.readInt();
        updatedSkuQuantity=in.readInt();
        // selected is declared further down the class but still sits in the parcel between
        // updatedSkuQuantity and shippedQty.
        selected = in.readByte() != 0;
        shippedQty=in.readInt();
        comment=in.readString();
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getSkuNumber() {
        return skuNumber;
    }

    public void setSkuNumber(String skuNumber) {
        this.skuNumber = skuNumber;
    }

    public String getSkuDescription() {
        return skuDescription;
    }

    public void setSkuDescription(String skuDescription) {
        this.skuDescription = skuDescription;
    }

    public int getSkuQuantity() {
        return skuQuantity;
    }

    public int getOverageSkuQuantity() {
        return overageSkuQuantity;
    }

    public void setOverageSkuQuantity(int overageSkuQuantity) {
        this.overageSkuQuantity = overageSkuQuantity;
    }

    public void setSkuQuantity(int skuQuantity) {
        this.skuQuantity = skuQuantity;
    }

    public String getSkuUnit() {
        return skuUnit;
    }

    public void setSkuUnit(String skuUnit) {
        this.skuUnit = skuUnit;
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * Returns the live list, so adding to it changes this object and what writeToParcel will send.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setShipmentNumber(String shipmentNumber) {
        this.shipmentNumber = shipmentNumber;
    }

    public String getShipmentNumber() {
        return shipmentNumber;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    /**
     * Serialized like the fields above it, even though it is declared here among the accessors.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRejectedSkuQuantity() {
        return rejectedSkuQuantity;
    }

    public void setRejectedSkuQuantity(int rejectedSkuQuantity) {
        this.rejectedSkuQuantity = rejectedSkuQuantity;
    }

    public List<PickupPicInfo> getPodImages() {
        return podImages;
    }

    public void setPodImages(List<PickupPicInfo> podImages) {
        this.podImages = podImages;
    }

    public int getUpdatedSkuQuantity() {
        return updatedSkuQuantity;
    }

    public void setUpdatedSkuQuantity(int updatedSkuQuantity) {
        this.updatedSkuQuantity = updatedSkuQuantity;
    }

    public int getShippedQty() {
        return shippedQty;
    }

    public void setShippedQty(int shippedQty) {
        this.shippedQty = shippedQty;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence aligned with the reads in the Parcel constructor; the two lists are
        // written with the calls their create counterparts expect.
        dest.writeInt(skuId);
        dest.writeString(skuNumber);
        dest.writeString(skuDescription);
        dest.writeInt(skuQuantity);
        dest.writeString(skuUnit);
        // Encodes the flag as 1 or 0 so the constructor's nonzero test restores it.
        dest.writeByte((byte) (rejected ? 1 : 0));
        dest.writeString(reasonCode);
        dest.writeStringList(photos);
        dest.writeTypedList(podImages);
        dest.writeString(shipmentNumber);
        dest.writeString(shipmentId);
        dest.writeInt(rejectedSkuQuantity);
        dest.writeInt(overageSkuQuantity);
        dest.writeInt(updatedSkuQuantity);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(shippedQty);
        dest.writeString(comment);
    }

    @Override
    public String toString() {
        return "OPSkuInfo{" +
                "skuId=" + skuId +
                ", skuNumber='" + skuNumber + '\'' +
                ", skuDescription='" + skuDescription + '\'' +
                ", skuQuantity=" + skuQuantity +
                ", skuUnit='" + skuUnit + '\'' +
                ", rejected=" + rejected +
                ", reasonCode='" + reasonCode + '\'' +
                ", photos=" + photos +
                ", podImages=" + podImages +
                ", shipmentNumber='" + shipmentNumber + '\'' +
                ", shipmentId='" + shipmentId + '\'' +
                ", overageSkuQuantity=" + overageSkuQuantity +
                ", rejectedSkuQuantity=" + rejectedSkuQuantity +
                ", updatedSkuQuantity=" + updatedSkuQuantity +
                ", selected=" + selected +
                ", shippedQty=" + shippedQty +
                '}';
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getReasonCodeWithComment(){
        // With comment null the result is the reason code alone, e.g. "R2"; otherwise the two are
        // joined with one space, e.g. "R2" and "late" give "R2 late".
        String prefix = getComment() == null ? getReasonCode() : String.format("%s %s", getReasonCode(), getComment());
        // Trim matters when the code is the default empty string: "" with "late" formats to "
        // late" and comes out as "late".
        return prefix.trim();

    }
}
