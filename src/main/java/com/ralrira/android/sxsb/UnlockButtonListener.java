/*
 * Reuses LockButtonListener unchanged, only passing host and dialog to the parent.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;

/**
 * 解冻：与冻结相同，只提示没有操作本功能的权限。
 */
class UnlockButtonListener extends LockButtonListener {

	UnlockButtonListener(Ldgl_ResultActivity host, AlertDialog dialog) {
		super(host, dialog);
	}
}
