/*
 * Shows a dialog-style list that lets the user pick a value and hands it back to the calling
 * activity through setResult. The "reason_code_dialog_type" extra picks the mode: SKU reason
 * codes, expense types, currencies, shipment numbers for an expense, or, by default, delivery
 * reason codes, with Indonesia's own codes listed first. Shipment-number mode splits three ways. A
 * read-only view opens ReviewPodActivity for a tapped number. A chat caller gets one ShipmentInfo
 * back. Any other caller gets a multi-select list, which the select button joins into
 * comma-separated ids and numbers. setupListView fills shipmentInfoList, and onClick and
 * checkAnyShipmentSelected read it later, so they only work after that mode has loaded the list.
 */
package com.dradavik.epod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavik.bean.OPExpenseInfo;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.chat.StyledDialogsActivity;
import com.dradavik.delivery.R;
import com.dradavik.delivery.ReviewPodActivity;
import com.dradavik.delivery.SystemUtils;
import com.dradavik.delivery.Utils;
import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.tools.OPDatabaseHandler;
import com.dradavik.tools.OPShipmentJsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class ReasonCodeDialogActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the localized dialog heading; in read-only shipment mode it shows the expense type
	 * instead.
	 */
	private TextView reasonCodeTitle;
	private TextView reasonCodeLabel;
	/**
	 * One list view serves every mode; setupListView swaps in the adapter and click listener for
	 * the chosen mode.
	 */
	private ListView reasonListView;
	private TextView noContentLabel;
	private Button selectButton;
	private LinearLayout buttonLayout;
	/**
	 * Set from the intent in onCreate; later branching compares it with equals against fixed mode
	 * strings.
	 */
	private String dialogType = "";
	/**
	 * Filled only by the non-read-only shipment-number branch; each entry's selected flag holds
	 * the checkbox state that onClick reads.
	 */
	private List<ShipmentInfo> shipmentInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reason_code_dialog);
		Typeface tf = Typeface.createFromAsset(getAssets(), "HurmeGeometricSans-Bold.ttf");

		// Both onCreate and setupListView call equals on this value, so the starting intent must
		// carry this extra.
		dialogType = getIntent().getStringExtra("reason_code_dialog_type");
		reasonCodeTitle = (TextView) findViewById(R.id.reason_code_title);
		reasonCodeLabel = (TextView) findViewById(R.id.reason_code_label);
		reasonListView = (ListView) findViewById(R.id.reason_list_view);
		selectButton = (Button) findViewById(R.id.select_button);
		
		noContentLabel = (TextView) findViewById(R.id.no_content_label);
		// The label starts hidden; setupListView shows it in place of the list when the shipment
		// list is empty.
		noContentLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("expense_no_delivered_shipment_label"));
		noContentLabel.setVisibility(View.GONE);
		
		buttonLayout = (LinearLayout) findViewById(R.id.btn_assignment_layout);

		// The select button is only needed for multi-selecting shipments; setupListView hides it
		// again for the read-only and chat cases.
		if (dialogType.equals("reason_code_dialog_type_expense_shipment_num")){
			buttonLayout.setVisibility(View.VISIBLE);
		}else{
			buttonLayout.setVisibility(View.GONE);
		}
		
		selectButton.setOnClickListener(this);
		selectButton.setText(OPLanguageHandler.getInstance(getApplicationContext())
				.getStringValue("select_button"));

		// Runs after selectButton gets its listener and text, so setupListView only has to adjust
		// visibility.
		setupListView();

		reasonCodeTitle.setTypeface(tf);
		selectButton.setTypeface(tf);

		// setStatusBarColor exists from API 21 on, and it only takes effect while
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent_80));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, not once per creation, so returning to the dialog counts as
		// another view.
		Utils.recordScreenViewForFirebaseAnalytics(this, "ePOD 2.0 POD Reason Code Dialog", this.getClass().getSimpleName());
	}

	/**
	 * Picks one branch from dialogType, then sets the title, subtitle, adapter and click handling.
	 * An unknown type falls through to the reason-code branch at the end.
	 */
	private void setupListView() {
		if (dialogType.equals("reason_code_dialog_type_sku")) {
			reasonCodeTitle.setText(OPLanguageHandler.getInstance(getApplicationContext())
							.getStringValue("reason_code_title_label"));
			reasonCodeLabel.setText(OPLanguageHandler.getInstance(getApplicationContext())
							.getStringValue("reason_code_label"));

			// The same list object backs the adapter and the click handler, so the position passed
			// on a tap indexes the text the user saw.
			final List<String> reasonCodes = Utils
					.getReasonCode(getApplicationContext());
			ArrayAdapter<String> adapter = new ArrayAdapter<>(
					getApplicationContext(), R.layout.simple_list_item,
					android.R.id.text1, reasonCodes);
			reasonListView.setAdapter(adapter);

			reasonListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
												int position, long id) {
							Intent returnIntent = new Intent();
							returnIntent.putExtra("reasonCode",
									reasonCodes.get(position));
							// Setting the result before finish lets the caller receive RESULT_OK
							// with the chosen code under "reasonCode".
							ReasonCodeDialogActivity.this.setResult(RESULT_OK,
									returnIntent);
							ReasonCodeDialogActivity.this.finish();
							// Uses the same exit animation as onBackPressed, so closing looks the
							// same whether or not a value was picked.
							overridePendingTransition(R.anim.normal, R.anim.topin);
						}
					});
		} else if (dialogType.equals("reason_code_dialog_type_expense")) {
			reasonCodeTitle.setText(OPLanguageHandler.getInstance(getApplicationContext())
							.getStringValue("expense_type_dialog_title"));
			reasonCodeLabel.setText(OPLanguageHandler.getInstance(getApplicationContext())
							.getStringValue("expense_type_dialog_subtitle"));

			final List<String> expenseType = Utils
					.getExpenseType(getApplicationContext());
			ArrayAdapter<String> adapter = new ArrayAdapter<>(
					getApplicationContext(), R.layout.simple_list_item,
					android.R.id.text1, expenseType);
			reasonListView.setAdapter(adapter);

			reasonListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
												int position, long id) {
							Intent returnIntent = new Intent();
							// Expense mode returns its choice under "expenseType" instead of
							// "reasonCode", so each caller reads its own key.
							returnIntent.putExtra("expenseType",
									expenseType.get(position));
							ReasonCodeDialogActivity.this.setResult(RESULT_OK,
									returnIntent);
							ReasonCodeDialogActivity.this.finish();
							overridePendingTransition(R.anim.normal, R.anim.topin);
						}
					});
		} else if (dialogType.equals("reason_code_dialog_type_currency")) {
			reasonCodeTitle.setText(OPLanguageHandler.getInstance(getApplicationContext())
							.getStringValue("currency_dialog_title"));
			reasonCodeLabel.setText(OPLanguageHandler.getInstance(getApplicationContext())
							.getStringValue("currency_dialog_subtitle"));

			final List<String> currencies = Utils
					.getCurrencyList(getApplicationContext());
			
			// A custom adapter shows each currency as two text views, code and name, rather than
			// one line of text.
			BaseAdapter adapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return currencies.size();
				}

				@Override
				public Object getItem(int position) {
					return currencies.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					ViewHolder holder;
					View rowView = convertView;
					// A recycled row already carries its ViewHolder in its tag, so findViewById
					// only runs when a new row is inflated.
					if (convertView == null) {
						holder = new ViewHolder();
						LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
						rowView = inflater.inflate(R.layout.simple_list_item_2, null);
						holder.text1 = (TextView) rowView.findViewById(R.id.text1);
						holder.text2 = (TextView) rowView.findViewById(R.id.text2);
						rowView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// each entry is "code:name"
					String[] splitString = currencies.get(position).split(Pattern.quote(":"));
					// Each entry needs at least one colon; for "ABC:Name" the first view shows
					// "ABC" and the second "Name".
					holder.text1.setText(splitString[0]);
					holder.text2.setText(splitString[1]);
					return rowView;
				}
			};
			
			reasonListView.setAdapter(adapter);

			reasonListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long id) {
							Intent returnIntent = new Intent();
							// Only the code part before the colon is returned under
							// "expenseCurrency"; the name is for display only.
							String[] splitCurrencies = currencies.get(position).split(Pattern.quote(":"));
							returnIntent.putExtra("expenseCurrency",
									splitCurrencies[0]);
							ReasonCodeDialogActivity.this.setResult(RESULT_OK,
									returnIntent);
							ReasonCodeDialogActivity.this.finish();
							overridePendingTransition(R.anim.normal, R.anim.topin);
						}
					});
		} else if (dialogType.equals("reason_code_dialog_type_expense_shipment_num")){
			// callerActivity tells chat callers apart from expense callers, expense_info carries
			// any shipments already linked, and whereClause is handed unchanged to the shipment
			// query.
			final String caller = getIntent().getStringExtra("callerActivity");
			final OPExpenseInfo expenseInfo = getIntent().getParcelableExtra("expense_info");
			final String whereClause = getIntent().getStringExtra("whereClause");

			// Only the extra's presence matters; its value is never read.
			if (getIntent().hasExtra("readOnly")){
				reasonCodeTitle.setText(expenseInfo != null ? expenseInfo.getType() : "");
				reasonCodeLabel.setText(OPLanguageHandler.getInstance(getApplicationContext())
						.getStringValue("tap_to_view_detail_label"));
				
				// Read-only mode lists the shipment numbers stored on the expense itself, not rows
				// from the shipment query.
				final List<String> shipmentNumberList = expenseInfo != null ? expenseInfo.getShipmentNumList() : null;

				// A null or empty list shows the no-content label instead of the list, and no select
				// button.
				if (shipmentNumberList != null && shipmentNumberList.size() != 0) {
					BaseAdapter adapter = new BaseAdapter() {
						
						@Override
						public int getCount() {
							return shipmentNumberList.size();
						}

						@Override
						public Object getItem(int position) {
							return shipmentNumberList.get(position);
						}

						@Override
						public long getItemId(int position) {
							return position;
						}

						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							ViewHolderCheck holder;
							View rowView = convertView;
							if (convertView == null) {
								holder = new ViewHolderCheck();
								LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
								rowView = inflater.inflate(R.layout.simple_list_item_3, null);
								holder.text1 = (TextView) rowView.findViewById(R.id.text1);
								holder.checkBox = (ImageView) rowView.findViewById(R.id.checkbox);
								rowView.setTag(holder);
							} else {
								holder = (ViewHolderCheck) convertView.getTag();
							}
							holder.text1.setText(shipmentNumberList.get(position));
							// No checkbox is shown in this mode because a tap opens details
							// instead of toggling a selection.
							holder.checkBox.setVisibility(View.GONE);
							return rowView;
						}
					};

					reasonListView.setAdapter(adapter);
					// The list is enabled again here because the tap handler below disables it.
					reasonListView.setEnabled(true);
					buttonLayout.setVisibility(View.GONE);
					
					reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Disabling the list first stops further taps from starting another
							// lookup while this one runs and the activity closes.
							reasonListView.setEnabled(false);								
							String jsonArrayString = "";
							// The tapped number goes to the shipment query with a "search!"
							// prefix, and the returned JSON array becomes the input for the parser
							// below.
							jsonArrayString = OPDatabaseHandler.getInstance(getContext()).getShipmentList(
									getContext(), "1", "5", "search!" + shipmentNumberList.get(position), "", true, "").toString();
							System.out.println("IKT-jsonArrayString-load-ExpenseDetails: " + jsonArrayString);
							try {
								JSONArray arrays = new JSONArray(jsonArrayString);
								System.out.println("IKT-arrays.length(): " + arrays.length());
								// No match, a null parse result and any exception all end the same
								// way: a "no shipment" toast, then the dialog closes.
								if (arrays.length() > 0) {
			
									OPShipmentJsonParser shipmentJsonParser = new OPShipmentJsonParser();
									shipmentJsonParser.setFragment(false);
									List<Object> shipmentList = shipmentJsonParser.parseResult(getApplicationContext(), arrays);
									if (shipmentList != null) {
										// Only the first parsed shipment is opened, even when the
										// search returns several.
										ShipmentInfo shipmentInfo = (ShipmentInfo) shipmentList.get(0);
										if (OPSettingInfo.isCountryStored(getApplicationContext())) {
											OPSettingInfo.getCountry(getApplicationContext());
										}
										Intent intentToReviewPod = new Intent(
												ReasonCodeDialogActivity.this,
												ReviewPodActivity.class);
										intentToReviewPod.putExtra("shipment_info",
												shipmentInfo);
										// The "dialog" extra set to "yes" tells ReviewPodActivity
										// it was opened from this dialog.
										intentToReviewPod.putExtra("dialog", "yes");
										startActivity(intentToReviewPod);
										overridePendingTransition(R.anim.bottomin, R.anim.normal);
										// Finishing after startActivity takes this dialog off the
										// back stack, so Back from the review screen skips it.
										ReasonCodeDialogActivity.this.finish();
									} else {
										Toast.makeText(ReasonCodeDialogActivity.this, OPLanguageHandler.getInstance(getApplicationContext())
														.getStringValue("expense_has_no_shipment_toast"), Toast.LENGTH_SHORT).show();
										overridePendingTransition(R.anim.bottomin, R.anim.normal);
										ReasonCodeDialogActivity.this.finish();
									}
								} else {
									Toast.makeText(ReasonCodeDialogActivity.this, OPLanguageHandler.getInstance(getApplicationContext())
													.getStringValue("expense_has_no_shipment_toast"), Toast.LENGTH_SHORT).show();
									overridePendingTransition(R.anim.bottomin, R.anim.normal);
									ReasonCodeDialogActivity.this.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(ReasonCodeDialogActivity.this, OPLanguageHandler.getInstance(getApplicationContext())
												.getStringValue("expense_has_no_shipment_toast"), Toast.LENGTH_SHORT).show();
								overridePendingTransition(R.anim.bottomin, R.anim.normal);
								ReasonCodeDialogActivity.this.finish();
							}
						}
					});
					
					noContentLabel.setVisibility(View.GONE);
					reasonListView.setVisibility(View.VISIBLE);
				}else{
					noContentLabel.setVisibility(View.VISIBLE);
					reasonListView.setVisibility(View.GONE);
					buttonLayout.setVisibility(View.GONE);
				}
			}else{
				
				// The caller is identified by comparing its simple class name with
				// StyledDialogsActivity's; a chat caller takes a single pick, so the select button
				// is hidden.
				if (caller.equals(StyledDialogsActivity.class.getSimpleName())) {
					reasonCodeTitle.setText(OPLanguageHandler.getInstance(getApplicationContext())
									.getStringValue("select_shipment_for_chat_title"));
					reasonCodeLabel.setText(OPLanguageHandler.getInstance(getApplicationContext())
									.getStringValue("select_shipment_for_chat_subtitle"));
					buttonLayout.setVisibility(View.GONE);
					shipmentInfoList = OPDatabaseHandler.getInstance(
							getApplicationContext()).getShipment(whereClause);
					
				} else {
					reasonCodeTitle.setText(OPLanguageHandler.getInstance(getApplicationContext())
									.getStringValue("shipment_dialog_title"));
					reasonCodeLabel.setText(OPLanguageHandler.getInstance(getApplicationContext())
									.getStringValue("shipment_dialog_subtitle"));
					shipmentInfoList = OPDatabaseHandler.getInstance(
							getApplicationContext()).getShipment(whereClause);
				}
	
				// An empty result shows the no-content label; the select button stays visible, and
				// pressing it only shows the "select at least one" toast.
				if (shipmentInfoList.size() == 0) {
					noContentLabel.setVisibility(View.VISIBLE);
					reasonListView.setVisibility(View.GONE);
				} else {
					// Marks shipments already linked to the expense, so reopening the dialog shows
					// earlier picks as checked. Each stored id is compared with every loaded
					// shipment.
					if (expenseInfo != null){
						if (expenseInfo.getShipmentIdList() != null && expenseInfo.getShipmentIdList().size() > 0){
							for (String shipmentId : expenseInfo.getShipmentIdList()){
								for (ShipmentInfo shipment : shipmentInfoList){
									if (shipmentId.equals(shipment.getId())){
										shipment.setSelected(true);
									}
								}
							}
						}
					}
					BaseAdapter adapter = new BaseAdapter() {
	
						@Override
						public int getCount() {
							return shipmentInfoList.size();
						}
	
						@Override
						public Object getItem(int position) {
							return shipmentInfoList.get(position);
						}
	
						@Override
						public long getItemId(int position) {
							return position;
						}
	
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							ViewHolderCheck holder;
							View rowView = convertView;
							if (convertView == null) {
								holder = new ViewHolderCheck();
								LayoutInflater inflater = LayoutInflater
										.from(getApplicationContext());
								rowView = inflater.inflate(R.layout.simple_list_item_3,
										null);
								holder.text1 = (TextView) rowView
										.findViewById(R.id.text1);
								holder.checkBox = (ImageView) rowView
										.findViewById(R.id.checkbox);
								rowView.setTag(holder);
							} else {
								holder = (ViewHolderCheck) convertView.getTag();
							}
							holder.text1.setText(shipmentInfoList.get(position)
									.getShipmentNumber());
							// The icon is picked from the selected flag each time a row is drawn,
							// so recycled rows never keep a stale check.
							holder.checkBox
									.setBackgroundResource(shipmentInfoList
											.get(position).isSelected() ? R.drawable.check
											: R.drawable.check_grey);
	
							return rowView;
						}
					};
	
					reasonListView.setAdapter(adapter);
					reasonListView.setEnabled(true);
					reasonListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long id) {
									// A chat caller closes at once with the tapped ShipmentInfo
									// under "shipment_info"; any other caller toggles that row's
									// selection instead.
									if (caller
											.equals(StyledDialogsActivity.class
													.getSimpleName())) {
										Intent returnIntent = new Intent();
										
										returnIntent.putExtra("shipment_info", shipmentInfoList.get(position));
										ReasonCodeDialogActivity.this
												.setResult(RESULT_OK,
														returnIntent);
										ReasonCodeDialogActivity.this.finish();
										overridePendingTransition(
												R.anim.normal, R.anim.topin);
									} else {
										shipmentInfoList
												.get(position)
												.setSelected(
														!shipmentInfoList.get(
																position)
																.isSelected());
										// Redraws the rows so the toggled check icon shows; the
										// flag itself lives on the ShipmentInfo.
										adapter.notifyDataSetChanged();
									}
								}
							});
	
					noContentLabel.setVisibility(View.GONE);
					reasonListView.setVisibility(View.VISIBLE);
					if (!caller.equals(StyledDialogsActivity.class
							.getSimpleName())) {
						// tapping the label selects every shipment
						reasonCodeLabel
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										for (ShipmentInfo shipmentInfo : shipmentInfoList) {
											shipmentInfo.setSelected(true);
										}
										adapter.notifyDataSetChanged();
									}
								});
					}
				}
			}
		} else {
			reasonCodeTitle.setText(OPLanguageHandler.getInstance(getApplicationContext())
							.getStringValue("reason_code_title_label"));
			reasonCodeLabel.setText(OPLanguageHandler.getInstance(getApplicationContext())
							.getStringValue("reason_code_label"));

			// For Indonesia the Indonesia-specific codes come first, then the general list.
			// Positions index this merged list, so a tap on row 0 returns the first Indonesian
			// code.
			if (OPSettingInfo.getCountry(getApplicationContext()).equals(
					"Indonesia")) {

				final List<String> tempReasonCodes = new ArrayList<>();
				final List<String> reasonCodesIndoList = Utils
						.getReasonCode(getApplicationContext());
				tempReasonCodes.addAll(Utils.getReasonCodeIndo(getApplicationContext()));
				tempReasonCodes.addAll(reasonCodesIndoList);

				ArrayAdapter<String> adapter = new ArrayAdapter<>(
						getApplicationContext(), R.layout.simple_list_item,
						android.R.id.text1, tempReasonCodes);
				reasonListView.setAdapter(adapter);

				reasonListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long id) {
								Intent returnIntent = new Intent();
								returnIntent.putExtra("reasonCode",
										tempReasonCodes.get(position));
								ReasonCodeDialogActivity.this.setResult(
										RESULT_OK, returnIntent);
								ReasonCodeDialogActivity.this.finish();
								overridePendingTransition(R.anim.normal,
										R.anim.topin);
							}
						});
			} else {
				// Every country other than Indonesia gets the same list and result key as the SKU
				// branch.
				final List<String> reasonCodes = Utils
						.getReasonCode(getApplicationContext());
				ArrayAdapter<String> adapter = new ArrayAdapter<>(
						getApplicationContext(), R.layout.simple_list_item,
						android.R.id.text1, reasonCodes);
				reasonListView.setAdapter(adapter);

				reasonListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long id) {
								Intent returnIntent = new Intent();
								returnIntent.putExtra("reasonCode",
										reasonCodes.get(position));
								ReasonCodeDialogActivity.this.setResult(
										RESULT_OK, returnIntent);
								ReasonCodeDialogActivity.this.finish();
								overridePendingTransition(R.anim.normal, R.anim.topin);
							}
						});
			}
		}
	}

	@Override
	public void onBackPressed() {
		ReasonCodeDialogActivity.this.finish();
		overridePendingTransition(R.anim.normal, R.anim.topin);
	}

	private boolean isOnline() {
		return !"0".equals(SystemUtils.getNetworkType(this));
	}

	/**
	 * Caches a currency row's two text views in the row's tag so a recycled row skips the lookups.
	 */
	public static class ViewHolder {
		TextView text1;
		TextView text2;
	}
	
	/**
	 * Caches a shipment row's number text and check image; the read-only branch hides the image,
	 * the selection branch swaps its drawable.
	 */
	private static class ViewHolderCheck {
		TextView text1;
		ImageView checkBox;
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.select_button){
			if (!checkAnyShipmentSelected()){
				Toast.makeText(ReasonCodeDialogActivity.this, OPLanguageHandler.getInstance(getApplicationContext())
								.getStringValue("select_at_least_one_shipment_toast"), Toast.LENGTH_SHORT).show();
			}else{
				String shipmentId = "";
				String shipmentNumber = "";
				// A comma follows each selected item unless it is the list's last row. With three
				// rows and rows 0 and 1 selected, this builds "a,b," and the trailing comma is
				// stripped below. With rows 0 and 2 selected, it builds "a,c" directly.
				for (int i = 0; i < shipmentInfoList.size(); i++){
					if (shipmentInfoList.get(i).isSelected()){
						shipmentId += shipmentInfoList.get(i).getId();
						shipmentNumber += shipmentInfoList.get(i).getShipmentNumber();
						if (i != shipmentInfoList.size() - 1){
							shipmentId += ",";
							shipmentNumber += ",";
						}
					}
				}
				
				Intent returnIntent = new Intent();
				// The "$" anchor removes one comma at the very end only; commas between values
				// stay, so ids and numbers keep the same order.
				returnIntent.putExtra("shipmentNum", shipmentNumber.replaceAll(",$", ""));
				returnIntent.putExtra("shipmentId", shipmentId.replaceAll(",$", ""));
				setResult(RESULT_OK,
						returnIntent);
				ReasonCodeDialogActivity.this.finish();
				overridePendingTransition(R.anim.normal, R.anim.topin);
			}
		}
	}
	
	/**
	 * Stops at the first selected shipment. An empty list returns false, so onClick shows the
	 * toast instead of returning empty strings.
	 */
	private boolean checkAnyShipmentSelected(){
		for (ShipmentInfo expenseInfo : shipmentInfoList){
			if (expenseInfo.isSelected()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lets the anonymous click listener pass a Context to the database handler; it returns the
	 * application context, not this activity.
	 */
	private Context getContext(){
		return getApplicationContext();
	}
}
