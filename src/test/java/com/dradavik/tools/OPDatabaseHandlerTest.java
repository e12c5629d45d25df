/*
 * Exercises OPDatabaseHandler directly on the Robolectric app's storage, with singletons reset
 * before each test and no server. Shipments built by TestSupport.shipment are stored and read back
 * through getShipmentList, which takes page, page size, a search string, a day, a flag that
 * includes hidden rows and a last string. Sort field and direction come from OPSettingInfo. Other
 * tests cover the queue table, chat dialogs and messages, language labels, expenses, undo rows,
 * logs, sensor readings and unit-of-measure names.
 */
package com.dradavik.tools;

import android.content.Context;

import com.dradavik.TestSupport;
import com.dradavik.bean.OPExpenseInfo;
import com.dradavik.bean.OPLog;
import com.dradavik.bean.OPSensorInfo;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.bean.OPSkuProperties;
import com.dradavik.bean.PickupPicInfo;
import com.dradavik.bean.undo.OPUndoInfo;
import com.dradavik.chat.model.ChatDialog;
import com.dradavik.chat.model.ChatMessage;
import com.dradavik.chat.model.ChatUser;
import com.dradavik.lang.OPLanguageHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static com.dradavik.TestSupport.shipment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OPDatabaseHandlerTest {

    private Context context;
    private OPDatabaseHandler db;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        db = OPDatabaseHandler.getInstance(context);
    }

    /**
     * Reduces rows to their shipmentNumber values so that order can be compared. optString gives
     * an empty string for a missing field.
     */
    private List<String> numbers(JSONArray rows) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            numbers.add(rows.optJSONObject(i).optString("shipmentNumber"));
        }
        return numbers;
    }

    @Test
    public void storedShipmentsAreListedPagedSearchedFilteredAndSorted() throws Exception {
        // The shipments are stored out of id order so that the sort checks mean something. Only
        // shipment 1 gets an explicit updateDt.
        db.storeShipmentDataLocally(shipment("3", "SH-300", "ETD", "Charlie", "2026-12-03T08:00:00", "2026-12-04T08:00:00"));
        db.storeShipmentDataLocally(shipment("1", "SH-100", "ETA", "Alpha", "2026-12-01T08:00:00", "2026-12-02T08:00:00").put("updateDt", "2026-12-01T10:00:00"));
        db.storeShipmentDataLocally(shipment("2", "SH-200", "DELIVERED", "Bravo", "2026-12-02T08:00:00", "2026-12-03T08:00:00"));
        assertTrue(db.isShipmentStored("1"));
        // Outdated means the given time is later than the stored updateDt: the same time is not
        // outdated, and four days later is.
        assertFalse(db.isShipmentOutdated("1", "2026-12-01T10:00:00"));
        assertTrue(db.isShipmentOutdated("1", "2026-12-05T10:00:00"));

        // Sorted by customer ascending, Alpha, Bravo and Charlie give 100, 200 and 300. Page 2
        // with size 2 skips two rows and leaves only SH-300.
        OPSettingInfo.setSortBy(context, "Customer");
        assertEquals(List.of("SH-100", "SH-200", "SH-300"), numbers(db.getShipmentList(context, "1", "10", "", "", false, "")));
        assertEquals(List.of("SH-300"), numbers(db.getShipmentList(context, "2", "2", "", "", false, "")));
        // Switching to ETA with DESC reverses the order.
        OPSettingInfo.setSortBy(context, "ETA");
        OPSettingInfo.setAscDescOrder(context, "DESC");
        assertEquals(List.of("SH-300", "SH-200", "SH-100"), numbers(db.getShipmentList(context, "1", "10", "", "", false, "")));

        // search! matches the shipment number. The day argument keeps only the shipment dated on
        // that day.
        assertEquals(List.of("SH-200"), numbers(db.getShipmentList(context, "1", "10", "search!200", "", false, "")));
        assertEquals(List.of("SH-300"), numbers(db.getShipmentList(context, "1", "10", "", "2026-12-03", false, "")));

        // A hidden shipment drops out of the list unless the flag is true, which brings back all
        // three.
        db.hideShipment("2");
        assertEquals(List.of("SH-300", "SH-100"), numbers(db.getShipmentList(context, "1", "10", "", "", false, "")));
        assertEquals(3, db.getShipmentList(context, "1", "10", "", "", true, "").length());

        // List rows also carry a nested to.name built from the stored customer.
        JSONObject listed = db.getShipmentList(context, "1", "10", "search!100", "", false, "").getJSONObject(0);
        assertEquals("Alpha", listed.getJSONObject("to").getString("name"));
    }

    @Test
    public void queueRowsAreListedUntilProcessed() {
        // The queue starts empty.
        assertFalse(db.isQueueAvailable());
        db.createLoadUnloadEventQueue("event_loading", "1", "SH-100", "2026-12-01T08:00:00", "1.3", "103.8");
        db.createPingQueue("1.3", "103.8", "device", "2026-12-01T08:00:00", "gps");
        assertTrue(db.isQueueAvailable());

        // Rows come back in insertion order with their tag and shipment id. For wakeup, the ping
        // row is rendered as latitude, longitude and created_date joined by commas.
        List<HashMap<String, String>> rows = db.getQueueList("unprocessed");
        assertEquals(2, rows.size());
        assertEquals("event_loading", rows.get(0).get("tag"));
        assertEquals("1", rows.get(0).get("shipment_id"));
        assertEquals(List.of("1.3,103.8," + rows.get(1).get("created_date")), db.getQueueForWakeupResponse(true));

        // Once every row is marked processed, the availability check is false and the unprocessed
        // list is empty.
        for (HashMap<String, String> row : rows) {
            db.updateQueueStatus(row.get("queue_id"), "processed");
        }
        assertFalse(db.isQueueAvailable());
        assertEquals(0, db.getQueueList("unprocessed").size());
    }

    @Test
    public void chatMessagesPageAndDeletingTheLastRepairsTheDialog() throws Exception {
        // Twelve messages one minute apart are stored one by one, and each is first set as the
        // dialog's last message, so the dialog row ends on the twelfth.
        ChatUser driver = new ChatUser("7", "Driver", "", true);
        ArrayList<ChatUser> users = new ArrayList<>();
        users.add(driver);
        ChatDialog dialog = new ChatDialog("42", "SH-100", "", users, null, 2);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<ChatMessage> sent = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            ChatMessage message = new ChatMessage(String.valueOf(1700000000000L + i), driver, "hello " + i,
                    format.parse("2026-12-01 12:" + (10 + i) + ":00"));
            message.setStatus("Pending");
            dialog.setLastMessage(message);
            message.storeSelf(context, dialog);
            sent.add(message);
        }

        List<ChatDialog> dialogs = db.getChatDialogList(1);
        assertEquals(1, dialogs.size());
        assertEquals("hello 11", dialogs.get(0).getLastMessage().getText());
        // The unread count stays at the 2 given to the dialog constructor. The stored creation
        // time keeps its hour, 12.
        assertEquals(2, dialogs.get(0).getUnreadCount());
        Calendar noon = Calendar.getInstance();
        noon.setTime(dialogs.get(0).getLastMessage().getCreatedAt());
        assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));

        // Pages hold ten messages, newest first. Page 1 has ten, and page 2 holds the two oldest,
        // hello 1 before hello 0.
        assertEquals(10, db.getChatMessageListForChatDialog(dialog, 1).size());
        List<ChatMessage> second = db.getChatMessageListForChatDialog(dialog, 2);
        assertEquals(List.of("hello 1", "hello 0"), List.of(second.get(0).getText(), second.get(1).getText()));

        // A status change is written back by message and shows on the newest entry.
        ChatMessage last = sent.get(11);
        last.setStatus("Sent");
        db.updateChatMessageStatus(last);
        assertEquals("Sent", db.getChatMessageListForChatDialog(dialog, 1).get(0).getStatus());

        // Removing the newest message makes the dialog's last message fall back to the one before
        // it.
        last.removeSelf(context, dialog);
        assertEquals("hello 10", db.getChatDialogList(1).get(0).getLastMessage().getText());
    }

    @Test
    public void languagesComeFromThePackThenTheServer() throws Exception {
        // Before any update, a known id gives its English text and an unknown id gives an empty
        // string. Four language codes are present.
        OPLanguageHandler labels = OPLanguageHandler.getInstance(context);
        assertEquals("Chat", labels.getStringValue("chat_title_label"));
        assertEquals("", labels.getStringValue("no_such_label"));
        assertEquals(4, db.getLangCodes().size());

        JSONObject update = new JSONObject().put("langVer", "600").put("languagePack", new JSONArray()
                .put(new JSONObject().put("lang", "ms").put("name", "Bahasa Melayu").put("data", new JSONArray()
                        .put(new JSONObject().put("id", "chat_title_label").put("txt", "Sembang")))));
        // updateLanguage stores the pack version in settings along with the language name and its
        // labels. resetHandler is needed so the label handler reloads for the new language.
        db.updateLanguage(update, context);
        assertEquals("600", OPSettingInfo.getCurrentLangVersion(context));
        assertEquals("Bahasa Melayu", db.getLangName("ms"));
        OPSettingInfo.setLanguage(context, "ms");
        labels.resetHandler();
        assertEquals("Sembang", labels.getStringValue("chat_title_label"));

        // storeLabels replaces the label and marks languages as stored, and the handler sees the
        // new text without another reset. English labels are still not marked as stored.
        db.storeLabels(context, "ms", new JSONArray().put(new JSONObject().put("id", "chat_title_label").put("txt", "Mesej")));
        assertTrue(OPSettingInfo.isLanguageStored(context));
        assertEquals("Mesej", labels.getStringValue("chat_title_label"));
        assertFalse(db.isLabelsForLangStored("en"));
    }

    @Test
    public void expensesAreStoredReplacedAndListedByDate() {
        // Storing the same id twice replaces the row, so one expense remains with the second
        // amount, both shipment ids and the photo.
        OPExpenseInfo expense = new OPExpenseInfo();
        expense.setId(5);
        expense.setType("Fuel");
        expense.setAmount(12.5);
        expense.setDate("2026-12-01T08:00:00");
        PickupPicInfo photo = new PickupPicInfo();
        photo.setFileName("receipt.jpg");
        expense.getPhotos().add(photo);
        expense.getShipmentIdList().add("1");
        expense.getShipmentIdList().add("2");
        db.storeExpense(expense);
        expense.setAmount(20);
        db.storeExpense(expense);

        List<OPExpenseInfo> stored = db.getExpenseList(null);
        assertEquals(1, stored.size());
        assertEquals(20, stored.get(0).getAmount(), 0);
        assertEquals(List.of("1", "2"), stored.get(0).getShipmentIdList());
        assertEquals("receipt.jpg", stored.get(0).getPhotos().get(0).getFileName());
        // Unique expense dates are cut down to the day.
        assertEquals(List.of("2026-12-01"), db.getUniqueExpenseDateList(null));
    }

    @Test
    public void undoRowsLogsAndSensorReadingsAreKept() {
        // Undo rows are found by shipment id, and the lookup returns null once the row is removed.
        OPUndoInfo undo = new OPUndoInfo();
        undo.setShipmentId("1");
        undo.setEventType("pickup");
        undo.setMethod("PUT");
        db.storeUndo(undo);
        assertEquals("PUT", db.getUndoInfoByShipmentId("1").getMethod());
        db.removeUndo(undo);
        assertNull(db.getUndoInfoByShipmentId("1"));

        // Stored logs keep their tag and response text.
        OPLog log = new OPLog();
        log.setTag("getShipmentsList");
        log.setResponse("[]");
        db.storeLog(log);
        assertTrue(db.isLogAvailable());
        assertEquals("[]", db.getLogList().get(0).getResponse());

        // A sensor reading becomes one queue row tagged shipment_sensor_update. It holds key:value
        // pairs joined by | in general_2, in map order, which is why both orders are accepted, and
        // the tag address in general_3.
        OPSensorInfo reading = new OPSensorInfo();
        reading.setShipmentId("1");
        reading.setTagAddress("AA:BB");
        reading.getSensorData().put("temp", "4.5");
        reading.getSensorData().put("humidity", "60");
        db.createSensorDataUploadQueue(reading);
        HashMap<String, String> row = db.getQueueList("unprocessed").get(0);
        assertEquals("shipment_sensor_update", row.get("tag"));
        assertTrue(row.get("general_2").equals("temp:4.5|humidity:60") || row.get("general_2").equals("humidity:60|temp:4.5"));
        assertEquals("AA:BB", row.get("general_3"));
    }

    @Test
    public void unitsOfMeasureAreTranslatedOrKept() {
        // Known codes become names, and any text after a known prefix is kept. An unknown code
        // comes back unchanged.
        assertEquals("Pallet 40x48", OPSkuProperties.getUomTranslated(context, "PLT 40x48"));
        assertEquals("Carton", OPSkuProperties.getUomTranslated(context, "CTN"));
        assertEquals("DRUM", OPSkuProperties.getUomTranslated(context, "DRUM"));
    }
}
