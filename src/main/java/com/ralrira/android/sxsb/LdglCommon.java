package com.ralrira.android.sxsb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 刷卡统计（Ldgl_*）各页共用：打开结果页，把查询服务的回复读成 Bundle（result、message 或
 * totalNum、columns、rows），出错时的提示框，表格的一行。
 */
final class LdglCommon {

	private LdglCommon() {
	}

	/** 查询页打开结果页：title、sid、params（成对的键、值）、curPage 1。 */
	static void open(Activity from, Class<?> result, String title, String sid, String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		Intent intent = new Intent(from, result);
		intent.putExtra("title", title);
		intent.putExtra("sid", sid);
		intent.putExtra("params", map);
		intent.putExtra("curPage", 1);
		from.startActivity(intent);
	}

	/** 回复或 code/message 错误（null：未知错误）。rows 为每条记录的 字段→值。 */
	static Bundle read(SoapObject result) {
		Bundle data = new Bundle();
		if (result == null || (result.hasProperty("code") && result.hasProperty("message"))) {
			data.putBoolean("result", false);
			if (result != null)
				data.putString("message", result.getPropertyAsString("message"));
			return data;
		}
		LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();
		SoapObject structs = (SoapObject) result.getProperty("structsEntities");
		for (int i = 0; i < structs.getPropertyCount(); i++) {
			SoapObject e = (SoapObject) structs.getProperty(i);
			columns.put(e.getPropertyAsString("key"), ((SoapObject) e.getProperty("value")).getPrimitivePropertyAsString("label"));
		}
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < result.getPropertyCount(); i++) {
			Object record = result.getProperty(i);
			if (!(record instanceof SoapObject) || !((SoapObject) record).hasProperty("results"))
				continue;
			SoapObject info = (SoapObject) ((SoapObject) record).getProperty("results");
			HashMap<String, String> row = new HashMap<String, String>();
			for (int j = 0; j < info.getPropertyCount(); j++) {
				SoapObject e = (SoapObject) info.getProperty(j);
				row.put(e.getPropertyAsString("key"), e.getPropertySafelyAsString("value"));
			}
			rows.add(row);
		}
		data.putBoolean("result", true);
		data.putInt("totalNum", Integer.parseInt(result.getPropertyAsString("totalNum")));
		data.putSerializable("columns", columns);
		data.putSerializable("rows", rows);
		return data;
	}

	/** 服务端的错误信息（没有时“未知错误”），确定后关闭结果页。 */
	static void showError(final Activity activity, Bundle data) {
		String message = data.containsKey("message") ? data.getString("message") : "未知错误";
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/** 增长率一栏：“12.34%”，没有对比数时“-”。 */
	static String growth(Map<String, String> row) {
		String zzl = row.get("ZZL");
		return zzl == null || "".equals(zzl) ? "-" : zzl + "%";
	}

	/** 表格加一行，id 为序号（与图表的 x 相同），单双行背景交替。 */
	static TableRow addRow(TableLayout table, int id, String... cells) {
		TableRow row = new TableRow(table.getContext());
		row.setId(id);
		row.setBackgroundResource(id % 2 == 1 ? R.drawable.menu_item : R.drawable.menu_item_gray);
		for (String cell : cells) {
			TextView text = new TextView(table.getContext());
			text.setText(cell);
			text.setTextColor(Color.BLACK);
			text.setPadding(8, 10, 8, 10);
			row.addView(text);
		}
		table.addView(row);
		return row;
	}
}
