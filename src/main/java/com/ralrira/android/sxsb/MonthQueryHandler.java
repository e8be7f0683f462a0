/*
 * Supplies LdglCommon.ReplyHandler with the host's progress dialog and draws the rows passed to
 * show. show rebuilds the host's table from scratch and replaces the chart data with a single
 * line.
 */
package com.ralrira.android.sxsb;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 终端月刷卡量结果：表格（序号、年月、刷卡量）和折线图，点的 x 即表格行的序号。
 */
class MonthQueryHandler extends LdglCommon.ReplyHandler {

	private final Ldgl_ldskqsResultActivity host;

	MonthQueryHandler(Ldgl_ldskqsResultActivity host) {
		super(host);
		this.host = host;
	}

	@Override
	Dialog progress() {
		return host.progressDialog;
	}

	@Override
	void show(Bundle data, List<HashMap<String, String>> rows) {
		// Rows are replaced, not appended, so each reload shows only the latest reply.
		host.listTable.removeAllViews();
		List<Entry> entries = new ArrayList<Entry>();
		int seq = 0;
		for (HashMap<String, String> row : rows) {
			seq++;
			LdglCommon.addRow(host.listTable, seq, String.valueOf(seq), row.get("NY"), row.get("SKL"));
			// SKL must parse as a float, and the month text is kept as the entry's data. For
			// example, the third row with SKL "120" becomes the point (3, 120).
			entries.add(new Entry(seq, Float.parseFloat(row.get("SKL")), row.get("NY")));
		}
		// The header row is hidden when the reply has no rows.
		host.titleRow.setVisibility(seq > 0 ? View.VISIBLE : View.GONE);
		LineDataSet set = new LineDataSet(entries, "刷卡量");
		set.setColor(Ldgl_ldskqsResultActivity.alarmColors[0]);
		host.chart.setData(new LineData(set));
	}
}
