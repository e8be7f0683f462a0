/*
 * When the finger lifts after a touch, compares the map centre with the last queried centre and
 * searches again if it moved.
 */
package com.ralrira.android.sxsb;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * 拖动地图后松手：地图中心离开了上次查询的中心，就查询新中心周边的网点。
 */
class MapTouchListener extends MapListenerBase implements BaiduMap.OnMapTouchListener {

	MapTouchListener(GGFWLocationActivity host) {
		super(host);
	}

	MapTouchListener(GGFWLocationinfosActivity host) {
		super(host);
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Only finger-up is handled, so a single drag triggers at most one query.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return;
		}
		LatLng target = map().getMapStatus().target;
		LatLng last = queried();
		// Exact comparison: any change in the centre triggers a search, while a tap that leaves
		// the map still does not.
		if (target.latitude != last.latitude || target.longitude != last.longitude) {
			searchAround(target);
		}
	}
}
