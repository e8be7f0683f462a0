/*
 * Shows the sub-categories of the category id passed in the launching intent, and opens a chosen
 * entry in WebViewActivity. onCreate sets the bar fragment's titles; if the network is up, it
 * starts a worker thread that calls findCategory and posts the JSON string to a Handler on the
 * main thread. That handler fills the parallel lists _title and _id and sets the adapter. The
 * click listener reads those lists by position, so clicks only work once the handler has run. When
 * offline, a dialog closes the activity instead.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrira.android.common.util.NetWorkUtils;
import com.ralrira.android.sxsb.service.SiteServiceImpl;
import com.ralrira.android.sxsb.service.SxsbFactory;
import com.ralrira.android.sxsb.util.SysConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类别列表
 * */
public class CategoryListActivity extends FragmentActivity implements
		MyBarActivity.OnFragmentListener {

	// 标题栏
	private MyBarActivity fragment;
	/**
	 * _title and _id are parallel lists: index i of each holds the name and id of the same
	 * category, filled together by the handler and read together on click.
	 */
	private List<String> _title;
	private List<String> _id;
	private ListView list;
	private String categoryId;
	private SysConfig sysConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);

		// 显示标题
		String title = getIntent().getStringExtra("Title");
		categoryId = getIntent().getStringExtra("CategoryId");

		fragment = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		TextView tv = (TextView) fragment.getView().findViewById(
				R.id.ItemTitle);
		tv.setText(title);
		TextView text = (TextView) fragment.getView().findViewById(
				R.id.BackTitle);
		text.setText("关闭");

		// 系统信息
		sysConfig = new SysConfig(getBaseContext());

		list = (ListView) findViewById(R.id.listView1);

		_title = new ArrayList<String>();
		_id = new ArrayList<String>();

		// Created on the main thread inside onCreate, so handleMessage runs on the UI thread and
		// may touch views.
		final Handler listHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// On the worker's failure path the empty message has no "result" key, so result is
				// null, building the JSONObject throws, and the catch shows the retry toast.
				String result = msg.getData().getString("result");
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray categories = obj.getJSONArray("list");
					List<String> arr = new ArrayList<String>();
					// For a "list" of two entries, arr, _title and _id each get two items at
					// indices 0 and 1, keeping adapter positions aligned with both lists.
					for (int i = 0; i < categories.length(); i++) {
						JSONObject item = (JSONObject) categories.get(i);
						arr.add((String) item.get("categoryName"));
						_title.add(item.getString("categoryName"));
						_id.add(item.getString("categoryId"));
					}

					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
							CategoryListActivity.this,
							R.layout.simple_list_item_1, arr);
					CategoryListActivity.this.list.setAdapter(arrayAdapter);
					// Keeps the activity's title view on one line, cutting overflow with an
					// ellipsis.
					TextView tv = (TextView) findViewById(android.R.id.title);
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
				} catch (Exception ex) {
					ex.fillInStackTrace();
					Toast.makeText(CategoryListActivity.this, "加载失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}
		};
		// The network check comes before any fetch; pressing OK finishes the activity, so no list
		// is loaded.
		if (!NetWorkUtils.isNetworkAvailable(this.getApplicationContext())) {
			// 联网提示
			new AlertDialog.Builder(CategoryListActivity.this)
					.setTitle("提示")
					.setMessage("当前网络不可用！")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 关闭当前页面
									finish();
								}
							}).show();
		} else {
			// The service is obtained here on the main thread but used from the worker thread
			// below.
			final SiteServiceImpl siteServiceImpl = SxsbFactory
					.getSiteServiceImpl(this);

			// 取得分类信息
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Network call made off the main thread; its result string is handed to
						// the handler through a Bundle under "result".
						String result = siteServiceImpl
								.findCategory(categoryId);
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("result", result);
						msg.setData(data);
						listHandler.sendMessage(msg);
					} catch (Exception ex) {
						ex.fillInStackTrace();
						// Any failure sends an empty message, which the handler turns into the
						// load-failed toast.
						listHandler.sendEmptyMessage(0);
					}
				}
			}).start();

			// 单击文章进入新页面
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View v, int pos,
						long id) {
					// pos indexes both _title and _id; the article URL is the SysConfig
					// single-article format string with the category id filled in by
					// String.format.
					Intent it = new Intent(v.getContext(), WebViewActivity.class);
					it.putExtra("title", _title.get(pos));
					it.putExtra("url", String.format(
							sysConfig.getSingleArticleUrl(), _id.get(pos)));
					startActivity(it);
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	/**
	 * Callback from the bar fragment; routes its back/close button to the normal back handling.
	 */
	@Override
	// 返回事件处理
	public void backPressed() {
		onBackPressed();
	}

}
