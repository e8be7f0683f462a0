// Stand-in for the Baidu map SDK's LatLng (the SDK's native renderer can't be had): a point,
// latitude first; written from the app's callers.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
