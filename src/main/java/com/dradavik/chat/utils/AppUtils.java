/*
 * Shows a plain text toast in the given context, long when isLong is true and short otherwise.
 */
package com.dradavik.chat.utils;

import android.content.Context;
import android.widget.Toast;

public class AppUtils {

    public static void showToast(Context context, String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
