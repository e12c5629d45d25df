/*
 * Opens several display screens under Robolectric and checks the text they render into the shared
 * title_label and info_label views, plus a settings screen whose spinner stores a choice and
 * broadcasts it. Each test first seeds state, such as intent extras, stored profile values, a
 * granted location permission or a database row. It then builds the activity with setup(), so the
 * screen reads that state while it is being created. setUp resets singletons so that stored values
 * and database handlers do not carry across tests. tearDown clears the spinner-selection system
 * property that one test sets, so later tests run with the default behaviour.
 */
package com.dradavik.delivery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradavik.TestSupport;
import com.dradavik.bean.OPUserInfo;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.bean.ShipmentInfoMilkRun;
import com.dradavik.blue.OPSensorActivity;
import com.dradavik.bean.OPSensorInfo;
import com.dradavik.gps.OPGpsActivity;
import com.dradavik.httprequest.Constant;
import com.dradavik.tools.OPDatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application context;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static String text(Activity activity, int id) {
        // Reads the current text of the view as a String; the cast throws ClassCastException if
        // the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a minimal ShipmentInfo with a fixed customer, so the screen's Name line has something
     * to show.
     */
    private static ShipmentInfo shipment(String number, String status) {
        ShipmentInfo shipment = new ShipmentInfo();
        shipment.setShipmentNumber(number);
        shipment.setShipmentStatus(status);
        shipment.setCustomerId("Marina Cafe");
        return shipment;
    }

    @Test
    public void theShipmentScreenShowsEachFormItIsHanded() {
        // On the list path the shipment number, status, name and tag are passed as separate extras
        // rather than as a ShipmentInfo.
        Intent scalars = new Intent(context, ReviewPodActivity.class).putExtra("shipNumber", "SH1004")
                .putExtra("orderStatus", "ETA").putExtra("name", "Marina Cafe").putExtra("tag", "Fragile");
        Activity fromList = Robolectric.buildActivity(ReviewPodActivity.class, scalars).setup().get();
        assertEquals("SH1004", text(fromList, R.id.title_label));
        assertTrue(text(fromList, R.id.info_label).contains("Status: ETA"));
        assertTrue(text(fromList, R.id.info_label).contains("Tag: Fragile"));

        // On the dialog path a whole ShipmentInfo is passed under shipment_info together with
        // dialog=yes, and the back button then finishes the screen.
        Intent info = new Intent(context, ReviewPodActivity.class).putExtra("shipment_info", shipment("SH2002", "ETA")).putExtra("dialog", "yes");
        Activity fromDialog = Robolectric.buildActivity(ReviewPodActivity.class, info).setup().get();
        assertEquals("SH2002", text(fromDialog, R.id.title_label));
        assertTrue(text(fromDialog, R.id.info_label).contains("Name: Marina Cafe"));
        fromDialog.findViewById(R.id.back_btn).performClick();
        assertTrue(fromDialog.isFinishing());

        List<ShipmentInfo> members = new ArrayList<>();
        members.add(shipment("SH1002", "ETD"));
        members.add(shipment("SH1003", "ETD"));
        // For a milk run the screen shows a fixed title, and info lists each member shipment as
        // number: status, one per line, in list order.
        Intent milkRun = new Intent(context, ReviewPodMilkrunActivity.class).putExtra("shipment_milk_run",
                new ShipmentInfoMilkRun("Bukit Grocer", "North Depot", "", "", "", "", "{}", "{}", "1", members));
        Activity group = Robolectric.buildActivity(ReviewPodMilkrunActivity.class, milkRun).setup().get();
        assertEquals("Milk run", text(group, R.id.title_label));
        // Two members, SH1002 and SH1003, both ETD, give two lines joined by a single newline with
        // no trailing newline.
        assertEquals("SH1002: ETD\nSH1003: ETD", text(group, R.id.info_label));
    }

    @Test
    public void thePersonalPageShowsTheStoredProfile() {
        OPUserInfo.setUserName(context, "Amir Rahman");
        OPUserInfo.setPhoneNumber(context, "6591110001");
        OPUserInfo.setEmailAddress(context, "amir@fleet.test");
        OPUserInfo.setRole(context, "driver");
        // Opened with fromMain set to 1, the page lists name, phone, email and role from the
        // stored profile, in that order and one per line.
        Activity page = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(context, PersonalCenterActivity.class).putExtra("fromMain", "1")).setup().get();
        assertEquals("Name: Amir Rahman\nPhone number: 6591110001\nEmail: amir@fleet.test\nRole: driver",
                text(page, R.id.info_label));
    }

    @Test
    public void theGpsScreenShowsTheLatestFixAndThePingService() throws Exception {
        // The permission and the enabled GPS provider are set before the activity starts, so both
        // are in place while it is created.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = context.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity gps = Robolectric.buildActivity(OPGpsActivity.class).setup().get();
        // Before any fix and before TimerService exists, the label shows the waiting text and
        // reports the ping service as stopped.
        assertEquals("Waiting for a location fix\nPing service: stopped", text(gps, R.id.info_label));

        // Creating TimerService here is what the label later reports as running.
        Robolectric.buildService(TimerService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.3);
        fix.setLongitude(103.8);
        // A simulated fix at 1.3, 103.8 is delivered to the location manager, and idleUntil runs
        // the looper until the label shows coordinates.
        shadowOf(manager).simulateLocation(fix);
        TestSupport.idleUntil(() -> text(gps, R.id.info_label).contains("Latitude"));
        // The label starts with latitude and longitude and ends with the service state, so a
        // single fix refreshes both parts.
        assertTrue(text(gps, R.id.info_label).startsWith("Latitude: 1.3\nLongitude: 103.8"));
        assertTrue(text(gps, R.id.info_label).endsWith("Ping service: running"));
    }

    @Test
    public void theSensorScreenShowsTheTagAndItsReadings() {
        // The tag address is read from shared preferences and the readings from the upload queue
        // in the database, so both must be written before setup().
        ShareDataUtils.setSharedStringData(context, "OpenPortSP", "ble_mac_address", "00:11:22:AA:BB:CC");
        OPSensorInfo reading = new OPSensorInfo();
        reading.setShipmentId("1004");
        reading.setEventDate("2026-12-17T08:00:00");
        reading.getSensorData().put("tempObj", "25.00");
        OPDatabaseHandler.getInstance(context).createSensorDataUploadQueue(reading);
        Activity sensor = Robolectric.buildActivity(OPSensorActivity.class).setup().get();
        // Each reading line shows its event date followed by key:value pairs taken from the sensor
        // data.
        assertEquals("Sensor tag: 00:11:22:AA:BB:CC\n2026-12-17T08:00:00: tempObj:25.00", text(sensor, R.id.info_label));
    }

    @Test
    public void aRefreshChoiceIsStoredAndBroadcast() throws Exception {
        List<String> broadcasts = new ArrayList<>();
        // The receiver records the action of every auto-refresh broadcast, so the test can wait on
        // them and count them.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(Constant.AUTO_REFRESH_INTENT_FILTER));
        // One selection event a choice, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        Spinner spinner = (Spinner) settings.findViewById(R.id.auto_refresh_spinner);
        // Idling once flushes the initial selection event. The empty list shows that showing the
        // current choice does not broadcast it.
        TestSupport.idleUntil(() -> true);
        assertTrue(broadcasts.isEmpty());
        // With no auto_refresh value written by this test, the label shows 5 minutes.
        assertEquals("5 minutes", text(settings, R.id.auto_refresh_label));

        // Position 2 is Off. It is written to preferences, broadcast, and hides the minutes label.
        spinner.setSelection(2);
        TestSupport.idleUntil(() -> !broadcasts.isEmpty());
        assertEquals("Off", ShareDataUtils.getSharedStringData(context, "OpenPortSP", "auto_refresh"));
        assertEquals(View.GONE, settings.findViewById(R.id.auto_refresh_label).getVisibility());

        // Too many digits for a number, or the dialog dismissed: the spinner goes back to Off.
        spinner.setSelection(1);
        TestSupport.idleUntil(() -> true);
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Eleven digits are more than an int can hold, so the input is rejected with the 1-to-60
        // toast instead of being used.
        findEditText(dialog).setText("99999999999");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals("Please enter a number from 1 to 60", ShadowToast.getTextOfLatestToast());
        // After the rejection the spinner is moved back to position 2, Off.
        assertEquals(2, spinner.getSelectedItemPosition());
        spinner.setSelection(1);
        TestSupport.idleUntil(() -> true);
        // Cancelling the dialog leaves the spinner on Off, the same result as a rejected number.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        TestSupport.idleUntil(() -> true);
        assertEquals(2, spinner.getSelectedItemPosition());

        spinner.setSelection(1);
        TestSupport.idleUntil(() -> true);
        dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText minutes = findEditText(dialog);
        minutes.setText("10");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until four auto-refresh broadcasts have been received in all since the receiver
        // was registered, counting the earlier Off one.
        TestSupport.idleUntil(() -> broadcasts.size() == 4);
        assertEquals("On", ShareDataUtils.getSharedStringData(context, "OpenPortSP", "auto_refresh"));
        // Accepting 10 stores On, writes the minutes into the label and makes the label visible
        // again.
        assertEquals("10 minutes", text(settings, R.id.auto_refresh_label));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.auto_refresh_label).getVisibility());
    }

    private static EditText findEditText(AlertDialog dialog) {
        // The dialog's decor view is the root of its whole view tree, so searching from it finds
        // the input field wherever the layout places it.
        return findEditText(dialog.getWindow().getDecorView());
    }

    /**
     * A depth-first search that returns the first EditText in child order, or null if the tree has
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
