/*
 * Uses the nearby and searchAround members from MapListenerBase. A position of exactly 0,0 is
 * treated as not yet located, so no search starts.
 */
package com.ralrira.android.sxsb;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * 附近网点地图的图例栏：回到本人位置，重新查询附近的网点（已定位时）。
 */
class NearbyClickListener extends MapListenerBase implements View.OnClickListener {

	NearbyClickListener(GGFWLocationActivity host) {
		super(host);
	}

	@Override
	public void onClick(View v) {
		if (nearby.gpsLat != 0 || nearby.gpsLng != 0) {
			searchAround(new LatLng(nearby.gpsLat, nearby.gpsLng));
		}
	}
}
