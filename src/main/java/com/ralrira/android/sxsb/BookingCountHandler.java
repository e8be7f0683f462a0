/*
 * Runs on the main thread and shows the booking count that BookingCountTask posts for the selected
 * outlet on the nearby map's info bar.
 */
package com.ralrira.android.sxsb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * 在网点信息栏上显示所选网点的预约数（msg.obj，查不到时为空串则不显示）。
 */
class BookingCountHandler extends Handler {

	private final GGFWLocationActivity host;

	BookingCountHandler(GGFWLocationActivity host) {
		// Bound to the main looper so a message sent from the worker thread can update views.
		super(Looper.getMainLooper());
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		showCount(host.yyText, (String) msg.obj);
	}

	static void showCount(TextView view, String count) {
		// A null or empty count leaves the view's text and visibility untouched.
		if (count != null && !"".equals(count)) {
			view.setText("已预约：" + count + "人");
			view.setVisibility(View.VISIBLE);
		}
	}
}
