// Stand-in for MPAndroidChart's BarChart (the library can't be had and is a renderer): a plain View keeping
// its BarData; the bar drawing options have nothing to do here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawBarShadow(boolean enabled) {
	}

	public void setDrawValueAboveBar(boolean enabled) {
	}

	public void setHighlightFullBarEnabled(boolean enabled) {
	}
}
