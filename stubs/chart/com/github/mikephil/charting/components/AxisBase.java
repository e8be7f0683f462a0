// Stand-in for MPAndroidChart's AxisBase (the library can't be had): keeps an axis's label formatter and
// minimum; grid, granularity and label count only concern drawing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

	private IAxisValueFormatter formatter;
	private float axisMinimum;

	public void setValueFormatter(IAxisValueFormatter f) {
		formatter = f;
	}

	public IAxisValueFormatter getValueFormatter() {
		return formatter;
	}

	public void setAxisMinimum(float min) {
		axisMinimum = min;
	}

	public float getAxisMinimum() {
		return axisMinimum;
	}

	public void setDrawGridLines(boolean enabled) {
	}

	public void setGranularity(float granularity) {
	}

	public void setLabelCount(int count) {
	}
}
