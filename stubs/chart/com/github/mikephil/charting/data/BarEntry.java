// Stand-in for MPAndroidChart's BarEntry (the library can't be had): a bar, or a stack of values at x.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	private final float[] yVals;

	public BarEntry(float x, float y, Object data) {
		super(x, y, data);
		yVals = null;
	}

	public BarEntry(float x, float[] vals, Object data) {
		super(x, sum(vals), data);
		yVals = vals;
	}

	/** The stacked values, null for a simple bar. */
	public float[] getYVals() {
		return yVals;
	}

	private static float sum(float[] vals) {
		float s = 0;
		for (float v : vals)
			s += v;
		return s;
	}
}
