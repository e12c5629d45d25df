/*
 * Drives the main shipment list screen: it syncs shipment summaries from the server through
 * MainTask, stores full records in the local database through OPDatabaseHandler, and shows them
 * either in a paged pull-to-refresh list, where milk-run shipments with the same date and address
 * are merged into group rows, or in a sticky-header list used by the view-by filter. One Handler
 * carries three refresh runnables (paged server list, view-by list, full sync), and runningRunnabe
 * remembers which one ran last. loadData, syncData and loadLocalData cancel all three runnables
 * and the one-second label Timer before they start. When auto refresh is on, a successful load
 * posts the next run after refreshSeconds and restarts the "last refresh" or "last sync" label.
 * Network, auto-refresh, language and queue callbacks stop or restart that cycle and replay queued
 * operations, while taps, swipes and long presses on rows open detail screens or hide shipments.
 */
package com.dradavik.delivery;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dradavik.bean.HideAndCancelItem;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.bean.ShipmentInfoMilkRun;
import com.dradavik.blue.OPSensorActivity;
import com.dradavik.blue.OPSensorService;
import com.dradavik.gps.OPGpsActivity;
import com.dradavik.helper.OPAutoRefreshSettingReceiver;
import com.dradavik.helper.OPChangeLangSettingReceiver;
import com.dradavik.helper.OPGpsProviderChangeReceiver;
import com.dradavik.helper.OPNetworkChangeReceiver;
import com.dradavik.httprequest.MainTask;
import com.dradavik.httprequest.MainTask.MainTaskListener;
import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.setup.OPAccountSetupActivity;
import com.dradavik.tag.OPTagAssignmentActivity;
import com.dradavik.tools.ButtonAwesome;
import com.dradavik.tools.OPDatabaseHandler;
import com.dradavik.tools.OPQueueHandler;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Listens to both list views, the network, auto-refresh and language receivers, the queue handler,
 * the location manager, the GPS provider receiver, the milk-run adapter and sync-item requests.
 * Each interface method further down is one of these callbacks, and they all run against the same
 * refresh state held in the fields below.
 */
