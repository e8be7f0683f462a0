/*
 * Runs host.queryMonthlyCardAmount on the thread that runs it and hands the result to
 * LdglCommon.post for the paired MonthQueryHandler.
 */
package com.ralrira.android.sxsb;

/**
 * 在工作线程里查询终端的月刷卡量，结果交给 MonthQueryHandler。
 */
class MonthQueryTask implements Runnable {

	private final Ldgl_ldskqsResultActivity host;
	private final MonthQueryHandler handler;

	MonthQueryTask(Ldgl_ldskqsResultActivity host, MonthQueryHandler handler) {
		this.host = host;
		this.handler = handler;
	}

	@Override
	public void run() {
		LdglCommon.post(handler, host.queryMonthlyCardAmount());
	}
}
