/*
 * Gathers the app's shared string keys, broadcast action names, request and queue tags,
 * stored-column names, numeric codes and default limits into one holder of public static final
 * constants, plus a nested enum that maps small int codes to SKU list filters. Every String and
 * primitive here is a compile-time constant, so javac copies its value into each class that reads
 * it, and changing a value only takes effect in classes that are recompiled. Keys are matched by
 * exact, case-sensitive string, so renaming a field is harmless but editing a literal changes what
 * gets written and what gets found. Several constants share one value, and code that compares by
 * value or uses them as map keys cannot tell those apart.
 */
package com.dradavik.httprequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so the class is used through its name alone; besides its fields it holds
 * only the nested SKU_FILTER enum.
 */
public class Constant {

	public static final String DRIVER_UPLOAD_PROFILE = "driver_upload_profile";

	/**
	 * Request parameter for number of shipment item per request
	 */
	public static final int LIST_PAGE_SIZE_DEFAULT = 100;
	
	/**
	 * Equal to LIST_CHAT_MAX_LINE in value only; the two are separate fields, so changing one
	 * leaves the other at 10.
	 */
	public static final int MAX_CHAT_MESSAGE_PER_PAGE = 10;
	
	public static final int LIST_CHAT_MAX_LINE = 10;

	/**
	 * Broadcast action strings in this class all begin with com.dradavik.delivery., and a receiver
	 * matches the whole string, so that prefix is part of the value that has to match.
	 */
	public static final String INTENT_FILTER_FORBIDDEN_RESPONSE = "com.dradavik.delivery.FORBIDDEN_RESPONSE";

	/**************************************************************************
	 * 		SHIPMENT FILTERS
	 * ###########################################################################
	 */
	/**
	 * Extra parameter for fragment type identifier
	 */
	public static final String FRAGMENT_TYPE = "fragment_type";
	/**
	 * Each fragment type value begins with fragment_type_, the same text as FRAGMENT_TYPE's own
	 * value, but they are whole strings and nothing here splits or parses the prefix.
	 */
	public static final String FRAGMENT_TYPE_DELIVERED = "fragment_type_delivered";
	public static final String FRAGMENT_TYPE_PICKUP = "fragment_type_pickup";
	public static final String FRAGMENT_TYPE_UNDELIVERED = "fragment_type_undelivered";
	public static final String FRAGMENT_TYPE_PENDING = "fragment_type_pending";
	public static final String FRAGMENT_TYPE_PENDING_EXPENSE = "fragment_type_pending";
	public static final String FRAGMENT_TYPE_SUBMITIED_EXPENSE = "fragment_type_submitted";
	/**
	 * Extra parameter for 'shipments' fragment item
	 */
	public static final String EXTRA_VRP_FRAGMENT_ITEM_TYPE = "vrp_fragment_item_type";
	/**
	 * The two values that can be stored under the EXTRA_VRP_FRAGMENT_ITEM_TYPE key, one for normal
	 * items and one for milk run items.
	 */
	public static final String EXTRA_VRP_FRAGMENT_ITEM_TYPE_NORMAL = "vrp_fragment_item_type_normal";
	public static final String EXTRA_VRP_FRAGMENT_ITEM_TYPE_MILKRUN = "vrp_fragment_item_type_milkrun";
	/**
	 * Extra parameters for fragment filter
	 */
	public static final String FRAGMENT_PARAM_SEARCH = "fragment_param_search";
	/**
	 * FRAGMENT_PARAM_DATE and FRAGMENT_PARAM_NONE complete the set of filter parameter names begun
	 * by FRAGMENT_PARAM_SEARCH.
	 */
	public static final String FRAGMENT_PARAM_DATE = "fragment_param_date";
	public static final String FRAGMENT_PARAM_NONE = "fragment_param_none";
	/**
	 * Lowercase literal; an exact comparison against "All" or "ALL" would not match it.
	 */
	public static final String ALL_SHIPMENTS_SELECTED = "all";

	/**
	 * Refresh shipments broadcast intent key
	 */
	public static final String DATA_NEED_REFRESH = "data_need_refresh";
	
	/**************************************************************************
	 * 		REQUEST TYPE
	 * ###########################################################################
	 */
	public static final String ShipmentsRequest = "getShipmentsList";
	/**
	 * Request-type tags are camelCase values whose text does not always follow the field name,
	 * such as pickupShipment for UpdatePickupShipment and login for LoginRequest; code matching a
	 * tag sees only the value.
	 */
	public static final String UpdateShipment = "updateShipment";
	public static final String UpdatePickupShipment = "pickupShipment";
	public static final String ShipmentsItem = "getShipmentsItem";
	public static final String UploadFileRequest = "uploadFileRequest";
	public static final String SubmitLaTLng = "submitLaTLng";
	/**
	 * The queued variant carries its own tag, submitLaTLngQueue, so it stays distinct from the
	 * direct SubmitLaTLng request.
	 */
	public static final String SubmitLaTLngQueue = "submitLaTLngQueue";
	public static final String RequestLatLng = "requestLatLng";
	public static final String ChangePassword = "changePassword";
	public static final String RetrievePassword = "retrievePassword";
	public static final String LoginRequest = "login";
	public static final String Back = "back";
	public static final String ExpensesRequest = "getExpensesList";
	public static final String DeletePicRequest = "deletePicRequest";

	/**************************************************************************
	 * 		LOCALIZATION CONFIGURATION
	 * ###########################################################################
	 */
	public static final String INIT_LANG_VERSION = "569";
	/** Dialog type identification */
	public static final String OPTION_DIALOG_TYPE_SELECT_COUNTRY= "option_select_country";
	/**
	 * Dialog type identifiers share the option_ prefix; OPTION_DIALOG_TYPE_SKU_FILTER further down
	 * belongs to the same family.
	 */
	public static final String OPTION_DIALOG_TYPE_SELECT_LANGUAGE= "option_select_lang";
	public static final String OPTION_DIALOG_TYPE_SELECT_LATE_REASON= "option_select_late_reason";
	/** Result passing key */
	public static final String OPTION_DIALOG_EXTRA= "extra_option_dialog";

	/** Language version broadcast filter */
	public static final String CHANGE_LANG_INTENT_FILTER = "com.dradavik.delivery.CHANGE_LANG_STORED";

	/** Option dialog return */
	public static final String OPTION_DIALOG_INTENT_RESULT = "opt_intent_result";
	/** Chat message broadcast filter */
	public static final String CHAT_MESSAGE_INTENT_FILTER = "com.dradavik.delivery.CHAT_MESSAGE";
	/** Signature permission a chat broadcast's sender must hold, so no other app's reaches the chat screens */
	public static final String CHAT_BROADCAST_PERMISSION = "com.dradavik.delivery.permission.CHAT";
	/** Chat message update broadcast filter */
	public static final String CHAT_MESSAGE_UPDATE_INTENT_FILTER = "com.dradavik.delivery.CHAT_MESSAGE_UPDATE";
	/** Chat Dialog  return communicate intent type key */
	public static final String EXTRA_CHAT_INTENT_TYPE = "extra_chat_intent_type";
	/** Chat Dialog  return communicate intent send key */
	public static final String EXTRA_CHAT_INTENT_TYPE_SEND = "extra_chat_intent_type_send";
	/** Chat Dialog  return communicate intent update key */
	public static final String EXTRA_CHAT_INTENT_TYPE_UPDATE = "extra_chat_intent_type_update";
	/** Chat dialog intent key */
	public static final String EXTRA_CHAT_DIALOG = "extra_chat_dialog";
	/** Chat messages intent key */
	public static final String EXTRA_CHATS_MESSAGE = "extra_chats_message";
	/**
	 * Value is new_chat_message, which differs from the NEW_CHAT_MESSAGE_INTENT_FILTER action
	 * string, so the two do not collide when one is an extra and the other an action.
	 */
	public static final String EXTRA_NEW_CHAT_MESSAGE = "new_chat_message";

	/** Request label list response tag */
	public static final String REQUEST_LABEL_LIST = "req_label_list";

	/** Edit phone number broadcast filter */
	public static final String EDIT_PHONE_NUMBER_INTENT_FILTER = "com.dradavik.delivery.EDIT_PHONE_NUMBER_INTENT_FILTER";

