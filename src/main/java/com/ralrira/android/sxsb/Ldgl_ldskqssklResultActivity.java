package com.ralrira.android.sxsb;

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

import com.ralrira.android.sxsb.common.LocalStore;
import com.ralrira.android.sxsb.common.SessionManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.e.c;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Ldgl_ldskqssklResultActivity extends FragmentActivity  implements OnFragmentListener, com.github.mikephil.charting.g.e {

	String htType = "tong";
	BarActivity_kz titleFragment;
	 private TitlePopupWindow popupWindow;
	private LocalStore dbHelper;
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
	private int selectedIndex = -1;
	private String monthText="";
	Integer curPage=1;
	private ImageView selectImage;
	String compareLabel="同比";

	final Handler handler = new ResultHandler(this);
	final Runnable loader = new ResultLoader(this); 
	private void logDebug(String tag, String log) {
		if (AppConfig.DEBUG) {
			if (log != null && !"".equals(log))
				Log.i(tag, log);
		}
	}

	/**
	 * This call blocks on the network, so it has to run off the UI thread; the loader thread calls
	 * it. On failure it can return null, or a fresh object holding only "code" and "message" from
	 * a SOAP fault.
	 */
	final b.a.a.h requestProvinceCardAmount() {
		b.a.a.h resultRequest = null;
		b.a.b.a_2 localHttpTransportSE = null;
		try {
			b.a.a.h request = new b.a.a.h(dbHelper.getNamespace(), "common_province_cardamount");
			request.b("time", params.get("time"));
			request.b("ht_type", htType);
			
				b.a.a.j envelope = new b.a.a.j(100);	
			envelope.d=
					SessionManager.createHeaders();
			envelope.b_3=request;
			envelope.p=false;
			// The envelope carries the session headers from SessionManager, so the server can
			// reject the call when the session is no longer valid.
			envelope.a(request);
			localHttpTransportSE = new b.a.b.a_2(dbHelper.getServiceUrl());
			localHttpTransportSE.d = true;
		
				localHttpTransportSE.a(null, envelope);
				resultRequest = (b.a.a.h) envelope.a();
				logDebug("DATA", "response:" + resultRequest.toString());
				logDebug("DATA", "======================in=============================");
				logDebug("DATA", envelope.a.toString());
				logDebug("DATA", "=====================out==============================");
				logDebug("DATA", envelope.a().toString());
		}  catch (Exception e
				) {
			// This is reached from the worker thread, so the dialog is cancelled off the UI
			// thread. It is closed before parsing the fault, so the spinner does not stay up on
			// any failure path.
			if (progressDialog.isShowing())
				progressDialog.cancel();
	
			if (localHttpTransportSE != null) {
				try {
					logDebug("SOAP_TEST", "========= Request start =========");
					logDebug("SOAP_TEST", localHttpTransportSE.e);
					logDebug("SOAP_TEST", "========== Request end ==========");
					logDebug("SOAP_TEST", "========= Response start ========");
					logDebug("SOAP_TEST", localHttpTransportSE.f);
					logDebug("SOAP_TEST", "========== Response end =========");
					logDebug("SOAP_TEST", e.toString());
					logDebug("SOAP_TEST", e.getMessage());
					logDebug("SOAP", localHttpTransportSE.f);
					
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// Entity expansion and DOCTYPE declarations are turned off before the raw
					// fault text is parsed. The feature is optional, so a parser that rejects it
					// still gets a builder.
					dbf.setExpandEntityReferences(false);
					try {
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException ignored) {
						// 解析器不支持该特性时忽略
					}
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();

						InputStream is = new ByteArrayInputStream(localHttpTransportSE.f.getBytes("UTF-8"));
						Document doc = db.parse(is);
						Element ele = doc.getDocumentElement();
						
						//从SOAP错误响应中解析code和message
						String code = null, message = null;
						try {
							// This assumes the layout Envelope > Body > Fault as the first child
							// at each level. Whitespace text nodes between tags would make item(0)
							// a Text node, and the cast would throw here.
							Element front = (Element) ele.getChildNodes().item(0).getChildNodes().item(0);
							Element detail = (Element) front.getElementsByTagName("detail").item(0).getChildNodes().item(0);
							message = detail.getElementsByTagName("message").item(0).getTextContent();
							code = detail.getElementsByTagName("code").item(0)
									.getTextContent();
						} catch (Exception ex) {
							// This is the fallback for a fault with no detail/message/code. The
							// standard faultcode and faultstring are read from the same Fault
							// element instead.
							Element el = (Element) ele.getChildNodes().item(0).getChildNodes().item(0);
							code = el.getElementsByTagName("faultcode").item(0).getTextContent();
							message = el.getElementsByTagName("faultstring").item(0).getTextContent();
							// An authentication failure also clears the stored session, so the
							// next request has to log in again.
							if ("认证失败".equals(message)) {
								message += ",请重新登录!";
								SessionManager.clearSession();
							}
						}
						resultRequest = new b.a.a.h();
						resultRequest.b("code", code);
						resultRequest.b("message", message);
						// This returns a synthetic result, so callers must check for a "code"
						// property before reading the real card-amount fields.
						return resultRequest;
					} catch (Exception ex) {
						ex.printStackTrace();
						logDebug("DATA", ex.getMessage());
						return null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					resultRequest = null;
				}
			}
			else{
				e.printStackTrace();
				logDebug("DATA", e.getMessage());
				resultRequest = null;
			}
		}
		return resultRequest;
	}

	/**
	 * The colours alternate: one palette colour, then the same blue. This gives 24 entries, so
	 * bars in pairs (current period, compared period) share a blue second bar.
	 */
	final int[] getChartColors() {
		int[] chartColors = new int[] {
				com.github.mikephil.charting.i.a_2.a("#CA262A"), com.github.mikephil.charting.i.a_2.a("#0000e0"),// 红
				com.github.mikephil.charting.i.a_2.a("#D04B1B"), com.github.mikephil.charting.i.a_2.a("#0000e0"),// 橙
				com.github.mikephil.charting.i.a_2.a("#DA741C"), com.github.mikephil.charting.i.a_2.a("#0000e0"),// 黄橙
				com.github.mikephil.charting.i.a_2.a("#E9BE1D"), com.github.mikephil.charting.i.a_2.a("#0000e0"),// 黄
				com.github.mikephil.charting.i.a_2.a("#E4E036"), com.github.mikephil.charting.i.a_2.a("#0000e0"),// 黄绿
				com.github.mikephil.charting.i.a_2.a("#A8C330"), com.github.mikephil.charting.i.a_2.a("#0000e0"), // 绿
				com.github.mikephil.charting.i.a_2.a("#4A9F37"), com.github.mikephil.charting.i.a_2.a("#0000e0"), // 绿
				com.github.mikephil.charting.i.a_2.a("#158E43"), com.github.mikephil.charting.i.a_2.a("#0000e0"), // 深绿
				com.github.mikephil.charting.i.a_2.a("#0A743A"), com.github.mikephil.charting.i.a_2.a("#0000e0"), // 深绿
				com.github.mikephil.charting.i.a_2.a("#1A5461"), com.github.mikephil.charting.i.a_2.a("#0000e0"), // 青
				com.github.mikephil.charting.i.a_2.a("#1F2B6B"), com.github.mikephil.charting.i.a_2.a("#0000e0"), // 蓝
				com.github.mikephil.charting.i.a_2.a("#5F396D"), com.github.mikephil.charting.i.a_2.a("#0000e0")}; // 紫

		return chartColors;
	}

	/**
	 * Open or IO failures are only logged. The parse result is then read anyway, so a missing
	 * asset surfaces as an exception on the return line.
	 */
	public com.a.a.b.a.a.d loadPlist(String fileName) {
		com.a.a.b.a.e parser = new com.a.a.b.a.e();
		parser.a(new com.a.a.b.a.b_2());
		try {
			parser.a(getAssets().open(fileName));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (com.a.a.b.a.a.d) ((com.a.a.b.a.b_2) parser.a()).a().a();
	}


	@Override
	public void c() {
	}

	@Override
	public void onTitleRightClick() {
		popupWindow.show(selectImage);
		
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	/**
	 * Chart selection is mirrored in the table. Row view ids are assumed to equal entry x-values.
	 * The previous row gets its striped background back: odd ids use menu_item, even ids use
	 * menu_item_gray.
	 */
	@Override
	public void a(Entry entry, c highlight) {
		if (selectedIndex != -1) {
			View selectedRow = tableList.findViewById(selectedIndex);
			if (selectedIndex % 2 == 1) {
				selectedRow.setBackgroundResource(R.drawable.menu_item);
			} else {
				selectedRow.setBackgroundResource(R.drawable.menu_item_gray);
			}
		}
		// If no table row has this id, findViewById returns null and the next line throws.
		selectedIndex = (int) entry.j();
		View selectedRow = tableList.findViewById(selectedIndex);
		selectedRow.setBackgroundColor(Color.GRAY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldgl_qssklcxresult);
		dbHelper = new LocalStore(getBaseContext());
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
		
		
		titleRow.setVisibility(View.GONE);
		
		listMore = (LinearLayout) findViewById(R.id.listMore);
		sid = getIntent().getStringExtra("sid");
		// The caller must pass a Serializable Map with a "time" entry; a missing entry leads to an
		// NPE just below.
		params = (Map) getIntent().getSerializableExtra("params");
		//参数
		monthText = (String)params.get("time");
		// "time" is assumed to be yyyyMM with at least 4 characters; for example, "201703" becomes
		// "2017年03月". A shorter value throws StringIndexOutOfBoundsException.
		monthText=monthText.substring(0,4)+"年"+monthText.substring(4)+"月";
		titleView.setText("所属年月"+(String)params.get("time"));
		curPage=getIntent().getIntExtra("curPage",1);
		
		moreButton = (Button) findViewById(R.id.btnMore);
		com.a.a.b.a.a.d dictObject = loadPlist("dict.plist");
		dictMap = ((com.a.a.b.a.a.d) dictObject.a("dict")).a();
		popupWindow = new TitlePopupWindow( this,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.addItem(new PopupMenuItem(this, "同比", R.drawable.btn_titlebz));
		popupWindow.addItem(new PopupMenuItem(this, "环比", R.drawable.btn_titlebz));
		
		TitleMenuListener titleMenu=new TitleMenuListener(this);
		popupWindow.setItemOnClickListener(titleMenu);

		barChart = (BarChart) findViewById(R.id.mBarChart);
		barChart.setOnChartValueSelectedListener(this);

		barChart.getDescription().b(false);
		barChart.setMaxVisibleValueCount(40);

		// scaling can now only be done on x- and y-axis separately
		barChart.setPinchZoom(false);

		barChart.setDrawGridBackground(false);
		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(false);
		barChart.setHighlightFullBarEnabled(false);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		
		ViewGroup.LayoutParams params =barChart.getLayoutParams();
		 
		//chart高度为屏幕高度的一半
		params.height=(dm.heightPixels/2); 
		
		 barChart.setLayoutParams(params); 
		 
		com.github.mikephil.charting.c.r leftAxis = barChart
				.getAxisLeft();
		leftAxis.a(new WanValueFormatter("万"));
		// The left axis starts at zero, so bar lengths stay comparable.
		leftAxis.b(0f);

		com.github.mikephil.charting.c.r rightAxis = barChart
				.getAxisRight();
		rightAxis.b(false);

		MonthAxisFormatter formatter = new MonthAxisFormatter(barChart);

		com.github.mikephil.charting.c.p xAxis = barChart.getXAxis();
		xAxis.a(com.github.mikephil.charting.c.q.BOTTOM);
		xAxis.a(false);
		xAxis.a(1f);
		xAxis.a(14);
		xAxis.a(formatter);
		
		com.github.mikephil.charting.c.e l = barChart.getLegend();
        l.a(com.github.mikephil.charting.c.k.BOTTOM); //标识在图表的下方
        l.a(com.github.mikephil.charting.c.h.RIGHT); //标识在右方
        l.a(com.github.mikephil.charting.c.i.HORIZONTAL); //标识是横着排列
        l.a(false);
        l.a(Boolean.valueOf(false));
        l.a(8.0F);
        l.d(4.0F);
        l.b(6.0F);
		
		
		barChart.setNoDataText("");
		
	
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// The dialog cannot be cancelled by the user. It is closed only by the handler, or by the
		// failure path in requestProvinceCardAmount.
		progressDialog.show();
		// Loading starts after every view and the chart are set up, because the loader and handler
		// may touch them as soon as the thread runs.
		new Thread(loader).start();

		moreButton.setOnClickListener(new MoreClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
