/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves:
 * the model interfaces its adapters read. Written from this app's callers.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {

    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
