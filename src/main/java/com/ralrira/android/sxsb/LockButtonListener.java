/*
 * Dismisses the choice dialog and shows the no-permission notice; no request is sent.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.view.View;

/**
 * 冻结：本版查询服务没有冻结终端的方法，关闭选择框后提示没有操作本功能的权限，不发送请求。
 */
class LockButtonListener implements View.OnClickListener {

	private final Ldgl_ResultActivity host;
	private final AlertDialog dialog;

	LockButtonListener(Ldgl_ResultActivity host, AlertDialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		host.showNoPermissionDialog();
	}
}
