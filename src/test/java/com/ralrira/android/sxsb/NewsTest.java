/*
 * Robolectric tests for the article, category and message-board list screens, the message form,
 * and what the list screens do without a network. Each screen is started with CategoryId and Title
 * extras. Pull-to-refresh lists load pages from the stub backend asynchronously, so the tests poll
 * the adapter's count, minus header and footer views, until it reaches a given number. pullUp puts
 * a list into refreshing and calls, through reflection, the refresh listener the screen set.
 * pageThrough uses it to load each further page and checks that pulling is disabled after the last
 * one. Tapped rows must start WebViewActivity, and the test fetches the URL it loaded to check the
 * served text.
 */
package com.ralrira.android.sxsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stub.backend.BackendServer;

public class NewsTest extends AppTestBase {

	private static <T extends Activity> T open(Class<T> screen, String categoryId, String title) {
		// The message board is started with a null CategoryId. Only the Title extra matters for it
		// here.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("CategoryId", categoryId).putExtra("Title", title);
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	private static PullToRefreshListView pull(Activity act) {
		return (PullToRefreshListView) act.findViewById(R.id.listView1);
	}

	/** Waits for n rows in the list (pull-to-refresh lists have a header and a footer). */
	private static void waitRows(final ListView lv, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first load. Header and footer views are counted by
				// the adapter, so with one of each, a count of 17 means 15 rows.
				return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		});
	}

	private static Object row(ListView lv, int position, String key) {
		// Items are maps with keys such as title and createDate. Positions are those of the list's
		// adapter, which counts header views.
		return ((Map<?, ?>) lv.getAdapter().getItem(position)).get(key);
	}

	/** Pulls up at the end as the library does: the list is refreshing and the listener the screen set is called. */
	private static void pullUp(PullToRefreshListView list) {
		// setRefreshing's argument says whether to scroll. Passing false puts the list into
		// refreshing without an animation.
		list.setRefreshing(false);
		// mOnRefreshListener is a private field of the library, read by reflection, and the test
		// calls it directly.
		PullToRefreshBase.OnRefreshListener<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener");
		l.onRefresh(list);
	}

	/** Pages a pull-to-refresh list to its end: page sizes as given, then pulling is off. */
	private static void pageThrough(PullToRefreshListView list, int... totals) throws Exception {
		// The totals are cumulative row counts, not page sizes: 15, 30, 32 means pages of 15, 15
		// and 2.
		for (int i = 0; i < totals.length; i++) {
			if (i > 0) {
				// Before every pull after the first, pulling from the end must still be on, which
				// shows the screen expects more pages.
				assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());
				pullUp(list);
			}
			waitRows(list.getRefreshableView(), totals[i]);
		}
		// Once the last page has loaded, the screen turns pulling off.
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
	}

	/** Taps a row; the WebViewActivity it starts shows the title, loads the URL, and the URL serves text. */
	private static void tapOpensPage(Activity act, ListView lv, int position, String title, String text) throws Exception {
		// The row view is taken from the adapter and the position doubles as the id, because the
		// click listener needs a view and an id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		Intent page = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals(title, barText(web, R.id.ItemTitle));
		String url = page.getStringExtra("url");
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		// The URL is fetched straight from the stub server. The \A delimiter makes next() return
		// the whole body as one token.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains(text));
	}

	@Test
	public void articleListPagesByPullingUpAndOpensArticles() throws Exception {
		startBackend();
		ArticleListActivity act = open(ArticleListActivity.class, "1", "新闻动态");
		ListView lv = pull(act).getRefreshableView();
		waitRows(lv, 15);
		assertEquals("新闻动态", barText(act, R.id.ItemTitle));
		assertEquals("全市城乡居民养老保险参保人数突破百万", row(lv, 1, "title"));
		assertEquals("2014-06-30", row(lv, 1, "createDate"));
		tapOpensPage(act, lv, 2, "社保卡金融功能全面开通", "<h1>社保卡金融功能全面开通</h1>");

		// Cumulative totals 15, 30 and 32 mean pages of 15, 15 and 2. Each title then comes from
		// its own page.
		pageThrough(pull(act), 15, 30, 32);
		assertEquals("养老保险关系转移接续办理提速", row(lv, 16, "title"));
		assertEquals("社保政策宣传月活动举行", row(lv, 32, "title"));
	}

	@Test
	public void aFailedPullEndsTheRefreshAndTheSamePageComesNext() throws Exception {
		startBackend();
		PullToRefreshListView list = pull(open(ArticleListActivity.class, "1", "新闻动态"));
		waitRows(list.getRefreshableView(), 15);
		// the site answers the next list request with an error
		HttpServer server = ReflectionHelpers.getStaticField(BackendServer.class, "server");
		server.createContext("/webservice/articleList.action", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// Status 500 with length −1 sends no body, so the list request fails.
				ex.sendResponseHeaders(500, -1);
				ex.close();
			}
		});
		try {
			pullUp(list);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
		} finally {
			// Removing the context in finally restores the normal answer even if the wait fails.
			server.removeContext("/webservice/articleList.action");
		}
		assertEquals("加载失败，请重试！", ShadowToast.getTextOfLatestToast());
		// The failed load ends the refresh. pageThrough then expects 15, 30 and 32, so the page
		// that failed is asked for again, not skipped.
		assertFalse(list.isRefreshing());
		pageThrough(list, 15, 30, 32);
	}

	@Test
	public void categoryListShowsNamesAndOpensTheirPages() throws Exception {
		startBackend();
		CategoryListActivity act = open(CategoryListActivity.class, "3", "办事指南");
		final ListView lv = (ListView) act.findViewById(R.id.listView1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		// Category adapter items are plain strings, not maps, and nothing is paged.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("参保登记", lv.getAdapter().getItem(0));
		assertEquals("社保卡办理", lv.getAdapter().getItem(2));
		tapOpensPage(act, lv, 1, "待遇领取", "养老金领取办理指南");
	}

	@Test
	public void messageBoardPagesAndOpensMessages() throws Exception {
		startBackend();
		MsgListActivity act = open(MsgListActivity.class, null, "留言板");
		ListView lv = pull(act).getRefreshableView();
		// Totals 15 and 20 mean a full page followed by a page of 5, after which pulling is off.
		pageThrough(pull(act), 15, 20);
		assertEquals("咨询养老保险补缴", row(lv, 1, "title"));
		assertEquals("2014-06-28", row(lv, 1, "createDate"));
		tapOpensPage(act, lv, 3, "异地就医如何报销", "在外地住院的费用回来怎么报销？");
	}

	/** Submits the form and returns the dialog with the server's answer. */
	private static AlertDialog submit(MsgFormActivity form, String title, String content) throws Exception {
		((EditText) form.findViewById(R.id.Msgs_title)).setText(title);
		((EditText) form.findViewById(R.id.Msgs_content)).setText(content);
		form.findViewById(R.id.btnSubmit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// ProgressDialog is a subclass of AlertDialog, so this check skips the dialog
				// shown while the request runs.
				return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void leavingAMessageStoresItOrShowsTheRefusal() throws Exception {
		startBackend();
		MsgListActivity board = open(MsgListActivity.class, null, "留言板");
		// The title bar fragment's ItemText is the button that opens the message form.
		board.getSupportFragmentManager().findFragmentById(R.id.mybar_fragment).getView().findViewById(R.id.ItemText).performClick();
		Intent it = shadowOf(board).getNextStartedActivity();
		MsgFormActivity form = Robolectric.buildActivity(MsgFormActivity.class, it).setup().get();
		((EditText) form.findViewById(R.id.Msgs_author)).setText("吴先生");

		// Empty content is refused with the message below.
		AlertDialog refused = submit(form, "医保卡余额", "");
		assertEquals("标题和内容不能为空", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the button click. Only then is
		// form.isFinishing() final.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(form.isFinishing());

		AlertDialog stored = submit(form, "医保卡余额", "如何查询医保卡余额？");
		assertEquals("留言成功", shadowOf(stored).getMessage().toString());
		stored.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the success dialog closes the form, while confirming the refusal left it
		// open.
		assertTrue(form.isFinishing());

		MsgListActivity again = open(MsgListActivity.class, null, "留言板");
		ListView lv = pull(again).getRefreshableView();
		waitRows(lv, 15);
		// The stored message comes back at position 1 of a fresh list, and its page contains the
		// author's name.
		tapOpensPage(again, lv, 1, "医保卡余额", "吴先生");
	}

	@Test
	public void listScreensCloseWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network each screen shows its notice while it is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends Activity> screen : new Class[] { ArticleListActivity.class, CategoryListActivity.class, MsgListActivity.class }) {
			Activity act = open(screen, "1", "新闻动态");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("当前网络不可用！", shadowOf(dialog).getMessage().toString());
			assertFalse(act.isFinishing());
			// Each screen finishes only after the notice's OK button is clicked and the looper has
			// run.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.getSimpleName(), act.isFinishing());
		}
	}
}