public class MainActivity extends Activity implements RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
		OnTouchListener, OPNetworkChangeReceiver.OPNetworkStateCallBack, MyLocationManager.OPLocationUpdateListener,
		OPAutoRefreshSettingReceiver.OPAutoRefreshSettingInterface, OPChangeLangSettingReceiver.OPChangeLangSettingListener,
		OPQueueHandler.OPQueueUpdateStatusListener, OPGpsProviderChangeReceiver.OPGpsProviderChangeCallBack, 
		MilkRunListviewAdapter.MilkRunItemClickListener, OnItemLongClickListener, MainTask.OPSyncRequestListener {

	private ViewFlipper mVF;
	private RefreshListView refreshListView;
	private StickyListHeadersListView stickyList;
	private TextView dateLabel, timeTV;
	private RelativeLayout noShipmentLayout;
	/**
	 * Passed together with viewby to every list query in this class, both local and server. Any
	 * view-by choice other than the placeholder label resets it to ETA. Sorting by Status or
	 * Customer also turns off row swiping in updateListViewAdapter.
	 */
	private String sortby = "ETA";
    /**
     * Besides Status and Customer, it can be empty (placeholder or date choice) or hold "search!"
     * followed by the typed text, which showDialogForSearch sets before a local reload with
     * showHidden true.
     */
    private String viewby = "Status";
    /**
     * Passed unchanged to the filter popup each time a toggle opens it.
     */
    private int SELECT_INDEX = -1;
    /**
     * When true and the device runs HONEYCOMB or later, the sticky header fades as the next header
     * pushes it off (see onStickyHeaderOffsetChanged).
     */
    private boolean fadeHeader = true;
    /**
     * Backs refreshListView with shipmentInfos. Its rows can be ShipmentInfo, ShipmentInfoMilkRun
     * or HideAndCancelItem objects, so every handler checks the type before casting.
     */
    private MilkRunListviewAdapter adapter = null;
    private TabTopViewSeven tabTopViewSeven;
    private FilterPopupWindowTop filterPopupWindow;
    private ButtonAwesome queueButton;
	
	private Button settingBtn;
	/**
	 * Sticky list adapter. parseDataWithFilter creates a new one only when a reply has rows, so an
	 * empty reply does not replace it.
	 */
	private TestBaseAdapter mAdapter;
	/**
	 * Drives the one-second label tick. A cancelled java.util.Timer cannot be scheduled again, so
	 * every restart creates a new Timer before it calls setTimerTask or setSyncTimerTask.
	 */
	private Timer mTimer;

	List<String> datalist = null;
	/**
	 * Page number sent to both server and local queries. Refreshes, filter changes and cleanList
	 * set it back to 1, and onLoad moves it forward for load-more.
	 */
	private int currentPage = 1;
	/**
	 * Page size for the paged server list and for loadDataLocally(int). Local milk-run loads use
	 * milkRunPageSize instead.
	 */
	private int pageSize = 8;

	/**
	 * Rows of refreshListView, of mixed types. Click, long-click and swipe handlers read it at the
	 * list position minus one.
	 */
	private List<Object> shipmentInfos = new ArrayList<Object>();
	/**
	 * Rows of the sticky list, filled by parseDataWithFilter. The sticky click handler reads them
	 * at position - 1 because of the header view added in onCreate.
	 */
	private List<ShipmentInfo> shipments = new ArrayList<ShipmentInfo>();

	/**
	 * elapsedSeconds counts the seconds since the last refresh. retryCount is shared by every
	 * server retry path and counts timeouts in a row: any reply clears it. runningRunnabe holds 0,
	 * 1 or 2 for the last refresh kind; it starts at 2, the sync the screen schedules first.
	 */
	private int elapsedSeconds = 0, retryCount=0, runningRunnabe=2;
	
	/**
	 * isOperationOnNeedToBeSent turns true once a loaded ETD shipment has today's etdDate. While
	 * isEventUpdateSent is still false, it makes the first country detection send an ON event.
	 * isShowingByDate makes the list queries pass viewDate.
	 */
	private boolean isEventUpdateSent = false, isOperationOnNeedToBeSent=false, isShowingByDate = false;
	
	// Date shown when filtering by date (yyyy-MM-dd)
	private String viewDate = "";
	
	// Refresh variable check
	private boolean isRefreshEnabled = false;
	/**
	 * Interval in seconds between automatic refreshes. It is also the value at which the label
	 * counter wraps back to zero.
	 */
	private int refreshSeconds;
	/**
	 * Holds the most recent announcement, search or hide dialog. The OK button in
	 * createCustomDialog dismisses whatever this field holds at the moment of the click.
	 */
	AlertDialog dialog;
	private DatePickerDialog datePickerDialog;
	
	// Queue variable
	private List<HashMap<String, String>> queues = new ArrayList<HashMap<String, String>>();
	
	// Sync variable
	private List<HashMap<String, String>> toBeUpdatedShipmentId = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled by the parse methods with shipments whose local copy is missing or older than the
	 * server's, then fetched one by one in processLocalShipmentDataValidation. processSyncResult
	 * clears both lists and rebuilds them from the sync reply.
	 */
	private List<HashMap<String, String>> toBeInsertedShipmentId = new ArrayList<HashMap<String, String>>();
	/**
	 * No-data footer of the sticky list. parseDataWithFilter removes it once a reply contains
	 * rows.
	 */
	View footerView;
	/**
	 * Starts true and follows network callbacks. When false, refreshes and filter changes read the
	 * local database instead of the server.
	 */
	private boolean isOnline = true;
	
	// Location Detection
	private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
	/**
	 * Stays null here: location updates go through the MyLocationManager singleton in
	 * initiateLocationDetection.
	 */
	private MyLocationManager locationManager;
	private double currentLat, currentLon;
	
	/**
	 * Row count for each local milk-run page. updateListViewAdapter also passes it to
	 * refreshListView.setPageSize.
	 */
	private int milkRunPageSize = 50;
	
	/**
	 * Makes the label slide in only on the first tick after each restart. The restart paths set it
	 * back to false.
	 */
	private boolean isTimeLabelAnimated = false;
	
	// Title tap counter and reward toast
	private int count = 0;
	/**
	 * Time of the first tap in the current tap series on the title. Later taps are measured
	 * against it, not against the previous tap.
	 */
	private long startMillis = 0;
	private LinearLayout toastContainer;
	private boolean isRewardAnimationPlayed = false;

	/**
	 * Builds the screen in a fixed order. Language request and date picker come first, then the
	 * receivers and auto-refresh settings, then the account setup check and the views. After that
	 * come the first data load (skipped while setup is pending), the back-button mode, the
	 * announcement, the location permission and the title tap counter. initData runs only after
	 * both lists and their adapters exist, because the load callbacks write into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window features once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_milkrun);
		SysApplication.getInstance().addActivity(this);
		
		// Label init
		dateLabel = (TextView)findViewById(R.id.pickup_date_label);
		dateLabel.setVisibility(View.GONE);
		
		// No shipment layout
		noShipmentLayout = (RelativeLayout)findViewById(R.id.no_shipment_layout);
		noShipmentLayout.setVisibility(View.GONE);
		
		// Language Init
		String currentAppLangVersion = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "current_lang_version");
		// A missing version is replaced by the built-in default and stored, so the language
		// request always has a version to send.
		if(currentAppLangVersion == null || currentAppLangVersion.equals("")) {
			currentAppLangVersion = "569"; // default language version
			ShareDataUtils.setSharedStringData(getApplicationContext(), "OpenPortSP", "current_lang_version", "569");
		}
		// Asynchronous. The reply is handled in parseLanguageDataResult, and the database write
		// happens in UpdateLanguageBackground.
		requestLanguageUpdate(currentAppLangVersion);
		
		// Calendar
		Calendar newCalendar = Calendar.getInstance();
        // monthOfYear is zero-based, so one is added, and month and day are padded to two digits.
        // For monthOfYear 2 and dayOfMonth 5, viewDate gets the form year-03-05 for the queries
        // and the label shows 05/03/year.
        datePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	String month = String.valueOf(monthOfYear+1);
            	if(month.length()==1) {
            		month = "0" + month;
            	}
            	String date = String.valueOf(dayOfMonth);
            	if(date.length()==1) {
            		date = "0" + date;
            	}
            	viewDate = String.valueOf(year)+"-"+month+"-"+date;
            		
            	String displayDate = date+"/"+month+"/"+String.valueOf(year);
            	// Both lists are hidden and cleanList stops the refresh cycle and label, so no
            	// timed reload can overwrite the date view.
            	refreshListView.setVisibility(View.GONE);
            	stickyList.setVisibility(View.GONE);
            	cleanList();
            	
            	dateLabel.setVisibility(View.VISIBLE);
            	dateLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_show_pickup_on_date") + displayDate);

				// Whether online or not, the chosen date is read from the local database with
				// showHidden false.
				if(isOnline) {
					loadLocalData(0, false);
				} else {
					loadLocalData(0, false);
				}

            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Cancel reloads the local list. The date label is hidden only if no date view is active.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("button_cancel"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==DialogInterface.BUTTON_NEGATIVE) {
					
					if(!isShowingByDate) {
						dateLabel.setVisibility(View.GONE);
					}
					
					loadLocalData(0, false);
				}
			}
		});

        // Registers this activity with the three receivers. Their callbacks are
        // onNetworkStateChange, autoRefreshSettingDidStored and changeLangSettingDidStored.
        OPNetworkChangeReceiver.init(getApplicationContext(), this);
        OPAutoRefreshSettingReceiver.init(getApplicationContext(), this);
        OPChangeLangSettingReceiver.init(getApplicationContext(), this);
		// "Off" disables refresh. "On" reads a minute count and multiplies it by 60, so a stored
		// "5" gives 300 seconds. Any other value, or no stored choice at all, uses the
		// refreshSeconds setting as stored in seconds. The stored strings must be whole numbers,
		// because Integer.parseInt throws NumberFormatException otherwise.
		if(ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "auto_refresh_stored")) {
				
			String autoRefresh = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "auto_refresh");
			if(autoRefresh.equals("Off")) {
				isRefreshEnabled = false;
			} else if (autoRefresh.equals("On")) {
				isRefreshEnabled = true;
				String value = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "auto_refresh_on_value");
				refreshSeconds = Integer.parseInt(value);
				refreshSeconds = refreshSeconds * 60;
			} else { // Default system setting
				isRefreshEnabled = true;
				refreshSeconds = Integer.parseInt(ShareDataUtils.getSharedStringData(MainActivity.this, "OpenPortSP", "refreshSeconds"));
			}
		} else {
			// Default system setting
			isRefreshEnabled = true;
			refreshSeconds = Integer.parseInt(ShareDataUtils.getSharedStringData(MainActivity.this, "OpenPortSP", "refreshSeconds"));
		}
		
		ShareDataUtils.getSharedStringData(MainActivity.this, "OpenPortSP", "expires");
		
		// While setup is not done, the non-cancelable dialog is the only way on, and initData is
		// skipped below, so no sync or list load starts on this screen.
		boolean isAccountSetupRequired = false;
		if(!ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "account_setup_done")){
			isAccountSetupRequired = true;
			if (!MainActivity.this.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_expiry_message"));
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Sets the login flag and clears the DC user flag before opening account
						// setup, then finishes this screen.
						ShareDataUtils.setSharedStringData(MainActivity.this, "OpenPortSP", "isLogin", "true");
						
						boolean isDcUser = ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser");
						if(isDcUser){
							ShareDataUtils.setSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser", false);
						}
						
						Intent setupIntent = new Intent(MainActivity.this, OPAccountSetupActivity.class);
						startActivity(setupIntent);
						finish();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
		
		// The queue button starts hidden. onResume, onNetworkStateChange and onQueueStatusUpdated
		// show it while the database holds queued items.
		toastContainer = (LinearLayout)findViewById(R.id.toast_container_layout);
		backBtn = (Button) findViewById(R.id.podmain_backBtn);
		settingBtn = (Button) findViewById(R.id.podmain_settingBtn);
		queueButton = (ButtonAwesome)findViewById(R.id.queue_button);
		queueButton.setText(R.string.fa_hourglass_half);
		queueButton.setVisibility(View.GONE);
		
		// Hidden by default. It is shown below for launches with the fromBackground extra, or as
		// the sensor button while the sensor service runs.
		backBtn.setOnClickListener(btnclick);
		backBtn.setVisibility(View.GONE);
				
		settingBtn.setOnClickListener(btnclick);
		
		tabTopViewSeven = (TabTopViewSeven) this.findViewById(R.id.tabTopViewSeven);
		mVF = (ViewFlipper) this.findViewById(R.id.viewFlipper);

		tabTopViewSeven.setToggleButtonText1(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("filter_view_by"));
		tabTopViewSeven.setToggleButtonText2(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("filter_short_by"));
        
		filterPopupWindow = (FilterPopupWindowTop) findViewById(R.id.filterPopupWindow);
		// The popup reports a choice through getValue, and its index picks the branch in
		// onRefreshTabTopViewThree. For index 8 the popup stays visible and both toggles are
		// reset.
		filterPopupWindow.setTabBottomView(tabTopViewSeven);
		filterPopupWindow.setOnSelectListener(new FilterPopupWindowTop.OnFilterTopSelectListener() {

			@Override
			public void getValue(String id, String showText, int index, String type) {
				if(index!=8){
					filterPopupWindow.setVisibility(View.GONE);
				}
				if(index==8){
					tabTopViewSeven.setCheckedView1w();
					tabTopViewSeven.setCheckedView2w();
				}
				onRefreshTabTopViewThree(showText,id,index);
			}
		});
		tabTopViewSeven.setOnClickListener(listenerSeven);

		// The header view added below occupies list position 0, which is why the sticky click
		// handler reads shipments at position - 1.
		stickyList = (StickyListHeadersListView) this.findViewById(R.id.list);
		stickyList.setOnItemClickListener(listener);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);

		View headerView = getLayoutInflater().inflate(R.layout.list_header, null);
		stickyList.addHeaderView(headerView);

		footerView = getLayoutInflater().inflate(R.layout.no_data, null);
		TextView noDataLabel = (TextView)footerView.findViewById(R.id.tv_problem_data);
		noDataLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("no_data"));
		stickyList.addFooterView(footerView);

		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		// mAdapter is still null at this point. The sticky list gets rows only when
		// parseDataWithFilter builds a TestBaseAdapter.
		stickyList.setAdapter(mAdapter);
		stickyList.setDivider(null);
		// The touch listener removes itself on the first touch (see onTouch).
		stickyList.setOnTouchListener(this);

		refreshListView = (RefreshListView) this.findViewById(R.id.datalist);

		// The milk-run list. Plain taps arrive through onItemClick, while the adapter's touch
		// listener (mTouchListener) handles swipes and also turns short touches into
		// handleOnClickItem calls.
		adapter = new MilkRunListviewAdapter(MainActivity.this, shipmentInfos);
		adapter.setMilkRunItemClickListener(this);
		adapter.setTouchListener(mTouchListener);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnLoadListener(this);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnItemLongClickListener(this);
		
		mVF.setDisplayedChild(1);
		timeTV = (TextView) findViewById(R.id.time); 
		// With auto refresh off, the label shows that state from the start, because no timer tick
		// will ever replace it.
		if(!isRefreshEnabled) {
        	timeTV.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_auto_refresh_disabled"));
        	Animation pushRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in);
			timeTV.startAnimation(pushRight);
        }
		
		// A network type of "0" means no connection everywhere in this class. Setting isOnline
		// false makes initData and the refresh runnables read local data.
		if("0".equals(SystemUtils.getNetworkType(this))){
			Toast.makeText(this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_no_network"), Toast.LENGTH_SHORT).show();
			timeTV.setText( OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_no_network"));
			Animation pushRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in);
			timeTV.startAnimation(pushRight);
			isOnline = false;
		}
	
		// Skipped while account setup is pending, so nothing talks to the server before setup
		// completes.
		if(!isAccountSetupRequired){
			initData();
		}
		
		// A launch with the fromBackground extra turns the back button into a close button and
		// hides settings. Otherwise the button becomes the sensor button, but only while
		// OPSensorService runs and the user is not a DC user.
		boolean isDcUser = ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser");
		if(getIntent().hasExtra("fromBackground")) {
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setBackgroundResource(R.drawable.button_close_b);
			
			settingBtn.setVisibility(View.GONE);
		} else {
			if(OPSensorService.getInstance()!=null&&!isDcUser) {
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setBackgroundResource(R.drawable.sensor_tag_white);
			}
		}
		
		// An announcement passed in the intent is shown at once, unless it is null or empty.
		if(getIntent().hasExtra("anno_message")) {
			String announcement = getIntent().getStringExtra("anno_message");
			if(announcement!=null&&!"".equals(announcement)) {
				createCustomDialog(announcement);
			}
		}
		
		// Clean up operation
		OPDatabaseHandler.getInstance(getApplicationContext()).removeOldShipmentData();
		
		// GPS provider change callback
		OPGpsProviderChangeReceiver.getInstance().setProviderChangeCallBack(this);
		
		// Location detection
		int fineLocationPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.ACCESS_FINE_LOCATION);
		// Both fine and coarse location must already be granted to go straight on. The request
		// itself asks only for fine location, and onRequestPermissionsResult repeats the same
		// steps when it is granted. Country detection runs only until a country is stored.
		int coarseLocationPermission = ActivityCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.ACCESS_COARSE_LOCATION);
		if(fineLocationPermission == PackageManager.PERMISSION_GRANTED
				&& coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
			if(!ShareDataUtils.getSharedBooleanData(this, "OpenPortSP", "country_stored")) {
				initiateLocationDetection();
			}
			checkPingService();
		} else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			Toast.makeText(this, OPLanguageHandler.getInstance(this).getStringValue("location_service_needed_toast"),
					Toast.LENGTH_SHORT).show();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
		}
		
		// Five taps on the title within three seconds open the GPS screen
		TextView titleLabel = (TextView)findViewById(R.id.tv_podmain_title);
		// Each ACTION_DOWN within 3000 ms of the first tap in a series adds one, and a later tap
		// starts a new series at one. Taps at 0, 0.5, 1, 2 and 2.9 s reach five and open the GPS
		// screen. A fifth tap at 3.1 s would instead restart the count.
		titleLabel.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean btntouch = false;
				int eventAction = event.getAction();
				switch (eventAction) {
					case MotionEvent.ACTION_DOWN:
						long mils = System.currentTimeMillis();
						if (startMillis != 0 && (mils - startMillis) <= 3000) {
							count++;
						} else {
							startMillis = mils;
							count = 1;
						}
						if (count == 5) {
							Intent intent = new Intent(MainActivity.this, OPGpsActivity.class);
							MainActivity.this.startActivity(intent);
							MainActivity.this.overridePendingTransition(R.anim.bottomin, R.anim.normal);
							// Only count is reset, not startMillis, so another tap inside the same
							// 3 s window starts counting again from 1.
							count = 0;
						}
						btntouch = true;
						break;
				}
				return btntouch;
		     }
			});
		
		// Toast
		Animation slideDownOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.toast_slide_down);
		toastContainer.startAnimation(slideDownOut);
		toastContainer.setVisibility(View.GONE);
	
	}
	
	/**
	 * Starts TimerService once, using its static instance to tell whether it is already running.
	 * The exception is a stored country of India with offline_on set: the service is stopped and
	 * auto refresh turned off. Called only once location permission is held, from onCreate or
	 * onRequestPermissionsResult.
	 */
	private void checkPingService() {
		// Check if ping service needed
		if("India".equals(ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country"))) {
			if(ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "offline_on")) {
				// Stop ping service
				if(TimerService.getInstance()!=null) {
					TimerService.getInstance().stopSelf();
				}
				
				// Stop refresh
				isRefreshEnabled = false;
			} else {
				// Start ping service
				if(TimerService.getInstance()==null) {
					Intent i = new Intent(this, TimerService.class);
					System.out.println("IKT-starting timerservice: " + i);
					startService(i);
				} else {
					System.out.println("IKT-TimerService already started");
				}
			}
			
		} else {
			// Start ping service
			if(TimerService.getInstance()==null) {
				Intent i = new Intent(this, TimerService.class);
				System.out.println("IKT-starting timerservice: " + i);
				startService(i);
			} else {
				System.out.println("IKT-TimerService already started");
			}
		}
	}
	
	/**
	 * Chains three steps through animation listeners: the star's combo animation, then its
	 * fade-out, then the toast sliding up with an action that opens PersonalCenterActivity.
	 * runnableToast hides the toast 7 s later. updateListViewAdapter calls this at most once per
	 * activity instance, guarded by isRewardAnimationPlayed.
	 */
	private void startRewardPointAnimation() {
		final ImageView rewardStar = (ImageView)findViewById(R.id.reward_star);
		rewardStar.setVisibility(View.VISIBLE);
		
		// Animate star icon
		Animation comboAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.coin_combo);
		rewardStar.startAnimation(comboAnim);
		
		// Fade out animation startup
		final Animation fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.coin_fadeout);
		comboAnim.setAnimationListener(new Animation.AnimationListener() {
        	@Override
			public void onAnimationStart(Animation anim)  {
        	}

			@Override
			public void onAnimationEnd(Animation anim) {
				rewardStar.startAnimation(fadeOutAnim);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
        	}
		});
		
		// Fade out animation ending
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
        	@Override
			public void onAnimationStart(Animation anim)  {
        	}

			@Override
			public void onAnimationEnd(Animation anim) {
				// Start Toast dialog
				TextView messageLabel = (TextView)findViewById(R.id.toast_message);
				messageLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("earn_reward_toast"));
				
				TextView actionLabel = (TextView)findViewById(R.id.toast_view_action);
				actionLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("earn_reward_view_toast"));
				actionLabel.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                	Intent intent = new Intent(MainActivity.this, PersonalCenterActivity.class);
	                	intent.putExtra("fromMain", "1");
						MainActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.bottomin, R.anim.normal);
	                }
	            });
				
				// Animate Toast
				toastContainer.setVisibility(View.VISIBLE);
				Animation slideUpIn = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.toast_slide_up);
				toastContainer.startAnimation(slideUpIn);
				
				// Hide it after a while
				handler.postDelayed(runnableToast, 7*1000); // 7 seconds	
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
        	}
		});
	}
	
	/**
	 * Continues the location steps from onCreate after the permission dialog closes. Only
	 * grantResults[0] is checked, because the request contained fine location alone.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	checkPingService();
                	
                	if(!ShareDataUtils.getSharedBooleanData(this, "OpenPortSP", "country_stored")) {
        				initiateLocationDetection();
        			}
                } else {
                	Toast.makeText(this, OPLanguageHandler.getInstance(this).getStringValue("location_service_not_granted_toast"), Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions,
                        grantResults);
        }
    }
	
	/**
	 * Runs each time the screen comes back. It registers again as the queue listener and, when a
	 * network is present, replays the unprocessed queue entries. super.onResume is called last
	 * here.
	 */
	@Override
	protected void onResume() {
		
		// Queue notice
		OPQueueHandler.getInstance(getApplicationContext()).setQueueStatusChangeListener(this);
		if(isQueueAvailable()) {
			System.out.println("IKT-isQueueAvailable onResume");
			queueButton.setVisibility(View.VISIBLE);
			if(!"0".equals(SystemUtils.getNetworkType(this))) {
				// Start initiate queue process
				processQueue();
			}
		} else {
			System.out.println("IKT-isQueueAvailable onResume NOT");
			queueButton.setVisibility(View.GONE);
		}
		
		super.onResume();
	}
	
	@Override
	public void onProviderChange(String status) {
		System.out.println("IKT-gps-notif main: " + ShareDataUtils.getSharedStringData(getApplicationContext(),
				"OpenPortSP", "gps_notification_enabled"));
		ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "gps_notification_enabled");
	}

	/**
	 * Re-reads the filter views and sets their labels in the newly stored language, then installs
	 * the same select listener as onCreate. The shipment lists and other labels are not reloaded.
	 */
	@Override
	public void changeLangSettingDidStored() {
		tabTopViewSeven = null;
		tabTopViewSeven = (TabTopViewSeven) this.findViewById(R.id.tabTopViewSeven);
		mVF = (ViewFlipper) this.findViewById(R.id.viewFlipper);

		tabTopViewSeven.setToggleButtonText1(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("filter_view_by"));
		tabTopViewSeven.setToggleButtonText2(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("filter_short_by"));
        
		filterPopupWindow = null;
		filterPopupWindow = (FilterPopupWindowTop) findViewById(R.id.filterPopupWindow);
		filterPopupWindow.setTabBottomView(tabTopViewSeven);
		filterPopupWindow.setOnSelectListener(new FilterPopupWindowTop.OnFilterTopSelectListener() {

			@Override
			public void getValue(String id, String showText, int index, String type) {
				if(index!=8){
					filterPopupWindow.setVisibility(View.GONE);
				}
				if(index==8){
					tabTopViewSeven.setCheckedView1w();
					tabTopViewSeven.setCheckedView2w();
				}
				onRefreshTabTopViewThree(showText,id,index);
			}
		});
		
	}

	/**
	 * Repeats the onCreate reading of the auto refresh setting, with one addition. When the
	 * country is India and offline_on is set, any choice other than Off still leaves refresh
	 * disabled. Afterwards it either restarts the cycle, or stops every callback and the timer and
	 * shows the disabled label.
	 */
	@Override
	public void autoRefreshSettingDidStored() {
		if(ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "auto_refresh_stored")) {
			String autoRefresh = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "auto_refresh");
			if(autoRefresh.equals("Off")) {
				isRefreshEnabled = false;
			} else if (autoRefresh.equals("On")) {
				
				
				if("India".equals(ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country"))
						&& ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "offline_on")) {
					isRefreshEnabled = false;
				} else {
					isRefreshEnabled = true;
					String value = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "auto_refresh_on_value");
					refreshSeconds = Integer.parseInt(value);
					refreshSeconds = refreshSeconds * 60;
				}
			} else { // Default system setting
				// Check if ping service needed
				if("India".equals(ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country"))
						&& ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "offline_on")) {
					isRefreshEnabled = false;
					
				} else {
					isRefreshEnabled = true;
					refreshSeconds = Integer.parseInt(ShareDataUtils.getSharedStringData(MainActivity.this, "OpenPortSP", "refreshSeconds"));
				}
				
			}
		} else {
			// Default system setting
			if("India".equals(ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country"))
					&& ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "offline_on")) {
				isRefreshEnabled = false;
				
			} else {
				isRefreshEnabled = true;
				refreshSeconds = Integer.parseInt(ShareDataUtils.getSharedStringData(MainActivity.this, "OpenPortSP", "refreshSeconds"));
			}
			
		}
		if(isRefreshEnabled) {
			restartRefreshCycle();
			settingBtn.setEnabled(true);
			if(refreshListView.getVisibility()==View.GONE) {
				refreshListView.setVisibility(View.VISIBLE);
			}
		} else {
			handler.removeCallbacks(runnable);
			handler.removeCallbacks(runnableViewBy);
			handler.removeCallbacks(runnableSync);
			if (mTimer != null) {
				mTimer.cancel();
			}
			timeTV.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_auto_refresh_disabled"));
			
			Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
	                R.anim.push_right_in);
			timeTV.startAnimation(slideDown);
		}
		
	}
	
	/**
	 * Schedules the last refresh kind again after refreshSeconds, with a new label timer.
	 * Restarting always cancels the old handler callbacks and timer first, so a setting change or
	 * a second network-up event never leaves two cycles running.
	 */
	private void restartRefreshCycle() {
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		handler.removeCallbacks(runnableSync);
		if (mTimer != null) {
			mTimer.cancel();
		}
		// runningRunnabe picks the kind to schedule again: 0 the paged server list, 1 the view-by
		// list, and any other value a sync.
		if(runningRunnabe==0){
			handler.postDelayed(runnable, refreshSeconds*1000);
		}else if(runningRunnabe==1){
			handler.postDelayed(runnableViewBy, refreshSeconds*1000);
		}else{
			handler.postDelayed(runnableSync, refreshSeconds*1000);
		}
		// Resetting these before the new Timer starts makes the label count from 1 and slide in
		// again on the first tick.
		isTimeLabelAnimated = false;
		elapsedSeconds = 0;
		mTimer = new Timer();
		setLabelTimerTask();
	}

	/**
	 * Status "0" means the network dropped: the cycle and label stop and loads go local. Any other
	 * status marks the app online, restarts the cycle when it is enabled and replays the queue.
	 * The queue check is taken once at the start and used both for the replay and for the button.
	 */
	@Override
	public void onNetworkStateChange(String status) {
		boolean isQueueAvailable = isQueueAvailable();
		if("0".equals(status)) {
			// Network down
			isOnline = false;
			Toast.makeText(this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_no_network"), Toast.LENGTH_SHORT).show();
			
			// Cut off current running callback
			handler.removeCallbacks(runnable);
			handler.removeCallbacks(runnableViewBy);
			handler.removeCallbacks(runnableSync);
			elapsedSeconds = 0;
			if (mTimer != null) {
				mTimer.cancel();
			}
			
			timeTV.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_no_network"));
			
			Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
	                R.anim.push_right_in);
			timeTV.startAnimation(slideDown);
			settingBtn.setEnabled(true);
			
		} else {
			// Network back up
			
			isOnline = true;
			Toast.makeText(this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_network_available"), Toast.LENGTH_SHORT).show();
			
			// Start refresh again, if it is on.
			if(isRefreshEnabled) {
				restartRefreshCycle();
			} else {
				timeTV.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_auto_refresh_disabled"));
			}
			settingBtn.setEnabled(true);
			if(refreshListView.getVisibility()==View.GONE) {
				refreshListView.setVisibility(View.VISIBLE);
			}
			
			if(isQueueAvailable) {
				processQueue();
			}
		}
		
		if(isQueueAvailable) {
			queueButton.setVisibility(View.VISIBLE);
		} else {
			queueButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by OPQueueHandler when the queue changes. It only shows or hides the queue button.
	 */
	@Override
	public void onQueueStatusUpdated() {
		if(isQueueAvailable()) {
			queueButton.setVisibility(View.VISIBLE);
		} else {
			queueButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hands each unprocessed queue entry to the OPQueueHandler method for its tag, in the order
	 * the database returns them. An entry whose tag matches none of these branches is skipped.
	 * This activity is registered again as the status listener first, so updates from the
	 * processing reach onQueueStatusUpdated.
	 */
	private void processQueue() {
		
		OPQueueHandler.getInstance(this.getApplicationContext()).setQueueStatusChangeListener(this);
		List<HashMap<String, String>> queueList = OPDatabaseHandler.getInstance(getApplicationContext()).getQueueList("unprocessed");
		for(int i=0; i<queueList.size(); i++) {
			HashMap<String, String> queue = queueList.get(i);
			
			if(queue.get("tag").equals("pickupShipment") || queue.get("tag").equals("updateShipment")) { // Processing Pickup / Delivery queue
				 OPQueueHandler.getInstance(this.getApplicationContext()).processPickupDeliveryQueue(queue);
			} else if(queue.get("tag").equals("deletePicRequest")) { // Processing Delete Picture queue
				OPQueueHandler.getInstance(this.getApplicationContext()).processDeletePictureQueue(queue);
			} else if(queue.get("tag").equals("uploadFileRequest")) { // Processing upload picture queue
				OPQueueHandler.getInstance(this.getApplicationContext()).processUploadPictureQueue(queue);
			} else if(queue.get("tag").equals("event_loading") || queue.get("tag").equals("event_unloading"))  { // Processing Loading / Unloading queue
				OPQueueHandler.getInstance(this.getApplicationContext()).processLoadingUnloadingEventQueue(queue);
			} else if(queue.get("tag").equals("submitLaTLngQueue")) { // Processing Ping queue
				OPQueueHandler.getInstance(this.getApplicationContext()).processPingQueue(queue);
			} else if(queue.get("tag").equals("pickup_milkrun_shipment_queue") || queue.get("tag").equals("deliver_milkrun_shipment_queue")) {
				OPQueueHandler.getInstance(this.getApplicationContext()).processMilkrunPickupDeliveryQueue(queue);
			} else if(queue.get("tag").equals("picture_upload_milkrun_shipment_queue")) {
				OPQueueHandler.getInstance(this.getApplicationContext()).processMilkrunUploadPictureQueue(queue);
			} else if(queue.get("tag").equals("milkrun_delete_file_queue")) {
				OPQueueHandler.getInstance(this.getApplicationContext()).processMilkrunDeletePictureQueue(queue);
			} else if(queue.get("tag").equals("milkrun_event_loading") || queue.get("tag").equals("milkrun_event_unloading")) {
				OPQueueHandler.getInstance(this.getApplicationContext()).processMilkrunLoadingUnloadingEventQueue(queue);
			} else if(queue.get("tag").equals("sensor_tag_assignment")) {
				OPQueueHandler.getInstance(this.getApplicationContext()).processAssignShipmentWithSensorTagQueue(queue);
			} else if(queue.get("tag").equals("shipment_sensor_update")) {
				OPQueueHandler.getInstance(this.getApplicationContext()).processUploadSensorDataQueue(queue);
			}
			
		}
	}
	
	private boolean isQueueAvailable() {
		System.out.println("IKT-checking for queue...");
		return OPDatabaseHandler.getInstance(getApplicationContext()).isQueueAvailable();
	}
	
	/**
	 * With local rows present, it shows them at once and syncs in the background without reloading
	 * the list. Without local rows, the sync reloads the list when it finishes. Offline it only
	 * reads the local database.
	 */
	private void initData() {
		if("0".equals(SystemUtils.getNetworkType(this))){
			Toast.makeText(this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_no_network"), Toast.LENGTH_SHORT).show();
			isOnline = false;
		}

		if(isOnline) {
			if(OPDatabaseHandler.getInstance(this).isLocalShipmentAvailable()) {
				// Retrieve local data
				loadLocalData(0, false);
			
				// Initiate Sync in background
				syncData(false, false);
			} else {
				// Initiate Sync and load the list afterwards
				syncData(false, true);
			}
		} else {
			loadLocalData(0, false);
		}
		
		
	}
	
	/**
	 * Offline counterpart of loadData(String). It reads page 1 of 30 rows from the local database
	 * into the sticky list through parseDataWithFilter, and passes viewDate even when no date view
	 * is active.
	 */
	private void loadDataLocally(String viewbyString) {
		String jsonArrayString = OPDatabaseHandler.getInstance(this.getApplicationContext()).getShipmentList("1", "30", viewby, sortby, viewDate, false).toString();
		parseDataWithFilter(jsonArrayString, viewbyString);
	}
	
	/**
	 * Refreshes the sticky list from the server with a fixed first page of 30. Timeouts retry via
	 * runnableViewBy.
	 */
	private void loadData(final String viewbyString){
		
		// Stops every pending refresh and the label so a second cycle cannot overlap this request.
		// parseDataWithFilter starts the next one.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		handler.removeCallbacks(runnableSync);
		if (mTimer != null) {
			mTimer.cancel();
		}
		
		MainTask mainTask = new MainTask(this);
		mainTask.setMainTaskListener(new MainTaskListener() {
			
			@Override
			public void result(String result) {
				System.out.println("===" + result);
				
				if(result!=null)
				{	
					stickyList.setVisibility(View.VISIBLE);
					// The sticky rows are cleared before the reply is checked, so a timeout reply
					// also leaves them empty until the retry.
					shipments.clear();
					if(result.equals("timeout")) {
							
							// Five timeouts in a row are retried 5 s apart. After that, all
							// refreshing stops and a dialog is shown.
							if(retryCount<5) {
								Toast.makeText(getApplicationContext(), OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_connection_problem_message"), Toast.LENGTH_SHORT).show();
								handler.postDelayed(runnableViewBy, 5000);
								retryCount++;
							}else{
								handler.removeCallbacks(runnable);
								handler.removeCallbacks(runnableViewBy);
								handler.removeCallbacks(runnableSync);
								if (mTimer != null) {
									mTimer.cancel();
								}
								// Show problem dialog
								if (MainActivity.this.isFinishing()) {
									return;
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setTitle(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_title"));
								builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_message"));
								builder.setCancelable(false);
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
								}});
								AlertDialog dialog = builder.create();
								dialog.show();
						
						}
					}else{
						retryCount = 0;
						parseDataWithFilter(result, viewbyString);
						
					}
				} else if (!MainActivity.this.isFinishing()) {
					// A null reply shows a dialog whose OK posts runnable, the paged server list,
					// after 5 s. While the activity is finishing, runnable is posted directly
					// instead.
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_title"));
					builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_message"));
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							handler.postDelayed(runnable, 5000);
					}});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					handler.postDelayed(runnable, 5000);
				}
			}
		});
		
		// The date view adds viewDate as an extra argument. Page 1 with 30 rows is fixed here,
		// unlike loadData(int).
		if(isShowingByDate) {
			mainTask.execute("getShipmentsList", 1,30, viewby,sortby,viewDate);
		} else {
			mainTask.execute("getShipmentsList", 1,30, viewby,sortby);
		}
	}
	
	/**
	 * Turns a shipment JSON array into ShipmentInfo rows for the sticky list. It notes ids whose
	 * local copy is missing or outdated for background fetch, then restarts the view-by cycle when
	 * refresh is on. Any exception ends the method in the catch without rescheduling, so the cycle
	 * stays stopped.
	 */
	private void parseDataWithFilter(String result, String viewbyString) {
		try {
			// Error replies are single objects with a "status" field. Shipment arrays are not
			// checked: local rows carry a "statusId" key.
			if(!result.startsWith("[") && result.contains("status")) {
				JSONObject jsonObject = new JSONObject(result);
				// After the login dialog, new JSONArray on the error object throws. The catch then
				// ends the method, so nothing is scheduled again.
				if("403".equals(jsonObject.optString("status"))
						||"401".equals(jsonObject.optString("status"))) {
					// Token expired: stop refreshing and ask for login
					handler.removeCallbacks(runnable);
					handler.removeCallbacks(runnableViewBy);
					handler.removeCallbacks(runnableSync);
					if (mTimer != null) {
						mTimer.cancel();
					}

					if (!MainActivity.this.isFinishing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_logoff_login_title"));
						builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_logoff_login_message"));
						builder.setCancelable(false);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent2 = new Intent(MainActivity.this, OPAccountSetupActivity.class);
								intent2.putExtra("status_403", "403");
								startActivity(intent2);
								finish();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			}
			JSONArray arrays = new JSONArray(result);
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject json = arrays.optJSONObject(i);
				String announcement = json.optString("announcement");
				if(announcement!=null&&!"".equals(announcement)) {
					// Show an alert
					createCustomDialog(announcement);
				}
				
				String shipmentId = json.optString("id");
				String shipmentUpdatedDate = json.optString("updateDt");
				// isShipmentOutdated is given the server's updateDt. Only missing or outdated
				// shipments are queued for a fetch, and up-to-date ones are just shown.
				if(OPDatabaseHandler.getInstance(getApplicationContext()).isShipmentStored(shipmentId)) {
					// Matched! Now it's time to check whether the local shipment data latest or not
					 if(OPDatabaseHandler.getInstance(getApplicationContext()).isShipmentOutdated(shipmentId, shipmentUpdatedDate)) {
						 // Shipment data needs an update, store the info and update later in background
						 HashMap<String, String> sInfo = new HashMap<String, String>();
						 sInfo.put("id", shipmentId);
						 sInfo.put("updateDt", shipmentUpdatedDate);
						 sInfo.put("customerId", json.optString("customerId"));
						 sInfo.put("isClassic", json.optString("isClassic"));
						 sInfo.put("etdDate", json.optString("etdDate"));
						 sInfo.put("isPickupDisabled", json.optString("isPickupDisabled"));
						 sInfo.put("senderId", json.optString("senderId"));
						 toBeUpdatedShipmentId.add(sInfo);
						 
					 }
				} else {
					// Match not found! Store the info, insert later in background
					HashMap<String, String> sInfo = new HashMap<String, String>();
					 sInfo.put("id", shipmentId);
					 sInfo.put("updateDt", shipmentUpdatedDate);
					 sInfo.put("customerId", json.optString("customerId"));
					 sInfo.put("isClassic", json.optString("isClassic"));
					 sInfo.put("etdDate", json.optString("etdDate"));
					 sInfo.put("isPickupDisabled", json.optString("isPickupDisabled"));
					 sInfo.put("senderId", json.optString("senderId"));
					 toBeInsertedShipmentId.add(sInfo);
				}
				ShipmentInfo info = new ShipmentInfo();
				info.setIsClassic(json.optBoolean("isClassic"));
				info.setIsPickupDisabled(json.optBoolean("isPickupDisabled"));
				info.setIsPictureRequest(json.optBoolean("isPicReq"));
				info.setId(json.optString("id"));
				info.setShipmentNumber(json.optString("shipmentNumber"));
				info.setCustomerId(json.optString("customerId"));
				info.setShipmentStatus(json.optString("shipmentStatus"));
				info.setEventDate(json.optString("etaDate"));
				info.setEtdDate(json.optString("etdDate"));
				info.setSenderId(json.optString("senderId"));
				
				if(json.optString("pickupDate")!=null&&!"".equals(json.optString("pickupDate"))){
					info.setPickupDate(json.optString("pickupDate"));
				}
				
				if(json.optString("deliveryDate")!=null&&!"".equals(json.optString("deliveryDate"))){
					info.setDeliveryDate(json.optString("deliveryDate"));
				}
				if(json.has("tag")){
					info.setTag(json.optString("tag"));
				}
				shipments.add(info);
				
			}
			// With no rows, the adapter and the no-data footer are left as they were.
			if(shipments.size()>0){
				mAdapter = new TestBaseAdapter(this, shipments, viewbyString); 
				stickyList.setAdapter(mAdapter);
				stickyList.removeFooterView(footerView);
			}
	    	
			// Restarts the view-by kind: runnableViewBy after refreshSeconds, plus a fresh Timer
			// for the refresh label.
			if(isRefreshEnabled){
				isTimeLabelAnimated = false;
				handler.postDelayed(runnableViewBy, refreshSeconds * 1000);
				elapsedSeconds = 0;
				mTimer = new Timer();
				setTimerTask();
			}
			// Validate local shipment data in background
			processLocalShipmentDataValidation();
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Offline counterpart of loadData(int), reading currentPage with pageSize rows from the local
	 * database. Passing isLocal true makes parseResultWithAction skip the server error check.
	 */
	private void loadDataLocally(int what){
		String jsonArrayString = "";
		if(isShowingByDate) {
			jsonArrayString = OPDatabaseHandler.getInstance(this.getApplicationContext()).getShipmentList(""+currentPage, ""+pageSize, viewby, sortby, viewDate, false).toString();
		} else {
			jsonArrayString = OPDatabaseHandler.getInstance(this.getApplicationContext()).getShipmentList(""+currentPage, ""+pageSize, viewby, sortby, "", false).toString();
		}

		System.out.println("IKT-jsonArrayString: " + jsonArrayString);
		
		parseResultWithAction(jsonArrayString, what, true);
	}
	
	/**
	 * Requests page currentPage of pageSize shipments for refreshListView. what 0 replaces the
	 * rows and what 1 appends them. Timeouts retry by posting runnable, which resets currentPage
	 * to 1 and so reloads from the first page in replace mode.
	 */
	private void loadData(final int what){
		// Offline it only shows a toast. Nothing is cancelled or scheduled, so any pending refresh
		// stays in place.
		if("0".equals(SystemUtils.getNetworkType(this))) {
			Toast.makeText(this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_no_network"), Toast.LENGTH_SHORT).show();
		} else {
			handler.removeCallbacks(runnable);
			handler.removeCallbacks(runnableViewBy);
			handler.removeCallbacks(runnableSync);
			if (mTimer != null) {
				mTimer.cancel();
			}
			
			MainTask mainTask = new MainTask(this);
			mainTask.setMainTaskListener(new MainTaskListener() {
				
				@Override
				public void result(String result) {
					System.out.println("result===" + result);
					
					if(result!=null)
					{	
						if(result.equals("timeout")) {
							
							if(retryCount<5) {
								Toast.makeText(getApplicationContext(), OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_connection_problem_message"), Toast.LENGTH_SHORT).show();
								handler.postDelayed(runnable, 5000);
								retryCount++;
							}else{
								handler.removeCallbacks(runnable);
								handler.removeCallbacks(runnableViewBy);
								handler.removeCallbacks(runnableSync);
								if (mTimer != null) {
									mTimer.cancel();
								}
								// Show problem dialog
								if (MainActivity.this.isFinishing()) {
									return;
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setTitle(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_title"));
								builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_message"));
								builder.setCancelable(false);
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
								}});
								AlertDialog dialog = builder.create();
								dialog.show();
						
						}
					}else{
							retryCount = 0;
							parseResultWithAction(result, what, false);
							
						}
					} else if (!MainActivity.this.isFinishing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_title"));
						builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_message"));
						builder.setCancelable(false);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								handler.postDelayed(runnable, 5000);
						}});
						AlertDialog dialog = builder.create();
						dialog.show();
					} else {
						handler.postDelayed(runnable, 5000);
					}
				}
			});
			
			if(isShowingByDate) {
				mainTask.execute("getShipmentsList", currentPage,pageSize, viewby, sortby,viewDate);
			} else {
				mainTask.execute("getShipmentsList", currentPage,pageSize, viewby, sortby);
			}
		}
	}
	
	/**
	 * Same row parsing and outdated-id bookkeeping as parseDataWithFilter, but it feeds
	 * refreshListView, marks an ETD row dated today, and posts runnable when refresh is on. Only
	 * status 403 triggers the login dialog here. Any parse failure ends in the catch without
	 * updating the list.
	 */
	private void parseResultWithAction(String result, int what, boolean isLocal){
		try {
			if(!isLocal&&result.contains("status")) {
				JSONObject jsonObject = new JSONObject(result);
				if("403".equals(jsonObject.optString("status"))) {
					// Token expired: stop refreshing and ask for login
					handler.removeCallbacks(runnable);
					handler.removeCallbacks(runnableViewBy);
					handler.removeCallbacks(runnableSync);
					if (mTimer != null) {
						mTimer.cancel();
					}

					if (!MainActivity.this.isFinishing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_logoff_login_title"));
						builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_logoff_login_message"));
						builder.setCancelable(false);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent2 = new Intent(MainActivity.this, OPAccountSetupActivity.class);
								intent2.putExtra("status_403", "403");
								startActivity(intent2);
								finish();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			}
			
			JSONArray arrays = new JSONArray(result);
			List<ShipmentInfo> ships = new ArrayList<ShipmentInfo>();
			Date dt = new Date();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			// today is formatted in the device time zone as yyyy-MM-dd. It is compared with the
			// part of etdDate before the first T, so only the calendar day matters and the time of
			// day is ignored.
			String today = f.format(dt);
			
			
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject json = arrays.optJSONObject(i);
				String announcement = json.optString("announcement");
				if(announcement!=null&&!"".equals(announcement)) {
					// Show an alert
					createCustomDialog(announcement);
				}
				ShipmentInfo info = new ShipmentInfo();
				
				String shipmentId = json.optString("id");
				String shipmentUpdatedDate = json.optString("updateDt");
				if(OPDatabaseHandler.getInstance(getApplicationContext()).isShipmentStored(shipmentId)) {
					// Matched! Now it's time to check whether the local shipment data latest or not
					 if(OPDatabaseHandler.getInstance(getApplicationContext()).isShipmentOutdated(shipmentId, shipmentUpdatedDate)) {
						 // Shipment data needs an update, store the info and update later in background
						 HashMap<String, String> sInfo = new HashMap<String, String>();
						 sInfo.put("id", shipmentId);
						 sInfo.put("updateDt", shipmentUpdatedDate);
						 sInfo.put("customerId", json.optString("customerId"));
						 sInfo.put("isClassic", json.optString("isClassic"));
						 sInfo.put("etdDate", json.optString("etdDate"));
						 sInfo.put("isPickupDisabled", json.optString("isPickupDisabled"));
						 sInfo.put("senderId", json.optString("senderId"));
						 toBeUpdatedShipmentId.add(sInfo);
					 }
				} else {
					// Match not found! Store the info, insert later in background
					HashMap<String, String> sInfo = new HashMap<String, String>();
					 sInfo.put("id", shipmentId);
					 sInfo.put("updateDt", shipmentUpdatedDate);
					 sInfo.put("customerId", json.optString("customerId"));
					 sInfo.put("isClassic", json.optString("isClassic"));
					 sInfo.put("etdDate", json.optString("etdDate"));
					 sInfo.put("isPickupDisabled", json.optString("isPickupDisabled"));
					 sInfo.put("senderId", json.optString("senderId"));
					 toBeInsertedShipmentId.add(sInfo);
				}
				
				
				info.setIsClassic(json.optBoolean("isClassic"));
				info.setIsPickupDisabled(json.optBoolean("isPickupDisabled"));
				info.setIsPictureRequest(json.optBoolean("isPicReq"));
				info.setId(json.optString("id"));
				info.setShipmentNumber(json.optString("shipmentNumber"));
				info.setCustomerId(json.optString("customerId"));
				info.setShipmentStatus(json.optString("shipmentStatus"));
				info.setEventDate(json.optString("etaDate"));
				info.setEtdDate(json.optString("etdDate"));
				info.setSenderId(json.optString("senderId"));
				
				if(json.optString("pickupDate")!=null&&!"".equals(json.optString("pickupDate"))){
					info.setPickupDate(json.optString("pickupDate"));
				}
				
				if(json.optString("deliveryDate")!=null&&!"".equals(json.optString("deliveryDate"))){
					info.setDeliveryDate(json.optString("deliveryDate"));
				}
				if(json.has("tag")){
					info.setTag(json.optString("tag"));
				}
				ships.add(info);
				
				if(json.optString("shipmentStatus").equals("ETD")) {
					String etd = json.optString("etdDate");
					if(today.equals(etd.split("T")[0])) {
						isOperationOnNeedToBeSent = true; // Latest ETD, update server
					}
				}
				
			}
			
			// what 0 (refresh) swaps the whole list and what 1 (load more) appends. Any other
			// value changes neither, but the adapter is still notified.
			if (what == 0) {
				refreshListView.onRefreshComplete();
				shipmentInfos.clear();
				shipmentInfos.addAll(ships);
			}else if(what == 1){
				refreshListView.onLoadComplete();
				shipmentInfos.addAll(ships);
			}


			// Set the size
			refreshListView.setResultSize(ships.size(), currentPage);
			adapter.notifyDataSetChanged();
			refreshListView.setVisibility(View.VISIBLE);
			
			// Restarts the paged-list kind, so the next timed run reloads page 1 from the server.
			if(isRefreshEnabled){
				isTimeLabelAnimated = false;
				handler.postDelayed(runnable, refreshSeconds * 1000);
				elapsedSeconds = 0;
				mTimer = new Timer();
				setTimerTask();
			}
			
			// Validate local shipment data in background
			processLocalShipmentDataValidation();
		}  catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Posts a tick to doActionHandler every second, starting after one second. The TimerTask runs
	 * on the Timer's own thread, so the label is touched only inside the handler on the main
	 * thread.
	 */
	private void setTimerTask() {
		// Set TimerTask
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 1000, 1000);
	}
	
	/**
	 * Restarts the label of the last refresh kind. The sync label's task clears the other two
	 * refreshes, so it only goes with a sync.
	 */
	private void setLabelTimerTask() {
		if(runningRunnabe==2) {
			setSyncTimerTask();
		} else {
			setTimerTask();
		}
	}
	
	/**
	 * Like setTimerTask, but the ticks go to syncTimerMessage. It also drops pending runnable and
	 * runnableViewBy callbacks, leaving only a sync scheduled, and zeroes the counter. mTimer must
	 * be a new, uncancelled Timer when this is called.
	 */
	private void setSyncTimerTask() {
		// Set Sync TimerTask
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		elapsedSeconds = 0;
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				syncTimerMessage.sendMessage(message);
			}
		}, 1000, 1000);
	}

	/**
	 * Removes the three refresh callbacks and cancels the label timer, so no reload or tick runs
	 * after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		handler.removeCallbacks(runnableSync);
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Parses both strings as yyyy-MM-dd HH:mm:ss in the default time zone. On a ParseException the
	 * calendar keeps the time it was created with, so an unparsable date compares roughly as the
	 * current moment.
	 */
	public int compareTime(String eventDate, String now) {

		String date1 = eventDate;
		String date2 = now;

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df.parse(date1));
			c2.setTime(df.parse(date2));
		} catch (ParseException e) {
		}

		// eventDate<now return -1; eventDate>now retun 1; eventDate=now retun 0
		int result = c1.compareTo(c2);
		if (result == 0)
			System.out.println("c1==c2");
		else if (result < 0)
			System.out.println("c1<c2" + result);
		else
			System.out.println("c1>c2" + result);
		return result;
	}

	/**
	 * Paged server refresh. It records kind 0 and reloads page 1 in replace mode. When offline,
	 * loadData(0) only shows a toast.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			runningRunnabe = 0;
			currentPage = 1;
			// do background work here
			loadData(0);
		}
	};
	
	/**
	 * View-by refresh, kind 1. It reads from the server when online and from the local database
	 * otherwise.
	 */
	private Runnable runnableViewBy = new Runnable() {
		@Override
		public void run() {
			// do background work here
			runningRunnabe = 1;
			if(isOnline) {
				loadData(viewby);
			} else {
				loadDataLocally(viewby);
			}
		}
	};
	
	/**
	 * Sync refresh, kind 2. Offline it falls back to the local milk-run list, and loadLocalData
	 * does not schedule the next sync.
	 */
	private Runnable runnableSync = new Runnable() {
		@Override
		public void run() {
			// do background work here
			runningRunnabe = 2;
			currentPage = 1;
			if(isOnline) {
				syncData(false, true);
			} else {
				loadLocalData(0, false);
			}
		}
	};
	
	// Hides the reward toast
	private Runnable runnableToast = new Runnable() {
		@Override
		public void run() {Animation slideDownOut = AnimationUtils.loadAnimation(getApplicationContext(),
            R.anim.toast_slide_down);
			
			toastContainer.startAnimation(slideDownOut);
		
		// The container is set to GONE only after the slide-down ends, so the animation stays
		// visible until it finishes.
		slideDownOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				toastContainer.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
			
		}
	};

	/**
	 * Applies a filter popup choice. Index 0 is a view-by choice, index 1 a sort-by choice, and
	 * any other index only resets the tab. Labels are compared with the strings of the current
	 * language, so viewby and sortby receive the fixed keys that the queries expect.
	 */
	protected void onRefreshTabTopViewThree(String showText, String id, int index) {
		tabTopViewSeven.reset();
		boolean searchShipment = false;
		switch (index){
		// View-by choices fill the sticky list through loadData(String) or
		// loadDataLocally(String). The exceptions are date, which opens the date picker, and
		// search, which opens the search dialog.
		case 0:
			// Filter by view
			isShowingByDate = false;
			tabTopViewSeven.setToggleButtonText1(showText);
			tabTopViewSeven.setCheckedView1w();
			tabTopViewSeven.setToggleButtonText2(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("filter_short_by"));
			
			tabTopViewSeven.setToggleButtonText1Color();
       	 	tabTopViewSeven.setToggleButtonText1Background();
       	 	tabTopViewSeven.setToggleButtonText2ColorDef();
       	 	tabTopViewSeven.setToggleButtonText2BackgroundDef();
   	 	
       	 	// The placeholder label clears viewby but does not hide the lists. A known label sets
       	 	// viewby, resets sortby to ETA and hides both lists until the reload.
       	 	if(showText.equals(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("filter_view_by"))) {
				viewby= "";
			} else {
				if(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_status").equals(showText)) {
					viewby = "Status";
					isShowingByDate = false;
				} else if(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_customer").equals(showText)) {
					viewby = "Customer";
					isShowingByDate = false;
				} else if(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_date").equals(showText)) {
					viewby = "";
					isShowingByDate = true;
				} else if(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_search").equals(showText)) {
					// searchShipment skips the reload below, because the search dialog's buttons
					// start their own local load.
					isShowingByDate = false;
					searchShipment = true;
					showDialogForSearch();
				}
				
				
				sortby = "ETA";
				refreshListView.setVisibility(View.GONE);
				stickyList.setVisibility(View.GONE);
				
			}
			
			
			// In date mode the picker's callback runs the load. Until then the lists stay hidden.
			if(isShowingByDate) {
				datePickerDialog.show();
				
			} else {
				// cleanList stops the cycle before the load, and the load posts runnableViewBy
				// when it finishes.
				if(!searchShipment) {
					cleanList();
					
					if(isOnline) {
						loadData(viewby);
					} else {
						loadDataLocally(viewby);
					}
					
					dateLabel.setVisibility(View.GONE);
				}
				
			}
			
			break;
		// Sort-by choice. It fixes viewby to Status, leaves date mode, stops the cycle and reloads
		// page 1 of the local milk-run list with showHidden true.
		case 1:
			// Sort by view
			tabTopViewSeven.setToggleButtonText2(showText);
			tabTopViewSeven.setCheckedView2w();
			tabTopViewSeven.setToggleButtonText1(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("filter_view_by"));
			
			tabTopViewSeven.setToggleButtonText2Color();
       	 	tabTopViewSeven.setToggleButtonText2Background();
       	 	tabTopViewSeven.setToggleButtonText1ColorDef();
       	 	tabTopViewSeven.setToggleButtonText1BackgroundDef();
       	 	
			// The placeholder label clears sortby, and the hidden-list steps in the else branch
			// are skipped.
			if(showText.equals(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("filter_short_by"))) {
				sortby = "";
			} else {
				if(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_status").equals(showText)) {
					sortby = "Status";
				} else if(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_customer").equals(showText)) {
					sortby = "Customer";
				}
				
				viewby = "Status";
				refreshListView.setVisibility(View.GONE);
				stickyList.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
			}
			
			// Request list
			isShowingByDate = false;
			dateLabel.setVisibility(View.GONE);
			
			handler.removeCallbacks(runnable);
			handler.removeCallbacks(runnableViewBy);
			handler.removeCallbacks(runnableSync);
			if (mTimer != null) {
				mTimer.cancel();
			}
			currentPage = 1;
			shipmentInfos.clear();
			elapsedSeconds=0;
			// Both branches read the local database. loadLocalData does not restart the refresh
			// cycle afterwards.
			if(isOnline) {
				loadLocalData(0, true);
			} else {
				loadLocalData(0, true);
			}
			
			break;
		}
	}
	
	/**
	 * Stops the cycle and label, empties the sticky rows and resets paging. Every caller runs a
	 * load right after it.
	 */
	private void cleanList() {
		// Clean and reset
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		handler.removeCallbacks(runnableSync);
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Only the sticky list data is cleared. shipmentInfos keeps its rows until the next load,
		// which starts again at page 1.
		shipments.clear();
		currentPage = 1;
		elapsedSeconds = 0;
	}

	/**
	 * Both toggles are unchecked first, so a tap while the popup is visible closes it. Otherwise
	 * the popup opens on page 0 for view-by or page 1 for sort-by, with the arrow margin set for
	 * that toggle.
	 */
	private OnClickListener listenerSeven = new OnClickListener() {

		@Override
		public void onClick(View v) {
			tabTopViewSeven.toggleButton1.setChecked(false);
			tabTopViewSeven.toggleButton2.setChecked(false);

			switch (v.getId()) {
			case R.id.toggleButton1:

				if(filterPopupWindow.getVisibility()==View.VISIBLE&&!tabTopViewSeven.toggleButton1.isChecked()){
					filterPopupWindow.setVis(View.GONE);
					tabTopViewSeven.setCheckedView1w();
					tabTopViewSeven.setCheckedView2w();
				}else{
					tabTopViewSeven.setCheckedView1();
					tabTopViewSeven.setCheckedView2w();
					tabTopViewSeven.toggleButton1.setChecked(true);
					filterPopupWindow.setViewFlipper(0, SELECT_INDEX);
					filterPopupWindow.setArrowsLeftMargin(MainActivity.this, 4119);
				}
				
				break;
			case R.id.toggleButton2:
				if(filterPopupWindow.getVisibility()==View.VISIBLE&&!tabTopViewSeven.toggleButton2.isChecked()){
					filterPopupWindow.setVis(View.GONE);
					tabTopViewSeven.setCheckedView1w();
					tabTopViewSeven.setCheckedView2w();
				}else{
					tabTopViewSeven.setCheckedView2();
					tabTopViewSeven.setCheckedView1w();
					tabTopViewSeven.toggleButton2.setChecked(true);
					filterPopupWindow.setViewFlipper(1, SELECT_INDEX);
					filterPopupWindow.setArrowsLeftMargin(MainActivity.this, 4120);
				}
				
				
				break;
			}

		}
	};
	
	// ListView shipment click listener
	private OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the pending refreshes are removed here. The label timer keeps ticking until
			// finish() below ends the screen.
			handler.removeCallbacks(runnable);
			handler.removeCallbacks(runnableViewBy);
			handler.removeCallbacks(runnableSync);
			
			String country = "";
			// The country is read only when language_stored is set. Otherwise the routing below
			// treats it as Other.
			if(ShareDataUtils.getSharedBooleanData(MainActivity.this, "OpenPortSP", "language_stored")) {
				country = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country");
			} else {
				country = "Other";
			}
			
			// position counts the header view added in onCreate, so shipments is read at position
			// - 1.
			boolean isClassic = shipments.get(position - 1).isClassic();
			
			// DC users go to tag assignment. Classic shipments, and any shipment on a background
			// launch, go to the review screen, using the Chinese one when the country is China.
			// All others go to UpdatePodSlimActivity.
			Intent intent;
			boolean isDcUser = ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser");
			if(isDcUser){
				intent = new Intent(MainActivity.this, OPTagAssignmentActivity.class);
			}else{
				if (isClassic){
					// Classic POD layout version
					if(country.equals("China")){
						intent = new Intent(MainActivity.this, ReviewPodZhActivity.class);
					}else{
						intent = new Intent(MainActivity.this, ReviewPodActivity.class);
					}
				} else {
					
					if(getIntent().hasExtra("fromBackground")) {
						// Show review pod page
						if(country.equals("China")){
							intent = new Intent(MainActivity.this, ReviewPodZhActivity.class);
						}else{
							intent = new Intent(MainActivity.this, ReviewPodActivity.class);
						}
					} else {
						intent = new Intent(MainActivity.this, UpdatePodSlimActivity.class);
					}
				}
			}
			
			if(getIntent().hasExtra("fromBackground")) {
				intent.putExtra("fromBackground", "urutan");
			}
			String shipmentId = shipments.get(position - 1).getId();
			
			intent.putExtra("shipmentId", shipmentId);
			intent.putExtra("isPickupDisabled", shipments.get(position-1).isPickupDisabled);
			intent.putExtra("isPictureRequested", shipments.get(position - 1).isPictureRequested());
			intent.putExtra("shipNumber", shipments.get(position - 1).getShipmentNumber());
			intent.putExtra("etdDate", shipments.get(position - 1).getEtdDate());
			intent.putExtra("etaDate", shipments.get(position - 1).getEventDate());
			
			// X-NOT-DELIVERY and WAIT shipments are passed on with status ETA.
			if("X-NOT-DELIVERY".equals(shipments.get(position-1).getShipmentStatus())||"WAIT".equals(shipments.get(position-1).getShipmentStatus())) {
				intent.putExtra("orderStatus", "ETA");
			} else {
				intent.putExtra("orderStatus", shipments.get(position - 1).getShipmentStatus());
			}
			
			intent.putExtra("pickupDate", shipments.get(position - 1).getPickupDate());
			intent.putExtra("deliveryDate", shipments.get(position - 1).getDeliveryDate());
			// ETD rows pass the sender as name, and every other status passes the customer.
			if("ETD".equals(shipments.get(position - 1).getShipmentStatus())){
				intent.putExtra("name", shipments.get(position-1).getSenderId());
			}else{
				intent.putExtra("name", shipments.get(position-1).getCustomerId());
			}
			
				// This list is finished after the detail screen starts, so nothing on it keeps
				// running behind that screen.
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
		};

		/**
		 * Main-thread handler shared by the three refresh runnables, the 5 s retries and the toast
		 * timeout. Every removeCallbacks call in this class targets it.
		 */
		private Handler handler = new Handler();
		/**
		 * Receives the Timer ticks for the refresh label. The counter wraps back to zero when it
		 * reaches refreshSeconds, so with refreshSeconds 300 the tick after 300 shows 1 second.
		 * Minutes and seconds are split from the counter: 125 gives 2 minutes 5 seconds, and below
		 * one minute only seconds are shown.
		 */
		private Handler doActionHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int msgId = msg.what;
				switch (msgId) {
				case 1:
					// Update the "last refresh" label every second
					if (elapsedSeconds == refreshSeconds) {
						elapsedSeconds = 0;
					}
					elapsedSeconds++;
					String strMinute = "" + elapsedSeconds % 3600 / 60;
					String strSecond = "" + elapsedSeconds % 3600 % 60;
					if ("0".equals(strMinute)) {
						timeTV.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_refresh") + " " + strSecond + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_refresh_second") + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_refresh_ago"));
					} else {
						timeTV.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_refresh") + " " + strMinute + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_refresh_minute")+ " "  + strSecond + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_refresh_second") + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_refresh_ago"));
					}
					
					
					if(!isTimeLabelAnimated) {
						Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
				                R.anim.push_right_in);
						timeTV.startAnimation(slideDown);
						
						isTimeLabelAnimated = true;
					}
					
				}
			}
		};
		
		/**
		 * Twin of doActionHandler for the sync label. Both handlers share the elapsedSeconds
		 * counter, which is why every restart sets it back to 0.
		 */
		private Handler syncTimerMessage = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int msgId = msg.what;
				switch (msgId) {
				case 1:
					// Update the "last sync" label every second
					if (elapsedSeconds == refreshSeconds) {
						// Same wrap and split as doActionHandler, for example 65 gives 1 minute 5
						// seconds. Only the label keys differ.
						elapsedSeconds = 0;
					}
					elapsedSeconds++;
					String strMinute = "" + elapsedSeconds % 3600 / 60;
					String strSecond = "" + elapsedSeconds % 3600 % 60;
					if ("0".equals(strMinute)) {
						timeTV.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_sync") + " " + strSecond + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_sync_second") + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_sync_ago"));
					} else {
						timeTV.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_sync") + " " + strMinute + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_sync_minute")+ " "  + strSecond + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_sync_second") + " " + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_last_sync_ago"));
					}
					
					
					if(!isTimeLabelAnimated) {
						Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
				                R.anim.push_right_in);
						timeTV.startAnimation(slideDown);
						
						isTimeLabelAnimated = true;
					}
					
				}
			}
		};

	// ---------------Title Button-------------------------------
	private Button backBtn = null;

	/**
	 * Back stops the cycle, then either closes this screen on a background launch or opens
	 * OPSensorActivity. Settings stops the cycle and opens SettingActivity without finishing this
	 * screen. onResume does not restart the cycle when the user returns.
	 */
	private OnClickListener btnclick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.podmain_backBtn:
				handler.removeCallbacks(runnable);
				handler.removeCallbacks(runnableViewBy);
				handler.removeCallbacks(runnableSync);
				if (mTimer != null) {
					mTimer.cancel();
				}
				if(getIntent().hasExtra("fromBackground")) {
					finish();
				} else {
					Intent intent = new Intent(MainActivity.this,OPSensorActivity.class);
					startActivity(intent);
				}
				break;
			
			case R.id.podmain_settingBtn:
				
				handler.removeCallbacks(runnable);
				handler.removeCallbacks(runnableViewBy);
				handler.removeCallbacks(runnableSync);
				if (mTimer != null) {
					mTimer.cancel();
				}
				
				// Go to setting activity
				Intent intent = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.bottomin, R.anim.normal);
				break;
			}

		}
	};
	
	/**
	 * Non-empty text turns viewby into "search!" plus that text, reloads the local list with
	 * showHidden true and quotes the text in the label. Empty text clears viewby and reloads
	 * normally, and Cancel reloads with the current filter. THEME_HOLO_LIGHT needs HONEYCOMB,
	 * which the annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showDialogForSearch(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
          
          String title = OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_search_title");
          String message = OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_search_message");

          alert.setTitle(title); 
        alert.setMessage(message);
          
          // Set an EditText view to get user input 
          final EditText input = new EditText(this);
          input.setTextColor(Color.BLACK);
          alert.setView(input);
          
          alert.setPositiveButton(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("button_search"), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          // cleanList runs first, so the search results start at page 1 with no timed reload
          // pending.
          if(!TextUtils.isEmpty(input.getText().toString())) {
          	cleanList();
          	viewby = "search!" + input.getText().toString();
              loadLocalData(0, true);
          	
          	dateLabel.setVisibility(View.VISIBLE);
          	dateLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_search_result_for") + "\"" + input.getText().toString() + "\"");
          	
          }else{
          	 viewby = "";
          	 loadLocalData(0, false);
          }
          
          }
          });

          alert.setNegativeButton(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("button_cancel"), new DialogInterface.OnClickListener() {
          	
              public void onClick(DialogInterface dialog, int whichButton) {
              	loadLocalData(0, false);
              }
            });
          
          dialog = alert.create();
          dialog.show();
	}
	
	/**
	 * Touch listener of the sticky list. It detaches itself on the first touch and returns false,
	 * so the list still handles that event and every later one on its own.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.setOnTouchListener(null);
		return false;
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView listView, View header, int itemPosition, long headerId) {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView listView, View header, int offset) {

		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// alpha is 1 - offset / height, so an offset of 20 on an 80 px header gives 0.75 and
			// an offset equal to the height gives 0.
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView listView, View header, int itemPosition, long headerId, boolean currentlySticky) {

	}

	/**
	 * Shows a message in the announcement layout with only an OK button. It does nothing while the
	 * activity is finishing, and the created dialog is stored in the dialog field.
	 */
	public void createCustomDialog(String message) {
		if (MainActivity.this.isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.announcement_dialog_layout, null);  
		TextView messageAPP = (TextView) view.findViewById(R.id.message);  
		messageAPP.setText(message);  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Dismisses the dialog field as it is at click time, which is the most recently
				// created dialog.
				dialog.dismiss();
		}});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Pull-to-refresh. It resets paging, stops the cycle and clears the label. Online it syncs and
	 * reloads, and the sync schedules the next sync. Offline it rereads the local list.
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		elapsedSeconds=0;
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		handler.removeCallbacks(runnableSync);
		System.out.println("IKT-onRefresh()");
		timeTV.setText("");
		
		if (mTimer != null) {
			mTimer.cancel();
		}
		if(isOnline) {
			syncData(false, true);
		} else {
			loadLocalData(0, false);
		}
	}

	/**
	 * Load-more. It advances currentPage and appends the next local page (what 1). Online or not,
	 * the rows come from the local database.
	 */
	@Override
	public void onLoad() {
		currentPage = currentPage + 1;
		if(isOnline) {
			loadLocalData(1, false);
		} else {
			loadLocalData(1, false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Click on a refreshListView row, read from shipmentInfos at position - 1. A single shipment
	 * is routed as in the sticky handler, except that a non-classic ETD shipment with pickup
	 * disabled is passed as ETA and the tag is added. A milk-run group goes to the milk-run review
	 * screen, or to tag assignment for DC users, carrying the group object. HideAndCancelItem rows
	 * do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		handler.removeCallbacks(runnableSync);
		String country = "";
		Object item = shipmentInfos.get(position-1);
		if(item instanceof ShipmentInfo) {
			ShipmentInfo shipmentInfo = (ShipmentInfo)item;
			if(ShareDataUtils.getSharedBooleanData(this, "OpenPortSP", "country_stored")) {
				country = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country");
			} else {
				country = "Other";
			}
			
			boolean isClassic = shipmentInfo.isClassic();
			// Check for DC mode
			Intent intent;
			boolean isDcUser = ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser");
			if(isDcUser){
				intent = new Intent(MainActivity.this, OPTagAssignmentActivity.class);
			}else{
				if (isClassic){
					// Classic POD layout version
					if(country.equals("China")){
						intent = new Intent(MainActivity.this, ReviewPodZhActivity.class);
					}else{
						intent = new Intent(MainActivity.this, ReviewPodActivity.class);
					}
					
				} else {
					if(getIntent().hasExtra("fromBackground")) {
						// Show review pod page
						if(country.equals("China")){
							intent = new Intent(MainActivity.this, ReviewPodZhActivity.class);
						}else{
							intent = new Intent(MainActivity.this, ReviewPodActivity.class);
						}
					} else {
						intent = new Intent(MainActivity.this, UpdatePodSlimActivity.class);
					}
					
				}
			}
			
			if(getIntent().hasExtra("fromBackground")) {
				intent.putExtra("fromBackground", "urutan");
			}
			
			String shipmentId = shipmentInfo.getId();
			
			intent.putExtra("isPickupDisabled", shipmentInfo.isPickupDisabled);
			intent.putExtra("isPictureRequested", shipmentInfo.isPictureRequested());
			intent.putExtra("shipmentId", shipmentId);
			intent.putExtra("shipNumber", shipmentInfo.getShipmentNumber());
			intent.putExtra("etdDate", shipmentInfo.getEtdDate());
			intent.putExtra("etaDate", shipmentInfo.getEventDate());
			
			if(isClassic) { // Classic shipment
				intent.putExtra("orderStatus", shipmentInfo.getShipmentStatus());
			} else {
				// Non Classic shipment allows pickup action control
				if(shipmentInfo.getShipmentStatus().equals("ETD")) {
					if(shipmentInfo.isPickupDisabled) { // Pickup disabled, operation should be ETA status
						intent.putExtra("orderStatus", "ETA");
					} else { // default ETD status
						intent.putExtra("orderStatus", shipmentInfo.getShipmentStatus());
					}
				} else {
					intent.putExtra("orderStatus", shipmentInfo.getShipmentStatus());
				}
			}
			
			intent.putExtra("pickupDate", shipmentInfo.getPickupDate());
			intent.putExtra("deliveryDate", shipmentInfo.getDeliveryDate());
			
			if("ETD".equals(shipmentInfo.getShipmentStatus())){
				intent.putExtra("name", shipmentInfo.getSenderId());
			}else{
				intent.putExtra("name", shipmentInfo.getCustomerId());
			}
			
			intent.putExtra("tag", shipmentInfo.getTag());
			
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if(item instanceof ShipmentInfoMilkRun) { // Milkrun grouping clicked
			
			ShipmentInfoMilkRun shipmentInfoMilkRun = (ShipmentInfoMilkRun)item;
			
			if(ShareDataUtils.getSharedBooleanData(this, "OpenPortSP", "country_stored")) {
				country = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country");
			} else {
				country = "Other";
			}
			
			Intent intent;
			boolean isDcUser = ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser");
			if(isDcUser){
				intent = new Intent(MainActivity.this, OPTagAssignmentActivity.class);
			} else {
				if(country.equals("China")){
					intent = new Intent(MainActivity.this, ReviewPodMilkrunZhActivity.class);
				}else{
					intent = new Intent(MainActivity.this, ReviewPodMilkrunActivity.class);
				}
			}
			intent.putExtra("shipment_milk_run", shipmentInfoMilkRun);
			
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		

	}

	/**
	 * Called by the adapter for one shipment inside a milk-run group. Non-DC users with country
	 * China get the Chinese milk-run review screen; everyone else is routed as for single rows.
	 * milkRunGroupPosition is not read.
	 */
	@Override
	public void onMilkRunItemClicked(ShipmentInfo shipmentInfo, int milkRunGroupPosition) {
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		handler.removeCallbacks(runnableSync);
		String country = "";
		
		if(ShareDataUtils.getSharedBooleanData(this, "OpenPortSP", "country_stored")) {
			country = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country");
		} else {
			country = "Other";
		}
		
		boolean isClassic = shipmentInfo.isClassic();
		
		// Check for DC mode
		Intent intent;
		boolean isDcUser = ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser");
		if(isDcUser){
			intent = new Intent(MainActivity.this, OPTagAssignmentActivity.class);
		}else{
			if(country.equals("China")){
				intent = new Intent(MainActivity.this, ReviewPodMilkrunZhActivity.class);
			} else {
				if (isClassic){
					// Classic POD layout version
					if(country.equals("China")){
						intent = new Intent(MainActivity.this, ReviewPodZhActivity.class);
					}else{
						intent = new Intent(MainActivity.this, ReviewPodActivity.class);
					}
				} else {
					
					if(getIntent().hasExtra("fromBackground")) {
						// Show review pod page
						if(country.equals("China")){
							intent = new Intent(MainActivity.this, ReviewPodZhActivity.class);
						}else{
							intent = new Intent(MainActivity.this, ReviewPodActivity.class);
						}
					} else {
						intent = new Intent(MainActivity.this, UpdatePodSlimActivity.class);
					}
				}
			}
		}
		
		if(getIntent().hasExtra("fromBackground")) {
			intent.putExtra("fromBackground", "urutan");
		}
		
		String shipmentId = shipmentInfo.getId();
		
		intent.putExtra("isPickupDisabled", shipmentInfo.isPickupDisabled);
		intent.putExtra("isPictureRequested", shipmentInfo.isPictureRequested());
		intent.putExtra("shipmentId", shipmentId);
		intent.putExtra("shipNumber", shipmentInfo.getShipmentNumber());
		intent.putExtra("etdDate", shipmentInfo.getEtdDate());
		intent.putExtra("etaDate", shipmentInfo.getEventDate());
		
		if(isClassic) { // Classic shipment
			intent.putExtra("orderStatus", shipmentInfo.getShipmentStatus());
		} else {
			// Non Classic shipment allows pickup action control
			if(shipmentInfo.getShipmentStatus().equals("ETD")) {
				if(shipmentInfo.isPickupDisabled) { // Pickup disabled, operation should be ETA status
					intent.putExtra("orderStatus", "ETA");
				} else { // default ETD status
					intent.putExtra("orderStatus", shipmentInfo.getShipmentStatus());
				}
			} else {
				intent.putExtra("orderStatus", shipmentInfo.getShipmentStatus());
			}
		}
		
		
		intent.putExtra("pickupDate", shipmentInfo.getPickupDate());
		intent.putExtra("deliveryDate", shipmentInfo.getDeliveryDate());
		
		if("ETD".equals(shipmentInfo.getShipmentStatus())){
			intent.putExtra("name", shipmentInfo.getSenderId());
		}else{
			intent.putExtra("name", shipmentInfo.getCustomerId());
		}
		
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}


	@Override
	public void onDetailActionClicked(Object data, int position) {
		// Not implemented
	}
	
	// -----------------------------------------------------
	// Location and country detection
	// -----------------------------------------------------
	
	private String getCountryName(double latitude, double longitude) {
		// Asks Geocoder for one address at the point and returns its country name. It returns null
		// when there is no result or when the lookup throws IOException. The Geocoder uses the
		// device locale, so the name follows that locale.
		String currentCountry = null;
	    
	    Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
	    List<Address> addresses = null;
	    try {
	        addresses = gcd.getFromLocation(latitude, longitude, 1);
	        if (addresses != null && !addresses.isEmpty()) {
	        	currentCountry = addresses.get(0).getCountryName();
	        }
	    }
	    catch (IOException e) {
	    }
	    return currentCountry;
	}
	
	/**
	 * Registers this activity for location updates. onNewLocationUpdate stores the country and
	 * then unregisters.
	 */
	private void initiateLocationDetection() {
        // Detect location first
		MyLocationManager.getInstance(getApplicationContext()).setLocationUpdateListener(this);
    }
	
	/**
	 * Keeps listening until Geocoder yields a name and no country is stored yet. It then maps
	 * China, Indonesia, India and Pakistan to themselves and any other name to Other, marks the
	 * country as stored and stops the updates. The switch matches exact strings, so a name
	 * returned in another language falls to Other.
	 */
	@Override
	public void onNewLocationUpdate(Location location) {
		if (location != null) {
			
               currentLat = location.getLatitude();
               currentLon = location.getLongitude();
            
			String countryName = getCountryName(currentLat, currentLon);
			if(countryName!=null) {
				if(!ShareDataUtils.getSharedBooleanData(this, "OpenPortSP", "country_stored")) {
					// A null location or a failed lookup leaves the listener registered, so the
					// next update tries again.
					switch (countryName) {
		            	case "China":  
		            		ShareDataUtils.setSharedStringData(getApplicationContext(), "OpenPortSP", "country", "China");
		            		Toast.makeText(getApplicationContext(), OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_country_setting") + countryName, Toast.LENGTH_LONG).show();
		            	    break;
		            	case "Indonesia": 
		            		ShareDataUtils.setSharedStringData(getApplicationContext(), "OpenPortSP", "country", "Indonesia");
		            		Toast.makeText(getApplicationContext(), OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_country_setting") + countryName, Toast.LENGTH_LONG).show();
		            	    break;
		            	case "India": 
		            		ShareDataUtils.setSharedStringData(getApplicationContext(), "OpenPortSP", "country", "India");
		            		Toast.makeText(getApplicationContext(), OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_country_setting") + countryName, Toast.LENGTH_LONG).show();
		            	    break;
		            	case "Pakistan": 
		            		ShareDataUtils.setSharedStringData(getApplicationContext(), "OpenPortSP", "country", "Pakistan");
		            		Toast.makeText(getApplicationContext(), OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_country_setting") + countryName, Toast.LENGTH_LONG).show();
		            	    break;
		            	default: 
		            		ShareDataUtils.setSharedStringData(getApplicationContext(), "OpenPortSP", "country", "Other");
		            		Toast.makeText(getApplicationContext(), OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_country_setting") + "Other", Toast.LENGTH_LONG).show();
		            	    break;
		            }
					// Once this flag is set, onCreate and onRequestPermissionsResult no longer
					// start location detection.
					ShareDataUtils.setSharedBooleanData(getApplicationContext(), "OpenPortSP", "country_stored", true);  
					
					// Send event update
					if(isOperationOnNeedToBeSent&&!isEventUpdateSent) {
						// The ON event goes out only during this first detection, and only if a
						// list load already saw an ETD shipment dated today and no event has
						// succeeded yet.
						sendUpdateEvent(String.valueOf(currentLat), String.valueOf(currentLon), "ON");
					}
					// Stop location update listener
					MyLocationManager.getInstance(getApplicationContext()).removeLocationUpdateListener();
				}
			}
        }
	}
	
	/**
	 * Posts an event_update with the coordinates and operation. Only a reply with status "200"
	 * marks the event as sent. Any other reply, a null reply or bad JSON leaves it unsent, with no
	 * retry.
	 */
	private void sendUpdateEvent(String lat,String lon, String operation){
		MainTask mainTask = new MainTask(getApplicationContext());
		mainTask.setMainTaskListener(new MainTaskListener() {
			
			@Override
			public void result(String result) {
				if (result != null) {
					try {
						JSONObject jObj = new JSONObject(result);
						if(jObj.optString("status").equals("200")) {
							isEventUpdateSent = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}
		});
		
		mainTask.execute("event_update", lat, lon, operation);
	}
	
	// ---------------------------------------------
	// HELPER - LOCAL DATA VALIDATION
	// ---------------------------------------------
	private void processLocalShipmentDataValidation() {
		// Starts one getShipmentsItem request per queued id, updates first and then inserts. The
		// lists are cleared only in processSyncResult, so ids noted by earlier list loads are
		// requested again on each call until the next sync.
		for(int i=0; i<toBeUpdatedShipmentId.size(); i++) {
			HashMap<String, String> sInfo = toBeUpdatedShipmentId.get(i);
			validateLocalShipmentData(sInfo.get("id"), sInfo);
		}
		
		for(int i=0; i<toBeInsertedShipmentId.size(); i++) {
			HashMap<String, String> sInfo = toBeInsertedShipmentId.get(i);
			validateLocalShipmentData(sInfo.get("id"), sInfo);
		}
	}
	
	/**
	 * Fetches one shipment's full record and stores it through parseResponseData. A timeout
	 * retries at once, without delay, while the shared retryCount is below 5. A reply resets
	 * retryCount, which also resets the count for the other retry paths.
	 */
	private void validateLocalShipmentData(final String shipmentId, final HashMap<String, String> sInfo) {
		MainTask mainTask = new MainTask(this);
		mainTask.setMainTaskListener(new MainTaskListener() {
			@Override
			public void result(String result) {
				System.out.println("IKT-result-validation====" + result);
				if(result!=null)
				{	
					if(result.equals("timeout")) {
							
							if(retryCount<5) {
								validateLocalShipmentData(shipmentId, sInfo);
								retryCount++;
							}
					}else{
						retryCount = 0;
						parseResponseData(result, sInfo);
					}
				} else {
					Toast.makeText(MainActivity.this, "Validation failed", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mainTask.execute("getShipmentsItem", shipmentId);
	}
	
	/**
	 * Adds the listed updateDt, and the names from the to and from objects as customerId and
	 * senderId, before storing. The stored record thus carries the same updateDt that the outdated
	 * check compared against.
	 */
	private void parseResponseData(String result, HashMap<String, String> sInfo) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			
			JSONObject to = jsonObject.optJSONObject("to");
			JSONObject from = jsonObject.optJSONObject("from");
			
			// Add update date, customer and sender fields
			jsonObject.put("updateDt", sInfo.get("updateDt"));
			jsonObject.put("customerId", to.optString("name"));
			jsonObject.put("senderId", from.optString("name"));
		
			OPDatabaseHandler.getInstance(getApplicationContext()).storeShipmentDataLocally(jsonObject);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// -------------------------------------------------
	// SERVER DATA SYNC
	// -------------------------------------------------
	
	private void syncData(final boolean showHidden, final boolean loadLocalData) {
        
        // Full sync. It requests the id list with sync_request; processSyncResult then fetches
        // changed records and, when loadLocalData is true, reloads the list from the database.
        // showHidden is passed on to that reload. Offline it only shows a toast.
        if("0".equals(SystemUtils.getNetworkType(this))){
        	Toast.makeText(this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_no_network"), Toast.LENGTH_SHORT).show();
        } else {
        	// The label shows the syncing text until the sync timer's first tick replaces it.
        	timeTV.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("shipment_syncing_label"));
        	Animation pushRightIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in);
        	timeTV.startAnimation(pushRightIn);
        	
        	handler.removeCallbacks(runnable);
    		handler.removeCallbacks(runnableViewBy);
    		handler.removeCallbacks(runnableSync);
    		elapsedSeconds = 0;
    		if (mTimer != null) {
    			mTimer.cancel();
    		}
    		
        	MainTask mainTask = new MainTask(this);
    		mainTask.setMainTaskListener(new MainTaskListener() {
    			
    			@Override
    			public void result(String result) {
    				System.out.println("result===" + result);
    				
    				if(result!=null)
    				{	
    					if(result.equals("timeout")) {
    							
    							if(retryCount<5) {
    								Toast.makeText(getApplicationContext(), OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_connection_problem_message"), Toast.LENGTH_SHORT).show();
    								// Timeouts retry the sync through runnableSync after 5 s, up
    								// to five in a row. After that everything stops until a user
    								// action such as pull-to-refresh.
    								handler.postDelayed(runnableSync, 5000);
    								retryCount++;
    							}else{
    								handler.removeCallbacks(runnable);
    								handler.removeCallbacks(runnableViewBy);
    								handler.removeCallbacks(runnableSync);
    								elapsedSeconds = 0;
    								if (mTimer != null) {
    									mTimer.cancel();
    								}
    								
    								
    								// Show problem dialog
    								if (MainActivity.this.isFinishing()) {
    									return;
    								}
    								
    								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
    								builder.setTitle(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_title"));
    								builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_message"));
    								builder.setCancelable(false);
    								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    									@Override
    									public void onClick(DialogInterface arg0, int arg1) {
    								}});
    								AlertDialog dialog = builder.create();
    								dialog.show();
    						
    						}
    					}else{
    						retryCount = 0;
    						processSyncResult(result, showHidden, loadLocalData);
    					}
    				} else if (!MainActivity.this.isFinishing()) {
    					// A null reply shows a dialog, and the sync is retried 5 s after OK.
    					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
    					builder.setTitle(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_connection_problem_title"));
    					builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("sorry_problem_toast"));
    					builder.setCancelable(false);
    					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface arg0, int arg1) {
    							handler.postDelayed(runnableSync, 5000);
    					}});
    					AlertDialog dialog = builder.create();
    					dialog.show();
    				} else {
    					handler.postDelayed(runnableSync, 5000);
    				}
    			}
    		});
    		
    		mainTask.execute("sync_request");
        }
	}
	
	/**
	 * Rebuilds the update and insert lists from the sync reply. Each entry carries an id and dt,
	 * and dt is stored as updateDt. A non-empty list goes on to validateLocalShipmentDataAsync. An
	 * empty list shows the no-shipment layout with its own retry button and, when refresh is on,
	 * schedules the next sync.
	 */
	private void processSyncResult(String result, boolean showHidden, boolean loadLocalData) {
		// Clear the previous list
		toBeUpdatedShipmentId.clear();
		toBeInsertedShipmentId.clear();
		
		
		try {
			// For an error object, the next sync is posted before the JSONArray parse below,
			// because that parse then throws into the catch. A 403 instead stops everything and
			// asks for login.
			if(result.contains("status")) {
				JSONObject jsonObject = new JSONObject(result);
				if("403".equals(jsonObject.optString("status"))) {
					// Token expired: stop refreshing and ask for login
					handler.removeCallbacks(runnable);
					handler.removeCallbacks(runnableViewBy);
					handler.removeCallbacks(runnableSync);
					elapsedSeconds = 0;
					if (mTimer != null) {
						mTimer.cancel();
					}

					if (!MainActivity.this.isFinishing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_logoff_login_title"));
						builder.setMessage(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_logoff_login_message"));
						builder.setCancelable(false);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent2 = new Intent(MainActivity.this, OPAccountSetupActivity.class);
								intent2.putExtra("status_403", "403");
								startActivity(intent2);
								finish();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				} else if(isRefreshEnabled) {
					// Any other error: the next sync comes at the usual interval.
					handler.postDelayed(runnableSync, refreshSeconds * 1000);
					elapsedSeconds = 0;
					mTimer = new Timer();
					setSyncTimerTask();
				}
			}
			
			JSONArray arrays = new JSONArray(result);
			// Each id is checked against the database: missing ids go to the insert list, outdated
			// ones to the update list, and up-to-date ones are skipped.
			if(arrays.length()>0) {
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject json = arrays.optJSONObject(i);
					
					String shipmentId = json.optString("id");
					String shipmentUpdatedDate = json.optString("dt");
					if(OPDatabaseHandler.getInstance(getApplicationContext()).isShipmentStored(shipmentId)) {
						// Matched! Now it's time to check whether the local shipment data latest or not
						 if(OPDatabaseHandler.getInstance(getApplicationContext()).isShipmentOutdated(shipmentId, shipmentUpdatedDate)) {
							 // Shipment data needs an update
							 HashMap<String, String> sInfo = new HashMap<String, String>();
							 sInfo.put("id", shipmentId);
							 sInfo.put("updateDt", shipmentUpdatedDate);
							 toBeUpdatedShipmentId.add(sInfo);
						 }
					} else {
						// Match not found! Store the id, insert later in background
						HashMap<String, String> sInfo = new HashMap<String, String>();
						 sInfo.put("id", shipmentId);
						 sInfo.put("updateDt", shipmentUpdatedDate);
						 toBeInsertedShipmentId.add(sInfo);
					}
				}
				
				validateLocalShipmentDataAsync(showHidden, loadLocalData);
			}else{
				// Show empty label
				TextView noShipmentLabel = (TextView)findViewById(R.id.no_shipment_label);
				Button noShipmentRefreshButton = (Button)findViewById(R.id.refresh_button);
				noShipmentLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("no_data"));
				noShipmentRefreshButton.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("no_shipment_refresh_button"));
				noShipmentRefreshButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						syncData(false, true);
					}
				});
				
				// The milk-run list is hidden behind the empty layout until updateListViewAdapter
				// shows it again.
				noShipmentLayout.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				timeTV.setText("");
				
				if(isRefreshEnabled){
					isTimeLabelAnimated = false;
					handler.postDelayed(runnableSync, refreshSeconds * 1000);
					elapsedSeconds = 0;
					mTimer = new Timer();
					setSyncTimerTask();
				}
			}
			
		}  catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Sends both id lists in one sync_request_item request. Per-item timeouts arrive through
	 * onSyncTimeoutOccurred. Any non-null reply counts as done: the list reloads if asked and the
	 * next sync is posted. A null reply only shows a toast, so the cycle is not restarted.
	 */
	private void validateLocalShipmentDataAsync(final boolean showHidden, final boolean loadLocalData) {
		MainTask mainTask = new MainTask(this);
		mainTask.setSyncRequestListener(this);
		mainTask.setMainTaskListener(new MainTaskListener() {
			@Override
			public void result(String result) {
				System.out.println("IKT-result-validation====" + result);
				if(result!=null)
				{	
					// Start loading data now
					if(loadLocalData) {
						loadLocalData(0, showHidden);
					}
					
					// Start refresh timer
					if(isRefreshEnabled) {
						isTimeLabelAnimated = false;
						handler.postDelayed(runnableSync, refreshSeconds * 1000);
						elapsedSeconds = 0;
						mTimer = new Timer();
						setSyncTimerTask();
					}
				} else {
					Toast.makeText(MainActivity.this, "Validation failed", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mainTask.execute("sync_request_item", toBeUpdatedShipmentId, toBeInsertedShipmentId);
	}
	
	/**
	 * Reads page currentPage of up to milkRunPageSize rows from the local database, filtered by
	 * viewby and sortby, and by viewDate in date mode, then passes them to parseResult. It stops
	 * the cycle and label first and does not restart them.
	 */
	private void loadLocalData(int what, boolean showHidden){
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		handler.removeCallbacks(runnableSync);
		elapsedSeconds = 0;
		if (mTimer != null) {
			mTimer.cancel();
		}
		
		String jsonArrayString = "";
		if(isShowingByDate) {
			jsonArrayString = OPDatabaseHandler.getInstance(this.getApplicationContext()).getShipmentList(""+currentPage, ""+milkRunPageSize, viewby, sortby, viewDate, showHidden).toString();
		} else {
			jsonArrayString = OPDatabaseHandler.getInstance(this.getApplicationContext()).getShipmentList(""+currentPage, ""+milkRunPageSize, viewby, sortby, "", showHidden).toString();
		}
		
		System.out.println("IKT-jsonArrayString-load: " + jsonArrayString);
		
		parseResult(jsonArrayString, what);
	}
	
	/**
	 * Builds list rows from local JSON, turning every row into a ShipmentInfo. Milk-run rows in
	 * ETD, ETA or DELIVERED status that have the date for that status are set aside and leave an
	 * "X" placeholder at their position, so a group can later take the slot of one of its members.
	 * Any exception, such as a row without a from or to object, ends in the catch and the list is
	 * not updated.
	 */
	private void parseResult(String result, int what){
		
		
		try {
			
			JSONArray arrays = new JSONArray(result);
			
			Date dt = new Date();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			String today = f.format(dt);
			
			// ================================
			// MILK RUN SPLITER
			// ================================
			List<ShipmentInfo> milkRunShipmentList = new ArrayList<ShipmentInfo>();
			List<Object> objectArrayList = new ArrayList<Object>();
			
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject json = arrays.optJSONObject(i);
				ShipmentInfo info = new ShipmentInfo();
				
				info.setIsClassic(json.optBoolean("isClassic"));
				info.setIsPickupDisabled(json.optBoolean("isPickupDisabled"));
				info.setIsPictureRequest(json.optBoolean("isPicReq"));
				
				info.setIsLoadingRequested(json.optBoolean("isLoadingReq"));
				info.setIsUnloadingRequested(json.optBoolean("isUnloadingReq"));
				info.setIsQtyValidated(json.optBoolean("isQtyValidated"));
				
				info.setId(json.optString("id"));
				info.setShipmentNumber(json.optString("shipmentNumber"));
				info.setCustomerId(json.optString("customerId"));
				info.setShipmentStatus(json.optString("shipmentStatus"));
				info.setEventDate(json.optString("etaDate"));
				info.setEtdDate(json.optString("etdDate"));
				info.setSenderId(json.optString("senderId"));
				
				info.setCartonCount(json.optInt("cartonCount"));
				info.setStatusId(json.optInt("statusId"));
				// Address parcial storing
				info.setPickupAddress(json.optJSONObject("from").toString());
				// The toString of the from and to objects becomes the address key.
				// groupMilkRunShipment compares these strings with equals, so only identical
				// address JSON groups together.
				info.setDeliveryAddress(json.optJSONObject("to").toString());
				
				if(json.has("tag")){
					info.setTag(json.optString("tag"));
				}
				
				info.setLdrOpt(json.optBoolean("isLdrOpt", false));
				info.setPrepop(json.optBoolean("isPrepop", false));
				info.setRcvrOpt(json.optBoolean("isRcvrOpt", false));
				
				// Latitude/Longitude
				JSONObject fromJson = json.optJSONObject("from");
				info.setPickupLat(fromJson.optString("lat"));
				info.setPickupLon(fromJson.optString("lon"));
				
				JSONObject toJson = json.optJSONObject("to");
				info.setDeliveryLat(toJson.optString("lat"));
				info.setDeliveryLon(toJson.optString("lon"));
				
				// Picture snapshot
				if(json.optJSONArray("pickupPics")!=null &&!json.optJSONArray("pickupPics").toString().equals("")) {
					info.setPickupPics(json.optJSONArray("pickupPics").toString());
				}
				
				if(json.optJSONArray("deliveryPics")!=null &&!json.optJSONArray("deliveryPics").toString().equals("")) {
					info.setDeliveryPics(json.optJSONArray("deliveryPics").toString());
				}
				
				// POD DATE
				if(json.optString("pickupDate")!=null&&!"".equals(json.optString("pickupDate"))){
					info.setPickupDate(json.optString("pickupDate"));
				}
				
				if(json.optString("deliveryDate")!=null&&!"".equals(json.optString("deliveryDate"))){
					
					info.setDeliveryDate(json.optString("deliveryDate"));
				}
				
				// Check for MilkRun Item
				if(json.optString("shipmentStatus").equals("ETD") && json.optBoolean("hasMilkrun", false)) { // ETD
					// Check the ETD eligibility
					if(json.optString("etdDate")!=null&& !json.optString("etdDate").equals("")) {
						// A milk-run row takes part in grouping only when the date for its status
						// is set: etdDate for ETD, etaDate for ETA and DELIVERED. Its placeholder
						// marks where a group or the row itself may go back.
						info.setHasMilkRun(true);
						milkRunShipmentList.add(info);
						objectArrayList.add("X"); // Add empty space for milk run shipment collection
					} else {
						// Milkrun shipment but with no etd date, handled as a regular shipment
						info.setHasMilkRun(false);
						objectArrayList.add(info);
					}
				} else if(json.optString("shipmentStatus").equals("ETA") && json.optBoolean("hasMilkrun", false)) { // ETA
					// Check the ETA eligibility
					if(json.optString("etaDate")!=null && !json.optString("etaDate").equals("")) {
						info.setHasMilkRun(true);
						milkRunShipmentList.add(info);
						objectArrayList.add("X"); // Add empty space for milk run shipment collection
					} else {
						// Milkrun shipment but with no eta date, handled as a regular shipment
						info.setHasMilkRun(false);
						objectArrayList.add(info);
					}
				} else if(json.optString("shipmentStatus").equals("DELIVERED") && json.optBoolean("hasMilkrun", false)) { // DELIVERED
					// Check the ETA eligibility
					if(json.optString("etaDate")!=null && !json.optString("etaDate").equals("")) {
						info.setHasMilkRun(true);
						milkRunShipmentList.add(info);
						objectArrayList.add("X"); // Add empty space for milk run shipment collection
					} else {
						// Milkrun shipment but with no eta date, handled as a regular shipment
						info.setHasMilkRun(false);
						objectArrayList.add(info);
					}
				} else { // non milk run shipment
					info.setHasMilkRun(false);
					objectArrayList.add(info);
				}
				
				// ETD operation check for at least one eligible shipment
				if(json.optString("shipmentStatus").equals("ETD")) {
					// Check if shipment list contains at least one today's date shipment
					String etd = json.optString("etdDate");
					// Any ETD row dated today, milk-run or not, sets the flag for the ON event
					// sent at country detection.
					if(today.equals(etd.split("T")[0])){
						isOperationOnNeedToBeSent = true; // Latest ETD, update server
					}
				}
			}
			// ====================
			// GROUPING MILK RUN
			// ====================
			groupMilkRunShipment(milkRunShipmentList, objectArrayList, what);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Pairs each milk-run shipment i with each later shipment j. Both go into i's group when they
	 * share a status, share the date text before T, and share the address string (pickup for ETD,
	 * delivery for ETA and DELIVERED). A group is started only by an i not yet grouped for that
	 * status. The outer loop stops before the last item, which can still join a group as some j.
	 */
	private void groupMilkRunShipment(List<ShipmentInfo> milkRunShipment, List<Object> objectArrayList, int what) {
		List<List<ShipmentInfo>> groupList = new ArrayList<List<ShipmentInfo>>();
		
		// For example, three ETA shipments with the same delivery address and day form one group
		// when i is 0. At i 1 and 2 the ETA check is skipped, because both are already marked as
		// grouped.
		for(int i=0; i<milkRunShipment.size()-1; i++) {
			// ETD: same pickup date and pickup address
			if(!milkRunShipment.get(i).isEtdGrouped()) {
				List<ShipmentInfo> pickupGroup = new ArrayList<ShipmentInfo>();
				for(int j=i+1; j<milkRunShipment.size(); j++) {
					if(milkRunShipment.get(i).getShipmentStatus().equals("ETD")
							&&milkRunShipment.get(j).getShipmentStatus().equals("ETD")
							&&milkRunShipment.get(i).getEtdDate()!=null
							&&milkRunShipment.get(j).getEtdDate()!=null) {
						
						String iEtdDate = milkRunShipment.get(i).getEtdDate();
						String [] iDateTime = iEtdDate.split("T");
						String jEtdDate = milkRunShipment.get(j).getEtdDate();
						String [] jDateTime = jEtdDate.split("T");
						
						if(iDateTime[0].equals(jDateTime[0])) { // Matched!
							if(milkRunShipment.get(i).getPickupAddress().equals(milkRunShipment.get(j).getPickupAddress())) { // Matched
								// Add into the group here
								if(!pickupGroup.contains(milkRunShipment.get(j))) {
									// The contains checks keep each shipment once per group, even
									// when i matches several j.
									pickupGroup.add(milkRunShipment.get(j));
									milkRunShipment.get(j).setIsEtdGrouped(true);
								}
								
								if(!pickupGroup.contains(milkRunShipment.get(i))) {
									pickupGroup.add(milkRunShipment.get(i));
									milkRunShipment.get(i).setIsEtdGrouped(true);
								}
							}
						}
					}
				}
				
				if(pickupGroup.size()!=0) {
					groupList.add(pickupGroup);
				}
			} 
			
			// ETA: same delivery date and delivery address
			if(!milkRunShipment.get(i).isEtaGrouped()) {
				List<ShipmentInfo> deliveryGroup = new ArrayList<ShipmentInfo>();
				for(int j=i+1; j<milkRunShipment.size(); j++) {
					if(milkRunShipment.get(i).getShipmentStatus().equals("ETA")
							&&milkRunShipment.get(j).getShipmentStatus().equals("ETA")
							&&milkRunShipment.get(i).getEventDate()!=null
							&&milkRunShipment.get(j).getEventDate()!=null) {
						
						String iEtaDate = milkRunShipment.get(i).getEventDate();
						String [] iDateTimeD = iEtaDate.split("T");
						String jEtaDate = milkRunShipment.get(j).getEventDate();
						String [] jDateTimeD = jEtaDate.split("T");
						
						if(iDateTimeD[0].equals(jDateTimeD[0])) { // Matched!
							if(milkRunShipment.get(i).getDeliveryAddress().equals(milkRunShipment.get(j).getDeliveryAddress())) { // Matched
								// Add into the group here
								if(!deliveryGroup.contains(milkRunShipment.get(j))) {
									deliveryGroup.add(milkRunShipment.get(j));
									milkRunShipment.get(j).setIsEtaGrouped(true);
								}
								
								if(!deliveryGroup.contains(milkRunShipment.get(i))) {
									deliveryGroup.add(milkRunShipment.get(i));
									milkRunShipment.get(i).setIsEtaGrouped(true);
								}
							}
						}
					}
				}
				
				if(deliveryGroup.size()!=0) {
					groupList.add(deliveryGroup);
				}
			}
			
			// DELIVERED: same delivery date and delivery address
			if(!milkRunShipment.get(i).isDeliveredGrouped()) {
				List<ShipmentInfo> deliveredGroup = new ArrayList<ShipmentInfo>();
				for(int j=i+1; j<milkRunShipment.size(); j++) {
					if(milkRunShipment.get(i).getShipmentStatus().equals("DELIVERED")
							&&milkRunShipment.get(j).getShipmentStatus().equals("DELIVERED")
							&&milkRunShipment.get(i).getEventDate()!=null
							&&milkRunShipment.get(j).getEventDate()!=null) {
						
						String iEtaDate = milkRunShipment.get(i).getEventDate();
						String [] iDateTimeD = iEtaDate.split("T");
						String jEtaDate = milkRunShipment.get(j).getEventDate();
						String [] jDateTimeD = jEtaDate.split("T");
						
						if(iDateTimeD[0].equals(jDateTimeD[0])) { // Matched!
							if(milkRunShipment.get(i).getDeliveryAddress().equals(milkRunShipment.get(j).getDeliveryAddress())) { // Matched
								// Add into the group here
								if(!deliveredGroup.contains(milkRunShipment.get(j))) {
									deliveredGroup.add(milkRunShipment.get(j));
									milkRunShipment.get(j).setIsDeliveredGrouped(true);
								}
								
								if(!deliveredGroup.contains(milkRunShipment.get(i))) {
									deliveredGroup.add(milkRunShipment.get(i));
									milkRunShipment.get(i).setIsDeliveredGrouped(true);
								}
							}
						}
					}
				}
				
				if(deliveredGroup.size()!=0) {
					groupList.add(deliveredGroup);
				}
			}
		}
		
		// Put non-grouped milk run shipments back as single items
		
		for(int i=0; i<milkRunShipment.size(); i++) {
			if(!milkRunShipment.get(i).isEtdGrouped()
					&&!milkRunShipment.get(i).isEtaGrouped()
					&&!milkRunShipment.get(i).isDeliveredGrouped()) {
				int index = objectArrayList.indexOf("X");
				if(index!=-1) {
					objectArrayList.set(index, milkRunShipment.get(i));
				} else {
					objectArrayList.add(milkRunShipment.get(i));
				}
				
			} 
		}
		
		// Group it
		for (List<ShipmentInfo> list : groupList) {
			
			// Check single entity
			if(list.size()==1) { // Single shipment grouping, treat as non-grouping shipment
				// Fill the first empty space (X) with it
				int index = objectArrayList.indexOf("X");
				// A one-item group is put back as a plain row, in the same way as an ungrouped
				// shipment.
				if(index!=-1) {
					objectArrayList.set(index, list.get(0));
				} else {
					objectArrayList.add(list.get(0));
				}
				
			} else {
				// Multiple shipment grouping
				
				String isClassic = "0";
				// The group row takes its names, dates and addresses from its first member, with
				// the classic flag passed as "1" or "0".
				if(list.get(0).isClassic()) {
					isClassic = "1";
				}
				ShipmentInfoMilkRun shipmentInfoMilkRun = new ShipmentInfoMilkRun(list.get(0).getCustomerId(),
						list.get(0).getSenderId(),
						list.get(0).getEventDate(),
						list.get(0).getEtdDate(),
						list.get(0).getPickupDate(),
						list.get(0).getDeliveryDate(),
						list.get(0).getPickupAddress(),
						list.get(0).getDeliveryAddress(),
						isClassic, list);
				
				// Replace empty space (X) with milkrun shipment info class
				int index = objectArrayList.indexOf("X");
				if(index!=-1) {
					objectArrayList.set(index, shipmentInfoMilkRun);
				} else {
					objectArrayList.add(shipmentInfoMilkRun);
				}
			}
			
		}
		
		// Clean the the empty place!
		
		int index = -1;
		// Removes leftover placeholders until none remain. There are more placeholders than rows
		// once several shipments merge into one group.
		do {
			index = objectArrayList.indexOf("X");
			if(index!=-1) {
				objectArrayList.remove(index);
			}
		} while (index!=-1);
		
		// MilkRun shipment grouped, now pass it to list adapter
		updateListViewAdapter(objectArrayList, what);
	}
	
	/**
	 * Publishes rows to refreshListView: what 0 replaces and what 1 appends. Then it sets the page
	 * state and swipe mode, shows the list, checks the sensor service and plays the reward
	 * animation once if the intent asks for it.
	 */
	private void updateListViewAdapter(List<Object> objectArrayList, int what) {
		adapter.setAnimationEnabled(true);
		if (what == 0) {
			refreshListView.onRefreshComplete();
			shipmentInfos.clear();
			shipmentInfos.addAll(objectArrayList);
		}else if(what == 1){
			refreshListView.onLoadComplete();
			shipmentInfos.addAll(objectArrayList);
		}

		// Adjust page size
		refreshListView.setResultSize(objectArrayList.size(), currentPage);
		refreshListView.setPageSize(milkRunPageSize);
		
		// Set swipe state (enable/disable)
		if(sortby.equals("Status") || sortby.equals("Customer")) {
			// Sorting by Status or Customer turns off swiping. Any other sort, including ETA and
			// empty, allows it.
			adapter.setSwipeEnabled(false);
		} else {
			adapter.setSwipeEnabled(true);
		}
		
		adapter.notifyDataSetChanged();
		// The empty-shipment layout from processSyncResult is hidden again once rows are
		// published.
		noShipmentLayout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		
		// Reset pointer
		objectArrayList.clear();
		
		// Check for SensorTag service
		checkSensorService();
		
		// Check for reward point made and if animation has not played
		if(getIntent().hasExtra("rewardAwarded") && !isRewardAnimationPlayed) {
			// Play reward point message
			startRewardPointAnimation();
			// Set after the first play, so later list updates on this screen do not repeat the
			// animation.
			isRewardAnimationPlayed = true;
		}
	}
	
	/**
	 * Starts OPSensorService for the stored tag address and shipment only when all of these hold:
	 * sensor_service_required is set, the user is not a DC user, the device has Bluetooth LE, the
	 * service is not running yet, and the shipment id is valid in the database. The back button
	 * then becomes the sensor button.
	 */
	private void checkSensorService() {
		boolean isDcUser = ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser");
		if(ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "sensor_service_required")&&!isDcUser) {
			
			// Start a background sensor tag assignment service
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				
				// Only start the sensor service if it is not running yet
				if(OPSensorService.getInstance()==null) {
					String tagMacAddress = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "ble_mac_address");
					String shipmentId = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "ble_shipment_id");
					
					if(OPDatabaseHandler.getInstance(getApplicationContext()).isValidShipmentId(shipmentId)) {
						// Start processing ble tag assignment
						Intent intent = new Intent(this, OPSensorService.class);
						intent.putExtra("ble_mac_address", tagMacAddress);
						intent.putExtra("ble_shipment_id", shipmentId);
						startService(intent);
						
						backBtn.setVisibility(View.VISIBLE);
						backBtn.setBackgroundResource(R.drawable.sensor_tag_white);
					}
				}
				
			} else {
				Toast.makeText(this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("no_ble_support_toast") + " " +
						OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("cannot_start_sensor_toast") ,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Only a delivered single shipment offers the hide dialog. Returning true consumes the long
	 * press for every row, so no click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object itemObject = shipmentInfos.get(position - 1);
		if(itemObject instanceof ShipmentInfo) {
			ShipmentInfo shipmentInfo = (ShipmentInfo)itemObject;
			
			if(shipmentInfo.getShipmentStatus().equals("DELIVERED")){
				createHideShipmentDialog(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_hide_delivered_title"),
						shipmentInfo.getShipmentNumber() + OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("dialog_hide_delivered_message"),
						shipmentInfo);
			}
		}
		
		
		return true;
	}
	
	/**
	 * Hide marks the shipment as hidden in the database and removes that same object from
	 * shipmentInfos. The object must be a ShipmentInfo for the cast. Cancel does nothing.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void createHideShipmentDialog(String title, String message, final Object object) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.announcement_dialog_layout, null);  
		TextView messageAPP = (TextView) view.findViewById(R.id.message);  
		messageAPP.setText(message);  
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("button_hide"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				OPDatabaseHandler.getInstance(getApplicationContext()).hideShipment(((ShipmentInfo)object).getId());
				shipmentInfos.remove(object);
				adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("button_cancel"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
		}});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	
	}
	
	
	/**
	 * Sends the current language version, the stored language, the app version and the package
	 * name. A timeout or a null reply only shows a toast and is not retried.
	 */
	private void requestLanguageUpdate(String langVersion) {
		MainTask mainTask = new MainTask(this);
		mainTask.setMainTaskListener(new MainTaskListener() {
			@Override
			public void result(String result) {
				System.out.println("result====" + result);
				if(result!=null)
				{	
					if(result.equals("timeout")) {
						Toast.makeText(MainActivity.this, OPLanguageHandler.getInstance(getApplication()).getStringValue("dialog_connection_problem_message"), Toast.LENGTH_SHORT).show();
					}else{
						parseLanguageDataResult(result);
					}
				} else {
					Toast.makeText(MainActivity.this, OPLanguageHandler.getInstance(getApplication()).getStringValue("sorry_problem_toast"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		String lang = ShareDataUtils.getSharedStringData(this, "OpenPortSP", "language");
		mainTask.execute("language_update", langVersion, lang, SystemUtils.getVersion(getApplicationContext()), getApplicationContext().getPackageName());
	}
	
	/**
	 * Only a reply with status "200" is applied, through UpdateLanguageBackground. Other statuses
	 * and bad JSON show a toast.
	 */
	private void parseLanguageDataResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.optString("status").equals("200")) {
				
				UpdateLanguageBackground update = new UpdateLanguageBackground(jsonObject);
				update.execute();
				
			} else {
				// Show notice
				Toast.makeText(getApplicationContext(), "Failed to fetch language data", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), "Failed to fetch language data", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Writes the updateLanguage object to the database off the main thread. The reply's message is
	 * shown as an announcement afterwards on the main thread.
	 */
	private class UpdateLanguageBackground extends AsyncTask<Object, Integer, String> {

		private JSONObject jsonObject;
		
		public UpdateLanguageBackground(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}

		@Override
		protected void onPreExecute() {
		}
		
		/**
		 * Runs on a background thread, so it must not touch views. A reply without updateLanguage
		 * changes nothing.
		 */
		@Override
		protected String doInBackground(Object... args) {
			// Update language here
			if(jsonObject.has("updateLanguage")) {
				JSONObject languageUpdateJson = jsonObject.optJSONObject("updateLanguage");
				OPDatabaseHandler.getInstance(getApplicationContext()).updateLanguage(languageUpdateJson, getApplicationContext());
			} else {
				System.out.println("IKT-updateLanguage is empty, nothing to update..");
			}
			
			return null;
		}
		
		/**
		 * Runs on the main thread after the database write, so createCustomDialog can build a
		 * dialog here.
		 */
		@Override
		protected void onPostExecute(String nothing) {
			
			// Check for announcement message
			String announcement = jsonObject.optString("message");
			if(announcement!=null&&!"".equals(announcement)) {
				// Show an alert
				createCustomDialog(announcement);
			}
			
		}
	}
	
	// ---------------------- HELPER METHOD FOR SWIPE FEATURE---------------------------------
	private boolean mSwiping = false;
	/**
	 * mSwiping turns true once a drag passes the touch slop, mItemPressed is set between down and
	 * up, and mAnimating is set while a swipe or slide runs. mItemIdTopMap holds row tops by item
	 * id across the relayout in animateOtherViews.
	 */
	private boolean mItemPressed = false;
	private HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
	/**
	 * Both durations are in milliseconds. SWIPE_DURATION is scaled by the distance still to
	 * travel, while MOVE_DURATION is used as is for every row slide.
	 */
	private static final int SWIPE_DURATION = 250;
	private static final int MOVE_DURATION = 300;
	private boolean mAnimating = false;
	/**
	 * Last swipe offset and alpha for the pre-HONEYCOMB path, where view animations do not move
	 * the view itself. animateSwipe starts from these values.
	 */
	private float mCurrentX = 0;
	private float mCurrentAlpha = 1f;
	
	/**
	 * True from HONEYCOMB (API 11) on, where view property animation and translation setters are
	 * available.
	 */
	private boolean isRuntimePostGingerbread() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * No-op listener, so the anonymous subclasses below override only onAnimationEnd.
	 */
	static class AnimationListenerAdapter implements Animation.AnimationListener {
	    @Override
	    public void onAnimationEnd(Animation animation) {
	    }
	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }
	    @Override
	    public void onAnimationStart(Animation animation) {
	    }
	}
	
	/**
	 * Finishes a swipe. It animates the row to endX with alpha 0 for removal, or back with alpha
	 * 1, while the list is disabled. At the end the view is reset to its rest position. A removal
	 * then continues in animateOtherViews, which enables the list again, and a snap-back enables
	 * it here.
	 */
	@SuppressLint("NewApi")
	private void animateSwipe(final View view, final float endX, long duration, final boolean remove) {
	    mAnimating = true;
	    refreshListView.setEnabled(false);
	    if(isRuntimePostGingerbread()) {
	        view.animate().
	                setDuration(duration).
	                alpha(remove ? 0 : 1).
	                translationX(endX).
	                setListener(new AnimatorListenerAdapter() {
	                    @Override
	                    public void onAnimationEnd(Animator animation) {
	                    	view.setAlpha(1.0f);
	                        view.setTranslationX(0f);
	                        // The reset happens before the data changes, so the recycled view
	                        // shows its new row in place instead of off screen.
	                        if(remove) {
	                            animateOtherViews(refreshListView, view);
	                        } else {
	                            mSwiping = false;
	                            mAnimating = false;
	                            refreshListView.setEnabled(true);
	                        }
	                        mItemPressed = false;
	                    }
	                });
	    } else {
	        // Before HONEYCOMB the swipe starts from the last offset and alpha saved by
	        // setSwipePosition, because the view itself never moved.
	        TranslateAnimation swipeAnim = new TranslateAnimation(mCurrentX, endX, 0, 0);
	        AlphaAnimation alphaAnim = new AlphaAnimation(mCurrentAlpha, remove ? 0 : 1);
	        AnimationSet set = new AnimationSet(true);
	        set.addAnimation(swipeAnim);
	        set.addAnimation(alphaAnim);
	        set.setDuration(duration);
	        view.startAnimation(set);
	        setAnimationEndAction(set, new Runnable(){
	            @Override
	            public void run() {
	                if(remove) {
	                	
	                	animateOtherViews(refreshListView, view);
	                	
	                } else {
	                    mSwiping = false;
	                    mAnimating = false;
	                    refreshListView.setEnabled(true);
	                }
	                mItemPressed = false;
	            }
	        });
	    }
	}
	
	@SuppressLint("NewApi")
	private void setSwipePosition(View view, float deltaX) {
		// alpha drops with the dragged fraction of the width. A deltaX of -100 on a 400 px row
		// shifts it 100 px left at alpha 0.75.
		float fraction = Math.abs(deltaX)/view.getWidth();
	    if(isRuntimePostGingerbread()) {
	        view.setTranslationX(deltaX);
	        view.setAlpha(1-fraction);
	    } else {
	        // A filled view animation holds the row at the offset, and the values are saved for
	        // animateSwipe.
	        TranslateAnimation swipeAnim = new TranslateAnimation(deltaX, deltaX, 0, 0);
	        mCurrentX = deltaX;
	        mCurrentAlpha = 1 - fraction;
	        AlphaAnimation alphaAnim = new AlphaAnimation(mCurrentAlpha, mCurrentAlpha);
	        AnimationSet set = new AnimationSet(true);
	        set.addAnimation(swipeAnim);
	        set.addAnimation(alphaAnim);
	        set.setFillAfter(true);
	        set.setFillEnabled(true);
	        view.startAnimation(set);
	    }
	}
	
	
	// Replaces the swiped item with a hide/cancel item and slides the other rows into place
	private void animateOtherViews(final ListView listview, final View viewToRemove) {
		// Records the top of every other visible row by item id before the data changes.
		int firstVisiblePosition = listview.getFirstVisiblePosition();
		for (int i = 0; i < listview.getChildCount(); ++i) {
			View child = listview.getChildAt(i);
			int position = firstVisiblePosition + i;
			long itemId = adapter.getItemId(position);
			if (child != viewToRemove) {
				mItemIdTopMap.put(itemId, child.getTop());
			}
		}
		// The row at the swiped position must hold a ShipmentInfo. It is swapped for a
		// HideAndCancelItem that keeps the shipment and its shipmentInfos index.
		int position = refreshListView.getPositionForView(viewToRemove);
		HideAndCancelItem hideCancelItem = new HideAndCancelItem();
		hideCancelItem.setPosition(position - 1);
		hideCancelItem.setShipmentInfo((ShipmentInfo) shipmentInfos.get(position - 1)); 
		shipmentInfos.set(position - 1, hideCancelItem);
		
		adapter.notifyDataSetChanged();
		final ViewTreeObserver observer = listview.getViewTreeObserver();
		// In the first pre-draw after the relayout, each row is moved back to its old top and
		// animated to its new one. With an old top of 200 and a new top of 120, delta is 80, so
		// the row starts 80 px lower and slides up. Only the first animation started carries the
		// end action that clears the swipe flags and enables the list again.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// Removed on the first call so that this runs once, for this relayout only.
				observer.removeOnPreDrawListener(this);
				boolean firstAnimation = true;
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				for (int i = 0; i < listview.getChildCount(); ++i) {
					final View child = listview.getChildAt(i);
					int position = firstVisiblePosition + i;
					long itemId = adapter.getItemId(position);
					Integer startTop = mItemIdTopMap.get(itemId);
					int top = child.getTop();
					if (startTop == null) {
						int childHeight = child.getHeight() + listview
								.getDividerHeight();
						// A row with no recorded top slides in from one row height below, or from
						// above when it is the first child.
						startTop = top + (i > 0 ? childHeight : -childHeight);
					}
					int delta = startTop - top;
					if (delta != 0) {
						Runnable endAction = firstAnimation ? new Runnable() {
							public void run() {
								mSwiping = false;
								mAnimating = false;
								refreshListView.setEnabled(true);
							}
						} : null;
						firstAnimation = false;
						moveView(child, 0, 0, delta, 0, endAction);
					}
				}
				mItemIdTopMap.clear();
				return true;
			}
		});
	}
	
	/**
	 * Animates a view from the offset (deltaX1, deltaY1) to (deltaX2, deltaY2) over MOVE_DURATION.
	 * animateOtherViews uses it for vertical slides that end at zero.
	 */
	@SuppressLint("NewApi")
	private void moveView(View view, float deltaX1, float deltaX2, float deltaY1, float deltaY2, Runnable endAction) {
	    final Runnable finalEndAction = endAction;
	    if(isRuntimePostGingerbread()) {
	        view.animate().setDuration(MOVE_DURATION);
	        if(deltaX1 != deltaX2) {
	            ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, deltaX1, deltaX2);
	            anim.setDuration(MOVE_DURATION);
	            anim.start();
	            setAnimatorEndAction(anim, endAction);
	            // After the X animator takes endAction, it is cleared so that the Y animator does
	            // not run it a second time.
	            endAction = null;
	        }
	        if(deltaY1 != deltaY2) {
	            ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, deltaY1, deltaY2);
	            anim.setDuration(MOVE_DURATION);
	            anim.start();
	            setAnimatorEndAction(anim, endAction);
	        }
	    } else {
	        TranslateAnimation translator = new TranslateAnimation(deltaX1, deltaX2, deltaY1, deltaY2);
	        translator.setDuration(MOVE_DURATION);
	        view.startAnimation(translator);
	        // Before HONEYCOMB, one TranslateAnimation covers both axes and runs the end action
	        // when it ends.
	        if(finalEndAction != null) {
	            view.getAnimation().setAnimationListener(new AnimationListenerAdapter(){
	                @Override
	                public void onAnimationEnd(Animation animation) {
	                    finalEndAction.run();
	                }
	            });
	        }
	    }	
	}
	
	/**
	 * A null end action adds no listener, so callers may pass null.
	 */
	@SuppressLint("NewApi")
	private void setAnimatorEndAction(Animator animator, final Runnable endAction) {
	    if(endAction != null) {
	        animator.addListener(new AnimatorListenerAdapter() {
	            @Override
	            public void onAnimationEnd(Animator animation) {
	                endAction.run();
	            }
	        });
	    }
	}
	
	/**
	 * Same null rule as setAnimatorEndAction, for view animations.
	 */
	private void setAnimationEndAction(Animation animation, final Runnable endAction) {
	    if(endAction != null) {
	        animation.setAnimationListener(new AnimationListenerAdapter() {
	            @Override
	            public void onAnimationEnd(Animation animation) {
	                endAction.run();
	            }
	        });
	    }   
	}
	
	/**
	 * Swipe detection for milk-run rows. Down records x; a move past the touch slop starts a swipe
	 * and stops the list from intercepting. Up either finishes the swipe or treats the touch as a
	 * tap through handleOnClickItem, and cancel snaps the row back. While an animation runs, down,
	 * move and up are swallowed.
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {
        float mDownX;
        private int mSwipeSlop = -1;

        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Read on the first touch from the view configuration, then kept for every later
            // event.
            if (mSwipeSlop < 0) {
                mSwipeSlop = ViewConfiguration.get(MainActivity.this).
                        getScaledTouchSlop();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Swallowing the down keeps a new swipe from starting while rows are still
                    // moving.
                    if (mAnimating) {
                        return true;
                    }
                    mItemPressed = true;
                    mDownX = event.getX();
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    setSwipePosition(v, 0);
                    mItemPressed = false;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (mAnimating) {
                        return true;
                    }
                    // Without a swipe, up counts as a tap. That is how short touches on rows reach
                    // the detail screens.
                    if(mSwiping) {
                        float x = event.getX();
                        if(isRuntimePostGingerbread()){
                        	// getX is relative to the view, which has already moved by its
                        	// translation, so adding the translation gives an unmoved position. A
                        	// row shifted 50 px with getX 100 yields 150.
                        	x += v.getTranslationX();
                        }

                        float deltaX = x - mDownX;
                        float deltaXAbs = Math.abs(deltaX);
                        float fractionCovered;
                        float endX;
                        boolean remove;
                        // Only a rightward drag past half the width removes the row. On a 400 px
                        // row, 250 px right gives fractionCovered 0.625 and a 93 ms finish, while
                        // 100 px right snaps back with fractionCovered 0.75 and 62 ms. endX is the
                        // full width here because deltaX is positive.
                        if (deltaXAbs > v.getWidth() / 2 && deltaX > 0) {
                            // Swiped far enough to the right
                        	fractionCovered = deltaXAbs / v.getWidth();
                            endX = deltaX < 0 ? -v.getWidth() : v.getWidth();
                            remove = true;
                        } else {
                            // The item wasn't swiped far enough. Animate it back to 0.
                            fractionCovered = 1 - (deltaXAbs / v.getWidth());
                            endX = 0;
                            remove = false;
                        }
                        // Duration depends on how much of the swipe is left
                        long duration = (int) ((1 - fractionCovered) * SWIPE_DURATION);
                    
                        animateSwipe(v, endX, duration, remove);
                    } else {
                            // A tap clears the pressed flag before it opens the item, because no
                            // swipe animation will clear it.
                            mItemPressed = false;
                            // No swipe: treat it as a click
                            int position = refreshListView.getPositionForView(v);
                            handleOnClickItem(position);
                        }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                	// The adapter's row animation is off during a drag. updateListViewAdapter
                	// turns it back on with the next list update.
                	adapter.setAnimationEnabled(false);
                    if (mAnimating) {
                        return true;
                    }
                    float x = event.getX();
                    if(isRuntimePostGingerbread()) {
                        x += v.getTranslationX();
                    }
                    float deltaX = x - mDownX;
                    float deltaXAbs = Math.abs(deltaX);                    
                    if (!mSwiping) {
                        // The swipe starts only after the slop distance, so small finger movement
                        // still counts as a tap.
                        if (deltaXAbs > mSwipeSlop) {
                            mSwiping = true;
                            refreshListView.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (mSwiping) {
                        setSwipePosition(v, deltaX);
                    }
                    break;
                }
                // Other actions are not consumed and go on to the list.
                default: {
                    return false;
                }
            }
            return true;
        }
    };
    
	/**
	 * Called by MainTask, through the listener set in validateLocalShipmentDataAsync, for an item
	 * that timed out. It only shows a toast with the shipment id.
	 */
	@Override
	public void onSyncTimeoutOccurred(String shipmentId, String message) {
		Toast.makeText(this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("toast_sync_failed") + shipmentId, Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Tap on a refreshListView row coming from the swipe listener. It routes like onItemClick,
     * except that for DC users on a milk-run group the group object is not added to the intent.
     * HideAndCancelItem rows are ignored.
     */
    private void handleOnClickItem(final int position) {
    	handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableViewBy);
		handler.removeCallbacks(runnableSync);
		// The list position is one ahead of the shipmentInfos index, as in the other item handlers
		// of this class.
		Object item = shipmentInfos.get(position-1);
		
		if(item instanceof ShipmentInfo) {
			ShipmentInfo shipmentInfo = (ShipmentInfo)item;
			String country = "";
			if(ShareDataUtils.getSharedBooleanData(this, "OpenPortSP", "country_stored")) {
				country = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country");
			} else {
				country = "Other";
			}
			
			boolean isClassic = shipmentInfo.isClassic();
			// Check for DC mode
			Intent intent;
			boolean isDcUser = ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser");
			if(isDcUser){
				intent = new Intent(MainActivity.this, OPTagAssignmentActivity.class);
			}else{
				if (isClassic){
					// Classic POD layout version
					if(country.equals("China")){
						intent = new Intent(MainActivity.this, ReviewPodZhActivity.class);
					}else{
						intent = new Intent(MainActivity.this, ReviewPodActivity.class);
					}
					
				} else {
					if(getIntent().hasExtra("fromBackground")) {
						// Show review pod page
						if(country.equals("China")){
							intent = new Intent(MainActivity.this, ReviewPodZhActivity.class);
						}else{
							intent = new Intent(MainActivity.this, ReviewPodActivity.class);
						}
					} else {
						intent = new Intent(MainActivity.this, UpdatePodSlimActivity.class);
					}
					
				}
			}
			
			if(getIntent().hasExtra("fromBackground")) {
				intent.putExtra("fromBackground", "urutan");
			}

			String shipmentId = shipmentInfo.getId();

			intent.putExtra("isPickupDisabled", shipmentInfo.isPickupDisabled);
			intent.putExtra("isPictureRequested", shipmentInfo.isPictureRequested());
			intent.putExtra("shipmentId", shipmentId);
			intent.putExtra("shipNumber", shipmentInfo.getShipmentNumber());
			intent.putExtra("etdDate", shipmentInfo.getEtdDate());
			intent.putExtra("etaDate", shipmentInfo.getEventDate());

			if(isClassic) { // Classic shipment
				intent.putExtra("orderStatus", shipmentInfo.getShipmentStatus());
			} else {
				// Non Classic shipment allows pickup action control
				if(shipmentInfo.getShipmentStatus().equals("ETD")) {
					if(shipmentInfo.isPickupDisabled) { // Pickup disabled, operation should be ETA status
						intent.putExtra("orderStatus", "ETA");
					} else { // default ETD status
						intent.putExtra("orderStatus", shipmentInfo.getShipmentStatus());
					}
				} else {
					intent.putExtra("orderStatus", shipmentInfo.getShipmentStatus());
				}
			}

			intent.putExtra("pickupDate", shipmentInfo.getPickupDate());
			intent.putExtra("deliveryDate", shipmentInfo.getDeliveryDate());

			if("ETD".equals(shipmentInfo.getShipmentStatus())){
				intent.putExtra("name", shipmentInfo.getSenderId());
			}else{
				intent.putExtra("name", shipmentInfo.getCustomerId());
			}

			intent.putExtra("tag", shipmentInfo.getTag());
			
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if(item instanceof ShipmentInfoMilkRun) { // Milkrun grouping clicked
			
			ShipmentInfoMilkRun shipmentInfoMilkRun = (ShipmentInfoMilkRun)item;
			String country = "";
			Intent intent;
			if(ShareDataUtils.getSharedBooleanData(this, "OpenPortSP", "country_stored")) {
				country = ShareDataUtils.getSharedStringData(getApplicationContext(), "OpenPortSP", "country");
			} else {
				country = "Other";
			}
			boolean isDcUser = ShareDataUtils.getSharedBooleanData(getApplicationContext(), "OpenPortSP", "isDcUser");
			if(isDcUser){
				intent = new Intent(MainActivity.this, OPTagAssignmentActivity.class);
			} else {
				if(country.equals("China")){
					intent = new Intent(MainActivity.this, ReviewPodMilkrunZhActivity.class);
				} else {
					intent = new Intent(MainActivity.this, ReviewPodMilkrunActivity.class);

				}
				intent.putExtra("shipment_milk_run", shipmentInfoMilkRun);
			}
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
    }

}
