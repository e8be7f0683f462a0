/*
 * Loaded callback for the single-outlet map that does nothing.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 单个网点页：地图状态在 onCreate 和网点查到时设好，加载完无事可做。
 */
class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {

	MapLoadedListener(GGFWLocationinfoActivity host) {
	}

	@Override
	public void onMapLoaded() {
	}
}
