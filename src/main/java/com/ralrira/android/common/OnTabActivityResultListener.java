package com.ralrira.android.common;

import android.content.Intent;

/**
 * Receives an activity result passed on to a tab.
 */
public interface OnTabActivityResultListener {
	/**
	 * 页签的回调方法。
	 * 
	 * @param requestCode
	 *            返回请求码
	 * @param resultCode
	 *            返回结果码
	 * @param data
	 *            返回Intent
	 */
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
