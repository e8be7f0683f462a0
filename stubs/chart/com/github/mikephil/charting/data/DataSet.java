// Stand-in for MPAndroidChart's DataSet (the library can't be had): entries, label and colours of one series.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	private final List<T> values;
	private final String label;
	private final List<Integer> colors = new ArrayList<Integer>();

	public DataSet(List<T> values, String label) {
		this.values = values;
		this.label = label;
	}

	public int getEntryCount() {
		return values.size();
	}

	public T getEntryForIndex(int index) {
		return values.get(index);
	}

	public String getLabel() {
		return label;
	}

	public void setColors(int... colors) {
		this.colors.clear();
		for (int c : colors)
			this.colors.add(c);
	}

	public void setColor(int color) {
		setColors(color);
	}

	public List<Integer> getColors() {
		return colors;
	}
}
