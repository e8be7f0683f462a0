/*
 * Registers a user on first login. The button handler first checks the network, then checks the
 * form fields in a fixed order and stops at the first empty one. Once all pass, it shows a
 * progress dialog and runs register() on a new thread. register() sends the fields as a SOAP
 * "register" call and hands the response text to a Handler on the UI thread. The handler parses
 * the response as JSON. On success it fills the static UserInfo fields, saves the card number and
 * password through the user service, and finishes with RESULT_OK.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.ralrira.android.common.util.NetWorkUtils;
import com.ralrira.android.sxsb.service.SxsbFactory;
import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/***
 * 用户首次登录注册
 */
public class RegisterActivity extends FragmentActivity implements
		MyBarActivity.OnFragmentListener {

	private Button btnRegister;
	/**
	 * Created anew on each click that passes validation and cancelled by the handler; the handler
	 * can rely on it being set because a message is only sent after that click creates it.
	 */
	private ProgressDialog progressDialog;
	private MyBarActivity fragment;
	/**
	 * Supplies the namespace and service URL that register() reads from the worker thread, so it
	 * must be built in onCreate before any click.
	 */
	private SysConfig sys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		sys = new SysConfig(getBaseContext());

		// 隐藏小键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The title bar fragment comes from the layout inflated by setContentView just above, so
		// this lookup and its getView() calls must come after that line.
		fragment = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		((TextView) fragment.getView().findViewById(R.id.ItemTitle))
				.setText("首次登录注册");
		((TextView) fragment.getView().findViewById(R.id.BackTitle))
				.setText("返回");

		btnRegister = (Button) findViewById(R.id.btnRegister);

		// Created on the main thread inside onCreate, so handleMessage runs on the UI thread even
		// though the message is sent from the worker thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("result");
				// The dialog is cancelled before any branch, so a null result, a server failure
				// and a parse error all dismiss it.
				progressDialog.cancel();
				// 请求失败时没有返回结果
				if (result == null) {
					Toast.makeText(RegisterActivity.this, "注册失败，请重试！",
							Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// 数据处理
					JSONObject json = new JSONObject(result);
					// The expected shape is a boolean "result"; when it is true there is a "user"
					// object and a top-level "auth" string, and when it is false there is a
					// "message". Any missing key throws JSONException, which is caught below.
					if (json.getBoolean("result")) {
						JSONObject user = json.getJSONObject("user");
						// 更新 用户信息数据
						UserInfo.setAac002(user.getString("aac002"));
						UserInfo.setAac003(user.getString("aac003"));
						UserInfo.setAac004(user.getString("aac004"));
						UserInfo.setAac005(user.getString("aac005"));
						UserInfo.setAac006(user.getString("aac006"));
						UserInfo.setAae005(user.getString("aae005"));
						UserInfo.setAae006(user.getString("aae006"));
						UserInfo.setAae007(user.getString("aae007") == null ? ""
								: user.getString("aae007"));
						UserInfo.setAaz500(user.getString("aaz500"));
						UserInfo.setBcc001(user.getString("bcc001"));
						UserInfo.setEmail(user.getString("email"));
						UserInfo.setMobile(user.getString("mobile"));
						// The city code is read from the key aab301.
						UserInfo.setCityCode(user.getString("aab301"));
						UserInfo.setOperatorId(user.getString("operatorId"));
						// Unlike the other values, auth is read from the outer object, not from
						// "user".
						UserInfo.setAuth(json.getString("auth"));
						// 像登录一样保存卡号和密码
						SxsbFactory.getUserServiceImpl(RegisterActivity.this).saveUser(
								user.getString("aaz500"),
								((EditText) findViewById(R.id.txt_passwd)).getText()
										.toString().trim());

						// 返回主界面
						RegisterActivity.this.setResult(RESULT_OK);
						// setResult(RESULT_OK) runs before finish so the calling screen sees
						// success. The saved card number is the one the server returned, and the
						// password is re-read from the field.
						RegisterActivity.this.finish();
					} else {
						// The server's own failure text is shown unchanged.
						Toast.makeText(RegisterActivity.this,
								json.getString("message"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					// Reached on malformed JSON or a missing key; the user sees the same toast as
					// when the request returned nothing.
					Toast.makeText(RegisterActivity.this, "注册失败，请重试！",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		// register() blocks on the network, so it runs here off the main thread. A null result is
		// still posted, so the handler always runs and always cancels the dialog.
		final Runnable runnable = new Runnable() {
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				String result = register();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};

		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断网络
				if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
					// 如果网络不可用，则直接弹出提示
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle("提示")
							.setMessage("当前网络不可用！")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										// The empty listener only lets the button close the
										// dialog.
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				} else {
					// 启动注册，提示不能为空的信息
					if ("".equals(((EditText) findViewById(R.id.txt_aaz500))
							.getText().toString().toUpperCase().trim())) {
						// Required fields are card number, name, ID number, both passwords, phone,
						// mobile and address. aae007 and email are sent but never checked here, so
						// they may be empty.
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle("提示").setMessage("请输入社保卡号！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", null).show();
					} else if ("".equals(((EditText) findViewById(R.id.txt_aac003))
							.getText().toString().trim())) {
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle("提示").setMessage("请输入姓名！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", null).show();
					} else if ("".equals(((EditText) findViewById(R.id.txt_aac002))
							.getText().toString().trim())) {
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle("提示").setMessage("请输入身份证号！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", null).show();
					} else if ("".equals(((EditText) findViewById(R.id.txt_passwd))
							.getText().toString().trim())) {
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle("提示").setMessage("请输入密码！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", null).show();
					} else if ("".equals(((EditText) findViewById(R.id.txt_passwd2))
							.getText().toString().trim())) {
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle("提示").setMessage("请确认密码！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", null).show();
					} else if ("".equals(((EditText) findViewById(R.id.txt_aae005))
							.getText().toString().trim())) {
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle("提示").setMessage("请输入联系电话！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", null).show();
					} else if ("".equals(((EditText) findViewById(R.id.txt_mobile))
							.getText().toString().trim())) {
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle("提示").setMessage("请输入手机号码！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", null).show();
					} else if ("".equals(((EditText) findViewById(R.id.txt_aae006))
							.getText().toString().trim())) {
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle("提示").setMessage("请输入通讯住址！")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", null).show();
					} else {
						// The dialog is not cancelable, so it stays up until the handler cancels
						// it when the result arrives.
						progressDialog = new ProgressDialog(
								RegisterActivity.this);
						progressDialog.setMessage("正在提交注册信息，请稍候...");
						progressDialog.setIndeterminate(true);
						progressDialog.setCancelable(false);
						progressDialog.show();
						// Each valid click starts its own thread.
						new Thread(runnable).start();
					}
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	// 提交注册
	public String register() {
		// The result stays null on any exception, and the handler treats null as a failed
		// registration.
		String result = null;
		try {
			// 1.指定webservice的命名空间和调用的方法名
			SoapObject request = new SoapObject(sys.getNamespace(), "register");

			// 2.设置调用方法的参数值
			request.addProperty("aaz500",
					((EditText) findViewById(R.id.txt_aaz500)).getText()
							.toString().toUpperCase().trim());
			// The card number above is uppercased and trimmed, matching the validation check; this
			// and the later fields are only trimmed.
			request.addProperty("aac003",
					((EditText) findViewById(R.id.txt_aac003)).getText()
							.toString().trim());
			request.addProperty("aac002",
					((EditText) findViewById(R.id.txt_aac002)).getText()
							.toString().trim());
			request.addProperty("passwd",
					((EditText) findViewById(R.id.txt_passwd)).getText()
							.toString().trim());
			request.addProperty("passwd2",
					((EditText) findViewById(R.id.txt_passwd2)).getText()
							.toString().trim());

			request.addProperty("aae005",
					((EditText) findViewById(R.id.txt_aae005)).getText()
							.toString().trim());
			request.addProperty("mobile",
					((EditText) findViewById(R.id.txt_mobile)).getText()
							.toString().trim());
			request.addProperty("aae006",
					((EditText) findViewById(R.id.txt_aae006)).getText()
							.toString().trim());
			request.addProperty("aae007",
					((EditText) findViewById(R.id.txt_aae007)).getText()
							.toString().trim());
			request.addProperty("email",
					((EditText) findViewById(R.id.txt_email)).getText()
							.toString().trim());

			// 3.生成调用webservice方法的soap请求信息，并指定webservice的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);

			envelope.bodyOut = request;

			// With dotNet false, ksoap2 does not apply the .NET-style namespace handling to the
			// parameters.
			envelope.dotNet = false;
			envelope.setOutputSoapObject(request);

			// The endpoint comes from SysConfig, and the call below passes a null SOAPAction.
			HttpTransportSE ht = new HttpTransportSE(sys.getMemberUrl());
			ht.debug = true;// 使用调试功能
			ht.call(null, envelope);

			// 获取返回的结果
			System.out.println("response:" + envelope.getResponse().toString());
			// getResponse gives the first value in the response body; its text is the JSON that
			// the handler parses. A SOAP fault throws here and is caught below.
			result = envelope.getResponse().toString();

		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null", so the log call
			// always receives a string.
			Log.e("WEBSERVICE", String.valueOf(e.getMessage()));
			result = null;
		}
		return result;
	}

	/**
	 * Called from the title bar fragment through OnFragmentListener. It uses the default back
	 * handling, which leaves without setting RESULT_OK.
	 */
	@Override
	public void backPressed() {
		// 返回
		onBackPressed();
	}

}
