/*
 * Robolectric tests for login, registration, the profile tab, card-progress lookup and password
 * change, run against the stub backend. setUp logs out, so every test starts signed out. Tab tests
 * drive MainActivity through its ActivityController. openProfileTab selects the profile tab, takes
 * the login request it starts for a result, and pauses main. backToMain delivers the login
 * screen's result code and intent to main and then resumes it, as on a return from that screen. It
 * relies on the controller and main fields set by openProfileTab, so the two must be called in
 * that order. Server answers arrive asynchronously, so the tests poll for a finishing activity, a
 * toast or a new message dialog.
 */
package com.ralrira.android.sxsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.MenuUtil;
import com.ralrira.android.sxsb.util.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

public class MemberTest extends AppTestBase {

	/**
	 * Set by openProfileTab and read by backToMain. Both are null until a tab test calls
	 * openProfileTab.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		startBackend();
		// UserInfo is reached through static calls, so a login left by an earlier test would carry
		// over. With it, the profile tab would not ask for a login.
		UserInfo.Logout();
	}

	/** Shows the 个人中心 tab; returns what it started for result (main then lies under it). */
	private IntentForResult openProfileTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((RadioGroup) main.findViewById(R.id.menu_layout)).check(R.id.tab2);
		// The request is removed from the shadow's queue here, so later calls to
		// getNextStartedActivityForResult only see requests made afterwards.
		IntentForResult req = shadowOf((Activity) main).getNextStartedActivityForResult();
		// Pausing main stands for its going under the login screen, so the later resume runs the
		// app's return path.
		controller.pause();
		return req;
	}

	/** The login screen has finished: main gets its result and comes back. */
	private void backToMain(IntentForResult req, Activity login) {
		// receiveResult matches req.intent to its request code and passes the login's result code
		// and intent to main's onActivityResult. This must happen before resume.
		shadowOf((Activity) main).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		controller.resume();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void awaitFinish(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static String awaitToast() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a message dialog other than the given one and returns its message. */
	private static String awaitDialog(final AlertDialog before) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d != before && !(d instanceof ProgressDialog);
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A login that the server refuses: its toast; the login screen stays. */
	private static String refusedLogin(String card, String pwd) throws Exception {
		// The reset stops a toast from earlier in the test from ending awaitToast at once.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.txtCard, card);
		type(login, R.id.txtPass, pwd);
		login.findViewById(R.id.btnLogin).performClick();
		String toast = awaitToast();
		assertFalse(login.isFinishing());
		assertFalse(UserInfo.isLogin());
		return toast;
	}

	@Test
	public void profileTabLogsInShowsTheProfileAndKeepsTheLogin() throws Exception {
		IntentForResult req = openProfileTab();
		assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
		// The profile tab asks for the login with request code 2.
		assertEquals(2, req.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
		type(login, R.id.txtCard, "K61010001");
		type(login, R.id.txtPass, "123456");
		login.findViewById(R.id.btnLogin).performClick();
		awaitFinish(login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		backToMain(req, login);

		// The tab named 个人中心 hosts a SecondGroupTab, and its current child activity is the profile
		// screen.
		SecondGroupTab tab = (SecondGroupTab) main.getLocalActivityManager().getActivity("个人中心");
		UserInfoActivity info = (UserInfoActivity) tab.getLocalActivityManager().getCurrentActivity();
		assertEquals("个人中心", barText(info, R.id.ItemTitle));
		String text = ((TextView) ((LinearLayout) info.findViewById(R.id.list)).getChildAt(0)).getText().toString();
		assertTrue(text, text.startsWith("社保卡号：K61010001\n　　姓名：张伟\n身份证号：610103198503120018\n"));
		assertTrue(text, text.contains("联系地址：西安市碑林区南大街12号"));
		// After a successful login, returning to main does not start another login request.
		assertNull(shadowOf((Activity) main).getNextStartedActivityForResult());

		// A fresh login screen comes up with the card number and password from the last successful
		// login already filled in.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("K61010001", ((EditText) next.findViewById(R.id.txtCard)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.txtPass)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		assertEquals("卡号或密码错误", refusedLogin("K61010001", "654321"));
	}

	@Test
	public void leavingTheLoginScreenDoesNotReopenIt() {
		IntentForResult req = openProfileTab();
		assertNull(shadowOf((Activity) main).getNextStartedActivityForResult());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
		// imageView4 closes the login screen without logging in, so the result code sent to main
		// is not RESULT_OK.
		login.findViewById(R.id.imageView4).performClick();
		assertTrue(login.isFinishing());
		backToMain(req, login);
		// main accepts the cancelled login and does not open the login screen again by itself.
		assertNull(shadowOf((Activity) main).getNextStartedActivityForResult());

		// choosing the tab again asks for the login again
		((RadioGroup) main.findViewById(R.id.menu_layout)).check(R.id.tab1);
		((RadioGroup) main.findViewById(R.id.menu_layout)).check(R.id.tab2);
		assertNotNull(shadowOf((Activity) main).getNextStartedActivityForResult());
	}

	@Test
	public void registerPromptsRefusesMismatchAndLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnRegister).performClick();
		IntentForResult req = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, req.intent).setup().get();
		// The card number is typed in lower case. After registration UserInfo holds it
		// upper-cased, "K61010002".
		type(reg, R.id.txt_aaz500, "k61010002");
		type(reg, R.id.txt_aac003, "李娜");
		type(reg, R.id.txt_aac002, "610113199007214522");
		type(reg, R.id.txt_passwd, "abc123");
		type(reg, R.id.txt_passwd2, "abc124");
		type(reg, R.id.txt_aae005, "029-88888888");
		type(reg, R.id.txt_aae006, "西安市雁塔区长安南路5号");
		reg.findViewById(R.id.btnRegister).performClick();
		// The passwords also differ here, yet the dialog asks for the mobile number, so the
		// missing-mobile check comes before the password comparison.
		assertEquals("请输入手机号码！", awaitDialog(null));

		type(reg, R.id.txt_mobile, "13900000002");
		reg.findViewById(R.id.btnRegister).performClick();
		// The mismatch is refused with a toast, and the user stays logged out.
		assertEquals("两次输入的密码不一致", awaitToast());
		assertFalse(UserInfo.isLogin());

		type(reg, R.id.txt_passwd2, "abc123");
		reg.findViewById(R.id.btnRegister).performClick();
		awaitFinish(reg);
		assertTrue(UserInfo.isLogin());
		assertEquals("K61010002", UserInfo.getAaz500());
		assertEquals("李娜", UserInfo.getAac003());
		assertEquals("13900000002", UserInfo.getMobile());
		// Passing the registration's result back makes the login screen finish too, so the user
		// lands past it.
		shadowOf(login).receiveResult(req.intent, shadowOf(reg).getResultCode(), null);
		assertTrue(login.isFinishing());

		// the registration's login carries on to the query service
		Bundle menu = new Bundle();
		menu.putString("key", "common_ins_info");
		menu.putString("title", "参保信息");
		// createActivity starts the screen chosen by the key, here from the login activity, and
		// its intent is taken and built below.
		MenuUtil.createActivity(menu, login);
		Intent query = shadowOf(login).getNextStartedActivity();
		final LinearLayout rows = (LinearLayout) Robolectric.buildActivity(ResultActivity.class, query).setup().get()
				.findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		assertTrue(((TextView) rows.getChildAt(0)).getText().toString().contains("李娜"));

		// the card loss sends the password saved by the registration
		menu.putString("key", "common_card_temploss");
		MenuUtil.createActivity(menu, login);
		Activity loss = Robolectric.buildActivity(QueryCommonCardTemplossActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		assertTrue(QueryTest.press(loss, true).startsWith("挂失成功"));
	}

	@Test
	public void cardProgressShowsThePersonsLinesOrTheServersMessage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardStatusActivity.class);
		intent.putExtra("title", "社保卡办理进度");
		intent.putExtra("sid", "common_card_schedule");
		CardStatusActivity status = Robolectric.buildActivity(CardStatusActivity.class, intent).setup().get();
		type(status, R.id.txtTruename, "张伟");
		type(status, R.id.txtIDCard, "610103198503120018");
		// System.out is swapped for a buffer to capture anything the query prints. The finally
		// block puts the original stream back even if an assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The buffer is written and read as UTF-8, so the check below compares the ID number in a
		// single encoding.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			status.findViewById(R.id.btnQuery).performClick();
			assertEquals("2014-03-02 已受理制卡申请\n2014-03-10 银行已开户\n2014-03-21 卡片已制作完成\n"
					+ "2014-03-28 卡片已发放至碑林区社保服务网点", awaitDialog(null));
		} finally {
			System.setOut(out);
		}
		// the name and the ID number stay out of the log
		assertFalse(printed.toString("UTF-8").contains("610103198503120018"));

		// The first answer is kept so that awaitDialog waits for the second query's dialog, not
		// this one.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		type(status, R.id.txtTruename, "赵六");
		status.findViewById(R.id.btnQuery).performClick();
		assertEquals("未查到该人员的制卡信息，请核对姓名和身份证号", awaitDialog(first));
	}

	@Test
	public void changePasswordRefusesAWrongOldOneThenOnlyTheNewOneLogsIn() throws Exception {
		// The password change needs a logged-in user. The screen's title bar is checked first.
		loginAs("K61010001", "123456");
		ModfipwdActivity act = Robolectric.buildActivity(ModfipwdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModfipwdActivity.class)).setup().get();
		assertEquals("修改密码", barText(act, R.id.ItemTitle));
		type(act, R.id.txt_aaz500, "K61010001");
		act.findViewById(R.id.btnxg).performClick();
		// With the old password empty, the screen answers with a prompt before anything is sent to
		// the server.
		assertEquals("请输入原密码！", awaitDialog(null));

		type(act, R.id.txtPass, "111111");
		type(act, R.id.txt_passwd, "abcdef");
		type(act, R.id.txt_passwd2, "abcdef");
		// The prompt is kept so the wait ends only on the server's answer to the wrong old
		// password.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		act.findViewById(R.id.btnxg).performClick();
		assertEquals("原密码错误", awaitDialog(prompt));

		type(act, R.id.txtPass, "123456");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		act.findViewById(R.id.btnxg).performClick();
		assertEquals("密码修改成功", awaitDialog(refused));

		// After logout the old password is refused and only the new one logs in, so the change
		// reached the server and not just the local state.
		UserInfo.Logout();
		assertEquals("卡号或密码错误", refusedLogin("K61010001", "123456"));
		loginAs("K61010001", "abcdef");
	}
}
