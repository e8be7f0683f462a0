package com.ralrira.android.sxsb;

/**
 * 全省刷卡量查询页在 onCreate 里构造后即丢弃：年月和字典已由 onCreate 准备好，这里没有要做的。
 */
class SetupTask2 {

	/**
	 * Keeps nothing from the page; constructing it has no effect.
	 */
	SetupTask2(Ldgl_ldskqssklcxActivity host) {
	}
}
