/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves:
 * the model interfaces its adapters read. Written from this app's callers.
 */
package com.stfalcon.chatkit.commons.models;

public interface IUser {

    String getId();

    String getName();

    String getAvatar();
}
