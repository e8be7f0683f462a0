/*
 * Advances the host's curPage, then re-runs CardAmountLoadTask through LdglCommon.reload, passing
 * the host's progress dialog.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * “更多”：查询下一页，结果接在已有记录之后。
 */
class MoreButtonListener implements View.OnClickListener {

	private final Ldgl_ResultActivity host;
	private final CardAmountLoadTask loadTask;

	MoreButtonListener(Ldgl_ResultActivity host, CardAmountLoadTask loadTask) {
		this.host = host;
		this.loadTask = loadTask;
	}

	@Override
	public void onClick(View v) {
		host.curPage++;
		LdglCommon.reload(host.progressDialog, loadTask);
	}
}
