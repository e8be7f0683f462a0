/*
 * Builds a DateConfirmListener bound to host.startMonthEdit and the given picker, adding nothing
 * else.
 */
package com.ralrira.android.sxsb;

import android.widget.DatePicker;

/**
 * 开始年月选择框的确定：写入 startMonthEdit。
 */
class StartMonthPickListener extends DateConfirmListener {

	StartMonthPickListener(Ldgl_ldskqscxActivity host, DatePicker picker) {
		super(host.startMonthEdit, picker);
	}
}
