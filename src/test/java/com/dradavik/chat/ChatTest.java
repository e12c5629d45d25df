package com.dradavik.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dradavik.TestSupport;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.chat.fixtures.MessagesFixtures;
import com.dradavik.chat.model.ChatDialog;
import com.dradavik.chat.model.ChatMessage;
import com.dradavik.chat.model.ChatUser;
import com.dradavik.chat.utils.ChatIntentService;
import com.dradavik.delivery.R;
import com.dradavik.epod.ReasonCodeDialogActivity;
import com.dradavik.httprequest.MainTask;
import com.dradavik.tools.OPDatabaseHandler;
import com.stfalcon.chatkit.messages.MessageInput;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.RequestBody;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The Robolectric application, shared by the activities, OPDatabaseHandler and the shadow that
     * records started services and activities.
     */
    private Application context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Comes first, so the server, the registration and every screen below work on shared
        // instances reset for this test.
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(context);
        // Runs after startServer, so anything registration sends goes to this test's server.
        TestSupport.register(context, "6591110001", "1234");
    }

    @After
    public void tearDown() {
        // Some tests have already stopped the server to go offline; this stop still runs after
        // every test.
        server.stop();
    }

    private StyledDialogsActivity openList() throws Exception {
        StyledDialogsActivity list = Robolectric.buildActivity(StyledDialogsActivity.class).setup().get();
        // Returns only once the adapter holds at least one dialog, so callers assert on a list
        // whose first load has finished.
        TestSupport.idleUntil(() -> list.dialogsAdapter.getItemCount() > 0);
        return list;
    }

    private CustomMediaMessagesActivity openConversation(Intent intent) throws Exception {
        CustomMediaMessagesActivity conversation = Robolectric.buildActivity(CustomMediaMessagesActivity.class, intent).setup().get();
        // One second of fake main-looper time lets the conversation's posted loading work run
        // before the caller asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return conversation;
    }

    /** Runs the chat service the screen started, as the system would. */
    private void runChatService() throws Exception {
        // Takes the next recorded service start; the assertion below fails the test if the screen
        // started some other service first.
        Intent intent = shadowOf(context).getNextStartedService();
        assertEquals(ChatIntentService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work on this thread, so the stored message's new status
        // is in place when it returns.
        Robolectric.buildIntentService(ChatIntentService.class, intent).create().handleIntent();
        TestSupport.idleUntil(() -> true);
    }

    /**
     * Measuring and laying out the list at 480 by 800 pixels binds view holders for the rows that
     * fit. findViewHolderForAdapterPosition has nothing for a position with no bound holder, which
     * is why a test scrolls to position 12 before asking for row 11.
     */
    private static View child(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the conversation's messages back from storage through MessagesFixtures, for the
     * ChatDialog the screen was opened with; in these tests index 0 is the message sent last.
     */
    private static ChatMessage storedMessage(CustomMediaMessagesActivity conversation, int index) {
        return MessagesFixtures.getMessages(conversation, conversation.getIntent().getParcelableExtra("extra_chat_dialog"), 1).get(index);
    }

    @Test
    public void theListComesFromTheServerFirstThenFromTheDevice() throws Exception {
        StyledDialogsActivity list = openList();
        assertEquals(1, list.dialogsAdapter.getItemCount());
        // The server's single dialog is also written to the device database, and that copy is what
        // the offline list below shows.
        assertEquals(1, OPDatabaseHandler.getInstance(context).getChatDialogList(1).size());

        // With the server gone, the freshly built list can only fill from the device copy.
        server.stop();
        StyledDialogsActivity offline = Robolectric.buildActivity(StyledDialogsActivity.class).setup().get();
        assertEquals(1, offline.dialogsAdapter.getItemCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Posts one message to each of twelve new dialogs, ids 3000 to 3011, so the server holds
        // 13 dialogs with the one it starts with; close() releases each response.
        for (int i = 0; i < 12; i++) {
            String id = String.valueOf(3000 + i);
            JSONObject message = new JSONObject().put("id", String.valueOf(1765960000000L + i)).put("text", "hello " + i)
                    .put("createdAt", "2026-12-17 10:0" + (i % 10) + ":00").put("dialogName", "L" + id);
            MainTask.call(context, "POST", MainTask.url(context, "chat/dialogs/" + id + "/messages"),
                    RequestBody.create(MainTask.JSON, message.toString()), true).close();
        }
        StyledDialogsActivity list = openList();
        // The first page carries 10 of the 13 dialogs; the scroll below must fetch the other 3.
        assertEquals(10, list.dialogsAdapter.getItemCount());
        RecyclerView dialogs = (RecyclerView) list.findViewById(R.id.dialogsList);
        // Lays the list out first, so scrollBy has bound rows to move past.
        child(dialogs, 0);
        // 10000 pixels is far past the end of ten rows, bringing the last row into view so the
        // next page is requested.
        dialogs.scrollBy(0, 10000);
        TestSupport.idleUntil(() -> list.dialogsAdapter.getItemCount() == 13);
        assertEquals(13, list.dialogsAdapter.getItemCount());

        // Back from a conversation of page 2, the list still holds both pages.
        dialogs.scrollToPosition(12);
        child(dialogs, 11).performClick();
        // TestSupport.started(list) hands the intent the row click started to a real conversation,
        // whose onBackPressed returns to this list.
        openConversation(TestSupport.started(list)).onBackPressed();
        TestSupport.idleUntil(() -> true);
        assertEquals(13, list.dialogsAdapter.getItemCount());

        // Offline, the device's last partial page shows.
        server.stop();
        // openList still waits for a first item, so this shows the device's stored first page, and
        // the scroll below must then load the rest from storage as well.
        StyledDialogsActivity offline = openList();
        RecyclerView offlineDialogs = (RecyclerView) offline.findViewById(R.id.dialogsList);
        child(offlineDialogs, 0);
        offlineDialogs.scrollBy(0, 10000);
        TestSupport.idleUntil(() -> offline.dialogsAdapter.getItemCount() == 13);
        assertEquals(13, offline.dialogsAdapter.getItemCount());
    }

    @Test
    public void aConversationShowsItsHistorySendsAndCopies() throws Exception {
        StyledDialogsActivity list = openList();
        child((RecyclerView) list.findViewById(R.id.dialogsList), 0).performClick();
        CustomMediaMessagesActivity conversation = openConversation(TestSupport.started(list));
        // The history is what this device keeps: here the last message the list brought.
        assertEquals(1, conversation.messagesAdapter.getItemCount());

        MessageInput input = (MessageInput) conversation.findViewById(R.id.input);
        // Child 2 of the MessageInput is clicked as the send control; text made only of spaces
        // adds no message and starts no service.
        input.getInputEditText().setText("   ");
        ((ViewGroup) input).getChildAt(2).performClick();
        assertEquals(1, conversation.messagesAdapter.getItemCount());
        assertNull(shadowOf(context).getNextStartedService());

        input.getInputEditText().setText("On my way now");
        ((ViewGroup) input).getChildAt(2).performClick();
        // The message shows at once and is stored as Pending; only running the service marks it
        // Sent.
        assertEquals(2, conversation.messagesAdapter.getItemCount());
        assertEquals("Pending", storedMessage(conversation, 0).getStatus());
        runChatService();
        assertEquals("Sent", storedMessage(conversation, 0).getStatus());
        assertEquals("On my way now", storedMessage(conversation, 0).getText());

        ((ViewGroup) input).getChildAt(0).performClick();
        // Child 0, clicked above, opened a list of stock replies; picking item 1 sends it like
        // typed text, through the service.
        ShadowAlertDialog templates = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        templates.clickOnItem(1);
        assertEquals("I have arrived", storedMessage(conversation, 0).getText());
        runChatService();
        assertEquals("Sent", storedMessage(conversation, 0).getStatus());

        RecyclerView messages = (RecyclerView) conversation.findViewById(R.id.messagesList);
        // Adapter position 2 holds the message from the history, not either one sent here, as the
        // clipboard text below shows.
        child(messages, 2).performLongClick();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.copy_btn).getVisibility());
        // Copying puts the long-pressed message's text on the clipboard and hides the copy button
        // again.
        conversation.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(ClipboardManager.class);
        assertEquals("Noted, will call.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, conversation.findViewById(R.id.copy_btn).getVisibility());

        // Coming back to the screen keeps the history as it is.
        conversation.onStart();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three messages remain: the second onStart does not add the stored history on top of what
        // is shown.
        assertEquals(3, conversation.messagesAdapter.getItemCount());
    }

    @Test
    public void aPushedMessageShowsInItsOwnConversationAndBackRefreshesTheList() throws Exception {
        StyledDialogsActivity list = openList();
        assertEquals(1, list.dialogsAdapter.getItemCount());
        ChatDialog dialog = OPDatabaseHandler.getInstance(context).getChatDialogList(1).get(0);
        // The list's dialog arrives with one unread message, which going back from the
        // conversation must clear.
        assertEquals(1, dialog.getUnreadCount());
        child((RecyclerView) list.findViewById(R.id.dialogsList), 0).performClick();
        CustomMediaMessagesActivity conversation = openConversation(TestSupport.started(list));

        ChatUser dispatcher = new ChatUser("900", "Dispatch", "", true);
        ArrayList<ChatUser> users = new ArrayList<>();
        users.add(dispatcher);
        // A dialog with another id; pushing it must leave the open conversation unchanged.
        ChatDialog other = new ChatDialog("2002", "SH2002", "", users, new ChatMessage("1765999999000", dispatcher, "Other chat", new Date()), 1);
        context.sendBroadcast(new Intent("com.dradavik.delivery.NEW_CHAT_MESSAGE").putExtra("extra_chat_dialog", other));
        TestSupport.idleUntil(() -> true);
        assertEquals(1, conversation.messagesAdapter.getItemCount());

        // The open dialog with a new last message; pushed, it adds that message to the
        // conversation.
        dialog.setLastMessage(new ChatMessage("1765999999001", dispatcher, "Gate code is 1234", new Date()));
        context.sendBroadcast(new Intent("com.dradavik.delivery.NEW_CHAT_MESSAGE").putExtra("extra_chat_dialog", dialog));
        TestSupport.idleUntil(() -> true);
        assertEquals(2, conversation.messagesAdapter.getItemCount());

        conversation.onBackPressed();
        TestSupport.idleUntil(() -> true);
        assertEquals(0, OPDatabaseHandler.getInstance(context).getChatDialogList(1).get(0).getUnreadCount());
        // The list's own items, not only storage, must show zero unread after going back.
        assertEquals(0, ((ChatDialog) getItems(list).get(0)).getUnreadCount());
    }

    @Test
    public void theNewChatButtonPicksAShipmentAndOpensItsConversation() throws Exception {
        // Stores a shipment so the picker has a row to pick.
        OPDatabaseHandler.getInstance(context).storeShipmentDataLocally(TestSupport.shipment("2001", "SH2001", "ETD", "Sentosa Resort",
                "2026-12-18T07:00:00", "2026-12-18T12:00:00"));
        StyledDialogsActivity list = openList();
        // The floating button starts ReasonCodeDialogActivity, which here lists shipments rather
        // than reason codes.
        list.findViewById(R.id.fab).performClick();
        Intent pick = TestSupport.started(list);
        assertEquals(ReasonCodeDialogActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ReasonCodeDialogActivity.class, pick).setup().get();
        ListView shipments = (ListView) picker.findViewById(R.id.reason_list_view);
        shipments.performItemClick(shipments.getChildAt(0), 0, 0);
        // The picker returns its choice as a ShipmentInfo parcelable under shipment_info.
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("SH2001", ((ShipmentInfo) picked.getParcelableExtra("shipment_info")).getShipmentNumber());

        // Delivers the picker's result to the list, which starts a conversation titled with the
        // shipment number.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, picked);
        CustomMediaMessagesActivity conversation = openConversation(TestSupport.started(list));
        assertEquals("SH2001", ((android.widget.TextView) conversation.findViewById(R.id.chat_title_label)).getText().toString());
        MessageInput input = (MessageInput) conversation.findViewById(R.id.input);
        input.getInputEditText().setText("Ready for pickup?");
        ((ViewGroup) input).getChildAt(2).performClick();
        // Sending through the service creates the dialog under the shipment's id, 2001, not its
        // number SH2001.
        runChatService();
        ChatDialog created = OPDatabaseHandler.getInstance(context).getChatDialogList(1).get(0);
        assertEquals("2001", created.getId());
        assertEquals("Sent", MessagesFixtures.getMessages(context, created, 1).get(0).getStatus());

        // Picked again and left without a word, the chat stays listed.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, picked);
        openConversation(TestSupport.started(list)).onBackPressed();
        TestSupport.idleUntil(() -> true);
        assertEquals("2001", OPDatabaseHandler.getInstance(context).getChatDialogList(1).get(0).getId());
    }

    /**
     * Reads the adapter's private items field by reflection, so renaming that field breaks this
     * helper only at run time.
     */
    private static List<?> getItems(StyledDialogsActivity list) {
        return org.robolectric.util.ReflectionHelpers.getField(list.dialogsAdapter, "items");
    }
}
