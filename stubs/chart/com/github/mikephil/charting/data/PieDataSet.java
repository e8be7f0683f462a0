// Stand-in for MPAndroidChart's PieDataSet (the library can't be had): a series of PieEntrys.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

	public PieDataSet(List<PieEntry> values, String label) {
		super(values, label);
	}
}
