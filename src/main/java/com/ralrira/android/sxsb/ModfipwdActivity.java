package com.ralrira.android.sxsb;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrira.android.sxsb.common.LocalStore;

public class ModfipwdActivity extends FragmentActivity implements BackListener {
	private MyBarActivity titleBarFragment;

	private Button modifyButton;
	private LocalStore dbHelper;

	ProgressDialog progressDialog;

	public String changePassword(String oldpassword ,String password ,String apassword) {
		String mReturn = null;
		String methodName = "changepassword";
		b.a.a.h rpc = new b.a.a.h(dbHelper.getNamespace(),
				methodName);
		try {
			String aaz500 = ((EditText) findViewById(R.id.txt_aaz500))
					.getText().toString().toUpperCase().trim();
			rpc.b("aaz500", aaz500);
			rpc.b("oldpasswd", oldpassword);
			rpc.b("newpasswd", password);
			rpc.b("apassword", apassword);
			
			b.a.a.j envelope = new b.a.a.j(100);
			envelope.b_3 = rpc;
			envelope.p = false;
			envelope.a(rpc);

			b.a.b.a_2 ht = new b.a.b.a_2(
					dbHelper
							.getUrl());
			ht.d = true;

			ht.a(null, envelope);
		
			System.out.println("response:" + envelope.a().toString());
			mReturn = envelope.a().toString();
		} catch (Exception e) {
			Log.e("WEBSERVICE", e.getMessage());
		}
		return mReturn;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void goBack() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		dbHelper = new LocalStore(this.getBaseContext());
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		titleBarFragment = (MyBarActivity) this.getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		((TextView) titleBarFragment.getView().findViewById(R.id.ItemTitle))
				.setText("修改密码");
		((TextView) titleBarFragment.getView().findViewById(R.id.BackTitle))
				.setText("返回");

		modifyButton = (Button) this.findViewById(R.id.btnxg);

		PasswordValidator val = new PasswordValidator(this);
		PasswordSubmitTask task = new PasswordSubmitTask(this,val);
		modifyButton.setOnClickListener(new ModifyClickListener(this,task));

	}

	
}
