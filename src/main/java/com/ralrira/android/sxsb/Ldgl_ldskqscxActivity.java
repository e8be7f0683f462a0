/*
 * Builds the query form for the monthly trend: start and end month fields that open a year-month
 * picker instead of a keyboard, a psam text field and a query button handled by
 * QueryButtonListener. onCreate fills the month fields in yyyyMM format, with the end month set to
 * last month and the start month 23 months before that, a 24-month span. It also loads the "dict"
 * map and the parallel area key and value lists from dict.plist. onTouch opens the picker with the
 * touched field's month preselected, and the pick listeners receive the picker.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Implements OnTouchListener so one handler serves both month fields, branching on the view id.
 */
public class Ldgl_ldskqscxActivity extends FragmentActivity implements View.OnTouchListener,MyBarActivity.OnFragmentListener {

	private MyBarActivity titleBar;

	private SysConfig store;

	private Button queryButton;

	private Map dict;

	String title;

	String sid;

	/**
	 * The operator id is read from UserInfo once, at creation time.
	 */
	String operatorId;

	EditText startMonthEdit;
	EditText endMonthEdit;
	EditText psamEdit;

	/**
	 * areaKeys and areaValues are parallel lists: the key at index i pairs with the value at index
	 * i from the same plist entry.
	 */
	private List areaKeys;

	private List areaValues;

