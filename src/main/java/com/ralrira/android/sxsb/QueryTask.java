/*
 * Calls host.queryOrganList() on the thread running this and posts the result as a what-0 message
 * to host.queryHandler.
 */
package com.ralrira.android.sxsb;

/**
 * 附近网点地图的查询（工作线程）：地图中心周边的网点，应答交给 queryHandler。
 */
class QueryTask implements Runnable {

	private final GGFWLocationActivity host;

	QueryTask(GGFWLocationActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.queryHandler.obtainMessage(0, host.queryOrganList()).sendToTarget();
	}
}
