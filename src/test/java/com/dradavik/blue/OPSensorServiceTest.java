/*
 * Drives OPSensorService through Robolectric's Bluetooth shadows. A primary temperature service
 * with one readable characteristic is offered by the remote device, the service is started for a
 * MAC and shipment, and the connection is reported. The test then waits until the local queue
 * holds a row and checks the first unprocessed row's tag, shipment id, MAC in general_3 and the
 * readings text in general_2.
 */
package com.dradavik.blue;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;

import com.dradavik.TestSupport;
import com.dradavik.tools.OPDatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OPSensorServiceTest {

    @Test
    public void aTemperatureReadFromTheTagIsQueuedForUpload() throws Exception {
        // Fresh singletons make the database belong to this test's application, so rows from other
        // tests are not seen.
        TestSupport.resetSingletons();
        Application context = RuntimeEnvironment.getApplication();
        BluetoothGattService service = new BluetoothGattService(OPSensorService.TEMPERATURE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(OPSensorService.TEMPERATURE_DATA,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // object 25.00 C (3200 / 128), ambient 21.50 C (2752 / 128), little-endian
        data.setValue(new byte[]{(byte) 0x80, 0x0c, (byte) 0xc0, 0x0a});
        service.addCharacteristic(data);

        Intent start = new Intent(context, OPSensorService.class)
                .putExtra("ble_mac_address", "00:11:22:AA:BB:CC").putExtra("ble_shipment_id", "1004");
        // The service must be started first, because get(0) below needs it to have opened a GATT
        // for that address and throws if none exists.
        Robolectric.buildService(OPSensorService.class, start).create().startCommand(0, 1);
        BluetoothGatt gatt = shadowOf(context.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter()
                .getRemoteDevice("00:11:22:AA:BB:CC")).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // The service is registered before the connection is reported, so it is already there when
        // the connection handling runs.
        shadowGatt.addDiscoverableService(service);
        shadowGatt.notifyConnection("00:11:22:AA:BB:CC");
        // Waits up to ten seconds; if no row ever arrives, rows.get(0) fails below.
        TestSupport.idleUntil(() -> OPDatabaseHandler.getInstance(context).isQueueAvailable());

        List<HashMap<String, String>> rows = OPDatabaseHandler.getInstance(context).getQueueList("unprocessed");
        assertEquals("shipment_sensor_update", rows.get(0).get("tag"));
        assertEquals("1004", rows.get(0).get("shipment_id"));
        assertEquals("00:11:22:AA:BB:CC", rows.get(0).get("general_3"));
        // contains is used rather than equals, so other parts of the readings text do not affect
        // the check.
        assertTrue(rows.get(0).get("general_2").contains("tempObj:25.00"));
        assertTrue(rows.get(0).get("general_2").contains("tempAmbient:21.50"));
    }
}
