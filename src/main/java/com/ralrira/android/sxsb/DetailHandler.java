/*
 * Main-thread handler that shows the booking count posted by DetailTask on the surroundings map's
 * remark view.
 */
package com.ralrira.android.sxsb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 网点周边地图：在信息栏上显示所选网点的预约数。
 */
class DetailHandler extends Handler {

	private final GGFWLocationinfosActivity host;

	DetailHandler(GGFWLocationinfosActivity host) {
		// Main looper, so the worker-thread result can touch views.
		super(Looper.getMainLooper());
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		BookingCountHandler.showCount(host.remarkView, (String) msg.obj);
	}
}
