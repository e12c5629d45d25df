package com.dradavik.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradavik.delivery.SystemUtils;

/**
 * Tells its callback the network type ("0" when offline) whenever connectivity changes.
 */
public class OPNetworkChangeReceiver extends BroadcastReceiver {

	public static void init(Context context, OPNetworkStateCallBack callback) {
		mCallback = callback;
	}

	private static OPNetworkChangeReceiver instance;
	public static OPNetworkChangeReceiver getInstance()
	{
		if (instance == null)
		{
			instance = new OPNetworkChangeReceiver();
		}

		return instance;
	}

	private static OPNetworkStateCallBack mCallback;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The sticky broadcast delivered on registration is no change.
		if (mCallback != null && !isInitialStickyBroadcast()) {
			mCallback.onNetworkStateChange(SystemUtils.getNetworkType(context));
		}
	}

	public interface OPNetworkStateCallBack {
		public void onNetworkStateChange(String status);
	}

}
