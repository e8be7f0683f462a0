/*
 * Base for the map listeners shared by the two outlet maps; each instance is bound to exactly one
 * host. The constructor used decides which host field is set, and every method branches on which
 * one is non-null.
 */
package com.ralrira.android.sxsb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * 两个网点地图（附近网点 GGFWLocationActivity、某网点周边 GGFWLocationinfosActivity）共用的地图监听：
 * 以某点为中心重新查询周边网点。
 */
abstract class MapListenerBase {

	/**
	 * Exactly one of these is non-null, fixed at construction.
	 */
	final GGFWLocationActivity nearby;
	final GGFWLocationinfosActivity infos;

	MapListenerBase(GGFWLocationActivity host) {
		nearby = host;
		infos = null;
	}

	MapListenerBase(GGFWLocationinfosActivity host) {
		nearby = null;
		infos = host;
	}

	BaiduMap map() {
		return nearby != null ? nearby.baiduMap : infos.baiduMap;
	}

	/** 上次查询的中心。 */
	LatLng queried() {
		// The nearby map records its last query centre in centerLat/centerLng and the surroundings
		// map in latitude/longitude; MapTouchListener compares against this.
		return nearby != null ? new LatLng(nearby.centerLat, nearby.centerLng) : new LatLng(infos.latitude, infos.longitude);
	}

	/** 地图移到 point，并查询它周边的网点。 */
	void searchAround(LatLng point) {
		// The map moves first, then the host's centerPoint is set before its refresh so the query
		// uses the new point.
		map().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		if (nearby != null) {
			nearby.centerPoint = point;
			nearby.refreshMapState();
		} else {
			infos.centerPoint = point;
			infos.updateMapState();
		}
	}

	/** 关闭网点信息栏。 */
	void hideInfo() {
		if (nearby != null) {
			nearby.hideOverlays();
		} else {
			infos.hideInfoBar();
		}
	}
}
