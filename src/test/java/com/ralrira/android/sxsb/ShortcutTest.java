/*
 * Covers the shortcut tab. With nobody logged in, the tab shows only the add cell. Tapping it
 * starts the setting screen for a result; the rows checked there and confirmed from its bar become
 * the tab's cells once the result is handed back to the main screen. A new main screen shows the
 * same cells, and tapping a cell either opens its screen or asks for a login first.
 */
package com.ralrira.android.sxsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The 常用功能 tab: choosing its entries and opening them. */
public class ShortcutTest extends AppTestBase {

	private MainActivity main;

	/**
	 * Builds a new MainActivity on every call and keeps it in main; the cells belong to the tab's
	 * activity, found by its tag through the LocalActivityManager.
	 */
	private GridView startShortcuts() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab3).performClick();
		return (GridView) main.getLocalActivityManager().getActivity("常用功能").findViewById(R.id.gridView1);
	}

	private static void tap(AdapterView<?> view, int n) {
		view.performItemClick(view.getAdapter().getView(n, null, view), n, n);
	}

	/**
	 * Each adapter item is a map, and its ItemText entry is the cell's label.
	 */
	private static List<Object> cells(GridView grid) {
		List<Object> cells = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			cells.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"));
		return cells;
	}

	@Test
	public void checkedEntriesBecomeTheCellsStayAndRouteLikeTheHomeMenu() throws Exception {
		startBackend();
		UserInfo.Logout();
		GridView grid = startShortcuts();
		assertEquals("[添加]", cells(grid).toString());
		tap(grid, 0);
		ShadowActivity.IntentForResult setting = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(UsedSettingActivity.class.getName(), setting.intent.getComponent().getClassName());

		UsedSettingActivity used = Robolectric.buildActivity(UsedSettingActivity.class, setting.intent).setup().get();
		// the MENU key's options menu opens as a panel that shows 设置
		used.openOptionsMenu();
		List<View> windows = Shadow.<ShadowWindowManagerImpl>extract(used.getWindowManager()).getViews();
		ArrayList<View> items = new ArrayList<View>();
		windows.get(windows.size() - 1).findViewsWithText(items, "设置", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, items.size());
		ListView list = (ListView) used.findViewById(R.id.listView1);
		// rows: 0 新闻资讯, 1 新闻动态, 2 政策法规, .., 7 社保卡服务, 8 参保信息, 9 缴费信息, 10 社保卡办理进度; a title row checked saves no entry
		for (int row : new int[] { 8, 10, 7 })
			tap(list, row);
		MyBarActivity bar = (MyBarActivity) used.getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		bar.getView().findViewById(R.id.ItemText).performClick();
		// Pressing the bar's text finishes the setting screen; its result code is then passed to
		// the main screen by hand, because nothing delivers it otherwise in the test.
		assertTrue(used.isFinishing());
		shadowOf((Activity) main).receiveResult(setting.intent, shadowOf(used).getResultCode(), null);
		// Row 7 is a title row and adds nothing, so only rows 8 and 10 become cells, in the order
		// they were tapped, with the add cell last.
		assertEquals("[参保信息, 社保卡办理进度, 添加]", cells(grid).toString());

		grid = startShortcuts();
		// The cells survive a new main screen, so the choice is stored outside the activity.
		assertEquals("[参保信息, 社保卡办理进度, 添加]", cells(grid).toString());
		tap(grid, 1);
		// The card-status cell opens its screen without a login.
		assertEquals(CardStatusActivity.class.getName(), QueryTest.started().getComponent().getClassName());
		tap(grid, 0);
		ShadowActivity.IntentForResult login = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Logged out, the insurance cell first opens the login screen for a result, with the
		// cell's key; once logged in, the same tap opens the query with that key as sid.
		assertEquals("common_ins_info", login.intent.getStringExtra("key"));
		loginAs("K61010001", "123456");
		tap(grid, 0);
		Intent result = QueryTest.started();
		assertEquals("common_ins_info", result.getStringExtra("sid"));
		assertEquals("参保信息", result.getStringExtra("title"));
	}
}
