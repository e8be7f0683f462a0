// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK's native renderer can't be
// had); written from the app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng target) {
		return newMapStatus(new MapStatus.Builder().target(target).build());
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return newMapStatus(new MapStatus.Builder().zoom(zoom).build());
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status, null, 0, 0);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
		return new MapStatusUpdate(null, bounds, width, height);
	}
}
