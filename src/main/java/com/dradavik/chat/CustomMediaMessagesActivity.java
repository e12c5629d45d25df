/*
 * Chat screen for one dialog. The dialog comes from the intent, or is built from a shipment.
 * Messages are read from local storage a page at a time into the inherited messagesAdapter.
 * Sending a typed or template message stamps it Pending, makes it the dialog's last message, shows
 * it, stores it and starts ChatIntentService with the dialog. Broadcasts back from that service
 * update a shown message or add a new one for this dialog. onCreate must build the adapter before
 * onStart loads page 1.
 */
package com.dradavik.chat;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradavik.bean.OPUserInfo;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.chat.fixtures.MessagesFixtures;
import com.dradavik.chat.holders.IncomingVoiceMessageViewHolder;
import com.dradavik.chat.holders.OutcomingVoiceMessageViewHolder;
import com.dradavik.chat.model.ChatDialog;
import com.dradavik.chat.model.ChatMessage;
import com.dradavik.chat.model.ChatUser;
import com.dradavik.chat.utils.AppUtils;
import com.dradavik.chat.utils.ChatIntentService;
import com.dradavik.chat.utils.CustomImageLoader;
import com.dradavik.delivery.R;
import com.dradavik.delivery.Utils;
import com.dradavik.httprequest.Constant;
import com.dradavik.lang.OPLanguageHandler;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomMediaMessagesActivity extends ChatMessagesActivity implements MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageHolders.ContentChecker<ChatMessage>, DialogInterface.OnClickListener, View.OnClickListener {

    /**
     * Content type id registered in initAdapter. A message gets the voice holders only when
     * hasContentFor returns true for this id.
     */
    private static final byte CONTENT_TYPE_VOICE = 1;

    private MessagesList messagesList;

    private ChatDialog chatDialog;
    private ShipmentInfo shipmentInfo;
    /**
     * Number of selected messages, as last reported by the adapter through onSelectionChanged.
     */
    private int selectionCount;

    private ChatIntentServiceReceiver chatIntentServiceReceiver;
    /**
     * Both filters feed one receiver. The action then decides whether a broadcast updates a shown
     * message or adds a new one.
     */
    private IntentFilter chatIntentServiceFilter = new IntentFilter("com.dradavik.delivery.CHAT_MESSAGE");
    private IntentFilter newChatIntentServiceFilter = new IntentFilter("com.dradavik.delivery.NEW_CHAT_MESSAGE");

    private Button deleteButton;
    private Button copyButton;


    /**
     * Opens the chat for an existing dialog. The "fromList" extra is added only when dialogList is
     * false. Its presence later picks the back-arrow icon and the push-right exit; its absence
     * picks the close icon and the top exit.
     */
    public static void open(Context context, ChatDialog chatDialog, boolean dialogList) {
        Intent intent = new Intent(context, CustomMediaMessagesActivity.class);
        intent.putExtra("extra_chat_dialog", chatDialog);
        if (!dialogList)
            intent.putExtra("fromList", "1");
        context.startActivity(intent);
    }

    /**
     * Opens a chat for a shipment without a dialog, so onCreate builds a fresh dialog from the
     * shipment.
     */
    public static void open(Context context, ShipmentInfo shipmentInfo) {
        Intent intent = new Intent(context, CustomMediaMessagesActivity.class);
        intent.putExtra("shipment_info", shipmentInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_media_messages);

        // Get extra data
        if (getIntent().hasExtra("extra_chat_dialog")) {
            chatDialog = getIntent().getParcelableExtra("extra_chat_dialog");
        }
        if (getIntent().hasExtra("shipment_info")) {
            shipmentInfo = getIntent().getParcelableExtra("shipment_info");
        }

        // Get Typeface
        Typeface typeface = Typeface.createFromAsset(getAssets(), "HurmeGeometricSans-Bold.ttf");

        // Create chat dialog if existing chat not found
        if (chatDialog == null && shipmentInfo != null) {
            // The new user and the new dialog both take the shipment's id and number. The dialog
            // starts with this single user, no last message and a zero unread count.
            ChatUser chatSender = new ChatUser(shipmentInfo.getId(), shipmentInfo.getShipmentNumber(), "http://i.imgur.com/pv1tBmT.png", true);
            ArrayList<ChatUser> chatUsers = new ArrayList<>();
            chatUsers.add(chatSender);
            chatDialog = new ChatDialog(shipmentInfo.getId(), shipmentInfo.getShipmentNumber(), "http://i.imgur.com/pv1tBmT.png", chatUsers, null, 0);
        }

        // Clear unread count of this dialog in local storage
        if (chatDialog != null) {
            chatDialog.setUnreadCount(0);
            chatDialog.updateSelf(getApplicationContext());
            System.out.println("IKT-chatDialog: " + chatDialog.toString());
        }

        // Setup Activity title
        TextView titleView = (TextView) findViewById(R.id.chat_title_label);
        // With neither extra present, chatDialog stays null and the title falls back to "Chat".
        titleView.setText(chatDialog != null ? chatDialog.getDialogName() : "Chat");
        titleView.setTypeface(typeface);

        // Setup Back Button
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        if (getIntent().hasExtra("fromList"))
            backButton.setBackgroundResource(R.drawable.ic_action_back);
        else
            backButton.setBackgroundResource(R.drawable.button_close_b);

        // Setup MessagesList and Adapter
        messagesList = (MessagesList) findViewById(R.id.messagesList);
        initAdapter();

        // Setup MessageInput
        final MessageInput input = (MessageInput) findViewById(R.id.input);
        // The input hint is a localized string, looked up by key.
        input.getInputEditText().setHint(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("type_a_message_label"));
        input.setInputListener(this);
        input.setAttachmentsListener(this);


        // Setup Chat Message Intent Service
        chatIntentServiceReceiver = new ChatIntentServiceReceiver();
        // The receiver is registered here and unregistered in onDestroy, so it keeps listening
        // while the screen is stopped. Only broadcasters holding CHAT_BROADCAST_PERMISSION reach
        // it.
        registerReceiver(chatIntentServiceReceiver, chatIntentServiceFilter, Constant.CHAT_BROADCAST_PERMISSION, null);
        registerReceiver(chatIntentServiceReceiver, newChatIntentServiceFilter, Constant.CHAT_BROADCAST_PERMISSION, null);

        deleteButton = (Button) findViewById(R.id.delete_btn);
        copyButton = (Button) findViewById(R.id.copy_btn);
        // Selection buttons start hidden. onSelectionChanged shows them once at least one message
        // is selected.
        deleteButton.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
        copyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.recordScreenViewForFirebaseAnalytics(this, "Chat Message", getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first page is loaded once; a restart keeps the messages already shown.
        if (messagesAdapter.getItemCount() == 0) {
            loadMoreMessages(1);
        }
    }

    @Override
    protected void onDestroy() {
        // Guards against onDestroy running when onCreate never got as far as registering.
        if (chatIntentServiceReceiver != null)
            unregisterReceiver(chatIntentServiceReceiver);
        super.onDestroy();
    }


    @Override
    public boolean onSubmit(CharSequence input) {
        // createChatMessageFromText sets the dialog's last message before sendMessage hands the
        // dialog to the service. Reordering these steps would send the previous last message
        // instead.
        ChatMessage chatMessage = createChatMessageFromText(MessagesFixtures.getTextMessage(getApplicationContext(), input.toString()));
        messagesAdapter.addToStart(chatMessage, true);
        chatMessage.storeSelf(getApplicationContext(), chatDialog);
        System.out.println("IKT-onSubmit-chatDialog: " + chatDialog.toString());
        sendMessage(chatDialog);
        return true;
    }

    @NonNull
    private ChatMessage createChatMessageFromText(ChatMessage textMessage) {
        textMessage.setCreatedAt(Calendar.getInstance().getTime());
        textMessage.setStatus("Pending");
        chatDialog.setLastMessage(textMessage);
        return textMessage;
    }

    @Override
    public void onAddAttachments() {
        // Each template becomes a list item. The tapped index reaches onClick(DialogInterface,
        // int).
        ArrayList<String> templateMessages = MessagesFixtures.getTemplateMessages(getApplicationContext());
        new AlertDialog.Builder(this)
                .setItems(templateMessages.toArray(new CharSequence[templateMessages.size()]), this)
                .show();
    }


    @Override
    public boolean hasContentFor(ChatMessage chatMessage, byte type) {
        // A voice message whose URL is null or empty returns false, so it is drawn by the default
        // holders instead of the voice ones.
        if (type == CONTENT_TYPE_VOICE) {
            return chatMessage.getVoice() != null
                    && chatMessage.getVoice().getUrl() != null
                    && !chatMessage.getVoice().getUrl().isEmpty();
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the index of the tapped template, so item 0 sends the first template text. The rest
        // follows the same path as onSubmit.
        ChatMessage chatMessage = createChatMessageFromText(MessagesFixtures.getTemplateTextMessage(getApplicationContext(), i));
        messagesAdapter.addToStart(chatMessage, true);
        chatMessage.storeSelf(getApplicationContext(), chatDialog);
        sendMessage(chatDialog);
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        // Page 1 is already loaded from onStart, so the adapter's page number is shifted up by
        // one. A reported page of 1 loads local page 2.
        loadMoreMessages(page + 1);
    }

    @Override
    public void onBackPressed() {
        // The exit animation mirrors how the screen was opened, chosen by the same "fromList"
        // extra that picked the back button icon.
        if (getIntent().hasExtra("fromList")) {
            finish();
            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            finish();
            this.overridePendingTransition(R.anim.normal, R.anim.topin);
        }

        // Clear unread count of this dialog in local storage
        chatDialog.setUnreadCount(0);
        chatDialog.updateSelf(getApplicationContext());

        // Broadcast chat message update
        Intent broadcast = new Intent("com.dradavik.delivery.CHAT_MESSAGE_UPDATE");
        // This broadcast carries no dialog extra. StyledDialogsActivity's receiver therefore gets
        // a null dialog and only reloads its list.
        sendBroadcast(broadcast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.delete_btn:

                // Each selected message is removed from local storage first.
                // deleteSelectedMessages then drops them from the list and clears the selection,
                // after which they could no longer be read.
                ArrayList<ChatMessage> selectedMessages = messagesAdapter.getSelectedMessages();
                if (selectedMessages != null && selectedMessages.size() > 0) {
                    for (ChatMessage chatMessage : selectedMessages) {
                        chatMessage.removeSelf(getApplicationContext(), chatDialog);
                    }
                }

                messagesAdapter.deleteSelectedMessages();
                break;
            case R.id.copy_btn:
                // Copies the selected messages' text using the inherited string formatter, then
                // confirms with a toast.
                messagesAdapter.copySelectedMessagesText(this, getMessageStringFormatter(), true);
                AppUtils.showToast(this, "ChatMessage copied!", true);
                break;
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        this.selectionCount = count;
        // count 0 hides both buttons; any positive count shows them.
        deleteButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        copyButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Starts ChatIntentService with the whole dialog and the "send" type. The same service, given
     * the "update" type, serves updateMessageStatus.
     */
    private void sendMessage(ChatDialog dialog) {
        Intent intent = new Intent(this, ChatIntentService.class);
        intent.putExtra("extra_chat_dialog", dialog);
        intent.putExtra("extra_chat_intent_type", "extra_chat_intent_type_send");
        startService(intent);
    }

    private void updateMessageStatus(ChatDialog dialog) {
        Intent intent = new Intent(this, ChatIntentService.class);
        intent.putExtra("extra_chat_dialog", dialog);
        intent.putExtra("extra_chat_intent_type", "extra_chat_intent_type_update");
        startService(intent);
    }


    /**
     * BROADCASTS AND INTENT SERVICES
     */

    public class ChatIntentServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the action and the dialog extra on. That dialog may be null if a sender
            // attached none.
            if (intent != null) {
                String action = intent.getAction();
                ChatDialog chatDialogUpdate = intent.getParcelableExtra("extra_chat_dialog");
                onIntentServiceBroadcastReceived(chatDialogUpdate, action);
            }
        }
    }


    /**
     * MESSAGE HANDLING
     */

    protected void loadMoreMessages(final int page) {
        // Runs after one second on a Handler created on the calling thread. Results are appended
        // with addToEnd. A null or empty page adds nothing, so scrolling past the stored messages
        // shows no more.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<ChatMessage> messages = MessagesFixtures.getMessages(getApplicationContext(), chatDialog, page);
                if (messages != null && messages.size() > 0)
                    messagesAdapter.addToEnd(messages, false);
            }
        }, 1000);
    }

    protected void getRobotReplyMessage() {
        // After one second, adds a fixture text message at the top and stores it under this
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatMessage message = MessagesFixtures.getTextMessage();
                messagesAdapter.addToStart(message, true);
                message.storeSelf(getApplicationContext(), chatDialog);
            }
        }, 1000);
    }

    private void initAdapter() {
        // Incoming and outgoing voice messages each get their own holder and layout, with this
        // activity as the content checker.
        MessageHolders holdersConfig = new MessageHolders()
                .registerContentType(
                        CONTENT_TYPE_VOICE,
                        IncomingVoiceMessageViewHolder.class,
                        R.layout.item_custom_incoming_voice_message,
                        OutcomingVoiceMessageViewHolder.class,
                        R.layout.item_custom_outcoming_voice_message,
                        this);

        CustomImageLoader imageLoader = new CustomImageLoader(getApplicationContext(), R.drawable.ic_chat_user);

        // The adapter compares each message's sender with the current user's id to decide whether
        // it is outgoing.
        messagesAdapter = new MessagesListAdapter<>(OPUserInfo.getUserId(getApplicationContext()), holdersConfig, imageLoader);
        // Selection counts arrive in onSelectionChanged, and scroll paging arrives in onLoadMore.
        messagesAdapter.enableSelectionMode(this);
        messagesAdapter.setLoadMoreListener(this);
        messagesList.setAdapter(messagesAdapter);
    }

    private void onIntentServiceBroadcastReceived(ChatDialog chatDialogUpdate, String action) {
        // CHAT_MESSAGE replaces the shown message that matches the dialog's last message, then
        // redraws the whole list.
        if (action.equals("com.dradavik.delivery.CHAT_MESSAGE")) {
            messagesAdapter.update(chatDialogUpdate.getLastMessage());
            messagesAdapter.notifyDataSetChanged();
        } else if (action.equals("com.dradavik.delivery.NEW_CHAT_MESSAGE") && chatDialogUpdate.getId().equals(chatDialog.getId())) {
            ChatMessage newMessage = chatDialogUpdate.getLastMessage();
            messagesAdapter.addToStart(newMessage, true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(Constant.NEW_CHAT_MESSAGE_NOTIFICATION_ID);
        }
    }
}
