/*
 * Queries per-region card amounts for one month over SOAP on a worker thread and shows them in a
 * pie chart with a striped table. onCreate reads params and sid from the intent, builds the title
 * bar, the comparison popup and the pie chart, shows a non-cancelable progress dialog and starts
 * the loader on a new thread. The loader and handler fields hold PieResultLoader and
 * PieResultHandler instances bound to this activity. Tapping a slice grays the table row whose
 * view id equals the entry's x value and restores the previous row's stripe.
 */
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

import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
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

public class Ldgl_ldskqssklbztResultActivity extends FragmentActivity
  implements MyBarActivity.OnFragmentListener, OnChartValueSelectedListener
{
  /**
   * Sent unchanged as the ht_type property of every request.
   */
  String htType = "tong";
  MyBarActivity titleFragment;
  private TitlePopupWindow popupWindow;

  /**
   * Half the screen height in pixels, stored by onCreate together with the chart's layout height;
   * a 1920-pixel screen gives 960.
   */
  int chartHeight = 0;
  private SysConfig sysConfig;
  private TextView titleView;
  /**
   * Built once when the class loads and shared by every instance.
   */
  static int[] chartColors = createChartColors();

  PieChart pieChart;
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
  /**
   * Formats with at least one integer digit and exactly two decimals, e.g. 3.14159 becomes 3.14
   * and 0.5 becomes 0.50.
   */
  DecimalFormat percentFormat = new DecimalFormat("######0.00");

  Description pieDescription = new Description();

  /**
   * Id of the grayed table row after a slice tap; -1 means no row is highlighted.
   */
  int selectedIndex = -1;
  String monthText = "";
  private Button moreButton;
  Integer curPage = 1;
  private ImageView selectImage;
  /**
   * Starts at the first popup item.
   */
  String compareLabel = "同比";

  /**
   * Created once with the activity, so every later load uses the same handler and runnable.
   */
  final Handler handler = new PieResultHandler(this);
  final Runnable loader = new PieResultLoader(this);

  /**
   * Logs only in debug builds, and skips null or empty text.
   */
  private void logDebug(String tag, String log)
  {
    if ((BuildConfig.DEBUG) && 
      (log != null) && (!"".equals(log)))
      Log.i(tag, log);
  }

  /**
   * Returns the server's response object on success. On failure it returns a SoapObject with only
   * a code and a message taken from the SOAP fault, or null when there is no transport or the dump
   * cannot be parsed. It runs on the loader thread.
   */
  final SoapObject requestProvinceCardAmount()
  {
    SoapObject result = null;
    HttpTransportSE httpTransport = null;
    try {
      SoapObject request = new SoapObject(this.sysConfig.getNamespace(), "common_province_cardamount");
      request.addProperty("time", this.params.get("time"));
      request.addProperty("ht_type", this.htType);
      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);

      envelope.headerOut = UserInfo.soapAuthHeader();
      envelope.bodyOut = request;
      envelope.dotNet = false;
      envelope.setOutputSoapObject(request);
      httpTransport = new HttpTransportSE(this.sysConfig.getQueryUrl());
      
      // With debug on, the transport keeps responseDump, which the failure path parses.
      httpTransport.debug = true;

      httpTransport.call(null, envelope);
      // A response of another type throws ClassCastException here and takes the failure path.
      result = (SoapObject)envelope.getResponse();
      logDebug("DATA", "response:" + result.toString());
      logDebug("DATA", "======================in=============================");
      logDebug("DATA", envelope.bodyIn.toString());
      logDebug("DATA", "=====================out==============================");
      logDebug("DATA", envelope.getResponse().toString());
    }
    catch (Exception e)
    {
      // Cancelling here keeps the non-cancelable dialog from staying up after a failed call.
      if (this.progressDialog.isShowing()) {
        this.progressDialog.cancel();
}
      if (httpTransport != null)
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
          // Entity expansion is off and DOCTYPE declarations are rejected, so a dump with a
          // DOCTYPE fails to parse and returns null. A parser that lacks the feature is used as it
          // is.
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

            // 从SOAP错误响应中解析code和message
            String code = null; String message = null;
            try {
              // The fault element is taken as the first child of the first child of the root. If
              // any node on that path is not an Element, the cast throws and the method returns
              // null.
              Element fault = (Element)ele.getChildNodes().item(0).getChildNodes().item(0);
              // First tries a detail element with message and code children. Any missing node
              // switches to faultcode and faultstring.
              Element detail = (Element)fault.getElementsByTagName("detail").item(0).getChildNodes().item(0);
              message = detail.getElementsByTagName("message").item(0).getTextContent();
              code = detail.getElementsByTagName("code").item(0).getTextContent();
            } catch (Exception ex) {
              Element fault = (Element)ele.getChildNodes().item(0).getChildNodes().item(0);
              code = fault.getElementsByTagName("faultcode").item(0).getTextContent();
              message = fault.getElementsByTagName("faultstring").item(0).getTextContent();
              // For the fixed authentication-failure fault string, the message gets a suffix
              // asking the user to log in again, and UserInfo.Logout() is called.
              if ("认证失败".equals(message)) {
                message = message + ",请重新登录!";
                UserInfo.Logout();
              }
            }
            // The fault object stays in result and is returned after the catch block, with only
            // the code and message properties.
            result = new SoapObject();
            result.addProperty("code", code);
            result.addProperty("message", message);
          }
          catch (Exception ex) {
            ex.printStackTrace();
            logDebug("DATA", ex.getMessage());
            return null;
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
          result = null;
        }
      else {
        // With no transport there is no dump to parse, so only the exception is logged.
        e.printStackTrace();
        logDebug("DATA", e.getMessage());
        result = null;
      }
    }return result;
  }

  /**
   * Twelve colours; the chart takes them in turn, so a slice past the twelfth starts over at the first.
   */
  static int[] createChartColors()
  {
    int[] colors = new int[12];
   
    colors[0] = ColorTemplate.rgb("#CA262A");
    colors[1] = ColorTemplate.rgb("#D04B1B");
    colors[2] = ColorTemplate.rgb("#DA741C");
    colors[3] = ColorTemplate.rgb("#E9BE1D");
    colors[4] = ColorTemplate.rgb("#E4E036");
    colors[5] = ColorTemplate.rgb("#A8C330");
    colors[6] = ColorTemplate.rgb("#4A9F37");
    colors[7] = ColorTemplate.rgb("#158E43");

    colors[8] = ColorTemplate.rgb("#0A743A");
    colors[9] = ColorTemplate.rgb("#1A5461");
    colors[10] = ColorTemplate.rgb("#1F2B6B");
    colors[11] = ColorTemplate.rgb("#5F396D");
    return colors;
  }

  /**
   * Parses an XML plist from the assets and returns its root element as a Dict. IO and state
   * errors are only printed, and the root is read from the handler either way.
   */
  public com.longevitysoft.android.xml.plist.domain.Dict loadPlist(String fileName)
  {
    com.longevitysoft.android.xml.plist.PListXMLParser parser = new com.longevitysoft.android.xml.plist.PListXMLParser();
    parser.setHandler(new com.longevitysoft.android.xml.plist.PListXMLHandler());
    try {
      parser.parse(getAssets().open(fileName));
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return (com.longevitysoft.android.xml.plist.domain.Dict)((com.longevitysoft.android.xml.plist.PListXMLHandler)parser.getHandler()).getPlist().getRootElement();
  }

  @Override
  public void backPressed()
  {
    // Title bar back callback; closes the screen through the normal back handling.
    onBackPressed();
  }

  @Override
  public void onNothingSelected()
  {
  }

  @Override
  public void onValueSelected(Entry entry, Highlight highlight)
  {
    logDebug("DATA", "=================================????????===========");
    // Restores the previous row's stripe: odd ids get menu_item and even ids get menu_item_gray,
    // so row 5 goes back to menu_item.
    if (this.selectedIndex != -1) {
      View selectedRow = this.tableList.findViewById(this.selectedIndex);
      if (this.selectedIndex % 2 == 1) {
        selectedRow.setBackgroundResource(R.drawable.menu_item);
      }
      else {
        selectedRow.setBackgroundResource(R.drawable.menu_item_gray);
      }
    }
    // The entry's x value is used as the row view id.
    this.selectedIndex = ((int)entry.getX());
    View selectedRow = this.tableList.findViewById(this.selectedIndex);
    selectedRow.setBackgroundColor(Color.GRAY);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ldgl_qssklbztcxresult);
    this.sysConfig = new SysConfig(getBaseContext());
    this.titleFragment = ((MyBarActivity)getSupportFragmentManager().findFragmentById(R.id.mybar_fragment));

    this.titleView = ((TextView)this.titleFragment.getView().findViewById(R.id.ItemTitle));
    TextView leftView = (TextView)this.titleFragment.getView().findViewById(R.id.BackTitle);
    leftView.setText("关闭");
    this.selectImage = ((ImageView)this.titleFragment.getView().findViewById(R.id.selectImagea));

    this.tableLayout = ((TableLayout)findViewById(R.id.tablay));
    this.tableList = ((TableLayout)findViewById(R.id.list));
    this.titleRow = ((TableRow)this.tableLayout.findViewById(R.id.lviewtitle));
    this.thCell = ((TextView)this.titleRow.findViewById(R.id.th_bq));
    this.xhCell = ((TextView)this.titleRow.findViewById(R.id.xh_bq));
    this.mcCell = ((TextView)this.titleRow.findViewById(R.id.mc_bq));
    this.sklCell = ((TextView)this.titleRow.findViewById(R.id.skl_bq));

    // The header row stays hidden until data arrives.
    this.titleRow.setVisibility(View.GONE);

    this.listMore = ((LinearLayout)findViewById(R.id.listMore));
    this.sid = getIntent().getStringExtra("sid");
    // params must be a serializable Map whose time entry has at least four characters. monthText
    // becomes the first four characters, then 年, then the rest, then 月.
    this.params = ((Map)getIntent().getSerializableExtra("params"));

    this.monthText = ((String)this.params.get("time"));
    this.monthText = (this.monthText.substring(0, 4) + "年" + this.monthText.substring(4) + "月");

    this.titleView.setText("所属年月" + (String)this.params.get("time"));
    this.curPage = getIntent().getIntExtra("curPage", 1);

    this.moreButton = ((Button)findViewById(R.id.btnMore));
    com.longevitysoft.android.xml.plist.domain.Dict dictObject = loadPlist("dict.plist");
    // dictMap is the configuration map under the plist root's dict key.
    this.dictMap = ((com.longevitysoft.android.xml.plist.domain.Dict)dictObject.getConfigurationObject("dict")).getConfigMap();

    this.popupWindow = new TitlePopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.popupWindow.addItem(new PopupMenuItem(this, "同比", R.drawable.btn_titlebz));
    this.popupWindow.addItem(new PopupMenuItem(this, "环比", R.drawable.btn_titlebz));
    // The title popup offers two comparison choices, and PieTitleMenuListener receives the pick.
    this.popupWindow.setItemOnClickListener(new PieTitleMenuListener(this));

    this.pieChart = ((PieChart)findViewById(R.id.mPieChart));
    this.pieChart.setOnChartValueSelectedListener(this);

    this.pieChart.setHoleRadius(70.0F);

    this.pieChart.setTransparentCircleRadius(1.0F);

    // This later call overrides the 70 set above, so the hole radius in effect is 0.
    this.pieChart.setHoleRadius(0.0F);
    this.pieChart.setDrawCenterText(true);

    this.pieChart.setDrawHoleEnabled(true);
    this.pieChart.setRotationAngle(90.0F);

    this.pieChart.setRotationEnabled(true);
    // Slice values are drawn as percentages of the total rather than as raw amounts.
    this.pieChart.setUsePercentValues(true);

    this.pieChart.setNoDataText("");

    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);
    ViewGroup.LayoutParams layoutParams = this.pieChart.getLayoutParams();

    // Integer division; a 1920-pixel screen gives a 960-pixel chart.
    layoutParams.height = (dm.heightPixels / 2);

    this.chartHeight = layoutParams.height;
    this.pieChart.setLayoutParams(layoutParams);

    Legend l = this.pieChart.getLegend();
    l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
    l.setForm(Legend.LegendForm.SQUARE);
    l.setXEntrySpace(7.0F);
    l.setYEntrySpace(5.0F);
    // The legend is disabled, so its position, form and spacing settings do not show.
    l.setEnabled(false);
   
    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); 
    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT); 

    // Animates both axes over 1000 ms.
    this.pieChart.animateXY(1000, 1000);

    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage("正在查询，请稍候...");
    this.progressDialog.setIndeterminate(true);
    this.progressDialog.setCancelable(false);
    // Shown before the thread starts, so it is visible for the whole request; the failure path in
    // requestProvinceCardAmount cancels it.
    this.progressDialog.show();
    new Thread(this.loader).start();

    this.moreButton.setOnClickListener(new PieMoreClickListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Returning false means no options menu is shown.
    return false;
  }
}
