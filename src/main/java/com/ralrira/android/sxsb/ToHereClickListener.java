/*
 * Starts navigation from the host's GPS position to the selected outlet, named by its AKB021
 * value; with nothing selected, a click does nothing.
 */
package com.ralrira.android.sxsb;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.Map;

/**
 * 到这里：从本人位置导航到所选网点。
 */
class ToHereClickListener implements View.OnClickListener {

	private final GGFWLocationActivity host;

	ToHereClickListener(GGFWLocationActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		Map organ = host.selectedOrgan;
		if (organ == null) {
			return;
		}
		// ORGAN_Y goes in as the latitude and ORGAN_X as the longitude, the order LatLng takes; a
		// missing or non-numeric value makes parseDouble throw.
		LatLng end = new LatLng(Double.parseDouble((String) organ.get("ORGAN_Y")), Double.parseDouble((String) organ.get("ORGAN_X")));
		host.startNavigation(new LatLng(host.gpsLat, host.gpsLng), end, (String) organ.get("AKB021"));
	}
}
