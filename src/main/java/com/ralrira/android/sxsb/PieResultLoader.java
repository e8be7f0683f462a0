/*
 * Calls host.requestProvinceCardAmount and hands its result to LdglCommon.post with the host's
 * handler.
 */
package com.ralrira.android.sxsb;

/**
 * 在工作线程里查询各地区刷卡量，结果交给饼状图页的 handler。
 */
class PieResultLoader implements Runnable {

	private final Ldgl_ldskqssklbztResultActivity host;

	PieResultLoader(Ldgl_ldskqssklbztResultActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		LdglCommon.post(host.handler, host.requestProvinceCardAmount());
	}
}
