/*
 * After a double tap, queries outlets around the map's current centre instead of the tapped point.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * 双击地图（地图随之放大）：按新的缩放级别重新查询地图中心周边的网点。
 */
class MapDoubleClickListener extends MapListenerBase implements BaiduMap.OnMapDoubleClickListener {

	MapDoubleClickListener(GGFWLocationActivity host) {
		super(host);
	}

	MapDoubleClickListener(GGFWLocationinfosActivity host) {
		super(host);
	}

	@Override
	public void onMapDoubleClick(LatLng point) {
		// The target is read after the map's own zoom, so the query uses the new zoom level.
		searchAround(map().getMapStatus().target);
	}
}
