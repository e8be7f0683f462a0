/*
 * Sets up a share screen. The title bar text comes from the intent extra "Title", with a capital
 * T, unlike the "title" key read by the other screens, and the image gets an
 * ImageLongClickListener. ShareLoader is built, ShareHelper is registered and ShareTask is
 * created. The task runs on a new thread only when NetWorkUtils reports a network; otherwise an
 * alert with DialogOkListener is shown and the task never starts.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrira.android.common.util.NetWorkUtils;
import com.ralrira.android.sxsb.share.ShareHelper;
import com.ralrira.android.sxsb.util.SysConfig;

public class ShareActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {

	private MyBarActivity titleBarFragment;
	SysConfig sysConfig;
	ImageView shareImage;

	private int shareType = 1;

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void backPressed() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		  

		String title = getIntent().getStringExtra("Title");
		titleBarFragment = (MyBarActivity) this.getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		((TextView) titleBarFragment.getView().findViewById(R.id.ItemTitle))
				.setText(title);
		((TextView) titleBarFragment.getView().findViewById(R.id.BackTitle))
				.setText("关闭");

		shareImage = (ImageView) this.findViewById(R.id.imageViewshare);

		shareImage.setOnLongClickListener(new ImageLongClickListener(this));
		sysConfig = new SysConfig(this.getBaseContext());
		
		   new ShareLoader(this);
		   // Loader setup and registration happen before the network check, so they are done
		   // whether or not the task starts.
		   ShareHelper.register(this);
		   ShareTask task = new ShareTask(this);
		
		
		if (!NetWorkUtils.isNetworkAvailable(this.getApplicationContext())) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("当前网络不可用！")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogOkListener(this))
					.show();

		} else {

			new Thread(task).start();

		}
	}

	
}
