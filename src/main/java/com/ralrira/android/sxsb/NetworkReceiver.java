/*
 * Broadcast receiver that maps two action strings to short toasts and ignores any other action;
 * the constructor ignores its context argument.
 */
package com.ralrira.android.sxsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 地图 SDK 的广播：授权验证出错、网络出错时提示。
 */
class NetworkReceiver extends BroadcastReceiver {

	NetworkReceiver(Context host) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Actions are compared as exact strings, so the receiver must be registered for these same
		// action names.
		if ("permission check error".equals(action)) {
			Toast.makeText(context, "地图授权验证出错", Toast.LENGTH_SHORT).show();
		} else if ("network error".equals(action)) {
			Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
		}
	}
}
