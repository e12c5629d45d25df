/*
 * Turns each queued row, a map from column names to values, into an HTTP request under delivery/
 * and runs the requests on one background thread in the order they were submitted. Each public
 * process method chooses the method, path and body; sendJson builds a JSON body from name/value
 * pairs. send skips a row whose queue_id is already in flight, calls MainTask.call and, on a 2xx
 * response, sets the row to "processed". The Milkrun variants delegate to the plain ones.
 */
package com.dradavik.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradavik.httprequest.MainTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Replays the offline queue: each row is sent to the server in the background, one at a time,
 * marked processed once the server took it, and the listener is told on the UI thread. A row
 * that fails stays unprocessed for the next replay.
 */
public class OPQueueHandler {

    /**
     * Created lazily; getInstance is synchronized so concurrent callers share one instance, and
     * with it one executor and one in-flight set.
     */
    private static OPQueueHandler instance;

    private final Context context;
    /**
     * A single worker thread means requests never overlap and run in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Used to deliver the listener callback on the main thread after each attempt.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the queue_ids submitted but not yet finished; it is synchronized because ids are added
     * on the caller's thread and removed on the worker thread.
     */
    private final Set<String> sending = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    private OPQueueUpdateStatusListener listener;

    private OPQueueHandler(Context context) {
        // The application context is stored so the long-lived singleton does not keep the caller's
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized OPQueueHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OPQueueHandler(context);
        }
        return instance;
    }

    public void setQueueStatusChangeListener(OPQueueUpdateStatusListener listener) {
        this.listener = listener;
    }

    public void processPickupDeliveryQueue(HashMap<String, String> queue) {
        sendJson(queue, "PUT", shipmentPath(queue), statusEvent(queue));
    }

    public void processMilkrunPickupDeliveryQueue(HashMap<String, String> queue) {
        processPickupDeliveryQueue(queue);
    }

    public void processLoadingUnloadingEventQueue(HashMap<String, String> queue) {
        // Here "operation" comes from the row's tag column, not from order_status as in status
        // events.
        sendJson(queue, "PUT", shipmentPath(queue), new String[]{"operation", queue.get("tag"),
                "latitude", queue.get("latitude"), "longitude", queue.get("longitude"), "eventDate", eventDate(queue)});
    }

    public void processMilkrunLoadingUnloadingEventQueue(HashMap<String, String> queue) {
        processLoadingUnloadingEventQueue(queue);
    }

    public void processUploadPictureQueue(final HashMap<String, String> queue) {
        File file = new File(queue.get("file_path"));
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        // Sends a multipart form with one "file" part typed image/jpeg, named after the file.
        send(queue, "POST", shipmentPath(queue) + "/upload", body);
    }

    public void processMilkrunUploadPictureQueue(HashMap<String, String> queue) {
        processUploadPictureQueue(queue);
    }

    public void processDeletePictureQueue(HashMap<String, String> queue) {
        // A DELETE with no body; the file id is appended to the shipment path.
        send(queue, "DELETE", shipmentPath(queue) + "/files/" + queue.get("file_id"), null);
    }

    public void processMilkrunDeletePictureQueue(HashMap<String, String> queue) {
        processDeletePictureQueue(queue);
    }

    public void processPingQueue(HashMap<String, String> queue) {
        // Pings are not tied to a shipment; the date comes from general_3.
        sendJson(queue, "POST", "delivery/pings", new String[]{"latitude", queue.get("latitude"),
                "longitude", queue.get("longitude"), "date", queue.get("general_3")});
    }

    public void processAssignShipmentWithSensorTagQueue(HashMap<String, String> queue) {
        sendJson(queue, "PUT", shipmentPath(queue) + "/sensor", new String[]{"mac", queue.get("shipment_id"),
                "scanTime", queue.get("general_1"), "deviceId", queue.get("general_2")});
    }

    public void processUploadSensorDataQueue(HashMap<String, String> queue) {
        sendJson(queue, "POST", shipmentPath(queue) + "/sensor-data", new String[]{"readings", queue.get("general_2"),
                "eventDate", queue.get("general_1"), "mac", queue.get("general_3"),
                "latitude", queue.get("latitude"), "longitude", queue.get("longitude")});
    }

    private static String shipmentPath(HashMap<String, String> queue) {
        // String concatenation turns a missing shipment_id into the text "null" in the path.
        return "delivery/shipments/" + queue.get("shipment_id");
    }

    private static String eventDate(HashMap<String, String> queue) {
        String updateTime = queue.get("updatetime");
        // Falls back to created_date when updatetime is null or ""; for example, updatetime "" and
        // created_date "X" give "X".
        return updateTime == null || updateTime.isEmpty() ? queue.get("created_date") : updateTime;
    }

    private static String[] statusEvent(HashMap<String, String> queue) {
        return new String[]{"operation", queue.get("order_status"), "reasonCode", queue.get("reason_code"),
                "recipientName", queue.get("recipient_name"), "latitude", queue.get("latitude"),
                "longitude", queue.get("longitude"), "eventDate", eventDate(queue)};
    }

    private void sendJson(HashMap<String, String> queue, String method, String path, String[] fields) {
        JSONObject json = new JSONObject();
        try {
            // Fields alternate name and value: {"a","1","b","2"} becomes {"a":"1","b":"2"}. With
            // org.json, putting a null value removes the key, so empty columns are left out of the
            // body.
            for (int i = 0; i < fields.length; i += 2) {
                json.put(fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            // put only throws for a null name, which is rethrown unchecked to the caller.
            throw new IllegalArgumentException(e);
        }
        send(queue, method, path, RequestBody.create(MainTask.JSON, json.toString()));
    }

    private void send(final HashMap<String, String> queue, final String method, final String path, final RequestBody body) {
        final String queueId = queue.get("queue_id");
        // A second submission of a row already in flight is dropped silently, because the add
        // fails while the first attempt holds the id.
        if (!sending.add(queueId)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the response even after the status check.
                try (Response response = MainTask.call(context, method, MainTask.url(context, path), body, true)) {
                    // isSuccessful means a 200–299 code; any other status leaves the row
                    // unprocessed for the next replay.
                    if (response.isSuccessful()) {
                        OPDatabaseHandler.getInstance(context).updateQueueStatus(queueId, "processed");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The id is released in finally, so a failed row can be sent again later.
                    sending.remove(queueId);
                }
                // The listener is told after every attempt, whether it succeeded, got an error
                // status or threw an IOException.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onQueueStatusUpdated();
                        }
                    }
                });
            }
        });
    }

    /**
     * Implemented by screens that refresh their queue view when notified.
     */
    public interface OPQueueUpdateStatusListener {
        void onQueueStatusUpdated();
    }
}
