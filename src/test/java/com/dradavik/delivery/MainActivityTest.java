package com.dradavik.delivery;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavik.TestSupport;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.bean.ShipmentInfoMilkRun;
import com.dradavik.httprequest.Constant;
import com.dradavik.httprequest.MainTask;
import com.dradavik.setup.OPAccountSetupActivity;
import com.dradavik.tag.OPTagAssignmentActivity;
import com.dradavik.tools.OPDatabaseHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application context;
    private StandInServer server;
    /**
     * Null until a test builds the activity; start() replaces it on each call, so a test that
     * starts the screen several times leaves only the last one for tearDown to close.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(context);
        TestSupport.register(context, "6591110001", "1234");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the activity's lifecycle before the server stops; tests that never build it
            // skip this.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The header and footer count as adapter entries too, so more than two means at least one
        // row has arrived.
        TestSupport.idleUntil(() -> rows().size() > 2);
        return controller.get();
    }

    private ListView list() {
        return (ListView) controller.get().findViewById(R.id.datalist);
    }

    /** The refresh list's rows, without its header and footer rows. */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        // Skips position 0, the header, and the last position, the footer; an adapter of 7 entries
        // yields positions 1 to 5, five rows.
        for (int i = 1; i < list().getAdapter().getCount() - 1; i++) {
            rows.add(list().getAdapter().getItem(i));
        }
        return rows;
    }

    private int rowOf(String shipmentNumber) {
        List<Object> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof ShipmentInfo && shipmentNumber.equals(((ShipmentInfo) rows.get(i)).getShipmentNumber())) {
                // Returns the adapter position, one past the index in rows(), as performItemClick
                // takes it; callers subtract 1 to read rows(). getChildAt with this value finds
                // the row only while the list sits at its top.
                return i + 1;
            }
        }
        // Milk-run rows are not ShipmentInfo, so a shipment grouped inside a milk run is never
        // found here.
        throw new AssertionError("no row " + shipmentNumber);
    }

    /** Drags the list down 300 pixels from y, in two moves as a finger does. */
    private void pull(int y) {
        // All four events share one down time and differ in event time, so the list sees one
        // gesture lasting 100 ms.
        long now = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, y + 150, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_MOVE, 100, y + 300, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y + 300, 0));
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /** Opens a filter tab and picks a choice by its label. */
    private void choose(int tab, String label) throws Exception {
        // Clicking the tab shows its choices; filter_flipper's child 0 holds toggleButton1's
        // choices, and child 1 the other tab's.
        controller.get().findViewById(tab).performClick();
        ViewGroup choices = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.filter_flipper))
                .getChildAt(tab == R.id.toggleButton1 ? 0 : 1);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (label.equals(((TextView) choices.getChildAt(i)).getText().toString())) {
                choices.getChildAt(i).performClick();
                TestSupport.idleUntil(() -> true);
                return;
            }
        }
        // Fails naming the missing label rather than silently picking nothing.
        throw new AssertionError("no choice " + label);
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the device locale, as the etdDate value built
        // from this needs.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    @Test
    public void firstStartSyncsAndShowsTheShipmentsWithMilkRunsGrouped() throws Exception {
        start();
        // Five rows in all, exactly one of them a milk run grouping two shipments.
        assertEquals(5, rows().size());
        int milkRuns = 0;
        for (Object row : rows()) {
            if (row instanceof ShipmentInfoMilkRun) {
                milkRuns++;
                assertEquals(2, ((ShipmentInfoMilkRun) row).getMilkRunShipmentList().size());
            }
        }
        assertEquals(1, milkRuns);
        // Synced shipments are also written to the device; 1006 is checked as one of them.
        assertTrue(OPDatabaseHandler.getInstance(context).isShipmentStored("1006"));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndPullToRefreshStartsOver() throws Exception {
        // Offline before start, so the list comes from the shipments stored below rather than from
        // a sync.
        TestSupport.setOnline(context, false);
        // The first two are a milk run, so the first page of 50 shipments shows 49 rows.
        JSONObject milkRunStop = new JSONObject().put("name", "Harbour Mart").put("line1", "9 Harbour Road").put("lat", "1.35").put("lon", "103.90");
        for (int i = 0; i < 66; i++) {
            JSONObject shipment = TestSupport.shipment(String.valueOf(3000 + i), "L" + (3000 + i), "ETA", "Customer " + i,
                    "2026-12-16T08:00:00", i < 2 ? "2026-12-17T08:00:00" : "2026-12-18T08:00:00");
            // The first two, besides the earlier date, get a milk-run flag and one shared stop,
            // which merges them into a single row.
            if (i < 2) {
                shipment.put("hasMilkrun", true).put("to", milkRunStop);
            }
            OPDatabaseHandler.getInstance(context).storeShipmentDataLocally(shipment);
        }
        start();
        TestSupport.idleUntil(() -> rows().size() == 49);
        assertEquals(49, rows().size());

        // Scrolls one screen at a time, at most 60 times, until reaching the end loads page 2: 66
        // shipments, with two merged, give 65 rows.
        for (int i = 0; i < 60 && rows().size() == 49; i++) {
            list().scrollListBy(list().getHeight());
        }
        TestSupport.idleUntil(() -> rows().size() == 65);
        assertEquals(65, rows().size());

        // Back to the top, so the pull below starts from the top of the list.
        for (int i = 0; i < 60 && list().getFirstVisiblePosition() > 0; i++) {
            list().scrollListBy(-list().getHeight());
        }
        // A pull from y 10 reloads from page 1, back to 49 rows.
        pull(10);
        TestSupport.idleUntil(() -> rows().size() == 49);
        assertEquals(49, rows().size());

        // A search after loading page 2 starts again at page 1.
        for (int i = 0; i < 60 && rows().size() == 49; i++) {
            list().scrollListBy(list().getHeight());
        }
        TestSupport.idleUntil(() -> rows().size() == 65);
        choose(R.id.toggleButton1, "Search");
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("L3003");
        // The search dialog's view is the EditText; confirming leaves only the matching shipment.
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> rows().size() == 1);
        assertEquals("L3003", ((ShipmentInfo) rows().get(0)).getShipmentNumber());
    }

    @Test
    public void aPullStartedOnAShipmentRowSyncs() throws Exception {
        start();
        // Changes shipment 1006 on the server only, so the row's status can change only through a
        // sync.
        server.shipment("1006").put("shipmentStatus", "ETA").put("updateDt", "2026-12-17T12:00:00.000");
        // The row's swipe listener takes the touch; the list still sees the pull start.
        pull(list().getChildAt(rowOf("SH1006")).getTop() + 10);
        TestSupport.idleUntil(() -> "ETA".equals(((ShipmentInfo) rows().get(rowOf("SH1006") - 1)).getShipmentStatus()));
        assertEquals("ETA", ((ShipmentInfo) rows().get(rowOf("SH1006") - 1)).getShipmentStatus());
    }

    @Test
    public void viewByCustomerStatusDateAndSearch() throws Exception {
        MainActivity activity = start();
        // The Customer view shows a separate StickyListHeadersListView instead of the plain list.
        StickyListHeadersListView sticky = (StickyListHeadersListView) activity.findViewById(R.id.list);
        choose(R.id.toggleButton1, "Customer");
        TestSupport.idleUntil(() -> sticky.getVisibility() == View.VISIBLE && sticky.getAdapter() != null);
        assertEquals("Customer", ((TextView) activity.findViewById(R.id.toggleButton1)).getText().toString());
        // Six entries here against the plain list's five rows, the first belonging to Bukit
        // Grocer.
        assertEquals(6, sticky.getAdapter().getCount());
        assertEquals("Bukit Grocer", ((ShipmentInfo) sticky.getAdapter().getItem(0)).getCustomerId());

        // The next views are chosen with the network down and the screen told so by the broadcast.
        TestSupport.setOnline(context, false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> true);
        choose(R.id.toggleButton1, "Status");
        TestSupport.idleUntil(() -> sticky.getAdapter() != null && "DELIVERED".equals(((ShipmentInfo) sticky.getAdapter().getItem(0)).getShipmentStatus()));
        assertEquals("DELIVERED", ((ShipmentInfo) sticky.getAdapter().getItem(0)).getShipmentStatus());

        choose(R.id.toggleButton1, "Date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 is the twelfth month, as the label asserted
        // below reads.
        picker.updateDate(2026, 11, 19);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> rows().size() == 1);
        // Only the milk run falls on that day.
        assertTrue(rows().get(0) instanceof ShipmentInfoMilkRun);
        assertEquals("Shipments on 19/12/2026", text(R.id.pickup_date_label));

        choose(R.id.toggleButton1, "Search");
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("1004");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The search for 1004 matches SH1004, and the label quotes the query.
        TestSupport.idleUntil(() -> rows().size() == 1 && rows().get(0) instanceof ShipmentInfo);
        assertEquals("SH1004", ((ShipmentInfo) rows().get(0)).getShipmentNumber());
        assertEquals("Search result for \"1004\"", text(R.id.pickup_date_label));
    }

    @Test
    public void sortByCustomerReordersTheList() throws Exception {
        start();
        choose(R.id.toggleButton2, "Customer");
        // Waits for the new order itself, not just the count, since the list has 5 rows before
        // sorting too.
        TestSupport.idleUntil(() -> rows().size() == 5 && rows().get(1) instanceof ShipmentInfo
                && "Jurong Pharmacy".equals(((ShipmentInfo) rows().get(1)).getCustomerId()));
        List<String> customers = new ArrayList<>();
        for (Object row : rows()) {
            customers.add(row instanceof ShipmentInfo ? ((ShipmentInfo) row).getCustomerId() : "milk run");
        }
        // The milk run comes first, then the shipments alphabetically by customer.
        assertEquals(List.of("milk run", "Jurong Pharmacy", "Marina Cafe", "Orchard Mart", "Tampines Store"), customers);
        assertEquals("Customer", ((TextView) controller.get().findViewById(R.id.toggleButton2)).getText().toString());
    }

    @Test
    public void openingAShipmentRoutesToItsScreenWithItsExtras() throws Exception {
        MainActivity activity = start();
        ListView list = list();
        int row = rowOf("SH1004");
        list.performItemClick(list.getChildAt(row), row, 0);
        Intent opened = TestSupport.started(activity);
        assertEquals(ReviewPodActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1004", opened.getStringExtra("shipmentId"));
        assertEquals("ETA", opened.getStringExtra("orderStatus"));
        assertEquals("Marina Cafe", opened.getStringExtra("name"));
        assertEquals("Fragile", opened.getStringExtra("tag"));
        // Opening a shipment finishes the list, so each case below builds a new one with start().
        assertTrue(activity.isFinishing());

        MainActivity again = start();
        list = list();
        row = rowOf("SH1005");
        list.performItemClick(list.getChildAt(row), row, 0);
        // SH1005 leads to UpdatePodSlimActivity instead, so the target screen depends on the
        // shipment tapped.
        assertEquals(UpdatePodSlimActivity.class.getName(), TestSupport.started(again).getComponent().getClassName());

        // With the country stored as China, a milk run opens ReviewPodMilkrunZhActivity with the
        // whole group as one parcelable.
        OPSettingInfo.setCountry(context, "China");
        OPSettingInfo.setCountryStored(context, true);
        MainActivity china = start();
        for (int i = 0; i < rows().size(); i++) {
            if (rows().get(i) instanceof ShipmentInfoMilkRun) {
                // i + 1 turns the rows() index into the adapter position that getChildAt and
                // performItemClick take here.
                list().performItemClick(list().getChildAt(i + 1), i + 1, 0);
            }
        }
        Intent milkRun = TestSupport.started(china);
        assertEquals(ReviewPodMilkrunZhActivity.class.getName(), milkRun.getComponent().getClassName());
        assertEquals(2, ((ShipmentInfoMilkRun) milkRun.getParcelableExtra("shipment_milk_run")).getMilkRunShipmentList().size());

        // With isDcUser set in the OpenPortSP preferences, a tapped shipment opens
        // OPTagAssignmentActivity.
        ShareDataUtils.setSharedBooleanData(context, "OpenPortSP", "isDcUser", true);
        MainActivity dc = start();
        row = rowOf("SH1001");
        list().performItemClick(list().getChildAt(row), row, 0);
        assertEquals(OPTagAssignmentActivity.class.getName(), TestSupport.started(dc).getComponent().getClassName());
    }

    @Test
    public void aDeliveredShipmentIsHiddenBySwipeOrLongPress() throws Exception {
        start();
        int row = rowOf("SH1006");
        View view = list().getChildAt(row);
        long now = SystemClock.uptimeMillis();
        // Swipes the SH1006 row from x 10 almost to its right edge, with the events sent to the
        // row itself.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, view.getWidth() - 5, 10, 0));
        // The row has moved with the finger, so the finger is back at x 10 in the row's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The swiped row is replaced in the adapter by a HideAndCancelItem, whose hide button is
        // clicked next.
        TestSupport.idleUntil(() -> rows().get(row - 1) instanceof com.dradavik.bean.HideAndCancelItem);
        list().getChildAt(row).findViewById(R.id.hide_button).performClick();
        TestSupport.idleUntil(() -> rows().size() == 4);
        assertEquals(4, rows().size());
        // Hiding removes the row from the screen, while the database query still returns five
        // entries.
        assertEquals(5, OPDatabaseHandler.getInstance(context).getShipmentList(context, "1", "10", "", "", false, "").length());

        choose(R.id.toggleButton2, "Status");
        TestSupport.idleUntil(() -> rows().size() == 5);
        int delivered = rowOf("SH1006");
        // Calls the long-click listener directly on the delivered row, found again with rowOf
        // after the sort by status.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(delivered), delivered, 0);
        AlertDialog hide = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog hides the row just as the swipe did.
        hide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> rows().size() == 4);
        assertEquals(4, rows().size());
    }

    @Test
    public void queuedActionsShowTheQueueButtonAndReplayOnResume() throws Exception {
        // A stored pickup action for shipment 1001, present before the screen opens offline.
        OPDatabaseHandler.getInstance(context).createPickupQueue("1001", "SH1001", "2026-12-17T08:00:00", "1", "", "", "1.3", "103.8");
        TestSupport.setOnline(context, false);
        start();
        Button queueButton = (Button) controller.get().findViewById(R.id.queue_button);
        assertEquals(View.VISIBLE, queueButton.getVisibility());

        TestSupport.setOnline(context, true);
        // Pausing and resuming while online replays the queue: the button hides once the queue is
        // empty, and the server holds 1001 at ETA.
        controller.pause().resume();
        TestSupport.idleUntil(() -> queueButton.getVisibility() == View.GONE);
        assertEquals(View.GONE, queueButton.getVisibility());
        assertEquals("ETA", server.shipment("1001").getString("shipmentStatus"));
    }

    @Test
    public void losingTheNetworkStopsRefreshingAndItsReturnRefreshesAgain() throws Exception {
        start();
        TestSupport.setOnline(context, false);
        // The broadcast is what the screen reacts to; both the toast and the time label report the
        // loss.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> true);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals("No network connection", text(R.id.time));

        // A server-side change that only a sync after the network returns can bring to the list.
        server.shipment("1006").put("shipmentStatus", "ETA").put("updateDt", "2026-12-17T12:00:00.000");
        TestSupport.setOnline(context, true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> true);
        assertEquals("You are online again", ShadowToast.getTextOfLatestToast());
        // 301 seconds of fake main-looper time lets any refresh the screen scheduled on the
        // network's return come due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(301));
        TestSupport.idleUntil(() -> "ETA".equals(((ShipmentInfo) rows().get(rowOf("SH1006") - 1)).getShipmentStatus()));
        assertEquals("ETA", ((ShipmentInfo) rows().get(rowOf("SH1006") - 1)).getShipmentStatus());
        // The cycle the screen started with, a sync, is the one that came back.
        TestSupport.idleUntil(() -> text(R.id.time).startsWith("Last"));
        assertTrue(text(R.id.time), text(R.id.time).startsWith("Last sync"));
        assertTrue(rows().stream().anyMatch(row -> row instanceof ShipmentInfoMilkRun));
    }

    @Test
    public void aReplyClearsTheTimeoutsCountedBeforeIt() throws Exception {
        // In the US a reply is awaited 5 s.
        OPSettingInfo.setCountry(context, "US");
        OPSettingInfo.setCountryStored(context, true);
        MainActivity activity = start();
        // Five timeouts earlier, then a reply: the next timeout is retried again.
        Field retries = MainActivity.class.getDeclaredField("retryCount");
        // Writes the private retryCount field by reflection, so renaming it breaks this test at
        // run time.
        retries.setAccessible(true);
        retries.setInt(activity, 5);
        activity.onRefresh();
        TestSupport.idleUntil(() -> text(R.id.time).startsWith("Last"));
        // Port 0 takes a free port; the socket is bound with a backlog of one and never accepts,
        // so the refresh gets no reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Only the second refresh goes to the silent socket, which closes when the try block
            // ends.
            OPSettingInfo.setCustomEndPoint(context, "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort());
            activity.onRefresh();
            TestSupport.idleUntil(() -> "Connection problem, trying again".equals(ShadowToast.getTextOfLatestToast()));
            // The retry toast shows that the earlier count of five was cleared by the successful
            // refresh.
            assertEquals("Connection problem, trying again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void turningAutoRefreshOffIsShown() throws Exception {
        start();
        OPSettingInfo.setAutoRefresh(context, "Off");
        OPSettingInfo.setAutoRefreshStored(context, true);
        // The setting is stored first; the broadcast makes the screen apply it.
        context.sendBroadcast(new Intent(Constant.AUTO_REFRESH_INTENT_FILTER));
        TestSupport.idleUntil(() -> true);
        assertEquals("Auto refresh is off", text(R.id.time));

        // The network's return leaves it off.
        server.shipment("1006").put("shipmentStatus", "ETA").put("updateDt", "2026-12-17T12:00:00.000");
        TestSupport.setOnline(context, false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.setOnline(context, true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The same 301 seconds as in the network test, yet with auto refresh off nothing picks up
        // the server's change, so 1006 stays DELIVERED.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(301));
        TestSupport.idleUntil(() -> true);
        assertEquals("Auto refresh is off", text(R.id.time));
        assertEquals("DELIVERED", ((ShipmentInfo) rows().get(rowOf("SH1006") - 1)).getShipmentStatus());
    }

    @Test
    public void aLanguageChangeRelabelsTheTabs() throws Exception {
        // As setup leaves it: the English labels alone, at the server's version.
        OPSettingInfo.setCurrentLangVersion(context, "600");
        // Fetches the English labels with a req_label_list request through MainTask and stores
        // them as the device's labels.
        OPDatabaseHandler.getInstance(context).storeLabels(context, "en", new JSONObject(TestSupport.run(new MainTask(context),
                "req_label_list", "600", "en", "1", context.getPackageName())).getJSONArray("labels"));
        start();
        // The language step over the list, as a refused token opens it; the codes sort en, id, ur, zh.
        OPAccountSetupActivity setup = Robolectric.buildActivity(OPAccountSetupActivity.class,
                new Intent(context, OPAccountSetupActivity.class).putExtra("status_403", true)).setup().get();
        ListView languages = (ListView) setup.findViewById(R.id.language_list);
        // Position 1 in that order is the Indonesian entry.
        assertEquals("Bahasa Indonesia", languages.getItemAtPosition(1));
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        // Picking it relabels MainActivity's two tabs in Bahasa Indonesia.
        TestSupport.idleUntil(() -> "Tampilkan".equals(text(R.id.toggleButton1)));
        assertEquals("Tampilkan", text(R.id.toggleButton1));
        assertEquals("Urutkan", text(R.id.toggleButton2));
    }

    /** Robolectric's geocoder answers per instance; the screen makes a new one for each fix. */
    @Implements(Geocoder.class)
    public static class IndonesiaGeocoder {
        /**
         * Answers every lookup with one address in Indonesia, whatever the coordinates or
         * maxResults.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryName("Indonesia");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = IndonesiaGeocoder.class)
    public void theFirstFixSetsTheCountryAndSendsTheOnEvent() throws Exception {
        // Unlike setUp, this test grants location access and enables GPS itself.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = context.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Gives shipment 1001 an ETD on today's date before the sync, in the format today()
        // writes.
        server.shipment("1001").put("etdDate", today() + "T08:00:00");
        start();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        // The coordinates matter only as a fix; the geocoder shadow answers Indonesia for any.
        shadowOf(manager).simulateLocation(fix);
        TestSupport.idleUntil(() -> !server.received("/delivery/events").isEmpty());
        assertEquals("Indonesia", OPSettingInfo.getCountry(context));
        assertTrue(OPSettingInfo.isCountryStored(context));
        assertEquals("Country set to Indonesia", ShadowToast.getTextOfLatestToast());
        // The first event posted after the fix carries operation ON.
        assertEquals("ON", server.received("/delivery/events").get(0).getString("operation"));
    }

    @Test
    public void aRefusedTokenSignsTheDriverOutToSetup() throws Exception {
        // Signs in with a token the server refuses, so the sync ends in the signed-out dialog.
        TestSupport.signIn(context, "expired");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog signedOut = ShadowAlertDialog.getLatestAlertDialog();
        signedOut.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> true);
        // Confirming starts setup with status_403 set to the string 403 and finishes the list.
        Intent setup = TestSupport.started(controller.get());
        assertEquals(OPAccountSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("403", setup.getStringExtra("status_403"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutAFinishedSetupTheListSendsTheDriverToSetup() throws Exception {
        // Marks setup as not done in the OpenPortSP preferences before the screen is built.
        ShareDataUtils.setSharedBooleanData(context, "OpenPortSP", "account_setup_done", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The gate dialog is already showing right after setup(), with no idling, and the adapter
        // holds only its header and footer.
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, list().getAdapter().getCount() - 2);
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals(OPAccountSetupActivity.class.getName(), TestSupport.started(controller.get()).getComponent().getClassName());
        // Going to setup leaves isLogin stored as the string true and no shipments on the device.
        assertEquals("true", ShareDataUtils.getSharedStringData(context, "OpenPortSP", "isLogin"));
        assertFalse(OPDatabaseHandler.getInstance(context).isLocalShipmentAvailable());
    }
}
