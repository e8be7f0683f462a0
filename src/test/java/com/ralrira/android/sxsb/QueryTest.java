/*
 * Exercises the insurance queries, going from menu cell to form to result list. route taps a
 * main-menu cell, submit fills the form that cell opened and presses query, and result builds the
 * result screen and waits until rows or a non-progress dialog show. The first two tests are driven
 * by tables whose rows give menu, cell, form fields, expected row count and a text every row must
 * contain. The rest cover paging, drill-downs from a row through an item dialog, server messages
 * that close the screen, and the card-loss and card-application buttons.
 */
package com.ralrira.android.sxsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrira.android.sxsb.service.SxsbFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/** The insurance queries: menus → forms → result screen, paging, drill-downs and the server's messages. */
public class QueryTest extends AppTestBase {

	@Before
	public void login() throws Exception {
		startBackend();
		loginAs("K61010001", "123456");
	}

	/** Taps cell n of main menu m and returns the screen it starts. */
	static Intent route(int m, int n) {
		// MenuActivity needs both the main menu index and the title array list_title. The item
		// click passes the adapter's own view for cell n, with n as both position and id.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class);
		i.putExtra("MainMenuId", m);
		i.putExtra("Titles", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.list_title));
		GridView grid = (GridView) Robolectric.buildActivity(MenuActivity.class, i).setup().get().findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
		return started();
	}

	static Intent started() {
		// Reads from the application's shadow, so it sees a start from any activity built in the
		// test. Each call takes the intent off the queue, so every start has to be read once, in
		// order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The latest dialog once it is no longer the progress one. */
	static AlertDialog waitDialog() throws Exception {
		// Progress dialogs count as alert dialogs too, so the wait goes on while the latest dialog
		// is still the progress one. Some dialog must already have been shown, because the latest
		// dialog is dereferenced.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses the dialog's positive button (its handler runs on the main looper). */
	static void clickOk(AlertDialog d) {
		// The button's handler may post its work, so idling the looper lets a finish or field
		// update happen before the caller checks.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** Fills a form ("txt_start=201301 spinnerArea=3 txt_title=..."), presses 查询 and returns the result screen's intent. */
	@SuppressWarnings("unchecked")
	static Intent submit(Intent form, String fields) throws Exception {
		// Finds the form's class from the intent's component name and builds it. Each
		// space-separated token is split at the equals sign, and a token without a value is
		// skipped, so an empty string leaves every default in place. For example, "spinnerClass=1
		// txt_start=201302" selects entry 1 of the spinner with id spinnerClass and picks February
		// 2013. Values therefore cannot contain spaces.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(form.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, form).setup().get();
		for (String f : fields.split(" ")) {
			String[] kv = f.split("=");
			if (kv.length < 2)
				continue;
			// The view id is looked up from its resource name in the app's package.
			View v = a.findViewById(a.getResources().getIdentifier(kv[0], "id", a.getPackageName()));
			if (v instanceof Spinner)
				((Spinner) v).setSelection(Integer.parseInt(kv[1]));
			else if (kv[0].equals("txt_start") || kv[0].equals("txt_end"))
				pickMonth((EditText) v, kv[1]);
			else
				((EditText) v).setText(kv[1]);
		}
		a.findViewById(R.id.btnQuery).performClick();
		return started();
	}

	/** Touches a month field and confirms the picker set to yyyyMM. */
	static void pickMonth(EditText field, String month) throws Exception {
		// The month fields are driven by a touch, not a click: an ACTION_DOWN at (1,1) opens the
		// date dialog. For "201302", the picker gets year 2013, zero-based month 1 and day 1, and
		// after OK the field must read the same yyyyMM text back.
		long t = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) shadowOf(d).getView()).updateDate(Integer.parseInt(month.substring(0, 4)),
				Integer.parseInt(month.substring(4)) - 1, 1);
		clickOk(d);
		assertEquals(month, field.getText().toString());
	}

	static ResultActivity result(Intent i) throws Exception {
		// Stops waiting once rows exist or the latest dialog is anything other than a progress
		// dialog. If no dialog has been shown at all, the latest dialog is null and the instanceof
		// test is false, so the wait ends at once.
		final ResultActivity r = Robolectric.buildActivity(ResultActivity.class, i).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(r).size() > 0 || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			}
		});
		return r;
	}

	static List<String> rows(ResultActivity r) {
		// Every child of the list is read as a TextView, one string per row, in screen order.
		LinearLayout list = (LinearLayout) r.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i)).getText().toString());
		return rows;
	}

	static void assertRows(ResultActivity r, int count, String text) {
		List<String> rows = rows(r);
		// The row list is the failure message, so a wrong count shows what did arrive.
		assertEquals(rows.toString(), count, rows.size());
		for (String row : rows)
			assertTrue(row, row.contains(text));
	}

	@Test
	public void directMenusListThePersonsRecords() throws Exception {
		// Each case is {menu, cell, rows, text}; for example, menu 3, cell 0 opens the result
		// screen directly and must list five rows, each containing the gender text.
		Object[][] cases = { { 3, 0, 5, "性别：男" }, { 3, 5, 2, "业务名称：" }, { 4, 0, 2, "账户余额：" }, { 5, 0, 1, "待遇项目：基本养老金" },
				{ 5, 1, 1, "调整后：1862.00" }, { 6, 0, 1, "月标准：680.00" }, { 6, 2, 1, "受理编号：SY2013001" }, { 7, 0, 1, "伤残等级：十级" } };
		for (Object[] c : cases) {
			Intent i = route((Integer) c[0], (Integer) c[1]);
			assertEquals(ResultActivity.class.getName(), i.getComponent().getClassName());
			ResultActivity r = result(i);
			// The result screen's title bar shows the title the menu put in the intent.
			assertEquals(i.getStringExtra("title"), barText(r, R.id.ItemTitle));
			assertRows(r, (Integer) c[2], (String) c[3]);
		}
	}

	@Test
	public void formsSendTheirFieldsAndListTheMatchingRecords() throws Exception {
		// Each case is {menu, cell, form fields, rows, text}. An empty field string submits the
		// form with its defaults.
		Object[][] cases = { { 3, 1, "spinnerClass=1 txt_start=201302 txt_end=201304", 3, "险种类型：企业职工基本养老保险" },
				{ 4, 1, "txt_start=201301 txt_end=201303", 3, "医疗机构：" }, { 4, 2, "", 2, "出院日期：2013-" },
				{ 4, 3, "txt_end=201306", 1, "报销金额：1302.00" },
				{ 4, 4, "spinnerLevel=3 txt_title=第四", 1, "机构名称：西安市第四医院\n所在地区：西安市\n医院等级：三级" },
				{ 4, 5, "spinnerArea=3", 1, "药店名称：咸阳众信大药房\n所在地区：咸阳市" }, { 5, 2, "txt_start=201302", 2, "发放金额：1862.00" },
				{ 5, 3, "txt_year=2013", 1, "累计储存额：25779.20" }, { 6, 1, "", 2, "发放金额：680.00" },
				{ 7, 1, "txt_title=GS2011015", 1, "认定结论：认定为工伤" }, { 7, 2, "txt_end=201107", 2, "发放年月：201107" } };
		for (Object[] c : cases) {
			Intent form = route((Integer) c[0], (Integer) c[1]);
			ResultActivity r = result(submit(form, (String) c[2]));
			assertEquals(form.getStringExtra("title"), barText(r, R.id.ItemTitle));
			assertRows(r, (Integer) c[3], (String) c[4]);
		}
	}

	@Test
	public void moreAppendsTheNextPageUntilTheLast() throws Exception {
		// Menu 4, cell 1 with default dates returns ten rows on the first page; More appends three
		// more, for thirteen.
		final ResultActivity r = result(submit(route(4, 1), ""));
		assertEquals(10, rows(r).size());
		View more = r.findViewById(R.id.listMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		r.findViewById(R.id.btnMore).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(r).size() == 13;
			}
		});
		assertTrue(rows(r).get(12).contains("单据号：MZ2014013"));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void rowsOpenTheirBreakDownDetailAndTreatment() throws Exception {
		// For cells 1 to 3 of menu 4, tapping the first row offers a choice of two items. Each
		// item opens a detail list of two rows that all carry the row's first line, the document
		// number. Item 0's rows show payment items and item 1's rows show project names.
		for (int cell = 1; cell <= 3; cell++) {
			ResultActivity list = result(submit(route(4, cell), ""));
			// The first line of the first row is what every detail row has to contain.
			String no = rows(list).get(0).split("\n")[0];
			for (int which = 0; which < 2; which++) {
				((LinearLayout) list.findViewById(R.id.list)).getChildAt(0).performClick();
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
				// The chosen item starts the detail screen from the list activity, so it is read
				// from that activity's shadow.
				ResultActivity detail = result(shadowOf(list).getNextStartedActivity());
				assertRows(detail, 2, no);
				assertTrue(rows(detail).get(0).contains(which == 0 ? "支付项目：" : "项目名称："));
			}
		}
		// Menu 6, cell 2 lists acceptances; tapping one opens its benefits list, which has its own
		// title and two rows with the same acceptance number.
		ResultActivity accept = result(route(6, 2));
		((LinearLayout) accept.findViewById(R.id.list)).getChildAt(0).performClick();
		ResultActivity treat = result(shadowOf(accept).getNextStartedActivity());
		assertEquals("生育保险待遇信息", barText(treat, R.id.ItemTitle));
		assertRows(treat, 2, "受理编号：SY2013001");
		assertTrue(rows(treat).get(1).contains("待遇项目：生育津贴"));
	}

	static void assertClosesOnOk(ResultActivity r, String message) throws Exception {
		// The dialog must carry the message, the list must stay empty, and OK must finish the
		// screen.
		AlertDialog d = waitDialog();
		assertEquals(message, message(d));
		assertEquals(0, rows(r).size());
		clickOk(d);
		assertTrue(r.isFinishing());
	}

	@Test
	public void noRecordsOrExpiredLoginShowsTheMessageAndClosesOnOk() throws Exception {
		// A date range from 201001 to 201012 returns no records.
		assertClosesOnOk(result(submit(route(4, 1), "txt_start=201001 txt_end=201012")), "没有查询到相关记录");
		// The intent is taken while still logged in, so only the load that follows sees the reset
		// server.
		Intent i = route(3, 0);
		// the server restarts: the login's auth is gone
		BackendServer.reset();
		assertClosesOnOk(result(i), "认证失败");
	}

	/** Presses the screen's button (and 确定 of the question when it asks) and returns the server's answer shown. */
	static String press(Activity a, boolean confirm) throws Exception {
		// Only the loss button asks for confirmation first; the answer is then whatever the next
		// non-progress dialog shows.
		a.findViewById(R.id.btnQuery).performClick();
		if (confirm) {
			assertEquals("确定要挂失吗？", message((AlertDialog) ShadowDialog.getLatestDialog()));
			clickOk((AlertDialog) ShadowDialog.getLatestDialog());
		}
		return message(waitDialog());
	}

	@Test
	public void cardLossOnceThenAlreadyLostAndApplicationRecorded() throws Exception {
		// The same loss screen is pressed four times with its state carried between presses:
		// success, already lost, wrong password after the saved password is changed, and an
		// unknown error after the saved login is wiped.
		Intent i = route(3, 4);
		Activity loss = Robolectric.buildActivity(QueryCommonCardTemplossActivity.class, i).setup().get();
		assertEquals("社保卡临时挂失", barText((QueryCommonCardTemplossActivity) loss, R.id.ItemTitle));
		assertTrue(press(loss, true).startsWith("挂失成功"));
		assertEquals("已经临时挂失", press(loss, true));
		// the password kept from the login no longer matches
		SxsbFactory.getUserServiceImpl(loss).saveUser("K61010001", "654321");
		assertEquals("临时挂失失败:密码错误", press(loss, true));
		// no saved login to send: the failure is shown
		Context saved = ReflectionHelpers.getField(SxsbFactory.getUserServiceImpl(loss), "context");
		saved.getSharedPreferences("SP_SXSB", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals("未知错误", press(loss, true));

		// Card application with entry 2 of spinnerClass selected: the first press returns the
		// application record, and a second press is refused as a duplicate.
		final Activity reg = Robolectric.buildActivity(QueryCommonCardReg1Activity.class, route(3, 3)).setup().get();
		((Spinner) reg.findViewById(R.id.spinnerClass)).setSelection(2);
		// accepted: the application's record is shown; the server now knows it
		String accepted = press(reg, false);
		assertTrue(accepted, accepted.startsWith("个人编号：6101000000001\n申领地区："));
		assertEquals("已提交过社保卡申领，请勿重复申请", press(reg, false));
	}
}
