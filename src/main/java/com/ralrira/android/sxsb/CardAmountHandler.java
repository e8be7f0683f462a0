/*
 * Turns one page of unswiped-count records into tappable buttons on the result page and shows or
 * hides the "more" row. LdglCommon.ReplyHandler calls show on the main thread after a successful
 * reply, passing the Bundle built by LdglCommon.read.
 */
package com.ralrira.android.sxsb;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未刷卡量结果：每条记录一个按钮（字段名：值，代码按 dict.plist 翻译），点击弹出冻结/解冻；
 * 还有下一页时显示“更多”。
 */
class CardAmountHandler extends LdglCommon.ReplyHandler {

	private final Ldgl_ResultActivity host;

	CardAmountHandler(Ldgl_ResultActivity host) {
		super(host);
		this.host = host;
	}

	@Override
	Dialog progress() {
		return host.progressDialog;
	}

	@Override
	@SuppressWarnings("unchecked")
	void show(Bundle data, List<HashMap<String, String>> rows) {
		// columns is a LinkedHashMap from LdglCommon.read, so each button lists fields in the
		// server's order.
		Map<String, String> columns = (Map<String, String>) data.getSerializable("columns");
		for (HashMap<String, String> row : rows) {
			StringBuilder content = new StringBuilder();
			for (Map.Entry<String, String> c : columns.entrySet()) {
				String value = row.get(c.getKey());
				// Dictionary keys join field and value, e.g. field STATUS with value 1 looks up
				// STATUS_1; a missing entry keeps the raw value.
				PListObject named = (PListObject) host.dict.get(c.getKey() + "_" + value);
				if (named != null)
					value = ((com.longevitysoft.android.xml.plist.domain.String) named).getValue();
				content.append(c.getValue()).append("：").append(value).append("\n");
			}
			Button button = new Button(host);
			button.setBackgroundResource(R.drawable.menu_item);
			button.setPadding(15, 8, 15, 8);
			button.setTextSize(16);
			button.setGravity(Gravity.LEFT);
			// trim drops the newline after the last field.
			button.setText(content.toString().trim());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					host.showLockDialog();
				}
			});
			host.listLayout.addView(button);
		}
		// With totalNum 25, page size 10 and curPage 2, 25 > 20 so "more" shows; on page 3, 25 >
		// 30 fails and it hides.
		boolean more = data.getInt("totalNum") > host.curPage * host.store.getPageSize();
		host.moreLayout.setVisibility(more ? View.VISIBLE : View.GONE);
	}
}
