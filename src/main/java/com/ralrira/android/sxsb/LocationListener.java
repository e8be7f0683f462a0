/*
 * Location listener for the nearby-outlets map: stores every fix and shows it on the map. On the
 * first fix it also centres the map there at the host's zoom level and queries the outlets around
 * that point.
 */
package com.ralrira.android.sxsb;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 附近网点地图的定位：记下本人位置；第一次定位后地图移到这里，查询附近的网点。
 */
class LocationListener implements BDLocationListener {

	private final GGFWLocationActivity host;

	LocationListener(GGFWLocationActivity host) {
		this.host = host;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || host.mapView == null) {
			return;
		}
		host.gpsLat = location.getLatitude();
		host.gpsLng = location.getLongitude();
		host.baiduMap.setMyLocationData(new MyLocationData.Builder().latitude(host.gpsLat).longitude(host.gpsLng).build());
		// firstLoad is cleared before recentring, so later fixes only move the location dot and
		// never pull the map away from where the user has panned.
		if (host.firstLoad) {
			host.firstLoad = false;
			host.centerPoint = new LatLng(host.gpsLat, host.gpsLng);
			host.baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().target(host.centerPoint).zoom(host.zoomLevel).build()));
			// centerPoint must be set before refreshMapState so the query uses the new centre.
			host.refreshMapState();
		}
	}
}
