/*
 * Runs each request on a new thread and posts its outcome to the main looper. There, whichever
 * listener is set at that moment gets the body or the error text.
 */
package com.dradavik.chat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradavik.httprequest.MainTask;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Chat requests to the server, run in the background; the listener hears back on the UI thread.
 */
public class OPNetworkHandler {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OPNetworkHandlerListener listener;

    public OPNetworkHandler(Context context) {
        // Only the application context is kept, so the background thread does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    public void setNetworkHandlerListener(OPNetworkHandlerListener listener) {
        this.listener = listener;
    }

    /** One page (10 dialogs) of the driver's chat dialogs. */
    public void getChatDialogList(final int page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: page 2 requests chat/dialogs?page=2 under the base address MainTask
                // builds.
                HttpUrl url = MainTask.url(context, "chat/dialogs").newBuilder()
                        .addQueryParameter("page", String.valueOf(page)).build();
                // try-with-resources closes the response after the body is read.
                try (Response response = MainTask.call(context, "GET", url, null, true)) {
                    deliver(response.body().string(), null);
                } catch (IOException e) {
                    // String.valueOf turns a null message into the text "null", so a failure still
                    // takes the onFailure branch in deliver.
                    deliver(null, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private void deliver(final String response, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the result arrives, so clearing the listener drops any results
                // still in flight.
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onResponse(response);
                } else {
                    listener.onFailure(error);
                }
            }
        });
    }

    public interface OPNetworkHandlerListener {
        void onResponse(String response);

        void onFailure(String error);
    }
}
