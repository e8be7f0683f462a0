/*
 * Marks each outlet in the reply on the nearby map with addMarker, passing ORGAN_X, ORGAN_Y,
 * amount(organ), ORGAN_YDJY and a Bundle that carries the record itself under "map".
 */
package com.ralrira.android.sxsb;

import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 附近网点地图：每个网点一个标注，颜色按其刷卡量的等级；网点信息随标注带着。
 */
class QueryHandler extends OrganHandler {

	private final GGFWLocationActivity host;

	QueryHandler(GGFWLocationActivity host) {
		super(host);
		this.host = host;
	}

	@Override
	ProgressDialog progress() {
		return host.progressDialog;
	}

	@Override
	void showRecords(List<HashMap<String, String>> records, SoapObject reply) {
		for (HashMap<String, String> organ : records) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", organ);
			// A missing or non-numeric coordinate makes parseDouble throw, and the remaining
			// records get no marker.
			host.addMarker(Double.parseDouble(organ.get("ORGAN_X")), Double.parseDouble(organ.get("ORGAN_Y")), amount(organ),
					organ.get("ORGAN_YDJY"), bundle);
		}
	}
}
