/*
 * Location listener for the outlet surroundings map: stores each fix as the user's position and
 * shows it on the map.
 */
package com.ralrira.android.sxsb;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;

/**
 * 网点周边地图的定位：记下本人位置（“到这里”的起点），在地图上显示。
 */
class LocationCallback implements BDLocationListener {

	private final GGFWLocationinfosActivity host;

	LocationCallback(GGFWLocationinfosActivity host) {
		this.host = host;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes are ignored while mapView is null.
		if (location == null || host.mapView == null) {
			return;
		}
		// These coordinates are the starting point used when routing to an outlet.
		host.gpsLat = location.getLatitude();
		host.gpsLng = location.getLongitude();
		host.baiduMap.setMyLocationData(new MyLocationData.Builder().latitude(host.gpsLat).longitude(host.gpsLng).build());
	}
}
