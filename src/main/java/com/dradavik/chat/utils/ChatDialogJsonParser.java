/*
 * Turns the server's dialog JSON into a ChatDialog. Each users entry and the lastMessage author go
 * through parseUser, and the last message gets its time and status.
 */
package com.dradavik.chat.utils;

import com.dradavik.chat.model.ChatDialog;
import com.dradavik.chat.model.ChatMessage;
import com.dradavik.chat.model.ChatUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a chat dialog as the server sends it: its users and its last message.
 */
public class ChatDialogJsonParser {

    /** fromPush tells a pushed dialog from a listed one; both read the same way. */
    public static ChatDialog parseChatDialogJson(JSONObject json, boolean fromPush) throws JSONException {
        ArrayList<ChatUser> users = new ArrayList<>();
        // A missing users array gives a dialog with an empty user list rather than an error.
        JSONArray usersJson = json.optJSONArray("users");
        for (int i = 0; usersJson != null && i < usersJson.length(); i++) {
            users.add(parseUser(usersJson.getJSONObject(i)));
        }
        // Unlike users, lastMessage and its id, createdAt and user are required; a missing one
        // throws JSONException.
        JSONObject last = json.getJSONObject("lastMessage");
        Date createdAt;
        try {
            createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(last.getString("createdAt"));
        } catch (ParseException e) {
            // Date errors are rethrown as JSONException so callers handle a single exception type.
            throw new JSONException("createdAt: " + e.getMessage());
        }
        ChatMessage lastMessage = new ChatMessage(last.getString("id"), parseUser(last.getJSONObject("user")),
                last.optString("text"), createdAt);
        lastMessage.setStatus(last.optString("status"));
        // Optional text fields come back empty when absent, and a missing unreadCount gives 0.
        return new ChatDialog(json.getString("id"), json.optString("dialogName"), json.optString("dialogPhoto"),
                users, lastMessage, json.optInt("unreadCount"));
    }

    private static ChatUser parseUser(JSONObject json) throws JSONException {
        // Only id is required; a missing online flag reads as false.
        ChatUser user = new ChatUser(json.getString("id"), json.optString("name"), json.optString("avatar"), json.optBoolean("online"));
        user.setPhone(json.optString("phone"));
        return user;
    }
}
