/*
 * Shows one main-menu entry's sub-items as an icon grid and routes a tapped item by its key.
 * Items, keys and icons come from the menu service as parallel arrays selected by the main menu
 * id. The click handler reads the items and keys fields by grid position. If
 * MenuUtil.noLoginCreateActivity accepts an item, nothing more is done here. Otherwise a
 * logged-out user goes to LoginActivity with the same bundle, and a logged-in user goes through
 * MenuUtil.createActivity.
 */
package com.ralrira.android.sxsb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralrira.android.sxsb.service.MenuServiceImpl;
import com.ralrira.android.sxsb.service.SxsbFactory;
import com.ralrira.android.sxsb.util.MenuUtil;
import com.ralrira.android.sxsb.util.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主菜单的子菜单（sub_menu.plist 中 MenuN 的各项）。
 */
public class MenuActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {

	/**
	 * Parallel to keys: grid position i shows item i and submits key i. Both are set in onCreate
	 * before any click can arrive.
	 */
	private String[] items;
	private String[] keys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		Bundle extras = getIntent().getExtras();
		// The intent must carry MainMenuId and a Titles array with more than MainMenuId entries,
		// since the title is indexed by that id.
		int mainMenuId = extras.getInt("MainMenuId");
		String[] titles = extras.getStringArray("Titles");

		MyBarActivity fragment = (MyBarActivity) getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		((TextView) fragment.getView().findViewById(R.id.ItemTitle)).setText(titles[mainMenuId]);
		((TextView) fragment.getView().findViewById(R.id.BackTitle)).setText("返回");

		MenuServiceImpl menuServiceImpl = SxsbFactory.getMenuServiceImpl(this);
		items = menuServiceImpl.subMenuItem(mainMenuId);
		keys = menuServiceImpl.subMenuKey(mainMenuId);
		String[] icons = menuServiceImpl.subMenuIcon(mainMenuId);

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// Assumes icons has at least as many entries as items, since the same index reads both.
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Icon names are looked up as drawable resources of this package; a name that is not
			// found gives 0.
			map.put("ItemImage", getResources().getIdentifier(icons[i], "drawable", getPackageName()));
			map.put("ItemText", items[i]);
			data.add(map);
		}
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(new SimpleAdapter(this, data, R.layout.menu_gird_view,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("key", keys[index]);
				bundle.putString("title", items[index]);
				// A true result from noLoginCreateActivity ends the handling here, so this branch
				// is empty.
				if (MenuUtil.noLoginCreateActivity(bundle, MenuActivity.this)) {

				} else if (!UserInfo.isLogin()) {
					// The bundle goes to LoginActivity so the chosen key and title travel with the
					// login.
					Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					MenuUtil.createActivity(bundle, MenuActivity.this);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public void backPressed() {
		// Called from the title bar fragment's back tap, so it behaves like the system back key.
		onBackPressed();
	}
}
