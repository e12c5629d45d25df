package com.dradavik.chat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;

/**
 * Loads chat photos with Picasso; the placeholder shows while loading, on failure and when there
 * is no address.
 */
public class CustomImageLoader implements ImageLoader {

    private final Context context;
    private final int placeholder;

    public CustomImageLoader(Context context, int placeholder) {
        this.context = context;
        this.placeholder = placeholder;
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(placeholder);
        } else {
            Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        }
    }
}
