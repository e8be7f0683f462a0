/*
 * Queries per-region card amounts for one month over SOAP on a worker thread and shows them as a
 * bar chart above a striped table. onCreate reads params and sid from the intent, builds the title
 * bar, the comparison popup and the chart, shows a non-cancelable progress dialog and starts the
 * loader. ResultLoader calls requestProvinceCardAmount and hands the SoapObject, or null, to
 * LdglCommon.post with the handler. ResultHandler's show override then fills the table and chart.
 * Tapping a bar highlights the table row whose view id equals the bar's x value. The nested
 * listener, loader and handler classes all work through fields of the host activity.
 */
package com.ralrira.android.sxsb;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Ldgl_ldskqssklResultActivity extends FragmentActivity  implements OnFragmentListener, OnChartValueSelectedListener {

	/**
	 * Sent unchanged as the ht_type property of every province card amount request.
	 */
	String htType = "tong";
	BarActivity_kz titleFragment;
	 private TitlePopupWindow popupWindow;
	private SysConfig sysConfig;
	private TextView titleView;
	BarChart barChart;
	TextView thCell;
	TextView xhCell;
	TextView mcCell;
	TextView sklCell;
	private TableLayout tableLayout;
	TableLayout tableList;
	TableRow titleRow;
	ProgressDialog progressDialog;
	LinearLayout listMore;
	private String sid;
	private Map params;
	private Map dictMap;
	private Button moreButton;
	/**
	 * Id of the table row currently painted gray after a bar tap; -1 means no row is highlighted.
	 * ResultHandler.show sets it back to -1 whenever the rows are rebuilt.
	 */
	int selectedIndex = -1;
	String monthText="";
	Integer curPage=1;
	private ImageView selectImage;
	/**
	 * Current comparison label, starting at the first popup item. ResultHandler.show writes it
	 * into the header cell and uses it in the data set label.
	 */
	String compareLabel="同比";

	/**
	 * Both are created once with the activity and kept final, so the loader, the More button and
	 * the handler all refer to the same instances.
	 */
	final Handler handler = new ResultHandler(this);
	final Runnable loader = new ResultLoader(this); 
	/**
	 * Logs at info level only in debug builds, and skips null or empty text so the dump lines
	 * below never log blanks.
	 */
	private void logDebug(String tag, String log) {
		if (BuildConfig.DEBUG) {
			if (log != null && !"".equals(log))
				Log.i(tag, log);
		}
	}

	/**
	 * Returns the server's response object on success. On failure it returns a SoapObject carrying
	 * only a code and a message parsed from the SOAP fault, or null when no transport was created
	 * or the fault cannot be parsed. It runs on the loader's worker thread.
	 */
	final SoapObject requestProvinceCardAmount() {
		SoapObject result = null;
		HttpTransportSE httpTransport = null;
		try {
			// The time comes straight from the intent's params map, the same value shown in the
			// title.
			SoapObject request = new SoapObject(sysConfig.getNamespace(), "common_province_cardamount");
			request.addProperty("time", params.get("time"));
			request.addProperty("ht_type", htType);
			
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);	
			envelope.headerOut=
					UserInfo.soapAuthHeader();
			envelope.bodyOut=request;
			envelope.dotNet=false;
			// The envelope carries the session headers from UserInfo, so the server can
			// reject the call when the session is no longer valid.
			envelope.setOutputSoapObject(request);
			httpTransport = new HttpTransportSE(sysConfig.getQueryUrl());
			// With debug on, requestDump and responseDump stay filled, and the failure path below
			// parses responseDump to recover the fault body.
			httpTransport.debug = true;
		
				httpTransport.call(null, envelope);
				// A response that is not a SoapObject throws ClassCastException here and is
				// handled like any other failure.
				result = (SoapObject) envelope.getResponse();
				logDebug("DATA", "response:" + result.toString());
				logDebug("DATA", "======================in=============================");
				logDebug("DATA", envelope.bodyIn.toString());
				logDebug("DATA", "=====================out==============================");
				logDebug("DATA", envelope.getResponse().toString());
		}  catch (Exception e
				) {
			// Cancelling here keeps the non-cancelable spinner from staying up after a failed
			// call.
			if (progressDialog.isShowing())
				progressDialog.cancel();
	
			// Without a transport there is no dump to parse, so the else branch only logs the
			// exception and returns null.
			if (httpTransport != null) {
				try {
					logDebug("SOAP_TEST", "========= Request start =========");
					logDebug("SOAP_TEST", httpTransport.requestDump);
					logDebug("SOAP_TEST", "========== Request end ==========");
					logDebug("SOAP_TEST", "========= Response start ========");
					logDebug("SOAP_TEST", httpTransport.responseDump);
					logDebug("SOAP_TEST", "========== Response end =========");
					logDebug("SOAP_TEST", e.toString());
					logDebug("SOAP_TEST", e.getMessage());
					logDebug("SOAP", httpTransport.responseDump);
					
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// Entity expansion is off and DOCTYPE declarations are rejected, so a dump
					// carrying a DOCTYPE fails to parse and ends in the null return below. A
					// parser that lacks the feature is used as it is.
					dbf.setExpandEntityReferences(false);
					try {
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException ignored) {
						// 解析器不支持该特性时忽略
					}
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();

						InputStream is = new ByteArrayInputStream(httpTransport.responseDump.getBytes("UTF-8"));
						Document doc = db.parse(is);
						Element ele = doc.getDocumentElement();
						
						//从SOAP错误响应中解析code和message
						String code = null, message = null;
						try {
							// The fault element is taken as the first child of the first child of
							// the root, i.e. Envelope, then Body, then Fault. If any node on that
							// path is not an Element, the cast throws and the method ends up
							// returning null.
							Element fault = (Element) ele.getChildNodes().item(0).getChildNodes().item(0);
							// First tries a detail element with message and code children. Any
							// missing node throws, and the code falls back to the standard
							// faultcode and faultstring pair.
							Element detail = (Element) fault.getElementsByTagName("detail").item(0).getChildNodes().item(0);
							message = detail.getElementsByTagName("message").item(0).getTextContent();
							code = detail.getElementsByTagName("code").item(0)
									.getTextContent();
						} catch (Exception ex) {
							Element fault = (Element) ele.getChildNodes().item(0).getChildNodes().item(0);
							code = fault.getElementsByTagName("faultcode").item(0).getTextContent();
							message = fault.getElementsByTagName("faultstring").item(0).getTextContent();
							// For the fixed authentication-failure fault string, the message gets
							// a suffix asking the user to log in again, and UserInfo.Logout() is
							// called.
							if ("认证失败".equals(message)) {
								message += ",请重新登录!";
								UserInfo.Logout();
							}
						}
						// Built from a SoapObject with no namespace or name that holds only the
						// code and message properties.
						result = new SoapObject();
						result.addProperty("code", code);
						result.addProperty("message", message);
						return result;
					} catch (Exception ex) {
						ex.printStackTrace();
						logDebug("DATA", ex.getMessage());
						return null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					result = null;
				}
			}
			else{
				e.printStackTrace();
				logDebug("DATA", e.getMessage());
				result = null;
			}
		}
		return result;
	}

	/**
	 * The entries alternate a palette colour with one fixed blue, so colour index 0 is red, 1 is
	 * blue, 2 is orange, 3 is blue again, and so on. When the chart wraps the index by the array
	 * length, the pattern repeats after 24 entries, which is twelve pairs.
	 */
	final int[] getChartColors() {
		int[] chartColors = new int[] {
				ColorTemplate.rgb("#CA262A"), ColorTemplate.rgb("#0000e0"),// 红
				ColorTemplate.rgb("#D04B1B"), ColorTemplate.rgb("#0000e0"),// 橙
				ColorTemplate.rgb("#DA741C"), ColorTemplate.rgb("#0000e0"),// 黄橙
				ColorTemplate.rgb("#E9BE1D"), ColorTemplate.rgb("#0000e0"),// 黄
				ColorTemplate.rgb("#E4E036"), ColorTemplate.rgb("#0000e0"),// 黄绿
				ColorTemplate.rgb("#A8C330"), ColorTemplate.rgb("#0000e0"), // 绿
				ColorTemplate.rgb("#4A9F37"), ColorTemplate.rgb("#0000e0"), // 绿
				ColorTemplate.rgb("#158E43"), ColorTemplate.rgb("#0000e0"), // 深绿
				ColorTemplate.rgb("#0A743A"), ColorTemplate.rgb("#0000e0"), // 深绿
				ColorTemplate.rgb("#1A5461"), ColorTemplate.rgb("#0000e0"), // 青
				ColorTemplate.rgb("#1F2B6B"), ColorTemplate.rgb("#0000e0"), // 蓝
				ColorTemplate.rgb("#5F396D"), ColorTemplate.rgb("#0000e0")}; // 紫

		return chartColors;
	}

	/**
	 * Parses an XML plist from the app's assets and returns its root element cast to Dict. IO and
	 * state errors are only printed, and the root is then read from the handler whether or not
	 * parsing succeeded.
	 */
	public com.longevitysoft.android.xml.plist.domain.Dict loadPlist(String fileName) {
		com.longevitysoft.android.xml.plist.PListXMLParser parser = new com.longevitysoft.android.xml.plist.PListXMLParser();
		parser.setHandler(new com.longevitysoft.android.xml.plist.PListXMLHandler());
		try {
			parser.parse(getAssets().open(fileName));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (com.longevitysoft.android.xml.plist.domain.Dict) ((com.longevitysoft.android.xml.plist.PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
	}


	@Override
	public void onNothingSelected() {
	}

	@Override
	public void onTitleRightClick() {
		// Opens the 同比/环比 popup anchored at the title bar's select image. The pick goes to
		// TitleMenuListener.
		popupWindow.show(selectImage);
		
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onValueSelected(Entry entry, Highlight highlight) {
		// Restores the previous row's stripe before highlighting the new row. Odd ids get
		// menu_item and even ids get menu_item_gray, so row 3 goes back to menu_item and row 4 to
		// menu_item_gray.
		if (selectedIndex != -1) {
			View selectedRow = tableList.findViewById(selectedIndex);
			if (selectedIndex % 2 == 1) {
				selectedRow.setBackgroundResource(R.drawable.menu_item);
			} else {
				selectedRow.setBackgroundResource(R.drawable.menu_item_gray);
			}
		}
		// The bar's x value doubles as the row view id, so tapping the bar at x = 3 grays the row
		// with id 3.
		selectedIndex = (int) entry.getX();
		View selectedRow = tableList.findViewById(selectedIndex);
		selectedRow.setBackgroundColor(Color.GRAY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldgl_qssklcxresult);
		sysConfig = new SysConfig(getBaseContext());
		titleFragment = (BarActivity_kz) getSupportFragmentManager().findFragmentById(
				R.id.mybar_fragment);
		titleView =  (TextView) titleFragment.getView().findViewById(
				R.id.ItemTitle);
		TextView leftView = (TextView) titleFragment.getView().findViewById(
				R.id.BackTitle);
		leftView.setText("关闭");
		selectImage=(ImageView) titleFragment.getView().findViewById(
				R.id.selectImagea);
		
		tableLayout = (TableLayout) findViewById(R.id.tablay);
		tableList = (TableLayout) findViewById(R.id.list);
		titleRow = (TableRow) tableLayout.findViewById(R.id.lviewtitle);
		thCell = (TextView) titleRow.findViewById(R.id.th_bq);
		xhCell = (TextView) titleRow.findViewById(R.id.xh_bq);
		mcCell = (TextView) titleRow.findViewById(R.id.mc_bq);
		sklCell = (TextView) titleRow.findViewById(R.id.skl_bq);
		
		
		// The header row stays hidden until ResultHandler.show has data for it.
		titleRow.setVisibility(View.GONE);
		
		listMore = (LinearLayout) findViewById(R.id.listMore);
		sid = getIntent().getStringExtra("sid");
		// params must be a serializable Map whose time entry has at least four characters.
		// monthText becomes the first four characters, then 年, then the rest, then 月, and it feeds
		// the chart's data set label.
		params = (Map) getIntent().getSerializableExtra("params");
		//参数
		monthText = (String)params.get("time");
		monthText=monthText.substring(0,4)+"年"+monthText.substring(4)+"月";
		titleView.setText("所属年月"+(String)params.get("time"));
		curPage=getIntent().getIntExtra("curPage",1);
		
		moreButton = (Button) findViewById(R.id.btnMore);
		com.longevitysoft.android.xml.plist.domain.Dict dictObject = loadPlist("dict.plist");
		// dictMap is the configuration map stored under the plist root's dict key.
		dictMap = ((com.longevitysoft.android.xml.plist.domain.Dict) dictObject.getConfigurationObject("dict")).getConfigMap();
		popupWindow = new TitlePopupWindow( this,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Two comparison choices; compareLabel starts at the first one, so the header agrees with
		// the default.
		popupWindow.addItem(new PopupMenuItem(this, "同比", R.drawable.btn_titlebz));
		popupWindow.addItem(new PopupMenuItem(this, "环比", R.drawable.btn_titlebz));
		
		popupWindow.setItemOnClickListener(new TitleMenuListener(this));

		barChart = (BarChart) findViewById(R.id.mBarChart);
		barChart.setOnChartValueSelectedListener(this);

		barChart.getDescription().setEnabled(false);
		// Values are drawn on the bars only while fewer than 40 entries are visible.
		barChart.setMaxVisibleValueCount(40);

		// scaling can now only be done on x- and y-axis separately
		barChart.setPinchZoom(false);

		barChart.setDrawGridBackground(false);
		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(false);
		// Off, so tapping a stacked bar highlights only the touched segment instead of the whole
		// bar.
		barChart.setHighlightFullBarEnabled(false);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		
		ViewGroup.LayoutParams layoutParams =barChart.getLayoutParams();
		 
		//chart高度为屏幕高度的一半
		layoutParams.height=(dm.heightPixels/2); 
		
		 // For example, a 1920-pixel-high screen gives a 960-pixel chart.
		 barChart.setLayoutParams(layoutParams); 
		 
		YAxis leftAxis = barChart
				.getAxisLeft();
		leftAxis.setValueFormatter(new WanValueFormatter("万"));
		// The value axis starts at zero, so every bar is measured from a common base.
		leftAxis.setAxisMinimum(0f);

		YAxis rightAxis = barChart
				.getAxisRight();
		rightAxis.setEnabled(false);

		LabelAxisFormatter formatter = new LabelAxisFormatter(barChart);

		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		// Granularity 1 keeps x labels on whole numbers, matching the integer x values that double
		// as row ids.
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(14);
		xAxis.setValueFormatter(formatter);
		
		Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); //标识在图表的下方
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT); //标识在右方
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL); //标识是横着排列
        l.setDrawInside(false);
        l.setDrawInside(false);
        l.setFormSize(8.0F);
        l.setFormToTextSpace(4.0F);
        l.setXEntrySpace(6.0F);
		
		
		// An empty no-data text leaves the chart blank while the query is running.
		barChart.setNoDataText("");
		
	
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// The dialog is shown before the thread starts, so it is visible for the whole request.
		// ResultHandler.progress() hands this dialog to the base handler, and the failure path in
		// requestProvinceCardAmount cancels it.
		progressDialog.show();
		new Thread(loader).start();

		moreButton.setOnClickListener(new MoreClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	/** 各地区刷卡量：表格（序号、地区、刷卡量、同比/环比）和堆叠柱状图（本月、对比月），柱的 x 即行的序号。 */
	static class ResultHandler extends LdglCommon.ReplyHandler {

		private final Ldgl_ldskqssklResultActivity host;

		ResultHandler(Ldgl_ldskqssklResultActivity host) {
			super(host);
			this.host = host;
		}

		@Override
		Dialog progress() {
			return host.progressDialog;
		}

		@Override
		void show(Bundle data, List<HashMap<String, String>> rows) {
			// The rows are rebuilt below, so any old highlight id is dropped first.
			host.selectedIndex = -1;
			// LdglCommon.compareRows fills tableList from the rows and returns the bar entries.
			// The data set label joins monthText and compareLabel with 与.
			BarDataSet set = new BarDataSet(LdglCommon.compareRows(host.tableList, rows, 0),
					host.monthText + "与" + host.compareLabel);
			set.setColors(host.getChartColors());
			host.barChart.setData(new BarData(set));
			// The header cell names the comparison that is currently chosen.
			host.thCell.setText(host.compareLabel);
			host.titleRow.setVisibility(View.VISIBLE);
		}
	}

	/** 在工作线程里查询各地区刷卡量，结果交给 handler。 */
	static class ResultLoader implements Runnable {

		private final Ldgl_ldskqssklResultActivity host;

		ResultLoader(Ldgl_ldskqssklResultActivity host) {
			this.host = host;
		}

		@Override
		public void run() {
			// Runs on the worker thread. The result goes to the handler through LdglCommon.post
			// even when it is null.
			LdglCommon.post(host.handler, host.requestProvinceCardAmount());
		}
	}

	/** “更多”：各地区一次查完，这里重新查询并重画。 */
	static class MoreClickListener implements View.OnClickListener {

		private final Ldgl_ldskqssklResultActivity host;

		MoreClickListener(Ldgl_ldskqssklResultActivity host) {
			this.host = host;
		}

		@Override
		public void onClick(View v) {
			// curPage is advanced, and then LdglCommon.reload gets the dialog and the same loader
			// runnable that onCreate started.
			host.curPage++;
			LdglCommon.reload(host.progressDialog, host.loader);
		}
	}
}
