/*
 * Calls host.queryOrganInfo() on the thread running this and posts the result as a what-0 message
 * to host.queryHandler.
 */
package com.ralrira.android.sxsb;

/**
 * 网点周边地图的查询（工作线程）：所选网点周边的网点，应答交给 queryHandler。
 */
class QueryTask2 implements Runnable {

	private final GGFWLocationinfosActivity host;

	QueryTask2(GGFWLocationinfosActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.queryHandler.obtainMessage(0, host.queryOrganInfo()).sendToTarget();
	}
}
