/*
 * Drives MainTask against a local HTTP server started by TestSupport. Each call goes through
 * TestSupport.run with a tag string and its arguments, and the returned string is parsed as JSON.
 * Every test starts from reset singletons and a fresh server. Most calls need a token, which
 * signIn gets by registering and then hands to TestSupport.signIn. The tests cover registration,
 * labels and language packs, paged shipment lists, syncing items into OPDatabaseHandler, events
 * and passwords, and how a refused or silent connection comes back as null or "timeout".
 */
package com.dradavik.httprequest;

import android.content.Context;

import com.dradavik.TestSupport;
import com.dradavik.bean.LoginInfo;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.bean.OPUserInfo;
import com.dradavik.tools.OPDatabaseHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

import static com.dradavik.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTaskTest {

    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Reset comes before the context and server are taken, so each test begins without
        // instances held over from an earlier one.
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends user_register with the phone as user id and the PIN as password, and returns the whole
     * reply parsed as JSON. It does not sign in by itself: the first test shows the stored token
     * stays empty.
     */
    private JSONObject register(String phone, String pin) throws Exception {
        LoginInfo login = new LoginInfo();
        login.setUserId(phone);
        login.setPassword(pin);
        return new JSONObject(run(new MainTask(context), "user_register", login));
    }

    /**
     * Registers the fixed test driver with the right PIN, takes accessToken from the reply's token
     * object and stores it through TestSupport.signIn. The shipment, event and password calls
     * below depend on this.
     */
    private String signIn() throws Exception {
        String token = register("6591110001", "1234").getJSONObject("token").getString("accessToken");
        TestSupport.signIn(context, token);
        return token;
    }

    @Test
    public void registerChecksPhoneAndPinAndStoresNothing() throws Exception {
        // A known phone with the right PIN gives status 202, a non-empty token, the user and a
        // ping block that carries a distance.
        JSONObject ok = register("6591110001", "1234");
        assertEquals("202", ok.getString("status"));
        assertFalse(ok.getJSONObject("token").getString("accessToken").isEmpty());
        assertEquals("Amir Rahman", ok.getJSONObject("user").getString("userName"));
        assertEquals("100", ok.getJSONObject("ping").getString("distance"));
        // Registration alone leaves the stored token empty.
        assertEquals("", OPUserInfo.getToken(context));

        // A wrong PIN for a known number gives 401, and an unknown number gives 403.
        assertEquals("401", register("6591110001", "9999").getString("status"));
        assertEquals("403", register("6500000000", "1234").getString("status"));
    }

    @Test
    public void labelsAndLanguageUpdates() throws Exception {
        // The label request for language id returns the server's language version, 600, and labels
        // that contain Indonesian text.
        JSONObject labels = new JSONObject(run(new MainTask(context), "req_label_list", "569", "id", "1.0", "app"));
        assertEquals("200", labels.getString("status"));
        assertEquals("600", labels.getString("langVer"));
        assertTrue(labels.getJSONArray("labels").toString().contains("Obrolan"));

        // Asking with an older version, 569, returns an updateLanguage block with four language
        // packs. Asking with the current version, 600, returns status 200 and no update block.
        JSONObject newer = new JSONObject(run(new MainTask(context), "language_update", "569", "en", "1.0", "app"));
        assertEquals(4, newer.getJSONObject("updateLanguage").getJSONArray("languagePack").length());
        JSONObject current = new JSONObject(run(new MainTask(context), "language_update", "600", "en", "1.0", "app"));
        assertEquals("200", current.getString("status"));
        assertFalse(current.has("updateLanguage"));
    }

    @Test
    public void shipmentListPagesAndSearchesTheDriversShipments() throws Exception {
        // Without a token the list call returns an object with status 403 instead of an array.
        assertEquals("403", new JSONObject(run(new MainTask(context), "getShipmentsList", 1, 30, "", "")).getString("status"));
        signIn();
        // With a page size of 4, six shipments come back as four rows and then two. List rows
        // carry shipmentStatus but no status key.
        JSONArray first = new JSONArray(run(new MainTask(context), "getShipmentsList", 1, 4, "Status", "ETA"));
        JSONArray second = new JSONArray(run(new MainTask(context), "getShipmentsList", 2, 4, "Status", "ETA"));
        assertEquals(4, first.length());
        assertEquals(2, second.length());
        assertEquals("DELIVERED", first.getJSONObject(0).getString("shipmentStatus"));
        assertFalse(first.toString().contains("status"));

        // A search string prefixed with search! narrows the list to shipment 1004. The optional
        // seventh argument filters by day, and here it matches two shipments.
        JSONArray found = new JSONArray(run(new MainTask(context), "getShipmentsList", 1, 30, "search!1004", ""));
        assertEquals(1, found.length());
        assertEquals("Marina Cafe", found.getJSONObject(0).getString("customerId"));
        JSONArray byDate = new JSONArray(run(new MainTask(context), "getShipmentsList", 1, 30, "", "", "2026-12-19"));
        assertEquals(2, byDate.length());
    }

    @Test
    public void itemSyncAndSyncItemsStoreShipments() throws Exception {
        signIn();
        // The item reply holds the recipient under to.name and has no driver key.
        JSONObject item = new JSONObject(run(new MainTask(context), "getShipmentsItem", "1004"));
        assertEquals("Marina Cafe", item.getJSONObject("to").getString("name"));
        assertFalse(item.has("driver"));

        // sync_request returns an array with one entry per server shipment, six here.
        JSONArray sync = new JSONArray(run(new MainTask(context), "sync_request"));
        assertEquals(6, sync.length());
        // Each row gives a shipment id and the update time its local copy should carry. Shipment
        // 2001 is expected to fail.
        List<HashMap<String, String>> toInsert = new ArrayList<>();
        for (String id : new String[]{"1004", "2001"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("id", id);
            row.put("updateDt", "2026-12-17T08:00:00");
            toInsert.add(row);
        }
        List<String> failed = new ArrayList<>();
        MainTask task = new MainTask(context);
        // Failures are reported per shipment through this listener rather than in the return
        // value.
        task.setSyncRequestListener((shipmentId, message) -> failed.add(shipmentId));
        // The first list is empty, so only the rows in the second list are acted on.
        assertNotNull(run(task, "sync_request_item", new ArrayList<HashMap<String, String>>(), toInsert));

        OPDatabaseHandler db = OPDatabaseHandler.getInstance(context);
        // 1004 was fetched and stored with the given update time, so it is not outdated against
        // that same time. Its stored row lists customer and sender by name.
        assertTrue(db.isShipmentStored("1004"));
        assertFalse(db.isShipmentOutdated("1004", "2026-12-17T08:00:00"));
        JSONObject stored = db.getShipmentList(context, "1", "10", "search!1004", "", true, "").getJSONObject(0);
        assertEquals("Marina Cafe", stored.getString("customerId"));
        assertEquals("North Depot", stored.getString("senderId"));
        // 2001 was not stored and was reported to the listener exactly once.
        assertFalse(db.isShipmentStored("2001"));
        assertEquals(List.of("2001"), failed);
    }

    @Test
    public void eventAndPasswords() throws Exception {
        signIn();
        // An event with latitude, longitude and ON is accepted, and the server records ON as the
        // operation.
        assertEquals("200", new JSONObject(run(new MainTask(context), "event_update", "1.3", "103.8", "ON")).getString("status"));
        assertEquals("ON", server.received("/delivery/events").get(0).getString("operation"));

        // changePassword takes the new password, then the current one. A wrong current password
        // gives 401, and the right one changes the server's user record.
        assertEquals("401", new JSONObject(run(new MainTask(context), "changePassword", "new1", "wrong", "true")).getString("status"));
        assertEquals("200", new JSONObject(run(new MainTask(context), "changePassword", "new1", "1234", "true")).getString("status"));
        assertEquals("new1", server.user("6591110001").getString("password"));

        // retrievePassword succeeds when the email and phone belong to the same user. An email of
        // another user gives 400, and an unknown phone gives 403.
        assertEquals("200", new JSONObject(run(new MainTask(context), "retrievePassword", "amir@fleet.test", "6591110001", "true")).getString("status"));
        assertEquals("400", new JSONObject(run(new MainTask(context), "retrievePassword", "siti@fleet.test", "6591110001", "true")).getString("status"));
        assertEquals("403", new JSONObject(run(new MainTask(context), "retrievePassword", "amir@fleet.test", "6500000000", "true")).getString("status"));
    }

    @Test
    public void noReplyGivesNullAndASilentServerGivesTimeout() throws Exception {
        // Binding port 0 and then closing the socket leaves a port with no listener, so the
        // connection is refused and run returns null.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        OPSettingInfo.setCustomEndPoint(context, "http://127.0.0.1:" + closedPort);
        assertNull(run(new MainTask(context), "sync_request"));

        // This socket stays bound while the request runs but is never read from or written to, so
        // the request waits out its timeout, which comes back as the string timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            OPSettingInfo.setCustomEndPoint(context, "http://127.0.0.1:" + silent.getLocalPort());
            assertEquals("timeout", run(new MainTask(context), "sync_request"));
        }
    }
}
