/*
 * One chat message as the chat library shows it, with an optional image, voice recording and
 * delivery status. Its Parcelable form lets a dialog carry it in an intent. storeSelf and
 * removeSelf pass it to the database handler together with its dialog. Id, author and text are
 * fixed, while the time and status can change, as when the server reports a new status.
 */
package com.dradavik.chat.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradavik.tools.OPDatabaseHandler;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

public class ChatMessage implements IMessage, Parcelable {

    private final String id;
    private final ChatUser user;
    private final String text;
    private Date createdAt;
    private String imageUrl;
    /**
     * Read by the voice holders for its duration; within this class it is set only by the parcel
     * constructor.
     */
    private Voice voice;
    private String status;

    public ChatMessage(String id, ChatUser user, String text, Date createdAt) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public ChatUser getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Voice getVoice() {
        return voice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void storeSelf(Context context, ChatDialog chatDialog) {
        OPDatabaseHandler.getInstance(context).storeChatMessage(this, chatDialog);
    }

    /**
     * removeChatMessage takes the dialog first and the message second, the reverse of
     * storeChatMessage.
     */
    public void removeSelf(Context context, ChatDialog chatDialog) {
        OPDatabaseHandler.getInstance(context).removeChatMessage(chatDialog, this);
    }

    @Override
    public String toString() {
        return "ChatMessage{id=" + id + ", text=" + text + ", user=" + user + ", createdAt=" + createdAt + ", status=" + status + "}";
    }

    /** A voice recording: its address and length in seconds. */
    public static class Voice {

        private final String url;
        private final int duration;

        public Voice(String url, int duration) {
            this.url = url;
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * Must read in writeToParcel's order; a change to one side needs the same change to the other.
     */
    protected ChatMessage(Parcel in) {
        id = in.readString();
        user = in.readParcelable(ChatUser.class.getClassLoader());
        text = in.readString();
        long time = in.readLong();
        // -1 marks a message that was written without a time.
        createdAt = time == -1 ? null : new Date(time);
        imageUrl = in.readString();
        String voiceUrl = in.readString();
        int voiceDuration = in.readInt();
        // A voice is rebuilt only when its address was written. The duration read beside it is
        // then the recording's; otherwise it is the 0 written for no voice.
        voice = voiceUrl == null ? null : new Voice(voiceUrl, voiceDuration);
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(user, flags);
        dest.writeString(text);
        // A null time is written as -1, since a long cannot hold null.
        dest.writeLong(createdAt == null ? -1 : createdAt.getTime());
        dest.writeString(imageUrl);
        dest.writeString(voice == null ? null : voice.getUrl());
        // Writes 0 when there is no voice, so the reader always finds an int in this slot.
        dest.writeInt(voice == null ? 0 : voice.getDuration());
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
