/*
 * Robolectric tests for the card-swipe statistics screens. Each test starts a query activity with
 * a title and a service id, fills in its fields and clicks a button. It then builds the result
 * activity from the intent that click started. Result screens load their rows from the backend
 * asynchronously, so the tests poll with waitFor until a list reaches an exact child count before
 * they check cells, charts, highlighting or dialogs. login() runs before every test, so each query
 * is made as the signed-in user, and the area code the queries carry (610100) comes from that
 * login.
 */
package com.ralrira.android.sxsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.ralrira.android.sxsb.util.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/** 刷卡统计（Ldgl_*）：查询页按 title、sid 启动，打开各自的结果页。 */
public class LdglTest extends AppTestBase {

	@Before
	public void login() throws Exception {
		// The backend has to be running before loginAs, and every later query in the test goes to
		// that same backend.
		startBackend();
		loginAs("K61010001", "123456");
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist when the
	 * test reads them. The sid extra chooses which statistics service the screen queries.
	 */
	private static <T extends Activity> T start(Class<T> form, String sid) {
		Intent intent = new Intent().putExtra("title", "刷卡统计").putExtra("sid", sid);
		return Robolectric.buildActivity(form, intent).setup().get();
	}

	/** Clicks a button of the query screen and starts the result screen it asks for. */
	private static <T extends Activity> T open(Activity form, int button, Class<T> result) {
		form.findViewById(button).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each click is
		// checked once. The result screen is built from that same intent, so extras such as params
		// reach it unchanged. The class-name check fails here if the button opened another screen.
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(result.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(result, intent).setup().get();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The count must match exactly. Lists also shrink, for example from 10 rows to 3 after
	 * btnNext, so a lower bound would pass while the old page is still shown.
	 */
	private static void waitRows(final ViewGroup list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == n;
			}
		});
	}

	/**
	 * Each row is a ViewGroup of TextViews. Column 0 holds the ordinal ("1", or "11" on the second
	 * page), column 1 a name, column 2 an amount and column 3 a change percentage.
	 */
	private static String cell(ViewGroup list, int row, int col) {
		return ((TextView) ((ViewGroup) list.getChildAt(row)).getChildAt(col)).getText().toString();
	}

