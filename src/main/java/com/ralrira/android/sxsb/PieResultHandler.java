/*
 * Draws the region pie chart from rows passed in by the LdglCommon.ReplyHandler base.
 * LdglCommon.compareRows fills the host's table and returns one BarEntry per row. Each entry
 * becomes a pie slice that keeps the bar's first y value, its label data and its x.
 */
package com.ralrira.android.sxsb;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各地区刷卡量饼状图：表格（序号、地区、刷卡量、同比/环比）和每个地区一块的饼图，块的 x 即行的序号。
 */
class PieResultHandler extends LdglCommon.ReplyHandler {

	private final Ldgl_ldskqssklbztResultActivity host;

	PieResultHandler(Ldgl_ldskqssklbztResultActivity host) {
		super(host);
		this.host = host;
	}

	@Override
	Dialog progress() {
		return host.progressDialog;
	}

	@Override
	void show(Bundle data, List<HashMap<String, String>> rows) {
		// Clears any previous slice selection because every slice is rebuilt below.
		host.selectedIndex = -1;
		List<PieEntry> entries = new ArrayList<PieEntry>();
		for (BarEntry bar : LdglCommon.compareRows(host.tableList, rows, 0)) {
			PieEntry entry = new PieEntry(bar.getYVals()[0], (String) bar.getData());
			// x is set after construction so each slice keeps its table row number.
			entry.setX(bar.getX());
			entries.add(entry);
		}
		host.thCell.setText(host.compareLabel);
		host.titleRow.setVisibility(View.VISIBLE);
		// The month text labels the data set and is reused in the chart description.
		PieDataSet set = new PieDataSet(entries, host.monthText);
		set.setColors(Ldgl_ldskqssklbztResultActivity.chartColors);
		host.pieDescription.setText(host.monthText + "各地区刷卡量");
		host.pieChart.setDescription(host.pieDescription);
		host.pieChart.setData(new PieData(set));
	}
}
