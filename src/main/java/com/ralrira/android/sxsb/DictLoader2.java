package com.ralrira.android.sxsb;

/**
 * 网点周边地图的字典：宿主在 onCreate 里已读好 dict.plist，这里无事可做。
 */
class DictLoader2 {

	/**
	 * Keeps no reference to the host, so constructing it has no effect.
	 */
	DictLoader2(GGFWLocationinfosActivity host) {
	}
}
