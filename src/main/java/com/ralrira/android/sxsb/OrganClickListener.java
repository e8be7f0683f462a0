/*
 * Opens GGFWLocationActivity with the host's title, service id and a query map that params builds
 * from the current form state. params reads the host's spinners and name field directly at call
 * time.
 */
package com.ralrira.android.sxsb;

import android.content.Intent;
import android.view.View;

import com.ralrira.android.sxsb.util.UserInfo;

import java.util.HashMap;

/**
 * 查询页的“附近网点”：按所选地区（和网点类型）打开附近网点地图。
 */
class OrganClickListener implements View.OnClickListener {

	private final QueryGGFWActivity host;

	OrganClickListener(QueryGGFWActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host, GGFWLocationActivity.class);
		intent.putExtra("title", host.title);
		intent.putExtra("sid", host.serviceId);
		intent.putExtra("params", params(host));
		host.startActivity(intent);
	}

	/** 查询条件：登录人、所选地区、网点名称，以及（显示时）网点类型。 */
	static HashMap<String, String> params(QueryGGFWActivity host) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aaz500", UserInfo.getAaz500());
		params.put("bcc001", UserInfo.getBcc001());
		// A position below zero means nothing is selected and sends an empty aab301. Otherwise
		// areaCodes must be index-aligned with the spinner.
		int area = host.areaSpinner.getSelectedItemPosition();
		params.put("aab301", area < 0 ? "" : (String) host.areaCodes.get(area));
		params.put("organName", host.organNameEdit.getText().toString().trim());
		// wdtype is added only when the type spinner is shown, so otherwise the key is absent
		// rather than empty.
		if (host.wdTypeVisible) {
			int type = host.wdTypeSpinner.getSelectedItemPosition();
			params.put("wdtype", type < 0 ? "" : (String) host.wdTypeCodes.get(type));
		}
		return params;
	}
}
