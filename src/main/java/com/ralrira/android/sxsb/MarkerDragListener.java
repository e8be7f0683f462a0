/*
 * Marker drag listener with no behaviour: the constructor discards its context and the three drag
 * callbacks are empty. Subclasses only narrow the host type.
 */
package com.ralrira.android.sxsb;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * 网点标注不可拖动，拖动事件无事可做。
 */
class MarkerDragListener implements BaiduMap.OnMarkerDragListener {

	MarkerDragListener(Context host) {
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}
}
