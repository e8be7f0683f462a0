package com.ralrira.android.sxsb;

/**
 * 单个网点页的字典：宿主在 onCreate 里已读好 dict.plist，这里无事可做。
 */
class DictLoader {

	/**
	 * Keeps no reference to the host, so constructing it has no effect.
	 */
	DictLoader(GGFWLocationinfoActivity host) {
	}
}
