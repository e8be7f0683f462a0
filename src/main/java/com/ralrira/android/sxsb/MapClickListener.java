/*
 * A tap on empty map space closes the outlet info bar on either map page.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * 点地图空白处：关闭网点信息栏。
 */
class MapClickListener extends MapListenerBase implements BaiduMap.OnMapClickListener {

	MapClickListener(GGFWLocationActivity host) {
		super(host);
	}

	MapClickListener(GGFWLocationinfosActivity host) {
		super(host);
	}

	@Override
	public void onMapClick(LatLng point) {
		hideInfo();
	}
}
