/*
 * Forwards every intent this receiver gets, whatever its action, to a listener kept in static
 * fields. init stores the context and callback; getInstance lazily builds one shared receiver.
 * Because the fields are static, any instance, including one the system creates, reaches the same
 * callback.
 */
package com.dradavik.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OPChangeLangSettingReceiver extends BroadcastReceiver {
	
	
	
	public static void init(Context context, OPChangeLangSettingListener callback) {
		mContext = context;
		mCallback = callback;
	}
	
	private static OPChangeLangSettingReceiver instance;
	public static OPChangeLangSettingReceiver getInstance()
	{
		if (instance == null)
		{
			instance = new OPChangeLangSettingReceiver();
		}
		
		return instance;
	}
	

	private static Context mContext;
	private static OPChangeLangSettingListener mCallback;
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("IKT-Intent com.dradavik.delivery.CHANGE_LANG_STORED received");
		// Before init is called, received intents are only logged.
		if (mCallback != null) {
			mCallback.changeLangSettingDidStored();
		}
	}

	public interface OPChangeLangSettingListener {
		public void changeLangSettingDidStored();
	}

}
