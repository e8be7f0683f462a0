/*
 * Robolectric tests of the home tab. MainActivity hosts the tabs, and the home tab is a group
 * whose own LocalActivityManager holds FirstActivity and, after a list click, a MenuActivity. The
 * tests check the tab count, the banner switcher, the eight list rows against the string arrays,
 * and a submenu's grid. They also check that a public entry opens directly while another asks for
 * login.
 */
package com.ralrira.android.sxsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class HomeTest extends AppTestBase {

	private MainActivity main;

	/**
	 * Keeps main so later steps can reach the home group again.
	 */
	private FirstActivity startHome() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FirstGroupTab group = (FirstGroupTab) main.getLocalActivityManager().getActivity("首页");
		return (FirstActivity) group.getLocalActivityManager().getActivity("FirstActivity");
	}

	/**
	 * Returns the resource id the shown banner's drawable was built from, read through its shadow.
	 */
	private static int shownBanner(FirstActivity first) {
		ImageSwitcher switcher = (ImageSwitcher) first.findViewById(R.id.switcher);
		return shadowOf(((ImageView) switcher.getCurrentView()).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsThreeTabsBannerAndEightMenus() {
		FirstActivity first = startHome();
		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
		assertEquals("首页", ((TextView) main.findViewById(R.id.tab1)).getText().toString());
		// Either banner is accepted, since which one shows depends on the timer.
		assertTrue(shownBanner(first) == R.drawable.banner1 || shownBanner(first) == R.drawable.banner2);

		Adapter adapter = ((ListView) first.findViewById(R.id.listView1)).getAdapter();
		String[] titles = first.getResources().getStringArray(R.array.list_title);
		String[] texts = first.getResources().getStringArray(R.array.list_text);
		assertEquals(8, adapter.getCount());
		// Each adapter row is a map whose ItemTitle and ItemText match the two arrays at the same
		// index.
		for (int i = 0; i < 8; i++) {
			Map<?, ?> item = (Map<?, ?>) adapter.getItem(i);
			assertEquals(titles[i], item.get("ItemTitle"));
			assertEquals(texts[i], item.get("ItemText"));
		}
	}

	@Test
	public void swipeShowsTheOtherBanner() {
		FirstActivity first = startHome();
		// the timer's first tick has already moved to the second banner
		assertEquals(R.drawable.banner2, shownBanner(first));
		ImageSwitcher switcher = (ImageSwitcher) first.findViewById(R.id.switcher);
		long t = SystemClock.uptimeMillis();
		// A drag from x 300 to x 50 at one instant; afterwards banner1 must show.
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10, 0));
		assertEquals(R.drawable.banner1, shownBanner(first));
	}

	private MenuActivity openMainMenu(int n) {
		FirstActivity first = startHome();
		ListView list = (ListView) first.findViewById(R.id.listView1);
		// Clicks row n with a view made by the adapter; the group then holds the opened
		// MenuActivity under n followed by _id, so row 3 gives 3_id.
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
		FirstGroupTab group = (FirstGroupTab) main.getLocalActivityManager().getActivity("首页");
		return (MenuActivity) group.getLocalActivityManager().getActivity(n + "_id");
	}

	@Test
	public void mainMenuOpensItsSubMenus() {
		MenuActivity menu = openMainMenu(3);
		String[] titles = menu.getResources().getStringArray(R.array.list_title);
		// The submenu's bar shows the title of the row that opened it.
		assertEquals(titles[3], barText(menu, R.id.ItemTitle));

		Adapter adapter = ((GridView) menu.findViewById(R.id.gridview)).getAdapter();
		// Submenu 3 has six entries, and entry 2 carries the card progress text and the icon_4_3
		// image.
		assertEquals(6, adapter.getCount());
		Map<?, ?> card = (Map<?, ?>) adapter.getItem(2);
		assertEquals("社保卡办理进度", card.get("ItemText"));
		assertEquals(R.drawable.icon_4_3, card.get("ItemImage"));
	}

	@Test
	public void subMenuRoutesPublicEntriesAndAsksLoginForTheOthers() {
		// Logged out, so entries that need a login route to the login screen.
		UserInfo.Logout();
		MenuActivity menu = openMainMenu(3);
		GridView grid = (GridView) menu.findViewById(R.id.gridview);

		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		// The started intent is read from the application's shadow.
		Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CardStatusActivity.class.getName(), card.getComponent().getClassName());
		// Starting the captured intent checks that the card status screen shows the entry's title.
		CardStatusActivity status = Robolectric.buildActivity(CardStatusActivity.class, card).setup().get();
		assertEquals("社保卡办理进度", barText(status, R.id.ItemTitle));

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// For entry 0 the login intent carries key common_ins_info.
		assertTrue(login.getStringExtra("key").equals("common_ins_info"));
	}
}
