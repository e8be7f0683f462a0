/*
 * Adds nothing to DialogCancelListener and only fixes the host type to Ldgl_ResultActivity.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;

/**
 * 无权限提示的取消按钮：关闭提示。
 */
class NoPermissionDialogListener extends DialogCancelListener {

	NoPermissionDialogListener(Ldgl_ResultActivity host, AlertDialog dialog) {
		super(host, dialog);
	}
}
