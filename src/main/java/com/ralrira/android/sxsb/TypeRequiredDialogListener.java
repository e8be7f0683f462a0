/*
 * Dialog OK handler that only finishes the host result activity, so the user returns to the
 * activity that started it.
 */
package com.ralrira.android.sxsb;

import android.content.DialogInterface;

/**
 * “必须选择网点类型”提示的确定：关闭结果页，回到查询页去选类型。
 */
class TypeRequiredDialogListener implements DialogInterface.OnClickListener {

	private final ResultGGFWActivity host;

	TypeRequiredDialogListener(ResultGGFWActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.finish();
	}
}
