/*
 * Shows a monthly card-amount trend for one psam value between a start month and an end month,
 * taken from the intent's params map. onCreate wires up the title bar, hides the table's header
 * row, loads the "dict" map from dict.plist and sets up a LineChart. The chart is half the screen
 * tall, has a bottom x axis labelled by LabelAxisFormatter, a bottom-right legend and a
 * ChartMarkerView. It then shows a progress dialog and runs MonthQueryTask on a new thread with
 * MonthQueryHandler, and gives the same task to the more button. queryMonthlyCardAmount makes one
 * "common_yy_yearmonth_cardamount" SOAP call and returns its response. On failure it returns a
 * code/message object built from the fault XML, or null.
 */
package com.ralrira.android.sxsb;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the title-bar fragment's listener interface so the fragment's back action can close
 * this screen.
 */
public class Ldgl_ldskqsResultActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {

	public static final int[] alarmColors = {
        Color.rgb(255, 0, 0),  Color.rgb(159, 143, 186), Color.rgb(233, 197, 23)
    };
	
    public static final int[] pastelColors = {
        Color.rgb(222, 239, 228), Color.rgb(246, 234, 208), Color.rgb(235, 228, 248)
    };
	
	private MyBarActivity titleBar;

	/**
	 * Created in onCreate; queryMonthlyCardAmount reads the namespace and query URL from it.
	 */
	private SysConfig store;

	/**
	 * Shown before the load thread starts; the error path of queryMonthlyCardAmount checks and
	 * cancels it.
	 */
	ProgressDialog progressDialog;
	
	TableLayout listTable;

	private TableLayout titleTable;
	
	/**
	 * The header row and its three labels are looked up once in onCreate, and the row starts
	 * hidden.
	 */
	TableRow titleRow;
	
	TextView seqLabel;
	
	TextView monthLabel;
	
	TextView amountLabel;
	
	LineChart chart;
	
	private LinearLayout moreLayout;
	
	private String sid;

	private Map params;
	
	private Button moreButton;
	
	private Map dict;
	
	/**
	 * Filled from the intent with a default of 1, but the monthly request below does not send it.
	 */
	Integer curPage=1;

	// 输出信息
	final void logIfEnabled(String tag, String text) {
		if (!BuildConfig.DEBUG) {
			return;
		}
		if (text != null && !"".equals(text)) {
			Log.i(tag, text);
		}
	}

