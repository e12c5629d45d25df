/*
 * Runs one request per task. The caller passes execute a tag string first and that tag's arguments
 * after it. doInBackground builds the URL and JSON body for the tag, send and call read the reply
 * body as text, and onPostExecute passes that text to the main listener on the UI thread. For the
 * sync-item tag, the task instead fetches many shipments in turn, stores each one locally and
 * reports each failure to the sync listener. The ping service uses the static call and url helpers
 * too, so those take the context as an argument.
 */
package com.dradavik.httprequest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dradavik.bean.LoginInfo;
import com.dradavik.bean.OPUserInfo;
import com.dradavik.tools.OPDatabaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request to the server, chosen by the tag given first to execute, and hands the reply
 * body to its listener on the UI thread: null when no reply came, "timeout" on a timeout.
 */
public class MainTask extends AsyncTask<Object, Void, String> {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private MainTaskListener mainTaskListener;
    private OPSyncRequestListener syncRequestListener;

    public MainTask(Context context) {
        // Only the application context is kept, so a task that is still running holds no reference
        // to the screen that started it.
        this.context = context.getApplicationContext();
    }

    public void setMainTaskListener(MainTaskListener listener) {
        this.mainTaskListener = listener;
    }

    public void setSyncRequestListener(OPSyncRequestListener listener) {
        this.syncRequestListener = listener;
    }

    @Override
    protected String doInBackground(Object... params) {
        // params[1] onward are read by position and mean different things for each tag, as each
        // case shows.
        String tag = (String) params[0];
        try {
            switch (tag) {
                case "user_register":
                    // Register sends the password without a token; migrate sends the same fields
                    // without the password but with the stored token.
                    return send("POST", url("users/register"), loginJson((LoginInfo) params[1], true), false);
                case "user_migrate":
                    return send("POST", url("users/migrate"), loginJson((LoginInfo) params[1], false), true);
                case "req_label_list":
                    return send("GET", languageUrl("labels", params), null, false);
                case "language_update":
                    return send("GET", languageUrl("languages", params), null, false);
                case "getShipmentsList": {
                    HttpUrl.Builder url = url("delivery/shipments").newBuilder()
                            .addQueryParameter("page", String.valueOf(params[1]))
                            .addQueryParameter("size", String.valueOf(params[2]))
                            .addQueryParameter("viewby", (String) params[3])
                            .addQueryParameter("sortby", (String) params[4]);
                    // The date filter is optional: ("getShipmentsList", 2, 20, v, s, d) gives the
                    // query page=2&size=20&viewby=v&sortby=s&date=d, and five arguments leave out
                    // date.
                    if (params.length > 5) {
                        url.addQueryParameter("date", (String) params[5]);
                    }
                    return send("GET", url.build(), null, true);
                }
                case "getShipmentsItem":
                    return send("GET", url("delivery/shipments/" + params[1]), null, true);
                case "sync_request":
                    return send("GET", url("delivery/sync"), null, true);
                case "sync_request_item":
                    return syncItems((List<HashMap<String, String>>) params[1], (List<HashMap<String, String>>) params[2]);
                case "event_update":
                    // Latitude comes at index 1, longitude at 2 and the operation at 3; the event
                    // date is the current UTC time from now().
                    return send("POST", url("delivery/events"), new JSONObject().put("operation", params[3])
                            .put("latitude", params[1]).put("longitude", params[2]).put("eventDate", now()), true);
                case "changePassword":
                    return send("PUT", url("users/password"), new JSONObject()
                            .put("newPassword", params[1]).put("oldPassword", params[2]), true);
                case "retrievePassword":
                    return send("POST", url("users/password/retrieve"), new JSONObject()
                            .put("email", params[1]).put("phoneNumber", params[2]), false);
                default:
                    // An unknown tag sends nothing and hands null to the listener.
                    return null;
            }
        } catch (InterruptedIOException e) {
            // Socket timeouts are InterruptedIOExceptions, so they land here and the listener sees
            // "timeout"; this catch must stay ahead of the IOException one, which would otherwise
            // take them.
            return "timeout";
        } catch (IOException | JSONException | RuntimeException e) {
            e.printStackTrace();
            // Other I/O and JSON errors map to null, and so do runtime errors such as a bad
            // argument cast or an invalid URL from HttpUrl.get.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mainTaskListener != null) {
            mainTaskListener.result(result);
        }
    }