	/** Option dialog request code */
	public static final int OPTION_DIALOG_REQUEST_CODE = 69;

	/** user set country intent key */
	public static final String EXTRA_SELECTED_COUNTRY = "extra_selected_country";
	/**
	 * Extra keys for the selected fragment and the registration info;
	 * REGISTRATION_MODEL_CHANGED_INTENT_FILTER below is a broadcast action, not an extra key.
	 */
	public static final String EXTRA_SELECTED_FRAGMENT = "selected_fragment";
	public static final String EXTRA_REGISTRATION_INFO = "registration_info";
	public static final String REGISTRATION_MODEL_CHANGED_INTENT_FILTER = "com.dradavik.delivery.REGISTRATION_MODEL_CHANGED";

	/**
	 * Key whose value is one of the two constants that follow, choosing whether the confirmation
	 * is about the POD or the SKU.
	 */
	public static final String EXTRA_CONFIRM_POD_WHAT = "confirm_pod_what";
	public static final String EXTRA_CONFIRM_POD_UPDATE_POD = "confirm_pod_what_update_pod";
	public static final String EXTRA_CONFIRM_POD_UPDATE_SKU = "confirm_pod_what_update_sku";
	/**
	 * Fiat and reward extras use different styles: most carry the extra_ prefix, while
	 * EXTRA_IS_REWARDED is the bare string is_rewarded.
	 */
	public static final String EXTRA_FIAT_CLAIMABLE_VALUE = "extra_fiat_claimable_value";
	public static final String EXTRA_FIAT_VALUE = "extra_fiat_value";
	public static final String EXTRA_FIAT_TOTAL_POINTS = "extra_fiat_total_point";
	public static final String EXTRA_FIAT_CURRENCY = "extra_fiat_currency";
	public static final String EXTRA_FIAT_TRANSFER_INFO= "extra_fiat_transfer_info";
	public static final String EXTRA_REWARD_SUMMARY_INFO= "extra_reward_summary_info";
	public static final String EXTRA_IS_REWARDED= "is_rewarded";

	/**
	 * Result key and OTP key for POD confirmation; the three constants after them are the possible
	 * result values, told apart only by their full strings.
	 */
	public static final String EXTRA_POD_CONFIRMATION_RESULT = "pod_confirmation_result";
	public static final String EXTRA_POD_CONFIRMATION_OTP = "pod_confirmation_otp";
	public static final String EXTRA_POD_CONFIRMATION_RESULT_NO_EXCEPTION = "pod_confirmation_result_no_exception";
	public static final String EXTRA_POD_CONFIRMATION_RESULT_EXCEPTION_OCCURRED = "pod_confirmation_result_exception_occurred";
	public static final String EXTRA_POD_CONFIRMATION_RESULT_NO_EXCEPTION_NO_OTP = "pod_confirmation_result_no_exception_no_otp";

	/** SMS activation code broadcast filter */
	public static final String INTENT_FILTER_SMS_ACTIVATION_CODE = "com.dradavik.delivery.SMS_ACTIVATION_CODE";
	/** Reward leaderboard top 10 info user detail **/
	public static final String LEADERBOARD_TOP_10 = "leaderboard_top10";
	/** Reward history detail **/
	public static final String REWARD_HISTORY_DETAIL = "reward_history";
	/**
	 * The two reward history type values, point and withdrawal, compared exactly as lowercase
	 * strings.
	 */
	public static final String REWARD_HISTORY_TYPE_POINT = "point";
	public static final String REWARD_HISTORY_TYPE_WITHDRAWAL = "withdrawal";
	/** Reward static list **/
	public static final String REWARD_DATA_SUMMARY = "reward_data_summary";
	// cash out successfully reply broadcast
	public static final String INTENT_FILTER_CASH_OUT_SUCCESS = "com.dradavik.delivery.CASH_OUT_SUCCESS_INTENT_FILTER";

	/**
	 * Both ages are held as strings, so a caller needing a number must parse them;
	 * Integer.parseInt on SHIPMENT_AGE_DEFAULT gives 31.
	 */
	public static final String DELIVERED_SHIPMENT_AGE_DEFAULT = "1";
	public static final String SHIPMENT_AGE_DEFAULT = "31";
	/**
	 * Photo operation names are capitalized and case-sensitive; PICKUP_DOCUMENT_PHOTO_OPERATION
	 * joins two words with an underscore while the others are single words or camelCase.
	 */
	public static final String SIGNATURE_PHOTO_OPERATION = "Signature";
	public static final String DELIVERY_PHOTO_OPERATION = "Delivery";
	public static final String DELIVERY_DOCUMENT_PHOTO_OPERATION= "Document";
	public static final String PICKUP_DOCUMENT_PHOTO_OPERATION= "Pickup_Document";

	public static final String EXCEPTION_PHOTO_OPERATION = "ExceptionPhoto";
	public static final String PICKUP_PHOTO_OPERATION = "Pickup";
	public static final String EXPENSE_PHOTO_OPERATION = "ExpensePhoto";

	/**
	 * Broadcast action for a created expense, followed by two request codes, 34 and 5, that differ
	 * from all the other request codes in this class.
	 */
	public static final String CREATE_EXPENSE_INTENT_FILTER = "com.dradavik.delivery.EXPENSE_CREATED";
	public static final int SIGNATURE_PAD_REQUEST_CODE = 34;
	public static final int CONFIRM_POD_REQUEST_CODE = 5;

	/**
	 * Intent or storage key for the latest date, followed by the broadcast action for undelivered
	 * shipments.
	 */
	public static final String X_LATEST_DATE = "x_latest_date";
	public static final String UNDELIVERED_INTENT_FILTER = "com.dradavik.delivery.UNDELIVERED_INTENT_FILTER";

	/**
	 * Direct milk run action tags; each has a twin further down whose value adds the _queue
	 * suffix, such as deliver_milkrun_shipment and deliver_milkrun_shipment_queue.
	 */
	public static final String DELIVER_MILK_RUN_SHIPMENT = "deliver_milkrun_shipment";
	public static final String PICKUP_MILK_RUN_SHIPMENT = "pickup_milkrun_shipment";
	public static final String EXTRA_AUTHORIZED_RECEIVER_NAME = "extra_authorized_receiver_name";
	/**
	 * Extra parameters ADD_EPOD_PHOTO request
	 */
	public static final String ADD_EPOD_PHOTO_EXTRA = "extra_add_epod_photo";
	/**
	 * Extras for shipment photos and signatures, kept distinct from the ADD_EPOD_PHOTO_EXTRA
	 * request key.
	 */
	public static final String EXTRA_SHIPMENT_PHOTO = "extra_shipment_photo";
	public static final String EXTRA_SIGNATURE_DELIVERED_COUNT = "extra_signature_delivered_count";
	public static final String EXTRA_SIGNATURE_FILE_PATH= "extra_signature_file_path";
	/**
	 * A minimum of 1 means a name passes a length check of at least this value only when it is
	 * non-empty; an empty string has length 0 and falls below it.
	 */
	public static final int MIN_RECIPIENT_NAME_LENGTH= 1;
	// Battery state notification broadcast filter
	public static final String INTENT_FILTER_BATTERY_STATE_NOTIFICATION = "com.dradavik.delivery.BATTERY_STATE_NOTIFICATION";
	//Battery state notification key
	public static final String EXTRA_BATTERY_LEVEL = "extra_battery_level";
	/** Intent position key */
	public static final String EXTRA_SKU_POSITION = "sku_position";
	/** Expense info display  key */
	public static final String EXTRA_EXPENSE_INFO= "expense_info";
	/**
	 * Expense form and SKU or shipment info keys; the read-only flag here is
	 * expense_form_read_only, separate from the generic EXTRA_READ_ONLY.
	 */
	public static final String EXTRA_EXPENSE_FORM_READ_ONLY= "expense_form_read_only";
	public static final String EXTRA_SKU_INFO= "sku_info";
	public static final String EXTRA_SHIPMENT_INFO= "shipment_info";
	/** Broadcast receiver intent filter to reload data */
	public static final String RELOAD_DATA_INTENT_FILTER = "com.dradavik.delivery.RELOAD_DATA_INTENT_FILTER";

