/*
 * Fills the host map activity's shared fields from the clicked marker's outlet record. It stores
 * the record as the selection, resets and refills the name, address and phone views, and starts a
 * booking-count thread on one variant of the page. It then opens an info window above the marker.
 * Phone views are wired through parsePhones and the two dial listeners.
 */
package com.ralrira.android.sxsb;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * 点附近网点地图上的标注：信息窗显示网点名称，信息栏显示名称、地址、电话和“到这里”。
 */
class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

	private final GGFWLocationActivity host;

	MarkerClickListener(GGFWLocationActivity host) {
		this.host = host;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers without extra info return false, which leaves the click to the map's default
		// handling.
		if (marker.getExtraInfo() == null) {
			return false;
		}
		HashMap organ = (HashMap) marker.getExtraInfo().get("map");
		host.selectedOrgan = organ;

		// A missing address and the literal text "null" in any letter case both show as an empty
		// address.
		String address = organ.get("AAE006") == null ? "" : (String) organ.get("AAE006");
		if ("null".equals(address.toLowerCase())) {
			address = "";
		}
		host.orgNameText.setText((String) organ.get("AKB021"));
		host.orgAddressText.setText("地址：" + address);
		// Phone views and the tel bar are cleared first so a previous outlet's numbers do not stay
		// visible. The bar reappears only when phone0 is parsed.
		host.phone1Text.setText("");
		host.phone2Text.setText("");
		host.telBar.setVisibility(View.GONE);
		String phone = (String) organ.get("ORGANPHONE");
		if (phone != null && !"".equals(phone)) {
			Map phones = GGFWLocationActivity.parsePhones(phone);
			if (phones.get("phone0") != null) {
				host.phone1Text.setText((String) phones.get("phone0"));
				host.phone1Text.setOnClickListener(new Phone1ClickListener(host, phones));
				host.telBar.setVisibility(View.VISIBLE);
				// A second number is shown only when a first one exists.
				if (phones.get("phone1") != null) {
					host.phone2Text.setText((String) phones.get("phone1"));
					host.phone2Text.setOnClickListener(new Phone2ClickListener(host, phones));
				}
			}
		}
		host.yyText.setText("");
		host.yyText.setVisibility(View.GONE);
		// yyText is hidden beforehand, and the booking count is fetched on a new thread only when
		// host.isJszk is set.
		if (host.isJszk) {
			new Thread(host.bookingCountTask).start();
		}

		TextView name = new TextView(host.getApplicationContext());
		name.setPadding(30, 20, 30, 20);
		name.setText((String) organ.get("AKB021"));
		name.setTextColor(Color.rgb(0, 0, 0));
		name.setBackgroundResource(R.drawable.textviewshape);
		// The -47 pixel y offset places the window above the marker's position instead of over it.
		host.infoWindow = new InfoWindow(name, marker.getPosition(), -47);
		host.baiduMap.showInfoWindow(host.infoWindow);

		host.infoBar.setVisibility(View.VISIBLE);
		host.toHereIcon.setVisibility(View.VISIBLE);
		return true;
	}
}
