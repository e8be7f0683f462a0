/*
 * Increments curPage, then re-runs the host's loader through LdglCommon.reload with the host's
 * progress dialog.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * “更多”：各地区一次查完，这里重新查询并重画饼状图。
 */
class PieMoreClickListener implements View.OnClickListener {

	private final Ldgl_ldskqssklbztResultActivity host;

	PieMoreClickListener(Ldgl_ldskqssklbztResultActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.curPage++;
		LdglCommon.reload(host.progressDialog, host.loader);
	}
}
