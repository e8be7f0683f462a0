/*
 * Shows a pageable list of messages fetched from the site service, fifteen per page, and opens one
 * in WebViewActivity when it is tapped. onCreate sets up a background Runnable that calls findMsg
 * for the current page and passes the JSON text to a Handler. The Handler appends rows to _data
 * and refreshes the adapter on the UI thread. The page field is shared by both sides: pulling from
 * the end raises it before a fetch, and a failed fetch lowers it again, so the same page is asked
 * for next time. If there is no network at start, only a dialog that closes the activity is shown,
 * and no fetch or listener is set up.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrira.android.common.util.NetWorkUtils;
import com.ralrira.android.sxsb.service.SiteServiceImpl;
import com.ralrira.android.sxsb.service.SxsbFactory;
import com.ralrira.android.sxsb.util.SysConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListActivity extends FragmentActivity implements
		MyBarActivity.OnFragmentListener {
	private MyBarActivity fragment;
	private PullToRefreshListView list;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> _data;
	private SysConfig sysConfig;
	
	/**
	 * Page asked for by the next fetch. It starts at 1 and is read when the Runnable runs, not
	 * when the thread is started.
	 */
	private int page = 1;
	/**
	 * Total page count from the last good reply; once page reaches it, pulling is turned off.
	 */
	private int pageCount;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		
		Intent intent = this.getIntent();
		String title = intent.getStringExtra("Title");
		
		fragment = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		
		View fragView = fragment.getView();
		TextView itemTitle = (TextView) fragView.findViewById(R.id.ItemTitle);
		itemTitle.setText(title);

		TextView backTitle = (TextView) fragView.findViewById(R.id.BackTitle);
		backTitle.setText("关闭");
		
		TextView itemText = (TextView) fragView.findViewById(R.id.ItemText);
		itemText.setText("留言");
		itemText.setVisibility(View.VISIBLE);
		itemText.setOnClickListener(new View.OnClickListener() {
			@Override
        	public void onClick(View v) {
				Intent msgFormActivity = new Intent(v.getContext(), MsgFormActivity.class);
				v.getContext().startActivity(msgFormActivity);
			}
		});
		
		sysConfig = new SysConfig(getBaseContext());
		list = (PullToRefreshListView) findViewById(R.id.listView1);
		
		_data = new ArrayList<Map<String,Object>>();
		
		adapter = new SimpleAdapter(
				this, _data, 
				R.layout.simple_list_item_2,
				new String[] { "title", "createDate"}, 
				new int[] { R.id.title, R.id.createDate });

		list.setAdapter(adapter);
		
		// Created in onCreate, so messages are handled on the UI thread, where changing _data and
		// the list is allowed.
		final Handler listHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// An empty message from a failed fetch carries no "result", so this is null and
				// the JSON parse below fails into the catch path.
				String result = bundle.getString("result");
				
				try {
					JSONObject json = new JSONObject(result);
					JSONObject pageObject = json.getJSONObject("page");
					JSONArray jsonArr = pageObject.getJSONArray("results");
					
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", jsonObj.getString("title"));
						map.put("id", jsonObj.getString("msgId"));
						// Keeps at most the first 10 characters of the date, e.g. "2014-05-06 10:30"
						// becomes "2014-05-06". A shorter value is kept whole.
						map.put("createDate", String.format("%.10s", jsonObj.getString("publishDate")));
						
						// Rows are only appended, so each loaded page extends the list below the
						// earlier pages.
						_data.add(map);
					}
					
					pageCount = pageObject.getInt("pageCount");
					adapter.notifyDataSetChanged();
					
					list.onRefreshComplete();
					// Example: with pageCount 3, once page 3 loads, page is 3 >= 3 and the pull-up
					// action is disabled.
					if(MsgListActivity.this.page >= MsgListActivity.this.pageCount)
						list.setMode(PullToRefreshBase.Mode.DISABLED);	
				} catch(Exception e) {
					e.fillInStackTrace();
					// 这一页没取到：收起刷新，下次上拉再取这一页
					MsgListActivity.this.page--;
					list.onRefreshComplete();
					Toast.makeText(MsgListActivity.this, "加载失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		//接口
		final SiteServiceImpl siteServiceImpl = SxsbFactory.getSiteServiceImpl(this);
		// Used for both the first load and each pull-up; every run starts on a fresh thread.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// This is a network call, so it must stay off the UI thread.
					String result = siteServiceImpl.findMsg(page, 15);
					Message listMessage = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					listMessage.setData(bundle);
					listHandler.sendMessage(listMessage);
				} catch (Exception e) {
					e.fillInStackTrace();
					listHandler.sendEmptyMessage(0);
				}
			}
		};
		
		if(NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
			new Thread(runnable).start();
		} else {
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("当前网络不可用！")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MsgListActivity.this.finish();
				}
			}).show();
		
			// Returning here leaves the click and refresh listeners unset and the list in its
			// default mode.
			return;
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
            		int position, long id) {
        		// The list position is one ahead of the _data index: position 1 opens
        		// _data.get(0).
        		int listPos = position - 1;

            	Intent intent = new Intent(view.getContext(), WebViewActivity.class);
            	intent.putExtra("title", _data.get(listPos).get("title").toString());
            	// The message id is put into the format string from SysConfig to build the page
            	// address.
            	intent.putExtra("url", String.format(sysConfig.getMsgViewUrl(), _data.get(listPos).get("id")));
            	
            	MsgListActivity.this.startActivity(intent);            
            }
        });
		
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the fetch so the Runnable asks for the next page; the Handler's
				// catch path undoes this if that fetch fails.
				MsgListActivity.this.page++;
				new Thread(runnable).start();
			}
		});
		
		// Only pulling from the bottom is allowed, and it is used to load further pages.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void backPressed() {
		// Implements the bar fragment's listener by acting as the system back key.
		this.onBackPressed();
	}
}
