/*
 * Writes the picked year and month into a text field as yyyyMM when the date dialog is confirmed.
 */
package com.ralrira.android.sxsb;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Locale;

/**
 * 年月选择框的确定：把所选年月以 yyyyMM 写入输入框。
 */
class DateConfirmListener implements DialogInterface.OnClickListener {

	private final EditText edit;
	private final DatePicker picker;

	DateConfirmListener(Ldgl_ldskqssklcxActivity host, DatePicker picker) {
		this(host.timeEdit, picker);
	}

	DateConfirmListener(EditText edit, DatePicker picker) {
		this.edit = edit;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// DatePicker months count from 0, so index 0 becomes 01 and index 11 becomes 12; %04d pads
		// the year to four digits.
		edit.setText(String.format(Locale.US, "%04d%02d", picker.getYear(), picker.getMonth() + 1));
	}
}
