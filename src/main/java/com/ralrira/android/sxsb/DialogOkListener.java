/*
 * Positive button of a notice dialog: finishes the activity passed in.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.content.DialogInterface;

/** 提示框的“确定”：关闭界面。 */
class DialogOkListener implements DialogInterface.OnClickListener {

	private Activity act;

	DialogOkListener(Activity act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		act.finish();
	}
}
