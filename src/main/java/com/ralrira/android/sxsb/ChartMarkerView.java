/*
 * Marker shown over the selected point of the line chart: its label text and its amount as an
 * integer. Each refresh also stores the point's x on the host as selectedIndex.
 */
package com.ralrira.android.sxsb;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * 折线图上选中点的提示：年月和刷卡量；选中的序号记在宿主的 selectedIndex。
 */
public class ChartMarkerView extends MarkerView {

	private final Ldgl_ldskqsResultActivity host;
	private final TextView content;

	public ChartMarkerView(Context context, Ldgl_ldskqsResultActivity host, int layoutResource) {
		super(context, layoutResource);
		this.host = host;
		content = (TextView) findViewById(R.id.TextViewbq);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// Entry x values are whole-number indexes, so the cast recovers the position of the
		// selected point.
		host.selectedIndex = (int) e.getX();
		// The entry's data object carries the label, e.g. a year-month, and y is truncated, so
		// 153.0 prints as 153.
		content.setText(e.getData() + "：" + (int) e.getY());
	}
}
