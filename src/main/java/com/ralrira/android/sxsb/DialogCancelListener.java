/*
 * Cancel button of a custom dialog: dismisses it and does nothing else.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.view.View;

/**
 * 对话框的取消按钮：关闭对话框。
 */
class DialogCancelListener implements View.OnClickListener {

	final AlertDialog dialog;

	DialogCancelListener(Ldgl_ResultActivity host, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
