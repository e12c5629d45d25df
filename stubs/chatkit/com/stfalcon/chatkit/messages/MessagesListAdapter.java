/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves.
 * Only the members this app calls, written from its callers.
 */
package com.stfalcon.chatkit.messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation's rows, newest first (at the bottom). A message is outgoing when its sender is
 * this adapter's sender. With selection enabled, a long press selects a message and, while any is
 * selected, taps toggle others.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder> {

    private static final int TEXT_INCOMING = 0;
    private static final int TEXT_OUTCOMING = 1;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    /**
     * Only messages are held here, so every position is a message. ChatKit's adapter also inserts
     * a date header row before each day's messages, and those rows count among its positions.
     */
    private final List<MESSAGE> items = new ArrayList<>();
    private final List<MESSAGE> selected = new ArrayList<>();
    private SelectionListener selectionListener;
    OnLoadMoreListener loadMoreListener;
    private LinearLayoutManager layoutManager;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Adds older messages; they arrive newest first unless reverse is set. */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(older);
        }
        int from = items.size();
        items.addAll(older);
        notifyItemRangeInserted(from, older.size());
    }

    /** Replaces the message with the same id; false when there is none. */
    public boolean update(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(message.getId())) {
                items.set(i, message);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    public void enableSelectionMode(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public ArrayList<MESSAGE> getSelectedMessages() {
        return new ArrayList<>(selected);
    }

    public void deleteSelectedMessages() {
        items.removeAll(selected);
        unselectAll();
    }

    /** Puts the selected messages' text on the clipboard, oldest first when reverse is set. */
    public String copySelectedMessagesText(Context context, Formatter<MESSAGE> formatter, boolean reverse) {
        List<String> texts = new ArrayList<>();
        for (MESSAGE message : items) {
            if (selected.contains(message)) {
                texts.add(formatter == null ? message.getText() : formatter.format(message));
            }
        }
        if (reverse) {
            Collections.reverse(texts);
        }
        String copied = TextUtils.join("\n", texts);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(copied, copied));
        unselectAll();
        return copied;
    }

    private void unselectAll() {
        selected.clear();
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(0);
        }
    }

    private void toggle(MESSAGE message) {
        if (!selected.remove(message)) {
            selected.add(message);
        }
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selected.size());
    }

    private boolean isOutgoing(MESSAGE message) {
        return message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MESSAGE message = items.get(position);
        int direction = isOutgoing(message) ? 1 : 0;
        for (int i = 0; i < holders.contentTypes.size(); i++) {
            if (holders.contentTypes.get(i).checker.hasContentFor(message, holders.contentTypes.get(i).type)) {
                return 2 + 2 * i + direction;
            }
        }
        return direction;
    }

    @Override
    public MessageHolders.BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 2) {
            return new TextMessageViewHolder(parent.getContext(), viewType == TEXT_OUTCOMING);
        }
        MessageHolders.ContentType type = holders.contentTypes.get((viewType - 2) / 2);
        boolean outgoing = viewType % 2 == 1;
        View view = LayoutInflater.from(parent.getContext()).inflate(outgoing ? type.outcomingLayout : type.incomingLayout, parent, false);
        try {
            return (outgoing ? type.outcomingHolder : type.incomingHolder).getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder holder, int position) {
        final MESSAGE message = items.get(position);
        holder.onBind(message);
        holder.itemView.setSelected(selected.contains(message));
        // The stub paints a fixed highlight colour on the whole row, unlike ChatKit, which lets
        // the selected state drive the bubble's styled drawable.
        holder.itemView.setBackgroundColor(selected.contains(message) ? 0xFFBBDEFB : 0x00000000);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When selection is not enabled, this stub ignores the long press, unlike ChatKit,
                // which passes it to its message long-click listeners.
                if (selectionListener == null) {
                    return false;
                }
                toggle(message);
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null && !selected.isEmpty()) {
                    toggle(message);
                }
            }
        });
    }

    /** The plain text row: avatar (incoming only), text and time. */
    class TextMessageViewHolder extends MessageHolders.BaseMessageViewHolder<MESSAGE> {
        private final ImageView avatar;
        private final TextView text;
        private final TextView time;

        TextMessageViewHolder(Context context, boolean outgoing) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(outgoing ? Gravity.END : Gravity.START);
            row.setPadding(16, 8, 16, 8);
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            avatar = new ImageView(context);
            if (!outgoing) {
                row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            }
            LinearLayout bubble = new LinearLayout(context);
            bubble.setOrientation(LinearLayout.VERTICAL);
            bubble.setPadding(24, 12, 24, 12);
            bubble.setBackgroundColor(outgoing ? 0xFF1565C0 : 0xFFEEEEEE);
            row.addView(bubble);
            text = new TextView(context);
            text.setTextColor(outgoing ? 0xFFFFFFFF : 0xFF212121);
            bubble.addView(text);
            time = new TextView(context);
            time.setTextColor(outgoing ? 0xFFE3F2FD : 0xFF757575);
            time.setTextSize(11);
            bubble.addView(time);
        }

        @Override
        public void onBind(MESSAGE message) {
            text.setText(message.getText());
            time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
            if (message.getUser() != null) {
                imageLoader.loadImage(avatar, message.getUser().getAvatar());
            }
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }
}
