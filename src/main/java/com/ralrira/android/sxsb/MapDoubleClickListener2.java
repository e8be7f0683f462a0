/*
 * Single-outlet page: a double tap triggers no query.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * 单个网点页：双击只放大地图，无事可做。
 */
class MapDoubleClickListener2 implements BaiduMap.OnMapDoubleClickListener {

	MapDoubleClickListener2(GGFWLocationinfoActivity host) {
	}

	@Override
	public void onMapDoubleClick(LatLng point) {
	}
}
