/*
 * Shared steps for the swipe-statistics pages. A query page calls open, and the result page runs a
 * worker that calls post with the SOAP reply. post passes the reply through read into a Bundle and
 * sends it to a ReplyHandler subclass, which closes the progress dialog and calls show or
 * showError on the main thread. reload repeats the query with the dialog showing, and compareRows
 * and addRow rebuild a comparison table together with matching chart bars.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 刷卡统计（Ldgl_*）各页共用：打开结果页，把查询服务的回复读成 Bundle（result、message 或
 * totalNum、columns、rows）交给结果页的 handler，出错时的提示框，重新查询，表格的行。
 */
final class LdglCommon {

	/**
	 * Static helpers only; no instances.
	 */
	private LdglCommon() {
	}

	/** 查询页打开结果页：title、sid、params（成对的键、值）、curPage 1。 */
	static void open(Activity from, Class<?> result, String title, String sid, String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Pairs are read two at a time and a trailing odd value is dropped, e.g. ("a", "1", "b")
		// yields {a=1}.
		for (int i = 0; i + 1 < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		Intent intent = new Intent(from, result);
		intent.putExtra("title", title);
		intent.putExtra("sid", sid);
		intent.putExtra("params", map);
		// The result page always starts on page 1.
		intent.putExtra("curPage", 1);
		from.startActivity(intent);
	}

	/** 回复或 code/message 错误（null：未知错误）。rows 为每条记录的 字段→值。 */
	static Bundle read(SoapObject result) {
		Bundle data = new Bundle();
		// A null reply or one carrying both code and message counts as a failure; only the second
		// kind has a message for showError.
		if (result == null || (result.hasProperty("code") && result.hasProperty("message"))) {
			data.putBoolean("result", false);
			if (result != null)
				data.putString("message", result.getPropertyAsString("message"));
			return data;
		}
		LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();
		// Each entry of structsEntities maps a field key to its display label, giving the column
		// order for display.
		SoapObject structs = (SoapObject) result.getProperty("structsEntities");
		for (int i = 0; i < structs.getPropertyCount(); i++) {
			SoapObject e = (SoapObject) structs.getProperty(i);
			columns.put(e.getPropertyAsString("key"), ((SoapObject) e.getProperty("value")).getPrimitivePropertyAsString("label"));
		}
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// Top-level properties without a results child, such as totalNum, are skipped, so only
		// record entries become rows.
		for (int i = 0; i < result.getPropertyCount(); i++) {
			Object record = result.getProperty(i);
			if (!(record instanceof SoapObject) || !((SoapObject) record).hasProperty("results"))
				continue;
			SoapObject info = (SoapObject) ((SoapObject) record).getProperty("results");
			HashMap<String, String> row = new HashMap<String, String>();
			for (int j = 0; j < info.getPropertyCount(); j++) {
				SoapObject e = (SoapObject) info.getProperty(j);
				// The safe getter is used for values, so a record with an absent value still
				// yields a row entry instead of failing.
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

	/** 工作线程里：回复交给 handler。 */
	static void post(Handler handler, SoapObject result) {
		// Runs on the caller's thread; only delivery to the handler happens on the main looper.
		Message msg = handler.obtainMessage();
		msg.setData(read(result));
		handler.sendMessage(msg);
	}

	/** 结果页的 handler：关闭进度框；出错时提示服务端的信息，否则 show(回复, 记录)。 */
	abstract static class ReplyHandler extends Handler {

		private final Activity host;

		ReplyHandler(Activity host) {
			super(Looper.getMainLooper());
			this.host = host;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// The dialog is cancelled before branching, so it closes on both success and failure.
			progress().cancel();
			if (data.getBoolean("result"))
				show(data, (List<HashMap<String, String>>) data.getSerializable("rows"));
			else
				showError(host, data);
		}

		/** 结果页的进度框（onCreate 里才建好）。 */
		abstract Dialog progress();

		abstract void show(Bundle data, List<HashMap<String, String>> rows);
	}

	/** 显示进度框，在工作线程里重新查询。 */
	static void reload(Dialog progress, Runnable loader) {
		// The dialog shows before the thread starts, so the reply's cancel always finds it open.
		progress.show();
		new Thread(loader).start();
	}

	/** 标题弹出菜单的“同比”为 ht_type "tong"，“环比”为 "huan"。 */
	static String htType(String label) {
		// Any label other than exactly "同比" maps to "huan".
		return "同比".equals(label) ? "tong" : "huan";
	}

	/** 服务端的错误信息（没有时“未知错误”），确定后关闭结果页。 */
	static void showError(final Activity activity, Bundle data) {
		// A failure without a message shows the fallback text; confirming closes the result page.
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

	/**
	 * 对比表换成 rows（序号自 first + 1 起，序号、名称、刷卡量、增长率），返回各行的柱：
	 * x 为序号，本月与对比月两段堆叠，带名称。
	 */
	static List<BarEntry> compareRows(TableLayout table, List<HashMap<String, String>> rows, int first) {
		table.removeAllViews();
		List<BarEntry> bars = new ArrayList<BarEntry>();
		// Numbering continues from first, so with first 10 the rows get 11, 12, and so on,
		// matching later pages.
		int seq = first;
		for (HashMap<String, String> row : rows) {
			seq++;
			addRow(table, seq, String.valueOf(seq), row.get("NAME"), row.get("SKL"), growth(row));
			// The two values are stacked segments of one bar: current amount SKL, then comparison
			// amount DBSKL.
			float[] amounts = { Float.parseFloat(row.get("SKL")), Float.parseFloat(row.get("DBSKL")) };
			bars.add(new BarEntry(seq, amounts, row.get("NAME")));
		}
		return bars;
	}

	/** 增长率一栏：“12.34%”，没有对比数时“-”。 */
	static String growth(Map<String, String> row) {
		String zzl = row.get("ZZL");
		// E.g. "12.34" becomes "12.34%"; null or empty becomes "-".
		return zzl == null || "".equals(zzl) ? "-" : zzl + "%";
	}

	/** 表格加一行，id 为序号（与图表的 x 相同），单双行背景交替。 */
	static TableRow addRow(TableLayout table, int id, String... cells) {
		TableRow row = new TableRow(table.getContext());
		// The row id equals the sequence number, which is also the bar's x, so a row can be
		// matched to its bar.
		row.setId(id);
		// Odd ids get menu_item and even ids menu_item_gray, giving alternating stripes.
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