	/**
	 * Sends one request for the whole month range and returns the response SoapObject. If the
	 * transport exists when the call fails, it returns a new object holding only "code" and
	 * "message" from the fault XML. It returns null if logging or factory setup throws, if the
	 * fault XML cannot be parsed, or if the transport was never created.
	 */
	@SuppressWarnings("deprecation")
	final SoapObject queryMonthlyCardAmount() {
		HttpTransportSE ht = null;
		SoapObject result = null;
		try {
			SoapObject request = new SoapObject(store.getNamespace(), "common_yy_yearmonth_cardamount");

			request.addProperty("psam", params.get("psam"));
			// The start and end months are read from the params keys "kstime" and "jstime".
			request.addProperty("start_time", params.get("kstime"));
			request.addProperty("end_time", params.get("jstime"));

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.headerOut = UserInfo.soapAuthHeader();
			envelope.bodyOut = request;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(request);

			ht = new HttpTransportSE(
					store.getQueryUrl());

			// debug must be true so that ksoap2 keeps responseDump, which the catch block parses
			// for the fault.
			ht.debug = true;
			// call method
			ht.call(null, envelope);
			
			result = (SoapObject) envelope.getResponse();
			
			logIfEnabled("DATA", "response:" + result.toString());
			logIfEnabled("DATA","======================in=============================");
			logIfEnabled("DATA",envelope.bodyIn.toString());
			logIfEnabled("DATA","=====================out==============================");
			logIfEnabled("DATA",envelope.getResponse().toString());
		} catch (Exception e) {
			// Cancels the blocking progress dialog first so that a failed query does not leave the
			// screen locked.
			if(progressDialog.isShowing()){
				progressDialog.cancel();
			}
			if (ht != null) {
				DocumentBuilderFactory factory;
				try {
					logIfEnabled("SOAP_TEST", "========= Request start =========");
					logIfEnabled("SOAP_TEST", ht.requestDump);
					logIfEnabled("SOAP_TEST", "========== Request end ==========");
					logIfEnabled("SOAP_TEST", "========= Response start ========");
					logIfEnabled("SOAP_TEST", ht.responseDump);
					logIfEnabled("SOAP_TEST", "========== Response end =========");
					logIfEnabled("SOAP_TEST", e.toString());
					logIfEnabled("SOAP_TEST", e.getMessage());
					logIfEnabled("SOAP", ht.responseDump);
					factory = DocumentBuilderFactory
							.newInstance();
				} catch (Exception e1) {
					e1.printStackTrace();
					// A failure while logging the dumps or creating the factory returns null
					// immediately, skipping the fault parsing.
					return null;
				}
				try {
					DocumentBuilder builder;
				
					builder = factory.newDocumentBuilder();
					Document document = builder
							.parse(new ByteArrayInputStream(ht.responseDump
									.getBytes("UTF-8")));
					Element root = document.getDocumentElement();

					// Takes the envelope's first child as the Body and that node's first child as
					// the fault element; a non-element first child makes the cast throw, and the
					// outer catch returns null.
					NodeList list = root.getChildNodes().item(0)
							.getChildNodes();
					Element bodyEle = (Element) list.item(0);
					String errorInfo;
					String errorCode;
					// First tries the custom <detail> layout with <message> and <code> elements;
					// if that is missing, it reads the standard faultcode and faultstring.
					try {
						Element fault = (Element) (bodyEle.getElementsByTagName(
								"detail").item(0).getChildNodes().item(0));

						errorInfo = fault.getElementsByTagName("message").item(0)
								.getTextContent();

						errorCode = fault.getElementsByTagName("code").item(0)
								.getTextContent();

					} catch (Exception ee) {
						bodyEle = (Element) root.getChildNodes().item(0)
								.getChildNodes().item(0);

						errorCode = bodyEle.getElementsByTagName("faultcode")
								.item(0).getTextContent();

						errorInfo = bodyEle.getElementsByTagName("faultstring")
								.item(0).getTextContent();
						// An authentication-failure fault string logs the user out and adds a
						// prompt to log in again.
						if("认证失败".equals(errorInfo)){
							UserInfo.Logout();
							errorInfo += ",请重新登录!";
						}
					}
					// On failure callers see only these two properties, in place of any partial
					// response.
					result = new SoapObject();
					result.addProperty("code", errorCode);
					result.addProperty("message", errorInfo);
				} catch (Exception e1) {
					result = null;
				}
				
			}
		}
		return result;
	}

	// 读取plist文件
	public Dict loadPlist(String fileName){
		// Parse errors are printed and not rethrown, so the handler's plist is read even after a
		// failed parse.
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		try {
			parser.parse(this.getAssets().open(fileName));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
		return (Dict) handler.getPlist().getRootElement();
	}
	
	/**
	 * Called by the title-bar fragment; forwards to the standard back handling.
	 */
	@Override
	public void backPressed() {
		onBackPressed();
	}
	int selectedIndex =-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldgl_qscxresult);
		store = new SysConfig(this.getBaseContext());

		titleBar = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		TextView itemTitle = (TextView) titleBar.getView().findViewById(
				R.id.ItemTitle);
		itemTitle.setText(getIntent().getStringExtra("title"));
		TextView backTitle = (TextView) titleBar.getView().findViewById(
				R.id.BackTitle);
		backTitle.setText("关闭");
		
