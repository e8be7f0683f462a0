/*
 * Starts navigation from the host's GPS point to selectedY as latitude and selectedX as longitude,
 * named by the selected outlet's AKB021; with nothing selected, nothing happens.
 */
package com.ralrira.android.sxsb;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * 网点周边地图的“到这里”：从本人位置导航到所选网点。
 */
class ToHereClickListener2 implements View.OnClickListener {

	private final GGFWLocationinfosActivity host;

	ToHereClickListener2(GGFWLocationinfosActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host.selectedOrgan == null) {
			return;
		}
		host.startNavigation(new LatLng(host.gpsLat, host.gpsLng), new LatLng(host.selectedY, host.selectedX),
				(String) host.selectedOrgan.get("AKB021"));
	}
}
