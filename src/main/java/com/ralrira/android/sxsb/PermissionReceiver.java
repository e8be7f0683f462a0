/*
 * Inherits NetworkReceiver's action handling unchanged, and only the name differs.
 */
package com.ralrira.android.sxsb;

import android.content.Context;

/**
 * 网点周边地图：地图 SDK 的授权验证、网络出错广播，提示同附近网点地图。
 */
class PermissionReceiver extends NetworkReceiver {

	PermissionReceiver(Context host) {
		super(host);
	}
}
