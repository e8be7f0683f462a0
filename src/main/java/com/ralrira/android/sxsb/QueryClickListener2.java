/*
 * Opens the district result page with the selected area code and the time text as typed.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 区县刷卡量查询：所选地区（aab301）和所属年月 → Ldgl_ldskzzResultActivity。
 */
class QueryClickListener2 implements View.OnClickListener {

	private final Ldgl_ldskzzcxActivity host;

	QueryClickListener2(Ldgl_ldskzzcxActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		// The selected position indexes areaCodes directly, so the spinner must have a selection
		// and areaCodes must follow the spinner's order.
		String area = (String) host.areaCodes.get(host.areaSpinner.getSelectedItemPosition());
		LdglCommon.open(host, Ldgl_ldskzzResultActivity.class, host.title, host.sid,
				"aab301", area, "time", host.timeEdit.getText().toString());
	}
}
