/*
 * Shows one page of year-month figures per district for a city. onCreate reads sid, a params map
 * with "time" (yyyyMM) and "aab301", and curPage from the intent. It then sets up the title bar
 * popup, the bar chart and the scroll area, shows a non-cancelable progress dialog and starts
 * loadRunnable on a new thread. fetchData sends the common_cities_yearmonth_cardamount SOAP
 * request built from params, htType and curPage. It returns the response, a SoapObject holding a
 * fault code and message parsed from the raw response, or null. ResultHandler fills the table and
 * chart, clears selectedIndex and sets totalPages, and onValueSelected then highlights the table
 * row whose id equals the tapped bar's x.
 */
package com.ralrira.android.sxsb;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Ldgl_ldskzzResultActivity extends FragmentActivity implements OnFragmentListener, OnChartValueSelectedListener {
	private ImageView selectImage;
	private TitlePopupWindow popupMenu;
	private BarActivity_kz titleBar;
	TableLayout listTable;
	private TableLayout headerTable;
	TableRow titleRow;
	TextView thView;
	TextView xhView;
	TextView mcView;
	TextView sklView;
	BarChart chart;
	private AsizeScrollView scrollView;

	SysConfig sysConfig;
	private String sid;
	Map params;
	/**
	 * htType and label start as the year-on-year pair, matching the first popup item. fetchData
	 * sends htType as ht_type, and the handler shows label in the header and the legend.
	 */
	String htType = "tong";
	/**
	 * -1 means no table row is highlighted.
	 */
	int selectedIndex = -1;
	String label = "同比";
	String timeText = "";
	/**
	 * One-based page number. The handler numbers rows from (curPage - 1) * pageSize.
	 */
	Integer curPage = 1;
	private Map dictionary;

	/* 读取assets中的plist字典 */
	public com.longevitysoft.android.xml.plist.domain.Dict loadDictionary(String fileName) {
		// Parses an assets plist and returns its root, which must be a dictionary. Open or parse
		// exceptions are only printed before the root is read from the handler.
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

	// 加载框
	ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldgl_zzcxresult);
		sysConfig = new SysConfig(getBaseContext());
		FragmentManager fm = this.getSupportFragmentManager();
		titleBar = (BarActivity_kz) fm.findFragmentById(R.id.mybar_fragment);
		TextView titleView = (TextView) titleBar.getView().findViewById(R.id.ItemTitle);
		TextView backtitleView = (TextView) titleBar.getView().findViewById(R.id.BackTitle);
		backtitleView.setText("关闭");
		selectImage = (ImageView) titleBar.getView().findViewById(R.id.selectImagea);
		listTable = (TableLayout) this.findViewById(R.id.list);
		this.headerTable = (TableLayout) this.findViewById(R.id.tablay);
		this.moreLayout = (LinearLayout) this.findViewById(R.id.listMore);
		this.nextButton = (Button) this.findViewById(R.id.btnNext);
		this.prevButton = (Button) this.findViewById(R.id.btnPre);
		// Two popup entries in order, year-on-year then month-on-month, opened from the title
		// bar's right icon in onTitleRightClick.
		this.popupMenu = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMenu.addItem(new PopupMenuItem(this, "同比", R.drawable.btn_titlebz));
		popupMenu.addItem(new PopupMenuItem(this, "环比", R.drawable.btn_titlebz));
		popupMenu.setItemOnClickListener(new PopupItemListener(this));
		this.titleRow = (TableRow) headerTable.findViewById(R.id.lviewtitle);
		this.thView = (TextView) titleRow.findViewById(R.id.th_bq);
		this.xhView = (TextView) titleRow.findViewById(R.id.xh_bq);
		this.mcView = (TextView) titleRow.findViewById(R.id.mc_bq);
		this.sklView = (TextView) titleRow.findViewById(R.id.skl_bq);
		// The header row stays hidden until a result is shown.
		titleRow.setVisibility(View.GONE);

		this.sid = this.getIntent().getStringExtra("sid");
		this.params = (Map) this.getIntent().getSerializableExtra("params");

		// "time" must have at least four characters for the substrings below.
		timeText = (String) params.get("time");
		// Turns yyyyMM into yyyy年MM月 for the legend: the first four characters, then 年, the rest,
		// then 月.
		timeText = timeText.substring(0, 4) + "年" + timeText.substring(4) + "月";
		titleView.setText((String) params.get("time")+"刷卡量");
		// Page 1 is used when the intent carries no curPage.
		curPage = this.getIntent().getIntExtra("curPage", 1);
		moreButton = (Button) this.findViewById(R.id.btnMore);

		// The plist root must contain a dictionary under "dict", and its map is kept in
		// dictionary.
		Object dicNodes = loadDictionary("dict.plist").getConfigurationObject("dict");
		this.dictionary = ((com.longevitysoft.android.xml.plist.domain.Dict) dicNodes).getConfigMap();

		chart = (BarChart) findViewById(R.id.mBarChartzzcs);
		chart.setOnChartValueSelectedListener(this);

		chart.getDescription().setEnabled(false);
		chart.setMaxVisibleValueCount(40);

		// scaling can now only be done on x- and y-axis separately
		chart.setPinchZoom(false);

		chart.setDrawGridBackground(false);
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(false);
		chart.setHighlightFullBarEnabled(false);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		ViewGroup.LayoutParams lp = chart.getLayoutParams();
		// The chart takes one third of the screen height.
		lp.height = metrics.heightPixels / 3;

		chart.setLayoutParams(lp);
		float scale = titleBar.getActivity().getResources().getDisplayMetrics().density;

		// The scroll height is twice the chart height minus 150 dp in pixels, rounded by adding
		// 0.5 before truncation. With a 1920 px screen and density 3, the chart gets 640, 150 dp
		// becomes 450, and 1280 - 450 = 830.
		int maxheight = lp.height * 2 - (int) (150 * scale + 0.5f);
		this.scrollView = (AsizeScrollView) findViewById(R.id.scrollView1);
		this.scrollView.setViewheight(maxheight);

		YAxis leftAxis = chart.getAxisLeft();
		 leftAxis.setValueFormatter(new WanValueFormatter(""));
		// Bars start from zero, and only the left axis is drawn.
		leftAxis.setAxisMinimum(0f);
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);

		LabelAxisFormatter xAxisFormatter = new LabelAxisFormatter(chart);
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		// Granularity 1 keeps x labels on whole numbers, one per bar position, with up to 21
		// labels formatted by LabelAxisFormatter.
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(21);
		xAxis.setValueFormatter(xAxisFormatter);
		
		Legend l = chart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		l.setFormSize(8f);
		l.setFormToTextSpace(4f);
		l.setXEntrySpace(6f);
		// Empty no-data text keeps the chart area blank while loading.
		chart.setNoDataText("");

		// This dialog is shown before the load thread starts, cancelled by fetchData on failure,
		// and handed to the reply handler through progress().
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在查询，请稍候...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		// The SOAP call runs off the main thread, where Android does not allow network access.
		new Thread(loadRunnable).start();

		nextButton.setOnClickListener(new NextClickListener(this));
		prevButton.setOnClickListener(new PrevClickListener(this));
	}

	/**
	 * Field initializers run at construction, before onCreate, so both objects exist when onCreate
	 * starts the thread. Each holds this activity.
	 */
	final Runnable loadRunnable = new LoadRunnable(this);
	final Handler resultHandler = new ResultHandler(this);

	private void logDebug(String tag, String message) {
		// Logs only in debug builds and skips null or empty messages, so missing dumps are not
		// printed.
		if (BuildConfig.DEBUG && message != null && !"".equals(message)) {
			Log.i(tag, message);
		}
	}

	/**
	 * Blocking call for the worker thread that reads params, htType, curPage and sysConfig. It
	 * returns the server's SoapObject, a substitute carrying code and message on failure, or null.
	 */
	final SoapObject fetchData() {
		SoapObject result = null;
		HttpTransportSE httpTransport = null;
		try {
			SoapObject request = new SoapObject(this.sysConfig.getNamespace(), "common_cities_yearmonth_cardamount");
			// The city comes from params "aab301" and the month from params "time", both as the
			// intent gave them.
			request.addProperty("city", this.params.get("aab301"));
			request.addProperty("time", this.params.get("time"));
			request.addProperty("ht_type", this.htType);

			request.addProperty("pageSize", this.sysConfig.getPageSize());
			request.addProperty("curPage", curPage);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			// Each request carries the authentication header from UserInfo.
			envelope.headerOut = UserInfo.soapAuthHeader();
			envelope.bodyOut = request;
			envelope.dotNet = false;

			envelope.setOutputSoapObject(request);

			httpTransport = new HttpTransportSE(this.sysConfig.getQueryUrl());
			// debug keeps requestDump and responseDump, which the catch block parses for the
			// server's error.
			httpTransport.debug = true;
			// Uses a null SOAP action against the query URL from sysConfig.
			httpTransport.call(null, envelope);
			// In ksoap2, getResponse throws a SoapFault when the server answers with a fault, so
			// faults end up in the catch block.
			result = (SoapObject) envelope.getResponse();
			logDebug("DATA", "response:" + result.toString());
			logDebug("DATA", result.getPropertySafelyAsString("totalNum"));
			logDebug("DATA", "======================in=============================");
			logDebug("DATA", envelope.bodyIn.toString());
			logDebug("DATA", "=====================out==============================");
			logDebug("DATA", envelope.getResponse().toString());

		} catch (Exception e) {
			// 关闭加载框
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}

			// The response dump can only be read if the transport was created. Otherwise the
			// exception came while building the request, and null is returned.
			if (httpTransport != null) {
				logDebug("SOAP_TEST", "========= Request start =========");
				logDebug("SOAP_TEST", httpTransport.requestDump);
				logDebug("SOAP_TEST", "========== Request end ==========");
				logDebug("SOAP_TEST", "========= Response start ========");
				logDebug("SOAP_TEST", httpTransport.responseDump);
				logDebug("SOAP_TEST", "========== Response end =========");
				logDebug("SOAP_TEST", e.toString());
				logDebug("SOAP_TEST", e.getMessage());

				logDebug("SOAP", httpTransport.responseDump);

				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				// 禁止DOCTYPE与外部实体，解析器不支持时忽略
				try {
					// DOCTYPE declarations are refused and entity references are not expanded. A
					// parser without the feature throws ParserConfigurationException, which is
					// ignored.
					dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException pce) {
				}
				dbfactory.setExpandEntityReferences(false);

				try {

					DocumentBuilder builder = dbfactory.newDocumentBuilder();

					Document document;

					// Create the document from the source
					try {
						// The raw response is reparsed as UTF-8, and a parse or I/O error, or any
						// other exception here, ends with a null result.
						document = builder.parse(new ByteArrayInputStream(httpTransport.responseDump.getBytes("UTF-8")));

						Element docEle = document.getDocumentElement();
						String code = "";
						String desc = "";
						Element detailEle = null;
						try {
							// First path: root, its first child, that node's first child, the
							// first "detail" element below it, then the detail's first child,
							// reading "message" and "code". If any step throws, the fallback reads
							// faultcode and faultstring from the root's first child's first child.
							detailEle = (Element) ((Element) docEle.getChildNodes().item(0).getChildNodes().item(0))
									.getElementsByTagName("detail").item(0).getChildNodes().item(0);
							desc = detailEle.getElementsByTagName("message").item(0).getTextContent();
							code = detailEle.getElementsByTagName("code").item(0).getTextContent();
						} catch (Exception e2) {
							detailEle = (Element) docEle.getChildNodes().item(0).getChildNodes().item(0);
							code = detailEle.getElementsByTagName("faultcode").item(0).getTextContent();
							desc = detailEle.getElementsByTagName("faultstring").item(0).getTextContent();
							// When the fault string is 认证失败 (authentication failed), the user is
							// logged out and told to log in again.
							if ("认证失败".equals(desc)) {
								UserInfo.Logout();
								desc += ",请重新登录!";
							}
						}

						// A new SoapObject holding only code and message replaces the response, so
						// the caller gets the server's error instead of null.
						result = new SoapObject();
						result.addProperty("code", code);
						result.addProperty("message", desc);

					} catch (SAXException sxe) {
						// Error generated during parsing
						result = null;

					} catch (IOException ioe) {
						// I/O error
						result = null;
					}
				} catch (Exception e2) {
					result = null;
				}

			} else {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onBackClick() {
		// 系统会调试目前Activity的onBackPressed方法
			this.onBackPressed();
	}

	@Override
	public void onTitleRightClick() {
		// Opens the popup at the title bar's selectImagea icon.
		popupMenu.show(selectImage);
	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	public void onValueSelected(Entry entry, Highlight h) {
		// Restores the previously highlighted row's background: odd indices get menu_item and even
		// ones menu_item_gray.
		if (this.selectedIndex != -1) {
			View selectedView = this.listTable.findViewById(selectedIndex);
			if (this.selectedIndex % 2 == 1)
				selectedView.setBackgroundResource(R.drawable.menu_item);
			else
				selectedView.setBackgroundResource(R.drawable.menu_item_gray);

		}

		// The bar's x is used as the row's view id, so tapping the bar at x 12 highlights the view
		// with id 12.
		this.selectedIndex = (int) entry.getX();
		View currentView = this.listTable.findViewById(selectedIndex);
		currentView.setBackgroundColor(Color.GRAY);
	}



	/**
	 * Two colors for the values of the single data set, red first and then blue.
	 */
	final int[] chartColors() {
		// 颜色
		return new int[] { ColorTemplate.rgb("#FF0000"), ColorTemplate.rgb("#0000e0") };
	}

	Integer totalPages = 0;
	private Button nextButton;
	private Button prevButton;
	private Button moreButton;
	LinearLayout moreLayout;

	/** 一页区县刷卡量：表格（序号、区县、刷卡量、同比/环比）和堆叠柱状图，柱的 x 即行的序号；多于一页时显示翻页。 */
	static class ResultHandler extends LdglCommon.ReplyHandler {

		private final Ldgl_ldskzzResultActivity host;

		ResultHandler(Ldgl_ldskzzResultActivity host) {
			super(host);
			this.host = host;
		}

		@Override
		Dialog progress() {
			// Exposes the loading dialog to the base reply handler.
			return host.loadingDialog;
		}

		@Override
		void show(Bundle data, List<HashMap<String, String>> rows) {
			// A new page starts with no row highlighted.
			host.selectedIndex = -1;
			int pageSize = host.sysConfig.getPageSize();
			// Rows are numbered from (curPage - 1) * pageSize, so with a page size of 10 the third
			// page starts at 20. The entries become one data set labelled with the month and the
			// comparison kind.
			BarDataSet set = new BarDataSet(LdglCommon.compareRows(host.listTable, rows, (host.curPage - 1) * pageSize),
					host.timeText + "与" + host.label);
			set.setColors(host.chartColors());
			host.chart.setData(new BarData(set));
			host.thView.setText(host.label);
			host.titleRow.setVisibility(View.VISIBLE);
			// Ceiling division: totalNum 25 with a page size of 10 gives (25 + 9) / 10 = 3 pages,
			// and 0 gives 0 pages.
			host.totalPages = (data.getInt("totalNum") + pageSize - 1) / pageSize;
			// Paging buttons appear only when there is more than one page.
			host.moreLayout.setVisibility(host.totalPages > 1 ? View.VISIBLE : View.GONE);
		}
	}

}