	/**
	 * The wait accepts any AlertDialog at all. When an earlier dialog may still be the latest,
	 * callers reset ShadowAlertDialog first, as the second half of the error test does.
	 */
	private static String waitDialogMessage() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void idleTerminalsOfTheAreaPagedByMore() throws Exception {
		Ldgl_wsklcxActivity form = start(Ldgl_wsklcxActivity.class, "no_card_amount");
		// The form's fields are left empty, yet params carries aab301 = 610100, the area of the
		// logged-in user.
		Ldgl_ResultActivity result = open(form, R.id.btnQuery, Ldgl_ResultActivity.class);
		assertEquals("610100", ((Map<?, ?>) result.getIntent().getSerializableExtra("params")).get("aab301"));
		ViewGroup list = (ViewGroup) result.findViewById(R.id.list);
		waitRows(list, 10);
		// Rows of this list are single TextViews made of labelled lines, not column cells, so the
		// test matches them with contains.
		String first = ((TextView) list.getChildAt(0)).getText().toString();
		assertTrue(first, first.contains("终端编号：610102000002") && first.contains("最后刷卡年月：202306")
				&& first.contains("未刷卡月数：18"));
		// A visible listMore after 10 rows means more rows can be loaded. After one click the list
		// holds 12 rows, a short page of 2, and listMore is hidden.
		assertEquals(View.VISIBLE, result.findViewById(R.id.listMore).getVisibility());

		result.findViewById(R.id.btnMore).performClick();
		waitRows(list, 12);
		assertEquals(View.GONE, result.findViewById(R.id.listMore).getVisibility());

		// 冻结/解冻: the service has no such action, so the choice ends in the no-permission notice
		list.getChildAt(0).performClick();
		// Tapping a row opens an action sheet whose own list holds the choices. Its first entry is
		// the one clicked below.
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		((ViewGroup) sheet.findViewById(R.id.list)).getChildAt(0).performClick();
		// The sheet closes before the notice dialog opens, so the latest dialog read next is the
		// notice.
		assertTrue(!sheet.isShowing());
		TextView notice = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_bt);
		assertTrue(notice.getText().toString().contains("您没有操作本功能的权限"));
	}

	@Test
	public void monthlyTrendOfATerminal() throws Exception {
		// The months 202401 to 202406 are inclusive, which gives the six rows and six chart
		// entries checked below.
		Ldgl_ldskqscxActivity form = start(Ldgl_ldskqscxActivity.class, "common_yy_yearmonth_cardamount");
		set(form, R.id.editpsam, "610103000001");
		set(form, R.id.editksny, "202401");
		set(form, R.id.editjzny, "202406");
		Ldgl_ldskqsResultActivity result = open(form, R.id.btnQuery, Ldgl_ldskqsResultActivity.class);
		ViewGroup list = (ViewGroup) result.findViewById(R.id.list);
		waitRows(list, 6);
		assertEquals("202401", cell(list, 0, 1));
		assertEquals("1765", cell(list, 0, 2));
		assertEquals("1275", cell(list, 5, 2));

		LineChart chart = (LineChart) result.findViewById(R.id.lineChart);
		DataSet<?> line = chart.getData().getDataSetByIndex(0);
		assertEquals(6, line.getEntryCount());
		Entry last = line.getEntryForIndex(5);
		// Chart x values start at 1, not 0: the sixth entry sits at x = 6, and the axis formatter
		// turns 6f into "202406".
		assertEquals(6f, last.getX(), 0f);
		assertEquals(1275f, last.getY(), 0f);
		assertEquals("202406", chart.getXAxis().getValueFormatter().getFormattedValue(6f, chart.getXAxis()));
		// Highlighting x = 2 sets selectedIndex to 2 and fills the marker with the second month
		// and its amount, "202402：1429".
		chart.highlightValue(2f, 0);
		assertEquals(2, result.selectedIndex);
		assertEquals("202402：1429", ((TextView) chart.getMarker().findViewById(R.id.TextViewbq)).getText().toString());
	}

	@Test
	public void provinceAmountsComparedAndHighlighted() throws Exception {
		Ldgl_ldskqssklcxActivity form = start(Ldgl_ldskqssklcxActivity.class, "common_province_cardamount");
		set(form, R.id.edittime, "202403");
		Ldgl_ldskqssklResultActivity result = open(form, R.id.btnQuery, Ldgl_ldskqssklResultActivity.class);
		final ViewGroup list = (ViewGroup) result.findViewById(R.id.list);
		waitRows(list, 10);
		assertEquals("西安市", cell(list, 0, 1));
		assertEquals("29931", cell(list, 0, 2));
		// Column 3 is the change against the comparison value. The first bar entry stacks the
		// current amount and the compared amount: (29931 − 34366) / 34366 ≈ −0.1291, which gives
		// "-12.91%".
		assertEquals("-12.91%", cell(list, 0, 3));
		BarChart chart = (BarChart) result.findViewById(R.id.mBarChart);
		BarEntry xian = chart.getData().getDataSetByIndex(0).getEntryForIndex(0);
		assertEquals(29931f, xian.getYVals()[0], 0f);
		assertEquals(34366f, xian.getYVals()[1], 0f);

		// the title bar's right button opens 同比/环比; 环比 compares with the month before
		result.findViewById(R.id.selectImagea).performClick();
		// The popup comes from the application shadow. Its child 1 is the 环比 choice.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(1).performClick();
		// The list keeps 10 rows while it reloads, so waiting on the count alone would pass with
		// the old figures. The changed cell shows that the new comparison has arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 10 && "-12.60%".equals(cell(list, 0, 3));
			}
		});
		assertEquals("环比", ((TextView) result.findViewById(R.id.th_bq)).getText().toString());

		chart.highlightValue(3f, 0);
		// Row views carry 1-based ids that match the chart's x values. Highlighting x = 3 greys
		// the view with id 3, which is child 2, the third city.
		assertEquals(Color.GRAY, ((ColorDrawable) list.findViewById(3).getBackground()).getColor());
		assertEquals(list.getChildAt(2), list.findViewById(3));
		assertEquals("宝鸡市", cell(list, 2, 1));

		// The pie screen opens from the same query form, through its btnbzt button.
		Ldgl_ldskqssklbztResultActivity pie = open(form, R.id.btnbzt, Ldgl_ldskqssklbztResultActivity.class);
		ViewGroup pieList = (ViewGroup) pie.findViewById(R.id.list);
		waitRows(pieList, 10);
		PieChart pieChart = (PieChart) pie.findViewById(R.id.mPieChart);
		assertEquals(10, pieChart.getData().getDataSetByIndex(0).getEntryCount());
		// the palette the slices take in turn: every colour shows
		for (int color : pieChart.getData().getDataSetByIndex(0).getColors())
			assertEquals(255, Color.alpha(color));
		// The description is built from the queried month 202403.
		assertEquals("2024年03月各地区刷卡量", pieChart.getDescription().getText());

		// a slice greys its row; the next one gives the row before its stripe back
		pieChart.highlightValue(3f, 0);
		// Greying row 4 removes row 3's ColorDrawable, so only the highlighted row is grey.
		assertEquals(Color.GRAY, ((ColorDrawable) pieList.findViewById(3).getBackground()).getColor());
		pieChart.highlightValue(4f, 0);
		assertEquals(Color.GRAY, ((ColorDrawable) pieList.findViewById(4).getBackground()).getColor());
		assertTrue(!(pieList.findViewById(3).getBackground() instanceof ColorDrawable));
	}

	@Test
	public void citiesOfTheAreaPageByPage() throws Exception {
		Ldgl_ldskzzcxActivity form = start(Ldgl_ldskzzcxActivity.class, "common_cities_yearmonth_cardamount");
		// the user's area 610100 is preselected through dict.plist's CITY_6101
		assertEquals("610100", form.areaCode);
		assertEquals("西安市", ((Spinner) form.findViewById(R.id.spinnerArea)).getSelectedItem());
		set(form, R.id.edittimex, "202403");
		Ldgl_ldskzzResultActivity result = open(form, R.id.btnQuery, Ldgl_ldskzzResultActivity.class);
		ViewGroup list = (ViewGroup) result.findViewById(R.id.list);
		waitRows(list, 10);
		assertEquals("新城区", cell(list, 0, 1));
		assertEquals("1499", cell(list, 0, 2));
		// The first page holds 10 rows and listMore is shown. The bar chart holds one entry per
		// row.
		assertEquals(View.VISIBLE, result.findViewById(R.id.listMore).getVisibility());
		BarChart chart = (BarChart) result.findViewById(R.id.mBarChartzzcs);
		assertEquals(10, chart.getData().getDataSetByIndex(0).getEntryCount());

		// The second page holds 3 rows numbered from 11, and its first bar sits at x = 11. Chart x
		// values follow the row ordinals across pages.
		result.findViewById(R.id.btnNext).performClick();
		waitRows(list, 3);
		assertEquals("11", cell(list, 0, 0));
		assertEquals("鄠邑区", cell(list, 0, 1));
		assertEquals(11f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getX(), 0f);

		// btnPre goes back to the first page, numbered from 1 again.
		result.findViewById(R.id.btnPre).performClick();
		waitRows(list, 10);
		assertEquals("1", cell(list, 0, 0));
	}

	@Test
	public void serverFaultAndExpiredLoginShowTheServersMessage() throws Exception {
		Ldgl_ldskqscxActivity form = start(Ldgl_ldskqscxActivity.class, "common_yy_yearmonth_cardamount");
		set(form, R.id.editpsam, "000000000000");
		open(form, R.id.btnQuery, Ldgl_ldskqsResultActivity.class);
		assertEquals("终端编号“000000000000”不存在", waitDialogMessage());

		// Replacing the stored auth token makes the next request fail authentication at the
		// server.
		UserInfo.setAuth("stale");
		// Without the reset, waitDialogMessage would return at once with the first dialog's
		// message.
		ShadowAlertDialog.reset();
		Ldgl_wsklcxActivity wskl = start(Ldgl_wsklcxActivity.class, "no_card_amount");
		open(wskl, R.id.btnQuery, Ldgl_ResultActivity.class);
		assertEquals("认证失败", waitDialogMessage());
	}
}
