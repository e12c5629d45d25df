/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves.
 * Only the members this app calls, written from its callers.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The message field with its attachment and send buttons. Blank text is not sent. */
public class MessageInput extends LinearLayout {

    private final EditText input;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Button attachment = new Button(context);
        attachment.setText("More");
        // This stub always shows the attachment button, unlike ChatKit, which shows it only when
        // the showAttachmentButton attribute is set.
        addView(attachment);
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("Send");
        addView(send);
        attachment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentsListener != null) {
                    attachmentsListener.onAddAttachments();
                }
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = input.getText();
                if (inputListener != null && text.toString().trim().length() > 0 && inputListener.onSubmit(text)) {
                    input.setText("");
                }
            }
        });
    }

    public EditText getInputEditText() {
        return input;
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setAttachmentsListener(AttachmentsListener listener) {
        attachmentsListener = listener;
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
