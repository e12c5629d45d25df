/*
 * Base screen for a list of chat dialogs. On create it builds a Picasso image loader that loads a
 * URL into an ImageView, and a long press on a dialog shows that dialog's name in a toast. Click
 * handling and the adapter are left to subclasses.
 */
package com.dradavik.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.dradavik.chat.model.ChatDialog;
import com.dradavik.chat.utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

public abstract class ChatDialogsActivity extends AppCompatActivity
        implements
        DialogsListAdapter.OnDialogClickListener<ChatDialog>,
        DialogsListAdapter.OnDialogLongClickListener<ChatDialog> {

    protected ImageLoader imageLoader;
    /**
     * Subclasses create and fill this adapter. It is the object they mutate when pages or
     * broadcasts change the list.
     */
    protected DialogsListAdapter<ChatDialog> dialogsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Picasso.with(ChatDialogsActivity.this).load(url).into(imageView);
            }
        };
    }

    @Override
    public void onDialogLongClick(ChatDialog dialog) {
        AppUtils.showToast(this, dialog.getDialogName(), false);
    }

}
