/*
 * Once the nearby map finishes loading, it applies the host's zoom level.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * 附近网点地图加载完：按该类网点的缩放级别显示（医院、药店 17，其余 15）。
 */
class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {

	private final GGFWLocationActivity host;

	MapLoadedCallback(GGFWLocationActivity host) {
		this.host = host;
	}

	@Override
	public void onMapLoaded() {
		host.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(host.zoomLevel));
	}
}
