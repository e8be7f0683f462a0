/*
 * Builds a message form with an area spinner filled from the area array in the dict.plist asset.
 * On submit it collects the text fields and the chosen area key into a map and sends it from a new
 * thread through the site service's insertMsg. The reply string goes back through a Handler, which
 * closes the progress dialog, reads the JSON result and message, and shows an alert. The activity
 * finishes only when the user confirms an alert for a true result.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrira.android.common.util.PListUtil;
import com.ralrira.android.sxsb.service.SxsbFactory;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 留言：把表单各项提交到 msg_insert_url，显示服务器的答复。
 */
public class MsgFormActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {

	/**
	 * Parallel to the spinner's name list: the spinner position indexes this list to find the area
	 * code that is submitted.
	 */
	private List<String> areaKeys = new ArrayList<String>();
	private Spinner spinnerArea;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_form);
		// Keeps the soft keyboard hidden when the form opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		MyBarActivity fragment = (MyBarActivity) getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		((TextView) fragment.getView().findViewById(R.id.ItemTitle)).setText("我要留言");
		((TextView) fragment.getView().findViewById(R.id.BackTitle)).setText("返回");

		List<String> areaNames = new ArrayList<String>();
		// If the asset cannot be read, the spinner stays empty and the area is submitted as an
		// empty string.
		try {
			Array areas = PListUtil.parserPList(getAssets().open("dict.plist")).getConfigurationArray("area");
			for (int i = 0; i < areas.size(); i++) {
				Dict area = (Dict) areas.get(i);
				// Each area Dict must have string values under key and value. They are added
				// together so the two lists stay index-aligned.
				areaKeys.add(((com.longevitysoft.android.xml.plist.domain.String) area.getConfigurationObject("key")).getValue());
				areaNames.add(((com.longevitysoft.android.xml.plist.domain.String) area.getConfigurationObject("value")).getValue());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		spinnerArea = (Spinner) findViewById(R.id.Msgs_area);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, areaNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerArea.setAdapter(adapter);

		// Created on the UI thread, so handleMessage runs there and may touch views and dialogs.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.cancel();
				boolean ok = false;
				String message = "提交失败，请重试！";
				// A parse failure keeps whatever was set before it: a null or non-JSON reply
				// leaves ok false and the default message.
				try {
					JSONObject json = new JSONObject(msg.getData().getString("result"));
					ok = json.getBoolean("result");
					message = json.getString("message");
				} catch (Exception e) {
				}
				// Copied to a final local so the anonymous dialog listener can read it.
				final boolean close = ok;
				new AlertDialog.Builder(MsgFormActivity.this).setTitle("提示").setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (close) {
									finish();
								}
							}
						}).show();
			}
		};

		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Map<String, String> fields = new HashMap<String, String>();
				fields.put("title", text(R.id.Msgs_title));
				fields.put("author", text(R.id.Msgs_author));
				fields.put("content", text(R.id.Msgs_content));
				fields.put("email", text(R.id.Msgs_email));
				fields.put("idCard", text(R.id.Msgs_idCard));
				fields.put("sbCard", text(R.id.Msgs_sbCard));
				fields.put("tel", text(R.id.Msgs_tel));
				// A position below zero means no areas are loaded, and an empty area is submitted.
				int position = spinnerArea.getSelectedItemPosition();
				fields.put("area", position < 0 ? "" : areaKeys.get(position));

				// A new non-cancelable dialog is made for each submit. The handler cancels
				// whichever dialog this field refers to when the reply arrives.
				progressDialog = new ProgressDialog(MsgFormActivity.this);
				progressDialog.setMessage("正在提交，请稍候...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The network call runs off the UI thread, and its result string is passed in the
				// message bundle under "result".
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = SxsbFactory.getSiteServiceImpl(MsgFormActivity.this).insertMsg(fields);
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("result", result);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	/**
	 * Returns the raw, untrimmed text of the EditText with the given id.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void backPressed() {
		onBackPressed();
	}
}
