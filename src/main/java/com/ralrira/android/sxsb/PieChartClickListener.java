/*
 * Opens the pie chart result page through LdglCommon.open. It passes the title, sid and the
 * untrimmed month text under the key time.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 饼状图按钮：所属年月 → Ldgl_ldskqssklbztResultActivity。
 */
class PieChartClickListener implements View.OnClickListener {

	private final Ldgl_ldskqssklcxActivity host;

	PieChartClickListener(Ldgl_ldskqssklcxActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		LdglCommon.open(host, Ldgl_ldskqssklbztResultActivity.class, host.title, host.sid,
				"time", host.timeEdit.getText().toString());
	}
}
