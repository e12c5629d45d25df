/*
 * Wraps a list of DeliveryPicInfo so it can be passed as one Parcelable object. The public
 * constructor copies the given entries into the wrapper's own ArrayList, so later changes to the
 * caller's list do not show here.
 */
package com.dradavik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OPePodPhotoWrapper implements Parcelable {
    private List<DeliveryPicInfo> photos = new ArrayList<>();

    /**
     * list must not be null, as ArrayList.addAll throws NullPointerException on a null collection.
     */
    public OPePodPhotoWrapper(List<DeliveryPicInfo> list) {
        photos.addAll(list);
    }

    private OPePodPhotoWrapper(Parcel in) {

    }

    public List <DeliveryPicInfo> getPhotos() {
        return photos;
    }

    /**
     * Unlike the constructor, this keeps the caller's list object itself, so later changes to it
     * show here.
     */
    public void setPhotos(List <DeliveryPicInfo> photos) {
        this.photos = photos;
    }

    /**
     * createFromParcel delegates to the private Parcel constructor; newArray only allocates a
     * null-filled array.
     */
    public static final Creator <OPePodPhotoWrapper> CREATOR = new Creator <OPePodPhotoWrapper>() {
        @Override
        public OPePodPhotoWrapper createFromParcel(Parcel in) {
            return new OPePodPhotoWrapper(in);
        }

        @Override
        public OPePodPhotoWrapper[] newArray(int size) {
            return new OPePodPhotoWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
