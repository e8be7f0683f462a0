// Stand-in for MPAndroidChart's LineChart (the library can't be had and is a renderer): a plain View keeping its LineData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
