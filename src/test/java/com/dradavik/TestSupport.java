package com.dradavik;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradavik.bean.OPSettingInfo;
import com.dradavik.bean.OPUserInfo;
import com.dradavik.delivery.MyLocationManager;
import com.dradavik.httprequest.MainTask;
import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.tools.OPDatabaseHandler;
import com.dradavik.tools.OPQueueHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import org.robolectric.shadows.ShadowNetworkInfo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers. */
public class TestSupport {

    /** The app's singletons outlive a test under Robolectric, so each test drops them. */
    public static void resetSingletons() {
        clear(OPDatabaseHandler.class, "sInstance");
        clear(OPLanguageHandler.class, "instance");
        clear(MyLocationManager.class, "instance");
        clear(OPQueueHandler.class, "instance");
        // Made at once for this test's application, so a task left running by an earlier test
        // cannot make them for its own.
        OPDatabaseHandler.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        OPLanguageHandler.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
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

    /** Starts the stand-in server with the sample data and points the app at it. */
    public static StandInServer startServer(Context context) throws Exception {
        StandInServer server = StandInServer.start("stubs/server/data.json", 0);
        OPSettingInfo.setCustomEndPoint(context, server.getUrl());
        return server;
    }

    /** Registers a driver with the stand-in and keeps what setup keeps for the main screen. */
    public static void register(Context context, String phone, String pin) throws Exception {
        com.dradavik.bean.LoginInfo login = new com.dradavik.bean.LoginInfo();
        login.setUserId(phone);
        login.setPassword(pin);
        JSONObject reply = new JSONObject(run(new MainTask(context), "user_register", login));
        signIn(context, reply.getJSONObject("token").getString("accessToken"));
        OPUserInfo.setPhoneNumber(context, phone);
        OPUserInfo.setUserId(context, reply.getJSONObject("user").getString("userId"));
        OPSettingInfo.setRefreshSeconds(context, "300");
        com.dradavik.delivery.ShareDataUtils.setSharedBooleanData(context, "OpenPortSP", "account_setup_done", true);
    }

    /** Signs the sample driver in, as setup leaves it. */
    public static void signIn(Context context, String token) {
        OPUserInfo.setToken(context, token);
        OPUserInfo.setPhoneNumber(context, "6591110001");
        OPUserInfo.setUserId(context, "501");
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Executes a MainTask and waits for what its listener gets. */
    public static String run(MainTask task, Object... params) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>("<none>");
        task.setMainTaskListener(result::set);
        task.execute(params);
        idleUntil(() -> !"<none>".equals(result.get()));
        return result.get();
    }

    /** The next screen an activity started, skipping the system's permission request. */
    public static android.content.Intent started(android.app.Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Turns the device's network off or back on. */
    public static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A shipment in the server's full form. */
    public static JSONObject shipment(String id, String number, String status, String customer, String etd, String eta)
            throws JSONException {
        JSONObject from = new JSONObject().put("name", "Sender " + id).put("line1", "1 Depot Road").put("lat", "1.30").put("lon", "103.80");
        JSONObject to = new JSONObject().put("name", customer).put("line1", id + " Main Street").put("lat", "1.35").put("lon", "103.90");
        return new JSONObject().put("id", id).put("shipmentNumber", number).put("shipmentStatus", status)
                .put("statusId", "10").put("customerId", customer).put("senderId", "Sender " + id)
                .put("etdDate", etd).put("etaDate", eta)
                .put("updateDt", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()))
                .put("from", from).put("to", to);
    }
}
