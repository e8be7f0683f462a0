/*
 * Provides a change-password screen. Its button gets a ModifyClickListener that holds a
 * PasswordSubmitTask built with a PasswordValidator, and changePassword makes the SOAP call
 * itself. changePassword reads the aaz500 field from this screen's layout, so onCreate must have
 * set the content view and sysConfig first.
 */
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

import com.ralrira.android.sxsb.util.SysConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ModfipwdActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {
	private MyBarActivity titleBarFragment;

	private Button modifyButton;
	private SysConfig sysConfig;

	ProgressDialog progressDialog;

	/**
	 * Sends a changepassword request in a SOAP 1.0 envelope to the member URL and returns the
	 * response's string form. It returns null when building, sending or reading the reply throws,
	 * and the error is only logged. The call blocks on the network, so it must not run on the main
	 * thread. The aaz500 value is upper-cased and then trimmed before sending.
	 */
	public String changePassword(String oldpassword ,String password ,String apassword) {
		String mReturn = null;
		String methodName = "changepassword";
		SoapObject rpc = new SoapObject(sysConfig.getNamespace(),
				methodName);
		try {
			String aaz500 = ((EditText) findViewById(R.id.txt_aaz500))
					.getText().toString().toUpperCase().trim();
			rpc.addProperty("aaz500", aaz500);
			rpc.addProperty("oldpasswd", oldpassword);
			rpc.addProperty("newpasswd", password);
			rpc.addProperty("apassword", apassword);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(
					sysConfig
							.getMemberUrl());
			ht.debug = true;

			ht.call(null, envelope);
		
			System.out.println("response:" + envelope.getResponse().toString());
			mReturn = envelope.getResponse().toString();
		} catch (Exception e) {
			Log.e("WEBSERVICE", String.valueOf(e.getMessage()));
		}
		return mReturn;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void backPressed() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		// sysConfig is created before any listener is attached, because changePassword needs its
		// namespace and member URL.
		sysConfig = new SysConfig(this.getBaseContext());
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
