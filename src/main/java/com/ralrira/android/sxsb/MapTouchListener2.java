/*
 * Registers as a map touch listener whose constructor ignores its host and whose onTouch does
 * nothing.
 */
package com.ralrira.android.sxsb;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 单个网点页只有一个网点，拖动地图不重新查询，无事可做。
 */
class MapTouchListener2 implements BaiduMap.OnMapTouchListener {

	MapTouchListener2(GGFWLocationinfoActivity host) {
	}

	@Override
	public void onTouch(MotionEvent event) {
	}
}
