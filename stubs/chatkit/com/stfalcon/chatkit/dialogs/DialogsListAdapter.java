/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves.
 * Only the members this app calls, written from its callers.
 */
package com.stfalcon.chatkit.dialogs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/** Rows of chat dialogs: photo, name, last message, its date and the unread count. */
public class DialogsListAdapter<DIALOG extends IDialog> extends RecyclerView.Adapter<DialogsListAdapter.DialogViewHolder> {

    private final ImageLoader imageLoader;
    private final List<DIALOG> items = new ArrayList<>();
    private OnDialogClickListener<DIALOG> onDialogClickListener;
    private OnDialogLongClickListener<DIALOG> onDialogLongClickListener;
    private DateFormatter.Formatter datesFormatter;

    /**
     * Rows are built in code by DialogViewHolder in this stub; ChatKit instead inflates a dialog
     * item layout and styles it from the DialogsList attributes.
     */
    public DialogsListAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItems(List<DIALOG> dialogs) {
        items.clear();
        items.addAll(dialogs);
        notifyDataSetChanged();
    }

    public void addItems(List<DIALOG> dialogs) {
        items.addAll(dialogs);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) {
        onDialogClickListener = listener;
    }

    public void setOnDialogLongClickListener(OnDialogLongClickListener<DIALOG> listener) {
        onDialogLongClickListener = listener;
    }

    public void setDatesFormatter(DateFormatter.Formatter formatter) {
        datesFormatter = formatter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DialogViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(DialogViewHolder holder, int position) {
        final DIALOG dialog = items.get(position);
        imageLoader.loadImage(holder.photo, dialog.getDialogPhoto());
        holder.name.setText(dialog.getDialogName());
        boolean hasLast = dialog.getLastMessage() != null;
        holder.lastMessage.setText(hasLast ? dialog.getLastMessage().getText() : "");
        // Without a dates formatter this stub leaves the date empty, unlike ChatKit, which falls
        // back to showing the last message's time of day.
        holder.date.setText(hasLast && datesFormatter != null && dialog.getLastMessage().getCreatedAt() != null
                ? datesFormatter.format(dialog.getLastMessage().getCreatedAt()) : "");
        holder.unread.setText(String.valueOf(dialog.getUnreadCount()));
        holder.unread.setVisibility(dialog.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(dialog);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onDialogLongClickListener != null) {
                    onDialogLongClickListener.onDialogLongClick(dialog);
                }
                return true;
            }
        });
    }

    static class DialogViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;
        final TextView lastMessage;
        final TextView date;
        final TextView unread;

        DialogViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(16, 16, 16, 16);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            photo = new ImageView(context);
            row.addView(photo, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(16, 0, 16, 0);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            name = new TextView(context);
            name.setTextSize(16);
            texts.addView(name);
            lastMessage = new TextView(context);
            texts.addView(lastMessage);
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            row.addView(side);
            date = new TextView(context);
            side.addView(date);
            unread = new TextView(context);
            unread.setBackgroundColor(0xFF1565C0);
            unread.setTextColor(0xFFFFFFFF);
            unread.setPadding(12, 2, 12, 2);
            side.addView(unread);
        }
    }

    public interface OnDialogClickListener<DIALOG> {
        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG> {
        void onDialogLongClick(DIALOG dialog);
    }
}
