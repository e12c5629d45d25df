package com.dradavik.delivery;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.dradavik.TestSupport;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.tools.OPDatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationAndPingTest {

    private Application context;
    /**
     * Shadow of the system LocationManager; simulateLocation hands a fix to whatever listeners are
     * registered.
     */
    private ShadowLocationManager locations;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) context.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server = TestSupport.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aLocationFixReachesTheListenerUntilRemoved() throws Exception {
        List<Location> seen = new ArrayList<>();
        // Registers a method reference that collects each fix delivered.
        MyLocationManager.getInstance(context).setLocationUpdateListener(seen::add);
        locations.simulateLocation(fix(1.30, 103.80));
        TestSupport.idleUntil(() -> !seen.isEmpty());
        assertEquals(1.30, seen.get(0).getLatitude(), 0.0001);

        MyLocationManager.getInstance(context).removeLocationUpdateListener();
        locations.simulateLocation(fix(1.40, 103.90));
        // Still one entry: after removal, the second fix is not delivered.
        assertEquals(1, seen.size());
    }

    @Test
    public void thePingServiceSendsOnlineAndQueuesOffline() throws Exception {
        TestSupport.signIn(context, "migrate-token-502");
        // A 60 second interval, matched by the 60 seconds of looper time advanced below, so one
        // more ping falls due while offline.
        OPSettingInfo.setPingMovingTimeInterval(context, "60");
        locations.simulateLocation(fix(1.30, 103.80));

        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class).create();
        assertNotNull(TimerService.getInstance());
        TestSupport.idleUntil(() -> !server.received("/delivery/pings").isEmpty());
        // The server receives latitude as text, 1.3 from the fix's 1.30.
        assertEquals("1.3", server.received("/delivery/pings").get(0).getString("latitude"));

        TestSupport.setOnline(context, false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // Offline, the ping is queued with tag submitLaTLngQueue, and the server's count stays at
        // one.
        assertEquals("submitLaTLngQueue", OPDatabaseHandler.getInstance(context).getQueueList("unprocessed").get(0).get("tag"));
        assertEquals(1, server.received("/delivery/pings").size());

        service.destroy();
        // Destroying the service clears its static instance, while the queued ping stays stored.
        assertNull(TimerService.getInstance());
        assertTrue(OPDatabaseHandler.getInstance(context).isQueueAvailable());
    }
}
