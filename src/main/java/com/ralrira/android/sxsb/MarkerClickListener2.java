/*
 * Forwards marker clicks on the single-outlet map to the host activity's onMarkerClick. Its result
 * goes back to the map SDK as the consumed flag.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * 单个网点页：点标注重新显示网点信息。
 */
class MarkerClickListener2 implements BaiduMap.OnMarkerClickListener {

	private final GGFWLocationinfoActivity host;

	MarkerClickListener2(GGFWLocationinfoActivity host) {
		this.host = host;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return host.onMarkerClick(marker);
	}
}
