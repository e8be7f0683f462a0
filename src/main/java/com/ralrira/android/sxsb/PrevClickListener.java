/*
 * Steps back a page only when curPage is above 1, so page 1 is the floor, then reloads with the
 * host's loading dialog.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 上一页：不是第一页时查询上一页区县刷卡量。
 */
class PrevClickListener implements View.OnClickListener {

	private final Ldgl_ldskzzResultActivity host;

	PrevClickListener(Ldgl_ldskzzResultActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host.curPage > 1) {
			host.curPage--;
			LdglCommon.reload(host.loadingDialog, host.loadRunnable);
		}
	}
}