	/**
	 * Tag for a language update request, separate from the REQUEST_LANG_VERSION-style values near
	 * the top.
	 */
	public static final String REQUEST_LANG_UPDATE = "language_update";
	// Camera Mode
	public static final String CAMERA_MODE_DOCUMENT= "camera_mode_document";
	/** Capture picture */
	public static final String CAMERA_MODE_PHOTO= "camera_mode_photo";
	/** No photo */
	public static final String CAMERA_MODE_NONE= "camera_mode_none";
	/**
	 * EXTRA_READ_ONLY uses the camelCase value readOnly, unlike most extras here, which are
	 * lowercase with underscores.
	 */
	public static final String EXTRA_EXPENSE_FINISH="expense_finish";
	public static final String EXTRA_SHIPMENT_MILKRUN_STATUS="shipment_milkrun_status";
	public static final String EXTRA_SHIPMENT_MILKRUN_IDS="shipment_milkrun_ids";
	public static final String EXTRA_READ_ONLY= "readOnly";
	/** Expense photo upload request */
	public static final String EXPENSE_PHOTO_UPLOAD = "expense_photo_upload";
	/**
	 * Expense request tags; EXPENSE_PHOTO_ABSOLUTE_PATH stores under expense_photo_path, so the
	 * word absolute exists only in the field name.
	 */
	public static final String EXPENSE_CREATE_NEW = "expense_create_new";
	public static final String EXPENSE_DELETE_PHOTO = "expense_delete_photo";
	public static final String EXPENSE_PHOTO_ABSOLUTE_PATH = "expense_photo_path";
	public static final String EXPENSE_SHIPMENT_DETAILS = "expense_shipment_details";
	/**
	 * Tag for a shipment sensor update, distinct from SENSOR_DATA_UPLOAD.
	 */
	public static final String SHIPMENT_SENSOR_UPDATE = "shipment_sensor_update";

	/**
	 * Broadcast action for the auto refresh setting; the three values after it are its modes,
	 * capitalized as On, Server and Off.
	 */
	public static final String AUTO_REFRESH_INTENT_FILTER= "com.dradavik.delivery.AUTO_REFRESH_STORED";
	public static final String AUTO_REFRESH_ON = "On";
	public static final String AUTO_REFRESH_SERVER = "Server";
	public static final String AUTO_REFRESH_OFF = "Off";
	/**
	 * File id and path keys used with the file request queues that follow.
	 */
	public static final String KEY_FILE_ID = "file_id";
	public static final String KEY_FILE_PATH = "file_path";
	/**
	 * Queue tag names; each ends in _queue, and delivery and pickup variants sit beside a generic
	 * one, such as delete_delivery_file_request_queue, delete_pickup_file_request_queue and
	 * delete_file_request_queue.
	 */
	public static final String DELETE_FILE_DELIVERY_REQUEST_QUEUE = "delete_delivery_file_request_queue";
	public static final String DELETE_FILE_PICKUP_REQUEST_QUEUE = "delete_pickup_file_request_queue";
	public static final String DELETE_FILE_REQUEST_QUEUE = "delete_file_request_queue";
	public static final String UPLOAD_DELIVERY_FILE_REQUEST_QUEUE = "upload_delivery_file_request_queue";
	public static final String UPLOAD_PICKUP_FILE_REQUEST_QUEUE = "upload_pickup_file_request_queue";
	public static final String UPLOAD_FILE_REQUEST_QUEUE = "upload_file_request_queue";
	public static final String UPDATE_DELIVERY_SHIPMENT_QUEUE = "update_delivery_shipment_queue";
	public static final String UPDATE_PICKUP_SHIPMENT_QUEUE = "update_pickup_shipment_queue";
	public static final String DELIVER_MILK_RUN_SHIPMENT_QUEUE = "deliver_milkrun_shipment_queue";
	public static final String PICKUP_MILK_RUN_SHIPMENT_QUEUE = "pickup_milkrun_shipment_queue";
	public static final String PICTURE_UPLOAD_MILK_RUN_SHIPMENT_QUEUE = "picture_upload_milkrun_shipment_queue";
	public static final String PICTURE_UPLOAD_DELIVERY_MILK_RUN_SHIPMENT_QUEUE = "picture_upload_delivery_milkrun_shipment_queue";
	/**
	 * The MILKRUN_DELETE_*_PICTURE_QUEUE fields store values containing file, not picture, so
	 * searching stored tags for the word picture will not find them.
	 */
	public static final String MILKRUN_DELETE_DELIVERY_PICTURE_QUEUE = "milkrun_delete_delivery_file_queue";
	public static final String MILKRUN_DELETE_PICKUP_PICTURE_QUEUE = "milkrun_delete_pickup_file_queue";
	public static final String PICTURE_UPLOAD_PICKUP_MILK_RUN_SHIPMENT_QUEUE = "picture_upload_pickup_milkrun_shipment_queue";
	public static final String MILKRUN_DELETE_PICTURE_QUEUE = "milkrun_delete_file_queue";
	public static final String UPLOAD_DELIVERY_FILE_SKU_REQUEST_QUEUE = "upload_delivery_file_sku_request_queue";
	public static final String UPLOAD_PICKUP_FILE_SKU_REQUEST_QUEUE = "upload_pickup_file_sku_request_queue";
	/**
	 * Non-queued milk run delete tag, twin of MILKRUN_DELETE_PICTURE_QUEUE; its value is
	 * milkrun_delete_file.
	 */
	public static final String MILKRUN_DELETE_PICTURE = "milkrun_delete_file";
	public static final String EVENT_UPDATE = "event_update";
	public static final String KEY_PICTURE_TYPE = "picture_type";
	/**
	 * Non-queued twin of PICTURE_UPLOAD_MILK_RUN_SHIPMENT_QUEUE; the two differ only by the _queue
	 * suffix.
	 */
	public static final String PICTURE_UPLOAD_MILK_RUN_SHIPMENT= "picture_upload_milkrun_shipment";

	/**
	 * Acknowledgment event tags in upper case, the milk run one being the plain one plus _MILKRUN.
	 */
	public static final String EVENT_ACKNOWLEDGMENT = "ACK";
	public static final String EVENT_ACKNOWLEDGMENT_MILKRUN = "ACK_MILKRUN";

	/**
	 * Holds fragment_type, the same string as FRAGMENT_TYPE, so an extra written under either
	 * field is read back under the other.
	 */
	public static final String EXTRA_FRAGMENT_TYPE= "fragment_type";

	/**
	 * Key for the pending intent action; the values that follow select queue, none, or one of the
	 * expense screens.
	 */
	public static final String EXTRA_PENDING_INTENT_ACTION= "extra_pending_intent_action";
	public static final String EXTRA_PENDING_INTENT_ACTION_QUEUE= "extra_pending_intent_action_queue";
	public static final String EXTRA_PENDING_INTENT_ACTION_NONE= "extra_pending_intent_action_none";
	public static final String EXTRA_PENDING_INTENT_NEW_EXPENSE= "pending_intent_new_expense";
	public static final String EXTRA_PENDING_INTENT_PENDING_EXPENSE= "pending_intent_pending_expense";
	public static final String EXTRA_PENDING_INTENT_EXPENSE_CAMERA= "pending_intent_expense_camera";
	public static final String EXTRA_PENDING_INTENT_QUEUE= "extra_pending_intent_queue";
	/**
	 * Two refresh flags; need_refresh and need_local_refresh are different keys, so setting one
	 * does not set the other.
	 */
	public static final String EXTRA_NEED_REFRESH= "need_refresh";
	public static final String EXTRA_NEED_LOCAL_REFRESH= "need_local_refresh";

	public static final String EXTRA_JUST_LOGOUT= "just_logout";

	/**
	 * KEY_SHIPMENT_ID holds shipment_id, the same value as SHIPMENT_ID_EXTRA further down.
	 */
	public static final String EXTRA_NEW_SHIPMENT = "new_shipment";
	public static final String KEY_SHIPMENT_ID = "shipment_id";

