/*
 * Fills the queue table through OPDatabaseHandler, replays each unprocessed row through the
 * matching OPQueueHandler method, and checks what a local server received. setUp signs in with a
 * token before the handlers are used. replay counts queue status changes through a listener so it
 * can wait until every row has had its reply. One test sends one row of each kind and then a
 * delete of the uploaded photo; the other shows that a row the server refuses stays queued.
 */
package com.dradavik.tools;

import android.app.Application;

import com.dradavik.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OPQueueHandlerTest {

    private Application context;
    private StandInServer server;
    private OPDatabaseHandler db;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(context);
        TestSupport.signIn(context, "migrate-token-502");
        db = OPDatabaseHandler.getInstance(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Replays every unprocessed row the way MainActivity dispatches them and waits for the replies. */
    private void replay() throws Exception {
        // A one-element array lets the lambda increase the count. The listener is set on the
        // shared handler before any row is dispatched.
        int[] updates = {0};
        OPQueueHandler queue = OPQueueHandler.getInstance(context);
        queue.setQueueStatusChangeListener(() -> updates[0]++);
        // The row list is read once, so the wait expects exactly this many status changes.
        List<HashMap<String, String>> rows = db.getQueueList("unprocessed");
        for (HashMap<String, String> row : rows) {
            switch (row.get("tag")) {
                case "pickupShipment":
                case "updateShipment":
                    queue.processPickupDeliveryQueue(row);
                    break;
                case "event_loading":
                    queue.processLoadingUnloadingEventQueue(row);
                    break;
                case "uploadFileRequest":
                    queue.processUploadPictureQueue(row);
                    break;
                case "deletePicRequest":
                    queue.processDeletePictureQueue(row);
                    break;
                case "submitLaTLngQueue":
                    queue.processPingQueue(row);
                    break;
                case "sensor_tag_assignment":
                    queue.processAssignShipmentWithSensorTagQueue(row);
                    break;
                // Any other tag, including sensor data rows, goes to the sensor upload path.
                default:
                    queue.processUploadSensorDataQueue(row);
                    break;
            }
        }
        // Each row triggers one listener call even when the server refuses it, so the count
        // reaching the row count means every reply has arrived.
        TestSupport.idleUntil(() -> updates[0] == rows.size());
    }

    @Test
    public void eachKindOfRowIsSentThenMarkedProcessed() throws Exception {
        // A small real file is written because the upload row points at a path on disk.
        File photo = File.createTempFile("pod", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        db.createPickupQueue("2002", "SH2002", "2026-12-17T08:00:00", "1", "", "", "1.3", "103.8");
        db.createLoadUnloadEventQueue("event_loading", "2001", "SH2001", "2026-12-17T08:00:00", "1.3", "103.8");
        db.createUploadPictureQueue("2001", "SH2001", photo.getPath(), "");
        db.createPingQueue("1.3", "103.8", "device", "2026-12-17T08:00:00", "gps");
        db.createTagAssignmentQueue("1.3", "103.8", "2001", "device", "2026-12-17T08:00:00");
        db.createSensorDataUploadQueue(reading());
        // Six rows are replayed: pickup, loading event, photo upload, ping, tag assignment and
        // sensor data.
        replay();

        assertFalse(db.isQueueAvailable());
        // The pickup marks 2002 delivered, and the loading event moves 2001 to ETD. The photo is
        // attached under the temp file's name, the ping keeps its date, and the tag assignment and
        // readings reach 2001's sensor paths.
        assertEquals("DELIVERED", server.shipment("2002").getString("shipmentStatus"));
        assertEquals("event_loading", server.received("/delivery/shipments/2001").get(0).getString("operation"));
        assertEquals("ETD", server.shipment("2001").getString("shipmentStatus"));
        String fileId = server.shipment("2001").getJSONArray("pickupPics").getJSONObject(0).getString("fileId");
        assertEquals(photo.getName(), server.shipment("2001").getJSONArray("pickupPics").getJSONObject(0).getString("fileName"));
        assertEquals("2026-12-17T08:00:00", server.received("/delivery/pings").get(0).getString("date"));
        assertEquals("2001", server.received("/delivery/shipments/2001/sensor").get(0).getString("mac"));
        assertEquals("temp:4.5", server.received("/delivery/shipments/2001/sensor-data").get(0).getString("readings"));

        // The delete row uses the file id the server assigned on upload, so it can only be queued
        // after the first replay.
        db.createDeletePictureQueue("2001", "SH2001", fileId, "");
        replay();
        assertEquals(0, server.shipment("2001").getJSONArray("pickupPics").length());
    }

    @Test
    public void aRowTheServerRefusesStaysUnprocessed() throws Exception {
        // The server refuses a pickup for 1004, so the row stays unprocessed and the shipment
        // keeps status ETA.
        db.createPickupQueue("1004", "SH1004", "2026-12-17T08:00:00", "1", "", "", "1.3", "103.8");
        replay();
        assertTrue(db.isQueueAvailable());
        assertEquals("ETA", server.shipment("1004").getString("shipmentStatus"));
    }

    /**
     * Builds one temperature reading for shipment 2001 with no tag address.
     */
    private static com.dradavik.bean.OPSensorInfo reading() {
        com.dradavik.bean.OPSensorInfo reading = new com.dradavik.bean.OPSensorInfo();
        reading.setShipmentId("2001");
        reading.getSensorData().put("temp", "4.5");
        return reading;
    }
}
