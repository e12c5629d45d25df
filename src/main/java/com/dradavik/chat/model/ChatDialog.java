/*
 * A chat dialog as the chat library's dialog list sees it, carried between components as a
 * Parcelable and saved through the database handler. Identity, name, photo and users are fixed at
 * construction. The last message and unread count change as messages arrive and are written back
 * with updateSelf, which inserts the dialog when the database lacks it and updates it otherwise.
 */
package com.dradavik.chat.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradavik.tools.OPDatabaseHandler;
import com.stfalcon.chatkit.commons.models.IDialog;

import java.util.ArrayList;

public class ChatDialog implements IDialog<ChatMessage>, Parcelable {

    private final String id;
    private final String dialogName;
    private final String dialogPhoto;
    /**
     * Holds the caller's list itself, and getUsers hands back that same list.
     */
    private final ArrayList<ChatUser> users;
    private ChatMessage lastMessage;
    private int unreadCount;

    public ChatDialog(String id, String dialogName, String dialogPhoto, ArrayList<ChatUser> users,
                      ChatMessage lastMessage, int unreadCount) {
        this.id = id;
        this.dialogName = dialogName;
        this.dialogPhoto = dialogPhoto;
        this.users = users;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDialogPhoto() {
        return dialogPhoto;
    }

    @Override
    public String getDialogName() {
        return dialogName;
    }

    @Override
    public ArrayList<ChatUser> getUsers() {
        return users;
    }

    @Override
    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** Saves the dialog (its unread count, users and last message) in the database. */
    public void updateSelf(Context context) {
        OPDatabaseHandler db = OPDatabaseHandler.getInstance(context);
        if (db.isChatDialogAvailable(this)) {
            // One made without a last message (a chat opened again from the picker) keeps the stored one.
            if (lastMessage == null) {
                lastMessage = db.getLastChatMessageListForChatDialog(this);
            }
            db.updateChatDialog(this);
        } else {
            db.storeChatDialog(this);
        }
    }

    @Override
    public String toString() {
        return "ChatDialog{id=" + id + ", dialogName=" + dialogName + ", users=" + users + ", lastMessage=" + lastMessage + ", unreadCount=" + unreadCount + "}";
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field
     * means changing both together.
     */
    protected ChatDialog(Parcel in) {
        id = in.readString();
        dialogName = in.readString();
        dialogPhoto = in.readString();
        users = in.createTypedArrayList(ChatUser.CREATOR);
        // The last message may be null; readParcelable gives back null for what writeParcelable
        // wrote as null.
        lastMessage = in.readParcelable(ChatMessage.class.getClassLoader());
        unreadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(dialogName);
        dest.writeString(dialogPhoto);
        // Users are written as a typed list so createTypedArrayList can rebuild them with
        // ChatUser.CREATOR.
        dest.writeTypedList(users);
        dest.writeParcelable(lastMessage, flags);
        dest.writeInt(unreadCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the dialog from a parcel, for example when ChatIntentService
     * reads it back from an intent extra.
     */
    public static final Creator<ChatDialog> CREATOR = new Creator<ChatDialog>() {
        @Override
        public ChatDialog createFromParcel(Parcel in) {
            return new ChatDialog(in);
        }

        @Override
        public ChatDialog[] newArray(int size) {
            return new ChatDialog[size];
        }
    };
}
