/*
 * Forwards a click to the bar listener's onTitleRightClick, doing nothing while no listener is
 * set.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * BarActivity_kz 右侧的 selectImagea：交给宿主的 onTitleRightClick()。
 */
class SelectImageListener implements View.OnClickListener {

	private final BarActivity_kz bar;

	SelectImageListener(BarActivity_kz bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		if (bar.listener != null)
			bar.listener.onTitleRightClick();
	}
}
