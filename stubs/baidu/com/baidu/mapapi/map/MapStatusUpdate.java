// Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK's native renderer can't be had): a
// change of centre and/or zoom, or a frame around bounds for a view of a given size.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	private final MapStatus status;
	private final LatLngBounds bounds;
	private final int width, height;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height) {
		this.status = status;
		this.bounds = bounds;
		this.width = width;
		this.height = height;
	}

	/** The map's status after this update. */
	MapStatus applyTo(MapStatus current) {
		if (bounds != null) {
			double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
			double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
			double scale = Double.MAX_VALUE; // pixels per degree that still fit the bounds
			if (lngSpan > 0 && width > 0)
				scale = Math.min(scale, width / lngSpan);
			if (latSpan > 0 && height > 0)
				scale = Math.min(scale, height / latSpan);
			float zoom = current.zoom;
			if (scale < Double.MAX_VALUE)
				zoom = (float) Math.max(3, Math.min(21, Math.log(scale * 360 / 256) / Math.log(2)));
			return new MapStatus(bounds.getCenter(), zoom);
		}
		LatLng target = status.target != null ? status.target : current.target;
		return new MapStatus(target, Float.isNaN(status.zoom) ? current.zoom : status.zoom);
	}
}
