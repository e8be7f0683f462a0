package com.ralrira.android.sxsb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各地区刷卡量饼状图：表格（序号、地区、刷卡量、同比/环比）和每个地区一块的饼图，块的 x 即行的序号。
 */
class PieResultHandler extends Handler {

	private final Ldgl_ldskqssklbztResultActivity host;

	PieResultHandler(Ldgl_ldskqssklbztResultActivity host) {
		super(Looper.getMainLooper());
		this.host = host;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		host.progressDialog.cancel();
		if (!data.getBoolean("result")) {
			LdglCommon.showError(host, data);
			return;
		}
		host.tableList.removeAllViews();
		host.selectedIndex = -1;
		List<PieEntry> entries = new ArrayList<PieEntry>();
		int seq = 0;
		for (HashMap<String, String> row : (List<HashMap<String, String>>) data.getSerializable("rows")) {
			seq++;
			LdglCommon.addRow(host.tableList, seq, String.valueOf(seq), row.get("NAME"), row.get("SKL"), LdglCommon.growth(row));
			PieEntry entry = new PieEntry(Float.parseFloat(row.get("SKL")), row.get("NAME"));
			entry.setX(seq);
			entries.add(entry);
		}
		host.thCell.setText(host.compareLabel);
		host.titleRow.setVisibility(View.VISIBLE);
		PieDataSet set = new PieDataSet(entries, host.monthText);
		set.setColors(Ldgl_ldskqssklbztResultActivity.chartColors);
		host.pieData.setText(host.monthText + "各地区刷卡量");
		host.pieChart.setDescription(host.pieData);
		host.pieChart.setData(new PieData(set));
	}
}
