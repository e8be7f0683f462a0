/*
 * Holds no behaviour; the constructor does nothing.
 */
package com.ralrira.android.sxsb;

/**
 * 网点周边地图的信息栏：showInfoFor 已填好，这里无事可做。
 */
class InfoPanelInitializer {

	InfoPanelInitializer(GGFWLocationinfosActivity host) {
	}
}
