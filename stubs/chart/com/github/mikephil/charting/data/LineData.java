// Stand-in for MPAndroidChart's LineData (the library can't be had): the line chart's data sets.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

	public LineData(LineDataSet... dataSets) {
		super(dataSets);
	}
}