	/**************************************************************************
	 * 		TABLE SHIPMENT COLUMN KEY
	 * ###########################################################################
	 */
	public static final String KEY_QUEUE_ID = "queue_id";
	/**
	 * Queue and shipment tag keys both hold tag, as does KEY_LOG_TAG, so one column name serves
	 * each of these tables.
	 */
	public static final String KEY_QUEUE_TAG = "tag";
	public static final String KEY_SHIPMENT_TAG = "tag";
	/**
	 * The shipment id column is named id, a value shared with the expense, language and chat id
	 * keys.
	 */
	public static final String KEY_SHIPMENT_SID = "id";
	public static final String KEY_SHIPMENT_SEQ_NUM = "seq";
	public static final String KEY_SHIPMENT_STATUS_ID = "statusId";
	public static final String KEY_SHIPMENT_STORED_DATE= "stored_date";
	/**
	 * Two distinct keys: shipment_number here and shipmentNumber in KEY_SHIPMENT_NUMBER; they
	 * differ in spelling style and never match each other.
	 */
	public static final String KEY_SHIPMENT_NUM = "shipment_number";
	public static final String KEY_ORDER_STATUS = "order_status";
	public static final String KEY_REASON_CODE = "reason_code";
	public static final String KEY_RECIPIENT_NAME = "recipient_name";
	public static final String KEY_SHIPMENT_SIGNATURE= "signature";
	public static final String KEY_SHIPMENT_INSTRUCTION = "instruction";
	/**
	 * Shipment column keys from here on are camelCase, unlike the snake_case ones just above.
	 */
	public static final String KEY_SHIPMENT_UPDATE_DATE = "updateDt";
	public static final String KEY_SHIPMENT_STATUS = "shipmentStatus";
	public static final String KEY_SHIPMENT_OTP = "otp";
	public static final String KEY_SHIPMENT_IS_PREP_OPT = "isPrepop";
	public static final String KEY_SHIPMENT_IS_RECEIPT_REQ = "isReceiptReq";
	public static final String KEY_SHIPMENT_IS_QTY_VALIDATED = "isQtyValidated";
	public static final String KEY_SHIPMENT_DELIVERY_DATE = "deliveryDate";
	public static final String KEY_SHIPMENT_TO = "to";
	public static final String KEY_SHIPMENT_FROM = "from";
	public static final String KEY_SHIPMENT_SKU_COUNT = "skuCount";
	public static final String KEY_SHIPMENT_DELIVERED_UNIT_COUNT = "deliveredUnitCount";
	public static final String KEY_SHIPMENT_PICKUP_UNIT_COUNT = "pickupUnitCount";
	public static final String KEY_SHIPMENT_CARTON_COUNT = "cartonCount";
	public static final String KEY_SHIPMENT_DELIVERY_PIC_REQ = "deliveryPicRequired";
	public static final String KEY_SHIPMENT_DELIVERY_PICS = "deliveryPics";
	public static final String KEY_SHIPMENT_PICKUP_PIC_REQ = "pickupPicRequired";
	public static final String KEY_SHIPMENT_PICKUP_PICS = "pickupPics";
	public static final String KEY_SHIPMENT_PICKUP_PHOTO_HIDDEN = "pickupPhotoHidden";
	/**
	 * camelCase shipmentNumber, also the value of SHIPMENT_NUMBER_EXTRA near the end of the class.
	 */
	public static final String KEY_SHIPMENT_NUMBER = "shipmentNumber";
	public static final String KEY_SHIPMENT_PICKUP_DATE = "pickupDate";

	public static final String KEY_SHIPMENT_ETD_DATE = "etdDate";
	public static final String KEY_SHIPMENT_ETA_DATE = "etaDate";
	public static final String KEY_SHIPMENT_GATE_OUT_REQ = "gateOutRequired";
	public static final String KEY_SHIPMENT_STOP_LOADING_REQ = "stopLoadingRequired";
	public static final String KEY_SHIPMENT_IS_RCVR_OPT = "isRcvrOpt";
	public static final String KEY_SHIPMENT_SENDER_ID = "senderId";
	public static final String KEY_SHIPMENT_IS_PICKUP_DISABLED = "isPickupDisabled";
	public static final String KEY_SHIPMENT_VPO = "vpo";
	public static final String KEY_SHIPMENT_IS_LDR_OPT= "isLdrOpt";
	public static final String KEY_SHIPMENT_CUSTOMER_ID ="customerId";
	public static final String KEY_SHIPMENT_LEG_NBR = "legNbr";
	public static final String KEY_SHIPMENT_IS_STOP_LOAD_AVAILABLE = "isStopLoadAvailable";
	public static final String KEY_SHIPMENT_IS_STOP_LOAD_DONE = "isStopLoadDone";
	public static final String KEY_SHIPMENT_IS_FINISH_UNLOADING_AVAILABLE = "isFinishUnloadingAvailable";
	public static final String KEY_SHIPMENT_MAX_PICTURES = "maxPictures";
	public static final String KEY_SHIPMENT_IS_PIC_REQ = "isPicReq";
	/**
	 * These two are prefixes, not keys; joined with another key they form a new one, for example
	 * pickup_ followed by maxPictures gives pickup_maxPictures.
	 */
	public static final String KEY_SHIPMENT_PICKUP_PREFIX= "pickup_";
	public static final String KEY_SHIPMENT_DELIVERY_PREFIX= "delivery_";
	public static final String KEY_SHIPMENT_IS_DELIVERY_DOC_REQ = "deliveryDocReq";
	public static final String KEY_SHIPMENT_DELIVERY_DOC_INCLUDED = "deliveryDocIncluded";
	public static final String KEY_SHIPMENT_PICKUP_DOC_INCLUDED = "pickupDocIncluded";
	public static final String KEY_SHIPMENT_IS_UNLOADING_REQ = "isUnloadingReq";
	public static final String KEY_SHIPMENT_IS_LOADING_REQ = "isLoadingReq";
	public static final String KEY_SHIPMENT_LATE_DELIVERY_REASON_REQ = "lateDeliveryReasonReq";
	public static final String KEY_SHIPMENT_LATE_PICKUP_REASON_REQ = "latePickupReasonReq";
	public static final String KEY_SHIPMENT_IS_PICKUP_DOC_REQ = "pickupDocReq";
	public static final String KEY_SHIPMENT_IS_ENABLE_DOCUMENT_COMMENT = "enableDocComment";
	public static final String KEY_SHIPMENT_IS_VIEWED = "isViewed";
	/**
	 * The acknowledged key stores whether a shipment was acknowledged, and acknowledgeRequired
	 * whether it had to be.
	 */
	public static final String KEY_SHIPMENT_IS_ACKED = "acknowledged";
	public static final String KEY_SHIPMENT_IS_ACK_REQ = "acknowledgeRequired";
	public static final String KEY_SHIPMENT_IS_CLASSIC = "isClassic";
	public static final String KEY_SHIPMENT_IS_HIDDEN = "isHidden";
	/**
	 * SKU keys are camelCase field names; KEY_SKU_PICKED_UP_QTY stores under shippedQty, and
	 * KEY_SKU_NUMBER under productCd.
	 */
	public static final String KEY_SKU_SHIPMENT_DETAILS = "shipmentDetails";
	public static final String KEY_SKU_ID = "shipmentDetailId";
	public static final String KEY_SKU_NUMBER = "productCd";
	public static final String KEY_SKU_DESCRIPTION = "productDesc";
	public static final String KEY_SKU_SHIPMENT_ID = "shipmentId";
	public static final String KEY_SKU_QUANTITY = "orderedQty";
	public static final String KEY_SKU_PICKED_UP_QTY = "shippedQty";
	public static final String KEY_SKU_QTY_UOM = "qtyUom";
	public static final String KEY_SEQUENCE_NUMBER = "sequence_number";

	/**
	 * The two SKU status values, DeliverySku and PickupSku, in PascalCase.
	 */
	public static final String SKU_STATUS_DELIVERY_SKU = "DeliverySku";
	public static final String SKU_STATUS_PICKUP_SKU = "PickupSku";

	/**************************************************************************
	 * 		SHIPMENT STATUS ID
	 * ###########################################################################
	 */
	public static final int LOADING_STATUS_ID = 13;
	/**
	 * Status ids are separate codes, 13, 14, 20, 22, 24 and 66, not a contiguous range, so they
	 * are matched one by one rather than with bounds checks.
	 */
	public static final int UNLOADING_STATUS_ID = 14;
	public static final int UNDELIVERED_STATUS_ID = 20;
	public static final int STOP_LOADING_STATUS_ID = 22;
	public static final int FINISH_UNLOADING_STATUS_ID = 24;
	public static final int STOP_UNLOADING_STATUS_ID = 66;

