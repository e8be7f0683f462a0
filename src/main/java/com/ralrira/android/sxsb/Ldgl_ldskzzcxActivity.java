/*
 * Builds a query screen with an area spinner and a year-month field. onCreate takes title and sid
 * from the intent, fills the field with the previous month as yyyyMM, loads area keys and names
 * from the "area" array of dict.plist, and preselects the area mapped from the user's city code.
 * Touching the field opens a year/month picker dialog seeded from its text and confirmed through
 * DateConfirmListener2, and the query button is wired to QueryClickListener2. areaCodes holds the
 * keys in the same order as the spinner's names, so one spinner position indexes both lists.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class Ldgl_ldskzzcxActivity extends FragmentActivity implements View.OnTouchListener ,MyBarActivity.OnFragmentListener{
	private MyBarActivity titleBar;
	private Button queryButton;
	private SysConfig sysConfig;
	String sid;
	String title;
	private Map dictionary;
	Spinner areaSpinner;
	EditText timeEdit;
	private ArrayAdapter areaAdapter;
	String areaCode;
	List areaCodes;
	List areaNames;
	String cityCode;

	public com.longevitysoft.android.xml.plist.domain.Dict loadDictionary(String fileName) {
		com.longevitysoft.android.xml.plist.PListXMLParser parser = new com.longevitysoft.android.xml.plist.PListXMLParser();
		parser.setHandler(new com.longevitysoft.android.xml.plist.PListXMLHandler());
		try {

			parser.parse(getAssets().open(fileName));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (com.longevitysoft.android.xml.plist.domain.Dict) ((com.longevitysoft.android.xml.plist.PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldglzzcx);
		cityCode = UserInfo.getCityCode();
		sysConfig = new SysConfig(this);
		this.title = this.getIntent().getStringExtra("title");
		sid = this.getIntent().getStringExtra("sid");
		FragmentManager fm = this.getSupportFragmentManager();
		titleBar = (MyBarActivity) fm.findFragmentById(R.id.mybar_fragment);
		Log.i("DATA", "===================");
		TextView titleView = (TextView) titleBar.getView().findViewById(R.id.ItemTitle);
		titleView.setText(this.title);
		Log.i("DATA", "==================1");
		timeEdit = (EditText) findViewById(R.id.edittimex);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		// Calendar.add rolls the year, so January yields December of the previous year.
		String currentTime = new SimpleDateFormat("yyyyMM").format(cal.getTime());
		Log.i("DATA", "=========time========" + currentTime);
		timeEdit.setText(currentTime);
		// With no keyboard and no long-click menu, the field is set through the picker dialog
		// rather than typed into.
		timeEdit.setInputType(InputType.TYPE_NULL);
		timeEdit.setLongClickable(false);

		TextView backtitleView = (TextView) titleBar.getView().findViewById(R.id.BackTitle);
		backtitleView.setText("返回");

		this.areaCodes = new ArrayList();
		this.areaNames = new ArrayList();
		// The dict.plist root must hold an "area" array and a "dict" dictionary, and the latter's
		// map is kept in dictionary.
		com.longevitysoft.android.xml.plist.domain.Dict dic = this.loadDictionary("dict.plist");
		com.longevitysoft.android.xml.plist.domain.Array areaArray = dic.getConfigurationArray("area");

		Object dicNodes = dic.getConfigurationObject("dict");
		this.dictionary = ((com.longevitysoft.android.xml.plist.domain.Dict) dicNodes).getConfigMap();

		// Each "area" entry must be a dictionary with string "key" and "value" entries; the
		// spinner shows the values, while areaCodes holds the keys in the same order.
		for (int i = 0; i < areaArray.size(); i++) {
			Object o = areaArray.get(i);

			Map areaMap = ((com.longevitysoft.android.xml.plist.domain.Dict) o).getConfigMap();
			this.areaCodes.add(((com.longevitysoft.android.xml.plist.domain.String) areaMap.get("key")).getValue());
			this.areaNames.add(((com.longevitysoft.android.xml.plist.domain.String) areaMap.get("value")).getValue());
		}

		this.areaSpinner = (Spinner) this.findViewById(R.id.spinnerArea);
		// The adapter gets an array copy of the names, so later changes to areaNames do not reach
		// the spinner.
		this.areaAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
				(String[]) areaNames.toArray(new String[areaNames.size()]));
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.areaSpinner.setAdapter(areaAdapter);

		this.areaCode = "";
		// areaCode was just set empty, so the first test always passes and only a non-empty
		// cityCode decides whether the lookup runs.
		if ((this.areaCode == null || "".equals(this.areaCode)) && cityCode != null && !"".equals(cityCode)) {
			// The first character c of the city code selects the "CITY_c" entry of the dictionary.
			// A missing entry, or one that is not a plist string, throws and is ignored, leaving
			// areaCode empty.
			String provinceCode = cityCode.substring(0, 1);
			try {
				this.areaCode = ((com.longevitysoft.android.xml.plist.domain.String) dictionary.get("CITY_" + provinceCode)).getValue();
			} catch (Exception e) {

			}
		}

		if ((this.areaCode != null && !"".equals(this.areaCode))) {
			// Finds the code's position in areaCodes, which matches the spinner order. A code not
			// among the keys gives -1, and any exception from setSelection is swallowed.
			int selectionIndex = this.areaCodes.indexOf(areaCode);
			try {
				this.areaSpinner.setSelection(selectionIndex, true);
			} catch (Exception e) {

			}
		}

		new SetupTask3(this);
		new SetupTask4(this);
		queryButton = (Button) this.findViewById(R.id.btnQuery);
		queryButton.setOnClickListener(new QueryClickListener2(this));
		this.timeEdit.setOnTouchListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			DatePicker picker = new DatePicker(this);
			try {
				// Looks up day fields by name on the picker's own class and hides each one found.
				// If none of the names exist, the day column stays, and reflection errors are only
				// logged.
				Field[] fields = picker.getClass().getDeclaredFields();
				for (Field field : fields) {
					if (field.getName().equals("mDayPicker") || field.getName().equals("mDaySpinner")
							|| field.getName().equals("mDayWheel")) {
						field.setAccessible(true);
						Object dayPicker = field.get(picker);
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
			builder.setView(picker);

			String time = timeEdit.getText().toString();

			long now = System.currentTimeMillis();// 得到当前系统时间
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			int currentYear = c.get(Calendar.YEAR); // 当前系统时间 的 年
			int currentMonth = c.get(Calendar.MONTH);

			// Six-character text such as "…07" gives the year from the first four characters and
			// month index 6, since DatePicker months count from zero.
			if (time != null && !"".equals(time) && time.length() == 6) {
				currentYear = Integer.parseInt(time.substring(0, 4));
				currentMonth = Integer.parseInt(time.substring(4)) - 1;
			}

			// The day is fixed at 1 because the day column is hidden.
			picker.init(currentYear, currentMonth, 1, null);
			if (v.getId() == R.id.edittimex) {
				// The touch is passed on to the field while its input type is briefly TYPE_NULL,
				// then the type is restored and the cursor put at the end. This branch always runs
				// here, since edittimex is the only view this class registers.
				int currentInputType = timeEdit.getInputType();
				timeEdit.setInputType(InputType.TYPE_NULL);
				timeEdit.onTouchEvent(event);
				timeEdit.setInputType(currentInputType);
				timeEdit.setSelection(timeEdit.getText().length());
				builder.setTitle("选取年月");
				builder.setPositiveButton("确  定", new DateConfirmListener2(this, picker));
			}
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		return true;
	}
	/**
	 * Back callback from the title bar fragment, routed to the activity's standard back handling.
	 */
	@Override
	public void backPressed(){
		//系统会调试目前Activity的onBackPressed方法  
		this.onBackPressed();
	}
}
