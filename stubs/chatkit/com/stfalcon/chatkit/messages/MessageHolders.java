/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves.
 * Only the members this app calls, written from its callers.
 */
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Extra kinds of message rows: for each content type, the holder and layout of an incoming and
 * of an outgoing message, and the check that tells whether a message is of that type.
 */
public class MessageHolders {

    final List<ContentType> contentTypes = new ArrayList<>();

    public MessageHolders registerContentType(byte type, Class<? extends BaseMessageViewHolder> incomingHolder,
                                              int incomingLayout, Class<? extends BaseMessageViewHolder> outcomingHolder,
                                              int outcomingLayout, ContentChecker contentChecker) {
        contentTypes.add(new ContentType(type, incomingHolder, incomingLayout, outcomingHolder, outcomingLayout, contentChecker));
        return this;
    }

    static class ContentType {
        final byte type;
        final Class<? extends BaseMessageViewHolder> incomingHolder;
        final int incomingLayout;
        final Class<? extends BaseMessageViewHolder> outcomingHolder;
        final int outcomingLayout;
        final ContentChecker checker;

        ContentType(byte type, Class<? extends BaseMessageViewHolder> incomingHolder, int incomingLayout,
                    Class<? extends BaseMessageViewHolder> outcomingHolder, int outcomingLayout, ContentChecker checker) {
            this.type = type;
            this.incomingHolder = incomingHolder;
            this.incomingLayout = incomingLayout;
            this.outcomingHolder = outcomingHolder;
            this.outcomingLayout = outcomingLayout;
            this.checker = checker;
        }
    }

    /** A message row. Holders of registered content types have a public (View) constructor. */
    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(MESSAGE message);
    }

    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }
}
