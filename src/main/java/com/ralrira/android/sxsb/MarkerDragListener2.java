/*
 * Inherits the empty drag callbacks and accepts only the single-outlet activity as host.
 */
package com.ralrira.android.sxsb;

/**
 * 单个网点页：标注不可拖动。
 */
class MarkerDragListener2 extends MarkerDragListener {

	MarkerDragListener2(GGFWLocationinfoActivity host) {
		super(host);
	}
}
