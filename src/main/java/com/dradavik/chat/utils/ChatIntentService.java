/*
 * Handles one dialog per intent on the IntentService worker thread. It either posts the message or
 * gets its status, then reads the JSON reply. Only when that reply reports status 200 does it save
 * the new status and broadcast the dialog inside the app.
 */
package com.dradavik.chat.utils;

import android.app.IntentService;
import android.content.Intent;

import com.dradavik.chat.model.ChatDialog;
import com.dradavik.chat.model.ChatMessage;
import com.dradavik.httprequest.Constant;
import com.dradavik.httprequest.MainTask;
import com.dradavik.tools.OPDatabaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a dialog's last message to the server ("send") or asks for its status ("update"), stores
 * the status the server gives and broadcasts the dialog (CHAT_MESSAGE) so an open conversation
 * shows it.
 */
public class ChatIntentService extends IntentService {

    public ChatIntentService() {
        super("ChatIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ChatDialog dialog = intent == null ? null : intent.getParcelableExtra("extra_chat_dialog");
        // Without a dialog or its last message there is nothing to send or ask about.
        if (dialog == null || dialog.getLastMessage() == null) {
            return;
        }
        ChatMessage message = dialog.getLastMessage();
        // Example: dialog 42 posts to chat/dialogs/42/messages, and a status check for message m7
        // gets chat/dialogs/42/messages/m7.
        String path = "chat/dialogs/" + dialog.getId() + "/messages";
        try {
            Response response;
            // Any other type value, or none at all, is treated as a status request.
            if ("extra_chat_intent_type_send".equals(intent.getStringExtra("extra_chat_intent_type"))) {
                JSONObject body = new JSONObject().put("id", message.getId()).put("text", message.getText())
                        .put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(message.getCreatedAt()))
                        .put("dialogName", dialog.getDialogName());
                response = MainTask.call(this, "POST", MainTask.url(this, path), RequestBody.create(MainTask.JSON, body.toString()), true);
            } else {
                response = MainTask.call(this, "GET", MainTask.url(this, path + "/" + message.getId()), null, true);
            }
            JSONObject reply;
            try {
                // The body is read fully before close, and close runs even when reading or parsing
                // throws.
                reply = new JSONObject(response.body().string());
            } finally {
                response.close();
            }
            // This checks the status field inside the JSON, not the HTTP code. Any other value
            // leaves the stored status unchanged and sends no broadcast.
            if (reply.optInt("status") != 200) {
                return;
            }
            message.setStatus(reply.getJSONObject("message").getString("status"));
            OPDatabaseHandler.getInstance(this).updateChatMessageStatus(message);
            // setPackage keeps the broadcast inside this app.
            sendBroadcast(new Intent(Constant.CHAT_MESSAGE_INTENT_FILTER).setPackage(getPackageName())
                    .putExtra("extra_chat_dialog", dialog));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
