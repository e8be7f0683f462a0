package com.ralrira.android.sxsb;

import android.os.Message;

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
		Message msg = host.resultHandler.obtainMessage();
		msg.setData(LdglCommon.read(host.fetchData()));
		host.resultHandler.sendMessage(msg);
	}
}
