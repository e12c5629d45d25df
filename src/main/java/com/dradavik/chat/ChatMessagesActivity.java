package com.dradavik.chat;

import android.support.v7.app.AppCompatActivity;

import com.dradavik.chat.model.ChatMessage;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

/**
 * Base of the conversation screen: its message adapter, with selection and paging.
 */
public abstract class ChatMessagesActivity extends AppCompatActivity
        implements MessagesListAdapter.SelectionListener, MessagesListAdapter.OnLoadMoreListener {

    protected MessagesListAdapter<ChatMessage> messagesAdapter;

    /** A message as copied to the clipboard: its text. */
    protected MessagesListAdapter.Formatter<ChatMessage> getMessageStringFormatter() {
        return new MessagesListAdapter.Formatter<ChatMessage>() {
            @Override
            public String format(ChatMessage message) {
                return message.getText();
            }
        };
    }
}
