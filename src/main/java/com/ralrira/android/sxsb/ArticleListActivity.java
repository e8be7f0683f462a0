/*
 * Shows a paged list of articles for one category, loading 15 per page, with a pull from the end
 * to fetch more. onCreate reads the title and category id from the intent and binds a
 * SimpleAdapter to the shared _data list. It then starts a worker thread that asks the site
 * service for the current page. The worker posts the JSON text to a Handler created on the UI
 * thread, which appends rows, records pageCount and refreshes the list. Each pull increments page
 * and reruns the same worker, and tapping a row opens WebViewActivity on that article's URL.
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

public class ArticleListActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {

	private MyBarActivity fragment;
	private PullToRefreshListView list;
	private String categoryId;
	/**
	 * Total pages reported by the server; once page reaches this value, further pulls are
	 * disabled.
	 */
	private int pageCount;
	private int page=1;
	private SysConfig sysConfig;
	/**
	 * Each row maps "title", "id" and "createDate". The adapter shows title and createDate, and
	 * the click handler reads title and id.
	 */
	private List<Map<String,Object>> _data;
	private SimpleAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		
		final String title=getIntent().getStringExtra("Title");
		categoryId=getIntent().getStringExtra("CategoryId");
		
		fragment = (MyBarActivity) getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		TextView txtTitle = (TextView) fragment.getView().findViewById(R.id.ItemTitle);
		txtTitle.setText(title);

		TextView txtBack = (TextView) fragment.getView().findViewById(R.id.BackTitle);
		txtBack.setText("关闭");
		
		sysConfig=new SysConfig(getBaseContext());
		list = (PullToRefreshListView) findViewById(R.id.listView1);
		_data = new ArrayList<Map<String,Object>>();
		
		
		adapter=new SimpleAdapter(this, _data, R.layout.simple_list_item_2,new String[]{"title","createDate"},
                new int[]{R.id.title,R.id.createDate});
		list.setAdapter(adapter);

		final Handler listHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result=msg.getData().getString("result");
				try{
					JSONObject json=new JSONObject(result);
					JSONObject pageObject=json.getJSONObject("page");
					JSONArray array=pageObject.getJSONArray("results");
					for(int i=0;i<array.length();i++){
						JSONObject jsonObj=(JSONObject)array.get(i);
						Map<String,Object> map=new HashMap<String,Object>();
						map.put("title", jsonObj.getString("title"));
						map.put("id", jsonObj.getString("articleId"));
						// Keeps only the first 10 characters of the publish date, so
						// "abcdefghijkl" becomes "abcdefghij".
						map.put("createDate",String.format("%.10s", jsonObj.getString("publishDate")));
						_data.add(map);
					}
					pageCount=pageObject.getInt("pageCount");
					adapter.notifyDataSetChanged();
					list.onRefreshComplete();
					// With pageCount 3, pull stays on after pages 1 and 2 and is switched off
					// after page 3.
					if(page>=pageCount)
						list.setMode(PullToRefreshBase.Mode.DISABLED);
				}catch(Exception ex){
					// The worker's failure message also ends up here, because it carries no
					// "result" string to parse.
					ex.fillInStackTrace();
					// 这一页没取到：收起刷新，下次上拉再取这一页
					page--;
					list.onRefreshComplete();
					Toast.makeText(ArticleListActivity.this, "加载失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}
		};
		final SiteServiceImpl siteServiceImpl=SxsbFactory.getSiteServiceImpl(this);
		final Runnable runnable=new Runnable() {
			@Override
			public void run() {
				try{
					String result=siteServiceImpl.findArticle(page, 15, categoryId);
					Message msg=new Message();
					Bundle data=new Bundle();
					data.putString("result", result);
					msg.setData(data);
					listHandler.sendMessage(msg);
				}catch(Exception ex){
					ex.fillInStackTrace();
					// Sends a message with no data, so the UI thread still collapses the refresh
					// indicator and shows the error toast.
					listHandler.sendEmptyMessage(0);
				}
			}
		};
		
		// Without a network only the dialog appears: no fetch starts, no listeners are set, and OK
		// closes the activity.
		if(!NetWorkUtils.isNetworkAvailable(getApplicationContext())){
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("当前网络不可用！")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							ArticleListActivity.this.finish();
						}
					}).show();
		}else{
			new Thread(runnable).start();
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					// Positions from the pull-to-refresh list run one ahead of _data indexes,
					// hence the subtraction.
					int listPos=pos-1;
					Intent intent = new Intent(v.getContext(), WebViewActivity.class);
					intent.putExtra("title", _data.get(listPos).get("title").toString());
					// The configured article URL is a format string that takes the article id
					// first and then the category id.
					intent.putExtra("url", String.format(sysConfig.getArticleViewUrl(), _data.get(listPos).get("id"), categoryId));
					startActivity(intent);
				}
			});
			list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
    			@Override
    			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    				// page advances before the fetch so the worker asks for the next page, and the
    				// failure branch steps it back.
    				page++;
    				new Thread(runnable).start();
    			}
        	});
			list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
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
