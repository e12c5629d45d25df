/*
 * Keeps the app's local SQLite store of shipments with their pickup and delivery addresses and
 * pictures, the offline work queue, the POD queue, undo records, chat users, dialogs and messages,
 * expenses, request logs and translated labels, and turns rows back into beans, JSON or string
 * maps. One writable handle, opened in the constructor, is shared by every method, and getInstance
 * hands out one process-wide instance. storeShipmentDataLocally writes a shipment as three rows
 * that share the shipment id, plus picture rows, and getShipmentList joins them again with paging,
 * sorting and tab filters. Queue rows start as unprocessed and are read back by status text, which
 * updateQueueStatus changes and removeFromQueue ends. The chat methods write dialog, member-link,
 * message and user rows together, and removeChatMessage repoints or drops a dialog whose last
 * message was deleted.
 */
package com.dradavik.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dradavik.bean.OPExpenseInfo;
import com.dradavik.bean.OPLog;
import com.dradavik.bean.OPSensorInfo;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.bean.PickupPicInfo;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.bean.ShipmentInfoMilkRun;
import com.dradavik.bean.queue.OPePodQueueInfo;
import com.dradavik.bean.undo.OPUndoInfo;
import com.dradavik.bean.undo.OPUndoPicInfo;
import com.dradavik.bean.wakeup.GpsPingInfo;
import com.dradavik.bean.wakeup.QueueInfo;
import com.dradavik.chat.model.ChatDialog;
import com.dradavik.chat.model.ChatMessage;
import com.dradavik.chat.model.ChatUser;
import com.dradavik.httprequest.Constant;
import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.lang.OPLanguagePack;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a SQLiteOpenHelper, the framework runs onCreate when the database file has no schema yet and
 * onUpgrade when the stored version is below DATABASE_VERSION. Both happen inside the
 * getWritableDatabase call made by the constructor.
 */
public class OPDatabaseHandler extends SQLiteOpenHelper {

	private static final String TAG = "OPDatabaseHandler";
	
	/**
	 * Raising this number makes the next open run onUpgrade. That drops and recreates most tables,
	 * so stored shipments, pictures, logs, expenses, chat, undo and POD queue rows are lost, while
	 * the two language tables and op_queue keep their rows.
	 */
	private static final int DATABASE_VERSION = 46;
	
	private static final String DATABASE_NAME = "openport_db";
	
	/**
	 * Filled only by isQueueAvailableForShipment, which appends every unprocessed row it finds for
	 * the shipment, and handed out as-is by getQueues. No method here empties it, so rows from
	 * successive calls pile up one after another.
	 */
	private List<HashMap<String, String>> queues = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Opened once in the constructor and reused by every method, rather than each method asking
	 * the helper for a database. selectAllShipments is the one method that fetches its own
	 * readable handle.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Held as the application context, which lives as long as the process, so keeping it in the
	 * singleton ties it to no activity. The short form of getShipmentList uses it to reach
	 * settings.
	 */
	private final Context appContext;
	
	// Tables
	private static final String TABLE_LANGUAGE = "language";
	private static final String TABLE_LANG_CODE_REF = "lang_code_ref";
	/**
	 * Generic offline work queue. The tag column says which kind of request a row stands for, and
	 * status (unprocessed, processing, on_hold, or whatever updateQueueStatus writes) tracks its
	 * progress.
	 */
	private static final String TABLE_QUEUE = "op_queue";
	private static final String TABLE_SHIPMENT = "op_shipment";
	private static final String TABLE_PICKUP_ADDRESS = "op_pickup_address";
	private static final String TABLE_DELIVERY_ADDRESS = "op_delivery_address";
	private static final String TABLE_SHIPMENT_PICTURE = "op_shipment_picture";
	private static final String TABLE_LOG = "op_log";
	private static final String TABLE_EXPENSE = "op_expense";
	private static final String TABLE_CHAT_USER = "op_chat_user";
	private static final String TABLE_CHAT_DIALOG = "op_chat_dialog";
	private static final String TABLE_CHAT_DIALOG_USER = "op_chat_dialog_user";
	private static final String TABLE_CHAT_MESSAGE = "op_chat_message";
	private static final String TABLE_UNDO = "op_undo";
	private static final String TABLE_UNDO_PIC = "op_undo_pic";
	/**
	 * A separate queue with its own pod_queue_status column, read through the getPodQueue methods
	 * and the wakeup summary.
	 */
	private static final String TABLE_POD_QUEUE = "op_pod_queue";
	
	// Table Columns names
	// language table
	private static final String KEY_LANG_CODE = "lang_code";
	private static final String KEY_LANG_NAME = "lang_name";
	private static final String KEY_STRING_NAME = "string_name";
	private static final String KEY_STRING_TEXT = "string_text";
	private static final String KEY_ID = "id";
	
	/**
	 * Label table with one row per language code and label name. The schema does not make that
	 * pair unique, so updateLanguage(JSONObject, Context) checks isLabelAvailable before
	 * inserting, while the setup methods insert without checking.
	 */
	private static final String CREATE_LANG_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LANGUAGE +
			"(" + 
			"id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"lang_code" + " TEXT," + 
			"string_name" + " TEXT," + 
			"string_text" + " TEXT" + 
			")";
	
	/**
	 * Maps each language code to its display name. It is read by getLangCodes and getLangName, and
	 * it is cleared and refilled by storeLangCode.
	 */
	private static final String CREATE_LANG_REF_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LANG_CODE_REF +
			"(" + 
			"id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"lang_code" + " TEXT," + 
			"lang_name" + " TEXT" + 
			")";
	
	/**
	 * Four readers map this table by column position: getQueueList, getQueueListForView,
	 * isQueueAvailableForShipment and getQueueForWakeupResponse, with queue_id at 0 through
	 * general_5 at 20 and latitude at 11. Adding or reordering a column here therefore shifts
	 * every value they map. The general_N columns hold tag-specific extras, such as the device id
	 * of a ping.
	 */
	private static final String CREATE_OP_QUEUE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_QUEUE + 
			"(" + 
			"queue_id" +" INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"tag TEXT," + 
			"status TEXT," + 
			"created_date TEXT,"  +
			"processed_date TEXT,"  +
			"shipment_id TEXT," + 
			"shipment_number TEXT," +
			"updatetime TEXT," + 
			"update_count TEXT,"  +
			"reason_code TEXT,"  +
			"recipient_name TEXT," +
			"latitude TEXT," + 
			"longitude TEXT," +
			"order_status TEXT," + 
			"file_path TEXT,"  +
			"file_id TEXT," +
			"general_1 TEXT," + 
			"general_2 TEXT,"  +
			"general_3 TEXT,"  +
			"general_4 TEXT,"  +
			"general_5 TEXT"  +
			")";
	
	/**
	 * Flags are INTEGER 0/1 and turn back into booleans with == 1 when read. id is the server's
	 * shipment id kept as text, and sequence_number is only the local row key, which changes
	 * whenever the row is deleted and reinserted. Address and picture rows link to a shipment
	 * purely by carrying the same id value.
	 */
	private static final String CREATE_OP_SHIPMENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SHIPMENT + 
			"(" + 
			"sequence_number INTEGER PRIMARY KEY AUTOINCREMENT," +
			"id TEXT," + 
			"shipmentNumber TEXT," +
			"vpo TEXT," +
			"shipmentStatus TEXT," + 
			"statusId TEXT," + 
			"isLoadingReq INTEGER," + 
			"isStopLoadAvailable INTEGER," + 
			"isFinishUnloadingAvailable INTEGER," + 
			"isUnloadingReq INTEGER," + 
			"isPicReq INTEGER," + 
			"pickupPicRequired INTEGER," + 
			"deliveryPicRequired INTEGER," + 
			"isReceiptReq INTEGER," + 
			"latePickupReasonReq TEXT," + 
			"lateDeliveryReasonReq TEXT," + 
			"otp TEXT," +
			"instruction TEXT," + 
			"isClassic INTEGER," + 
			"isPickupDisabled INTEGER," + 
			"senderId TEXT," + 
			"cartonCount TEXT," + 
			"pickupUnitCount INTEGER," + 
			"deliveredUnitCount INTEGER," + 
			"customerId TEXT," + 
			"etdDate TEXT," + 
			"etaDate TEXT," + 
			"pickupDate TEXT," + 
			"deliveryDate TEXT," +
			"updateDt TEXT," +
			"stored_date TEXT," +
			"hasMilkrun INTEGER," +
			"isQtyValidated INTEGER," +
			"isHidden INTEGER," +
			"tag TEXT," +
			"maxPictures INTEGER," +
			"isLdrOpt" + " INTEGER," +
			"isPrepop" + " INTEGER," +
			"isRcvrOpt" + " INTEGER," +
			"isViewed" + " INTEGER," +
			"seq" + " INTEGER," +
			"legNbr" + " INTEGER," +
			"signature" + " TEXT," +
			"skuCount INTEGER," +
			"acknowledgeRequired INTEGER," +
			"acknowledged INTEGER," +
			"pickupDocReq INTEGER," +
			"deliveryDocReq INTEGER," +
			"enableDocComment" + " INTEGER," +
			"pickupDocIncluded" + " INTEGER," +
			"deliveryDocIncluded" + " INTEGER," +
			"stopLoadingRequired INTEGER," +
			"gateOutRequired INTEGER," +
			"pickupPhotoHidden INTEGER" +
			")";
	
	/**
	 * A row links to its shipment through pickup_id, which holds the shipment's id. Every column
	 * carries the pickup_ prefix, so getShipmentList can join this table and the delivery one and
	 * select their columns by bare name without aliases.
	 */
	private static final String CREATE_OP_PICKUP_ADDRESS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PICKUP_ADDRESS + 
			"(" + 
			"pickup_sequence_number INTEGER PRIMARY KEY AUTOINCREMENT," +
			"pickup_id TEXT," + 
			"pickup_building TEXT," +
			"pickup_cityLocality TEXT," +
			"pickup_country TEXT," +
			"pickup_floorApartment TEXT," + 
			"pickup_houseNumber TEXT," + 
			"pickup_line1 TEXT," + 
			"pickup_name TEXT," + 
			"pickup_postalCode TEXT," + 
			"pickup_province TEXT," + 
			"pickup_streetName TEXT," + 
			"pickup_lat TEXT," +
			"pickup_lon TEXT," +
			"pickup_stored_date TEXT" +
			")";
	
	/**
	 * Mirror of the pickup address table with a delivery_ prefix. delivery_id holds the shipment
	 * id.
	 */
	private static final String CREATE_OP_DELIVERY_ADDRESS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DELIVERY_ADDRESS + 
			"(" + 
			"delivery_sequence_number INTEGER PRIMARY KEY AUTOINCREMENT," +
			"delivery_id TEXT," + 
			"delivery_building TEXT," +
			"delivery_cityLocality TEXT," +
			"delivery_country TEXT," +
			"delivery_floorApartment TEXT," + 
			"delivery_houseNumber TEXT," + 
			"delivery_line1 TEXT," + 
			"delivery_name TEXT," + 
			"delivery_postalCode TEXT," + 
			"delivery_province TEXT," + 
			"delivery_streetName TEXT," + 
			"delivery_lat TEXT," +
			"delivery_lon TEXT," +
			"delivery_stored_date TEXT" +
			")";
	
	/**
	 * One row per picture. id holds the shipment id and is not unique, and picture_type is pickup
	 * or delivery as written by storeShipmentDataLocally.
	 */
	private static final String CREATE_OP_SHIPMENT_PICTURE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SHIPMENT_PICTURE + 
			"(" + 
			"sequence_number INTEGER PRIMARY KEY AUTOINCREMENT," +
			"id TEXT," + 
			"fileId TEXT," +
			"fileName TEXT," +
			"picture_type TEXT" +
			")";
	
	/**
	 * getLogList reads this table by position, from seq_num at 0 through general_5 at 13.
	 */
	private static final String CREATE_OP_LOG_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LOG +
			"(" + 
			"seq_num INTEGER PRIMARY KEY AUTOINCREMENT," +
			"tag TEXT," +
			"req_time TEXT," +
			"url TEXT," +
			"method TEXT," +
			"req_header TEXT," +
			"str_entity TEXT," +
			"response TEXT," +
			"res_time TEXT," +
			"general_1 TEXT," +
			"general_2 TEXT," +
			"general_3 TEXT," +
			"general_4 TEXT," +
			"general_5 TEXT" +
			")";
	
	/**
	 * getExpenseList reads this table by position. photo holds a single file name, and shipmentIds
	 * holds a comma-joined list of ids.
	 */
	private static final String CREATE_OP_EXPENSE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_EXPENSE +
			"(" + 
			"seq_num INTEGER PRIMARY KEY AUTOINCREMENT," +
			"id TEXT," +
			"type TEXT," +
			"amount TEXT," +
			"currency TEXT," +
			"description TEXT," +
			"photo TEXT," +
			"shipmentIds TEXT," +
			"date TEXT" +
			")";
	
	/**
	 * online is stored as 1/0 and read back with == 1. id is the chat user id that messages and
	 * dialog links refer to.
	 */
	private static final String CREATE_OP_CHAT_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_USER +
			"(" + 
			"seq_num INTEGER PRIMARY KEY AUTOINCREMENT," +
			"id TEXT," +
			"name TEXT," +
			"avatar TEXT," +
			"online INTEGER," +
			"phone TEXT" +
			")";
	
	/**
	 * users holds comma-joined member ids, and lastMessage holds the id of a row in
	 * op_chat_message. getChatDialogList joins on that id, so a dialog whose lastMessage matches
	 * no stored message does not appear in the list.
	 */
	private static final String CREATE_OP_CHAT_DIALOG_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_DIALOG +
			"(" + 
			"seq_num INTEGER PRIMARY KEY AUTOINCREMENT," +
			"id TEXT," +
			"dialogPhoto TEXT," +
			"dialogName TEXT," +
			"users TEXT," +
			"lastMessage TEXT," +
			"unreadCount INT" +
			")";
	
	/**
	 * Link table between dialogs and users. storeChatDialogUser rewrites a dialog's links in full
	 * each time.
	 */
	private static final String CREATE_OP_CHAT_DIALOG_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_DIALOG_USER +
			"(" + 
			"seq_num INTEGER PRIMARY KEY AUTOINCREMENT," +
			"dialog_id TEXT," +
			"user_id TEXT" +
			")";
	
	/**
	 * createdAt is text in yyyy-MM-dd HH:mm:ss form, which the readers parse with the same
	 * pattern. user holds the sender's chat user id, which the readers join to op_chat_user.
	 */
	private static final String CREATE_OP_CHAT_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_MESSAGE +
			"(" + 
			"seq_num INTEGER PRIMARY KEY AUTOINCREMENT," +
			"id TEXT," +
			"dialog_id TEXT," +
			"text TEXT," +
			"createdAt TEXT," +
			"user TEXT," +
			"image TEXT," +
			"voice TEXT," +
			"voice_duration INTEGER," +
			"status TEXT" +
			")";
	
	/**
	 * Holds one request per row, with its entity, HTTP method and URL, keyed to a shipment and an
	 * event type. removeUndo deletes by that pair.
	 */
	private static final String CREATE_OP_UNDO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_UNDO + 
			"(" + 
			"undo_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"undo_shipment_id TEXT," + 
			"undo_event_type TEXT," + 
			"undo_created_date TEXT," + 
			"undo_updated_date TEXT," + 
			"undo_status TEXT,"  +
			"undo_entity TEXT," +
			"undo_method TEXT," +
			"undo_url TEXT" +
			")";
	
	/**
	 * One row per picture path for a shipment. undo_pic_is_sku stores a boolean as 1/0.
	 */
	private static final String CREATE_OP_UNDO_PIC_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_UNDO_PIC + 
			"(" + 
			"undo_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"undo_shipment_id TEXT," + 
			"undo_pic_url TEXT," + 
			"undo_pic_is_sku INTEGER," + 
			"undo_pic_path TEXT,"  +
			"undo_pic_s_nbr TEXT," +
			"undo_pic_s_status TEXT," +
			"undo_created_date TEXT" +
			")";
	
	/**
	 * The milkrun shipment ids and numbers are stored as |-joined strings from the bean's getters.
	 * Every reader below splits them back on |.
	 */
	private static final String CREATE_OP_POD_QUEUE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_POD_QUEUE + 
			"(" + 
			"pod_queue_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"pod_queue_shipment_id TEXT," + 
			"pod_queue_shipment_nbr TEXT," + 
			"pod_queue_milkrun_shipment_ids TEXT," + 
			"pod_queue_milkrun_shipment_number TEXT," + 
			"pod_queue_shipment_status TEXT,"  +
			"pod_queue_status TEXT," +
			"pod_queue_path TEXT," +
			"pod_queue_url TEXT," +
			"pod_queue_created_date TEXT," +
			"pod_queue_updated_date TEXT," +
			"pod_queue_comment TEXT" +
			")";
	
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static OPDatabaseHandler sInstance;
	
