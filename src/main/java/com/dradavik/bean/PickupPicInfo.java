/*
 * Holds the file name of one picture and makes it Parcelable, so it can travel inside
 * OPExpenseInfo's photo list.
 */
package com.dradavik.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One proof-of-delivery picture file.
 */
public class PickupPicInfo implements Parcelable {

    private String fileName;

    public PickupPicInfo() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Reads back the single string that writeToParcel writes, so the two must stay in step if a
     * field is ever added.
     */
    protected PickupPicInfo(Parcel in) {
        fileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickupPicInfo> CREATOR = new Creator<PickupPicInfo>() {
        @Override
        public PickupPicInfo createFromParcel(Parcel in) {
            return new PickupPicInfo(in);
        }

        @Override
        public PickupPicInfo[] newArray(int size) {
            return new PickupPicInfo[size];
        }
    };
}