		listTable =(TableLayout)findViewById(R.id.list);
		moreLayout = (LinearLayout)findViewById(R.id.listMore);
		titleTable=(TableLayout)findViewById(R.id.tablay);
		// The header row lives in its own table, separate from the data table, and is hidden until
		// something makes it visible.
		titleRow= (TableRow)titleTable.findViewById(R.id.lviewtitlex);
		
		
		seqLabel = (TextView)titleRow.findViewById(R.id.xh_bq);
		monthLabel = (TextView)titleRow.findViewById(R.id.ny_bq);
		amountLabel = (TextView)titleRow.findViewById(R.id.skl_bq);
		titleRow.setVisibility(View.GONE);
		sid = getIntent().getStringExtra("sid");
		
		params=(Map)getIntent().getSerializableExtra("params");
		
		curPage=getIntent().getIntExtra("curPage", 1);
		
		moreButton = (Button)findViewById(R.id.btnMore);
		
		Dict root = loadPlist("dict.plist");
		
		Dict dictPlist = (Dict)root.getConfigurationObject("dict");
		
		dict = dictPlist.getConfigMap();
		
		// The chart has no borders, no grid background and no placeholder text, so it is blank
		// until data arrives; touch, drag and scale are on.
		chart = (LineChart)findViewById(R.id.lineChart);
		chart.setDrawBorders(false);

	    chart.setNoDataText("");

	    chart.setDrawGridBackground(false);
	    chart.setGridBackgroundColor(0x70FFFFFF);

	    // enable touch gestures
	    chart.setTouchEnabled(true);
	    chart.setDragEnabled(true);
	    chart.setScaleEnabled(true);

	    // if disabled, scaling can be done on x- and y-axis separately
	    chart.setPinchZoom(false);
		chart.setBackgroundColor(Color.WHITE);
		
		// Display metrics give the pixel height used to size the chart below.
		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);

	    // Changing the existing LayoutParams keeps the layout's width and other settings; only the
	    // height is replaced.
	    ViewGroup.LayoutParams defaultParams = chart.getLayoutParams();
	    
	    // the chart takes half of the screen height
	    defaultParams.height=metrics.heightPixels / 2;
	    
	    chart.setLayoutParams(defaultParams);
	      // The formatter gets the chart so it can build labels from the chart's own data.
	      LabelAxisFormatter formatter = new LabelAxisFormatter(chart);
          XAxis xAxis = chart.getXAxis();
          xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
          xAxis.setDrawGridLines(false);
          // Granularity 1 keeps x-axis labels on whole values, so the formatter is only asked
          // about integer positions.
          xAxis.setGranularity(1f);
         xAxis.setLabelCount(50);
           xAxis.setValueFormatter(formatter);

	    Legend l = chart.getLegend();
	    // The legend sits outside the plot area at the bottom right, in one horizontal line, with
	    // small 8-unit forms.
	    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
	    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
	    l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
	    l.setDrawInside(false);
	    l.setFormSize(8f);
	    l.setFormToTextSpace(4f);
	    l.setXEntrySpace(6f);

	 // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
         ChartMarkerView mv = new ChartMarkerView(this, this,
                 R.layout.curstom_marker_view);

         // set the marker to the chart
         mv.setChartView(chart);
         // The marker is bound to the chart before it is set, so it can position itself against
         // this chart when a value is highlighted.
         chart.setMarker(mv);
		
		
		MonthQueryHandler handler = new MonthQueryHandler(this);
		MonthQueryTask loadTask= new MonthQueryTask(this,handler);
		// The dialog must be showing before the thread starts, because the query's error path
		// checks it.
		progressDialog =new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Loading runs off the main thread; results pass to MonthQueryHandler for drawing.
		new Thread(loadTask).start();
		
		// The more button reuses the first task instance, so later loads share its handler.
		moreButton.setOnClickListener(new MonthMoreListener(this, loadTask));
		
	}

	

	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

}
