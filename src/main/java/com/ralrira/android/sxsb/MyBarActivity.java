/*
 * Title bar fragment that forwards taps on its back text or back image to the host activity, if
 * the host implements the nested OnFragmentListener. The listener is captured in onAttach. A tap
 * from a host that does not implement the interface does nothing.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标题栏：返回图标、返回文字、标题和右侧文字（默认隐藏）。点击返回时调用宿主的 backPressed()。
 */
public class MyBarActivity extends Fragment {

	public interface OnFragmentListener {
		void backPressed();
	}

	private OnFragmentListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnFragmentListener) {
			listener = (OnFragmentListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_bar, container, false);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.backPressed();
				}
			}
		};
		// Both back views share one listener, so either tap makes the same backPressed call.
		view.findViewById(R.id.BackTitle).setOnClickListener(back);
		view.findViewById(R.id.BackImage).setOnClickListener(back);
		return view;
	}
}
