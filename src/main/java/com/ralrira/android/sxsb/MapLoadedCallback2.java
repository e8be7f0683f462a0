/*
 * Loaded callback for the surroundings map that does nothing.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 网点周边地图：地图状态在 onCreate 里已按所选网点设好，加载完无事可做。
 */
class MapLoadedCallback2 implements BaiduMap.OnMapLoadedCallback {

	MapLoadedCallback2(GGFWLocationinfosActivity host) {
	}

	@Override
	public void onMapLoaded() {
	}
}