	// 读取plist文件
	public Dict loadPlist(String fileName) {
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		// Unlike the other loaders, the asset stream is closed in finally, and errors on close are
		// ignored.
		InputStream in = null;
		try {
			in = this.getAssets().open(fileName);
			parser.parse(in);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
		return (Dict) handler.getPlist().getRootElement();
	}

	@Override
	public void backPressed() {
		onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldglqscx);
		operatorId = UserInfo.getOperatorId();
		
		store = new SysConfig(this);
		title = getIntent().getStringExtra("title");
		sid = getIntent().getStringExtra("sid");
		
		titleBar = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		TextView itemTitle = (TextView) titleBar.getView().findViewById(
				R.id.ItemTitle);
		
		// Keeps the soft keyboard hidden when the screen opens, so the psam field does not get the
		// keyboard by default.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		endMonthEdit = (EditText) findViewById(R.id.editjzny);
		startMonthEdit = (EditText) findViewById(R.id.editksny);
		// TYPE_NULL stops the month fields from raising a keyboard, and turning off long click
		// blocks the text-selection menu, so the picker is the only way to change them.
		startMonthEdit.setInputType(EditorInfo.TYPE_NULL);
		endMonthEdit.setInputType(EditorInfo.TYPE_NULL);
		startMonthEdit.setLongClickable(false);
		endMonthEdit.setLongClickable(false);
		psamEdit=(EditText)findViewById(R.id.editpsam);
		
		Calendar calendar = Calendar.getInstance();
		// The end month is one month before the current month.
		calendar.add(Calendar.MONTH, -1);
		// yyyyMM gives exactly six characters, which is the length onTouch requires before it
		// parses a field.
		SimpleDateFormat format=new SimpleDateFormat("yyyyMM");
		endMonthEdit.setText(format.format(calendar.getTime()));
		
		// Another 23 months back from the end month: with the clock in January of year Y, end
		// becomes December of Y-1 and start becomes January of Y-2, both months included.
		calendar.add(Calendar.MONTH, -23);
		
		startMonthEdit.setText(format.format(calendar.getTime()));
		
		itemTitle.setText(title);
		TextView backTitle = (TextView) titleBar.getView().findViewById(
				R.id.BackTitle);
		backTitle.setText("返回");

		areaKeys = new ArrayList();
		areaValues = new ArrayList();

		Dict root = loadPlist("dict.plist");

		Array areas = root.getConfigurationArray("area");
		Dict dictPlist = (Dict) root.getConfigurationObject("dict");
		dict = dictPlist.getConfigMap();

		// Every area entry must be a Dict whose "key" and "value" are plist strings; any other
		// type makes the casts throw and stops onCreate.
		for (int i = 0; i < areas.size(); i++) {
			Dict area = (Dict) areas.get(i);
			Map map = area.getConfigMap();
			areaKeys.add(((com.longevitysoft.android.xml.plist.domain.String) map.get("key")).getValue());
			areaValues.add(((com.longevitysoft.android.xml.plist.domain.String) map.get("value")).getValue());
		}

		// Both loaders are constructed only for their effect on this activity; the instances are
		// not kept.
		new AreaKeyLoader(this);
		new AreaValueLoader(this);

		queryButton = (Button) findViewById(R.id.btnQuery);

		queryButton.setOnClickListener(new QueryButtonListener(this));

		// Both month fields share this activity's onTouch, which tells them apart by view id.
		startMonthEdit.setOnTouchListener(this);
		endMonthEdit.setOnTouchListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 
		// The dialog is built only on ACTION_DOWN, so one tap opens one picker and not one per
		// move or up event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			DatePicker picker = new DatePicker(this);

			// hide the day column so that only year and month can be picked
			try {
				// Looks up the DatePicker's private day-field names by reflection and hides any
				// that exist; if none of the three names is present, the day column stays visible.
				Field[] pickerFields = picker.getClass().getDeclaredFields();
				for (Field pf : pickerFields) {
					if (pf.getName().equals("mDayPicker") || pf.getName().equals("mDaySpinner") || pf.getName().equals("mDayWheel")) {
						pf.setAccessible(true);
						Object dayPicker = pf.get(picker);
						((View) dayPicker).setVisibility(View.GONE);
					}
				}
			} catch (SecurityException e) {
				Log.d("ERROR", e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.d("ERROR", e.getMessage());
			} catch (IllegalAccessException e) {
				Log.d("ERROR", e.getMessage());
			}

			dialog.setView(picker);
			
			String monthStr;
			if (v.getId() == R.id.editksny) {
				monthStr = startMonthEdit.getText().toString();
			} else  {
				monthStr = endMonthEdit.getText().toString();
			} 

			int year;
			int month;
			
			Calendar calendar = Calendar.getInstance();
			
			calendar.setTimeInMillis(System.currentTimeMillis());
			
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			// Parses the field only when it has exactly six characters: the first four are the
			// year, and the last two minus one give Calendar's zero-based month, so "07" becomes
			// 6. A six-character text with non-digits would make parseInt throw. Otherwise the
			// current year and month are used.
			if (monthStr != null&& !"".equals(monthStr) && monthStr.length() == 6) {
				year = Integer.parseInt(monthStr.substring(0, 4));
				month = Integer.parseInt(monthStr.substring(4)) - 1;
			}

			// The day is fixed at 1, so any picked date stands for the first of the month.
			picker.init(year, month, 1, null);
			if (v.getId() == R.id.editksny) {
				int inType = startMonthEdit.getInputType(); // backup the input type
				startMonthEdit.setInputType(InputType.TYPE_NULL); // disable soft input
				// Passes the event to the field with input switched off, so the field still gets
				// focus and the cursor without a keyboard appearing.
				startMonthEdit.onTouchEvent(event); // call native handler
				startMonthEdit.setInputType(inType); // restore input type
				startMonthEdit.setSelection(startMonthEdit.getText().length());
				dialog.setTitle("选取开始年月");
				// The start-month listener receives the picker and reads the chosen year and month
				// from it on confirm.
				dialog.setPositiveButton("确  定", new StartMonthPickListener(this,picker));
			} else if (v.getId() == R.id.editjzny) {
				int inType = endMonthEdit.getInputType(); // backup the input type
				endMonthEdit.setInputType(InputType.TYPE_NULL); // disable soft input
				endMonthEdit.onTouchEvent(event); // call native handler
				endMonthEdit.setInputType(inType); // restore input type
				endMonthEdit.setSelection(endMonthEdit.getText().length());
				dialog.setTitle("选取结束年月");
				dialog.setPositiveButton("确  定", new EndMonthPickListener(this,picker));
			} 
			dialog.create().show();

		} 
		
		// Returns true for every event, so the fields' default touch handling runs only through
		// the explicit onTouchEvent calls above.
		return true;
	

}
}
