/*
 * Forwards a tap on the bar's back text to the host's back callback.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * BarActivity_kz 的返回文字：交给宿主的 onBackClick()。
 */
class BackTitleListener implements View.OnClickListener {

	private final BarActivity_kz bar;

	BackTitleListener(BarActivity_kz bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		// With no listener registered the tap does nothing.
		if (bar.listener != null)
			bar.listener.onBackClick();
	}
}
