/*
 * Shared base of the query form screens: a subclass supplies only its layout and whether results
 * are paged. onCreate does four things in turn. It fills the title bar from the "title" extra,
 * makes the month fields open a date picker, fills the area and level spinners from dict.plist,
 * and wires the query button. The button gathers whatever fields the layout has into a string map
 * and starts ResultActivity with it, along with the incoming title and sid. The spinners show
 * plist values, while the request carries the key at the same position.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrira.android.common.util.PListUtil;
import com.ralrira.android.sxsb.util.UserInfo;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询条件界面的共同部分：标题栏、起止年月选择、地区/级别下拉框，
 * 查询按钮把 title、sid 和条件交给 ResultActivity。
 */
public abstract class QueryFormActivity extends FragmentActivity
	implements View.OnTouchListener, MyBarActivity.OnFragmentListener {

	/**
	 * For each spinner view id, the plist keys in the same order as the values its adapter shows;
	 * fillSpinner writes it and putSpinner reads it.
	 */
	private Map<Integer, List<String>> spinnerKeys = new HashMap<Integer, List<String>>();

	/** 界面布局 */
	protected abstract int layout();

	/** 是否分页（列表类查询） */
	protected abstract boolean paged();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		// Keeps the soft keyboard hidden when the form opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The bar fragment is declared in the layout, so its view exists once setContentView has
		// returned; a layout without mybar_fragment fails here.
		MyBarActivity fragment = (MyBarActivity) getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		((TextView) fragment.getView().findViewById(R.id.ItemTitle)).setText(getIntent().getStringExtra("title"));
		((TextView) fragment.getView().findViewById(R.id.BackTitle)).setText("返回");

		// TYPE_NULL stops the keyboard for the month fields, so a tap reaches onTouch and its date
		// picker instead; a layout without one of these fields skips it.
		for (int id : new int[] { R.id.txt_start, R.id.txt_end }) {
			EditText month = (EditText) findViewById(id);
			if (month != null) {
				month.setInputType(InputType.TYPE_NULL);
				month.setOnTouchListener(this);
			}
		}
		fillSpinner(R.id.spinnerArea, "area");
		fillSpinner(R.id.spinnerLevel, "level");

		findViewById(R.id.btnQuery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), ResultActivity.class);
				i.putExtra("title", getIntent().getStringExtra("title"));
				i.putExtra("sid", getIntent().getStringExtra("sid"));
				// Only fields present in the layout get a key; reqData and bcc001 both carry
				// UserInfo.getBcc001().
				Map<String, String> params = new HashMap<String, String>();
				params.put("reqType", "1");
				params.put("reqData", UserInfo.getBcc001());
				params.put("bcc001", UserInfo.getBcc001());
				putText(params, "start", R.id.txt_start);
				putText(params, "end", R.id.txt_end);
				putText(params, "year", R.id.txt_year);
				putText(params, "name", R.id.txt_title);
				putSpinner(params, "area", R.id.spinnerArea);
				putSpinner(params, "level", R.id.spinnerLevel);
				// The cast is needed because putExtra wants a Serializable and the variable is
				// typed Map; the object is a HashMap, which is Serializable.
				i.putExtra("params", (Serializable) params);
				// Paged screens open at page 1; non-paged ones send no curPage extra at all.
				if (paged()) {
					i.putExtra("curPage", 1);
				}
				startActivity(i);
			}
		});
	}

	/**
	 * Reads dict.plist anew on each call and takes the array named by name. Each entry's "key" and
	 * "value" strings go into two parallel lists. If opening or parsing throws IOException, both
	 * lists stay empty, so the spinner shows nothing and putSpinner later skips it.
	 */
	private void fillSpinner(int id, String name) {
		Spinner spinner = (Spinner) findViewById(id);
		if (spinner == null) {
			return;
		}
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		try {
			Array objs = PListUtil.parserPList(getAssets().open("dict.plist")).getConfigurationArray(name);
			for (int i = 0; i < objs.size(); i++) {
				Dict obj = (Dict) objs.get(i);
				keys.add(((com.longevitysoft.android.xml.plist.domain.String) obj.getConfigurationObject("key")).getValue());
				values.add(((com.longevitysoft.android.xml.plist.domain.String) obj.getConfigurationObject("value")).getValue());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Stored even when empty, so putSpinner finds a list for every spinner that exists.
		spinnerKeys.put(id, keys);
	}

	/**
	 * An empty field still puts an empty string; only a missing view leaves the key out.
	 */
	private void putText(Map<String, String> params, String key, int id) {
		EditText text = (EditText) findViewById(id);
		if (text != null) {
			params.put(key, text.getText().toString());
		}
	}

	private void putSpinner(Map<String, String> params, String key, int id) {
		Spinner spinner = (Spinner) findViewById(id);
		// With an empty adapter the selected position is -1 and nothing is put; otherwise the
		// position indexes the key list, so picking the third shown value sends keys.get(2).
		if (spinner != null && spinner.getSelectedItemPosition() >= 0) {
			params.put(key, spinnerKeys.get(id).get(spinner.getSelectedItemPosition()));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens a picker, so one tap gives one dialog; the picker starts at
		// today.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final EditText month = (EditText) v;
			final DatePicker datePicker = new DatePicker(this);
			Calendar cal = Calendar.getInstance();
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);
			new AlertDialog.Builder(this)
					.setTitle(v.getId() == R.id.txt_start ? "选取起始时间" : "选取结束时间")
					.setView(datePicker)
					.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// getMonth is zero-based, hence the +1, and %02d pads it, so month
							// index 2 yields the year digits followed by 03.
							month.setText(String.format("%d%02d", datePicker.getYear(), datePicker.getMonth() + 1));
						}
					}).show();
		}
		// Consuming every event stops the EditText's own touch handling, so the touch gives it no
		// focus or cursor.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public void backPressed() {
		// Called by the title bar fragment's back button; acts like the system Back key.
		onBackPressed();
	}
}
