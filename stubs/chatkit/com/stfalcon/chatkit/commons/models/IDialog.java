/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves:
 * the model interfaces its adapters read. Written from this app's callers.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.List;

public interface IDialog<MESSAGE extends IMessage> {

    String getId();

    String getDialogPhoto();

    String getDialogName();

    List<? extends IUser> getUsers();

    MESSAGE getLastMessage();

    void setLastMessage(MESSAGE message);

    int getUnreadCount();
}
