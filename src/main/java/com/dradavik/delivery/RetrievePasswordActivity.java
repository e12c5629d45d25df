/*
 * Lets a user request a password reset for the phone number passed in the launching intent by
 * entering an email address, which is checked against a regex before it is sent with that number
 * through MainTask. The asynchronous reply arrives as a JSON string in the task listener, where
 * its "status" picks a toast and an optional "announcement" is shown first in a modal dialog.
 * Labels come from OPLanguageHandler, which is reset when the user leaves with the back button or
 * after a successful request. The dialog field is shared between the reply callback and the
 * dialog's OK button.
 */
package com.dradavik.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavik.httprequest.MainTask;
import com.dradavik.lang.OPLanguageHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordActivity extends Activity {
	private TextView titleLabel, emailLabel, phoneNumberLabel;
	private ClearEditText edtemail;
	private TextView phoneNumber;
	private Button saveBtn, backBtn;
	private String selectedLang;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题必须在setContentView之前调用
		setContentView(R.layout.activity_retrievepassword_layout);
		SysApplication.getInstance().addActivity(this);
		Intent in = this.getIntent();
		String phone = in.getStringExtra("phoneNumber");
		edtemail = (ClearEditText) findViewById(R.id.edt_email);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		// The displayed number is what loadData later sends, so the request always uses this extra
		// as the phone argument.
		phoneNumber.setText(phone);
		backBtn = (Button) findViewById(R.id.retrievepw_backbtn);
		saveBtn = (Button) findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(clickListener);
		backBtn.setOnClickListener(clickListener);
		if (this.getIntent().hasExtra("language")) {
			selectedLang = this.getIntent().getStringExtra("language");
		} else {
			selectedLang = "en";
		}
		if(selectedLang==""||selectedLang==null){
			selectedLang = "en";
		}
		// The save button and the title share the same "label_retrieve" text.
		saveBtn.setText(OPLanguageHandler
				.getInstance(getApplicationContext()).getStringValue(
						"label_retrieve"));
		titleLabel = (TextView) findViewById(R.id.tv_retrievepw_title);
		titleLabel.setText(OPLanguageHandler
				.getInstance(getApplicationContext()).getStringValue(
						"label_retrieve"));
		phoneNumberLabel = (TextView) findViewById(R.id.phoneNumber_textView);
		phoneNumberLabel.setText(OPLanguageHandler
				.getInstance(getApplicationContext()).getStringValue(
						"label_phone_number"));
		emailLabel = (TextView) findViewById(R.id.email_address_label);
		emailLabel.setText(OPLanguageHandler
				.getInstance(getApplicationContext()).getStringValue(
						"label_enter_email"));
		
		
	}

	/**
	 * One listener serves both buttons and dispatches on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.retrievepw_backbtn:
				// Only this button resets the language handler; the system back key in
				// onBackPressed just closes the screen.
				OPLanguageHandler
				.getInstance(RetrievePasswordActivity.this.getApplicationContext())
				.resetHandler();
				RetrievePasswordActivity.this.finish();
				// The slide-right animation is applied right after finish so it replaces the
				// default exit transition.
				RetrievePasswordActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.btn_save:
				// Empty input prompts for an address and a non-matching one shows
				// "emailaddress_not_exist", so only an address that passes isEmail reaches
				// loadData.
				if ("".equals(edtemail.getText().toString())) {
					Toast.makeText(
							RetrievePasswordActivity.this,
							OPLanguageHandler
									.getInstance(getApplicationContext())
									.getStringValue("label_enter_email"), 0)
							.show();
				} else if (isEmail(edtemail.getText().toString())) {
					if (!"".equals(edtemail.getText().toString())) {
						loadData();
					} else {
						Toast.makeText(
								RetrievePasswordActivity.this,
								OPLanguageHandler
										.getInstance(getApplicationContext())
										.getStringValue("label_enter_email"), 0)
								.show();
					}
				} else {
					Toast.makeText(
							RetrievePasswordActivity.this,
							OPLanguageHandler
									.getInstance(getApplicationContext())
									.getStringValue("emailaddress_not_exist"), 0)
							.show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	private void loadData() {
		// The listener must be set before execute at the end of this method so the reply is not
		// missed.
		final MainTask mainTask = new MainTask(RetrievePasswordActivity.this);
		mainTask.setMainTaskListener(new MainTask.MainTaskListener() {

			@Override
			public void result(String s) {
				System.out.println("result====" + s);
				// A null result is ignored; unparsable JSON shows that something went wrong.
				if (s != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(s);

						// optString returns "" for a missing key, so a reply without "status"
						// matches no branch and shows no toast.
						String status = jsonObject.optString("status");
						String announcement = jsonObject.optString("announcement");
						
						System.out.println("announcement=="+announcement);
						
						// The dialog cannot be cancelled, so the user must press OK, which closes
						// the screen only when the status is "200".
						if (announcement!=null&&!"".equals(announcement)) {
							
							AlertDialog.Builder builder = new AlertDialog.Builder(RetrievePasswordActivity.this);
							
							builder.setMessage(announcement);
							builder.setCancelable(false);
							
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// This uses the field set below, not the callback's own
									// parameter, which shares its name.
									RetrievePasswordActivity.this.dialog.dismiss();
									if ("200".equals(status)) {
										RetrievePasswordActivity.this.finish();
									}
								}
							});
							
							RetrievePasswordActivity.this.dialog = builder.create();
							RetrievePasswordActivity.this.dialog.show();
						}
						
						// On success the toast appends the email saved in "OpenPortSP", not the
						// typed one. The handler is then reset and the screen closes, once the
						// announcement, if any, has been read.
						if ("200".equals(status)) {
							Toast.makeText(
									RetrievePasswordActivity.this,
									OPLanguageHandler
											.getInstance(getApplicationContext())
											.getStringValue("sentto_your_registeredemail")
											+ ShareDataUtils
													.getSharedStringData(
															RetrievePasswordActivity.this,
															"OpenPortSP",
															"emailAddress"), 0)
									.show();
							OPLanguageHandler.getInstance(
									getApplicationContext()).resetHandler();

							// With an announcement, finishing is left to the dialog's OK button so
							// the message stays readable.
							if (announcement == null || "".equals(announcement)) {
								RetrievePasswordActivity.this.finish();
							}
						} else if ("400".equals(status)) {
							Toast.makeText(
									RetrievePasswordActivity.this,
									OPLanguageHandler
											.getInstance(getApplicationContext())
											.getStringValue(
													"toast_unable_reset_passwd")
											+ ShareDataUtils
													.getSharedStringData(
															RetrievePasswordActivity.this,
															"OpenPortSP",
															"phoneNumber")
											+ "/"
											+ edtemail.getText().toString()
											+ " combination"
											, 0).show();
						}else if("401".equals(status)){
							Toast.makeText(RetrievePasswordActivity.this, jsonObject.optString("message"), 0).show();
						} else if("403".equals(status)){
							Toast.makeText(
									RetrievePasswordActivity.this,
									OPLanguageHandler
											.getInstance(getApplicationContext())
											.getStringValue(
													"toast_unable_reset_passwd")
											+ ShareDataUtils
													.getSharedStringData(
															RetrievePasswordActivity.this,
															"OpenPortSP",
															"phoneNumber")
											+ "/"
											+ edtemail.getText().toString()
											+ " combination"
											, 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(RetrievePasswordActivity.this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("sorry_problem_toast"), 0).show();
					}
				}
			}
		});

		// The arguments are the action name, the typed email, the displayed phone number and the
		// literal "true".
		mainTask.execute("retrievePassword", edtemail.getText().toString(),
				(phoneNumber.getText()).toString(),"true");
	}
}
