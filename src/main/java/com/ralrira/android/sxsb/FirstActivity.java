/*
 * Home screen: a rotating banner of two images above a list of eight menu entries. viewImage sizes
 * the ImageSwitcher to the first banner's aspect ratio, starts a repeating timer that advances
 * currImage, and installs a touch listener that moves it back or forward, so the timer and
 * listener share currImage. initListView pairs each icon with the same-index title and text from
 * string resources, and a click opens MenuActivity inside the tab group held in
 * FirstGroupTab.group. onCreate then sets the main layout's height to the display height less 105
 * dp.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.ViewSwitcher;

import com.ralrira.android.sxsb.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FirstActivity extends Activity {

	// 标题
	private String[] titles;
	// 说明
	private String[] texts;

	/**
	 * Banner order; currImage is an index into this array.
	 */
	private int[] imageIds = new int[] { R.drawable.banner1, R.drawable.banner2 };
	/**
	 * initListView reads titles[i] and texts[i] for every icon index, so both string arrays need
	 * at least eight entries.
	 */
	private int[] iconIds = new int[] { R.drawable.icon1, R.drawable.icon2,
			R.drawable.icon3, R.drawable.icon4, R.drawable.icon5,
			R.drawable.icon6, R.drawable.icon7, R.drawable.icon8 };

	/**
	 * Changed by both the timer and the touch listener, which run on the main thread.
	 */
	private int currImage = 0;

	private ImageSwitcher imageSwitcher;
	// 轮换横幅的计时器，界面销毁时停下
	private CountDownTimer bannerTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		viewImage();
		initListView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout layout=(LinearLayout)findViewById(R.id.main_layout);
		ViewGroup.LayoutParams para=layout.getLayoutParams();
		// Converts 105 dp to pixels with DisplayUtil and subtracts it from the full display
		// height.
		para.height=dm.heightPixels-DisplayUtil.dip2px(this,105);
		layout.setLayoutParams(para);
	}

	@Override
	protected void onDestroy() {
		// bannerTimer is always set by viewImage during onCreate; cancelling it stops the endless
		// restart loop in onFinish.
		bannerTimer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * ListView
	 */
	private void initListView() {
		ListView list = (ListView) findViewById(R.id.listView1);
		titles = getResources().getStringArray(R.array.list_title);
		texts = getResources().getStringArray(R.array.list_text);

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Builds one row map per icon, keyed by the names the SimpleAdapter maps onto the row's
		// ImageView and two TextViews.
		for (int i = 0; i < iconIds.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", iconIds[i]);
			map.put("ItemTitle", titles[i]);
			map.put("ItemText", texts[i]);
			listItem.add(map);
		}
		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.first_list_view2,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemTitle", "ItemText" },
				// ImageItem的XML文件里面的一个ImageView,两个TextView ID
				new int[] { R.id.ItemImage, R.id.ItemTitle, R.id.ItemText });

		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
			AdapterView<?> parent,
			View view,
			/** 你的数据适配器在AdapterView里对视图的位置 */
			int position,
			/** 在你的数据适配器中的行的id */
			long id) {
				Intent intent = new Intent(FirstActivity.this,
						MenuActivity.class);
				Bundle bundle = new Bundle();
				// Passes the chosen index, the total entry count and all titles to MenuActivity.
				bundle.putInt("MainMenuId", position);
				bundle.putInt("MainMenuCount", iconIds.length);
				bundle.putStringArray("Titles", titles);
				intent.putExtras(bundle);
				// Pushes the screen into the static tab group set by FirstGroupTab.onCreate, so
				// this activity must run inside that group; the child id is e.g. "3_id" for the
				// fourth entry.
				FirstGroupTab.group.startChildActivity(position + "_id", intent);
			}
		});
	}

	private View viewImage() {
		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 按屏幕宽设置高度
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				imageIds[currImage]);
		// Multiplies before dividing so integer math keeps precision: a 1080 px wide screen and a
		// 720x300 bitmap give 1080*300/720 = 450 px.
		int height = dm.widthPixels * bmp.getHeight() / bmp.getWidth();
		ViewGroup.LayoutParams para = imageSwitcher.getLayoutParams();
		para.height = height;
		imageSwitcher.setLayoutParams(para);
		// The factory must be set before setImageResource, as it creates the ImageViews the
		// switcher alternates between.
		imageSwitcher.setFactory(new MyImageFactory());

		imageSwitcher.setImageResource(imageIds[currImage]);
		// 给ImageSwitcher添加触摸事件监听器，实现换图片效果
		imageSwitcher.setOnTouchListener(new MyOnTouchListener());
		// 设置ImageSwitcher的Animate效果
		imageSwitcher.setInAnimation(getApplicationContext(),
				android.R.anim.slide_in_left);
		imageSwitcher.setOutAnimation(getApplicationContext(),
				android.R.anim.slide_out_right);

		// A 10 s countdown ticking every 4 s; onFinish calls start() again, so it repeats until
		// cancelled in onDestroy, and each tick advances the banner.
		bannerTimer = new CountDownTimer(10000, 4000) {
			@Override
			public void onFinish() {
				start();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Wraps past the last image to the first: with two images the index goes 0, 1, 0.
				currImage++;
				if (currImage >= imageIds.length) {
					currImage = 0;
				}
				imageSwitcher.setImageResource(imageIds[currImage]);
			}
		}.start();

		return null;
	}

	// 为ImageSwitcher生成View
	private class MyImageFactory implements ViewSwitcher.ViewFactory {
		// 返回一个ImageView对象，供ImageSwitcher使用。
		@Override
		public View makeView() {
			return new ImageView(FirstActivity.this);
		}
	}

	// 事件处理类
	public class MyOnTouchListener implements View.OnTouchListener {

		private float touchDownX;
		private float touchUpX;

		/*
		 * 按下时记录x坐标；抬起时x坐标向左移动大于100，切换到前一张图片，否则切换到后一张图片
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true on the down event is what lets the view receive the matching up
			// event.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 按下的瞬间记录x坐标
				touchDownX = event.getX();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				touchUpX = event.getX();
				// 显示前一张图片
				if (touchDownX - touchUpX > 100) {
					if (currImage > 0) {
						// Switches to fade animations; they stay set afterwards, so later timer
						// changes also fade instead of sliding.
						imageSwitcher
								.setInAnimation(getApplicationContext(), android.R.anim.fade_in);
						imageSwitcher
								.setOutAnimation(getApplicationContext(), android.R.anim.fade_out);
						--currImage;
						// 设置ImageSwitcher要显示的图片
						imageSwitcher.setImageResource(imageIds[currImage]);
					}
				} else if (currImage < imageIds.length - 1) {
					// 显示后一张图片
					imageSwitcher
							.setInAnimation(getApplicationContext(), android.R.anim.fade_in);
					imageSwitcher
							.setOutAnimation(getApplicationContext(), android.R.anim.fade_out);
					++currImage;
					imageSwitcher.setImageResource(imageIds[currImage]);
				}
				return true;
			}
			return false;
		}
	}
}
