// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (the SDK's native renderer can't be
// had): icons by drawable resource; written from the app's callers.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