	/**
	 * Queue row date and status keys; the status values are the QUEUE_STATUS_* strings further
	 * down.
	 */
	public static final String KEY_QUEUE_CREATED_DATE = "created_date";
	public static final String KEY_QUEUE_PROCESSED_DATE = "processed_date";
	public static final String KEY_QUEUE_STATUS = "status";

	/**
	 * The update time key is updatetime, lowercase with no underscore, unlike update_count.
	 */
	public static final String KEY_UPDATE_COUNT = "update_count";
	public static final String KEY_UPDATE_TIME = "updatetime";

	/**
	 * A long threshold whose unit, by its name, is megabytes, not bytes.
	 */
	public static final long MINIMUM_AVAILABLE_SPACE_MB_FOR_NOTIF = 100;

	public static final String LANGUAGE_ID = "id";

	/**
	 * A file name, not a key; the string includes the .txt extension.
	 */
	public static final String BAIDU_MAPS_STYLER_FILE_NAME = "baidu_maps_styler.txt";

	/**
	 * Sensor data Upload
	 */
	public static final String SENSOR_DATA_TEMP_AMBIENT="tempAmbient";
	/**
	 * Every sensor key carries TEMP_ in its name, including the accelerometer, compass and gyro
	 * axes; the values themselves are plain field names such as accX.
	 */
	public static final String SENSOR_DATA_TEMP_OBJ="tempObj";
	public static final String SENSOR_DATA_TEMP_HUMIDITY="humidity";
	public static final String SENSOR_DATA_TEMP_AIR_PRESSURE="airPressure";
	public static final String SENSOR_DATA_TEMP_LIGHT="light";
	public static final String SENSOR_DATA_TEMP_ACC_X="accX";
	public static final String SENSOR_DATA_TEMP_ACC_Y="accY";
	public static final String SENSOR_DATA_TEMP_ACC_Z="accZ";
	public static final String SENSOR_DATA_TEMP_COMPASS_X="compassX";
	public static final String SENSOR_DATA_TEMP_COMPASS_Y="compassY";
	public static final String SENSOR_DATA_TEMP_COMPASS_Z="compassZ";
	public static final String SENSOR_DATA_TEMP_GYRO_X="gyroX";
	public static final String SENSOR_DATA_TEMP_GYRO_Y="gyroY";
	public static final String SENSOR_DATA_TEMP_GYRO_Z="gyroZ";
	/**
	 * The numeric default, 60, sits beside the key sensor_data_update_interval on the next line
	 * under which it can be stored.
	 */
	public static final int SENSOR_DATA_UPDATE_INTERVAL_VAL=60;
	public static final String SENSOR_DATA_UPDATE_INTERVAL="sensor_data_update_interval";
	public static final String SENSOR_DATA_UPLOAD= "sensor_data_upload";
	/**
	 * Time before notif sent
	 */
	public static final int SENSOR_NOTIFICATION_INTERVAL_VAL=300;
	/**
	 * Both sensor notification intervals are 300 but are separate fields, so either can change
	 * alone.
	 */
	public static final int SENSOR_DISCONNECT_NOTIFICATION_INTERVAL_VAL=300;

	/**************************************************************************
	 * 	SENSOR SERVICE
	 * 	Sensor service connected status
	 * ###########################################################################
	 */
	public static final String SENSOR_SERVICE_STATUS_CONNECTED= "sensor_connected";
	/**
	 * Connection status values and sensor extra keys; the status values share the sensor_ prefix.
	 */
	public static final String SENSOR_SERVICE_STATUS_DISCONNECTED= "sensor_disconnected";
	public static final String SENSOR_SERVICE_STATUS_STOPPED= "sensor_stopped";
	public static final String SENSOR_SERVICE_SHIPMENT_ID_EXTRA= "ble_shipment_id";
	public static final String SENSOR_SERVICE_REQUIRED_FOR_SHIPMENT= "sensor_service_required_for_shipment";
	public static final String SENSOR_SERVICE_REQUIRED= "sensor_service_required";
	public static final String SENSOR_TAG_PROFILE= "sensortag_profile";
	public static final String SENSOR_SERVICE_TAG_CODE_EXTRA= "tag_code";
	public static final String SENSOR_SERVICE_MAC_ADDR_EXTRA= "ble_mac_address";
	public static final String SENSOR_TAG_REGISTRATION= "sensor_tag_registration";
	public static final String SENSOR_TAG_ASSIGNMENT = "sensor_tag_assignment";

	/**
	 * GET SENSOR LAST ACTIVE STATE
	 */
	public static final String LAST_DISCONNECT_SENSOR_NOTIF = "last_disconnect_sensor_notif";
	/**
	 * Keys for the last sensor notifications and data update, followed by shared latitude,
	 * longitude and sync date keys.
	 */
	public static final String LAST_LIGHT_SENSOR_NOTIF = "last_light_sensor_notif";
	public static final String LAST_UPDATED_SENSOR_DATA = "last_updated_sensor_data";
	public static final String KEY_LATITUDE="latitude";
	public static final String KEY_LONGITUDE="longitude";
	/**
	 * Sync date keys are the short strings dt and dltDt.
	 */
	public static final String KEY_SYNC_DT= "dt";
	public static final String KEY_SYNC_DLT_DT= "dltDt";


	/**************************************************************************
	 * 		Milk run
	 * ###########################################################################
	 *
	 */
	public static final String KEY_SHIPMENT_HAS_MILKRUN = "hasMilkrun";

  /**************************************************************************
   * 		LANGUAGE
   * ###########################################################################
   *
   */
	public static final String LANGUAGE_EN= "en";
	/**
	 * Language codes; zh-Hant carries a script subtag, so it and zh are different strings and an
	 * exact match on one never matches the other.
	 */
	public static final String LANGUAGE_HI= "hi";
  public static final String LANGUAGE_ZH_HANT = "zh-Hant";
  public static final String LANGUAGE_ZH = "zh";
  public static final String LANGUAGE_UR = "ur";


	/**************************************************************************
	 * 		LOG
	 * ###########################################################################
	 *
	 */


	public static final String KEY_LOG_TAG = "tag";
	/**
	 * Log table column keys; KEY_LOG_SEQ uses seq_num, while the shipment sequence key is seq.
	 */
	public static final String KEY_LOG_RESPONSE = "response";
	public static final String KEY_LOG_SEQ = "seq_num";
	public static final String KEY_LOG_REQUEST_ENTITY = "str_entity";
	public static final String KEY_LOG_REQUEST_URL = "url";
	public static final String KEY_LOG_REQUEST_TIME = "req_time";
	public static final String KEY_LOG_RESPONSE_TIME = "res_time";
	public static final String KEY_LOG_REQUEST_HEADER = "req_header";
	public static final String KEY_LOG_REQUEST_METHOD = "method";
	/**
	 * EXTRA FIELDS
	 */
	public static final String KEY_LOG_GENERAL_1 = "general_1";
	/**
	 * Log extra columns general_1 to general_5 hold the same values as KEY_GENERAL_1 to
	 * KEY_GENERAL_5 below, so the two sets name the same columns.
	 */
	public static final String KEY_LOG_GENERAL_2 = "general_2";
	public static final String KEY_LOG_GENERAL_3 = "general_3";
	public static final String KEY_LOG_GENERAL_4 = "general_4";
	public static final String KEY_LOG_GENERAL_5 = "general_5";

	/**
	 * General keys with the same values as the KEY_LOG_GENERAL_* set above.
	 */
	public static final String KEY_GENERAL_1 = "general_1";
	public static final String KEY_GENERAL_2 = "general_2";
	public static final String KEY_GENERAL_3 = "general_3";
	public static final String KEY_GENERAL_4 = "general_4";
	public static final String KEY_GENERAL_5 = "general_5";



	/**************************************************************************
	 * 		FRAGMENT NUMBERS
	 * ###########################################################################
	 */
	public static final int FRAGMENT_NUM_PENDING = 0;
	/**
	 * Fragment indexes 0 to 3; DELIVERED and UNDELIVERED both hold 2, so a switch cannot list both
	 * as case labels, since Java rejects duplicate case constants.
	 */
	public static final int FRAGMENT_NUM_PICKUP = 1;
	public static final int FRAGMENT_NUM_DELIVERED = 2;
	public static final int FRAGMENT_NUM_UNDELIVERED = 2;
	public static final int FRAGMENT_NUM_DELIVERED_3 = 3;

