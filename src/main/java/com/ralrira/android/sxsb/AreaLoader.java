package com.ralrira.android.sxsb;

/**
 * 查询页的地区列表：宿主在 onCreate 里已从 dict.plist 读好并选中本人所在地区，这里无事可做。
 */
class AreaLoader {

	/**
	 * Keeps no reference to the host, so constructing it has no effect.
	 */
	AreaLoader(QueryGGFWActivity host) {
	}
}
