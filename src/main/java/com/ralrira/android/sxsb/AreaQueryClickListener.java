/*
 * Opens the unswiped-count result page for the area picked in the spinner.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 未刷卡量查询：所选地区（aab301）→ Ldgl_ResultActivity。
 */
class AreaQueryClickListener implements View.OnClickListener {

	private final Ldgl_wsklcxActivity host;

	AreaQueryClickListener(Ldgl_wsklcxActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		// The spinner position indexes areaCodes directly, so both lists must hold the same order.
		String area = (String) host.areaCodes.get(host.areaSpinner.getSelectedItemPosition());
		LdglCommon.open(host, Ldgl_ResultActivity.class, host.title, host.serviceId, "aab301", area);
	}
}
