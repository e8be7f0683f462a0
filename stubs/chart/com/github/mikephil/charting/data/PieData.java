// Stand-in for MPAndroidChart's PieData (the library can't be had): the pie chart's data sets.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

	public PieData(PieDataSet... dataSets) {
		super(dataSets);
	}
}
