/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves.
 * Only the members this app calls, written from its callers.
 */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/** Loads an image from its address into a view. */
public interface ImageLoader {

    void loadImage(ImageView imageView, String url);
}
