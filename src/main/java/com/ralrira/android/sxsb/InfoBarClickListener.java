/*
 * A tap on the legend bar closes the outlet info bar.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 网点周边地图的图例栏：关闭网点信息栏。
 */
class InfoBarClickListener implements View.OnClickListener {

	private final GGFWLocationinfosActivity host;

	InfoBarClickListener(GGFWLocationinfosActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.hideInfoBar();
	}
}
