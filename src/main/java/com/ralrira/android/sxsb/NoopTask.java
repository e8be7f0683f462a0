/*
 * Holds no state and has no methods, and its constructor ignores the host.
 */
package com.ralrira.android.sxsb;

/**
 * 单个网点页显示信息窗前的空操作。
 */
class NoopTask {

	NoopTask(GGFWLocationinfoActivity host) {
	}
}
