// Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK's native renderer can't be had): the
// drawable resource a marker is shown with.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
