/*
 * Same yyyyMM confirm handler, bound to the host's timeEdit.
 */
package com.ralrira.android.sxsb;

import android.widget.DatePicker;

/**
 * 所属年月选择框的确定：写入 timeEdit。
 */
class DateConfirmListener2 extends DateConfirmListener {

	DateConfirmListener2(Ldgl_ldskzzcxActivity host, DatePicker picker) {
		super(host.timeEdit, picker);
	}
}
