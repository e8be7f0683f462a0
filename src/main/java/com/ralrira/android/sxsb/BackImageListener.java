/*
 * Back icon listener that reuses the back-title behaviour unchanged.
 */
package com.ralrira.android.sxsb;

/**
 * BarActivity_kz 的返回图标：与返回文字相同。
 */
class BackImageListener extends BackTitleListener {

	BackImageListener(BarActivity_kz bar) {
		super(bar);
	}
}
