/*
 * Moves to the next page only while curPage is below totalPages. It then re-runs the host's
 * loadRunnable through LdglCommon.reload with the loading dialog.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 下一页：不是最后一页时查询下一页区县刷卡量。
 */
class NextClickListener implements View.OnClickListener {

	private final Ldgl_ldskzzResultActivity host;

	NextClickListener(Ldgl_ldskzzResultActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host.curPage < host.totalPages) {
			host.curPage++;
			LdglCommon.reload(host.loadingDialog, host.loadRunnable);
		}
	}
}
