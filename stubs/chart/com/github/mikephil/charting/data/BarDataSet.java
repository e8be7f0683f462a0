// Stand-in for MPAndroidChart's BarDataSet (the library can't be had): a series of BarEntrys.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

	public BarDataSet(List<BarEntry> values, String label) {
		super(values, label);
	}
}
