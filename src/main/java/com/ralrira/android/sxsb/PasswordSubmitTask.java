/*
 * Runs the password form's submit flow. submit runs on the UI thread and validates through
 * PasswordValidator. It then copies the three password fields, shows a progress dialog stored on
 * the activity, and starts a thread running this task. run calls the activity's changePassword and
 * posts the result to a Handler. The Handler cancels that dialog and shows the reply text, or a
 * failure text when the reply is null.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/** 提交修改密码：在后台线程调用 changePassword，再用对话框显示服务器的答复。 */
public class PasswordSubmitTask implements Runnable {

	private ModfipwdActivity act;
	private PasswordValidator validator;
	/**
	 * Set in submit before the thread starts, so run sees the values from that same submit.
	 */
	private String oldpassword, password, apassword;

	/**
	 * Bound to the constructing thread's looper, so the task must be built on the UI thread for
	 * this dialog code to run there.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			act.progressDialog.cancel();
			new AlertDialog.Builder(act).setTitle("提示")
					.setMessage(msg.obj == null ? "修改失败，请重试！" : (String) msg.obj)
					.setPositiveButton("确定", null).show();
		}
	};

	public PasswordSubmitTask(ModfipwdActivity act, PasswordValidator validator) {
		this.act = act;
		this.validator = validator;
	}

	/** 表单填好后显示进度框并开始提交（界面线程调用）。 */
	public void submit() {
		if (!validator.validate()) {
			return;
		}
		oldpassword = validator.text(R.id.txtPass);
		password = validator.text(R.id.txt_passwd);
		apassword = validator.text(R.id.txt_passwd2);
		act.progressDialog = new ProgressDialog(act);
		act.progressDialog.setMessage("正在修改密码，请稍候...");
		act.progressDialog.setIndeterminate(true);
		act.progressDialog.setCancelable(false);
		act.progressDialog.show();
		new Thread(this).start();
	}

	@Override
	public void run() {
		handler.obtainMessage(0, act.changePassword(oldpassword, password, apassword)).sendToTarget();
	}
}
