// Stand-in for the Baidu location SDK's BDLocationListener (the SDK needs a GPS device and native
// code): told of each position fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
