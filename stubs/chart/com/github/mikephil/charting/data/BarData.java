// Stand-in for MPAndroidChart's BarData (the library can't be had): the bar chart's data sets.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

	public BarData(BarDataSet... dataSets) {
		super(dataSets);
	}
}
