/*
 * Worker-thread query of the selected outlet's booking count, posted to the host's resultHandler
 * as msg.obj.
 */
package com.ralrira.android.sxsb;

/**
 * 附近网点地图（即时制卡网点）：查询所选网点的预约数（工作线程），交给 resultHandler。
 */
class BookingCountTask implements Runnable {

	private final GGFWLocationActivity host;

	BookingCountTask(GGFWLocationActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.resultHandler.obtainMessage(0, host.queryCount((String) host.selectedOrgan.get("ORGANID"))).sendToTarget();
	}
}
