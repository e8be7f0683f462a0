/*
 * Worker-thread load of the current unswiped-count page; LdglCommon.post turns the reply into a
 * Bundle and hands it to CardAmountHandler.
 */
package com.ralrira.android.sxsb;

/**
 * 在工作线程里查询未刷卡量的当前页，结果交给 CardAmountHandler。
 */
class CardAmountLoadTask implements Runnable {

	private final Ldgl_ResultActivity host;
	private final CardAmountHandler handler;

	CardAmountLoadTask(Ldgl_ResultActivity host, CardAmountHandler handler) {
		this.host = host;
		this.handler = handler;
	}

	@Override
	public void run() {
		LdglCommon.post(handler, host.queryCardAmount());
	}
}
