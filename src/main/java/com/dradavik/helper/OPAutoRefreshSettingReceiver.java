/*
 * Forwards every broadcast it gets to one callback kept in a static field, so the callback set by
 * init serves all instances, including the lazily built singleton.
 */
package com.dradavik.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its callback that the auto-refresh setting was stored.
 */
public class OPAutoRefreshSettingReceiver extends BroadcastReceiver {

	public static void init(Context context, OPAutoRefreshSettingInterface callback) {
		mCallback = callback;
	}

	private static OPAutoRefreshSettingReceiver instance;
	public static OPAutoRefreshSettingReceiver getInstance()
	{
		if (instance == null)
		{
			instance = new OPAutoRefreshSettingReceiver();
		}

		return instance;
	}

	private static OPAutoRefreshSettingInterface mCallback;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before init, or while no callback is set, are dropped; the
		// intent's contents are never read.
		if (mCallback != null) {
			mCallback.autoRefreshSettingDidStored();
		}
	}

	public interface OPAutoRefreshSettingInterface {
		public void autoRefreshSettingDidStored();
	}

}
