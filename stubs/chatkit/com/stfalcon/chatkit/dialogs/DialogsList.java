/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves.
 * Only the members this app calls, written from its callers.
 */
package com.stfalcon.chatkit.dialogs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list of chat dialogs. */
public class DialogsList extends RecyclerView {

    public DialogsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
