/*
 * Opens ResultActivity from one text field. The click forwards the incoming title and sid extras,
 * plus a params map holding reqType "1", the user's bcc001 as both reqData and bcc001, and the
 * typed blc001.
 */
package com.ralrira.android.sxsb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.UserInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QueryGsTreatInfoActivity extends FragmentActivity 
	implements MyBarActivity.OnFragmentListener {

	private MyBarActivity fragment;
	private Button btnQuery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_gs_treat_info);
		
		fragment = (MyBarActivity)getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
        TextView TxtTitle = (TextView)(fragment.getView().findViewById(R.id.ItemTitle));
        TxtTitle.setText(getIntent().getStringExtra("title"));
        TextView TxtBack = (TextView)(fragment.getView().findViewById(R.id.BackTitle));
        TxtBack.setText("返回");
        // The keyboard stays hidden until the field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        btnQuery = (Button)findViewById(R.id.btnQuery);
        btnQuery.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), ResultActivity.class);
				i.putExtra("title", getIntent().getStringExtra("title"));
				i.putExtra("sid", getIntent().getStringExtra("sid"));
	            Map<String, String> params = new HashMap<String, String> ();
	            params.put("reqType", "1");
	            params.put("reqData", UserInfo.getBcc001());
	            params.put("bcc001", UserInfo.getBcc001());
	            // Read at click time, so an empty field sends an empty blc001. No curPage extra is
	            // added here, unlike the contract info screen.
	            params.put("blc001", ((EditText)findViewById(R.id.txt_title)).getText().toString());
				i.putExtra("params", (Serializable)params);
				startActivity(i);
			}
		});

		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}

	@Override
	public void backPressed() {
		// Called by the title bar fragment to act like the system back key.
		this.onBackPressed();
	}
}
