/*
 * Lets the user change their password. initUI labels the views with localized strings, and the
 * save handler checks the old password with OPUserInfo.isPassword, then requires non-empty,
 * matching new and confirm entries before loadData sends the request through MainTask. The task's
 * callback re-enables the save button and shows any server announcement in a dialog. On status
 * "200" it stores the new password and closes the screen, either at once or from the dialog's OK
 * button; on "401" or "403" it toasts the server's message.
 */
package com.dradavik.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavik.bean.OPUserInfo;
import com.dradavik.httprequest.MainTask;
import com.dradavik.lang.OPLanguageHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity{
	
	private ClearEditText newPassword,confirmPassword,oldPassword;
	
	private Button changeBtn,backBtn;
	
	private TextView titleLabel,newPasswordLabel,oldPasswordLabel,retypePasswordLabel;
	
	/**
	 * Assigned in loadData just before show, so the OK listener reads the dialog that was built
	 * for the latest response.
	 */
	AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepassword_layout);
		SysApplication.getInstance().addActivity(ChangePasswordActivity.this);
		initUI();
	}
	
	private void initUI(){
		newPassword = (ClearEditText)findViewById(R.id.edt_newpassword);
		confirmPassword = (ClearEditText)findViewById(R.id.edt_surepassword);
		oldPassword = (ClearEditText)findViewById(R.id.edt_oldpassword);
		
		backBtn = (Button)findViewById(R.id.changepassword_backbtn);
		backBtn.setOnClickListener(clickListener);
		changeBtn = (Button)findViewById(R.id.btn_change_save);
		changeBtn.setOnClickListener(clickListener);
		
		titleLabel = (TextView)findViewById(R.id.tv_changepassword_title);
		titleLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_modify_password"));
		oldPasswordLabel = (TextView)findViewById(R.id.ol_password_text);
		oldPasswordLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_old_password")); 
		newPasswordLabel = (TextView)findViewById(R.id.new_password_text);
		newPasswordLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_new_password")); 
		retypePasswordLabel = (TextView)findViewById(R.id.retype_password_text);
		retypePasswordLabel.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_retype_password")); 
		changeBtn.setText(OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("label_save"));
	}

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back button and the system back key both close the screen with the same
			// right-slide animation.
			switch (v.getId()) {
			case R.id.changepassword_backbtn:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.btn_change_save:
				// Checks run in a fixed order, and loadData runs only when all pass: old password,
				// empty new entry, empty confirm entry, then mismatch. Example: old correct, new
				// "abc", confirm "abd" gives the password_not_match toast and sends nothing.
				if(OPUserInfo.isPassword(ChangePasswordActivity.this, oldPassword.getText().toString())){
					// Only the exact empty string counts as empty, so a value of spaces passes
					// this check.
					if("".equals(newPassword.getText().toString())){
						Toast.makeText(ChangePasswordActivity.this, 
								OPLanguageHandler.getInstance(ChangePasswordActivity.this.getApplicationContext()).getStringValue("enter_new_password") , 
								Toast.LENGTH_SHORT).show();
						
					}else if("".equals(confirmPassword.getText().toString())){
						Toast.makeText(ChangePasswordActivity.this, 
								OPLanguageHandler.getInstance(ChangePasswordActivity.this.getApplicationContext()).getStringValue("enter_confirm_password"), 
								Toast.LENGTH_SHORT).show();
					}else{
						if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())){
							Toast.makeText(ChangePasswordActivity.this, 
									OPLanguageHandler.getInstance(ChangePasswordActivity.this.getApplicationContext()).getStringValue("password_not_match"), 
									Toast.LENGTH_SHORT).show();
						}else{
							loadData();
						}
					}
				}else{
					Toast.makeText(ChangePasswordActivity.this, 
							OPLanguageHandler.getInstance(ChangePasswordActivity.this.getApplicationContext()).getStringValue("toast_old_passwd_incorrect") , 
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	

    /**
     * 按下返回按钮
     */
    @Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
    
    private void loadData() {
    	
		// Disabled so a second tap cannot start another request while this one is pending; result
		// turns it back on.
		changeBtn.setEnabled(false);
		
		// The request is asynchronous; result receives the raw response text, or null, after
		// execute below.
		MainTask mainTask = new MainTask(ChangePasswordActivity.this);
		mainTask.setMainTaskListener(new MainTask.MainTaskListener() {
			@Override
			public void result(String result) {
		    	System.out.println("result===="+result);
				// Whatever comes back, or nothing, the driver may try again.
				changeBtn.setEnabled(true);
				// A null result re-enables the button and nothing else: no message is shown.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optString yields "" for an absent key, so a response without these
						// fields falls through every branch silently.
						String status = jsonObject.optString("status");
						String announcement = jsonObject.optString("announcement");
						System.out.println("announcement=="+announcement);
						
						// 公告消息
						if (announcement != null && !"".equals(announcement)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
							builder.setMessage(announcement);
							builder.setCancelable(false);
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface arg0, int arg1) {
						            dialog.dismiss();
						            // The success check is repeated here because this listener
						            // runs later, when the user taps OK.
						            if ("200".equals(status)) {
						                finish();
						            }
						        }
						    });
						    dialog = builder.create();
						    dialog.show();
						}
						
						// Example: status "200" with announcement "x" saves the new password and
						// shows the dialog, and the screen stays open until OK. With an empty
						// announcement it saves and finishes right away.
						if ("200".equals(status)) {
							//修改成功	
							OPUserInfo.setPassword(ChangePasswordActivity.this, newPassword.getText().toString());
							// With an announcement, its OK closes the screen.
							if (announcement == null || "".equals(announcement)) {
								finish();
							}

						} else if ("401".equals(status)) {
							Toast.makeText(ChangePasswordActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
						} else if ("403".equals(status)) {
							Toast.makeText(ChangePasswordActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unparsable text shows a generic localized toast; the button is already
						// enabled, so the user can retry.
						Toast.makeText(ChangePasswordActivity.this, OPLanguageHandler.getInstance(getApplicationContext()).getStringValue("sorry_problem_toast"), Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
		
		// Arguments are the action name, the new password, the old password and the literal
		// "true", passed in that order to MainTask.
		mainTask.execute("changePassword",newPassword.getText().toString(),oldPassword.getText().toString(),"true");
    }

}
