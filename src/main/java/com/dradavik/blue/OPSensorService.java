/*
 * Keeps one GATT connection to the tag whose address comes in the start intent and polls its
 * temperature data on a main-thread handler. Once connected, the callback discovers services,
 * writes the configuration characteristic and starts read(). read() reads the data characteristic
 * and posts itself again every interval. Each successful read goes to store(), which decodes both
 * temperatures and queues a reading tagged with the shipment and address saved from the start
 * intent. onDestroy cancels the posted reads and closes the connection.
 */
package com.dradavik.blue;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dradavik.bean.OPSensorInfo;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.httprequest.Constant;
import com.dradavik.tools.OPDatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The sensor-tag service: connects to the shipment's Bluetooth LE sensor tag, reads its IR
 * temperature sensor every update interval and stores each reading for upload.
 */
public class OPSensorService extends Service {

    /** The tag's IR temperature service and its data (object, ambient) and configuration characteristics. */
    static final UUID TEMPERATURE_SERVICE = UUID.fromString("f000aa00-0451-4000-b000-000000000000");
    static final UUID TEMPERATURE_DATA = UUID.fromString("f000aa01-0451-4000-b000-000000000000");
    static final UUID TEMPERATURE_CONFIG = UUID.fromString("f000aa02-0451-4000-b000-000000000000");

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    private static OPSensorService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private String macAddress;
    private String shipmentId;

    public static OPSensorService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A sticky restart delivers a null intent, which lands here and stops the service instead
        // of reconnecting without an address.
        if (intent == null || adapter == null || !BluetoothAdapter.checkBluetoothAddress(intent.getStringExtra("ble_mac_address"))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        macAddress = intent.getStringExtra("ble_mac_address");
        shipmentId = intent.getStringExtra("ble_shipment_id");
        // Closing the earlier connection first leaves only the new one delivering callbacks when a
        // second start command arrives.
        if (gatt != null) {
            gatt.close();
        }
        // autoConnect is true, so the connection is made once the tag is available instead of
        // failing at once when it is out of range.
        gatt = adapter.getRemoteDevice(macAddress).connectGatt(this, true, callback);
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDestroy() {
        // Removing every posted runnable ends the read() loop, which would otherwise keep posting
        // reads after the connection is closed.
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.close();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Other states are ignored; service discovery, and so the read loop, starts only after
            // a connection.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(TEMPERATURE_SERVICE);
            // A tag without the temperature service never starts the read loop.
            if (service == null) {
                return;
            }
            BluetoothGattCharacteristic config = service.getCharacteristic(TEMPERATURE_CONFIG);
            if (config != null) {
                config.setValue(new byte[]{1});
                gatt.writeCharacteristic(config);
            }
            read(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && TEMPERATURE_DATA.equals(characteristic.getUuid())) {
                store(characteristic.getValue());
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void read(final BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(TEMPERATURE_SERVICE);
        // The reposting below runs even when the characteristic is missing, so polling keeps its
        // interval.
        if (service != null && service.getCharacteristic(TEMPERATURE_DATA) != null) {
            gatt.readCharacteristic(service.getCharacteristic(TEMPERATURE_DATA));
        }
        // The interval constant is taken as seconds and turned into milliseconds for postDelayed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                read(gatt);
            }
        }, Constant.SENSOR_DATA_UPDATE_INTERVAL_VAL * 1000L);
    }

    /** Two little-endian 16-bit raw values, object then ambient, each 1/128 degree Celsius. */
    private void store(byte[] value) {
        // Each value takes two bytes, at offsets 0-1 and 2-3, so missing or shorter data stores
        // nothing.
        if (value == null || value.length < 4) {
            return;
        }
        OPSensorInfo reading = new OPSensorInfo();
        reading.setShipmentId(shipmentId);
        reading.setTagAddress(macAddress);
        reading.setLatitude(OPSettingInfo.getLatitude(this));
        reading.setLongitude(OPSettingInfo.getLongitude(this));
        // The event time carries no zone in its text and is formatted in the device's default time
        // zone.
        reading.setEventDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        reading.getSensorData().put(Constant.SENSOR_DATA_TEMP_OBJ, celsius(value, 0));
        reading.getSensorData().put(Constant.SENSOR_DATA_TEMP_AMBIENT, celsius(value, 2));
        OPDatabaseHandler.getInstance(this).createSensorDataUploadQueue(reading);
    }

    private static String celsius(byte[] value, int offset) {
        // The low byte is masked so it adds in unsigned; the high byte keeps its sign, which makes
        // the short a two's complement value. Example: bytes 0x80, 0x0C give 0x0C80 = 3200, and
        // 3200 / 128 = 25.00; bytes 0x00, 0xFF give -256, and -256 / 128 = -2.00.
        short raw = (short) ((value[offset] & 0xff) | (value[offset + 1] << 8));
        return String.format(Locale.US, "%.2f", raw / 128.0);
    }
}
