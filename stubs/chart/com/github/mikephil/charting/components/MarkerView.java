// Stand-in for MPAndroidChart's MarkerView (the library can't be had): the view of its layout that the
// chart refreshes with the selected entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {

	private Chart<?> chart;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	public void setChartView(Chart<?> chart) {
		this.chart = chart;
	}

	public Chart<?> getChartView() {
		return chart;
	}

	/** Called with the entry the chart selects. */
	public void refreshContent(Entry e, Highlight highlight) {
	}
}
