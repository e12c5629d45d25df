/*
 * Shows a sent voice message's length and time, using the same layout ids and formatting as the
 * incoming holder.
 */
package com.dradavik.chat.holders;

import android.view.View;
import android.widget.TextView;

import com.dradavik.chat.model.ChatMessage;
import com.dradavik.delivery.R;
import com.stfalcon.chatkit.messages.MessageHolders;

/**
 * A voice message the driver sent: its length and time.
 */
public class OutcomingVoiceMessageViewHolder extends MessageHolders.BaseMessageViewHolder<ChatMessage> {

    private final TextView duration;
    private final TextView time;

    public OutcomingVoiceMessageViewHolder(View itemView) {
        super(itemView);
        duration = (TextView) itemView.findViewById(R.id.duration);
        time = (TextView) itemView.findViewById(R.id.time);
    }

    @Override
    public void onBind(ChatMessage message) {
        // Reuses the incoming holder's bind, so a change to the duration format applies to both
        // sides.
        IncomingVoiceMessageViewHolder.bind(message, duration, time);
    }
}
