/*
 * Holds one driver expense, its receipt photos and the ids and numbers of the shipments it is
 * charged to, and can travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor read and write the same nine values in the same order. If a field is added,
 * it must go into both at the same position, or every value read after it shifts.
 */
package com.dradavik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One driver expense with its receipt photo and the shipments it belongs to. Id -1 means not
 * saved yet.
 */
public class OPExpenseInfo implements Parcelable {

    /**
     * Starts at -1 for a new expense and is carried through a parcel unchanged, so an unsaved
     * expense is still -1 after the trip.
     */
    private int id = -1;
    private String type;
    private double amount;
    private String expenseCurrency;
    private String description;
    private String date;
    /**
     * The three lists start empty, not null, and have no setters. Their getters return these same
     * list objects, so callers add photos and shipments in place rather than replacing the lists.
     */
    private List<PickupPicInfo> photos = new ArrayList<>();
    private List<String> shipmentIdList = new ArrayList<>();
    private List<String> shipmentNumList = new ArrayList<>();

    public OPExpenseInfo() {
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getExpenseCurrency() { return expenseCurrency; }
    public void setExpenseCurrency(String expenseCurrency) { this.expenseCurrency = expenseCurrency; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public List<PickupPicInfo> getPhotos() { return photos; }
    public List<String> getShipmentIdList() { return shipmentIdList; }
    public List<String> getShipmentNumList() { return shipmentNumList; }

    /**
     * Reads the values in exactly the order writeToParcel wrote them: the int, the double and the
     * strings first, then the photo list, then the two string lists.
     */
    protected OPExpenseInfo(Parcel in) {
        id = in.readInt();
        type = in.readString();
        amount = in.readDouble();
        expenseCurrency = in.readString();
        description = in.readString();
        date = in.readString();
        // The parcel gives new list objects that replace the empty ones made at the field
        // declarations, so a received expense does not share its lists with the sender's copy.
        photos = in.createTypedArrayList(PickupPicInfo.CREATOR);
        shipmentIdList = in.createStringArrayList();
        shipmentNumList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeDouble(amount);
        dest.writeString(expenseCurrency);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeTypedList(photos);
        dest.writeStringList(shipmentIdList);
        dest.writeStringList(shipmentNumList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OPExpenseInfo> CREATOR = new Creator<OPExpenseInfo>() {
        @Override
        public OPExpenseInfo createFromParcel(Parcel in) {
            return new OPExpenseInfo(in);
        }

        @Override
        public OPExpenseInfo[] newArray(int size) {
            return new OPExpenseInfo[size];
        }
    };
}
