/*
 * Opens the monthly result page through LdglCommon.open with title, sid and three key-value pairs.
 * Only the PSAM number is trimmed; the two month fields are passed as typed.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 终端月刷卡量查询：PSAM 终端编号、开始和结束年月 → Ldgl_ldskqsResultActivity。
 */
class QueryButtonListener implements View.OnClickListener {

	private final Ldgl_ldskqscxActivity host;

	QueryButtonListener(Ldgl_ldskqscxActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		LdglCommon.open(host, Ldgl_ldskqsResultActivity.class, host.title, host.sid,
				"psam", host.psamEdit.getText().toString().trim(),
				"kstime", host.startMonthEdit.getText().toString(),
				"jstime", host.endMonthEdit.getText().toString());
	}
}
