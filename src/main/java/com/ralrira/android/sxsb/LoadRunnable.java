/*
 * Worker-thread fetch of the current district page; LdglCommon.post delivers it to resultHandler.
 */
package com.ralrira.android.sxsb;

/**
 * 在工作线程里查询当前页的区县刷卡量，结果交给 resultHandler。
 */
class LoadRunnable implements Runnable {

	private final Ldgl_ldskzzResultActivity host;

	LoadRunnable(Ldgl_ldskzzResultActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		LdglCommon.post(host.resultHandler, host.fetchData());
	}
}
