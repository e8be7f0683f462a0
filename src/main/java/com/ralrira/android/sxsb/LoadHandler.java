/*
 * Handles the single-outlet page's reply: puts a marker for the first record at its
 * ORGAN_X/ORGAN_Y position.
 */
package com.ralrira.android.sxsb;

import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 单个网点页：地图以该网点为中心，标注它并显示它的信息。
 */
class LoadHandler extends OrganHandler {

	private final GGFWLocationinfoActivity host;

	LoadHandler(GGFWLocationinfoActivity host) {
		super(host);
		this.host = host;
	}

	@Override
	ProgressDialog progress() {
		return host.progressDialog;
	}

	@Override
	void showRecords(List<HashMap<String, String>> records, SoapObject reply) {
		// An empty result adds no marker and leaves the map as it was.
		if (records.isEmpty()) {
			return;
		}
		// Only the first record is used even if more come back.
		HashMap<String, String> organ = records.get(0);
		Bundle bundle = new Bundle();
		// The whole record travels with the marker, so tapping it can show the outlet's details.
		bundle.putSerializable("map", organ);
		host.addOrganMarker(Double.parseDouble(organ.get("ORGAN_X")), Double.parseDouble(organ.get("ORGAN_Y")), amount(organ),
				organ.get("ORGAN_YDJY"), bundle);
	}
}
