/*
 * A chat participant as the chat library shows it, with an online flag and an optional phone
 * number set after construction. It parcels itself so it can travel inside dialogs and messages.
 */
package com.dradavik.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.stfalcon.chatkit.commons.models.IUser;

public class ChatUser implements IUser, Parcelable {

    private final String id;
    private final String name;
    private final String avatar;
    private final boolean online;
    /**
     * Not part of the constructor; the dialog parser sets it from the server's phone field.
     */
    private String phone;

    public ChatUser(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public boolean isOnline() {
        return online;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "ChatUser{id=" + id + ", name=" + name + ", avatar=" + avatar + ", online=" + online + ", phone=" + phone + "}";
    }

    /**
     * Reads in the same order writeToParcel writes; the two must change together.
     */
    protected ChatUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        // The flag is stored as an int: 1 means online, and any other value means offline.
        online = in.readInt() == 1;
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(online ? 1 : 0);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatUser> CREATOR = new Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            return new ChatUser(in);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };
}
