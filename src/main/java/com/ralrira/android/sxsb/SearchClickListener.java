/*
 * Restarts the result list from scratch. It clears the shown rows, hides the more layout, sets
 * curPage to 1, shows progress, then runs task on a new thread.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 结果页的“搜索”：按改过的网点名称从第一页重新查询。
 */
class SearchClickListener implements View.OnClickListener {

	private final ResultGGFWActivity host;
	private final Runnable task;

	SearchClickListener(ResultGGFWActivity host, Runnable task) {
		this.host = host;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		host.listLayout.removeAllViews();
		host.moreLayout.setVisibility(View.GONE);
		// Set before start(), so the new thread sees page 1.
		host.curPage = 1;
		host.progressDialog.show();
		new Thread(task).start();
	}
}
