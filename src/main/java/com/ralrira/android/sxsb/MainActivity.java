/*
 * Main screen with three tabs: two hosting child-activity groups and one plain activity. A radio
 * group below drives tab switching and swaps each button's icon between coloured and grey. Results
 * from activities started here are passed on to the current tab's activity when it accepts them.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ralrira.android.common.OnTabActivityResultListener;

public class MainActivity extends TabActivity {

	private TabHost tabHost;
	/**
	 * tabIds, icons and grayIcons are parallel by index, and index i must match the order in which
	 * the tabs were added.
	 */
	private int[] tabIds = new int[] { R.id.tab1, R.id.tab2, R.id.tab3 };
	private int[] icons = new int[] { R.drawable.tab1, R.drawable.tab2, R.drawable.tab3 };
	private int[] grayIcons = new int[] { R.drawable.tab_gray1, R.drawable.tab_gray2, R.drawable.tab_gray3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("首页").setIndicator("首页")
				.setContent(new Intent(this, FirstGroupTab.class)));
		tabHost.addTab(tabHost.newTabSpec("个人中心").setIndicator("个人中心")
				.setContent(new Intent(this, SecondGroupTab.class)));
		tabHost.addTab(tabHost.newTabSpec("常用功能").setIndicator("常用功能")
				.setContent(new Intent(this, ThirdActivity.class)));

		RadioGroup group = (RadioGroup) findViewById(R.id.menu_layout);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every button is repainted on each change, so only the checked one keeps its
				// coloured icon.
				for (int i = 0; i < tabIds.length; i++) {
					RadioButton button = (RadioButton) findViewById(tabIds[i]);
					boolean checked = tabIds[i] == checkedId;
					button.setCompoundDrawablesWithIntrinsicBounds(0,
							checked ? icons[i] : grayIcons[i], 0, 0);
					if (checked) {
						tabHost.setCurrentTab(i);
					}
				}
			}
		});
		// The initial check fires the listener, which sets all icons and shows the first tab.
		group.check(R.id.tab1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive at the tab host, so they are forwarded to the activity in the current tab
		// when it implements the listener.
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) current).onTabActivityResult(requestCode, resultCode, data);
		}
	}
}
