/*
 * Worker-thread request for the single outlet's info, passed as msg.obj to the host's handler.
 */
package com.ralrira.android.sxsb;

/**
 * 单个网点页的查询（工作线程）：按网点编号查询，应答交给 handler。
 */
class LoadTask implements Runnable {

	private final GGFWLocationinfoActivity host;

	LoadTask(GGFWLocationinfoActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.handler.obtainMessage(0, host.requestOrganInfo()).sendToTarget();
	}
}