	/**
	 * Key for the user migration flag.
	 */
	public static final String MIGRATE_USER = "user_migrate";

	/**************************************************************************
	 * 		QUEUE STATUS
	 * ###########################################################################
	 */
	public static final String QUEUE_STATUS_UNPROCESSED = "unprocessed";
	/**
	 * The four queue states: unprocessed, processing, processed and on_hold.
	 */
	public static final String QUEUE_STATUS_PROCESSED = "processed";
        public static final String QUEUE_STATUS_PROCESSING = "processing";
        public static final String QUEUE_STATUS_ON_HOLD = "on_hold";



	/**************************************************************************
	 * 		UNDO - CHANGE EVENT
	 * ###########################################################################
	 */
	public static final String KEY_UNDO_ID= "undo_id";
	/**
	 * Undo change-event columns, each with the undo_ prefix so they stay apart from the queue and
	 * shipment columns.
	 */
	public static final String KEY_UNDO_METHOD= "undo_method";
	public static final String KEY_UNDO_URL= "undo_url";
	public static final String KEY_UNDO_ENTITY= "undo_entity";
	public static final String KEY_UNDO_STATUS= "undo_status";
	public static final String KEY_UNDO_CREATED_DATE= "undo_created_date";
	public static final String KEY_UNDO_UPDATED_DATE= "undo_updated_date";

	/**
	 * Undo picture columns; shipment number and status use the shortened s_nbr and s_status forms
	 * in their values.
	 */
	public static final String KEY_UNDO_PIC_URL= "undo_pic_url";
	public static final String KEY_UNDO_PIC_PATH= "undo_pic_path";
	public static final String KEY_UNDO_PIC_SHIPMENT_NBR= "undo_pic_s_nbr";
	public static final String KEY_UNDO_PIC_IS_SKU= "undo_pic_is_sku";
	public static final String KEY_UNDO_PIC_SHIPMENT_STATUS= "undo_pic_s_status";
	public static final String KEY_UNDO_SHIPMENT_ID= "undo_shipment_id";
	public static final String KEY_UNDO_EVENT_TYPE= "undo_event_type";
	/**
	 * Expense JSON keys; KEY_EXPENSE_ID is id like other id keys, and shipmentIds names a list
	 * field.
	 */
	public static final String KEY_EXPENSE_ID= "id";
	public static final String KEY_EXPENSE_SHIPMENT_IDS= "shipmentIds";
	public static final String KEY_EXPENSE_TYPE= "type";
	public static final String KEY_EXPENSE_DATE= "date";
	public static final String KEY_EXPENSE_AMOUNT= "amount";
	public static final String KEY_EXPENSE_CURRENCY= "currency";
	public static final String KEY_EXPENSE_DESCRIPTION= "description";
	public static final String KEY_EXPENSE_PHOTO= "photo";


	/**
	 * PACKAGE_DEMO and PACKAGE_DEV, like the other non-production packages, are PACKAGE_PROD plus
	 * a dotted suffix, so a startsWith check against PACKAGE_PROD matches every one of them.
	 */
	public static final String PACKAGE_DEMO= "com.dradavik.delivery.dmo";
	public static final String  PACKAGE_DEV = "com.dradavik.delivery.dev";

    /** Used to gather extra information associated with Expenses  **/
	public static final int MY_REASON_CODE_REQUEST_CODE = 117;
	/**
	 * Request codes 117 to 121 run consecutively with 122 for new chat, and none repeats another
	 * request code in this class.
	 */
	public static final int MY_REASON_CODE_EXPENSE_TYPE = 118;
	public static final int MY_REASON_CODE_CURRENCY_TYPE = 119;
	public static final int MY_REASON_CODE_EXPENSES_FEED = 120;
	public static final int MY_REASON_CODE_EXPENSE_SHIPMENT_NUM = 121;
	/**
	 * Extra keys for reason-code dialogs; the DIALOG_TYPE values choose which list the dialog
	 * shows, currency, expense, shipment, expense shipment number or SKU.
	 */
	public static final String EXTRA_REASON_CODE_EXPENSES_FEED = "reason_code_expenses_feed";
	public static final String EXTRA_REASON_CODE_EXPENSES_VALUE = "reason_code_expenses_feed_value";
	public static final String EXTRA_REASON_CODE_DIALOG_TYPE = "reason_code_dialog_type";
	public static final String EXTRA_REASON_CODE_DIALOG_TYPE_CURRENCY = "reason_code_dialog_type_currency";
	public static final String EXTRA_REASON_CODE_DIALOG_TYPE_EXPENSE = "reason_code_dialog_type_expense";
	public static final String EXTRA_REASON_CODE_DIALOG_TYPE_SHIPMENT = "reason_code_dialog_type_shipment";
	public static final String EXTRA_REASON_CODE_DIALOG_TYPE_EXPENSE_SHIPMENT_NUM = "reason_code_dialog_type_expense_shipment_num";
	public static final String EXTRA_REASON_CODE_DIALOG_TYPE_SKU = "reason_code_dialog_type_sku";

	/**
	 * Default requested image size, 1280 by 1024, which is 1,310,720 pixels.
	 */
	public static final int REQ_WIDTH_DEFAULT = 1280;
	public static final int REQ_HEIGHT_DEFAULT = 1024;
	/**
	 * Image defaults: quality 75, a sample size of 1, and at most one picture per SKU and per
	 * expense.
	 */
	public static final int IMAGE_QUALITY_DEFAULT = 75;
	public static final int IMAGE_IN_SAMPLE_SIZE = 1;
	public static final int MAX_NUM_OF_SKU_PICTURE = 1;
	public static final int MAX_NUM_OF_EXPENSE_PICTURE = 1;
	/**
	 * Rating prompt thresholds: 2 delivered shipments, and a delay of 60 times 60 times 72, which
	 * is 259,200 seconds or 72 hours.
	 */
	public static final int NUMBER_DELIVERED_SHIPMENT_BEFORE_DISPLAY_RATING = 2;
	public static final int DISPLAY_RATING_AFTER_FIRST_OPEN_SECOND = 60 * 60 * 72;
	/**************************************************************************
	 * 		FLAVOR AND PACKAGE CONFIGURATION
	 * ###########################################################################
	 */
	public static final String PACKAGE_PROD = "com.dradavik.delivery";
	/**
	 * Further package names, each the production package plus a dotted suffix.
	 */
	public static final String PACKAGE_LOCAL = "com.dradavik.delivery.lch";
	public static final String PACKAGE_UAT = "com.dradavik.delivery.uat";
	public static final String PACKAGE_PRE_PROD = "com.dradavik.delivery.ppd";

	/**
	 * Simple class names of available activities, stored without a package.
	 */
	public static final String AVAILABLE_ACTIVITY_MAIN = "MainTabActivity";
	public static final String AVAILABLE_ACTIVITY_GPS_ONLY = "GpsOnlyActivity";

	/**************************************************************************
	 * 		Crash Report Config
	 * ###########################################################################
	 */

