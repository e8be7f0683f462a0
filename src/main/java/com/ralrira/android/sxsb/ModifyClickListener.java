/*
 * Click handler for the password change button. When the network is unavailable it shows an alert;
 * otherwise it calls PasswordSubmitTask.submit, which validates the form and starts the background
 * submission.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.view.View;

import com.ralrira.android.common.util.NetWorkUtils;

/** 修改按钮：网络可用时提交修改密码。 */
public class ModifyClickListener implements View.OnClickListener {

	private ModfipwdActivity act;
	private PasswordSubmitTask task;

	public ModifyClickListener(ModfipwdActivity act, PasswordSubmitTask task) {
		this.act = act;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		if (!NetWorkUtils.isNetworkAvailable(act.getApplicationContext())) {
			new AlertDialog.Builder(act).setTitle("提示").setMessage("当前网络不可用！")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", null).show();
		} else {
			task.submit();
		}
	}
}
