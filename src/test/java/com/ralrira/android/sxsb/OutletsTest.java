/*
 * Drives the outlet screens under Robolectric against a backend server started and logged into
 * before each test. Each test opens a screen with the intent that start builds, follows the
 * activity it starts through next, and polls with waitFor until rows, markers or a message dialog
 * appear, because the screens fill in only after their data arrives. Map checks read what the
 * BaiduMap class kept (markers, map status, info window) and tap it through clickMarker and
 * clickMap. The last test resets the server to reach the error dialogs.
 */
package com.ralrira.android.sxsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/** Service outlets: search and result list, the nearby map, an outlet on the map, errors. */
public class OutletsTest extends AppTestBase {

	/**
	 * The backend must be up before loginAs, so that each test begins with a session the server
	 * knows; the expired-login test depends on that session being there to lose.
	 */
	@Before
	public void setUp() throws Exception {
		startBackend();
		loginAs("K61010001", "123456");
	}

	/**
	 * Puts in the extras the outlet screens read: a fixed title, the service id, the parameters
	 * and page 1. The parameters are copied into a HashMap so the extra is always Serializable,
	 * whatever Map type the caller passed. setup() takes the activity through create, start and
	 * resume before it is returned.
	 */
	private static <T extends Activity> T start(Class<T> screen, String sid, Map<String, ?> params) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "网点查询").putExtra("sid", sid)
				.putExtra("params", new HashMap<String, Object>(params)).putExtra("curPage", 1);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Builds the screen the activity started, as the app starts it. */
	private static Activity next(Activity from, Class<? extends Activity> screen) {
		// Takes the intent the screen queued, which also removes it, so a second call returns the
		// next one. The class check makes a click that opened the wrong screen fail here; the
		// screen is then built from that same intent so it gets the extras the app sent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Waits for an exact child count: a list that passes the target, for example 14 rows when 13
	 * are expected, never satisfies it and keeps the wait going.
	 */
	private static void waitForRows(final LinearLayout list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == rows;
			}
		});
	}

	/**
	 * Finds the map through the MapView with id bmapView and waits for exactly this many markers;
	 * the map is returned for the checks that follow.
	 */
	private static BaiduMap waitForMarkers(Activity screen, final int markers) throws Exception {
		final BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getMarkers().size() == markers;
			}
		});
		return map;
	}

	/**
	 * Finds a marker by the AKB021 value in the map stored under "map" in its extra info. An
	 * AssertionError naming the outlet makes a missing marker fail clearly instead of surfacing as
	 * a null.
	 */
	private static Marker marker(BaiduMap map, String name) {
		for (Marker m : map.getMarkers()) {
			if (name.equals(((Map<?, ?>) m.getExtraInfo().get("map")).get("AKB021"))) {
				return m;
			}
		}
		throw new AssertionError("no marker " + name);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits for a shown dialog with this message (progress dialogs are alert dialogs too). */
	private static AlertDialog waitForMessage(final String message) throws Exception {
		// A one-element array lets the anonymous Callable hand the dialog back, since a local it
		// captures has to be final. isShowing leaves out dialogs that were shown and then
		// dismissed, and when several match, the last one in the list wins.
		final AlertDialog[] found = new AlertDialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof AlertDialog && d.isShowing() && message.equals(shadowOf((AlertDialog) d).getMessage())) {
						found[0] = (AlertDialog) d;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * For sid gs_dt_yy_info the outlet type row is hidden. Results come ten to a page: ten rows
	 * first, then More adds three for a total of thirteen, and the More bar is hidden once the
	 * last page is shown.
	 */
	@Test
	public void searchByAreaAndNameListsOutletsPageByPage() throws Exception {
		QueryGGFWActivity query = start(QueryGGFWActivity.class, "gs_dt_yy_info", new HashMap<String, String>());
		assertEquals(View.GONE, query.findViewById(R.id.layoutwdtyp).getVisibility());
		// the login's city (610100) is preselected
		assertEquals("西安市", ((Spinner) query.findViewById(R.id.spinnerArea)).getSelectedItem());
		((EditText) query.findViewById(R.id.editOrganname)).setText("医院");
		// The query screen only starts the result screen; next builds it from the intent that was
		// sent.
		query.findViewById(R.id.btnQuery).performClick();

		ResultGGFWActivity result = (ResultGGFWActivity) next(query, ResultGGFWActivity.class);
		LinearLayout list = (LinearLayout) result.findViewById(R.id.list);
		waitForRows(list, 10);
		// A row holds name, address and phone lines; both phone numbers stay on one line, joined
		// by a slash.
		assertEquals("网点名称：西安市第一人民医院\n地址：碑林区南大街1号\n电话：029-87000001/13891000001",
				((TextView) list.getChildAt(0)).getText().toString());
		// Still visible after the first ten rows because another page follows.
		assertEquals(View.VISIBLE, result.findViewById(R.id.listMore).getVisibility());

		result.findViewById(R.id.btnMore).performClick();
		// Thirteen rows means the second page added three; index 12 is its last row.
		waitForRows(list, 13);
		assertTrue(((TextView) list.getChildAt(12)).getText().toString().startsWith("网点名称：临潼区人民医院\n"));
		assertEquals(View.GONE, result.findViewById(R.id.listMore).getVisibility());
	}

	@Test
	public void outletTypeIsAskedOnlyForRemoteServiceAndRequired() throws Exception {
		// sid gs_dt_ydfw_info is the only one of these tests that shows the outlet type spinner,
		// and it starts on its placeholder entry.
		QueryGGFWActivity query = start(QueryGGFWActivity.class, "gs_dt_ydfw_info", new HashMap<String, String>());
		assertEquals(View.VISIBLE, query.findViewById(R.id.layoutwdtyp).getVisibility());
		assertEquals("请选择", ((Spinner) query.findViewById(R.id.spinnerwdtyp)).getSelectedItem());
		query.findViewById(R.id.btnQuery).performClick();

		ResultGGFWActivity result = (ResultGGFWActivity) next(query, ResultGGFWActivity.class);
		// The missing type is reported by the result screen, not the query screen. The dialog's OK
		// handler runs on the main looper, so the looper is idled before the finish is checked.
		waitForMessage("必须选择网点类型!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.isFinishing());
	}

	/**
	 * Opened from the nearby button, the location screen centres on the LocationClient's default
	 * fix and marks the outlets it finds. Each level of hospital gets its own drawable, and
	 * tapping a marker fills the info bar and the info window. The phone value shown earlier in a
	 * list row as 029-87000001/13891000001 is split at the slash here into two fields.
	 */
	@Test
	public void nearbyMapMarksOutletsByLevelAndNavigates() throws Exception {
		QueryGGFWActivity query = start(QueryGGFWActivity.class, "gs_dt_yy_info", new HashMap<String, String>());
		query.findViewById(R.id.Buttonfjwd).performClick();
		GGFWLocationActivity nearby = (GGFWLocationActivity) next(query, GGFWLocationActivity.class);

		// the stand-in's fix is in the middle of Xi'an: its 13 hospitals within reach, the one in Lintong not
		BaiduMap map = waitForMarkers(nearby, 13);
		// The centre latitude is the fix's 34.2655, not an outlet's position.
		assertEquals(34.2655, map.getMapStatus().target.latitude, 1e-9);
		// levels of Xi'an hospitals (level.properties): up to 200, 500, 1000, above
		assertEquals(R.drawable.maker_yy_00, marker(map, "西安市中医医院").getIcon().getResId());
		assertEquals(R.drawable.maker_yy_01, marker(map, "西安市儿童医院").getIcon().getResId());
		assertEquals(R.drawable.maker_yy_ydjy_02, marker(map, "西安市第三医院").getIcon().getResId());
		assertEquals(R.drawable.maker_yy_03, marker(map, "西安市第四医院").getIcon().getResId());

		// The info bar stays hidden until a marker is tapped.
		assertEquals(View.GONE, nearby.findViewById(R.id.linearLayoutinfobar1).getVisibility());
		assertTrue(map.clickMarker(marker(map, "西安市第一人民医院")));
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.linearLayoutinfobar1).getVisibility());
		assertEquals("西安市第一人民医院", text(nearby, R.id.TextVieworgname));
		assertEquals("地址：碑林区南大街1号", text(nearby, R.id.TextVieworgaddress));
		assertEquals("029-87000001", text(nearby, R.id.TextViewphone1));
		assertEquals("13891000001", text(nearby, R.id.TextViewphone2));
		// The info window's view is a plain TextView that shows the outlet's name.
		assertEquals("西安市第一人民医院", ((TextView) map.getInfoWindow().getView()).getText().toString());

		// no Baidu map app here: the screen's own walking-navigation link
		nearby.findViewById(R.id.imagetohere).performClick();
		// The origin is the fix (34.2655, 108.953) and the destination is the tapped outlet's
		// position (34.26, 108.954).
		assertEquals("baidumap://map/walknavi?origin=34.2655,108.953&destination=34.26,108.954",
				shadowOf(nearby).getNextStartedActivity().getData().toString());
	}

	@Test
	public void instantCardOutletShowsItsAppointments() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aab301", "610100");
		// The location screen is opened directly for the instant-card sid, with only the area code
		// 610100 as its parameter.
		GGFWLocationActivity nearby = start(GGFWLocationActivity.class, "gs_dt_jszk_info", params);
		BaiduMap map = waitForMarkers(nearby, 2);
		map.clickMarker(marker(map, "碑林区即时制卡网点"));
		final TextView count = (TextView) nearby.findViewById(R.id.TextViewyy);
		// The appointment count arrives after the marker tap, so the test waits for its view to
		// become visible before reading it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("已预约：12人", count.getText().toString());
	}

	@Test
	public void resultRowShowsTheOutletOnTheMapAndAnOutletById() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aab301", "610100");
		params.put("organName", "儿童");
		ResultGGFWActivity result = start(ResultGGFWActivity.class, "gs_dt_yy_info", params);
		LinearLayout list = (LinearLayout) result.findViewById(R.id.list);
		waitForRows(list, 1);
		list.getChildAt(0).performClick();

		GGFWLocationinfosActivity around = (GGFWLocationinfosActivity) next(result, GGFWLocationinfosActivity.class);
		BaiduMap map = waitForMarkers(around, 13);
		LatLng centre = map.getMapStatus().target;
		assertEquals(34.2680, centre.latitude, 1e-9);
		assertEquals(108.9300, centre.longitude, 1e-9);
		assertEquals(34.2680, marker(map, "西安市儿童医院").getPosition().latitude, 1e-9);
		assertEquals("西安市儿童医院", text(around, R.id.TextVieworgname));
		assertEquals("地址：莲湖区西举院巷69号", text(around, R.id.TextVieworgaddress));
		assertEquals("西安市儿童医院", ((TextView) map.getInfoWindow().getView()).getText().toString());
		assertEquals(34.2655, around.gpsLat, 1e-9); // its location client was started

		params = new HashMap<String, String>();
		params.put("organid", "S001");
		// Opened by organid alone, with no area or name to search by.
		GGFWLocationinfoActivity one = start(GGFWLocationinfoActivity.class, "gs_dt_sbzh_info", params);
		map = waitForMarkers(one, 1);
		Marker m = map.getMarkers().get(0);
		assertEquals(R.drawable.maker_sbkck0, m.getIcon().getResId());
		// The single outlet's position becomes the map centre.
		assertEquals(34.2620, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(108.9530, map.getMapStatus().target.longitude, 1e-9);
		assertEquals("西安市社保卡服务中心", text(one, R.id.TextVieworgname));
		assertEquals("029-87300011", text(one, R.id.TextViewphone2));
		// its marker shows the details again after the info bar was closed
		map.clickMap(new LatLng(34.3, 108.9));
		assertEquals(View.GONE, one.findViewById(R.id.linearLayoutinfobar).getVisibility());
		assertTrue(map.clickMarker(m));
		assertEquals(View.VISIBLE, one.findViewById(R.id.linearLayoutinfobar).getVisibility());
	}

	@Test
	public void expiredLoginAndServerFaultShowTheServersMessage() throws Exception {
		BackendServer.reset(); // the server forgets the login's session
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aab301", "610100");
		start(ResultGGFWActivity.class, "gs_dt_yy_info", params);
		waitForMessage("认证失败");

		loginAs("K61010001", "123456");
		params = new HashMap<String, String>();
		params.put("organid", "X999");
		start(GGFWLocationinfoActivity.class, "gs_dt_yy_info", params);
		waitForMessage("未找到该网点的信息");
	}
}