	public static final String EXTERNAL_EMAIL_CRASH_REPORT = "crash-report@mail.example";
	/**
	 * Country names are display strings with capitals and spaces, such as Hong Kong, while
	 * COUNTRY_US is the short form US.
	 */
	public static final String COUNTRY_CHINA= "China";
	public static final String COUNTRY_HK= "Hong Kong";
	public static final String COUNTRY_INDI= "India";
	public static final String COUNTRY_INDO= "Indonesia";
	public static final String COUNTRY_PAKI= "Pakistan";
	public static final String COUNTRY_OTHER= "Other";
	public static final String COUNTRY_US= "US";
	public static final String COUNTRY_PHIL= "Philippines";
	/**
	 * Auto sits among the country values as a choice of its own rather than a country name.
	 */
	public static final String COUNTRY_AUTO = "Auto";
  /**
   * OTP length bounds; with inclusive checks a 4, 5 or 6 character code passes, while 3 or 7 does
   * not.
   */
  public static final int MAX_LENGTH_OTP = 6;
  public static final int MIN_LENGTH_OTP = 4;
  /**
   * SKU list filter options
   */
   public enum SKU_FILTER {
     /**
      * Each filter carries an explicit int code, 0, 1 or 2, which getValue returns and
      * valueOf(int) maps back.
      */
     NO_FILTER(0),
     REJECTED_FILTER(1),
     UNREJECTED_FILTER(2);
     /**
      * The code passed to the constructor; final, so a constant's code never changes after
      * creation.
      */
     private final int value;
     /**
      * Lookup table from code to constant; enum constants are built before this field is set, so
      * it is still null inside the constructor and the constants cannot add themselves to it
      * there.
      */
     private static Map<Integer, SKU_FILTER> map = new HashMap<Integer, SKU_FILTER>();
     /**
      * Only stores the code, leaving the map to the static block, which runs after the map field
      * is created.
      */
     private SKU_FILTER(int value) {
       this.value = value;
     }
     // Populate the map.
     static {
       // Runs once when the enum class is initialized, after every constant exists; with distinct
       // codes it puts three entries, 0, 1 and 2.
       for (SKU_FILTER mtypes : SKU_FILTER.values()) {
         map.put(mtypes.value, mtypes);
       }
     }
     /**
      * Returns the stored code, for example 1 for REJECTED_FILTER.
      */
     public int getValue() {
       return value;
     }
     /**
      * Overloads the built-in valueOf(String) with an int parameter; valueOf(2) returns
      * UNREJECTED_FILTER, and a code with no entry, such as 3 or -1, returns null because
      * HashMap.get does.
      */
     public static SKU_FILTER valueOf(int value){
       return map.get(value);
     }
  }


  /**************************************************************************
   * 		    NotificationId and request codes
   * ###########################################################################
   */
  public static final int NO_PING_NOTIFICATION_ID = 101;
  /**
   * Request codes 114 to 116 do not repeat one another or any other request code here.
   */
  public static final int REQUEST_CODE_UNDELIVERABLE_REASON = 114;
  public static final int REQUEST_CODE_CUSTOM_SENSOR_PROFILE = 115;
  public static final int REQUEST_CODE_EXISTING_SHIPMENT = 116;
  /**
   * Notification ids 101, 113, 114 and 132 differ among themselves; 114 also equals
   * REQUEST_CODE_UNDELIVERABLE_REASON, a separate kind of code.
   */
  public static final int NEW_CHAT_MESSAGE_NOTIFICATION_ID = 114;
  public static final int STICKY_NOTIFICATION_ID = 113;
	public static final int NEW_SHIPMENT_NOTIFICATION_ID = 132;
  /**
   * Picture JSON keys, fileName and fileId, camelCase unlike the snake_case file_id and file_path
   * keys above.
   */
  public static final String KEY_PICTURE_FILE_NAME = "fileName";
  public static final String KEY_PICTURE_FILE_ID = "fileId";

/**
 * The field name and its value are the same string, OpenPortSP.
 */
public static final String OpenPortSP ="OpenPortSP";

  /**
   * Chat
   */
  public static final int MY_REASON_CODE_START_NEW_CHAT = 122;
  /**
   * Chat message keys; id is shared with the user and dialog id keys, and created time uses
   * camelCase createdAt.
   */
  public static final String KEY_CHAT_MESSAGE_ID = "id";
  public static final String KEY_CHAT_MESSAGE_DIALOG_ID = "dialog_id";
  public static final String KEY_CHAT_MESSAGE_TEXT = "text";
  public static final String KEY_CHAT_MESSAGE_USER = "user";
  public static final String KEY_CHAT_MESSAGE_IMAGE = "image";
  public static final String KEY_CHAT_MESSAGE_CREATED_AT = "createdAt";
  public static final String KEY_CHAT_MESSAGE_STATUS = "status";
  public static final String KEY_CHAT_MESSAGE_VOICE = "voice";
  public static final String KEY_CHAT_MESSAGE_VOICE_DURATION = "voice_duration";
  public static final String KEY_CHAT_USER_ID = "id";
  public static final String KEY_CHAT_USER_AVATAR = "avatar";
  public static final String KEY_CHAT_USER_NAME = "name";
  public static final String KEY_CHAT_USER_PHONE = "phone";
  public static final String KEY_CHAT_DIALOG_ID = "id";
  public static final String KEY_CHAT_DIALOG_NAME = "dialogName";
  public static final String KEY_CHAT_DIALOG_PHOTO = "dialogPhoto";
  public static final String KEY_CHAT_USER_ONLINE = "online";

  /**
   * Dialog keys mix camelCase, as in unreadCount and lastMessage, with snake_case link keys
   * dialog_id and user_id.
   */
  public static final String KEY_CHAT_DIALOG_UNREAD_COUNT = "unreadCount";
  public static final String KEY_CHAT_DIALOG_USERS = "users";
  public static final String KEY_CHAT_DIALOG_USER_DIALOG_ID = "dialog_id";
  public static final String KEY_CHAT_DIALOG_LAST_MESSAGE = "lastMessage";

  public static final String KEY_CHAT_DIALOG_USER_USER_ID = "user_id";


  /**
   * Broadcast action for new chat messages, different from CHAT_MESSAGE_INTENT_FILTER.
   */
  public static final String NEW_CHAT_MESSAGE_INTENT_FILTER = "com.dradavik.delivery.NEW_CHAT_MESSAGE";
  /**
   * Upper limit of 50 markers.
   */
  public static final int MAX_AVAILABLE_MARKER = 50;
  /** Submit  undeliverable msg to server*/
  public static final String SUBMIT_UNDELIVERABLE = "submit_undeliverable";
  /**
   * Undeliverable submission tags; each has a milk run variant and a _queue variant.
   */
  public static final String SUBMIT_UNDELIVERABLE_MILKRUN = "submit_undeliverable_milkrun";
  public static final String SUBMIT_UNDELIVERABLE_QUEUE = "submit_undeliverable_queue";
  /**
   * Milk run event tags for loading, unloading, finishing unloading and stopping loading; each has
   * a twin below with the _queue suffix.
   */
  public static final String MILKRUN_EVENT_LOADING = "milkrun_event_loading";
  public static final String MILKRUN_EVENT_UNLOADING = "milkrun_event_unloading";
  public static final String MILKRUN_EVENT_FINISH_UNLOADING = "milkrun_event_finish_unloading";
  public static final String MILKRUN_EVENT_STOP_LOADING = "milkrun_event_stop_loading";

  public static final String MILKRUN_EVENT_LOADING_QUEUE = "milkrun_event_loading_queue";
  public static final String MILKRUN_EVENT_UNLOADING_QUEUE = "milkrun_event_unloading_queue";
  public static final String MILKRUN_EVENT_FINISH_UNLOADING_QUEUE = "milkrun_event_finish_unloading_queue";
  public static final String MILKRUN_EVENT_STOP_LOADING_QUEUE = "milkrun_event_stop_loading_queue";

  /**
   * Plain event tags, the same as the milk run ones without the milkrun_ prefix.
   */
  public static final String EVENT_LOADING = "event_loading";
  public static final String EVENT_UNLOADING = "event_unloading";
  public static final String EVENT_FINISH_UNLOADING = "event_finish_unloading";
  public static final String EVENT_STOP_LOADING = "event_stop_loading";

  public static final String EVENT_LOADING_QUEUE = "event_loading_queue";
  public static final String EVENT_UNLOADING_QUEUE = "event_unloading_queue";
  public static final String EVENT_FINISH_UNLOADING_QUEUE = "event_finish_unloading_queue";
  public static final String EVENT_STOP_LOADING_QUEUE = "event_stop_loading_queue";

  /**
   * Extra key that marks an undo trigger.
   */
  public static final String EXTRA_UNDO_TRIGGER= "undo_trigger";

  /**
   * Keys for the new user flag, registration, the last log file and whether logging is enabled.
   */
  public static final String NEW_USER = "new_user";
  public static final String REGISTER_USER = "user_register";
  public static final String LAST_LOG_CAT_FILE = "last_log_cat_file";
  public static final String LOGGING_ENABLED = "logging_enabled";

