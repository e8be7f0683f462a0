// Stand-in for MPAndroidChart's Legend (the library can't be had and is a renderer): the legend's placement
// and form only concern drawing, so they are taken and left alone.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	public enum LegendForm {
		SQUARE
	}

	public enum LegendHorizontalAlignment {
		LEFT, RIGHT
	}

	public enum LegendVerticalAlignment {
		BOTTOM
	}

	public enum LegendOrientation {
		HORIZONTAL
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	public void setVerticalAlignment(LegendVerticalAlignment v) {
	}

	public void setHorizontalAlignment(LegendHorizontalAlignment h) {
	}

	public void setOrientation(LegendOrientation o) {
	}

	public void setPosition(LegendPosition p) {
	}

	public void setForm(LegendForm f) {
	}

	public void setDrawInside(boolean inside) {
	}

	public void setFormSize(float size) {
	}

	public void setXEntrySpace(float space) {
	}

	public void setYEntrySpace(float space) {
	}

	public void setFormToTextSpace(float space) {
	}
}
