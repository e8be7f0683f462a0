/*
 * Supplies x-axis labels by finding the entry in the chart's first data set whose x equals the
 * axis value and returning that entry's data text.
 */
package com.ralrira.android.sxsb;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * X 轴标签：图表第一组数据中该 x 上的点所带的文字（年月、地区名）。
 */
public class LabelAxisFormatter implements IAxisValueFormatter {

	private final BarLineChartBase<?> chart;

	public LabelAxisFormatter(BarLineChartBase<?> chart) {
		this.chart = chart;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// Before data is set, or with no data sets, labels are empty.
		if (chart.getData() == null || chart.getData().getDataSetCount() == 0)
			return "";
		DataSet<?> set = chart.getData().getDataSetByIndex(0);
		for (int i = 0; i < set.getEntryCount(); i++) {
			// Matching uses exact float equality, which holds because the pages use whole-number x
			// values such as row sequence numbers.
			if (set.getEntryForIndex(i).getX() == value && set.getEntryForIndex(i).getData() != null)
				return set.getEntryForIndex(i).getData().toString();
		}
		// An axis value with no matching or labelled entry gets an empty label.
		return "";
	}
}