  /**
   * Stop-unloading event and its queue twin, kept apart from the other event tags above.
   */
  public static final String EVENT_STOP_UNLOADING = "event_stop_unloading";
  public static final String EVENT_STOP_UNLOADING_QUEUE = "event_stop_unloading_queue";

  /**
   * Extra keys for the calling activity, exception reasons and a where clause; callerActivity and
   * whereClause are camelCase.
   */
  public static final String EXTRA_CALLER_ACTIVITY = "callerActivity";

  public static final String EXTRA_EXCEPTION_REASONS = "exception_reasons";
  public static final String EXTRA_WHERE_CLAUSE = "whereClause";
  /**
   * A compile-time constant false, copied into readers, so changing it takes effect only in
   * classes that are recompiled.
   */
  public static final boolean ignoreReadTimeout=false;

  /**
   * Sync request tags; the three variants add _delivered, _delta or _item to sync_request.
   */
  public static final String SYNC_REQUEST = "sync_request";
  public static final String SYNC_REQUEST_DELIVERED = "sync_request_delivered";
  public static final String SYNC_REQUEST_DELTA= "sync_request_delta";
  public static final String SYNC_REQUEST_ITEM= "sync_request_item";
  /**
   * Retry settings: 5 attempts and 5 seconds; attempts spaced 5 seconds apart would put 20 seconds
   * between the first and the fifth.
   */
  public static final int maxRetryAttempt=5;
  public static final int timeToRetryInSecond=5;
  /**
   * User keys and roles; the role values driver and loader are lowercase.
   */
  public static final String USER_IS_DC_USER = "isDcUser";
  public static final String USER_ROLE_DRIVER = "driver";
  public static final String USER_ROLE_LOADER = "loader";

  /**
   * Shipment type values; TABLE_ADDRESS_TYPE_* below hold the same strings delivery and pickup.
   */
  public static final String SHIPMENT_TYPE_DELIVERY = "delivery";
  public static final String SHIPMENT_TYPE_PICKUP = "pickup";

  /**
   * Stop-loading flags stored as ints, 1 for done and 0 for not done.
   */
  public static final int STOP_LOADING_DONE = 1;
  public static final int STOP_LOADING_NOT_DONE = 0;

  /**
   * Address type values, used to tell delivery and pickup address rows apart, since the column
   * keys below are the same for both.
   */
  public static final String TABLE_ADDRESS_TYPE_PICKUP = "pickup";
  public static final String TABLE_ADDRESS_TYPE_DELIVERY = "delivery";
  /**
   * Delivery address keys; each value equals its KEY_PICKUP_* twin, so only the address type
   * separates the two sets.
   */
  public static final String KEY_DELIVERY_NAME = "name";
  public static final String KEY_DELIVERY_LINE1 = "line1";
  public static final String KEY_DELIVERY_POSTCODE = "postalCode";
  public static final String KEY_DELIVERY_PROVINCE = "province";
  public static final String KEY_DELIVERY_COUNTRY = "country";
  public static final String KEY_DELIVERY_LAT = "lat";
  public static final String KEY_DELIVERY_LON = "lon";
  public static final String KEY_DELIVERY_BUILDING = "building";
  public static final String KEY_DELIVERY_FLOOR_APARTMENT = "floorApartment";
  public static final String KEY_DELIVERY_HOUSE_NUMBER = "houseNumber";
  public static final String KEY_DELIVERY_STREET_NAME = "streetName";
  public static final String KEY_DELIVERY_CITY_LOCALITY = "cityLocality";

  /**
   * Pickup address keys, value for value the same as the KEY_DELIVERY_* set.
   */
  public static final String KEY_PICKUP_NAME = "name";
  public static final String KEY_PICKUP_LINE1 = "line1";
  public static final String KEY_PICKUP_POSTCODE = "postalCode";
  public static final String KEY_PICKUP_PROVINCE = "province";
  public static final String KEY_PICKUP_COUNTRY = "country";
  public static final String KEY_PICKUP_LAT = "lat";
  public static final String KEY_PICKUP_LON = "lon";
  public static final String KEY_PICKUP_BUILDING = "building";
  public static final String KEY_PICKUP_FLOOR_APARTMENT = "floorApartment";
  public static final String KEY_PICKUP_HOUSE_NUMBER = "houseNumber";
  public static final String KEY_PICKUP_STREET_NAME = "streetName";
  public static final String KEY_PICKUP_CITY_LOCALITY = "cityLocality";

  /**
   * POD queue columns, each prefixed pod_queue_ to keep them apart from the general queue columns.
   */
  public static final String KEY_POD_QUEUE_ID= "pod_queue_id";
  public static final String KEY_POD_QUEUE_MILKRUN_SHIPMENT_IDS= "pod_queue_milkrun_shipment_ids";
  public static final String KEY_POD_QUEUE_MILKRUN_SHIPMENT_NUMBER= "pod_queue_milkrun_shipment_number";
  public static final String KEY_POD_QUEUE_SHIPMENT_ID= "pod_queue_shipment_id";
  public static final String KEY_POD_QUEUE_URL= "pod_queue_url";
  public static final String KEY_POD_QUEUE_CREATED_DATE = "pod_queue_created_date";
  public static final String KEY_POD_QUEUE_UPDATED_DATE= "pod_queue_updated_date";
  public static final String KEY_POD_QUEUE_PATH= "pod_queue_path";
  public static final String KEY_POD_QUEUE_SHIPMENT_STATUS = "pod_queue_shipment_status";
  public static final String KEY_POD_QUEUE_SHIPMENT_NBR = "pod_queue_shipment_nbr";
  public static final String KEY_POD_QUEUE_COMMENT= "pod_queue_comment";
  public static final String KEY_POD_QUEUE_STATUS= "pod_queue_status";

  /**
   * Broadcast action for a changed profile image, then the SKU filter dialog type and routing and
   * milk run extras.
   */
  public static final String CHANGE_PROFILE_IMAGE_INTENT_FILTER = "com.dradavik.delivery.CHANGE_PROFILE_IMAGE_INTENT_FILTER";
  public static final String OPTION_DIALOG_TYPE_SKU_FILTER = "option_sku_filter";
  public static final String EXTRA_ROUTING_SEQUENCE = "sequence";
  public static final String EXTRA_SHIPMENT_INFO_MILKRUN = "shipment_milk_run";
  public static final int DEFAULT_REFRESH_SECOND = 300; // 5 minutes
  /**
   * Tag for a beacon wake-up call.
   */
  public static final String BEACON_INTENT_CALL = "beacon_wake_up";

 /**
    * Expense EPOD
    */

   /** Get Expenses types  label list response tag */
   public static final String GET_EXPENSE_LIST = "get_expense_list";
   /** Get Languages label list response tag */
   public static final String GET_LANGUAGE_LIST = "get_lang_list";

   /** Load expense photo request tag */
   public static final String LOAD_EXPENSE_PHOTO = "load_expense_photo";

  /**
   * SHIPMENT_ID_EXTRA holds shipment_id and SHIPMENT_NUMBER_EXTRA holds shipmentNumber, the same
   * values as KEY_SHIPMENT_ID and KEY_SHIPMENT_NUMBER.
   */
  public static final String SHIPMENT_ID_EXTRA= "shipment_id";
  public static final String SHIPMENT_NUMBER_EXTRA= "shipmentNumber";

    /**
     * EPOD 1
     */
  public static final int MAX_ALLOWED_POD_NUM_DEFAULT = 3;

  /**
   * Tags for the second EPOD flow: fetching SKUs, uploading SKU photos, and submitting delivery or
   * pickup, each submission with a _queue twin.
   */
  public static final String EPOD_2_GET_SKU_LIST = "get_sku_list";
  public static final String EPOD_2_PHOTO_UPLOAD = "sku_photo_upload";
  public static final String EPOD_2_SUBMIT_DELIVERY = "epod_2_submit_delivery";
  public static final String EPOD_2_SUBMIT_DELIVERY_QUEUE = "epod_2_submit_delivery_queue";
  public static final String EPOD_2_SUBMIT_PICKUP = "epod_2_submit_pickup";
  public static final String EPOD_2_SUBMIT_PICKUP_QUEUE = "epod_2_submit_pickup_queue";
  /**
   * Extra key for an SMS message.
   */
  public static final String EXTRA_SMS_MESSAGE = "extra_sms_message";

}
