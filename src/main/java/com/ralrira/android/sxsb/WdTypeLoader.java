package com.ralrira.android.sxsb;

/**
 * 查询页的网点类型列表：宿主在 onCreate 里已从 dict.plist 读好（仅 gs_dt_ydfw_info 显示），这里无事可做。
 */
class WdTypeLoader {

	/**
	 * Keeps nothing from the host; constructing it has no effect.
	 */
	WdTypeLoader(QueryGGFWActivity host) {
	}
}
