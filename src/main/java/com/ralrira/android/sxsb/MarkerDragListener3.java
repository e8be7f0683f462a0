/*
 * Inherits the empty drag callbacks, typed for the surrounding-outlets activity host.
 */
package com.ralrira.android.sxsb;

/**
 * 网点周边地图：标注不可拖动。
 */
class MarkerDragListener3 extends MarkerDragListener {

	MarkerDragListener3(GGFWLocationinfosActivity host) {
		super(host);
	}
}
