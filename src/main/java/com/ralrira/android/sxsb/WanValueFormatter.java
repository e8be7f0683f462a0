/*
 * Axis formatter that divides by 10000 and keeps at most two decimals before the suffix. For
 * example, 12345 becomes 1.23 and 50000 becomes 5 with no decimal point.
 */
package com.ralrira.android.sxsb;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Y 轴标签：以万为单位的数值加后缀，如 25300 → "2.53万"。
 */
public class WanValueFormatter implements IAxisValueFormatter {

	private final DecimalFormat format = new DecimalFormat("#.##");
	private final String suffix;

	public WanValueFormatter(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		return format.format(value / 10000) + suffix;
	}
}
