// Stand-in for the Baidu map SDK's BaiduMapNavigation (the SDK and its map app can't be had):
// no Baidu map app is installed here, so navigation always refuses and the caller's own
// fallback runs.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("百度地图应用不可用");
	}
}
