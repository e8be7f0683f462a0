/*
 * Shows the about screen. It fills the shared title-bar fragment's title and back labels, then
 * writes the app name and installed version name into the version field. The fragment reports back
 * presses through backPressed, which runs the normal back action.
 */
package com.ralrira.android.sxsb;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.TextView;

/**
 * 关于界面的功能类。该功能类继承了{@link FragmentActivity}，实现了
 * 标题栏回调接口。
 * 
 */
public class AboutActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {

	private MyBarActivity fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// The fragment must come from the layout set above, because its view is read right away.
		fragment = (MyBarActivity) getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		TextView txtTitle = (TextView) fragment.getView().findViewById(R.id.ItemTitle);
		txtTitle.setText("关于我们");

		TextView txtBack = (TextView) fragment.getView().findViewById(R.id.BackTitle);
		txtBack.setText("返回");

		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
		try{
		    PackageManager manager = getPackageManager();
		    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
		    txtVersion.setText(getResources().getString(R.string.app_name)+" "+info.versionName);
		}catch(PackageManager.NameNotFoundException ex){
			// If the package lookup fails, the version field is left blank.
			txtVersion.setText("");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Returning false keeps the options menu from being shown.
		 return false;
	}

	@Override
	public void backPressed() {
		onBackPressed();
	}
}