    /**
     * Fetches and stores every shipment to update or insert. A shipment that fails is reported
     * to the sync listener; the main listener then gets "done".
     */
    private String syncItems(List<HashMap<String, String>> toUpdate, List<HashMap<String, String>> toInsert) {
        // Updates are handled before inserts; a null list throws, and that ends the whole task
        // with null.
        for (List<HashMap<String, String>> list : new List[]{toUpdate, toInsert}) {
            for (HashMap<String, String> item : list) {
                String id = item.get("id");
                String message;
                try {
                    // The reply body is parsed whatever the status; a body that is not a JSON
                    // object throws JSONException and becomes this shipment's failure message.
                    JSONObject shipment = new JSONObject(send("GET", url("delivery/shipments/" + id), null, true));
                    JSONObject to = shipment.optJSONObject("to");
                    JSONObject from = shipment.optJSONObject("from");
                    // Only a reply with both a to object and a from object counts as a shipment;
                    // it is stored with the list item's updateDt, and the to and from names are
                    // stored as customerId and senderId.
                    if (to != null && from != null) {
                        shipment.put("updateDt", item.get("updateDt"));
                        shipment.put("customerId", to.optString("name"));
                        shipment.put("senderId", from.optString("name"));
                        OPDatabaseHandler.getInstance(context).storeShipmentDataLocally(shipment);
                        continue;
                    }
                    // An error reply gives its message field, else its status field, else an empty
                    // string.
                    message = shipment.optString("message", shipment.optString("status"));
                } catch (InterruptedIOException e) {
                    message = "timeout";
                } catch (IOException | JSONException e) {
                    message = String.valueOf(e.getMessage());
                }
                reportSyncFailure(id, message);
            }
        }
        // Returned even when some items failed; the failures are reported only through the sync
        // listener.
        return "done";
    }

    private void reportSyncFailure(final String shipmentId, final String message) {
        if (syncRequestListener != null) {
            // syncItems runs on the background thread, so the callback is posted to the main
            // looper to run on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    syncRequestListener.onSyncTimeoutOccurred(shipmentId, message);
                }
            });
        }
    }

    private String send(String method, HttpUrl url, JSONObject body, boolean withToken) throws IOException {
        // A null body builds a request without one, as GET needs; the try closes the response
        // after the whole body has been read into a string.
        try (Response response = call(context, method, url, body == null ? null : RequestBody.create(JSON, body.toString()), withToken)) {
            return response.body().string();
        }
    }

    /**
     * Sends one request with the timeouts for its method and, when asked, the driver's token.
     * The caller closes the response.
     */
    public static Response call(Context context, String method, HttpUrl url, RequestBody body, boolean withToken) throws IOException {
        // A new client is built on each call, with connect and read timeouts in milliseconds
        // chosen by the method.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Api.getApiConTimeout(context, method), TimeUnit.MILLISECONDS)
                .readTimeout(Api.getApiSocTimeout(context, method), TimeUnit.MILLISECONDS)
                .build();
        // OkHttp rejects a body on GET and a missing body on POST or PUT with
        // IllegalArgumentException, so each caller must pass a body that fits its method.
        Request.Builder request = new Request.Builder().url(url).header("Accept", "application/json").method(method, body);
        if (withToken) {
            request.header("x-openport-token", OPUserInfo.getToken(context));
        }
        // execute blocks until the reply arrives, so this must run off the main thread, as it does
        // in the task and in the ping thread.
        return client.newCall(request.build()).execute();
    }

    /** The address of a path on the server. */
    public static HttpUrl url(Context context, String path) {
        // Joins the base address and the path with one slash, e.g. base B and "delivery/sync" give
        // B + "/delivery/sync"; a result that is not a valid URL throws IllegalArgumentException.
        return HttpUrl.get(Api.getApiUrl(context) + "/" + path);
    }

    private HttpUrl url(String path) {
        return url(context, path);
    }

    private HttpUrl languageUrl(String path, Object[] params) {
        // Arguments 1 to 4 are the language version, the language, the app version and the app id,
        // in that order.
        return url(path).newBuilder()
                .addQueryParameter("langVer", (String) params[1])
                .addQueryParameter("lang", (String) params[2])
                .addQueryParameter("appVersion", (String) params[3])
                .addQueryParameter("appId", (String) params[4])
                .build();
    }

    private JSONObject loginJson(LoginInfo info, boolean withPassword) throws JSONException {
        JSONObject json = new JSONObject()
                .put("userId", info.getUserId())
                .put("appFrom", info.getAppFrom())
                .put("appId", info.getAppId())
                .put("appVersion", info.getAppVersion())
                .put("deviceName", info.getDeviceName())
                .put("deviceType", info.getDeviceType())
                .put("networkType", info.getNetworkType())
                .put("version", info.getVersion())
                .put("language", info.getLanguage())
                .put("identifyKey", info.getIdentifyKey());
        return withPassword ? json.put("password", info.getPassword()) : json;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The zone is set to UTC so the literal Z in the pattern is true; the text has millisecond
        // precision.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public interface MainTaskListener {
        void result(String result);
    }

    /**
     * Called once for each shipment that fails to sync, with the shipment id and a message:
     * "timeout", the server's message or status, or an exception message.
     */
    public interface OPSyncRequestListener {
        void onSyncTimeoutOccurred(String shipmentId, String message);
    }
}
