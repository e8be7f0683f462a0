/*
 * Shows the logged-in user's card number, name, ID number and contact details, read from UserInfo,
 * in one TextView added to the list layout. The main layout is resized to the display height less
 * a fixed amount, and the bar's back controls are hidden.
 */
package com.ralrira.android.sxsb;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.DisplayUtil;
import com.ralrira.android.sxsb.util.UserInfo;

public class UserInfoActivity extends FragmentActivity implements
		MyBarActivity.OnFragmentListener {

	private LinearLayout layout;
	private MyBarActivity fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		// Pixel height of the display, less the value DisplayUtil.dip2px gives for 105.
		layoutParams.height = dm.heightPixels
				- DisplayUtil.dip2px(this, 105f);
		layout.setLayoutParams(layoutParams);

		fragment = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);

		TextView title = (TextView) fragment.getView().findViewById(
				R.id.ItemTitle);
		title.setText("个人中心");

		// Both the back label and the back image are hidden, so this screen offers no back control
		// in the bar.
		fragment.getView().findViewById(R.id.BackTitle).setVisibility(View.GONE);
		fragment.getView().findViewById(R.id.BackImage).setVisibility(View.GONE);

		LinearLayout listLayout = (LinearLayout) this.findViewById(R.id.list);
		TextView textView = new TextView(this);
		String str = "";
		str += "社保卡号：" + UserInfo.getAaz500() + "\n";
		str += "　　姓名：" + UserInfo.getAac003() + "\n";
		str += "身份证号：" + UserInfo.getAac002() + "\n";
		// Optional fields that hold the literal text "null" are shown blank instead of printing
		// the word.
		str += "联系电话："
				+ ("null".equals(UserInfo.getAae005()) ? "" : UserInfo
						.getAae005()) + "\n";
		str += "　　手机："
				+ ("null".equals(UserInfo.getMobile()) ? "" : UserInfo
						.getMobile()) + "\n";
		str += "联系地址："
				+ ("null".equals(UserInfo.getAae006()) ? "" : UserInfo
						.getAae006()) + "\n";
		str += "邮政编码："
				+ ("null".equals(UserInfo.getAae007()) ? "" : UserInfo
						.getAae007());

		// trim removes only whitespace at or below U+0020 at the ends, so the full-width spaces
		// that align the shorter labels are kept.
		str = str.trim();
		textView.setText(str);
		textView.setPadding(8, 8, 8, 8);
		textView.setTextColor(Color.BLACK);
		// Adds 10 pixels between lines and keeps the multiplier at 1.
		textView.setLineSpacing(10, 1);
		// The unit is sp, the default for setTextSize(float).
		textView.setTextSize(18);
		listLayout.addView(textView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public void backPressed() {
		onBackPressed();
	}
}
