/*
 * Calls host.sendRequest() on the thread running this and posts its result, as a what-0 message,
 * to the given loader Handler, whose own thread handles it.
 */
package com.ralrira.android.sxsb;

import android.os.Handler;

/**
 * 结果页的查询（工作线程）：按当前页查询网点，应答交给结果页的 ResultLoader。
 */
class ResultRequestTask implements Runnable {

	private final ResultGGFWActivity host;
	private final Handler loader;

	ResultRequestTask(ResultGGFWActivity host, Handler loader) {
		this.host = host;
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.obtainMessage(0, host.sendRequest()).sendToTarget();
	}
}
