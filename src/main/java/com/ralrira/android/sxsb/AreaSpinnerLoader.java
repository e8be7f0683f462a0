package com.ralrira.android.sxsb;

/**
 * 未刷卡量查询页在 onCreate 里构造后即丢弃：字典和地区已由 onCreate 读入，这里没有要做的。
 */
class AreaSpinnerLoader {

	/**
	 * Keeps no reference to the host, so constructing it has no effect.
	 */
	AreaSpinnerLoader(Ldgl_wsklcxActivity host) {
	}
}
