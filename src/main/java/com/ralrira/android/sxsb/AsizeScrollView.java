/*
 * A ScrollView that caps its measured height at the value given to setViewheight. Before the
 * parent measures, the incoming height spec is replaced with an AT_MOST spec of that size.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

/**
 * 自定义的ScrollView
 * 
 */
public class AsizeScrollView extends ScrollView {

	private Context context;

	/**
	 * Height cap in pixels used by onMeasure. It stays 0 until setViewheight is called, so until
	 * then the cap is 0.
	 */
	private int viewHeight;

	public AsizeScrollView(Context context) {
		super(context);
		setContext(context);
	}

	public AsizeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public AsizeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	public int getViewheight() {
		return viewHeight;
	}

	public void setViewheight(int viewheight) {
		this.viewHeight = viewheight;
	}

	/**
	 * 按设置的高度限制ScrollView的最大高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// If the context is not an Activity, this cast throws and the catch keeps the parent's
			// height spec unchanged, so no cap is applied.
			Activity activity= (Activity) context;
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// AT_MOST lets the content be shorter than viewHeight, but it can never be measured
			// taller.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