	/**
	 * Calling getWritableDatabase here means constructing the helper creates or upgrades the
	 * schema on the calling thread. Construction throws if the database cannot be opened.
	 */
	public OPDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		appContext = context.getApplicationContext();
		db = this.getWritableDatabase();
	}
	
	/**
	 * Synchronized, so two threads making the first call at the same time still build only one
	 * helper. After the first call the context argument is ignored and the existing instance is
	 * returned.
	 */
	public static synchronized OPDatabaseHandler getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new OPDatabaseHandler(context);
		}
		
		return sInstance;
	}

	/**
	 * Runs for a new database file and again at the end of onUpgrade. Every statement uses IF NOT
	 * EXISTS, so tables that onUpgrade did not drop keep their rows and their old columns.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_LANG_TABLE);
		db.execSQL(CREATE_LANG_REF_TABLE);
		db.execSQL(CREATE_OP_QUEUE_TABLE);
		db.execSQL(CREATE_OP_SHIPMENT_TABLE);
		db.execSQL(CREATE_OP_PICKUP_ADDRESS_TABLE);
		db.execSQL(CREATE_OP_DELIVERY_ADDRESS_TABLE);
		db.execSQL(CREATE_OP_SHIPMENT_PICTURE_TABLE);
		db.execSQL(CREATE_OP_LOG_TABLE);
		db.execSQL(CREATE_OP_EXPENSE_TABLE);
		db.execSQL(CREATE_OP_CHAT_USER_TABLE);
		db.execSQL(CREATE_OP_CHAT_DIALOG_TABLE);
		db.execSQL(CREATE_OP_CHAT_DIALOG_USER_TABLE);
		db.execSQL(CREATE_OP_CHAT_MESSAGE_TABLE);
		db.execSQL(CREATE_OP_UNDO_TABLE);
		db.execSQL(CREATE_OP_UNDO_PIC_TABLE);
		db.execSQL(CREATE_OP_POD_QUEUE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Both version numbers are ignored: any upgrade drops the same thirteen tables and
		// recreates them empty. language, lang_code_ref and op_queue are not dropped, so labels
		// and pending queue rows survive, but their schemas never change here.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHIPMENT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PICKUP_ADDRESS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DELIVERY_ADDRESS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHIPMENT_PICTURE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXPENSE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_DIALOG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_DIALOG_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_MESSAGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_UNDO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_UNDO_PIC);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_POD_QUEUE);
				
		onCreate(db);
	}
	
	/**
	 * Inserts one POD queue row from the bean. SQLite assigns pod_queue_id and the id is not
	 * returned, so callers find the row again by shipment, status or path.
	 */
	public void createPodQueue(OPePodQueueInfo podQueueInfo) {
		
		ContentValues values = new ContentValues();
		
		values.put("pod_queue_shipment_id", podQueueInfo.getShipmentId());
		values.put("pod_queue_shipment_nbr", podQueueInfo.getShipmentNumber());
		values.put("pod_queue_shipment_status", podQueueInfo.getShipmentStatus());
		values.put("pod_queue_milkrun_shipment_ids", podQueueInfo.getMilkrunShipmentIdListString());
		values.put("pod_queue_milkrun_shipment_number", podQueueInfo.getMilkrunShipmentNumberListString());
		values.put("pod_queue_status", podQueueInfo.getQueueStatus());
		values.put("pod_queue_path", podQueueInfo.getPath());
		values.put("pod_queue_url", podQueueInfo.getUrl());
		values.put("pod_queue_created_date", podQueueInfo.getCreatedDate());
		values.put("pod_queue_updated_date", podQueueInfo.getUpdatedDate());
		values.put("pod_queue_comment", podQueueInfo.getComment());
						
		// The transaction wraps a single insert. If the caller already holds a transaction on this
		// handle, this one nests inside it.
		db.beginTransaction();
		db.insert(TABLE_POD_QUEUE, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}
	
	/**
	 * Rewrites every column except the created date on the row whose pod_queue_id equals the
	 * bean's id, so a bean read through one of the getters keeps its original creation time. A
	 * bean whose id matches no row changes nothing.
	 */
	public void updatePodQueue(OPePodQueueInfo podQueueInfo) {
		
		ContentValues values = new ContentValues();
		
		values.put("pod_queue_shipment_id", podQueueInfo.getShipmentId());
		values.put("pod_queue_shipment_nbr", podQueueInfo.getShipmentNumber());
		values.put("pod_queue_shipment_status", podQueueInfo.getShipmentStatus());
		values.put("pod_queue_milkrun_shipment_ids", podQueueInfo.getMilkrunShipmentIdListString());
		values.put("pod_queue_milkrun_shipment_number", podQueueInfo.getMilkrunShipmentNumberListString());
		values.put("pod_queue_status", podQueueInfo.getQueueStatus());
		values.put("pod_queue_path", podQueueInfo.getPath());
		values.put("pod_queue_url", podQueueInfo.getUrl());
		values.put("pod_queue_updated_date", podQueueInfo.getUpdatedDate());
		values.put("pod_queue_comment", podQueueInfo.getComment());
		
		String whereClause = "pod_queue_id" + "=?";
		String[] whereArgs = new String[]{podQueueInfo.getId()};
		
		
		db.beginTransaction();
		db.update(TABLE_POD_QUEUE, values, whereClause, whereArgs);
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}
	
	/**
	 * Returns the unprocessed POD queue rows of one shipment that were queued under the status the
	 * shipment has just left.
	 */
	public List<OPePodQueueInfo> getPodQueueForShipment(ShipmentInfo shipmentInfo) {
		
		List<OPePodQueueInfo> podQueueList = new ArrayList<OPePodQueueInfo>();
		
		// A shipment now in ETA, or in any status other than DELIVERED, looks for rows queued
		// under ETD. A DELIVERED shipment looks for rows queued under ETA, so status DELIVERED
		// gives the condition pod_queue_shipment_status='ETA'.
		String shipmentStatus = "ETD";
		
		if(shipmentInfo.getShipmentStatus().equals("ETA")) {
			shipmentStatus = "ETD";
		} else if(shipmentInfo.getShipmentStatus().equals("DELIVERED")) {
			shipmentStatus = "ETA";
		}
		
		String query = "SELECT * " + 
				" FROM " + TABLE_POD_QUEUE + 
				" WHERE " + "pod_queue_shipment_id" + 
				"='" + shipmentInfo.getId() + 
				"' AND " + "pod_queue_shipment_status" + 
				"='" + shipmentStatus + 
				"' AND " + "pod_queue_status" + "='" + "unprocessed" + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				OPePodQueueInfo podQueue = new OPePodQueueInfo();
				
				podQueue.setId(cursor.getString(cursor.getColumnIndex("pod_queue_id")));
				podQueue.setShipmentId(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_id")));
				podQueue.setShipmentNumber(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_nbr")));
				podQueue.setShipmentStatus(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_status")));
				
				String shipmentIdList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_ids"));
				List<String> mrShipmentIdList = new ArrayList<String>();								
				// Null, empty, or the literal text null in any case all give an empty list rather
				// than a one-element list. Other text is split on a literal | (Pattern.quote stops
				// | acting as regex alternation), so a|b|c gives three ids.
				if(shipmentIdList != null && !shipmentIdList.equals("") && !shipmentIdList.equalsIgnoreCase("null")){
					String[] mrShipmentId = shipmentIdList.split(Pattern.quote("|"));
					mrShipmentIdList.addAll(Arrays.asList(mrShipmentId));
				}
				podQueue.setMilkrunShipmentIdList(mrShipmentIdList);
				
				
				// Numbers follow the same rules as the ids above. The two lists are split
				// separately, so positions pair up only if the bean joined them in the same order.
				String shipmentNumberList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_number"));
				List<String> mrShipmentNumberList = new ArrayList<String>();								
				if(shipmentNumberList != null && !shipmentNumberList.equals("") && !shipmentNumberList.equalsIgnoreCase("null")){
					String[] mrShipmentNumber = shipmentNumberList.split(Pattern.quote("|"));
					mrShipmentNumberList.addAll(Arrays.asList(mrShipmentNumber));
				}
				podQueue.setMilkrunShipmentNumberList(mrShipmentNumberList);
				
				
				podQueue.setQueueStatus(cursor.getString(cursor.getColumnIndex("pod_queue_status")));
				podQueue.setPath(cursor.getString(cursor.getColumnIndex("pod_queue_path")));
				podQueue.setUrl(cursor.getString(cursor.getColumnIndex("pod_queue_url")));
				podQueue.setCreatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_created_date")));
				podQueue.setUpdatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_updated_date")));
				podQueue.setComment(cursor.getString(cursor.getColumnIndex("pod_queue_comment")));
				
				podQueueList.add(podQueue);
				
			} while(cursor.moveToNext());
		}
		
		// Closing here releases the cursor window. The null assignment only clears the local
		// reference.
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return podQueueList;
	}
	
	/**
	 * Same filter and mapping as getPodQueueForShipment, except that the caller passes the queued
	 * shipment status directly instead of having it derived from a ShipmentInfo.
	 */
	public List<OPePodQueueInfo> getPodQueueForMilkrunShipment(String shipmentId, String status) {
		
		List<OPePodQueueInfo> podQueueList = new ArrayList<OPePodQueueInfo>();
		
		String query = "SELECT * " + 
				" FROM " + TABLE_POD_QUEUE + 
				" WHERE " + "pod_queue_shipment_id" + 
				"='" + shipmentId + 
				"' AND " + "pod_queue_shipment_status" + "='" + status + "'" +
				" AND " + "pod_queue_status" + "='" + "unprocessed" + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				OPePodQueueInfo podQueue = new OPePodQueueInfo();
				
				podQueue.setId(cursor.getString(cursor.getColumnIndex("pod_queue_id")));
				podQueue.setShipmentId(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_id")));
				podQueue.setShipmentNumber(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_nbr")));
				podQueue.setShipmentStatus(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_status")));
				
				String shipmentIdList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_ids"));
				List<String> mrShipmentIdList = new ArrayList<String>();								
				if(shipmentIdList != null && !shipmentIdList.equals("") && !shipmentIdList.equalsIgnoreCase("null")){
					String[] mrShipmentId = shipmentIdList.split(Pattern.quote("|"));
					mrShipmentIdList.addAll(Arrays.asList(mrShipmentId));
				}
				podQueue.setMilkrunShipmentIdList(mrShipmentIdList);
				
				
				String shipmentNumberList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_number"));
				List<String> mrShipmentNumberList = new ArrayList<String>();								
				if(shipmentNumberList != null && !shipmentNumberList.equals("") && !shipmentNumberList.equalsIgnoreCase("null")){
					String[] mrShipmentNumber = shipmentNumberList.split(Pattern.quote("|"));
					mrShipmentNumberList.addAll(Arrays.asList(mrShipmentNumber));
				}
				podQueue.setMilkrunShipmentNumberList(mrShipmentNumberList);
				
				
				podQueue.setQueueStatus(cursor.getString(cursor.getColumnIndex("pod_queue_status")));
				podQueue.setPath(cursor.getString(cursor.getColumnIndex("pod_queue_path")));
				podQueue.setUrl(cursor.getString(cursor.getColumnIndex("pod_queue_url")));
				podQueue.setCreatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_created_date")));
				podQueue.setUpdatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_updated_date")));
				podQueue.setComment(cursor.getString(cursor.getColumnIndex("pod_queue_comment")));
				
				podQueueList.add(podQueue);
				
			} while(cursor.moveToNext());
		}
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return podQueueList;
	}
	
	/**
	 * Unlike the two methods above, this does not filter on queue status, so processed, processing
	 * and on_hold rows come back along with unprocessed ones.
	 */
	public List<OPePodQueueInfo> getPodQueueForShipmentId(String shipmentId, String status) {
		
		List<OPePodQueueInfo> podQueueList = new ArrayList<OPePodQueueInfo>();
		
		String query = "SELECT * " + 
				" FROM " + TABLE_POD_QUEUE + 
				" WHERE " + "pod_queue_shipment_id" + 
				"='" + shipmentId + 
				"' AND " + "pod_queue_shipment_status" + "='" + status + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				OPePodQueueInfo podQueue = new OPePodQueueInfo();
				
				podQueue.setId(cursor.getString(cursor.getColumnIndex("pod_queue_id")));
				podQueue.setShipmentId(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_id")));
				podQueue.setShipmentNumber(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_nbr")));
				podQueue.setShipmentStatus(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_status")));
				podQueue.setQueueStatus(cursor.getString(cursor.getColumnIndex("pod_queue_status")));
				podQueue.setPath(cursor.getString(cursor.getColumnIndex("pod_queue_path")));
				podQueue.setUrl(cursor.getString(cursor.getColumnIndex("pod_queue_url")));
				podQueue.setCreatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_created_date")));
				podQueue.setUpdatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_updated_date")));
				podQueue.setComment(cursor.getString(cursor.getColumnIndex("pod_queue_comment")));
				
				String shipmentIdList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_ids"));
				List<String> mrShipmentIdList = new ArrayList<String>();								
				if(shipmentIdList != null && !shipmentIdList.equals("") && !shipmentIdList.equalsIgnoreCase("null")){
					String[] mrShipmentId = shipmentIdList.split(Pattern.quote("|"));
					mrShipmentIdList.addAll(Arrays.asList(mrShipmentId));
				}
				podQueue.setMilkrunShipmentIdList(mrShipmentIdList);
				
				
				String shipmentNumberList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_number"));
				List<String> mrShipmentNumberList = new ArrayList<String>();								
				if(shipmentNumberList != null && !shipmentNumberList.equals("") && !shipmentNumberList.equalsIgnoreCase("null")){
					String[] mrShipmentNumber = shipmentNumberList.split(Pattern.quote("|"));
					mrShipmentNumberList.addAll(Arrays.asList(mrShipmentNumber));
				}
				podQueue.setMilkrunShipmentNumberList(mrShipmentNumberList);
				
				podQueueList.add(podQueue);
				
			} while(cursor.moveToNext());
		}
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return podQueueList;
	}
	
	/**
	 * Filters only on queue status, across all shipments. Rows come back in whatever order SQLite
	 * returns them.
	 */
	public List<OPePodQueueInfo> getPodQueueByStatus(String status) {
		
		List<OPePodQueueInfo> podQueueList = new ArrayList<OPePodQueueInfo>();
		
		String query = "SELECT * " + 
				" FROM " + TABLE_POD_QUEUE + 
				" WHERE " + "pod_queue_status" + 
				"='" + status + "'";
				
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				OPePodQueueInfo podQueue = new OPePodQueueInfo();
				
				podQueue.setId(cursor.getString(cursor.getColumnIndex("pod_queue_id")));
				podQueue.setShipmentId(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_id")));
				podQueue.setShipmentNumber(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_nbr")));
				podQueue.setShipmentStatus(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_status")));
				podQueue.setQueueStatus(cursor.getString(cursor.getColumnIndex("pod_queue_status")));
				podQueue.setPath(cursor.getString(cursor.getColumnIndex("pod_queue_path")));
				podQueue.setUrl(cursor.getString(cursor.getColumnIndex("pod_queue_url")));
				podQueue.setCreatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_created_date")));
				podQueue.setUpdatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_updated_date")));
				podQueue.setComment(cursor.getString(cursor.getColumnIndex("pod_queue_comment")));
				
				String shipmentIdList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_ids"));
				List<String> mrShipmentIdList = new ArrayList<String>();								
				if(shipmentIdList != null && !shipmentIdList.equals("") && !shipmentIdList.equalsIgnoreCase("null")){
					String[] mrShipmentId = shipmentIdList.split(Pattern.quote("|"));
					mrShipmentIdList.addAll(Arrays.asList(mrShipmentId));
				}
				podQueue.setMilkrunShipmentIdList(mrShipmentIdList);
				
				
				String shipmentNumberList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_number"));
				List<String> mrShipmentNumberList = new ArrayList<String>();								
				if(shipmentNumberList != null && !shipmentNumberList.equals("") && !shipmentNumberList.equalsIgnoreCase("null")){
					String[] mrShipmentNumber = shipmentNumberList.split(Pattern.quote("|"));
					mrShipmentNumberList.addAll(Arrays.asList(mrShipmentNumber));
				}
				podQueue.setMilkrunShipmentNumberList(mrShipmentNumberList);
				
				podQueueList.add(podQueue);
				
			} while(cursor.moveToNext());
		}
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return podQueueList;
	}
	
	/**
	 * Returns every row whose queue status is not processed, so unprocessed, processing, on_hold
	 * and any other text all count. Rows with a NULL status are left out, because NULL !=
	 * 'processed' is not true in SQL.
	 */
	public List<OPePodQueueInfo> getPodQueue() {
				
		List<OPePodQueueInfo> podQueueList = new ArrayList<OPePodQueueInfo>();
		
		String query = "SELECT * " + 
				" FROM " + TABLE_POD_QUEUE + 
				" WHERE " + "pod_queue_status" + "!='" + "processed" + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				OPePodQueueInfo podQueue = new OPePodQueueInfo();
				
				podQueue.setId(cursor.getString(cursor.getColumnIndex("pod_queue_id")));
				podQueue.setShipmentId(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_id")));
				podQueue.setShipmentNumber(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_nbr")));
				podQueue.setShipmentStatus(cursor.getString(cursor.getColumnIndex("pod_queue_shipment_status")));
				podQueue.setQueueStatus(cursor.getString(cursor.getColumnIndex("pod_queue_status")));
				podQueue.setPath(cursor.getString(cursor.getColumnIndex("pod_queue_path")));
				podQueue.setUrl(cursor.getString(cursor.getColumnIndex("pod_queue_url")));
				podQueue.setCreatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_created_date")));
				podQueue.setUpdatedDate(cursor.getString(cursor.getColumnIndex("pod_queue_updated_date")));
				podQueue.setComment(cursor.getString(cursor.getColumnIndex("pod_queue_comment")));
				
				String shipmentIdList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_ids"));
				List<String> mrShipmentIdList = new ArrayList<String>();								
				if(shipmentIdList != null && !shipmentIdList.equals("") && !shipmentIdList.equalsIgnoreCase("null")){
					String[] mrShipmentId = shipmentIdList.split(Pattern.quote("|"));
					mrShipmentIdList.addAll(Arrays.asList(mrShipmentId));
				}
				podQueue.setMilkrunShipmentIdList(mrShipmentIdList);
				
				
				String shipmentNumberList = cursor.getString(cursor.getColumnIndex("pod_queue_milkrun_shipment_number"));
				List<String> mrShipmentNumberList = new ArrayList<String>();								
				if(shipmentNumberList != null && !shipmentNumberList.equals("") && !shipmentNumberList.equalsIgnoreCase("null")){
					String[] mrShipmentNumber = shipmentNumberList.split(Pattern.quote("|"));
					mrShipmentNumberList.addAll(Arrays.asList(mrShipmentNumber));
				}
				podQueue.setMilkrunShipmentNumberList(mrShipmentNumberList);
				
				podQueueList.add(podQueue);
				
			} while(cursor.moveToNext());
		}
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return podQueueList;
	}
	
	/**
	 * Counts by loading and mapping every pending row, so it uses the not-processed rule of
	 * getPodQueue, while isPodQueueAvailable checks for unprocessed only.
	 */
	public int getPodQueueNumber() {
		return getPodQueue().size();
	}
	
	/**
	 * True when at least one row is exactly unprocessed. Rows that are processing or on_hold do
	 * not count.
	 */
	public boolean isPodQueueAvailable() {
		
		String query = "SELECT  * FROM " + TABLE_POD_QUEUE + " WHERE " 
				+ "pod_queue_status" + "='" + "unprocessed" + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean available = (cursor.getCount() > 0) ? true : false;
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return available;
	}
	
	/**
	 * True only for rows that are still unprocessed, so a shipment whose POD rows are all
	 * processing or on_hold reports false.
	 */
	public boolean isShipmentInPodQueue(String shipmentId) {
				
		String query = "SELECT  * FROM " + TABLE_POD_QUEUE + " WHERE " 
				+ "pod_queue_status" + "='" + "unprocessed" + "' AND "
				+ "pod_queue_shipment_id" + "='" + shipmentId + "'";
				
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean available = (cursor.getCount() > 0) ? true : false;
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return available;
	}
	
	/**
	 * Deletes by file path rather than by row id, so every row with that path goes, whatever its
	 * shipment or status.
	 */
	public void removePodQueue(OPePodQueueInfo podQueueInfo) {
		
		String query = "DELETE FROM " + TABLE_POD_QUEUE + " WHERE " 
				+ "pod_queue_path" + "='" + podQueueInfo.getPath() + "'";
		
		Log.d(TAG, "removePodQueue: IKT-delete POD queue query: " + query);
		
		db.execSQL(query);
		
	}
	
	// for undo the pic
	
	public void storeUndoPic(OPUndoPicInfo undoPicInfo) {
		
		// Records one undoable picture for a shipment. SQLite assigns the undo_id, and the SKU
		// flag is written as 1/0.
		ContentValues values = new ContentValues();
		
		values.put("undo_shipment_id", undoPicInfo.getShipmentId());
		values.put("undo_pic_url", undoPicInfo.getUrl());
		values.put("undo_pic_is_sku", undoPicInfo.isSku() ? 1 : 0);
		values.put("undo_pic_path", undoPicInfo.getPath());
		values.put("undo_pic_s_nbr", undoPicInfo.getShipmentNumber());
		values.put("undo_pic_s_status", undoPicInfo.getShipmentStatus());
		values.put("undo_created_date", undoPicInfo.getCreatedDate());
						
		db.beginTransaction();
		db.insert(TABLE_UNDO_PIC, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}
	
	/**
	 * Returns every undo picture row of the shipment, with the SKU flag turned back into a
	 * boolean.
	 */
	public List<OPUndoPicInfo> getUndoPicsForShipmentId(String shipmentId) {
		
		List<OPUndoPicInfo> undoPicInfoList = new ArrayList<OPUndoPicInfo>();
		
		String query = "SELECT * " + 
				" FROM " + TABLE_UNDO_PIC + 
				" WHERE " + "undo_shipment_id" + 
				"='" + shipmentId + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			do {
				OPUndoPicInfo undoPicInfo = new OPUndoPicInfo();
				
				undoPicInfo.setId(cursor.getInt(cursor.getColumnIndex("undo_id")));
				undoPicInfo.setShipmentId(cursor.getString(cursor.getColumnIndex("undo_shipment_id")));
				undoPicInfo.setUrl(cursor.getString(cursor.getColumnIndex("undo_pic_url")));
				undoPicInfo.setSku(cursor.getInt(cursor.getColumnIndex("undo_pic_is_sku")) == 1);
				undoPicInfo.setPath(cursor.getString(cursor.getColumnIndex("undo_pic_path")));
				undoPicInfo.setShipmentNumber(cursor.getString(cursor.getColumnIndex("undo_pic_s_nbr")));
				undoPicInfo.setShipmentStatus(cursor.getString(cursor.getColumnIndex("undo_pic_s_status")));
				undoPicInfo.setCreatedDate(cursor.getString(cursor.getColumnIndex("undo_created_date")));
								
				undoPicInfoList.add(undoPicInfo);
				
			} while(cursor.moveToNext());
		}
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return undoPicInfoList;
	}

	/**
	 * True when any undo picture row has exactly this path.
	 */
	public boolean isUndoPicForPathAvailable(String path) {		
		
		String query = "SELECT  * FROM " + TABLE_UNDO_PIC + " WHERE " 
				+ "undo_pic_path" + "='" + path + "'";
				
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean available = (cursor.getCount() > 0) ? true : false;
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return available;
	}
	
	/**
	 * Clears all undo picture rows of the shipment at once, SKU and non-SKU alike.
	 */
	public void removePicUndo(String shipmentId) {
		
		String query = "DELETE FROM " + TABLE_UNDO_PIC + " WHERE " 
				+ "undo_shipment_id" + "='" + shipmentId + "'";
		
		db.execSQL(query);
		
	}
	
	/**
	 * Deletes by path, so this removes a single picture's rows without touching the shipment's
	 * other pictures.
	 */
	public void removePicUndoForFilePath(String path) {
		
		String query = "DELETE FROM " + TABLE_UNDO_PIC + " WHERE " 
				+ "undo_pic_path" + "='" + path + "'";
		
		db.execSQL(query);
		
	}
	
	// for undo policy
	
	public void storeUndo(OPUndoInfo undoInfo) {
		
		// Stores one undo record: the shipment, an event type, status and dates, and the request's
		// entity, method and URL. SQLite assigns undo_id.
		ContentValues values = new ContentValues();
		
		values.put("undo_shipment_id", undoInfo.getShipmentId());
		values.put("undo_event_type", undoInfo.getEventType());
		values.put("undo_created_date", undoInfo.getCreatedDate());
		values.put("undo_updated_date", undoInfo.getUpdatedDate());
		values.put("undo_status", undoInfo.getStatus());
		values.put("undo_entity", undoInfo.getEntity());
		values.put("undo_method", undoInfo.getMethod());
		values.put("undo_url", undoInfo.getUrl());
				
		db.beginTransaction();
		db.insert(TABLE_UNDO, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}
	
	/**
	 * Returns the row with this undo_id, or null when none exists.
	 */
	public OPUndoInfo getUndoInfoById(int id) {
		
		OPUndoInfo undoInfo = null;
		
		String query = "SELECT * " + 
				" FROM " + TABLE_UNDO + 
				" WHERE " + "undo_id" + 
				"=" + id;
		
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			undoInfo = new OPUndoInfo();
			
			undoInfo.setId(cursor.getInt(cursor.getColumnIndex("undo_id")));
			undoInfo.setShipmentId(cursor.getString(cursor.getColumnIndex("undo_shipment_id")));
			undoInfo.setEventType(cursor.getString(cursor.getColumnIndex("undo_event_type")));
			undoInfo.setCreatedDate(cursor.getString(cursor.getColumnIndex("undo_created_date")));
			undoInfo.setUpdatedDate(cursor.getString(cursor.getColumnIndex("undo_updated_date")));
			undoInfo.setStatus(cursor.getString(cursor.getColumnIndex("undo_status")));
			undoInfo.setEntity(cursor.getString(cursor.getColumnIndex("undo_entity")));
			undoInfo.setMethod(cursor.getString(cursor.getColumnIndex("undo_method")));
			undoInfo.setUrl(cursor.getString(cursor.getColumnIndex("undo_url")));				
			
		}
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return undoInfo;
	}
	
	/**
	 * Returns null when the shipment has no undo row. When it has several, only the first row the
	 * query returns is mapped, and with no ORDER BY that row is not fixed.
	 */
	public OPUndoInfo getUndoInfoByShipmentId(String shipmentId) {
		
		OPUndoInfo undoInfo = null;
		
		String query = "SELECT * " + 
				" FROM " + TABLE_UNDO + 
				" WHERE " + "undo_shipment_id" + 
				"='" + shipmentId + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst()) {
			undoInfo = new OPUndoInfo();
			
			undoInfo.setId(cursor.getInt(cursor.getColumnIndex("undo_id")));
			undoInfo.setShipmentId(cursor.getString(cursor.getColumnIndex("undo_shipment_id")));
			undoInfo.setEventType(cursor.getString(cursor.getColumnIndex("undo_event_type")));
			undoInfo.setCreatedDate(cursor.getString(cursor.getColumnIndex("undo_created_date")));
			undoInfo.setUpdatedDate(cursor.getString(cursor.getColumnIndex("undo_updated_date")));
			undoInfo.setStatus(cursor.getString(cursor.getColumnIndex("undo_status")));
			undoInfo.setEntity(cursor.getString(cursor.getColumnIndex("undo_entity")));
			undoInfo.setMethod(cursor.getString(cursor.getColumnIndex("undo_method")));
			undoInfo.setUrl(cursor.getString(cursor.getColumnIndex("undo_url")));				
			
		}
		
		if(!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return undoInfo;
	}
	
	/**
	 * Deletes by shipment and event type, not by undo_id, so every row with that pair goes at
	 * once.
	 */
	public void removeUndo(OPUndoInfo undoInfo) {
		
		String query = "DELETE FROM " + TABLE_UNDO + " WHERE " 
				+ "undo_shipment_id" + "='" + undoInfo.getShipmentId() + "' AND "
				+ "undo_event_type" + "='" + undoInfo.getEventType() + "'";
		
		db.execSQL(query);
		
	}
	
	// Chat - Start
	
		public void storeChatUser(ChatUser chatUser) {
			System.out.println("IKT-storing-chat-user: " + chatUser.toString());
			
			// Stores or replaces a chat user. A row with the same id is deleted first and a fresh
			// row inserted, so the user ends with one row under a new seq_num.
			ContentValues values = new ContentValues();
			
			values.put("id", chatUser.getId());
			values.put("name", chatUser.getName());
			values.put("avatar", chatUser.getAvatar());
			// isOnline() is a boolean. ContentValues binds it as 1 or 0, which is the value the
			// readers test with == 1.
			values.put("online", chatUser.isOnline());
			values.put("phone", chatUser.getPhone());
			
			// The delete and the insert share this transaction and commit together. When
			// storeChatMessage calls this, the transaction nests inside the one it already holds.
			db.beginTransaction();
			
			if(isChatUserAvailable(chatUser)) {
				removeChatUser(chatUser);
			}
			
			db.insert(TABLE_CHAT_USER, null, values);
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
		/**
		 * True when op_chat_user has a row whose id matches this user's id.
		 */
		public boolean isChatUserAvailable(ChatUser chatUser) {
			
			String query = "SELECT *  FROM " + TABLE_CHAT_USER + " WHERE " 
					+ "id" + " = " + chatUser.getId();
			Cursor cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			
			boolean result = (cursor.getCount() > 0) ? true : false;
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			return result;
		}
		
		/**
		 * Deletes only the user row. Messages and dialog links that name the user stay, but the
		 * joins in the chat readers skip them while the user is missing.
		 */
		public void removeChatUser(ChatUser chatUser) {			
						
			String query = "DELETE FROM " + TABLE_CHAT_USER + " WHERE " 
					+ "id" + "='" + chatUser.getId() + "'";
			
			db.execSQL(query);
			
		}
		
		/**
		 * Returns dialogs ten per page, ordered by their last message id, highest first.
		 * currentPage starts at 1: page 1 gives LIMIT 0, 10 and page 3 gives LIMIT 20, 10. Each
		 * dialog is joined to its last message and to that message's sender, so a dialog appears
		 * only when both rows exist. B.id is TEXT, so the order is text order and '9' sorts above
		 * '10'.
		 */
		public ArrayList<ChatDialog> getChatDialogList(int currentPage) {
			
			String query = "SELECT A.*, B.id AS message_id, B.text, B.createdAt, B.user, B.image, B.voice" + 
						  ", C.name, C.avatar, C.online, C.phone" +
					 	  " FROM " + TABLE_CHAT_DIALOG + " A, " + TABLE_CHAT_MESSAGE + " B" + ", " + TABLE_CHAT_USER + " C " 
					 	  + " WHERE " + "A.lastMessage = B.id"
						  + " AND " + "B.user = C.id"
						  + " ORDER BY B.id DESC"
						  + " LIMIT " + ((currentPage - 1) * 10) + ", " + 10;
			
			System.out.println("IKT-query-chatdialog: " + query);
			Cursor cursor = db.rawQuery(query, null);
			ArrayList<ChatDialog> chatDialogList = new ArrayList<ChatDialog>();
			
			if(cursor.moveToFirst()) {
				do{
					// This user is the sender of the dialog's last message, built from the joined
					// C columns.
					ChatUser user = new ChatUser(cursor.getString(cursor
							.getColumnIndex("user")), 
							cursor.getString(cursor
									.getColumnIndex("name")), 
							cursor.getString(cursor
									.getColumnIndex("avatar")), 
							cursor.getInt(cursor
									.getColumnIndex("online")) == 1);
						   user.setPhone(cursor
								.getString(cursor
									.getColumnIndex("phone")));
					// A parse failure is printed and leaves createdAt null, and the message is
					// built with that null date.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date createdAt = null;
					
					try {
						createdAt = format.parse(cursor
								.getString(cursor
										.getColumnIndex("createdAt")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// The message id comes from the dialog's lastMessage column, which the join
					// guarantees equals B.id.
					ChatMessage chatMessage = new ChatMessage(cursor.getString(cursor.getColumnIndex("lastMessage")) , user, cursor.getString(cursor.getColumnIndex("text")), createdAt);
					// Members are loaded through getChatUserForChatDialog with one more query per
					// dialog, so a full page of ten dialogs runs eleven queries.
					ChatDialog chatDialog = new ChatDialog(cursor.getString(cursor
							.getColumnIndex("id")), cursor
							.getString(cursor
									.getColumnIndex("dialogName")), cursor
							.getString(cursor
									.getColumnIndex("dialogPhoto")), getChatUserForChatDialog(cursor
											.getString(cursor
													.getColumnIndex("id"))), chatMessage, 
							cursor
									.getInt(cursor
											.getColumnIndex("unreadCount")));
					
					chatDialogList.add(chatDialog);
				}while(cursor.moveToNext());
			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			return chatDialogList;
		}
		
		/**
		 * Joins the dialog's link rows to the user table. A linked user id with no row in
		 * op_chat_user is dropped from the result.
		 */
		public ArrayList<ChatUser> getChatUserForChatDialog(String chatDialogId) {
			
			String query ="SELECT A.*, C.name, C.avatar, C.online, C.phone" 
						+ " FROM " + TABLE_CHAT_DIALOG_USER + " A, "  + TABLE_CHAT_USER + " C "
					 	+ "WHERE " + " A.user_id = C.id" + 
					 	" AND " + "A.dialog_id" + " = " + chatDialogId;
					 
			
			Cursor cursor = db.rawQuery(query, null);
			ArrayList<ChatUser> chatUserList = new ArrayList<ChatUser>();
			
			if(cursor.moveToFirst()) {
				do{
					ChatUser user = new ChatUser(cursor.getString(cursor
							.getColumnIndex("user_id")), 
							cursor.getString(cursor.getColumnIndex("name")), 
							cursor.getString(cursor.getColumnIndex("avatar")), 
							cursor.getInt(cursor.getColumnIndex("online")) == 1);
						   user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					
					chatUserList.add(user);
				}while(cursor.moveToNext());
			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			return chatUserList;
		}
		
		/**
		 * Builds the users column by joining member ids with commas, so members 4, 7 and 9 give
		 * 4,7,9. A dialog with a null or empty member list returns before anything is written.
		 */
		public void storeChatDialog(ChatDialog chatDialog) {
			System.out.println("IKT-storing-chat-dialog: " + chatDialog.toString());
			
			ContentValues values = new ContentValues();
			
			values.put("id", chatDialog.getId());
			values.put("dialogPhoto", chatDialog.getDialogPhoto());
			values.put("dialogName", chatDialog.getDialogName());
			
			if(chatDialog.getUsers() != null && chatDialog.getUsers().size() > 0) {
				String users = "";
				for (int i = 0; i < chatDialog.getUsers().size(); i++) {
					users = users + chatDialog.getUsers().get(i).getId();
					if(i != chatDialog.getUsers().size() - 1) {
						users = users + ",";
					}
				}
				
				values.put("users", users);
				
			} else {
				return;
			}
			
			// Without a last message the column is set to the empty string. That matches no
			// message id, so getChatDialogList leaves the dialog out until a message is stored for
			// it.
			if(chatDialog.getLastMessage() != null) {
				values.put("lastMessage", chatDialog.getLastMessage().getId());
			} else {
				values.put("lastMessage", "");
			}
			
			values.put("unreadCount", chatDialog.getUnreadCount());
			
			db.beginTransaction();
			
			// An existing dialog is updated in place, and updateChatDialog also rewrites the
			// member links. A new dialog is inserted with its links. The values built above are
			// used only on the insert path.
			if(isChatDialogAvailable(chatDialog)) {
				updateChatDialog(chatDialog);
			} else {
				db.insert(TABLE_CHAT_DIALOG, null, values);
				storeChatDialogUser(chatDialog);
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
		/**
		 * True when a dialog row with this id exists.
		 */
		public boolean isChatDialogAvailable(ChatDialog chatDialog) {
			String query = "SELECT *  FROM " + TABLE_CHAT_DIALOG + " WHERE " 
					+ "id" + " = " + chatDialog.getId();
			Cursor cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			boolean result = (cursor.getCount() > 0) ? true : false;
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			return result;
		}
		
		/**
		 * Deletes only the dialog row. Its member links and messages stay in their tables.
		 */
		public void removeChatDialog(ChatDialog chatDialog) {			
						
			String query = "DELETE FROM " + TABLE_CHAT_DIALOG + " WHERE " 
					+ "id" + "='" + chatDialog.getId() + "'";
			
			db.execSQL(query);
			
		}
		
		/**
		 * Writes only the lastMessage column. The dialog must carry a non-null last message,
		 * because its id is read without a check.
		 */
		public void updateChatDialogLastMessage(ChatDialog chatDialog) {
			System.out.println("IKT-updating-chat-dialog: " + chatDialog.toString());
			
			ContentValues values = new ContentValues();
			
			values.put("lastMessage", chatDialog.getLastMessage().getId());							
						
			String whereClause = "id" + "=?";
			String[] whereArgs = new String[]{chatDialog.getId()};
			
			db.update(TABLE_CHAT_DIALOG, values, whereClause, whereArgs);
			
		}
		
		/**
		 * Unlike storeChatDialog, an empty member list leaves the users column unchanged instead
		 * of aborting, and the photo and name are not rewritten. The member link rows are then
		 * replaced through storeChatDialogUser.
		 */
		public void updateChatDialog(ChatDialog chatDialog) {
			
			ContentValues values = new ContentValues();
			
			if(chatDialog.getUsers() != null && chatDialog.getUsers().size() > 0) {
				String users = "";
				for (int i = 0; i < chatDialog.getUsers().size(); i++) {
					users = users + chatDialog.getUsers().get(i).getId();
					if(i != chatDialog.getUsers().size() - 1) {
						users = users + ",";
					}
				}
				
				values.put("users", users);
				
			}
						
			if(chatDialog.getLastMessage() != null) {
				values.put("lastMessage", chatDialog.getLastMessage().getId());
			} else {
				values.put("lastMessage", "");
			}
			
			values.put("unreadCount", chatDialog.getUnreadCount());			
						
			String whereClause = "id" + "=?";
			String[] whereArgs = new String[]{chatDialog.getId()};
			
			db.update(TABLE_CHAT_DIALOG, values, whereClause, whereArgs);
			
			storeChatDialogUser(chatDialog);
			
		}
		
		/**
		 * Replaces the dialog's link rows: every existing link is deleted, then one row is
		 * inserted per member, each in its own short transaction. With a null or empty member list
		 * nothing is deleted or inserted.
		 */
		public void storeChatDialogUser(ChatDialog chatDialog) {
			
			if(chatDialog.getUsers() != null && chatDialog.getUsers().size() > 0) {
				
				removeChatDialogUser(chatDialog);
				
				for(int i = 0; i < chatDialog.getUsers().size(); i ++) {
					ContentValues values = new ContentValues();
					
					values.put("dialog_id", chatDialog.getId());
					values.put("user_id", chatDialog.getUsers().get(i).getId());
					
					db.beginTransaction();
					db.insert(TABLE_CHAT_DIALOG_USER, null, values);
					db.setTransactionSuccessful();
					db.endTransaction();
				}
				
			}
			
		}
		
		public void removeChatDialogUser(ChatDialog chatDialog) {			
			
			String query = "DELETE FROM " + TABLE_CHAT_DIALOG_USER + " WHERE " 
					+ "dialog_id" + "='" + chatDialog.getId() + "'";
			
			db.execSQL(query);
			
		}
		
		/**
		 * Returns a dialog's messages ten per page, highest id first, with the same page
		 * arithmetic as getChatDialogList. A message whose sender has no op_chat_user row is left
		 * out by the join.
		 */
		public ArrayList<ChatMessage> getChatMessageListForChatDialog(ChatDialog chatDialog, int currentPage) {		
			
			String query = "SELECT A.*,  C.name, C.avatar, C.online, C.phone" 
					+ " FROM " + TABLE_CHAT_MESSAGE + " A, "  + TABLE_CHAT_USER + " C "
				 	+ "WHERE " + "A.user = C.id" + 
				 	" AND " + "dialog_id" + " = '" + chatDialog.getId() + "'"
					+ " ORDER BY " + "id" + " DESC"
					+ " LIMIT " + ((currentPage - 1) * 10) + ", " + 10;
			
			ArrayList<ChatMessage> messageList = new ArrayList<ChatMessage>();
			
			System.out.println("IKT-getChatMessageList-query: " + query);
			
			Cursor cursor = db.rawQuery(query, null);
			
			if(cursor.moveToFirst()) {
				do{
					ChatUser user = new ChatUser(cursor.getString(cursor
							.getColumnIndex("user")), 
							cursor.getString(cursor
									.getColumnIndex("name")), 
							cursor.getString(cursor
									.getColumnIndex("avatar")), 
							cursor.getInt(cursor
									.getColumnIndex("online")) == 1);
						   user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));							
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date createdAt = null;
					
					try {
						createdAt = format.parse(cursor
								.getString(cursor
										.getColumnIndex("createdAt")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// Only the id, sender, text, date and status reach the message. The image,
					// voice and voice_duration columns are not read back here.
					ChatMessage chatMessage = new ChatMessage(cursor.getString(cursor.getColumnIndex("id")), user, cursor.getString(cursor.getColumnIndex("text")), createdAt);
					chatMessage.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					
					messageList.add(chatMessage);
				}while(cursor.moveToNext());
			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			return messageList;
			
		}
		
		/**
		 * Deletes the message row by id. The dialog must have a non-null last message, because its
		 * id is compared next.
		 */
		public void removeChatMessage(ChatDialog chatDialog, ChatMessage chatMessage) {			
						
			String query = "DELETE FROM " + TABLE_CHAT_MESSAGE + " WHERE " 
					+ "id" + "='" + chatMessage.getId() + "'";
			
			System.out.println("IKT-delete-message-query: " + query);
			
			db.execSQL(query);
			
			// when the deleted message was the dialog's last one, fall back to the latest remaining message
			if(chatDialog.getLastMessage().getId().equals(chatMessage.getId())) {
				ChatMessage latestMessage = getLastChatMessageListForChatDialog(chatDialog);
				
				if(latestMessage != null) {
					chatDialog.setLastMessage(latestMessage);
					updateChatDialogLastMessage(chatDialog);
				} else {
					// With no message left for the dialog, the dialog row itself is deleted, while
					// its member links stay.
					removeChatDialog(chatDialog);
				}
			}
			
		}
		
		/**
		 * Returns the dialog's highest-id message whose sender is stored, or null when there is
		 * none. LIMIT 0, 1 is page 1 with a page size of 1.
		 */
		public ChatMessage getLastChatMessageListForChatDialog(ChatDialog chatDialog) {		
			
			String query = "SELECT A.*,  C.name, C.avatar, C.online, C.phone" 
					+ " FROM " + TABLE_CHAT_MESSAGE + " A, "  + TABLE_CHAT_USER + " C "
				 	+ "WHERE " + "A.user = C.id" + 
				 	" AND " + "dialog_id" + " = '" + chatDialog.getId() + "'"
					+ " ORDER BY " + "id" + " DESC"
					+ " LIMIT 0, 1";			
			
			ChatMessage chatMessage = null;
			ChatUser user = null;
			Date createdAt = null;
			
			Cursor cursor = db.rawQuery(query, null);			
			
			if(cursor.moveToFirst()) {

				user = new ChatUser(cursor.getString(cursor
						.getColumnIndex("user")), 
						cursor.getString(cursor
								.getColumnIndex("name")), 
						cursor.getString(cursor
								.getColumnIndex("avatar")), 
						cursor.getInt(cursor
								.getColumnIndex("online")) == 1);
					   user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));	
					   
				// If parsing fails, the stack trace is printed and createdAt stays null, as in the
				// list readers.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");																
					   
				try {
					createdAt = format.parse(cursor
							.getString(cursor
									.getColumnIndex("createdAt")));
				} catch (ParseException e) {
					e.printStackTrace();
				}				
					
				chatMessage = new ChatMessage(cursor.getString(cursor.getColumnIndex("id")), user, cursor.getString(cursor.getColumnIndex("text")), createdAt);
				chatMessage.setStatus(cursor.getString(cursor.getColumnIndex("status")));					
			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}				
			
			return chatMessage;
		}
		
		/**
		 * Prints the text and id of every stored message to standard output.
		 */
		private void testGetChatMessageList() {
			
			String query = "SELECT *  FROM " + TABLE_CHAT_MESSAGE;
			
			System.out.println("IKT-test-query-get-chat-message: " + query);
			
			Cursor cursor = db.rawQuery(query, null);
			
			if(cursor.moveToFirst()) {
				do{
					System.out.println("IKT-text: " + cursor.getString(cursor.getColumnIndex("text"))
							+ ", messageId: " + cursor.getString(cursor.getColumnIndex("id")));
				}while(cursor.moveToNext());
			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
		}
		
		/**
		 * Prints every dialog's name and last message id to standard output.
		 */
		private void testGetChatDialogList() {
					 
			String query = "SELECT *  FROM " + TABLE_CHAT_DIALOG;
			
			System.out.println("IKT-test-query-get-chat-dialog: " + query);
			
			Cursor cursor = db.rawQuery(query, null);			
			
			if(cursor.moveToFirst()) {
				do{					
					System.out.println("IKT-name: " + cursor.getString(cursor.getColumnIndex("dialogName"))
							+ ", lastMessage: " + cursor.getString(cursor.getColumnIndex("lastMessage")));
				}while(cursor.moveToNext());
			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}					
		}
		
		/**
		 * Prints a line for every stored chat user to standard output.
		 */
		private void testGetChatUserList() {
			 
			String query = "SELECT *  FROM " + TABLE_CHAT_USER;
			
			System.out.println("IKT-test-query-get-chat-user: " + query);
			
			Cursor cursor = db.rawQuery(query, null);			
			
			if(cursor.moveToFirst()) {
				do{					
					System.out.println("IKT-user-name: " + cursor.getString(cursor.getColumnIndex("name"))
							+ ", id: " + cursor.getString(cursor.getColumnIndex("name")));
				}while(cursor.moveToNext());
			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}					
		}
		
		/**
		 * Stores one message and brings its dialog and sender along, all inside one transaction. A
		 * row with the same message id is replaced, the dialog gets its lastMessage updated or is
		 * created, and the sender is stored if missing.
		 */
		public void storeChatMessage(ChatMessage chatMessage, ChatDialog chatDialog) {
			System.out.println("IKT-storing-chat-message: " + chatMessage.toString());
			
			ContentValues values = new ContentValues();
			
			values.put("id", chatMessage.getId());
			values.put("dialog_id", chatDialog.getId());
			values.put("text", chatMessage.getText());
			// createdAt must not be null, because SimpleDateFormat.format throws on null. It is
			// written in the same yyyy-MM-dd HH:mm:ss form that the readers parse.
			values.put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(chatMessage.getCreatedAt()));
			values.put("user", chatMessage.getUser().getId());
			values.put("image", chatMessage.getImageUrl());
			// Without a voice note, the url is stored as an empty string and the duration as 0.
			values.put("voice", chatMessage.getVoice() != null? chatMessage.getVoice().getUrl() : "");
			values.put("voice_duration", chatMessage.getVoice() != null? chatMessage.getVoice().getDuration() : 0);
			values.put("status", chatMessage.getStatus());
						
			db.beginTransaction();
			
			if(isChatMessageAvailable(chatMessage)) {
				// This is the one-argument removeChatMessage, which only deletes the row. The
				// two-argument form, which also repoints the dialog, is not called here.
				removeChatMessage(chatMessage);
			}
			
			db.insert(TABLE_CHAT_MESSAGE, null, values);
			
			if(isChatDialogAvailable(chatDialog)) {
				// updateChatDialogLastMessage writes chatDialog's own lastMessage, so the caller
				// must already have set it to this message for the dialog to point at it.
				updateChatDialogLastMessage(chatDialog);
			} else {
				storeChatDialog(chatDialog);
			}
			
			if(!isChatUserAvailable(chatMessage.getUser())) {
				storeChatUser(chatMessage.getUser());
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
		/**
		 * Changes only the status column of the message with this id.
		 */
		public void updateChatMessageStatus(ChatMessage chatMessage) {
			System.out.println("IKT-updating-chat-message-status: " + chatMessage.toString());
			
			ContentValues values = new ContentValues();
			
			values.put("status", chatMessage.getStatus());							
						
			String whereClause = "id" + "=?";
			String[] whereArgs = new String[]{chatMessage.getId()};
			
			db.update(TABLE_CHAT_MESSAGE, values, whereClause, whereArgs);

			
		}
		
		/**
		 * True when a message row with this id exists.
		 */
		public boolean isChatMessageAvailable(ChatMessage chatMessage) {
			String query = "SELECT *  FROM " + TABLE_CHAT_MESSAGE + " WHERE " 
					+ "id" + " = " + chatMessage.getId();
			Cursor cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			
			boolean result = (cursor.getCount() > 0) ? true : false;
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			return result;
		}
		
		/**
		 * Deletes the message row only. A dialog that still names it as lastMessage drops out of
		 * getChatDialogList until it is repointed.
		 */
		public void removeChatMessage(ChatMessage chatMessage) {			
						
			String query = "DELETE FROM " + TABLE_CHAT_MESSAGE + " WHERE " 
					+ "id" + "='" + chatMessage.getId() + "'";
			
			db.execSQL(query);
			
		}
		
		//Chat - End
	
	public boolean isValidShipmentId(String shipmentId) {				
		
		// True when op_shipment holds a row with this id, hidden or not.
		String query = "SELECT  * FROM " + TABLE_SHIPMENT 
				+ " WHERE " + "id" + "='" + shipmentId + "'";
				
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * True when op_shipment has any row at all, hidden ones included.
	 */
	public boolean isLocalShipmentAvailable() {
		
		String query = "SELECT  * FROM " + TABLE_SHIPMENT;
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * True when a shipment with statusId 20 has an etaDate no older than the configured shipment
	 * age, or has no etaDate. The undelivered tab in getShipmentList tests the same statusId.
	 */
	public boolean isUndeliverableShipmentAvailable(Context context) {
		
		String shipmentAge = OPSettingInfo.getShipmentAge(context);
		
		// An unset age falls back to 31, giving the condition etaDate >= date('now','-31 day').
		// That is a text comparison, so it orders correctly only when etaDate begins with a
		// yyyy-MM-dd date.
		if(shipmentAge == null || shipmentAge.equals("")) {
			shipmentAge = "31";
		}
		
		String query = "SELECT  * FROM " + TABLE_SHIPMENT
				+ " WHERE " + "statusId" + "=" + "'" + String.valueOf(20) + "'"
				+ " AND (" + "etaDate" + " >= date('now','-" + shipmentAge + " day')" + " OR "+ "etaDate" + " IS NULL" + " OR "+ "etaDate" + " = ''" + ") ";
		Cursor cursor = db.rawQuery(query, null);
		
		boolean result = false;
		
		cursor.moveToFirst();
		if(cursor.getCount() > 0) {
			result = true;
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * The list form with the caller's own sort: the sort is kept in the settings, which the full
	 * form reads, and no tab filter applies.
	 */
	public JSONArray getShipmentList(String pageNumber, String pageSize, String filterString, String sortBy, String routeDate, boolean showHidden) {
		// Storing the sort here also changes it for every later call of the full form that does
		// not set one of its own.
		OPSettingInfo.setSortBy(appContext, sortBy);
		return getShipmentList(appContext, pageNumber, pageSize, filterString, routeDate, showHidden, "");
	}
	
	/**
	 * Builds one paged query that joins each shipment to its pickup and delivery address rows,
	 * then turns each row into a shipment JSON object with nested from and to addresses, plus
	 * pickupPics and deliveryPics when pictures exist. filterString picks route ordering (when it
	 * contains route) or a search (when it contains search). fragmentType picks a tab's status and
	 * age filters, and routeDate narrows the list to one etdDate day.
	 */
	public JSONArray getShipmentList(Context context, String pageNumber, String pageSize, String filterString, String routeDate, boolean showHidden, String fragmentType) {
		
		int offset;
		String limit = pageSize;
		
		// Page 3 with size 20 gives offset (3 - 1) * 20 = 40 and LIMIT 40, 20. If either value is
		// missing or empty, page 1 with Constant.LIST_PAGE_SIZE_DEFAULT is used instead.
		// Non-numeric text makes Integer.parseInt throw NumberFormatException.
		if(pageNumber != null && !pageNumber.equals("") && pageSize != null && !pageSize.equals("")) {
			offset = (Integer.parseInt(pageNumber) - 1) * Integer.parseInt(pageSize);
		} else {
			pageNumber = "1";
			limit = String.valueOf(Constant.LIST_PAGE_SIZE_DEFAULT);
			offset = (Integer.parseInt(pageNumber) - 1) * Constant.LIST_PAGE_SIZE_DEFAULT;
		}
		
		String order;
		String filter = null;
		String[] searchArgs = null;
		String statusFilter = " ";
		String dateFilter = " ";
		
		// Delivered shipments look back 1 day by default and the other tabs 31 days, unless
		// settings hold other values. Both numbers are spliced into date('now', ...) as day
		// counts.
		String deliveredShipmentage = OPSettingInfo.getDeliveredShipmentAge(context);
		
		if(deliveredShipmentage == null || deliveredShipmentage.equals("")) {
			deliveredShipmentage = "1";
		}
		
		String shipmentAge = OPSettingInfo.getShipmentAge(context);
		
		if(shipmentAge == null || shipmentAge.equals("")) {
			shipmentAge = "31";
		}
		
		// Route mode keeps only rows with a non-empty seq and orders by it. The text starts with
		// AND because it is appended straight after the WHERE conditions and before LIMIT.
		if(filterString.contains("route")) {
			
			order = " AND " + "seq" 
					+ " IS NOT NULL AND " + "seq" + " <> ''" + " ORDER BY " + "seq";
			
		} else {

			// Turns the stored sort name into a column. An unknown name sorts by seq and a missing
			// one by etaDate. PickupCity and DeliveryCity sort on joined address columns.
			String sort = OPSettingInfo.getSortBy(context);
			
			String sortBy;
			
			if(sort != null) {
				switch(sort) {
				case "ETA":
					sortBy = "etaDate";
					break;
				case "ETD":
					sortBy = "etdDate";
					break;
				case "Status":
					sortBy = "shipmentStatus";
					break;
				case "Customer":
					sortBy = "customerId";
					break;
				case "Sender":
					sortBy = "senderId";
					break;
				case "PickupCity":
					sortBy = "pickup_cityLocality";
					break;
				case "DeliveryCity":
					sortBy = "delivery_cityLocality";
					break;
				case "ShipmentNum":
					sortBy = "shipmentNumber";
					break;
				default:
					sortBy = "seq";
					break;
				}
			} else {
				sortBy = "etaDate";
			}
			
			// The stored direction is placed as-is after the column, so sort ETA with DESC gives
			// ORDER BY etaDate DESC. An empty or missing direction means ASC.
			String asc_des = OPSettingInfo.getAscDescOrder(context);
			
			if(asc_des != null && !asc_des.equals("")) {
				order = " ORDER BY " + sortBy + " " + asc_des + " ";
			} else {
				order = " ORDER BY " + sortBy + " ASC ";
			}			
			
		}
		
		// A search string looks like search!ABC, and the part after the first ! becomes the
		// pattern, so %ABC% is matched against the shipment number, sender, customer and both
		// address lines. A string with no ! has no second part, and reading it throws
		// ArrayIndexOutOfBoundsException.
		if(filterString.contains("search")) {
			
			String[] filterContent = filterString.split("!");		
			
			// the search text is bound as a parameter, once per LIKE
			String searchTerm = "%" + filterContent[1] + "%";
			searchArgs = new String[]{searchTerm, searchTerm, searchTerm, searchTerm, searchTerm};
			
			filter = " AND ("				
			        + "A.shipmentNumber LIKE ?"	
			        + " OR " + "A.senderId LIKE ?"
			        + " OR " + "A.customerId LIKE ?"
			        + " OR " + "pickup_line1 LIKE ?"
			        + " OR " + "delivery_line1 LIKE ?"
				    + ") ";
			
		}
		
		// Pending shows ETD shipments. Pickup shows ETA ones whose statusId is not 20, undelivered
		// shows ETA ones with statusId 20, and delivered shows DELIVERED ones within the delivered
		// age. In route mode, pending and the two ETA tabs also accept the next status and limit
		// etdDate or etaDate to routeDate's day. Any other fragmentType, such as the empty one
		// from the short form, adds no status or date filter.
		switch(fragmentType) {
		case "fragment_type_pending":
			if(filterString.contains("route")) {
				statusFilter = " AND (shipmentStatus = 'ETD' OR shipmentStatus = 'ETA') AND etdDate LIKE '" + routeDate + "%' ";
			} else {
				statusFilter = " AND shipmentStatus = 'ETD' ";
			}
			// Rows whose etdDate is empty or NULL pass this age filter, so undated shipments stay
			// in the pending tab.
			dateFilter = " AND (etdDate >= date('now','-" + shipmentAge + " day') OR etdDate IS NULL OR etdDate = '') ";
			break;
		case "fragment_type_pickup":
			if(filterString.contains("route")) {
				statusFilter = " AND (shipmentStatus = 'ETA' OR shipmentStatus = 'DELIVERED') AND statusId<>'20' AND etaDate LIKE '" + routeDate + "%' ";
			} else {
				statusFilter = " AND shipmentStatus = 'ETA' AND statusId<>'20'";
			}
			dateFilter = " AND (etaDate >= date('now','-" + shipmentAge + " day') OR etaDate IS NULL OR etaDate = '') ";
			break;
		case "fragment_type_undelivered":
			if(filterString.contains("route")) {
				statusFilter = " AND (shipmentStatus = 'ETA' OR shipmentStatus = 'DELIVERED') AND statusId='20' AND etaDate LIKE '" + routeDate + "%' ";
			} else {
				statusFilter = " AND shipmentStatus = 'ETA' AND statusId='20'";
			}
			dateFilter = " AND (etaDate >= date('now','-" + shipmentAge + " day') OR etaDate IS NULL OR etaDate = '') ";
			break;
		case "fragment_type_delivered":
			statusFilter = " AND shipmentStatus = 'DELIVERED' ";
			dateFilter = " AND deliveryDate >= date('now','-" + deliveredShipmentage + " day') ";
			break;
		default:
			break;
		}
		
        // This is an implicit inner join, so a shipment missing either address row does not
        // appear. A.* supplies the shipment columns, and the address columns are picked by name.
        String query = "SELECT A.*, "
			                         + " pickup_building, pickup_cityLocality" 
									+ ", pickup_country, pickup_floorApartment"
									+ ", pickup_houseNumber, pickup_line1"
									+ ", pickup_name, pickup_postalCode"
									+ ", pickup_province, pickup_lat"
				                    + ", pickup_lon"
				                    + ", pickup_streetName"
				                    + ", "										
									+ " delivery_building, delivery_cityLocality" 
									+ ", delivery_country, delivery_floorApartment"
									+ ", delivery_houseNumber, delivery_line1"
									+ ", delivery_name, delivery_postalCode"
									+ ", delivery_province, delivery_lat"
				                    + ", delivery_lon"
				                    + ", delivery_streetName"				                    
				                    + " FROM " + TABLE_SHIPMENT + " A" + ", " + TABLE_PICKUP_ADDRESS + " B" + ", " +  TABLE_DELIVERY_ADDRESS + " C"
				                    + " WHERE " + "A.id = pickup_id" + " AND " 
				                    + "A.id = delivery_id";
        
        // A search replaces every other filter: the tab status, the hidden check, routeDate and
        // the age limit are all skipped, so a search also finds hidden and old shipments. Ordering
        // and paging still apply.
        if(filter != null) {
        	query = query + filter;
        } else {
        	query = query + statusFilter;
        	
        	// Only rows whose isHidden is 0 pass. hideShipment sets the flag to 1.
        	if(!showHidden) {
        		query = query + " AND A.isHidden = 0 ";
        	}
        	
        	// Outside route mode, a routeDate limits the list to shipments whose etdDate starts
        	// with that day and drops the age filter. With no routeDate, the tab's age filter
        	// applies. In route mode the status filter already carries the date condition.
        	if(routeDate != null && !routeDate.equals("")) {
        		if(!filterString.contains("route")) {
        			query = query + " AND etdDate LIKE '" + routeDate + "%'";
        		}
        	} else {
        		query = query + dateFilter;
        	}
        }
        
        query = query + order + " LIMIT " + String.valueOf(offset) + ", " + limit;
		
		Log.d(TAG, "getShipmentList: IKT-query: " + query);

		// searchArgs is null unless a search is running. During a search it holds five copies of
		// the pattern, one for each ? placeholder.
		Cursor cursor = db.rawQuery(query, searchArgs);
		
		JSONArray shipments = new JSONArray();
		
		if(cursor.moveToFirst()) {
			do {
				JSONObject shipment = new JSONObject();
				JSONObject pickup_address = new JSONObject();
				JSONObject delivery_address = new JSONObject();
				
				try {				
					
					if(cursor.getString(cursor.getColumnIndex("shipmentNumber")).equals("TESTSINGLE1")) {
						System.out.println("IKT-c.getString(c.getColumnIndex(Constant.KEY_SHIPMENT_PICKUP_UNIT_COUNT)): " + cursor.getString(cursor.getColumnIndex("pickupUnitCount")));
						System.out.println("IKT-c.getString(c.getColumnIndex(Constant.KEY_SHIPMENT_DELIVERED_UNIT_COUNT)): " + cursor.getString(cursor.getColumnIndex("deliveredUnitCount")));
					}		
					
					shipment.put("id", cursor.getString(cursor.getColumnIndex("id")));
					shipment.put("instruction", cursor.getString(cursor.getColumnIndex("instruction")));
					// Stored 0/1 flags become JSON booleans, and text columns pass through
					// unchanged. A NULL text column is read as null, and JSONObject.put with null
					// removes the key, so such fields are simply absent.
					shipment.put("isClassic", (cursor.getInt(cursor.getColumnIndex("isClassic")) == 1));		
					shipment.put("isLoadingReq", (cursor.getInt(cursor.getColumnIndex("isLoadingReq")) == 1));
					shipment.put("isPicReq", (cursor.getInt(cursor.getColumnIndex("isPicReq")) == 1));
					shipment.put("pickupPicRequired", (cursor.getInt(cursor.getColumnIndex("pickupPicRequired")) == 1));
					shipment.put("deliveryPicRequired", (cursor.getInt(cursor.getColumnIndex("deliveryPicRequired")) == 1));		
					shipment.put("isReceiptReq", (cursor.getInt(cursor.getColumnIndex("isReceiptReq")) == 1));		
					shipment.put("latePickupReasonReq", cursor.getString(cursor.getColumnIndex("latePickupReasonReq")));
					shipment.put("lateDeliveryReasonReq", cursor.getString(cursor.getColumnIndex("lateDeliveryReasonReq")));
					shipment.put("otp", cursor.getString(cursor.getColumnIndex("otp")));
					shipment.put("isPickupDisabled", (cursor.getInt(cursor.getColumnIndex("isPickupDisabled")) == 1));
					shipment.put("isUnloadingReq", (cursor.getInt(cursor.getColumnIndex("isUnloadingReq")) == 1));			
					shipment.put("senderId", cursor.getString(cursor.getColumnIndex("senderId")));
					shipment.put("shipmentNumber", cursor.getString(cursor.getColumnIndex("shipmentNumber")));
					shipment.put("vpo", cursor.getString(cursor.getColumnIndex("vpo")));
					shipment.put("shipmentStatus", cursor.getString(cursor.getColumnIndex("shipmentStatus")));
					shipment.put("statusId", cursor.getString(cursor.getColumnIndex("statusId")));
					shipment.put("cartonCount", cursor.getString(cursor.getColumnIndex("cartonCount")));	
					// The unit counts are read with getString, so the JSON carries them as text
					// even though the columns are INTEGER.
					shipment.put("pickupUnitCount", cursor.getString(cursor.getColumnIndex("pickupUnitCount")));	
					shipment.put("deliveredUnitCount", cursor.getString(cursor.getColumnIndex("deliveredUnitCount")));	
					shipment.put("customerId", cursor.getString(cursor.getColumnIndex("customerId")));
					shipment.put("etdDate", cursor.getString(cursor.getColumnIndex("etdDate")));			
					shipment.put("etaDate", cursor.getString(cursor.getColumnIndex("etaDate")));
					shipment.put("pickupDate", cursor.getString(cursor.getColumnIndex("pickupDate")));
					shipment.put("deliveryDate", cursor.getString(cursor.getColumnIndex("deliveryDate")));
					shipment.put("updateDt", cursor.getString(cursor.getColumnIndex("updateDt")));
					shipment.put("stored_date", cursor.getString(cursor.getColumnIndex("stored_date")));
					shipment.put("hasMilkrun", (cursor.getInt(cursor.getColumnIndex("hasMilkrun")) == 1));
					shipment.put("isQtyValidated", (cursor.getInt(cursor.getColumnIndex("isQtyValidated")) == 1));
					shipment.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
					shipment.put("maxPictures", cursor.getInt(cursor.getColumnIndex("maxPictures")));
					shipment.put("isViewed", (cursor.getInt(cursor.getColumnIndex("isViewed")) == 1));
					shipment.put("seq", cursor.getString(cursor.getColumnIndex("seq")));
					shipment.put("legNbr", cursor.getString(cursor.getColumnIndex("legNbr")));
					shipment.put("skuCount", cursor.getInt(cursor.getColumnIndex("skuCount")));
					shipment.put("isStopLoadAvailable", (cursor.getInt(cursor.getColumnIndex("isStopLoadAvailable")) == 1));
					shipment.put("isFinishUnloadingAvailable", (cursor.getInt(cursor.getColumnIndex("isFinishUnloadingAvailable")) == 1));
					shipment.put("acknowledgeRequired", (cursor.getInt(cursor.getColumnIndex("acknowledgeRequired")) == 1));
					shipment.put("acknowledged", (cursor.getInt(cursor.getColumnIndex("acknowledged")) == 1));
					shipment.put("isLdrOpt", (cursor.getInt(cursor.getColumnIndex("isLdrOpt")) == 1));
					shipment.put("isPrepop", (cursor.getInt(cursor.getColumnIndex("isPrepop")) == 1));
					shipment.put("isRcvrOpt", (cursor.getInt(cursor.getColumnIndex("isRcvrOpt")) == 1));
					shipment.put("pickupDocReq", (cursor.getInt(cursor.getColumnIndex("pickupDocReq")) == 1));
					shipment.put("deliveryDocReq", (cursor.getInt(cursor.getColumnIndex("deliveryDocReq")) == 1));
					shipment.put("enableDocComment", (cursor.getInt(cursor.getColumnIndex("enableDocComment")) == 1));
					shipment.put("pickupDocIncluded", (cursor.getInt(cursor.getColumnIndex("pickupDocIncluded")) == 1));
					shipment.put("deliveryDocIncluded", (cursor.getInt(cursor.getColumnIndex("deliveryDocIncluded")) == 1));
					shipment.put("stopLoadingRequired", (cursor.getInt(cursor.getColumnIndex("stopLoadingRequired")) == 1));
					shipment.put("gateOutRequired", (cursor.getInt(cursor.getColumnIndex("gateOutRequired")) == 1));
					shipment.put("pickupPhotoHidden", (cursor.getInt(cursor.getColumnIndex("pickupPhotoHidden")) == 1));
					shipment.put("signature", cursor.getString(cursor.getColumnIndex("signature")));
					
					pickup_address.put("building", cursor.getString(cursor.getColumnIndex("pickup_building")));
					pickup_address.put("cityLocality", cursor.getString(cursor.getColumnIndex("pickup_cityLocality")));
					pickup_address.put("country", cursor.getString(cursor.getColumnIndex("pickup_country")));
					pickup_address.put("floorApartment", cursor.getString(cursor.getColumnIndex("pickup_floorApartment")));
					pickup_address.put("houseNumber", cursor.getString(cursor.getColumnIndex("pickup_houseNumber")));
					pickup_address.put("line1", cursor.getString(cursor.getColumnIndex("pickup_line1")));
					pickup_address.put("name", cursor.getString(cursor.getColumnIndex("pickup_name")));
					pickup_address.put("postalCode", cursor.getString(cursor.getColumnIndex("pickup_postalCode")));
					pickup_address.put("province", cursor.getString(cursor.getColumnIndex("pickup_province")));
					pickup_address.put("streetName", cursor.getString(cursor.getColumnIndex("pickup_streetName")));
					pickup_address.put("lat", cursor.getString(cursor.getColumnIndex("pickup_lat")));
					pickup_address.put("lon", cursor.getString(cursor.getColumnIndex("pickup_lon")));
										
					shipment.put("from", pickup_address);
					
					delivery_address.put("building", cursor.getString(cursor.getColumnIndex("delivery_building")));
					delivery_address.put("cityLocality", cursor.getString(cursor.getColumnIndex("delivery_cityLocality")));
					delivery_address.put("country", cursor.getString(cursor.getColumnIndex("delivery_country")));
					delivery_address.put("floorApartment", cursor.getString(cursor.getColumnIndex("delivery_floorApartment")));
					delivery_address.put("houseNumber", cursor.getString(cursor.getColumnIndex("delivery_houseNumber")));
					delivery_address.put("line1", cursor.getString(cursor.getColumnIndex("delivery_line1")));
					delivery_address.put("name", cursor.getString(cursor.getColumnIndex("delivery_name")));
					delivery_address.put("postalCode", cursor.getString(cursor.getColumnIndex("delivery_postalCode")));
					delivery_address.put("province", cursor.getString(cursor.getColumnIndex("delivery_province")));
					delivery_address.put("streetName", cursor.getString(cursor.getColumnIndex("delivery_streetName")));		
					delivery_address.put("lat", cursor.getString(cursor.getColumnIndex("delivery_lat")));
					delivery_address.put("lon", cursor.getString(cursor.getColumnIndex("delivery_lon")));
					
					shipment.put("to", delivery_address);
					
					shipment.put("pickupDocReq", (cursor.getInt(cursor.getColumnIndex("pickupDocReq")) == 1));
					shipment.put("deliveryDocReq", (cursor.getInt(cursor.getColumnIndex("deliveryDocReq")) == 1));
					shipment.put("enableDocComment", (cursor.getInt(cursor.getColumnIndex("enableDocComment")) == 1));
					shipment.put("pickupDocIncluded", (cursor.getInt(cursor.getColumnIndex("pickupDocIncluded")) == 1));
					shipment.put("deliveryDocIncluded", (cursor.getInt(cursor.getColumnIndex("deliveryDocIncluded")) == 1));
					
					// Runs one more query per shipment row to fetch its pictures.
					JSONArray picList = getPictureForShipment(cursor.getString(cursor.getColumnIndex("id")));
					
					JSONArray pickupPicList = new JSONArray();
					JSONArray deliveryPicList = new JSONArray();
					
					// Any picture_type other than pickup goes to deliveryPics. A shipment with no
					// pictures gets neither key, so readers must treat a missing key as an empty
					// list.
					if(picList.length()> 0) {
						for(int i = 0; i < picList.length(); i ++) {
							JSONObject pic = picList.getJSONObject(i);
							
							String picType = pic.optString("picture_type");
							
							if(picType.equals("pickup")) {
								pickupPicList.put(pic);
							} else {
								deliveryPicList.put(pic);
							}
						}
						
						shipment.put("pickupPics", pickupPicList);
						shipment.put("deliveryPics", deliveryPicList);					
					}					
									
					shipments.put(shipment);
					
					Log.d("IKT-DBHandler", "getShipmentList: " + shipment.optString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return shipments;
	}
	
	/**
	 * filter is raw SQL appended after WHERE 1 = 1, so it must start with AND, for example " AND
	 * shipmentStatus = 'ETA'". Rows come back ordered by id as text, with only the id, number and
	 * status filled and each marked unselected.
	 */
	public List<ShipmentInfo> getShipment(String filter) {
		
		String query;
		
		if(filter != null) {
			query = "SELECT * FROM " + TABLE_SHIPMENT + " WHERE 1 = 1 " + filter;
		} else {
			query = "SELECT * FROM " + TABLE_SHIPMENT + " WHERE 1 = 1 ";
		}
		
		query = query + " ORDER BY " + "id" + " ASC"; 
		
		Cursor cursor = db.rawQuery(query, null);
		
		List<ShipmentInfo> shipmentList = new ArrayList<ShipmentInfo>();
		
		if(cursor.moveToFirst()) {
			do {
				ShipmentInfo info = new ShipmentInfo();
				info.setId(cursor.getString(cursor.getColumnIndex("id")));
				info.setShipmentNumber(cursor.getString(cursor.getColumnIndex("shipmentNumber")));
				info.setShipmentStatus(cursor.getString(cursor.getColumnIndex("shipmentStatus")));
				info.setSelected(false);
				
				shipmentList.add(info);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return shipmentList;
	}
	
	/**
	 * True when any stored shipment is in ETD or ETA, hidden ones included.
	 */
	public boolean checkForActiveShipment() {
		
		String query = "SELECT * FROM op_shipment WHERE shipmentStatus = 'ETD' OR shipmentStatus = 'ETA'";
		
		Log.d(TAG, "checkForActiveShipment: IKT-query: " + query);
		
		Cursor cursor = db.rawQuery(query, null);
		
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;		
		
		if (!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		
		return result;
	}
	
	/**
	 * Returns the first address row of the shipment as a JSON string, for type pickup or delivery.
	 * The object includes stored_date and leaves out lat and lon.
	 */
	public String getShipmentAddress(String shipmentAddressType, String shipmentId) {
		
		String query = null;
		
		if(shipmentAddressType.equals("pickup")) {
			query = "SELECT * FROM " + TABLE_PICKUP_ADDRESS + " WHERE " + "pickup_id" + " = '" + shipmentId + "'";
		} else if(shipmentAddressType.equals("delivery")) {
			query = "SELECT * FROM " + TABLE_DELIVERY_ADDRESS + " WHERE " + "delivery_id" + " = '" + shipmentId + "'";
		}
		
		System.out.println("Query: " + query);
		
		Cursor cursor = db.rawQuery(query, null);
		
		cursor.moveToFirst();
		
		JSONObject shipmentAddress = new JSONObject();
		
		try {
			if(shipmentAddressType.equals("pickup")) {
				shipmentAddress.put("building", cursor.getString(cursor.getColumnIndex("pickup_building")));
				shipmentAddress.put("cityLocality", cursor.getString(cursor.getColumnIndex("pickup_cityLocality")));
				shipmentAddress.put("country", cursor.getString(cursor.getColumnIndex("pickup_country")));
				shipmentAddress.put("floorApartment", cursor.getString(cursor.getColumnIndex("pickup_floorApartment")));
				shipmentAddress.put("houseNumber", cursor.getString(cursor.getColumnIndex("pickup_houseNumber")));
				shipmentAddress.put("line1", cursor.getString(cursor.getColumnIndex("pickup_line1")));
				shipmentAddress.put("name", cursor.getString(cursor.getColumnIndex("pickup_name")));
				shipmentAddress.put("postalCode", cursor.getString(cursor.getColumnIndex("pickup_postalCode")));
				shipmentAddress.put("province", cursor.getString(cursor.getColumnIndex("pickup_province")));
				shipmentAddress.put("streetName", cursor.getString(cursor.getColumnIndex("pickup_streetName")));												
				shipmentAddress.put("stored_date", cursor.getString(cursor.getColumnIndex("pickup_stored_date")));							
			} else if(shipmentAddressType.equals("delivery")) {
				shipmentAddress.put("building", cursor.getString(cursor.getColumnIndex("delivery_building")));
				shipmentAddress.put("cityLocality", cursor.getString(cursor.getColumnIndex("delivery_cityLocality")));
				shipmentAddress.put("country", cursor.getString(cursor.getColumnIndex("delivery_country")));
				shipmentAddress.put("floorApartment", cursor.getString(cursor.getColumnIndex("delivery_floorApartment")));
				shipmentAddress.put("houseNumber", cursor.getString(cursor.getColumnIndex("delivery_houseNumber")));
				shipmentAddress.put("line1", cursor.getString(cursor.getColumnIndex("delivery_line1")));
				shipmentAddress.put("name", cursor.getString(cursor.getColumnIndex("delivery_name")));
				shipmentAddress.put("postalCode", cursor.getString(cursor.getColumnIndex("delivery_postalCode")));
				shipmentAddress.put("province", cursor.getString(cursor.getColumnIndex("delivery_province")));
				shipmentAddress.put("streetName", cursor.getString(cursor.getColumnIndex("delivery_streetName")));												
				shipmentAddress.put("stored_date", cursor.getString(cursor.getColumnIndex("delivery_stored_date")));		
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		cursor.close();
		
		String json = shipmentAddress.toString();		
		
		return json;
	}
	
	/**
	 * Upserts one server shipment object, with its two addresses and its picture lists, in one
	 * transaction. A new id is inserted. A known id is rewritten only when its updateDt differs
	 * from the stored one, and then by deleting and reinserting its three rows. Pictures are
	 * replaced on every call either way.
	 */
	public void storeShipmentDataLocally(JSONObject shipmentData) {
				
		Date currentDate = new Date();						
		// The same local-time stamp, with a literal T, is written to the shipment and to both
		// address rows.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String storedDate = df.format(currentDate);
		
		ContentValues values = new ContentValues();
		
		values.put("id", shipmentData.optString("id"));
		values.put("instruction", shipmentData.optString("instruction"));
		// Missing booleans default to false and are stored as 0. String fields missing from the
		// JSON are stored as empty strings, because optString returns "" for an absent key.
		values.put("isClassic", shipmentData.optBoolean("isClassic", false)? 1 : 0);
		values.put("isLoadingReq", shipmentData.optBoolean("isLoadingReq", false)? 1 : 0);
		values.put("isStopLoadAvailable", shipmentData.optBoolean("isStopLoadAvailable", false)? 1 : 0);
		values.put("isFinishUnloadingAvailable", shipmentData.optBoolean("isFinishUnloadingAvailable", false)? 1 : 0);
		values.put("isPicReq", shipmentData.optBoolean("isPicReq", false)? 1 : 0);
		values.put("pickupPicRequired", shipmentData.optBoolean("pickupPicRequired", false)? 1 : 0);
		values.put("deliveryPicRequired", shipmentData.optBoolean("deliveryPicRequired", false)? 1 : 0);
		
		values.put("isReceiptReq", shipmentData.optBoolean("isReceiptReq", false)? 1 : 0);
		
		// Y = required, N = not required, X = not sent by the server
		if(shipmentData.has("latePickupReasonReq")) {
			values.put("latePickupReasonReq", shipmentData.optBoolean("latePickupReasonReq", false)? "Y" : "N");
		} else {
			values.put("latePickupReasonReq", "X");
		}
		
		if(shipmentData.has("lateDeliveryReasonReq")) {
			values.put("lateDeliveryReasonReq", shipmentData.optBoolean("lateDeliveryReasonReq", false)? "Y" : "N");
		} else {
			values.put("lateDeliveryReasonReq", "X");
		}
		
		values.put("otp", shipmentData.optString("otp"));
		values.put("isPickupDisabled", shipmentData.optBoolean("isPickupDisabled", false)? 1 : 0);
		values.put("isUnloadingReq", shipmentData.optBoolean("isUnloadingReq", false)? 1 : 0);
		values.put("senderId", shipmentData.optString("senderId"));
		values.put("shipmentNumber", shipmentData.optString("shipmentNumber"));
		values.put("vpo", shipmentData.optString("vpo"));
		values.put("shipmentStatus", shipmentData.optString("shipmentStatus"));
		values.put("statusId", shipmentData.optString("statusId"));
		values.put("cartonCount", shipmentData.optString("cartonCount"));
		values.put("pickupUnitCount", shipmentData.optString("pickupUnitCount"));
		values.put("deliveredUnitCount", shipmentData.optString("deliveredUnitCount"));
		values.put("customerId", shipmentData.optString("customerId"));
		values.put("etdDate", shipmentData.optString("etdDate"));
		values.put("etaDate", shipmentData.optString("etaDate"));
		values.put("pickupDate", shipmentData.optString("pickupDate"));
		values.put("deliveryDate", shipmentData.optString("deliveryDate"));
		values.put("updateDt", shipmentData.optString("updateDt"));
		values.put("stored_date", storedDate);
		values.put("hasMilkrun", shipmentData.optBoolean("hasMilkrun", false)? 1 : 0);
		values.put("isQtyValidated", shipmentData.optBoolean("isQtyValidated", false)? 1 : 0);
		// Inserted and rewritten rows start visible and unviewed, so a changed shipment shows
		// again even if it was hidden before.
		values.put("isHidden", "0");
		values.put("tag", shipmentData.optString("tag"));
		// maxPictures defaults to 3 when absent, and skuCount defaults to 0.
		values.put("maxPictures", shipmentData.optInt("maxPictures", 3));
        values.put("isLdrOpt", shipmentData.optBoolean("isLdrOpt", false)? 1 : 0);
		values.put("isPrepop", shipmentData.optBoolean("isPrepop", false)? 1 : 0);
		values.put("isRcvrOpt", shipmentData.optBoolean("isRcvrOpt", false)? 1 : 0);
		values.put("isViewed", "0");
		values.put("seq", shipmentData.optString("seq"));
		values.put("pickupDocReq", shipmentData.optBoolean("pickupDocReq", false)? 1 : 0);
		values.put("deliveryDocReq", shipmentData.optBoolean("deliveryDocReq", false) ? 1 : 0);
		values.put("enableDocComment", shipmentData.optBoolean("enableDocComment", false)? 1 : 0);
		values.put("stopLoadingRequired", shipmentData.optBoolean("stopLoadingRequired", false) ? 1 : 0);
		values.put("gateOutRequired", shipmentData.optBoolean("gateOutRequired", false) ? 1 : 0);
		values.put("pickupPhotoHidden", shipmentData.optBoolean("pickupPhotoHidden", false) ? 1 : 0);
		
		values.put("legNbr", shipmentData.optString("legNbr"));
		
		// A missing signature is stored as the string 0.
		if(shipmentData.has("signature")) {
			values.put("signature", shipmentData.optString("signature"));
		} else {
			values.put("signature", "0");
		}
		
		values.put("skuCount", shipmentData.optInt("skuCount"));
		values.put("acknowledgeRequired", shipmentData.optBoolean("acknowledgeRequired", false) ? 1 : 0);
		values.put("acknowledged", shipmentData.optBoolean("acknowledged", false) ? 1 : 0);
		
		String logString =  "XXX" + "," + shipmentData.optString("id") 
						+ "," + shipmentData.optString("shipmentNumber")				
						+ "," + shipmentData.optString("shipmentStatus")
						+ "," + shipmentData.optString("statusId")
						+ "," + shipmentData.optString("isLoadingReq")
						+ "," + shipmentData.optString("isUnloadingReq")
						+ "," + shipmentData.optString("isPicReq")
						+ "," + shipmentData.optString("pickupPicRequired")
						+ "," + shipmentData.optString("deliveryPicRequired")
						+ "," + shipmentData.optString("isReceiptReq")
						+ "," + shipmentData.optString("latePickupReasonReq")
						+ "," + shipmentData.optString("lateDeliveryReasonReq")
						+ "," + shipmentData.optString("otp")
						+ "," + shipmentData.optString("instruction")
						+ "," + shipmentData.optString("isClassic")
						+ "," + shipmentData.optString("isPickupDisabled")
						+ "," + shipmentData.optString("senderId")
						+ "," + shipmentData.optString("cartonCount")
						+ "," + shipmentData.optString("customerId")
						+ "," + shipmentData.optString("etdDate")
						+ "," + shipmentData.optString("etaDate")
						+ "," + shipmentData.optString("pickupDate")
						+ "," + shipmentData.optString("deliveryDate")
						+ "," + shipmentData.optString("updateDt")
						+ "," + storedDate
						+ "," + shipmentData.optString("hasMilkrun")
						+ "," + shipmentData.optString("isQtyValidated")
						+ "," + shipmentData.optString("signature")
						+ ","	+ "0";
		
		// The from and to objects must be present. optJSONObject returns null for a missing or
		// non-object value, and reading its fields would then throw before any write.
		JSONObject shipment	= shipmentData.optJSONObject("from");
		
		ContentValues addressValues = new ContentValues();
		
		addressValues.put("pickup_id", shipmentData.optString("id"));			
		addressValues.put("pickup_building", shipment.optString("building"));
		addressValues.put("pickup_cityLocality", shipment.optString("cityLocality"));
		addressValues.put("pickup_country", shipment.optString("country"));
		addressValues.put("pickup_floorApartment", shipment.optString("floorApartment"));
		addressValues.put("pickup_houseNumber", shipment.optString("houseNumber"));
		addressValues.put("pickup_line1", shipment.optString("line1"));
		addressValues.put("pickup_name", shipment.optString("name"));
		addressValues.put("pickup_postalCode", shipment.optString("postalCode"));
		addressValues.put("pickup_province", shipment.optString("province"));
		addressValues.put("pickup_lat", shipment.optString("lat"));
		addressValues.put("pickup_lon", shipment.optString("lon"));			
		addressValues.put("pickup_streetName", shipment.optString("streetName"));
		addressValues.put("pickup_stored_date", storedDate);			
		
		shipment	= shipmentData.optJSONObject("to");
		
		ContentValues addressDeliveryValues = new ContentValues();
		
		addressDeliveryValues.put("delivery_id", shipmentData.optString("id"));			
		addressDeliveryValues.put("delivery_building", shipment.optString("building"));
		addressDeliveryValues.put("delivery_cityLocality", shipment.optString("cityLocality"));
		addressDeliveryValues.put("delivery_country", shipment.optString("country"));
		addressDeliveryValues.put("delivery_floorApartment", shipment.optString("floorApartment"));
		addressDeliveryValues.put("delivery_houseNumber", shipment.optString("houseNumber"));
		addressDeliveryValues.put("delivery_line1", shipment.optString("line1"));
		addressDeliveryValues.put("delivery_name", shipment.optString("name"));
		addressDeliveryValues.put("delivery_postalCode", shipment.optString("postalCode"));
		addressDeliveryValues.put("delivery_province", shipment.optString("province"));
		addressDeliveryValues.put("delivery_lat", shipment.optString("lat"));
		addressDeliveryValues.put("delivery_lon", shipment.optString("lon"));			
		addressDeliveryValues.put("delivery_streetName", shipment.optString("streetName"));
		addressDeliveryValues.put("delivery_stored_date", storedDate);
		
		// Every write below shares this transaction, the picture deletes and inserts included, so
		// they commit together.
		db.beginTransaction();
		
		// When the stored updateDt equals the incoming one, the shipment and address rows are left
		// as they are. The pictures are still refreshed below.
		if(isShipmentStored(shipmentData.optString("id"))) {		
			if(isShipmentOutdated(shipmentData.optString("id"), shipmentData.optString("updateDt"))) {
											
				updateShipment(shipmentData.optString("id"), values, addressValues, addressDeliveryValues);
					
			} 			
		} else {			
			db.insert(TABLE_SHIPMENT, null, values);												
			db.insert(TABLE_PICKUP_ADDRESS, null, addressValues);
			db.insert(TABLE_DELIVERY_ADDRESS, null, addressDeliveryValues);
		}
		
		JSONArray pickupPictureArray = shipmentData.optJSONArray("pickupPics");
		
		// A non-empty list replaces the stored pickup pictures. A missing or empty list only
		// deletes them, so the stored set matches the last server object either way.
		if(pickupPictureArray != null && pickupPictureArray.length() > 0) {
			
			deletePictureForShipment(shipmentData.optString("id"), "pickup");
			
			for(int i = 0; i < pickupPictureArray.length(); i ++) {
				try {
					JSONObject picture = pickupPictureArray.getJSONObject(i);
						
					ContentValues picutureValues = new ContentValues();
					
					picutureValues.put("id", shipmentData.optString("id"));
					picutureValues.put("fileId", picture.optString("fileId"));
					picutureValues.put("fileName", picture.optString("fileName"));
					picutureValues.put("picture_type", "pickup");
					
					db.insert(TABLE_SHIPMENT_PICTURE, null, picutureValues);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}else{
			deletePictureForShipment(shipmentData.optString("id"), "pickup");
		}
					
		JSONArray deliveryPictureArray = shipmentData.optJSONArray("deliveryPics");
		
		if(deliveryPictureArray != null && deliveryPictureArray.length() > 0) {
			
			deletePictureForShipment(shipmentData.optString("id"), "delivery");
			
			for(int i = 0; i < deliveryPictureArray.length(); i ++) {
				try {
					JSONObject picture = deliveryPictureArray.getJSONObject(i);
						
					ContentValues picutureValues = new ContentValues();
					
					picutureValues.put("id", shipmentData.optString("id"));
					picutureValues.put("fileId", picture.optString("fileId"));
					picutureValues.put("fileName", picture.optString("fileName"));
					picutureValues.put("picture_type", "delivery");
					
					db.insert(TABLE_SHIPMENT_PICTURE, null, picutureValues);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		}else{
			deletePictureForShipment(shipmentData.optString("id"), "delivery");
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}
	
	/**
	 * Removes one kind of picture, pickup or delivery, for the shipment and leaves the other kind
	 * in place.
	 */
	private void deletePictureForShipment(String shipmentId, String pictureType) {
		
		String query = "DELETE FROM " + TABLE_SHIPMENT_PICTURE + " WHERE " 
				+ "id" + "='" + shipmentId + "' AND "
				+ "picture_type" + "='" + pictureType + "'";
				
		db.execSQL(query);
		
	}
	
	/**
	 * Returns every picture of the shipment as objects with fileId, fileName and picture_type, in
	 * no stated order.
	 */
	private JSONArray getPictureForShipment(String shipmentId) {
		
		JSONArray pictureList = new JSONArray();
		
		String query = "SELECT "
				+ "fileId" + ", " + "fileName" + ", " + "picture_type" 
				+ " FROM " + TABLE_SHIPMENT_PICTURE
				+ " WHERE " + "id" + " = '" + shipmentId + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		
		if(cursor.moveToFirst()) {
			do {
				JSONObject item = new JSONObject();
				
				try {
					item.put("fileId", cursor.getString(cursor.getColumnIndex("fileId")));
					item.put("fileName", cursor.getString(cursor.getColumnIndex("fileName")));
					item.put("picture_type", cursor.getString(cursor.getColumnIndex("picture_type")));
					
					pictureList.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return pictureList;
	}
	
	/**
	 * Changes the status name and statusId together and leaves updateDt and every other column
	 * alone.
	 */
	public void updateOldShipmentData(String shipmentId, String newStatus, String newStatusId) {
		ContentValues values = new ContentValues();
						
		values.put("shipmentStatus", newStatus);
		values.put("statusId", newStatusId);					
		
		String whereClause = "id" + "=?";
		String[] whereArgs = new String[]{shipmentId};

		db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
	}
	
	/**
	 * Writes the bean's fields over the row with its id. updateDt becomes the local time of this
	 * call, so it normally no longer equals the server value, and the next
	 * storeShipmentDataLocally for this id replaces the row with the server copy. isHidden and
	 * isViewed are reset to 0.
	 */
	public void updateShipment(ShipmentInfo shipmentInfo) {
		
        Date currentDate = new Date();						
    
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		
		String currentDateString = df.format(currentDate);
		
		ContentValues values = new ContentValues();
		
		values.put("instruction", shipmentInfo.getInstruction());
		values.put("isClassic", shipmentInfo.isClassic()? 1 : 0);
		values.put("isLoadingReq", shipmentInfo.isLoadingRequested()? 1 : 0);
		values.put("isStopLoadAvailable", shipmentInfo.isStopLoadAvailable()? 1 : 0);
		values.put("isFinishUnloadingAvailable", shipmentInfo.isFinishUnloadingAvailable()? 1 : 0);
		values.put("isPicReq", shipmentInfo.isPictureRequested()? 1 : 0);
		values.put("pickupPicRequired", shipmentInfo.isPickupPicRequired()? 1 : 0);
		values.put("deliveryPicRequired", shipmentInfo.isDeliveryPicRequired()? 1 : 0);		
		values.put("isReceiptReq", shipmentInfo.isReceiptReq()? 1 : 0);
		
		values.put("latePickupReasonReq", shipmentInfo.getLatePickupReasonRequired());
		values.put("lateDeliveryReasonReq", shipmentInfo.getLateDeliveryReasonRequired());		
		values.put("otp", shipmentInfo.getOtp());
		values.put("isPickupDisabled", shipmentInfo.isPickupDisabled()? 1 : 0);
		values.put("isUnloadingReq", shipmentInfo.isUnloadingRequested()? 1 : 0);
		values.put("senderId", shipmentInfo.getSenderId());
		values.put("shipmentNumber", shipmentInfo.getShipmentNumber());
		values.put("vpo", shipmentInfo.getVpo());
		values.put("shipmentStatus", shipmentInfo.getShipmentStatus());
		values.put("statusId", shipmentInfo.getStatusId());
		values.put("cartonCount", shipmentInfo.getCartonCount());
		values.put("pickupUnitCount", shipmentInfo.getPickupUnitCount());
		values.put("deliveredUnitCount", shipmentInfo.getDeliveredUnitCount());
		values.put("customerId", shipmentInfo.getCustomerId());
		values.put("etdDate", shipmentInfo.getEtdDate());
		values.put("etaDate", shipmentInfo.getEventDate());
		values.put("pickupDate", shipmentInfo.getPickupDate());
		values.put("deliveryDate", shipmentInfo.getDeliveryDate());
		values.put("updateDt", currentDateString);		
		values.put("hasMilkrun", shipmentInfo.isHasMilkRun()? 1 : 0);
		values.put("isQtyValidated", shipmentInfo.isQtyValidated()? 1 : 0);
		values.put("isHidden", "0");
		values.put("tag", shipmentInfo.getTag());
		values.put("maxPictures", shipmentInfo.getMaxPictures());
        values.put("isLdrOpt", shipmentInfo.isLdrOpt() ? 1 : 0);
		values.put("isPrepop", shipmentInfo.isPrepop() ? 1 : 0);
		values.put("isRcvrOpt", shipmentInfo.isRcvrOpt() ? 1 : 0);
		values.put("isViewed", "0");
		values.put("seq", shipmentInfo.getSequenceNum());
		values.put("legNbr", shipmentInfo.getLegNbr());
		values.put("signature", shipmentInfo.getSignature());
		values.put("pickupDocReq", shipmentInfo.isPickupDocReq() ? 1 : 0);
		values.put("deliveryDocReq", shipmentInfo.isDeliveryDocReq() ? 1 : 0);
		values.put("enableDocComment", shipmentInfo.isEnableDocComment() ? 1 : 0);
		values.put("pickupDocIncluded", shipmentInfo.isPickupDocIncluded() ? 1 : 0);
		values.put("deliveryDocIncluded", shipmentInfo.isDeliveryDocIncluded() ? 1 : 0);
		values.put("stopLoadingRequired", shipmentInfo.isStopLoadingRequired() ? 1 : 0);
		values.put("gateOutRequired", shipmentInfo.isGateOutRequired() ? 1 : 0);
		values.put("pickupPhotoHidden", shipmentInfo.isPickupPhotoHidden());
		values.put("skuCount", shipmentInfo.getSkuCount());
		values.put("acknowledgeRequired", shipmentInfo.isAcknowledgeRequired() ? 1 : 0);
		values.put("acknowledged", shipmentInfo.isAcknowledged() ? 1 : 0);
							
		String whereClause = "id" + "=?";
		String[] whereArgs = new String[]{shipmentInfo.getId()};
		
		db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
	}
	
	/**
	 * Runs updateShipment once for each shipment of the milkrun, each as its own update with no
	 * shared transaction.
	 */
	public void updateShipmentMilkrun(ShipmentInfoMilkRun shipmentInfoMilkRun) {
		
		for(ShipmentInfo shipmentInfo : shipmentInfoMilkRun.getMilkRunShipmentList()) {
			updateShipment(shipmentInfo);	    
		}
		
	}
	
	/**
	 * Replaces a shipment by deleting its shipment row and both address rows and inserting the new
	 * ones, which get new sequence numbers. It runs inside the transaction of
	 * storeShipmentDataLocally, which also handles the pictures.
	 */
	private void updateShipment(String shipmentId, ContentValues shipmentValues, ContentValues pickupValues, ContentValues deliveryValues) {		
						
		String removeShipment = "DELETE FROM " + TABLE_SHIPMENT + " WHERE " 
				+ "id" + "='" + shipmentId + "'";
		
		db.execSQL(removeShipment);
		
		String removePickup = "DELETE FROM " + TABLE_PICKUP_ADDRESS + " WHERE " 
				+ "pickup_id" + "='" + shipmentId + "'";
		
		db.execSQL(removePickup);
		
		String removeDelivery = "DELETE FROM " + TABLE_DELIVERY_ADDRESS + " WHERE " 
				+ "delivery_id" + "='" + shipmentId + "'";
		
		db.execSQL(removeDelivery);				
				
		db.insert(TABLE_SHIPMENT, null, shipmentValues);
		db.insert(TABLE_PICKUP_ADDRESS, null, pickupValues);
		db.insert(TABLE_DELIVERY_ADDRESS, null, deliveryValues);						
		
	}
	
	/**
	 * Changes only the status name. statusId keeps its value, unlike in updateOldShipmentData.
	 */
	public void updateShipmentStatus(String shipmentId, String newStatus) {
		
		ContentValues values = new ContentValues();
		
		values.put("shipmentStatus", newStatus);						
								
		String whereClause = "id" + "=?";
		String[] whereArgs = new String[]{shipmentId};
		
		db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
		
	}
	
	/**
	 * cartonCount is a TEXT column, so the new quantity is stored exactly as given.
	 */
	public void updateShipmentQuantity(String shipmentId, String newQuantity) {
		
		ContentValues values = new ContentValues();
		
		values.put("cartonCount", newQuantity);						
								
		String whereClause = "id" + "=?";
		String[] whereArgs = new String[]{shipmentId};
		
		db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
		
	}
	/**
	 * The column has INTEGER affinity, so numeric text such as "12" is stored as the integer 12,
	 * and getShipmentList reads it back as "12".
	 */
	public void updateShipmentPickupUnitCount(String shipmentId, String newQuantity) {
		
		ContentValues values = new ContentValues();
		
		values.put("pickupUnitCount", newQuantity);						
								
		String whereClause = "id" + "=?";
		String[] whereArgs = new String[]{shipmentId};
		
		db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
		
	}
	
	/**
	 * Same as the pickup count, for the delivered unit count column.
	 */
	public void updateShipmentDeliveredUnitCount(String shipmentId, String newQuantity) {
		
		ContentValues values = new ContentValues();
		
		values.put("deliveredUnitCount", newQuantity);						
								
		String whereClause = "id" + "=?";
		String[] whereArgs = new String[]{shipmentId};
		
		db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
		
	}
	
	/**
	 * Each int id is turned into text to match the TEXT id column, so 1052 becomes "1052". Every
	 * shipment gets its own update call.
	 */
	public void updateMilkrunShipmentStatus(int shipmentList[], String newStatusName) {
		
		for(int id : shipmentList) {
			
			String shipmentId = String.valueOf(id);
			
			ContentValues values = new ContentValues();
			
			values.put("shipmentStatus", newStatusName);						
									
			String whereClause = "id" + "=?";
			String[] whereArgs = new String[]{shipmentId};
			
			db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
			
		}
		
	}
	
	/**
	 * Sets statusId on each listed shipment, one update per id, in the same way as
	 * updateMilkrunShipmentStatus sets the status name.
	 */
	public void updateMilkrunShipmentStatusId(int shipmentList[], String newStatusId) {
				
		for(int id : shipmentList) {			
			String shipmentId = String.valueOf(id);			
			ContentValues values = new ContentValues();			
			values.put("statusId", newStatusId);											
			String whereClause = "id" + "=?";
			String[] whereArgs = new String[]{shipmentId};			
			db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);			
		}		
	}
	
	/**
	 * Changes only statusId. The status name stays as it was.
	 */
	public void updateShipmentStatusId(String shipmentId, String newStatusId) {
		
		ContentValues values = new ContentValues();
		
		values.put("statusId", newStatusId);												
		
		String whereClause = "id" + "=?";
		String[] whereArgs = new String[]{shipmentId};
		
		db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
		
	}
	
	/**
	 * A hidden row drops out of getShipmentList unless showHidden is set or a search is running.
	 * Rewriting the row through storeShipmentDataLocally or updateShipment sets the flag back to
	 * 0.
	 */
	public void hideShipment(String shipmentId) {
		
		ContentValues values = new ContentValues();
		
		values.put("isHidden", "1");												
		
		String whereClause = "id" + "=?";
		String[] whereArgs = new String[]{shipmentId};
		
		db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
		
	}

    /**
     * The flag returns to 0 whenever storeShipmentDataLocally or updateShipment rewrites the row.
     */
    public void setShipmentViewed(String shipmentId) {
        ContentValues values = new ContentValues();

        values.put("isViewed", "1");

        String whereClause = "id" + "=?";
        String[] whereArgs = new String[] { shipmentId };

        db.update(TABLE_SHIPMENT, values, whereClause, whereArgs);
    }
	
	/**
	 * Deletes shipments whose updateDt is on or before the date seven days back, with their
	 * address rows, and leaves picture rows in place. The comparison is text against a bare
	 * yyyy-MM-dd value, so a stamp on the cutoff day itself, with its T and time, sorts after that
	 * value and is kept.
	 */
	public void removeOldShipmentData() {
		
		String selectQuery = "SELECT id FROM " + TABLE_SHIPMENT + " WHERE " + "updateDt" + " <= date('now','-7 day')"; 		
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		List<String> shipmentIdList = new ArrayList<String>();
		
		if(cursor.moveToFirst()) {
			do {
				// Index 0 is id, the only column this query selects.
				shipmentIdList.add(cursor.getString(0));
			} while(cursor.moveToNext());
		}
		
		if(shipmentIdList.size() > 0) {
			for(int i = 0; i < shipmentIdList.size(); i ++) {
				String removeShipment = "DELETE FROM " + TABLE_SHIPMENT + " WHERE " 
						+ "id" + "='" + shipmentIdList.get(i) + "'";
				
				db.execSQL(removeShipment);
				
				String removePickup = "DELETE FROM " + TABLE_PICKUP_ADDRESS + " WHERE " 
						+ "pickup_id" + "='" + shipmentIdList.get(i) + "'";
				
				db.execSQL(removePickup);
				
				String removeDelivery = "DELETE FROM " + TABLE_DELIVERY_ADDRESS + " WHERE " 
						+ "delivery_id" + "='" + shipmentIdList.get(i) + "'";
				
				db.execSQL(removeDelivery);
			}
		}		
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
	}	
	
	/**
	 * Deletes the shipment with its address and picture rows. Queue, POD queue and undo rows that
	 * name the shipment are not touched.
	 */
	public void removeShipment(String shipmentId) {
		
		System.out.println("IKT-deleting shipment with ID: " + shipmentId);
		
			String removeShipment = "DELETE FROM " + TABLE_SHIPMENT + " WHERE " 
					+ "id" + "='" + shipmentId + "'";
			
			db.execSQL(removeShipment);
			
			String removePickup = "DELETE FROM " + TABLE_PICKUP_ADDRESS + " WHERE " 
					+ "pickup_id" + "='" + shipmentId + "'";
			
			db.execSQL(removePickup);
			
			String removeDelivery = "DELETE FROM " + TABLE_DELIVERY_ADDRESS + " WHERE " 
					+ "delivery_id" + "='" + shipmentId + "'";
			
			db.execSQL(removeDelivery);	
			
			String removePicture = "DELETE FROM " + TABLE_SHIPMENT_PICTURE + " WHERE " 
					+ "id" + "='" + shipmentId + "'";
			
			db.execSQL(removePicture);
	}
	
	/**
	 * Deletes every expense row with this id.
	 */
	public void removeExpense(OPExpenseInfo expenseInfo) {
				
		String query = "DELETE FROM " + TABLE_EXPENSE + " WHERE " 
				+ "id" + "='" + expenseInfo.getId() + "'";
		
		db.execSQL(query);
		
	}
	
	/**
	 * The bean needs at least one photo, because the stored file name is matched against the first
	 * one.
	 */
	public void removeExpenseByIdAndPhoto(OPExpenseInfo expenseInfo) {
		
		String query = "DELETE FROM " + TABLE_EXPENSE + " WHERE " 
				+ "id" + "='" + expenseInfo.getId() + "' AND "
				+ "photo" + "='" + expenseInfo.getPhotos().get(0).getFileName() + "'";
		
		db.execSQL(query);
		
	}
	
	/**
	 * storeShipmentDataLocally uses this to choose between inserting a shipment and replacing it.
	 */
	public boolean isShipmentStored(String shipmentId) {				
		
		String query = "SELECT  * FROM " + TABLE_SHIPMENT 
				+ " WHERE " + "id" + "=" + shipmentId;
				
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * True when any shipment has exactly this status name, hidden ones included.
	 */
	public boolean isShipmentWithStatusAvailable(String statusName) {				
		
		String query = "SELECT  * FROM " + TABLE_SHIPMENT 
				+ " WHERE " + "shipmentStatus" + "='" + statusName + "'";
				
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Prints the first two columns, the sequence number and the id, of every shipment to standard
	 * output and always returns false. It takes its own readable handle instead of the shared
	 * field.
	 */
	public boolean selectAllShipments() {		
		
		String query = "SELECT  * FROM " + TABLE_SHIPMENT;
				
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		
		if(cursor.moveToFirst()) {
			do {
				
				System.out.println("IKT-all-shipment: " + cursor.getString(0) + ", " + cursor.getString(1));
				
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return false;
	}
	
	/**
	 * Outdated here means the stored updateDt differs from the given text in any way, not that it
	 * is older. An id that is not stored gives false.
	 */
	public boolean isShipmentOutdated(String shipmentId, String updateDt) {
		
		boolean result = false;
		
		String query = "SELECT  " + "updateDt"
				+ " FROM " + TABLE_SHIPMENT 
				+ " WHERE " + "id" + "='" + shipmentId + "'";
				
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();							
		
		if(cursor.getCount() > 0) {
			if(!cursor.getString(0).equals(updateDt)) {
				result = true;
			}
		} 		
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Each create*Queue method inserts one op_queue row with status unprocessed and created_date
	 * set to the local time. The tag marks which kind of request the row stands for, and columns
	 * with nothing to carry are filled with empty strings rather than NULL.
	 */
	public void createPickupQueue(String shipmentId, String shipmentNumber, String updateTime, String updateCount, String reasonCode, String recipientName, String latitude, String longitude) {
		
		ContentValues values = new ContentValues();
		
		Date currentDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(currentDate);
		
		values.put("tag", "pickupShipment");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", updateTime);
		values.put("update_count", updateCount);
		values.put("reason_code", reasonCode);
		values.put("recipient_name", recipientName);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Same fields as createPickupQueue under its own tag, with the two extra values stored in
	 * general_1 and general_2.
	 */
	public void createSkuPickupQueue(String shipmentId, String shipmentNumber, String updateTime, String updateCount, String reasonCode, String recipientName, String latitude, String longitude, String generalOne, String generalTwo) {
		
		ContentValues values = new ContentValues();
		
		Date currentDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(currentDate);
		
		values.put("tag", "epod_2_submit_pickup");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", updateTime);
		values.put("update_count", updateCount);
		values.put("reason_code", reasonCode);
		values.put("recipient_name", recipientName);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", generalOne);
		values.put("general_2", generalTwo);
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Same fields as createPickupQueue under the milkrun pickup tag.
	 */
	public void createMilkrunPickupQueue(String shipmentId, String shipmentNumber, String updateTime, String updateCount, String reasonCode, String recipientName, String latitude, String longitude) {
		
		ContentValues values = new ContentValues();
				
		Date currentDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(currentDate);
		
		values.put("tag", "pickup_milkrun_shipment_queue");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", updateTime);
		values.put("update_count", updateCount);
		values.put("reason_code", reasonCode);
		values.put("recipient_name", recipientName);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Uses the updateShipment tag, which is the one isDeliveryQueueAvailable looks for.
	 */
	public void createDeliveryQueue(String shipmentId, String shipmentNumber, String updateTime, String updateCount, String reasonCode, String recipientName, String latitude, String longitude) {
		
		ContentValues values = new ContentValues();
		
		Date currentDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(currentDate);
		
		values.put("tag", "updateShipment");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", updateTime);
		values.put("update_count", updateCount);
		values.put("reason_code", reasonCode);
		values.put("recipient_name", recipientName);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Same fields as createDeliveryQueue under its own tag, with the two extra values stored in
	 * general_1 and general_2.
	 */
	public void createSkuDeliveryQueue(String shipmentId, String shipmentNumber, String updateTime, String updateCount, String reasonCode, String recipientName, String latitude, String longitude, String generalOne, String generalTwo) {
		
		ContentValues values = new ContentValues();
		
		Date currentDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(currentDate);
		
		values.put("tag", "epod_2_submit_delivery");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", updateTime);
		values.put("update_count", updateCount);
		values.put("reason_code", reasonCode);
		values.put("recipient_name", recipientName);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", generalOne);
		values.put("general_2", generalTwo);
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Same fields as createPickupQueue under the undeliverable tag.
	 */
	public void createUndeliverableQueue(String shipmentId, String shipmentNumber, String updateTime, String updateCount, String reasonCode, String recipientName, String latitude, String longitude) {
		
		ContentValues values = new ContentValues();
		
		Date currentDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(currentDate);
		
		values.put("tag", "submit_undeliverable_queue");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", updateTime);
		values.put("update_count", updateCount);
		values.put("reason_code", reasonCode);
		values.put("recipient_name", recipientName);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Same fields as createDeliveryQueue under the milkrun delivery tag.
	 */
	public void createMilkrunDeliveryQueue(String shipmentId, String shipmentNumber, String updateTime, String updateCount, String reasonCode, String recipientName, String latitude, String longitude) {
		
		ContentValues values = new ContentValues();
		
		Date currentDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(currentDate);
		
		values.put("tag", "deliver_milkrun_shipment_queue");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", updateTime);
		values.put("update_count", updateCount);
		values.put("reason_code", reasonCode);
		values.put("recipient_name", recipientName);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * The caller chooses the tag. The given event time goes into updatetime, while created_date
	 * still records when the row was queued.
	 */
	public void createLoadUnloadEventQueue(String loadUnloadTag, String shipmentId, String shpmentNumber, String currentDate, String latitude, String longitude) {
		
		ContentValues values = new ContentValues();
		
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		values.put("tag", loadUnloadTag);
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shpmentNumber);
		values.put("updatetime", currentDate);
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}	
	
	/**
	 * Same layout as createLoadUnloadEventQueue, with the tag again chosen by the caller.
	 */
	public void createMilkrunLoadUnloadEventQueue(String loadUnloadTag, String shipmentId, String shpmentNumber, String currentDate, String latitude, String longitude) {
		
		ContentValues values = new ContentValues();
		
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		values.put("tag", loadUnloadTag);
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shpmentNumber);
		values.put("updatetime", currentDate);
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
		
	/**
	 * The tag follows the shipment status: ETD and ETA each get their own upload tag, and anything
	 * else, null included, gets uploadFileRequest. The status is also kept in order_status and the
	 * local file in file_path.
	 */
	public void createUploadPictureQueue(String shipmentId, String shipmentNumber, String filePath, String shipmentStatus) {
		
		ContentValues values = new ContentValues();
		
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		if("ETD".equals(shipmentStatus)) {
			values.put("tag", "upload_pickup_file_request_queue");			
		} else if("ETA".equals(shipmentStatus)) {
			values.put("tag", "upload_delivery_file_request_queue");
		} else {
			values.put("tag", "uploadFileRequest");
		}
		
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", "");
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", "");
		values.put("longitude", "");
		values.put("order_status", shipmentStatus);
		values.put("file_path", filePath);
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Picks its tag from PickupSku or DeliverySku instead of ETD or ETA, and keeps generalOne in
	 * general_1.
	 */
	public void createUploadPictureSkuQueue(String shipmentId, String shipmentNumber, String generalOne, String filePath, String shipmentStatus) {
		
		ContentValues values = new ContentValues();
		
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		if("PickupSku".equals(shipmentStatus)) {
			values.put("tag", "upload_pickup_file_sku_request_queue");			
		} else if("DeliverySku".equals(shipmentStatus)) {
			values.put("tag", "upload_delivery_file_sku_request_queue");
		} else {
			values.put("tag", "sku_photo_upload");
		}
		
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", "");
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", "");
		values.put("longitude", "");
		values.put("order_status", shipmentStatus);
		values.put("file_path", filePath);
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", generalOne);
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Same tag choice as createUploadPictureQueue with milkrun tags. The shipment number is left
	 * empty.
	 */
	public void createMilkrunUploadPictureQueue(String shipmentId, String filePath, String shipmentStatus) {
		
		ContentValues values = new ContentValues();
		
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		if("ETD".equals(shipmentStatus)) {
			values.put("tag", "picture_upload_pickup_milkrun_shipment_queue");			
		} else if("ETA".equals(shipmentStatus)) {
			values.put("tag", "picture_upload_delivery_milkrun_shipment_queue");
		} else {
			values.put("tag", "picture_upload_milkrun_shipment_queue");
		}		
		
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", "");
		values.put("updatetime", "");
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", "");
		values.put("longitude", "");
		values.put("order_status", shipmentStatus);
		values.put("file_path", filePath);
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * The tag follows the shipment status as in createUploadPictureQueue. The given file id goes
	 * into file_id, while order_status and file_path stay empty.
	 */
	public void createDeletePictureQueue(String shipmentId, String shipmentNumber, String fileId, String shipmentStatus) {
		
		ContentValues values = new ContentValues();
		
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		if("ETD".equals(shipmentStatus)) {
			values.put("tag", "delete_pickup_file_request_queue");			
		} else if("ETA".equals(shipmentStatus)) {
			values.put("tag", "delete_delivery_file_request_queue");
		} else {
			values.put("tag", "deletePicRequest");
		}
				
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", shipmentNumber);
		values.put("updatetime", "");
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", "");
		values.put("longitude", "");
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", fileId);
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Milkrun form of createDeletePictureQueue, with no shipment number.
	 */
	public void createMilkrunDeletePictureQueue(String shipmentId, String fileId, String shipmentStatus) {
		
		ContentValues values = new ContentValues();
		
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		if("ETD".equals(shipmentStatus)) {
			values.put("tag", "milkrun_delete_pickup_file_queue");			
		} else if("ETA".equals(shipmentStatus)) {
			values.put("tag", "milkrun_delete_delivery_file_queue");
		} else {
			values.put("tag", "milkrun_delete_file_queue");
		}		
		
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", shipmentId);
		values.put("shipment_number", "");
		values.put("updatetime", "");
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", "");
		values.put("longitude", "");
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", fileId);
		values.put("general_1", "");
		values.put("general_2", "");
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * A location ping names no shipment, so the shipment fields stay empty. The location type,
	 * device id and location time go into general_1 to general_3, and getQueueForWakeupResponse
	 * separates rows by this tag.
	 */
	public void createPingQueue(String latitude, String longitude, String deviceId, String locationTime, String locationType) {
		
      ContentValues values = new ContentValues();
		
				
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		values.put("tag", "submitLaTLngQueue");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", "");
		values.put("shipment_number", "");
		values.put("updatetime", "");
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", locationType);
		values.put("general_2", deviceId);
		values.put("general_3", locationTime);
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * The tag id is stored in shipment_id, and the scan time and device id in general_1 and
	 * general_2.
	 */
	public void createTagAssignmentQueue(String latitude, String longitude, String tagId, String deviceId, String scanTime) {
		
      ContentValues values = new ContentValues();
		
				
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		values.put("tag", "sensor_tag_assignment");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", tagId);
		values.put("shipment_number", "");
		values.put("updatetime", "");
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", scanTime);
		values.put("general_2", deviceId);
		values.put("general_3", "");
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Flattens the sensor map into key:value pairs joined by |, in the map's iteration order, so
	 * entries temp=5 and hum=40 can give temp:5|hum:40. The string is queued in general_2, with
	 * the event date in general_1 and the tag address in general_3.
	 */
	public void createSensorDataUploadQueue(OPSensorInfo sensorInfo) {
		
	    ContentValues values = new ContentValues();
		
		HashMap<String, String> hashMap = sensorInfo.getSensorData();
		
		Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
		
		String dataString = "";
		
		// entries are consumed while joining, so the map shrinks until the last entry gets no separator
		while(iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			
			dataString = dataString + entry.getKey() + ":";
			dataString = dataString + entry.getValue();
			
			// The size is checked before the remove, so with two entries the first still sees size
			// 2 and gets a separator, and the last sees size 1 and does not. The map returned by
			// getSensorData is empty once the loop ends.
			if(1 != hashMap.size()) {
				dataString = dataString + "|";
			}
			
			iterator.remove();
		}
		
		System.out.println("IKT-sensor-data: " + dataString);
		
		Date createdDate = new Date();						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDateString = df.format(createdDate);
		
		values.put("tag", "shipment_sensor_update");
		values.put("status", "unprocessed");
		values.put("created_date", currentDateString);		
		values.put("shipment_id", sensorInfo.getShipmentId());
		values.put("shipment_number", "");
		values.put("updatetime", "");
		values.put("update_count", "");
		values.put("reason_code", "");
		values.put("recipient_name", "");
		values.put("latitude", sensorInfo.getLatitude());
		values.put("longitude", sensorInfo.getLongitude());
		values.put("order_status", "");
		values.put("file_path", "");
		values.put("processed_date", "");
		values.put("file_id", "");
		values.put("general_1", sensorInfo.getEventDate());
		values.put("general_2", dataString);
		values.put("general_3", sensorInfo.getTagAddress());
		values.put("general_4", "");
		values.put("general_5", "");
				
		db.insert(TABLE_QUEUE, null, values);
		
	}
	
	/**
	 * Maps each row by column position into a string map keyed by column name. The query has no
	 * ORDER BY, so rows come back in whatever order SQLite returns them.
	 */
	public List<HashMap<String, String>> getQueueList(String status) {
		
		String selectQuery = "SELECT *  FROM " + TABLE_QUEUE 
							+ " WHERE " + "status" + " = '" + status + "'"; 
		Cursor cursor = db.rawQuery(selectQuery, null);
		List<HashMap<String, String>> queueList = new ArrayList<HashMap<String, String>>();
		
		if(cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("queue_id", cursor.getString(0));
				map.put("tag", cursor.getString(1));
				map.put("status", cursor.getString(2));
				map.put("created_date", cursor.getString(3));
				map.put("processed_date", cursor.getString(4));
				map.put("shipment_id", cursor.getString(5));
				map.put("shipment_number", cursor.getString(6));									
				map.put("updatetime", cursor.getString(7));
				map.put("update_count", cursor.getString(8));
				map.put("reason_code", cursor.getString(9));
				map.put("recipient_name", cursor.getString(10));
				map.put("latitude", cursor.getString(11));
				map.put("longitude", cursor.getString(12));
				map.put("order_status", cursor.getString(13));
				map.put("file_path", cursor.getString(14));
				map.put("file_id", cursor.getString(15));
				map.put("general_1", cursor.getString(16));
				map.put("general_2", cursor.getString(17));
				map.put("general_3", cursor.getString(18));
				map.put("general_4", cursor.getString(19));
				map.put("general_5", cursor.getString(20));
								
				queueList.add(map);							
			} while(cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return queueList;
	}
	
	/**
	 * Returns rows that are waiting or in progress, unprocessed or processing. on_hold rows are
	 * not included here.
	 */
	public List<HashMap<String, String>> getQueueListForView() {
		
		String selectQuery = "SELECT *  FROM " + TABLE_QUEUE 
							+ " WHERE " + "status" + " = 'unprocessed' OR " + "status" + " = 'processing'"; 
		Cursor cursor = db.rawQuery(selectQuery, null);
		List<HashMap<String, String>> queueList = new ArrayList<HashMap<String, String>>();
		
		if(cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("queue_id", cursor.getString(0));
				map.put("tag", cursor.getString(1));
				map.put("status", cursor.getString(2));
				map.put("created_date", cursor.getString(3));
				map.put("processed_date", cursor.getString(4));
				map.put("shipment_id", cursor.getString(5));
				map.put("shipment_number", cursor.getString(6));									
				map.put("updatetime", cursor.getString(7));
				map.put("update_count", cursor.getString(8));
				map.put("reason_code", cursor.getString(9));
				map.put("recipient_name", cursor.getString(10));
				map.put("latitude", cursor.getString(11));
				map.put("longitude", cursor.getString(12));
				map.put("order_status", cursor.getString(13));
				map.put("file_path", cursor.getString(14));
				map.put("file_id", cursor.getString(15));
				map.put("general_1", cursor.getString(16));
				map.put("general_2", cursor.getString(17));
				map.put("general_3", cursor.getString(18));
				map.put("general_4", cursor.getString(19));
				map.put("general_5", cursor.getString(20));
								
				queueList.add(map);							
			} while(cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return queueList;
	}
	
	/**
	 * Lists queue rows that are unprocessed, processing or on_hold: either only location pings or
	 * everything else, as one pre-formatted string per row built by GpsPingInfo or QueueInfo.
	 * Pings use latitude, longitude and created_date, the time the row was queued, and other rows
	 * use their tag and created_date.
	 */
	public List<String> getQueueForWakeupResponse(boolean IsPing) {
		
        String selectQuery = "";

		if(IsPing){
			// The parentheses make the tag condition apply to all three statuses. Without them,
			// AND would bind only to the on_hold test.
			selectQuery = "SELECT *  FROM " + TABLE_QUEUE 
			+ " WHERE (" + "status" + " = 'unprocessed' OR " + "status" + " = 'processing' OR " + "status" + " = 'on_hold') "
			+ "AND " + "tag" + " = 'submitLaTLngQueue'"; 
		}else{
		    selectQuery = "SELECT *  FROM " + TABLE_QUEUE 
					+ " WHERE (" + "status" + " = 'unprocessed' OR " + "status" + " = 'processing' OR " + "status" + " = 'on_hold') "
					+ "AND " + "tag" + " != 'submitLaTLngQueue'"; 
		}
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		List<String> queueList = new ArrayList<String>();
		
		if(cursor.moveToFirst()) {
			do {

				if(IsPing){
					GpsPingInfo pingInfo = new GpsPingInfo();
					
					pingInfo.setLat(cursor.getString(11));
					pingInfo.setLon(cursor.getString(12));
					pingInfo.setTime(cursor.getString(3));
	
					queueList.add(pingInfo.getGpsPingValueSeparated());
				}else{
					QueueInfo queue = new QueueInfo();
				
					queue.setEvent(cursor.getString(1));
					queue.setTimeStamp(cursor.getString(3));
	
					queueList.add(queue.getQueueInfoSeparated());
				}															
			} while(cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return queueList;
	}
	
	/**
	 * Applies the same idea to the POD queue: each pending row becomes an event named PODQ plus
	 * its queued shipment status, such as PODQ ETA, stamped with its created date. No other
	 * condition follows the three status tests, so they need no parentheses.
	 */
	public List<String> getPodQueueForWakeupResponse() {
		
        String selectQuery = "";

		selectQuery = "SELECT *  FROM " + TABLE_POD_QUEUE 
			+ " WHERE " + "pod_queue_status" + " = 'unprocessed' OR " + "pod_queue_status" + " = 'processing' OR " + "pod_queue_status" + " = 'on_hold' ";
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		List<String> queueList = new ArrayList<String>();
		
		if(cursor.moveToFirst()) {
			do {
				
                QueueInfo queue = new QueueInfo();
				
				queue.setEvent("PODQ " + cursor.getString(cursor.getColumnIndex("pod_queue_shipment_status")));
				queue.setTimeStamp(cursor.getString(cursor.getColumnIndex("pod_queue_created_date")));

				queueList.add(queue.getQueueInfoSeparated());
				
			} while(cursor.moveToNext());
		}
		
		if (!cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}

		return queueList;
	}
	
	/**
	 * Counts only unprocessed rows, by loading and mapping all of them.
	 */
	public int getQueueNumber() {
		return getQueueList("unprocessed").size();
	}
	
	/**
	 * True when at least one queue row is exactly unprocessed. processing and on_hold rows do not
	 * count.
	 */
	public boolean isQueueAvailable() {
		
		String query = "SELECT  * FROM " + TABLE_QUEUE + " WHERE " 
				+ "status" + "=" + "'" + "unprocessed" + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Besides answering whether the shipment has unprocessed rows, this appends each of those rows
	 * as a map to the queues field, which getQueues returns.
	 */
	public boolean isQueueAvailableForShipment(String shipmentId) {
		
		String query = "SELECT  * FROM " + TABLE_QUEUE + " WHERE " 
				+ "status" + "=" + "'" + "unprocessed" + "' AND "
				+ "shipment_id" + "=" + "'" + shipmentId + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		boolean result = false;
		
		cursor.moveToFirst();
		if(cursor.getCount() > 0) {
			result = true;
			
			if(cursor.moveToFirst()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					
					map.put("queue_id", cursor.getString(0));
					map.put("tag", cursor.getString(1));
					map.put("status", cursor.getString(2));
					map.put("created_date", cursor.getString(3));
					map.put("processed_date", cursor.getString(4));
					map.put("shipment_id", cursor.getString(5));
					map.put("shipment_number", cursor.getString(6));									
					map.put("updatetime", cursor.getString(7));
					map.put("update_count", cursor.getString(8));
					map.put("reason_code", cursor.getString(9));
					map.put("recipient_name", cursor.getString(10));
					map.put("latitude", cursor.getString(11));
					map.put("longitude", cursor.getString(12));
					map.put("order_status", cursor.getString(13));
					map.put("file_path", cursor.getString(14));
					map.put("file_id", cursor.getString(15));
					map.put("general_1", cursor.getString(16));
					map.put("general_2", cursor.getString(17));
					map.put("general_3", cursor.getString(18));
					map.put("general_4", cursor.getString(19));
					map.put("general_5", cursor.getString(20));
									
					queues.add(map);
				} while (cursor.moveToNext());
			}
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Runs the same query as isQueueAvailableForShipment without touching the queues field.
	 */
	public boolean isShipmentInQueue(String shipmentId) {
		
		String query = "SELECT  * FROM " + TABLE_QUEUE + " WHERE " 
				+ "status" + "=" + "'" + "unprocessed" + "' AND "
				+ "shipment_id" + "=" + "'" + shipmentId + "'";

		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Returns the field itself, not a copy, so callers see everything isQueueAvailableForShipment
	 * has appended and share any changes they make.
	 */
	public List<HashMap<String, String>> getQueues() {
		return queues;
	}
	
	/**
	 * True when any row has status on_hold.
	 */
	public boolean isOnHoldQueueAvailable() {
		
		String query = "SELECT  * FROM " + TABLE_QUEUE + " WHERE " 
				+ "status" + "=" + "'" + "on_hold" + "'";

		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Looks only for the updateShipment tag written by createDeliveryQueue. Milkrun and SKU
	 * delivery rows have other tags and do not count.
	 */
	public boolean isDeliveryQueueAvailable(String shipmentId) {
		
		String query = "SELECT  * FROM " + TABLE_QUEUE + " WHERE " 
				+ "status" + "=" + "'" + "unprocessed" + "' AND "
				+ "shipment_id" + " = '" + shipmentId + "' AND "
				+ "tag" + " = 'updateShipment'"; 

		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}		
				
		return result;
	}	
	
	/**
	 * Deletes the row with this queue_id.
	 */
	public void removeFromQueue(String queueId) {
		
		String query = "DELETE FROM " + TABLE_QUEUE + " WHERE " 
				+ "queue_id" + "='" + queueId + "'";
		
		db.execSQL(query);
		
	}
	
	/**
	 * The readers here test for the exact texts unprocessed, processing, on_hold and processed, so
	 * any other status text hides the row from all of them.
	 */
	public void updateQueueStatus(String queueId, String newStatus) {
		
		ContentValues values = new ContentValues();
						
		values.put("status", newStatus);						
								
		String whereClause = "queue_id" + "=?";
		String[] whereArgs = new String[]{queueId};
		
		db.update(TABLE_QUEUE, values, whereClause, whereArgs);
		
	}
	
	/**
	 * True when op_log has any row.
	 */
	public boolean isLogAvailable() {
		
		String query = "SELECT *  FROM " + TABLE_LOG;
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * True when an expense row with this id exists.
	 */
	public boolean isExpenseAvailable(OPExpenseInfo info) {
		
		String query = "SELECT *  FROM " + TABLE_EXPENSE + " WHERE " 
				+ "id" + " = " + info.getId();
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Reads columns by position, so index 0 is seq_num and index 1 is the tag.
	 */
	public List<OPLog> getLogList() {
		
		List<OPLog> logList = new ArrayList<OPLog>();
		
		String query = "SELECT *  FROM " + TABLE_LOG;

		Cursor cursor = db.rawQuery(query, null);
		
		if(cursor.moveToFirst()) {
			do {
				OPLog log = new OPLog();
				
				log.setId(cursor.getString(0));
				log.setTag(cursor.getString(1));
				log.setRequestTime(cursor.getString(2));
				log.setRequestUrl(cursor.getString(3));
				log.setRequestMethod(cursor.getString(4));
				log.setRequestHeader(cursor.getString(5));
				log.setRequestEntity(cursor.getString(6));
				log.setResponse(cursor.getString(7));
				log.setResponseTime(cursor.getString(8));
				log.setGeneral1(cursor.getString(9));
				log.setGeneral2(cursor.getString(10));
				log.setGeneral3(cursor.getString(11));
				log.setGeneral4(cursor.getString(12));
				log.setGeneral5(cursor.getString(13));
				
				logList.add(log);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return logList;
	}	
	
	/**
	 * filter is raw SQL appended after WHERE 1 = 1 and must begin with AND. Index 1 is the expense
	 * id, because index 0 is the local seq_num. The single stored photo becomes a one-element
	 * photo list, and the comma-joined shipmentIds are split back into the list, so 12,15 gives
	 * two ids.
	 */
	public List<OPExpenseInfo> getExpenseList(String filter) {
		
		List<OPExpenseInfo> expenseList = new ArrayList<OPExpenseInfo>();
		
		String query;
		
		if(filter != null) {
			query = "SELECT *  FROM " + TABLE_EXPENSE + " WHERE 1 = 1 " + filter;
		} else {
			query = "SELECT *  FROM " + TABLE_EXPENSE + " WHERE 1 = 1 ";
		}
		
		Cursor cursor = db.rawQuery(query, null);
		
		if(cursor.moveToFirst()) {
			do {
				OPExpenseInfo expense = new OPExpenseInfo();
				
				expense.setId(cursor.getInt(1));
				expense.setType(cursor.getString(2));
				// The amount is stored in a TEXT column and read back as a double, so text that is
				// not a number reads as 0.0.
				expense.setAmount(cursor.getDouble(3));
				expense.setExpenseCurrency(cursor.getString(4));
				expense.setDescription(cursor.getString(5));
				
				PickupPicInfo pickup = new PickupPicInfo();
				
				pickup.setFileName(cursor.getString(6));
				
				expense.getPhotos().add(pickup);
				
				String shipmentIds = cursor.getString(7);
				
				if(shipmentIds != null && !shipmentIds.equals("") && !shipmentIds.equalsIgnoreCase("null")){
					String[] eachId = shipmentIds.split(",");
					for(String id: eachId) {
						expense.getShipmentIdList().add(id);
					}
				}
				
				expense.setDate(cursor.getString(8));
				
				expenseList.add(expense);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return expenseList;
	}
	
	/**
	 * Takes the first ten characters of each date, the day part of a value that begins yyyy-MM-dd.
	 * It removes duplicates and returns the days newest first. filter follows the same AND rule as
	 * getExpenseList.
	 */
	public List<String> getUniqueExpenseDateList(String filter) {
		
		List<String> expenseDateList = new ArrayList<String>();
		
		String query;
		
		if(filter != null) {
			query = "SELECT DISTINCT SUBSTR(date, 1, 10) AS f_expense_date FROM " + TABLE_EXPENSE + " WHERE 1 = 1 " + filter;
		} else {
			query = "SELECT DISTINCT SUBSTR(date, 1, 10) AS f_expense_date FROM " + TABLE_EXPENSE + " WHERE 1 = 1 ";
		}
		
		query = query + " ORDER BY f_expense_date DESC"; 
		
		System.out.println("IKT-query: " + query);
		
		Cursor cursor = db.rawQuery(query, null);
		
		if(cursor.moveToFirst()) {
			do {				
				expenseDateList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return expenseDateList;
	}	
	
	/**
	 * Inserts one log row. SQLite assigns seq_num.
	 */
	public void storeLog(OPLog log) {
		
		ContentValues values = new ContentValues();
						
		values.put("tag", log.getTag());
		values.put("req_time", log.getRequestTime());
		values.put("url", log.getRequestUrl());
		values.put("method", log.getRequestMethod());
		values.put("req_header", log.getRequestHeader());
		values.put("str_entity", log.getRequestEntity());
		values.put("response", log.getResponse());
		values.put("res_time", log.getResponseTime());
		values.put("general_1", log.getGeneral1());
		values.put("general_2", log.getGeneral2());
		values.put("general_3", log.getGeneral3());
		values.put("general_4", log.getGeneral4());
		values.put("general_5", log.getGeneral5());
													
		db.beginTransaction();
		db.insert(TABLE_LOG, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}
	
	/**
	 * The bean needs at least one photo, and only the first photo's file name is stored. Shipment
	 * ids are joined with commas, and no ids give an empty string.
	 */
	public void storeExpense(OPExpenseInfo expense) {
		
		ContentValues values = new ContentValues();
		
		values.put("id", expense.getId());
		values.put("type", expense.getType());
		values.put("amount", expense.getAmount());
		values.put("currency", expense.getExpenseCurrency());
		values.put("description", expense.getDescription());
		values.put("photo", expense.getPhotos().get(0).getFileName());
		
		String shipmentIds = "";
		
		if(expense.getShipmentIdList() != null && expense.getShipmentIdList().size() > 0) {
			for (int i = 0; i < expense.getShipmentIdList().size(); i++) {
				shipmentIds = shipmentIds + expense.getShipmentIdList().get(i);
				if(i != expense.getShipmentIdList().size() - 1) {
					shipmentIds = shipmentIds + ",";
				}
			}			
		}
		
		values.put("shipmentIds", shipmentIds);
		values.put("date", expense.getDate());
		
		db.beginTransaction();
		
		// An id of -1 skips the check, so such expenses are inserted as new rows each time. Any
		// other id first deletes the stored rows with that id, inside the same transaction as the
		// insert.
		if(expense.getId() != -1 && isExpenseAvailable(expense)) {
			removeExpense(expense);
		}
						
		db.insert(TABLE_EXPENSE, null, values);								
		
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}
	
	/**
	 * Inserts the bundled labels for one language code, without checking for existing rows. An
	 * unknown code gets the English pack, but the rows are still tagged with the given code.
	 */
	public void setupLanguageTable(String langCode) {
		
		HashMap<String, String> labels = new HashMap<String, String>();
		
		if(langCode.equals("en")) {
			labels = OPLanguagePack.getInstance().getLangEN();
		} else if(langCode.equals("id")) {
			labels = OPLanguagePack.getInstance().getLangID();
		} else if(langCode.equals("zh")) {
			labels = OPLanguagePack.getInstance().getLangZH();
		} else if(langCode.equals("ur")) {
			labels = OPLanguagePack.getInstance().getLangUR();
		} else {
			labels = OPLanguagePack.getInstance().getLangEN();
		}
		
		// One ContentValues is reused for every row, which works because each pass overwrites the
		// same three keys before inserting.
		ContentValues values = new ContentValues();
		
		Iterator<Map.Entry<String, String>> iterator = labels.entrySet().iterator();

		while(iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			
			String labelName = entry.getKey();
			String labelText = entry.getValue();
			
			values.put(KEY_LANG_CODE, langCode);
			values.put(KEY_STRING_NAME, labelName);
			values.put(KEY_STRING_TEXT, labelText);
			
			db.insert(TABLE_LANGUAGE, null, values);
		}		
		
	}
	
	/**
	 * Seeds labels for en, id, zh and ur, and fills the code-to-name table, from the bundled
	 * packs. Every row is inserted without checking for existing ones.
	 */
	public void setupLanguages() {
		
		HashMap<String, String> labelsEN = OPLanguagePack.getInstance().getLangEN();
		HashMap<String, String> labelsID = OPLanguagePack.getInstance().getLangID();
		HashMap<String, String> labelsZH = OPLanguagePack.getInstance().getLangZH();
		HashMap<String, String> labelsUR = OPLanguagePack.getInstance().getLangUR();
		HashMap<String, String> languges = OPLanguagePack.getInstance().getLangCode();
		
		ContentValues values = new ContentValues();
		
		Iterator<Map.Entry<String, String>> iterator = labelsEN.entrySet().iterator();

		while(iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			
			String labelName = entry.getKey();
			String labelText = entry.getValue();
			
			values.put(KEY_LANG_CODE, "en");
			values.put(KEY_STRING_NAME, labelName);
			values.put(KEY_STRING_TEXT, labelText);
						
			db.insert(TABLE_LANGUAGE, null, values);
		}
		
		ContentValues valuesID = new ContentValues();
		
		Iterator<Map.Entry<String, String>> iteratorID = labelsID.entrySet().iterator();

		while(iteratorID.hasNext()) {
			Map.Entry<String, String> entryID = iteratorID.next();
			
			String labelName = entryID.getKey();
			String labelText = entryID.getValue();
			
			valuesID.put(KEY_LANG_CODE, "id");
			valuesID.put(KEY_STRING_NAME, labelName);
			valuesID.put(KEY_STRING_TEXT, labelText);
			
			db.insert(TABLE_LANGUAGE, null, valuesID);
		}
		
		ContentValues valuesZH = new ContentValues();
		
		Iterator<Map.Entry<String, String>> iteratorZH = labelsZH.entrySet().iterator();

		while(iteratorZH.hasNext()) {
			Map.Entry<String, String> entryZH = iteratorZH.next();
			
			String labelName = entryZH.getKey();
			String labelText = entryZH.getValue();
			
			valuesZH.put(KEY_LANG_CODE, "zh");
			valuesZH.put(KEY_STRING_NAME, labelName);
			valuesZH.put(KEY_STRING_TEXT, labelText);
			
			db.insert(TABLE_LANGUAGE, null, valuesZH);
		}	
		
		ContentValues valuesUR = new ContentValues();
		
		Iterator<Map.Entry<String, String>> iteratorUR = labelsUR.entrySet().iterator();

		while(iteratorUR.hasNext()) {
			Map.Entry<String, String> entryUR = iteratorUR.next();
			
			String labelName = entryUR.getKey();
			String labelText = entryUR.getValue();
			
			valuesUR.put(KEY_LANG_CODE, "ur");
			valuesUR.put(KEY_STRING_NAME, labelName);
			valuesUR.put(KEY_STRING_TEXT, labelText);
			
			db.insert(TABLE_LANGUAGE, null, valuesUR);
		}	
		
		ContentValues valuesLang = new ContentValues();
		
		Iterator<Map.Entry<String, String>> itr = languges.entrySet().iterator();

		while(itr.hasNext()) {
			Map.Entry<String, String> entryLang = itr.next();
			
			String langCode = entryLang.getKey();
			String langName = entryLang.getValue();
			
			valuesLang.put(KEY_LANG_CODE, langCode);
			valuesLang.put(KEY_LANG_NAME, langName);
			
			db.insert(TABLE_LANG_CODE_REF, null, valuesLang);
		}	
		
	}
	
	/**
	 * Updates the text of labels that already exist, matched by language code and label id, and
	 * ignores ids that are not stored. The text is read under the key text, while
	 * updateLanguage(JSONObject, Context) reads txt.
	 */
	public void updateLanguage(JSONArray langArray) {
		
		ContentValues values =  new ContentValues();
		
		try {
			
			for(int i = 0; i < langArray.length(); i ++) {
				JSONObject jObj = langArray.getJSONObject(i);
				
				String langCode = jObj.optString("lang");
				
				JSONArray dataArray = jObj.optJSONArray("data");
				
				for(int j = 0; j < dataArray.length(); j ++) {
					JSONObject dataObj = dataArray.getJSONObject(j);
					
					String id = dataObj.optString("id");					
					
					String text = dataObj.optString("text");
										
					values.put(KEY_STRING_TEXT, text);
					
					String whereClause = KEY_LANG_CODE + "=?" + " AND " + KEY_STRING_NAME + "=?";
					String[] whereArgs = new String[] { langCode, id };
					
					db.update(TABLE_LANGUAGE, values, whereClause, whereArgs);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs only when langVer differs from the stored version, and records the new version before
	 * any label is written. Each language's code row is then inserted or renamed, and each label
	 * is inserted when missing or updated when present.
	 */
	public void updateLanguage(JSONObject object, Context context) {
		
		try {
			String version = object.optString("langVer");
			
			if(!version.equals(OPSettingInfo.getCurrentLangVersion(context))) {
				OPSettingInfo.setCurrentLangVersion(context, version);
				
				JSONArray langPackArray = object.optJSONArray("languagePack");
				
				for(int i = 0; i < langPackArray.length(); i ++) {
					JSONObject eachLang = langPackArray.getJSONObject(i);
					
					String lang = eachLang.optString("lang");
					String langName = eachLang.optString("name");
					
					if(!isLangCodeAvailable(lang)) {
						insertNewLangCode(lang, langName);
					} else {
						updateLanguageCode(lang, langName);
					}
					
					JSONArray dataArray = eachLang.optJSONArray("data");
					
					for(int j = 0; j < dataArray.length(); j ++) {
						JSONObject dataObj = dataArray.optJSONObject(j);
						
						String id = dataObj.optString("id");
						String text = dataObj.optString("txt");
						
						if(!isLabelAvailable(id, lang)) {
							ContentValues values = new ContentValues();
							
							values.put(KEY_LANG_CODE, lang);
							values.put(KEY_STRING_NAME, id);
							values.put(KEY_STRING_TEXT, text);
													
							db.insert(TABLE_LANGUAGE, null, values);
						} else {
							ContentValues values =  new ContentValues();
							
							values.put(KEY_STRING_TEXT, text);
							
							String whereClause = KEY_LANG_CODE + "=?" + " AND " + KEY_STRING_NAME + "=?";
							String[] whereArgs = new String[] { lang, id };
							
							db.update(TABLE_LANGUAGE, values, whereClause, whereArgs);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Clears the code table and refills it from the array, one row per entry.
	 */
	public void storeLangCode(JSONArray langArray) {
		
		db.delete(TABLE_LANG_CODE_REF, null, null);
		
		for(int i = 0; i < langArray.length(); i ++) {
			
			JSONObject langCode = langArray.optJSONObject(i);
			
			ContentValues values = new ContentValues();
								
			values.put(KEY_LANG_CODE, langCode.optString("lang"));
			values.put(KEY_LANG_NAME, langCode.optString("name"));
						
			db.insert(TABLE_LANG_CODE_REF, null, values);
			
		}		
		
	}
	
	/**
	 * Deletes the labels of every language, not only lang, then stores this language's labels. It
	 * then marks labels as stored in settings and calls resetHandler on the language handler.
	 */
	public void storeLabels(Context context, String lang, JSONArray dataArray) {
		
		db.delete(TABLE_LANGUAGE, null, null);
		
		for(int i = 0; i < dataArray.length(); i ++) {
			JSONObject label = dataArray.optJSONObject(i);
			
			String id = label.optString("id");
			String text = label.optString("txt");
			
			ContentValues values = new ContentValues();
			
			values.put(KEY_LANG_CODE, lang);
			values.put(KEY_STRING_NAME, id);
			values.put(KEY_STRING_TEXT, text);
													
			db.insert(TABLE_LANGUAGE, null, values);
		}
		
		OPSettingInfo.setLanguageStored(context, true);
		OPLanguageHandler.getInstance(context).resetHandler();
		
	}
	
	/**
	 * Renames every code row with this code.
	 */
	private void updateLanguageCode(String langCode, String langName) {
		
		ContentValues values = new ContentValues();
		
		values.put(KEY_LANG_NAME, langName);		
		
		String whereClause = KEY_LANG_CODE + "=?";
		String whereArgs[] = new String[]{ langCode };
		
		db.update(TABLE_LANG_CODE_REF, values, whereClause, whereArgs);
		
	}
	
	/**
	 * Returns label name to text for one language. When a name appears in more than one row, the
	 * last row read wins.
	 */
	public HashMap<String, String> getLangPack(String langCode) {
		
		HashMap<String, String> labelHashMap = new HashMap<String, String>();
		
		String query = "SELECT  " + KEY_STRING_NAME + ", " + KEY_STRING_TEXT 
				+ " FROM " + TABLE_LANGUAGE + " WHERE " + KEY_LANG_CODE + " = '" + langCode + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		
		if(cursor.moveToFirst()) {
			do {
				
				labelHashMap.put(cursor.getString(0), cursor.getString(1));
				
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return labelHashMap;
		
	}
	
	/**
	 * Inserts without checking, so updateLanguage(JSONObject, Context) calls isLangCodeAvailable
	 * first.
	 */
	public void insertNewLangCode(String langCode, String langName) {
		
		ContentValues values = new ContentValues();
		
		values.put(KEY_LANG_CODE, langCode);
		values.put(KEY_LANG_NAME, langName);
		
		db.insert(TABLE_LANG_CODE_REF, null, values);
		
	}
	
	/**
	 * The SQL orders by code, but the HashMap result does not keep that order.
	 */
	public HashMap<String, String> getLangCodes() {
		
		String query = "SELECT  " + KEY_LANG_CODE + ", " + KEY_LANG_NAME 
				+ " FROM " + TABLE_LANG_CODE_REF + " ORDER BY " + KEY_LANG_CODE + " ASC";
		
		Cursor cursor = db.rawQuery(query, null);
		HashMap<String, String> langCodes = new HashMap<String, String>();
		
		if(cursor.moveToFirst()) {
			do {
				
				langCodes.put(cursor.getString(0), cursor.getString(1));
				
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return langCodes;
	}
	
	public boolean isLangCodeAvailable(String langCode) {
		
		String query = "SELECT  * FROM " + TABLE_LANG_CODE_REF 
				+ " WHERE " + KEY_LANG_CODE + "='" + langCode + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Falls back to English when the code is not in the table.
	 */
	public String getLangName(String langCode) {
		
		String langName = "English";
		
		String query = "SELECT  " + KEY_LANG_NAME + " FROM " + TABLE_LANG_CODE_REF 
				+ " WHERE " + KEY_LANG_CODE + "='" + langCode + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		
		if(cursor.getCount() > 0) {
			langName = cursor.getString(0);
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return langName;
	}
	
	/**
	 * True when a label with this name exists for this language code.
	 */
	public boolean isLabelAvailable(String labelName, String langCode) {
		
		String query = "SELECT  * FROM " + TABLE_LANGUAGE 
				+ " WHERE " + KEY_LANG_CODE + "='" + langCode + "'" + " AND " + KEY_STRING_NAME + "='" + labelName + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * True when at least one label is stored for the code.
	 */
	public boolean isLabelsForLangStored(String langCode) {
		
		String query = "SELECT  * FROM " + TABLE_LANGUAGE 
				+ " WHERE " + KEY_LANG_CODE + " = '" + langCode + "'";
		
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		boolean result = (cursor.getCount() > 0) ? true : false;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
				
		return result;
	}
	
	/**
	 * Clears labels, language codes, the queue, shipments and addresses. Pictures, logs, expenses,
	 * chat, undo and POD queue rows are kept.
	 */
	public void resetTables() {
		db.delete(TABLE_LANGUAGE, null, null);
		db.delete(TABLE_LANG_CODE_REF, null, null);
		db.delete(TABLE_QUEUE, null, null);
		db.delete(TABLE_SHIPMENT, null, null);
		db.delete(TABLE_PICKUP_ADDRESS, null, null);
		db.delete(TABLE_DELIVERY_ADDRESS, null, null);
	}
	
	public void resetLogTable() {
		db.delete(TABLE_LOG, null, null);
	}
	
	public void resetExpenseTable() {
		db.delete(TABLE_EXPENSE, null, null);
	}
	
	/**
	 * Clears all four chat tables, so users, dialogs, links and messages go together.
	 */
	public void resetChatsTable() {
		db.delete(TABLE_CHAT_USER, null, null);
		db.delete(TABLE_CHAT_DIALOG, null, null);
		db.delete(TABLE_CHAT_DIALOG_USER, null, null);
		db.delete(TABLE_CHAT_MESSAGE, null, null);
	}
	
	public void resetQueueTable() {
		db.delete(TABLE_QUEUE, null, null);
	}
	
	/**
	 * Clears shipments with their addresses and pictures and leaves the queue alone.
	 */
	public void resetShipmentTable() {
		db.delete(TABLE_SHIPMENT, null, null);
		db.delete(TABLE_PICKUP_ADDRESS, null, null);
		db.delete(TABLE_DELIVERY_ADDRESS, null, null);
		db.delete(TABLE_SHIPMENT_PICTURE, null, null);
	}
	
	/**
	 * Does what resetQueueTable and resetShipmentTable do together.
	 */
	public void resetQueueAndShipmentTable() {
		db.delete(TABLE_QUEUE, null, null);
		db.delete(TABLE_SHIPMENT, null, null);
		db.delete(TABLE_PICKUP_ADDRESS, null, null);
		db.delete(TABLE_DELIVERY_ADDRESS, null, null);
		db.delete(TABLE_SHIPMENT_PICTURE, null, null);
	}
	
	public void resetLanguageTables() {		
		db.delete(TABLE_LANGUAGE, null, null);
		db.delete(TABLE_LANG_CODE_REF, null, null);
	}
	
	/**
	 * Parses two yyyy-MM-dd HH:mm:ss strings and returns a negative, zero or positive value as
	 * dateFrom is before, equal to or after dateTo. A parse failure is swallowed, and any calendar
	 * not yet set keeps the time it was created with.
	 */
	private int compareTime(String dateFrom, String dateTo) {
		
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendarFrom = Calendar.getInstance();
		Calendar calendarTo = Calendar.getInstance();
		
		try{
			calendarFrom.setTime(format.parse(dateFrom));
			calendarTo.setTime(format.parse(dateTo));
		} catch (ParseException e) {
			
		}
		
		return calendarFrom.compareTo(calendarTo);				
	}
		
	/**
	 * Closes the shared handle through SQLiteOpenHelper. Like the superclass method, it is
	 * synchronized.
	 */
	@Override
	public synchronized void close() {
		super.close();
	}
	
	/**
	 * Returns the schema version constant, which is the version this helper opens the database
	 * with.
	 */
	public int getDatabaseVersion() {
		return DATABASE_VERSION;
	}

}
