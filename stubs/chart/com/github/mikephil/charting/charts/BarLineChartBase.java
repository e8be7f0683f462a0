// Stand-in for MPAndroidChart's BarLineChartBase (the library can't be had and is a renderer): keeps the
// two y axes and the grid colour; the other drawing and gesture options have nothing to do here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private int gridBackgroundColor;

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundColor = color;
	}

	public int getGridBackgroundColor() {
		return gridBackgroundColor;
	}

	public void setDrawBorders(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setMaxVisibleValueCount(int count) {
	}
}
