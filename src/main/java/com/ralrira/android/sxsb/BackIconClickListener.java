/*
 * Tapping the back icon on the outlet info bar hides the overlays and leaves the map showing.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 网点信息栏上的返回图标：关闭信息栏，回到地图。
 */
class BackIconClickListener implements View.OnClickListener {

	private final GGFWLocationActivity host;

	BackIconClickListener(GGFWLocationActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.hideOverlays();
	}
}
