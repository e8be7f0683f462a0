/*
 * Shows every submenu entry, grouped under its main-menu title, in a multiple-choice list. Entries
 * whose keys were saved earlier start checked, and Save stores the keys of the checked entries and
 * finishes with RESULT_OK. keyList is built to parallel the list rows: for each category it holds
 * the title, then that category's keys, so a checked position maps straight to keyList. The title
 * bar comes from the MyBarActivity fragment. initListView runs at the end of onCreate, and the
 * save handler returns early until list and keyList exist.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrira.android.common.CategoryAdapter;
import com.ralrira.android.sxsb.service.MenuServiceImpl;
import com.ralrira.android.sxsb.service.SxsbFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsedSettingActivity extends FragmentActivity implements
		MyBarActivity.OnFragmentListener {

	private MyBarActivity fragment;
	private ListView list;
	private List<String> keyList = null;
	/**
	 * Renders each category's title row by inflating category_title, or by reusing convertView
	 * when the list passes one back.
	 */
	private CategoryAdapter mCategoryAdapter = new CategoryAdapter() {
		@Override
		protected View getTitleView(String title, int index, View convertView,
				ViewGroup parent) {
			TextView titleView = null;
			if (convertView == null) {
				titleView = (TextView) UsedSettingActivity.this
						.getLayoutInflater().inflate(R.layout.category_title,
								null);
			} else {
				titleView = (TextView) convertView;
			}
			titleView.setText(title);
			return titleView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_used_setting);

		fragment = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);

		TextView title = (TextView) fragment.getView().findViewById(
				R.id.ItemTitle);
		title.setText("选择常用功能");

		TextView backTv = (TextView) fragment.getView().findViewById(
				R.id.BackTitle);
		backTv.setText("返回");

		TextView saveTv = (TextView) fragment.getView().findViewById(
				R.id.ItemText);
		saveTv.setText("保存");
		saveTv.setVisibility(View.VISIBLE);
		saveTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (list == null || keyList == null) {
					return;
				}

				List<String> usedMenuKey = new ArrayList<String>();
				// The array can hold positions that were toggled on and then off again with the
				// value false, so each entry's value is tested, not just its presence.
				SparseBooleanArray arr = list.getCheckedItemPositions();
				int size = arr.size();
				for (int i = 0; i < size; i++) {
					// Example: titles A (keys a1, a2) and B (key b1) give keyList [A, a1, a2, B,
					// b1], so a checked position 2 saves a2.
					if (arr.get(arr.keyAt(i))) {
						usedMenuKey.add(keyList.get(arr.keyAt(i)));
					}
				}
				SxsbFactory.getMenuServiceImpl(UsedSettingActivity.this)
						.saveUsedMenuKey(usedMenuKey);

				// RESULT_OK tells the caller that the saved selection may have changed.
				setResult(Activity.RESULT_OK);
				UsedSettingActivity.this.finish();
			}

		});
		initListView();
	}

	private void initListView() {
		list = (ListView) this.findViewById(R.id.listView1);
		String[] mainTitles = this.getResources().getStringArray(
				R.array.list_title);

		String[] items;
		String[] keys;
		MenuServiceImpl menuServiceImpl = SxsbFactory
				.getMenuServiceImpl(UsedSettingActivity.this);
		keyList = new ArrayList<String>();
		for (int i = 0; i < mainTitles.length; i++) {
			// The title takes a slot so that the indexes in keyList stay aligned with the
			// adapter's rows.
			keyList.add(mainTitles[i]);

			items = menuServiceImpl.subMenuItem(i);
			keys = menuServiceImpl.subMenuKey(i);
			keyList.addAll(Arrays.asList(keys));
			mCategoryAdapter.addCategory(mainTitles[i], new ArrayAdapter(this,
					R.layout.simple_list_item_checked, items));
		}

		// Multiple-choice mode must be set before setItemChecked below, or the checks are not
		// kept.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(mCategoryAdapter);

		List<String> clickKeyList = SxsbFactory
				.getMenuServiceImpl(this).findUsedMenuKey();

		// indexOf returns the first match, so a key that appears twice restores only its first
		// position.
		for (String key : clickKeyList) {
			if (keyList.contains(key)) {
				int index = keyList.indexOf(key);
				list.setItemChecked(index, true);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.used_setting, menu);
		return true;
	}

	@Override
	public void backPressed() {
		onBackPressed();
	}
}
