/*
 * Base for UI-side handlers of outlet queries. handleMessage first dismisses the subclass's
 * progress dialog if it is showing, then drops the reply if the activity is finishing. A null
 * reply or an error reply gets an alert. Any other reply is converted with records and passed,
 * with the raw reply, to showRecords.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 网点查询结果的处理：工作线程把查询服务的应答（SoapObject，或 null）作为 msg.obj 发来；
 * 出错时提示服务器的消息，否则交出其中的网点记录。
 */
abstract class OrganHandler extends Handler {

	private final Activity activity;

	OrganHandler(Activity activity) {
		// Bound to the main looper, so messages posted from the worker thread are handled on the
		// UI thread wherever the handler is built.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/** 查询时显示的进度框。 */
	abstract ProgressDialog progress();

	abstract void showRecords(List<HashMap<String, String>> records, SoapObject reply);

	@Override
	public void handleMessage(Message msg) {
		ProgressDialog dialog = progress();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The dialog is dismissed before this check so it does not outlive a finishing activity,
		// and no alert is built on one.
		if (activity.isFinishing()) {
			return;
		}
		SoapObject reply = (SoapObject) msg.obj;
		// An error reply has both message and code properties. A reply with only one of them is
		// treated as data.
		if (reply == null || (reply.hasProperty("message") && reply.hasProperty("code"))) {
			String message = reply == null ? "未知错误" : reply.getPropertyAsString("message");
			new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", null).show();
			return;
		}
		showRecords(records(reply), reply);
	}

	/** 应答中每条记录的 results（key/value）。 */
	static List<HashMap<String, String>> records(SoapObject reply) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < reply.getPropertyCount(); i++) {
			Object p = reply.getProperty(i);
			// Only child SoapObjects with a results property become records; other properties are
			// skipped.
			if (!(p instanceof SoapObject) || !((SoapObject) p).hasProperty("results")) {
				continue;
			}
			SoapObject results = (SoapObject) ((SoapObject) p).getProperty("results");
			HashMap<String, String> record = new HashMap<String, String>();
			for (int j = 0; j < results.getPropertyCount(); j++) {
				// Each results child must be a SoapObject. A key repeated within one record keeps
				// its last value.
				SoapObject e = (SoapObject) results.getProperty(j);
				record.put(e.getPropertySafelyAsString("key"), e.getPropertySafelyAsString("value"));
			}
			list.add(record);
		}
		return list;
	}

	/** 网点的刷卡量，没有或不是数字时为 0。 */
	static int amount(Map<String, String> organ) {
		try {
			// Null, blank or non-integer text such as "12.5" all fall into the catch and give 0,
			// while "35" gives 35.
			return Integer.parseInt(organ.get("ORGAN_AMOUNT"));
		} catch (Exception e) {
			return 0;
		}
	}
}
