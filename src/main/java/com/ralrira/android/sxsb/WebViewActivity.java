/*
 * Opens the URL passed in the intent extra "url" in a WebView and shows the extra "title" in the
 * bar fragment, whose back label reads "关闭". If an extra is absent, getStringExtra returns null.
 */
package com.ralrira.android.sxsb;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;

public class WebViewActivity extends FragmentActivity implements
		MyBarActivity.OnFragmentListener {

	private WebView webView;
	private MyBarActivity fragment;
	private SysConfig sys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		sys = new SysConfig(this.getBaseContext());

		fragment = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);

		TextView text = (TextView) fragment.getView().findViewById(
				R.id.ItemTitle);
		text.setText(this.getIntent().getStringExtra("title"));
		
		TextView back = (TextView) fragment.getView().findViewById(
				R.id.BackTitle);
		back.setText("关闭");

		webView = (WebView) this.findViewById(R.id.webView1);
		String url = this.getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void backPressed() {
		onBackPressed();
	}
}
