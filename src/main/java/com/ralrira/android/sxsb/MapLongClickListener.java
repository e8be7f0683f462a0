/*
 * A long press queries outlets around the pressed point and moves the map there.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * 长按地图：查询按下那一点周边的网点。
 */
class MapLongClickListener extends MapListenerBase implements BaiduMap.OnMapLongClickListener {

	MapLongClickListener(GGFWLocationActivity host) {
		super(host);
	}

	MapLongClickListener(GGFWLocationinfosActivity host) {
		super(host);
	}

	@Override
	public void onMapLongClick(LatLng point) {
		searchAround(point);
	}
}
