/*
 * Increments the host's page counter, then restarts the monthly query task through
 * LdglCommon.reload with the host's progress dialog.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * “更多”：月刷卡量一次查完整个区间，这里重新查询并重画表格和折线图。
 */
class MonthMoreListener implements View.OnClickListener {

	private final Ldgl_ldskqsResultActivity host;
	private final MonthQueryTask loadTask;

	MonthMoreListener(Ldgl_ldskqsResultActivity host, MonthQueryTask loadTask) {
		this.host = host;
		this.loadTask = loadTask;
	}

	@Override
	public void onClick(View v) {
		host.curPage++;
		LdglCommon.reload(host.progressDialog, loadTask);
	}
}
