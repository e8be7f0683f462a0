/*
 * Login screen: prefills card number and password from userServiceImpl.findUser, and on the login
 * button runs login on a worker thread whose JSON reply a main-thread Handler parses. On success
 * it copies the user fields into UserInfo statics, sets RESULT_OK and finishes, first starting
 * UserInfoActivity in SecondGroupTab.group when opened from the tab group. The TabGroup extra also
 * decides whether a progress dialog is shown and cancelled. A successful registration returned
 * through onActivityResult finishes with result code 1.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrira.android.common.util.NetWorkUtils;
import com.ralrira.android.sxsb.service.SxsbFactory;
import com.ralrira.android.sxsb.service.UserServiceImpl;
import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText txtCard;
	private EditText txtPwd;
	private Button btnLogin;
	private Button btnRegister;
	// 系统信息
	private SysConfig sys;
	/**
	 * From the "TabGroup" extra, default false; when true the progress dialog is skipped and
	 * success pushes UserInfoActivity.
	 */
	private Boolean tabGroup;
	private ProgressDialog progressDialog;
	private ImageView btnClose;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.activity_login);
	 // Must be assigned before findUser below and before any login click.
	 userServiceImpl=SxsbFactory.getUserServiceImpl(this);
     //隐藏键盘
	 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
     
	 tabGroup=getIntent().getBooleanExtra("TabGroup", false);
		
	 try {
			sys = new SysConfig(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
     	
	 btnRegister=(Button)findViewById(R.id.btnRegister);
	 btnLogin=(Button)findViewById(R.id.btnLogin);
	 txtCard=(EditText)findViewById(R.id.txtCard);
	 txtPwd=(EditText)findViewById(R.id.txtPass);
	 
	 // Prefills only when exactly two values come back: card number first, then password.
	 String[] user=this.userServiceImpl.findUser();
	 if (user != null && user.length==2) {
		txtCard.setText(user[0]);
		txtPwd.setText(user[1]);
	 }

	 //打开注册页
	 btnRegister.setOnClickListener(new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
			Intent it =new Intent(v.getContext(),RegisterActivity.class);
			// Request code 0; a RESULT_OK from registration is handled in onActivityResult.
			startActivityForResult(it,0);
		}
	});
	 
	//关闭
		btnClose = (ImageView) findViewById(R.id.imageView4);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	 
     //登录
	 final Handler loginHandler =new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String ret =msg.getData().getString("result");
				// progressDialog is only created when tabGroup is false, so the cancel is guarded
				// by the same flag.
				if(!tabGroup){
					progressDialog.cancel();
				}
				try{
					// Expected reply: boolean "result"; on success a "user" object plus top-level
					// "auth", otherwise "message". A missing key or malformed text raises
					// JSONException and shows the generic failure toast.
					JSONObject rs =new JSONObject(ret);
					boolean result=rs.getBoolean("result");
    				if(result){
    					
    					//登录成功，把用户信息放进全局变量
    					JSONObject user=rs.getJSONObject("user");
    					UserInfo.setAac002(user.getString("aac002"));
    					UserInfo.setAac003(user.getString("aac003"));
    					UserInfo.setAac004(user.getString("aac004"));
    					UserInfo.setAac005(user.getString("aac005"));
    					UserInfo.setAac006(user.getString("aac006"));
    					UserInfo.setAae005(user.getString("aae005"));
    					UserInfo.setAae006(user.getString("aae006"));
    					UserInfo.setAae007(user.getString("aae007")==null?"":user.getString("aae007"));
    					UserInfo.setAaz500(user.getString("aaz500"));
    					UserInfo.setBcc001(user.getString("bcc001"));
    					UserInfo.setEmail(user.getString("email"));
    					UserInfo.setMobile(user.getString("mobile"));
    					UserInfo.setCityCode(user.getString("aab301"));
    					UserInfo.setOperatorId(user.getString("operatorId"));
    					UserInfo.setAuth(rs.getString("auth"));
    					
    					//若是从标签页登录，进入【用户信息】界面
    					if(tabGroup){
    						Intent it=new Intent(LoginActivity.this,UserInfoActivity.class);
        	    	    	SecondGroupTab.group.startChildActivity("UserInfoActivity",it);
    					}
    					setResult(RESULT_OK,getIntent());
    					finish();
    				}
    				else
    				{
    					Toast.makeText(LoginActivity.this, rs.getString("message"), Toast.LENGTH_LONG).show();
    				}
				}catch(JSONException e){
					Toast.makeText(LoginActivity.this, "登录失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}
		};
		// Runs on the worker thread; the credentials are saved right after the login call whatever
		// its reply.
		final Runnable loginRunnable =new Runnable() {
			public void run() {
				Message msg =new Message();
				Bundle data =new Bundle();
				String card = txtCard.getText().toString();
				String pwd = txtPwd.getText().toString();
				String ret= userServiceImpl.login(card,pwd);
				userServiceImpl.saveUser(card, pwd);
				data.putString("result", ret);
				msg.setData(data);
				loginHandler.sendMessage(msg);
			}
		};
		
		 //登录
		 btnLogin.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v){
				// Offline: the dialog's OK does nothing, so the user stays on this screen and can
				// retry.
				if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
					new AlertDialog.Builder(LoginActivity.this).setTitle("提示")
							.setMessage("当前网络不可用！")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						    }
					}).show();
				}
				else
				{
			     if(!tabGroup){
			    	 progressDialog =new ProgressDialog(LoginActivity.this);
			    	 progressDialog.setMessage("正在登录，请稍候...");
			    	 progressDialog.setIndeterminate(true);
			    	 progressDialog.setCancelable(false);  
			    	 progressDialog.show();  
			     }
			     // Each accepted click starts a new thread; when tabGroup is false the
			     // non-cancelable dialog blocks further clicks until the reply arrives.
			     new Thread(loginRunnable).start();
				}
			}
		});
	 }

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	 return false;
	 }
	 
	 /**
	  * Keeps the default back behaviour.
	  */
	 public void onBackPressed (){	 
		 super.onBackPressed();
	 }
	 /**
	  * Set in onCreate and shared by the prefill, the login runnable and saveUser.
	  */
	 UserServiceImpl userServiceImpl;
	 
	 protected void onActivityResult(int requestCode, int resultCode,Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Registration is the only activity started for a result here, so an OK result
				// means registration succeeded.
				if(resultCode==RESULT_OK){
					Log.i("RESULT","注册成功");
					// Result code 1 (RESULT_FIRST_USER) rather than RESULT_OK (-1), so the caller
					// can tell registration apart from a login.
					setResult(1,getIntent());
					finish();
				}
			}

}
