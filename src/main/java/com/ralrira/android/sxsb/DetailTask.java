/*
 * Worker-thread query of the booking count for selectedOrganId, posted to the host's
 * detailHandler.
 */
package com.ralrira.android.sxsb;

/**
 * 网点周边地图（即时制卡网点）：查询所选网点的预约数（工作线程），交给 detailHandler。
 */
class DetailTask implements Runnable {

	private final GGFWLocationinfosActivity host;

	DetailTask(GGFWLocationinfosActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.detailHandler.obtainMessage(0, host.queryCount(host.selectedOrganId)).sendToTarget();
	}
}
