/*
 * Same yyyyMM confirm handler, writing into the end-month field.
 */
package com.ralrira.android.sxsb;

import android.widget.DatePicker;

/**
 * 结束年月选择框的确定：写入 endMonthEdit。
 */
class EndMonthPickListener extends DateConfirmListener {

	EndMonthPickListener(Ldgl_ldskqscxActivity host, DatePicker picker) {
		super(host.endMonthEdit, picker);
	}
}
