// Stand-in for the Baidu map SDK's MyLocationConfiguration (the SDK's native renderer can't be
// had): how the map shows the user's own position.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}

	final LocationMode mode;
	final boolean direction;
	final BitmapDescriptor icon;

	public MyLocationConfiguration(LocationMode mode, boolean direction, BitmapDescriptor icon) {
		this.mode = mode;
		this.direction = direction;
		this.icon = icon;
	}
}
