/*
 * Shows a received voice message's length and send time. bind has package access so the outgoing
 * holder can fill its own views the same way.
 */
package com.dradavik.chat.holders;

import android.view.View;
import android.widget.TextView;

import com.dradavik.chat.model.ChatMessage;
import com.dradavik.delivery.R;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;

/**
 * A voice message from someone else: its length and time.
 */
public class IncomingVoiceMessageViewHolder extends MessageHolders.BaseMessageViewHolder<ChatMessage> {

    private final TextView duration;
    private final TextView time;

    public IncomingVoiceMessageViewHolder(View itemView) {
        super(itemView);
        duration = (TextView) itemView.findViewById(R.id.duration);
        time = (TextView) itemView.findViewById(R.id.time);
    }

    @Override
    public void onBind(ChatMessage message) {
        bind(message, duration, time);
    }

    /**
     * Shows minutes and zero-padded seconds, so 125 seconds shows as 2:05 and 59 as 0:59. The time
     * uses the chat library's time-only template.
     */
    static void bind(ChatMessage message, TextView duration, TextView time) {
        int seconds = message.getVoice().getDuration();
        duration.setText(String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
    }
}
