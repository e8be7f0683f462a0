/*
 * Host callbacks for the title bar's back and right-side taps, separate from
 * MyBarActivity.OnFragmentListener.
 */
package com.ralrira.android.sxsb;

/**
 * 宿主实现：BarActivity_kz 标题栏的返回和右侧按钮点击。
 */
public interface OnFragmentListener {

	void onBackClick();

	void onTitleRightClick();
}
