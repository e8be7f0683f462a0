/*
 * Marks the outlets around one chosen outlet: every record gets an organ marker except the one
 * whose ORGANID matches the "par" map in host.params, and that outlet's entry is shown afterwards.
 */
package com.ralrira.android.sxsb;

import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 网点周边地图：周边每个网点一个标注；结果页选中的网点（params 的 par）也标注，并显示它的信息。
 */
class QueryHandler2 extends OrganHandler {

	private final GGFWLocationinfosActivity host;

	QueryHandler2(GGFWLocationinfosActivity host) {
		super(host);
		this.host = host;
	}

	@Override
	ProgressDialog progress() {
		return host.loadingDialog;
	}

	@Override
	void showRecords(List<HashMap<String, String>> records, SoapObject reply) {
		Map chosen = (Map) host.params.get("par");
		for (HashMap<String, String> organ : records) {
			// On a match, the reply's record replaces chosen, so showOrganEntry gets the fresh
			// data; if none matches, it gets the original par map. Each record needs an ORGANID,
			// since equals is called on it.
			if (organ.get("ORGANID").equals(chosen.get("ORGANID"))) {
				chosen = organ;
				continue;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", organ);
			host.addOrganMarker(Double.parseDouble(organ.get("ORGAN_X")), Double.parseDouble(organ.get("ORGAN_Y")), amount(organ),
					organ.get("ORGAN_YDJY"), bundle);
		}
		host.showOrganEntry(chosen);
	}
}
