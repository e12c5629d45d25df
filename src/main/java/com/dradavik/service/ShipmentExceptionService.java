/*
 * Wraps three delivery-API calls about shipment exceptions, each returning an OPPromise whose
 * callback checks the HTTP status. One fetches the exception reasons for a shipment, one uploads a
 * photo as a multipart form, and one posts a comment as a new exception. Each call reads the user
 * token through MainApplication's context and sends it as a header. Only a 200 reply counts as
 * success, so other 2xx codes are rejected too.
 */
package com.dradavik.service;

import android.util.Log;

import com.dradavik.async.OPDeferred;
import com.dradavik.async.OPHttpRequest;
import com.dradavik.async.OPPromise;
import com.dradavik.bean.OPExceptionReason;
import com.dradavik.bean.OPUserInfo;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.delivery.MainApplication;
import com.dradavik.httprequest.Api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShipmentExceptionService {

    private final static String TAG = ShipmentExceptionService.class.getCanonicalName();

    /**
     * Resolves to one OPExceptionReason per element of the JSON array body, in order; an empty
     * array gives an empty list.
     */
    public static OPPromise<List<OPExceptionReason>, Exception> getShipmentSkuException(String shipmentId) {
        String token = OPUserInfo.getToken(MainApplication.getContext());
        // The type filter is fixed to "shipment", so only the shipment id changes between calls.
        String url = String.format("%s/delivery/exceptions?shipmentId=%s&type=%s", Api.getApiUrl(MainApplication.getContext()), shipmentId, "shipment");

        return OPHttpRequest.execute((
                new Request.Builder()
                        .get()
                        .url(url)
                        .addHeader("x-openport-token", token)
        )).thenReturn(response -> {
            List<OPExceptionReason> exceptionReasons = new ArrayList<>();
            if (response.getStatusCode() == 200) {
                final JSONArray jsonArray = new JSONArray(response.getBody());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    exceptionReasons.add(new OPExceptionReason(object));
                }
            } else {
                // Any status other than 200 rejects the promise, with the code in the message.
                throw new Exception("Error in processing request: " + response.getStatusCode());
            }

            return exceptionReasons;
        });
    }

    /**
     * Resolves to the raw response body on 200; on any other status the exception message is the
     * body itself, not the status code.
     */
    public static OPPromise<String, Exception> uploadPhotoException(ShipmentInfo selectedStop, String path, String imageType) {
        File file = new File(path);
        String url = String.format("%s/delivery/shipments/%s/upload", Api.getApiUrl(MainApplication.getContext()), selectedStop.getId());
        String token = OPUserInfo.getToken(MainApplication.getContext());

        // The file is sent under the form field "file" with its own name and is always labelled
        // image/jpeg, whatever the path's extension.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();

        // imageType is sent in the operation header, while the image-type header is fixed to
        // "IMG".
        return OPHttpRequest.execute((
                new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .addHeader("x-openport-token", token)
                        .addHeader("x-openPort-operation", imageType)
                        .addHeader("x-openport-image-type", "IMG")
        )).thenReturn(response -> {
            if (response.getStatusCode() == 200) {
                return response.getBody();
            } else {
                throw new Exception(response.getBody());
            }
        });
    }


    /**
     * Builds the request inside OPDeferred.when and runs it in a chained step, so JSON
     * construction errors and HTTP errors both occur within the promise chain.
     */
    public static OPPromise postShipmentException(Integer id, String comment) {
        return OPDeferred.when(() -> {
            String token = OPUserInfo.getToken(MainApplication.getContext());
            String url = String.format("%s/delivery/exceptions",
                    Api.getApiUrl(MainApplication.getContext()));

            // The body is a one-element array, e.g. [{"shipment_id":12,"comment_txt":"late"}],
            // keyed by the given id.
            JSONArray exceptions = new JSONArray()
                    .put(0, new JSONObject()
                            .put("shipment_id", id)
                            .put("comment_txt", comment));

            String requestBase = exceptions.toString();

            Log.d(TAG, String.format("%s %s", url, requestBase));
            return new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json"), requestBase))
                    .addHeader("x-openport-token", token);

        }).thenReturn(request -> {
            return OPHttpRequest.execute(request).thenReturn(response -> {
                if (response.getStatusCode() == 200) {
                    // The success value is the status code, which can only be 200 on this branch.
                    return response.getStatusCode();
                } else {
                    throw new Exception("Error in processing request: " + response.getStatusCode());
                }
            });
        });
    }
}
