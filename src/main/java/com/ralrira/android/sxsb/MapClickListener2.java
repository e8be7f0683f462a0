/*
 * Single-outlet page: a tap on empty map space hides the info bar.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * 单个网点页：点地图空白处关闭信息栏。
 */
class MapClickListener2 implements BaiduMap.OnMapClickListener {

	private final GGFWLocationinfoActivity host;

	MapClickListener2(GGFWLocationinfoActivity host) {
		this.host = host;
	}

	@Override
	public void onMapClick(LatLng point) {
		host.hideInfo();
	}
}
