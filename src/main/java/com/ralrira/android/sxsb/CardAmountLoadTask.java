package com.ralrira.android.sxsb;

/**
 * 在工作线程里查询未刷卡量的当前页，结果交给 RequestTask。
 */
class CardAmountLoadTask implements Runnable {

	private final Ldgl_ResultActivity host;
	private final RequestTask task;

	CardAmountLoadTask(Ldgl_ResultActivity host, RequestTask task) {
		this.host = host;
		this.task = task;
	}

	@Override
	public void run() {
		LdglCommon.post(task, host.queryCardAmount());
	}
}
