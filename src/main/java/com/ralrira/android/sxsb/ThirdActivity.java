/*
 * Shows a grid of the user's frequently used menu entries followed by an "add" cell. gridViewData
 * reads the used keys and the full submenu map from the menu service, keeps only keys present in
 * that map, and fills menuList in grid order, so a clicked index maps directly to menuList. A
 * click opens the entry, the login screen or the settings screen, and onTabActivityResult rebuilds
 * the grid when such a screen returns.
 */
package com.ralrira.android.sxsb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralrira.android.common.OnTabActivityResultListener;
import com.ralrira.android.sxsb.entity.MenuEntity;
import com.ralrira.android.sxsb.service.MenuServiceImpl;
import com.ralrira.android.sxsb.service.SxsbFactory;
import com.ralrira.android.sxsb.util.DisplayUtil;
import com.ralrira.android.sxsb.util.MenuUtil;
import com.ralrira.android.sxsb.util.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener, OnTabActivityResultListener {

	private MyBarActivity fragment;
	private List<String> clickKeyList = new ArrayList<String>();
	private List<MenuEntity> menuList = new ArrayList<MenuEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		ViewGroup.LayoutParams p = layout.getLayoutParams();
		// Shrinks the main layout to the screen height minus DisplayUtil.dip2px(this, 105.0f).
		p.height = dm.heightPixels - DisplayUtil.dip2px(this, 105.0f);
		layout.setLayoutParams(p);

		fragment = (MyBarActivity) getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);

		TextView text = (TextView) fragment.getView().findViewById(R.id.ItemTitle);
		text.setText("常用功能");

		View back = fragment.getView().findViewById(R.id.BackTitle);
		back.setVisibility(View.GONE);

		View image = fragment.getView().findViewById(R.id.BackImage);
		image.setVisibility(View.GONE);

		init();
	}

	private void init() {
		GridView gridview = (GridView) findViewById(R.id.gridView1);

		ArrayList<HashMap<String, Object>> lstImageItem = gridViewData();// 数据源

		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, // 数据源
				R.layout.menu_gird_view, // XML实现
				new String[] { "ItemImage", "ItemText" }, // 对应map的Key
				new int[] { R.id.ItemImage, R.id.ItemText }); // 对应R的Id

		gridview.setAdapter(saImageItems);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The last cell is the "add" button after the shown menus
				if (index >= menuList.size()) {
					Intent intent = new Intent(ThirdActivity.this, UsedSettingActivity.class);
					// Started through the parent tab host with request code 0, so the result
					// arrives in onTabActivityResult.
					getParent().startActivityForResult(intent, 0);
				} else {
					MenuEntity menu = menuList.get(index);
					Bundle bundle = new Bundle();
					bundle.putString("key", menu.getKey());
					bundle.putString("title", menu.getTitle());
					// A true result from MenuUtil.noLoginCreateActivity ends handling. Otherwise a
					// logged-out user gets LoginActivity with the key and title, request code 1,
					// and a logged-in user goes through MenuUtil.createActivity.
					if (MenuUtil.noLoginCreateActivity(bundle, ThirdActivity.this)) {

					} else if (!UserInfo.isLogin()) {
						Intent intent = new Intent(ThirdActivity.this, LoginActivity.class);
						intent.putExtras(bundle);
						getParent().startActivityForResult(intent, 1);
					} else {
						MenuUtil.createActivity(bundle, ThirdActivity.this);
					}
				}
			}
		});
	}

	public ArrayList<HashMap<String, Object>> gridViewData() {
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();// 数据源

		MenuServiceImpl menuServiceImpl = SxsbFactory.getMenuServiceImpl(this);
		// Saved keys set the grid order; keys not found in the submenu map are dropped.
		clickKeyList = menuServiceImpl.findUsedMenuKey();
		Map<String, MenuEntity> maps = menuServiceImpl.subMenuAll();
		// Cleared on each rebuild so menuList stays aligned with the new grid cells.
		menuList.clear();
		HashMap<String, Object> map;
		MenuEntity menu;
		for (String key : clickKeyList) {
			if (maps.containsKey(key)) {
				menu = maps.get(key);
				menuList.add(menu);

				map = new HashMap<String, Object>();
				// The image is looked up by name among this package's drawables; an unknown name
				// yields id 0.
				map.put("ItemImage", this.getResources().getIdentifier(menu.getImage(), "drawable", "com.ralrira.android.sxsb"));
				map.put("ItemText", menu.getTitle());
				lstImageItem.add(map);
			}
		}
		// Always the last cell, at index menuList.size(), which the click handler treats as the
		// add button.
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.icon_add);
		map.put("ItemText", getResources().getString(R.string.list_add_button));
		lstImageItem.add(map);
		return lstImageItem;
	}

	/**
	 * Any returning screen rebuilds the grid with a new adapter, picking up changed used-menu
	 * settings.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		init();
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
