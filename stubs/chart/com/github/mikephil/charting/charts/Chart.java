// Stand-in for MPAndroidChart's Chart (the library can't be had and is a renderer): a plain View that
// keeps the data, description, legend, x axis, marker and selection listener it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {

	private T data;
	private String noDataText = "";
	private Description description = new Description();
	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private OnChartValueSelectedListener listener;
	private MarkerView marker;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		this.data = data;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	public String getNoDataText() {
		return noDataText;
	}

	public Description getDescription() {
		return description;
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		listener = l;
	}

	public void setMarker(MarkerView marker) {
		this.marker = marker;
	}

	public MarkerView getMarker() {
		return marker;
	}

	/** Drawing and gesture options: nothing is drawn or animated here. */
	public void setTouchEnabled(boolean enabled) {
	}

	public void animateXY(int durationX, int durationY) {
	}

	/** Selects the entry at x of a data set: the marker and the listener hear of it (nothing found: onNothingSelected). */
	public void highlightValue(float x, int dataSetIndex) {
		Entry found = null;
		if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSetCount()) {
			DataSet<?> set = data.getDataSetByIndex(dataSetIndex);
			// Only an entry whose x equals x exactly is found, while MPAndroidChart takes the
			// entry with the closest x.
			for (int i = 0; i < set.getEntryCount() && found == null; i++)
				if (set.getEntryForIndex(i).getX() == x)
					found = set.getEntryForIndex(i);
		}
		if (found == null) {
			if (listener != null)
				listener.onNothingSelected();
			return;
		}
		Highlight highlighted = new Highlight(x, found.getY(), dataSetIndex);
		if (marker != null)
			marker.refreshContent(found, highlighted);
		if (listener != null)
			listener.onValueSelected(found, highlighted);
	}
}
