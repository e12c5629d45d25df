/*
 * Sends a shipment event to the delivery API, or records it locally when it cannot be sent.
 * pushEvent builds a timestamped JSON body with the operation text and a position. It then either
 * queues the event through addToQueue when offline, or issues a PUT and checks the status code in
 * the promise callback. Both the queue path and a 2xx reply write the new status id to the local
 * database. The shipment's local status therefore moves forward even when the server has not yet
 * received the event.
 */
package com.dradavik.service;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.dradavik.async.OPDeferred;
import com.dradavik.async.OPHttpRequest;
import com.dradavik.async.OPPromise;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.bean.OPUserInfo;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.delivery.MainApplication;
import com.dradavik.delivery.R;
import com.dradavik.delivery.SystemUtils;
import com.dradavik.httprequest.Api;
import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.tools.OPDatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ShipmentEventService {
    /**
     * Every path returns an OPPromise: the queueing callback when offline, the PUT's response
     * chain when online, or the catch block's rethrow wrapped in OPDeferred.when if preparing the
     * request fails.
     */
    public static OPPromise pushEvent(Location myLocation, String TAG, ShipmentInfo shipment, String event, int status, String chineseDescriptions) {
        try {
            Context context = MainApplication.getContext();
            // A network type of "0" is treated as no connection; any other value sends the request
            // at once.
            boolean hasNetwork = !"0".equals(SystemUtils.getNetworkType(context));
            String openPortToken = OPUserInfo.getToken(MainApplication.getContext());

            String basedUrl = Api.getApiUrl(MainApplication.getContext());
            final String httpCall = String.format("%s/delivery/shipments/%s", basedUrl, shipment.getId());
            Log.d(TAG, "IKT-event" + event + " url: " + basedUrl);


            Date date = new Date();
            // The 'Z' is a literal character, so the timestamp is only correct because the
            // formatter is switched to UTC on the next line; in device local time the value would
            // carry a false Z label.
            SimpleDateFormat eventFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            eventFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String eventDate = eventFormat.format(date);


            String lat;
            String lng;
            // Prefers the live fix and falls back to the coordinates stored in settings when no
            // location is given; both are sent as strings.
            if (myLocation != null) {
                lat = String.valueOf(myLocation.getLatitude());
                lng = String.valueOf(myLocation.getLongitude());
            } else {
                lat = OPSettingInfo.getLatitude(context);
                lng = OPSettingInfo.getLongitude(context);
            }
            final JSONObject jsonBody = new JSONObject()
                    .put("operation", chineseDescriptions)
                    .put("latitude", lat)
                    .put("longitude", lng)
                    .put("eventDate", eventDate);
            final String stringEntity = jsonBody.toString();
            Log.d(TAG, "IKT-event_stop_loading" + " stringEntity: " + stringEntity);


            // When offline, the event is stored in the queue with the same timestamp and
            // coordinates that would have been sent, and no HTTP call is made.
            if (!hasNetwork) {
                return OPDeferred.when(() -> {
                    addToQueue(context, shipment, event, eventDate, status, lat, lng);
                });
            } else {
                return OPHttpRequest.execute(new Request.Builder().url(httpCall)
                        .put(RequestBody.create(MediaType.parse("application/vnd.openport.delivery.v2+json;charset=UTF-8")
                                , stringEntity))
                        .addHeader("Accept", "application/json")
                        .addHeader("x-openport-token", openPortToken)
                        .addHeader("Cache-Control", "no-cache")).thenReturn(response -> {
                            // A 408 timeout is queued like an offline event and returned early, so
                            // it never reaches the >= 300 branch that would show the error toast
                            // and throw.
                            if (response.getStatusCode() == 408) {
                                addToQueue(context, shipment, event, eventDate, status, lat, lng);
                                return response;
                            }

                            // Any 2xx code commits the new status locally and confirms to the
                            // user; codes below 200 pass every check and are returned unchanged.
                            if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                                OPDatabaseHandler.getInstance(context)
                                        .updateShipmentStatusId(shipment.getId(), String.valueOf(status));
                                Toast.makeText(
                                        context,
                                        OPLanguageHandler.getInstance(context).getStringValue(R.string.send_event_success),
                                        Toast.LENGTH_LONG).show();
                            }

                            // Throwing here turns the response into a failure for whoever chains
                            // on the promise, after the user has already seen the error toast.
                            if (response.getStatusCode() >= 300) {
                                Toast.makeText(
                                        context,
                                        OPLanguageHandler.getInstance(context)
                                                .getStringValue(R.string.toast_something_went_wrong),
                                        Toast.LENGTH_LONG).show();
                                throw new IllegalStateException("Error in request" + response.getStatusCode());
                            }

                            return response;
                        }
                );
            }
        } catch (Exception e) {
            // Exceptions from JSON building or settings lookups are rethrown inside
            // OPDeferred.when, so pushEvent returns a promise on this path too.
            return OPDeferred.when(() -> {
                throw e;
            });
        }
    }

    /**
     * Writes the queue row (event, shipment id and number, date, coordinates) and applies the
     * status locally, as the 2xx path does, then tells the user the event was queued. The
     * operation text passed to pushEvent is not part of the queue row.
     */
    private static void addToQueue(Context context, ShipmentInfo shipment, String event,
                                   String eventDate, int status, String lat, String lng) {
        OPDatabaseHandler.getInstance(context).createLoadUnloadEventQueue(event,
                shipment.getId(), shipment.getShipmentNumber(), eventDate, lat, lng);
        OPDatabaseHandler.getInstance(context).updateShipmentStatusId(shipment.getId(),
                String.valueOf(status));
        Toast.makeText(
                context,
                OPLanguageHandler.getInstance(context).getStringValue("toast_no_network_add_to_queue"),
                Toast.LENGTH_LONG).show();
    }
}
