package com.ralrira.android.sxsb;

/**
 * 在工作线程里查询终端的月刷卡量，结果交给 ChartDataTask。
 */
class MonthQueryTask implements Runnable {

	private final Ldgl_ldskqsResultActivity host;
	private final ChartDataTask task;

	MonthQueryTask(Ldgl_ldskqsResultActivity host, ChartDataTask task) {
		this.host = host;
		this.task = task;
	}

	@Override
	public void run() {
		LdglCommon.post(task, host.queryMonthlyCardAmount());
	}
}
