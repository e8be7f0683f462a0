/*
 * Looks up a card's status from a name and an ID-card number through a SOAP web service. The query
 * button shows a non-cancelable progress dialog and starts a worker thread that reads both fields
 * and calls query. The result travels back in a Message to a Handler on the UI thread, which
 * closes the dialog and shows the answer in an alert. query returns null on any failure, and the
 * handler reports that as an unknown result.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CardStatusActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {
	private MyBarActivity fragment;
	private SysConfig sys;
	private Button btnQuery;
	private EditText txtTruename;
	private EditText txtIDCard;
	/**
	 * Set on each button press and cancelled by the handler, so the dialog stays up until the
	 * worker's message arrives.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_status);

		fragment = (MyBarActivity)getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		TextView txtTitle = (TextView) fragment.getView().findViewById(R.id.ItemTitle);
		txtTitle.setText(getIntent().getStringExtra("title"));

		TextView txtBack = (TextView) fragment.getView().findViewById(R.id.BackTitle);
		txtBack.setText("返回");
		
		sys=new SysConfig(this);
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		btnQuery=(Button)findViewById(R.id.btnQuery);

		txtTruename=(EditText) findViewById(R.id.txtTruename);
		txtIDCard=(EditText) findViewById(R.id.txtIDCard);
		
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String ret=msg.getData().getString("result");
				progressDialog.cancel();
				// A non-null reply has each "|" turned into a line break, so "a|b" shows as two
				// lines.
				if(ret!=null){
					new AlertDialog.Builder(CardStatusActivity.this)
						.setTitle("提示")
						.setMessage(ret.replace("|", "\n"))
						.setPositiveButton("确定",null).show();
				}else{
					new AlertDialog.Builder(CardStatusActivity.this)
					.setTitle("提示")
					.setMessage("查询结果未知")
					.setPositiveButton("确定",null).show();
				}
			}
		};
		final Runnable runnable=new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				Bundle data=new Bundle();
				String truename=txtTruename.getText().toString();
				String IDCard=txtIDCard.getText().toString();
				String ret=query(truename,IDCard);
				data.putString("result", ret);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		};
		
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = new ProgressDialog(CardStatusActivity.this);
	            progressDialog.setMessage("正在查询，请稍候...");
	            progressDialog.setIndeterminate(true);
	            progressDialog.setCancelable(false);
	            progressDialog.show();
	            new Thread(runnable).start();
			}
		});

	}
	public String query(String truename,String IDCard){
		String result=null;
		try {
			// Builds a cardStatus request in the configured namespace with the name under aac003
			// and the ID number under aac002, sent in a SOAP 1.0 envelope to the member service
			// URL.
			SoapObject rpc = new SoapObject(sys.getNamespace(), "cardStatus");
			rpc.addProperty("aac003", truename); //姓名
			rpc.addProperty("aac002", IDCard); //身份证号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(rpc);
			
			HttpTransportSE ht = new HttpTransportSE(sys.getMemberUrl());
			ht.debug = true;
			// The SOAP action is passed as null, and the string form of the response becomes the
			// result.
			ht.call(null, envelope);
			System.out.println("response:"+envelope.getResponse().toString());
			result=envelope.getResponse().toString();
		} catch (Exception e) {
			// Errors are only logged, which leaves result null for the caller.
			Log.e("WEBSERVICE", String.valueOf(e.getMessage()));
		}
		return result;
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
