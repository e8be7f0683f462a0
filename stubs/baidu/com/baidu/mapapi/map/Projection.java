// Stand-in for the Baidu map SDK's Projection (the SDK's native renderer can't be had): screen
// points of the map view from its centre and zoom (256 pixels for the whole width at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final View view;

	Projection(MapStatus status, View view) {
		this.status = status;
		this.view = view;
	}

	public Point toScreenLocation(LatLng p) {
		double scale = 256 * Math.pow(2, status.zoom) / 360;
		int x = (int) Math.round(view.getWidth() / 2.0 + (p.longitude - status.target.longitude) * scale);
		int y = (int) Math.round(view.getHeight() / 2.0 - (p.latitude - status.target.latitude) * scale);
		return new Point(x, y);
	}
}
