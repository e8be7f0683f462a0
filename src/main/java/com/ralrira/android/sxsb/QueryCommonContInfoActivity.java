/*
 * Collects criteria for a query and passes them to ResultActivity. onCreate fills a class spinner
 * from the "sid" array of dict.plist and makes the start and end fields non-typable, so a touch on
 * either one opens a year-month picker dialog through onTouch. The query button forwards the
 * incoming title and sid extras, plus a params map with the selected key, the user's bcc001 and
 * the two picked months, starting at page 1.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.UserInfo;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryCommonContInfoActivity extends FragmentActivity 
	implements View.OnTouchListener, MyBarActivity.OnFragmentListener {
	private MyBarActivity fragment;
	private EditText txtStart;
	private EditText txtEnd;
	private Button btnQuery;
	/**
	 * Parallel lists from the plist's "sid" entries: the spinner shows dictValue and the query
	 * reads dictKey at the selected position.
	 */
	private List<String> dictKey;
	private List<String> dictValue;
	private Spinner spinnerClass;
	private ArrayAdapter<String> adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_common_cont_info);
		dictKey = new ArrayList<String>();
		dictValue = new ArrayList<String>();
		
		fragment = (MyBarActivity)getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
        TextView TxtTitle = (TextView)(fragment.getView().findViewById(R.id.ItemTitle));
        TxtTitle.setText(getIntent().getStringExtra("title"));
        TextView TxtBack = (TextView)(fragment.getView().findViewById(R.id.BackTitle));
        TxtBack.setText("返回");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        txtStart = (EditText)findViewById(R.id.txt_start);
        txtEnd = (EditText)findViewById(R.id.txt_end);
        // TYPE_NULL and no long click block typing and the copy/paste menu, so these fields only
        // change through the picker dialogs.
        txtStart.setInputType(InputType.TYPE_NULL);
        txtEnd.setInputType(InputType.TYPE_NULL);
		txtStart.setLongClickable(false);
		txtEnd.setLongClickable(false);
		
		spinnerClass = (Spinner)findViewById(R.id.spinnerClass);
		Dict plist = parserPList("dict.plist");
		Array objs = plist.getConfigurationArray("sid");
		for (int i = 0; i < objs.size(); i++) {
			Dict obj = (Dict)objs.get(i);
			Map<String, PListObject> p = obj.getConfigMap();
			dictKey.add(((com.longevitysoft.android.xml.plist.domain.String)p.get("key")).getValue());
			dictValue.add(((com.longevitysoft.android.xml.plist.domain.String)p.get("value")).getValue());
		}
		 
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				dictValue.toArray(new String[dictValue.size()]));     
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spinnerClass.setAdapter(adapter); 

        btnQuery = (Button)findViewById(R.id.btnQuery);
        btnQuery.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), ResultActivity.class);
				i.putExtra("title", getIntent().getStringExtra("title"));
				i.putExtra("sid", getIntent().getStringExtra("sid"));
	            Map<String, String> params = new HashMap<String, String> ();
	            // ArrayAdapter ids equal positions, so the selected id indexes dictKey. This "sid"
	            // param is separate from the "sid" extra, which is passed on unchanged.
	            params.put("sid", dictKey.get((int)spinnerClass.getSelectedItemId()));
	            params.put("reqType", "1");
	            params.put("reqData", UserInfo.getBcc001());
	            params.put("bcc001", UserInfo.getBcc001());
	            // Fields never picked send empty strings.
	            params.put("start", txtStart.getText().toString());
	            params.put("end", txtEnd.getText().toString());
				i.putExtra("params", (Serializable)params);
				i.putExtra("curPage", 1);
				startActivity(i);
			}
		});

		txtStart.setOnTouchListener(this);
		txtEnd.setOnTouchListener(this);
	}

	public Dict parserPList(String file) {
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		try {
			parser.parse(getAssets().open(file));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
		return (Dict)actualPList.getRootElement();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int inType;// backup the input type
		// Only ACTION_DOWN opens a dialog, and the method returns true for every action, so the
		// fields get no default touch handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final DatePicker datePicker = new DatePicker(this);
			try {        
				// hide the day column so only year and month can be picked
				Class<?> c=datePicker.getClass();        
				for(Field f:c.getDeclaredFields()) {
					Log.i("NAME", f.getName());
					if (f.getName().equals("mDayPicker") || f.getName().equals("mDaySpinner") || f.getName().equals("mDayWheel")) {
						f.setAccessible(true);
						Object dayPicker = f.get(datePicker);        
						((View)dayPicker).setVisibility(View.GONE);        
					}        
				}        
			}catch (SecurityException e) {        
				Log.d("ERROR", e.getMessage());        
			}catch (IllegalArgumentException e) {        
				Log.d("ERROR", e.getMessage());        
			}catch (IllegalAccessException e) {        
				Log.d("ERROR", e.getMessage());        
			}
			builder.setView(datePicker);
			
			Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(System.currentTimeMillis());
			// Starts at the current date; the day does not matter because only year and month are
			// read.
			datePicker.init(cal.get(Calendar.YEAR),
		        		    cal.get(Calendar.MONTH), 
		        		    cal.get(Calendar.DATE),
		        		    null);
			
			if (v.getId() == R.id.txt_start) {
				// Passing the touch on while TYPE_NULL is set lets the field take focus without
				// the keyboard; the saved type is then restored and the cursor moved to the end.
				inType = txtStart.getInputType();
				txtStart.setInputType(InputType.TYPE_NULL);
				txtStart.onTouchEvent(event);
				txtStart.setInputType(inType);
				txtStart.setSelection(txtStart.getText().length());
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// getMonth is zero-based, so adding 1 and using %02d append a two-digit
						// month to the year, for example month index 8 gives "09".
						sb.append(String.format("%d%02d", 
								datePicker.getYear(),
								datePicker.getMonth() + 1));
						txtStart.setText(sb);
						// After a start month is picked, focus moves on to the end field.
						txtEnd.requestFocus();
						dialog.cancel();
					}
				});
			} else if (v.getId() == R.id.txt_end) {
				inType = txtEnd.getInputType();
				txtEnd.setInputType(InputType.TYPE_NULL);
				txtEnd.onTouchEvent(event);
				txtEnd.setInputType(inType);
				txtEnd.setSelection(txtEnd.getText().length());
				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d%02d", 
								datePicker.getYear(),
								datePicker.getMonth() + 1));
						txtEnd.setText(sb);
						dialog.cancel();
					}
				});
			}

			Dialog dialog = builder.create();
			dialog.show();
		}
		// Consumes every touch on both fields.
		return true;
	}

	@Override
	public void backPressed() {
		this.onBackPressed();
	}
}
