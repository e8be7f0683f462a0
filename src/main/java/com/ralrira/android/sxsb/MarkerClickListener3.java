/*
 * Forwards marker clicks on the surrounding-outlets map to the host's showInfoFor. Its boolean
 * result tells the map SDK whether the click was consumed.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * 网点周边地图：点标注显示该网点的信息。
 */
class MarkerClickListener3 implements BaiduMap.OnMarkerClickListener {

	private final GGFWLocationinfosActivity host;

	MarkerClickListener3(GGFWLocationinfosActivity host) {
		this.host = host;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return host.showInfoFor(marker);
	}
}
