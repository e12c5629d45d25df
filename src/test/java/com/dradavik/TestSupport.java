package com.dradavik;

import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.tools.OPDatabaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/** Shared test helpers: the app's singletons outlive a test under Robolectric, so each test drops them. */
public class TestSupport {

    public static void resetSingletons() {
        clear(OPDatabaseHandler.class, "sInstance");
        clear(OPLanguageHandler.class, "instance");
    }

    public static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A shipment in the server's full form. */
    public static JSONObject shipment(String id, String number, String status, String customer, String etd, String eta)
            throws JSONException {
        JSONObject from = new JSONObject().put("name", "Sender " + id).put("line1", "1 Depot Road").put("lat", "1.30").put("lon", "103.80");
        JSONObject to = new JSONObject().put("name", customer).put("line1", id + " Main Street").put("lat", "1.35").put("lon", "103.90");
        return new JSONObject().put("id", id).put("shipmentNumber", number).put("shipmentStatus", status)
                .put("statusId", "10").put("customerId", customer).put("senderId", "Sender " + id)
                .put("etdDate", etd).put("etaDate", eta).put("updateDt", "2026-12-01T10:00:00")
                .put("from", from).put("to", to);
    }
}
