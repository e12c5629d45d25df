/*
 * Chat dialog list screen. Dialogs are read from local storage ten at a time into the inherited
 * adapter. When a local page comes up short, the next server page is fetched, each dialog's last
 * message is stored, and the local page is read again. A scroll listener drives paging.
 * New-message and update broadcasts rebuild the list from page 1 up to the current page and bump
 * the matching dialog's unread count. A tap opens CustomMediaMessagesActivity, and the button
 * picks a shipment to start a new chat.
 */
package com.dradavik.chat;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradavik.bean.ShipmentInfo;
import com.dradavik.chat.fixtures.DialogsFixtures;
import com.dradavik.chat.model.ChatDialog;
import com.dradavik.chat.model.ChatMessage;
import com.dradavik.chat.utils.ChatDialogJsonParser;
import com.dradavik.chat.utils.CustomImageLoader;
import com.dradavik.chat.utils.OPNetworkHandler;
import com.dradavik.delivery.R;
import com.dradavik.delivery.Utils;
import com.dradavik.httprequest.Constant;
import com.dradavik.epod.ReasonCodeDialogActivity;
import com.dradavik.helper.OPEndlessRecyclerViewScrollListener;
import com.dradavik.lang.OPLanguageHandler;
import com.stfalcon.chatkit.dialogs.DialogsList;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyledDialogsActivity extends ChatDialogsActivity implements DateFormatter.Formatter, View.OnClickListener {

    private DialogsList dialogsList;

    private ChatMessageUpdateReceiver chatMessageUpdateReceiver;
    private IntentFilter newChatIntentServiceFilter = new IntentFilter("com.dradavik.delivery.NEW_CHAT_MESSAGE");
    private IntentFilter chatMessageUpdateIntentFilter = new IntentFilter("com.dradavik.delivery.CHAT_MESSAGE_UPDATE");

    /**
     * currentPage is the local page last asked for by scrolling. apiPage is the server page last
     * fetched, and it advances only when a local page is short.
     */
    private int currentPage = 1;
    private int apiPage = 1;

    public static void open(Context context) {
        context.startActivity(new Intent(context, StyledDialogsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_styled_dialogs);

        // Get Typeface
        Typeface typeface = Typeface.createFromAsset(getAssets(), "HurmeGeometricSans-Bold.ttf");

        // Setup Activity title
        TextView titleView = (TextView) findViewById(R.id.title_label);
        titleView.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("chat_title_label"));
        titleView.setTypeface(typeface);

        // Setup Back Button
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        // Setup DialogsList
        dialogsList = (DialogsList) findViewById(R.id.dialogsList);
        initAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        dialogsList.setLayoutManager(layoutManager);
        // The scroll listener supplies the page number. It is saved in currentPage before loading,
        // because addLocalPage and onChatMessageUpdated read it later.
        dialogsList.addOnScrollListener(new OPEndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                System.out.println("IKT-ready to load more...");
                currentPage = page;
                loadMoreChatDialog();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // Setup Chat Message Update Receiver
        chatMessageUpdateReceiver = new ChatMessageUpdateReceiver();
        registerReceiver(chatMessageUpdateReceiver, chatMessageUpdateIntentFilter, Constant.CHAT_BROADCAST_PERMISSION, null);
        registerReceiver(chatMessageUpdateReceiver, newChatIntentServiceFilter, Constant.CHAT_BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.recordScreenViewForFirebaseAnalytics(this, "Chat Message List", getClass().getSimpleName());

    }

    @Override
    protected void onDestroy() {
        if (chatMessageUpdateReceiver != null)
            unregisterReceiver(chatMessageUpdateReceiver);
        super.onDestroy();
    }

    private void loadMoreChatDialog() {
        List<ChatDialog> moreDialogs = DialogsFixtures.getDialogs(getApplicationContext(), currentPage);
        // Ten dialogs count as a full page. With 7 stored, apiPage goes from 1 to 2 and server
        // page 2 is fetched. Those 7 are not added here; addLocalPage reads the page again after
        // the fetch.
        if (moreDialogs.size() < 10) {
            // Not a full page of local data, fetch from API
            apiPage++;
            getDialogListFromApi(apiPage);
        } else {
            // Load next page of local data
            dialogsAdapter.addItems(moreDialogs);
            dialogsAdapter.notifyDataSetChanged();
        }
    }

    private void getDialogListFromApi(int page) {
        // The response arrives later through the listener. Success with status 200 and a failure
        // both end in addLocalPage; other statuses are only logged.
        OPNetworkHandler handler = new OPNetworkHandler(getApplicationContext());
        handler.setNetworkHandlerListener(new OPNetworkHandler.OPNetworkHandlerListener() {
            @Override
            public void onResponse(String response) {
                // Skips the response when the application context is gone.
                if (getApplicationContext() == null)
                    return;

                if (response != null && !response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The status comes from the JSON body's "status" field. A missing field
                        // reads as 0 and falls to the last branch.
                        if (json.optInt("status") == 200) {
                            JSONArray jsonArray = json.optJSONArray("chatDialogs");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ChatDialog chatDialog = ChatDialogJsonParser.parseChatDialogJson(jsonArray.getJSONObject(i), false);
                                    ChatMessage chatMessage = chatDialog.getLastMessage();
                                    // Only each dialog's last message is stored, together with its
                                    // dialog.
                                    chatMessage.storeSelf(getApplicationContext(), chatDialog);
                                }
                            }
                            // Runs even when the array is empty, so the short local page still
                            // gets added.
                            addLocalPage();
                        } else if (json.optInt("status") == 401) {
                            System.out.println("IKT-Update-Message-Fail-Unauthorized");
                        } else if (json.optInt("status") == 403) {
                            System.out.println("IKT-Update-Message-Fail-Forbidden");
                        } else if (json.optInt("status") == 502) {
                            System.out.println("IKT-Update-Message-Fail-Bad Gateway");
                        } else {
                            System.out.println("IKT-Update-Message-else-json");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("IKT-Update-Message-else-response");
                }

            }

            @Override
            public void onFailure(String error) {
                addLocalPage();
            }
        });
        handler.getChatDialogList(page);
    }

    /** The local page, with whatever dialogs the server brought stored first. */
    private void addLocalPage() {
        // Reads currentPage, not apiPage, so the rows added are the local page the scroll asked
        // for.
        dialogsAdapter.addItems(DialogsFixtures.getDialogs(getApplicationContext(), currentPage));
        dialogsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogClick(ChatDialog dialog) {
        // Passing false sets "fromList", so the chat shows a back arrow and leaves with a
        // push-right animation, mirroring this push-left entry.
        CustomMediaMessagesActivity.open(this, dialog, false);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public String format(Date date) {
        // A date from today shows its time. Yesterday shows a localized word. An earlier day this
        // year shows day and month, and older dates add the year.
        if (DateFormatter.isToday(date)) {
            return DateFormatter.format(date, DateFormatter.Template.TIME);
        } else if (DateFormatter.isYesterday(date)) {
            return OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("yesterday_text");
        } else if (DateFormatter.isCurrentYear(date)) {
            return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH);
        } else {
            return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(R.anim.normal, R.anim.topin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.fab:
                Intent intent = new Intent(this, ReasonCodeDialogActivity.class);
                // The picker gets a filter limiting shipments to ETD, ETA or DELIVERED. Its result
                // returns through onActivityResult.
                intent.putExtra("whereClause", "AND shipmentStatus IN ('ETD','ETA','DELIVERED')");
                intent.putExtra("callerActivity", getClass().getSimpleName());
                intent.putExtra("reason_code_dialog_type",
                        "reason_code_dialog_type_expense_shipment_num");
                startActivityForResult(intent, Constant.MY_REASON_CODE_START_NEW_CHAT);
                this.overridePendingTransition(R.anim.bottomin, R.anim.normal);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Get shipment number and open Chat Message Activity / Create new dialog
        if (resultCode == RESULT_OK && data != null) {
            // Any OK result carrying shipment_info opens a new chat, whatever the request code.
            ShipmentInfo shipmentInfo = data.getParcelableExtra("shipment_info");
            if (shipmentInfo != null) {
                CustomMediaMessagesActivity.open(this, shipmentInfo);
                this.overridePendingTransition(R.anim.bottomin, R.anim.normal);
            }
        }
    }


    /**
     * ADAPTER
     */

    private void initAdapter() {
        CustomImageLoader imageLoader = new CustomImageLoader(getApplicationContext(), R.drawable.ic_chat_user);

        dialogsAdapter = new DialogsListAdapter<>(imageLoader);

        // Get chat dialogs
        ArrayList<ChatDialog> dialogs = DialogsFixtures.getDialogs(getApplicationContext(), currentPage);

        // Set to empty RecyclerView
        if (dialogs.size() == 0) {
            getDialogListFromApi(apiPage);
        } else {
            dialogsAdapter.setItems(dialogs);
        }

        dialogsAdapter.setOnDialogClickListener(this);
        dialogsAdapter.setOnDialogLongClickListener(this);
        dialogsAdapter.setDatesFormatter(this);

        // The adapter is attached before onCreate adds the layout manager and the scroll listener.
        dialogsList.setAdapter(dialogsAdapter);
    }


    /**
     * BROADCAST RECEIVER
     */

    public class ChatMessageUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                ChatDialog chatDialogUpdate = intent.getParcelableExtra("extra_chat_dialog");
                onChatMessageUpdated(action, chatDialogUpdate);
            }
        }
    }

    private void onChatMessageUpdated(String action, ChatDialog chatDialogUpdate) {
        // The list is cleared and rebuilt from storage instead of patched. With currentPage at 3,
        // pages 1 to 3 are read again, so nothing already shown is lost.
        dialogsAdapter.clear();

        // The pages shown so far, 1 to currentPage.
        ArrayList<ChatDialog> dialogs = new ArrayList<>();
        for (int page = 1; page <= currentPage; page++) {
            dialogs.addAll(DialogsFixtures.getDialogs(getApplicationContext(), page));
        }

        // Set to empty RecyclerView
        if (dialogs.size() == 0) {
            getDialogListFromApi(apiPage);
        } else {
            // A null dialog, as sent by the chat screen's update broadcast, only reloads the list
            // without touching unread counts.
            if (chatDialogUpdate != null) {
                for (ChatDialog chatDialog : dialogs) {
                    if (chatDialog.getId().equals(chatDialogUpdate.getId())) {
                        // The matching dialog's count goes up by one, for example from 2 to 3, and
                        // is saved so later reloads keep it.
                        chatDialog.setUnreadCount(chatDialog.getUnreadCount() + 1);
                        chatDialog.updateSelf(getApplicationContext());
                    }
                }
            }
            dialogsAdapter.setItems(dialogs);
        }

        // Cancel new chat message notification if already in StyledDialogsActivity on receiving push message
        if (action.equals("com.dradavik.delivery.NEW_CHAT_MESSAGE")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(Constant.NEW_CHAT_MESSAGE_NOTIFICATION_ID);
        }
    }
}
