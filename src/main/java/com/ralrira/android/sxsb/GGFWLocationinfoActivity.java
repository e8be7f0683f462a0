/*
 * Shows one organization on a Baidu map. onCreate reads the title, an sid that picks the marker
 * type (yy, yd, jszk or sbzh) and an organid from the intent. It then loads dict.plist from
 * assets, registers the map listeners, zooms to 15, shows a blocking progress dialog and starts
 * dataLoader on a new thread. requestOrganInfo sends the SOAP call organ_info_byid for that
 * organid. It returns the response, or on failure a SoapObject holding code and message taken from
 * the fault XML. addOrganMarker centers the map on a marker whose icon depends on type and count,
 * then calls onMarkerClick, which fills the info bar, the phone numbers and an InfoWindow from the
 * marker's Bundle. Helper objects such as LoadTask, LoadHandler and the listeners are handed this
 * activity.
 */
package com.ralrira.android.sxsb;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GGFWLocationinfoActivity  extends FragmentActivity implements MyBarActivity.OnFragmentListener {

	/**
	 * While false, log() prints nothing, but the Log.e calls in requestOrganInfo still print.
	 */
	private static final Boolean DEBUG = false;//启用日志，调试模式
	
	private String title;
	/**
	 * Configuration map taken from the "dict" entry of dict.plist in onCreate.
	 */
	private Map dict;
	private SysConfig sysConfig;
	/**
	 * Set from sid in onCreate. For an unrecognised sid it stays null, and getMarkerIcon then
	 * returns null.
	 */
	private String type;
	/**
	 * Read from the "organid" entry of the intent's params map and sent as the organid SOAP
	 * property.
	 */
	private String organId;//查询参数
	
	private MyBarActivity barFragment;
	
	//控件
	MapView mapView;
	BaiduMap baiduMap;	
	ProgressDialog progressDialog;
	
	LinearLayout infoBar;    //信息
	LinearLayout telBar; //电话
	TextView orgNameView;
	TextView addressView;	
	TextView phone1View;
	TextView phone2View;
	
	
	/**模式
	 * COMPASS 定位图标旋转根据设备方向
	 * FOLLOWING 定位跟随
	 * NORMAL 
	 * */
	MyLocationConfiguration.LocationMode locationMode;
	
	InfoWindow infoWindow;
	
	float zoomLevel = 10.0f;
	LatLng position;
	String resultMessage;
	String resultCode;
	Marker marker;
	
	BitmapDescriptor locationIcon;//自定义当前位置图标
	
	//地图锚点标志
	BitmapDescriptor sbzhIcon = BitmapDescriptorFactory.fromResource(R.drawable.maker_sbkck0);
	BitmapDescriptor jszkIcon = BitmapDescriptorFactory.fromResource(R.drawable.maker_jszk);
	BitmapDescriptor yyIcon0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_00);
	BitmapDescriptor yyIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_01);
	BitmapDescriptor yyIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_02);
	BitmapDescriptor yyIcon3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_03);
	
	BitmapDescriptor yyYdjyIcon0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_00);
	BitmapDescriptor yyYdjyIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_01);
	BitmapDescriptor yyYdjyIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_02);
	BitmapDescriptor yyYdjyIcon3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_03);
	
	
	
	BitmapDescriptor ydIcon0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_00);
	BitmapDescriptor ydIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_01);
	BitmapDescriptor ydIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_02);
	BitmapDescriptor ydIcon3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_03);
	
	
	
	/**
	 * 获取标志图标
	 */
	private BitmapDescriptor getMarkerIcon(int skl,Boolean ydjy){
		// getLevel returns a string that is parsed back to an int. For example, skl 250 gives "1",
		// so type yy picks yyIcon1, or yyYdjyIcon1 when ydjy is true.
		int level = Integer.valueOf(getLevel(skl));
		log("DATA", "===icon============================skl =" + skl + "=ydjy=" + ydjy
					+ "==typ=" + type);
		
		// For yy and yd, the level is always 0 to 3, so one of the inner branches always returns.
		// jszk and sbzh ignore the level.
		if("yy".equals(type)){
			if(ydjy){
				if(level == 0){
					return yyYdjyIcon0;
				} else if(level == 1) {
					return yyYdjyIcon1;
				} else if(level == 2) {
					return yyYdjyIcon2;
				} else if(level == 3) {
					return yyYdjyIcon3;
				}
			} else {
				if(level == 0){
					return yyIcon0;
				} else if(level == 1) {
					return yyIcon1;
				} else if(level == 2) {
					return yyIcon2;
				} else if(level == 3) {
					return yyIcon3;
				}
			}
		} else if("yd".equals(type)){
			if(level == 0){
				return ydIcon0;
			} else if(level == 1) {
				return ydIcon1;
			} else if(level == 2) {
				return ydIcon2;
			} else if(level == 3) {
				return ydIcon3;
			}
		} else if("jszk".equals(type)){
			return jszkIcon;
		} else if("sbzh".equals(type)){
			return sbzhIcon;
		} 
		// Reached only when type is null or none of the four known values.
		log("DATA", "===icon============================? =");
		return null;
	}
	
	
	/**
	 * 根据数量获取等级
	 * 0：0-100
	 * 1：101-300
	 * 2：301-900
	 * 3：901以上
	 ***/
	private String getLevel(int skl){
		// Ranges: up to 100 (negatives included) gives 0, 101 to 300 gives 1, 301 to 900 gives 2,
		// above 900 gives 3. For example, 900 gives "2" and 901 gives "3".
		if(skl <= 100){
			return "0";
		} else if(skl > 100 && skl < 301) {
			return "1";
		} else if(skl > 300 && skl < 901) {
			return "2";
		} else if(skl > 900) {
			return "3";
		} 
		return "0";
	}



	/**
	 * 解析电话号码
	 * 
	 */
	private static Map parsePhones(String text){
		Map phones = new HashMap();
		String phone = "";
		int index = 0;
		// Digits (48 to 57) and '-' (45) build up a number, and any other character ends it. A run
		// is kept only when it is longer than 5 characters, under keys phone0, phone1 and so on in
		// order. For example, "0351-1234567/13800000000" gives phone0 "0351-1234567" and phone1
		// "13800000000".
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			//48-57  45
			if((c >= 48 && c <= 57) || 45 == c){
					phone += c;
			} else {
				if(phone.length() > 5){
					phones.put("phone" + index, phone);
					log("DATA", "getphone======" + index
							    + "=========" + phone);
					phone = "";
					index++;	
				}
			} 
		}
		// Saves a number that runs to the end of the text, since no separator follows it to
		// trigger the save in the loop.
		if(phone.length() > 5){
			phones.put("phone" + index, phone);
			log("DATA", "getphone======" + index
				    + "=========" + phone);
			index ++;
		}
		return phones;
	}
	
	
	static void log(String tag,String message){
		if(DEBUG){
			// Null or empty messages are dropped even when DEBUG is on.
			if(message != null && !"".equals(message)){
				Log.i(tag, message);
			}
		}
	}



	/**
	 * 重置ui
	 */
	private void reset(){
	}

	
	/**
	 * 隐藏信息栏
	 */
	final void hideInfo(){
		infoBar.setVisibility(View.GONE);
		// Hides both the bottom info bar and the map's InfoWindow, which onMarkerClick shows
		// together.
		baiduMap.hideInfoWindow();
		reset();
	}
	
	
	/**
	 * 设置地图监听
	 */
	private void setMapListeners(){
		baiduMap.setOnMapTouchListener(new MapTouchListener2(this));
		baiduMap.setOnMapClickListener(new MapClickListener2(this));
		baiduMap.setOnMapDoubleClickListener(new MapDoubleClickListener2(this));
		baiduMap.setOnMarkerDragListener(new MarkerDragListener2(this));		
		// markerClickListener is a field whose initializer runs when the activity is constructed,
		// so it is already set when onCreate calls this.
		baiduMap.setOnMarkerClickListener(markerClickListener);
	}
	

	BaiduMap.OnMarkerClickListener markerClickListener = new MarkerClickListener2(this);
	
	final Handler handler = new LoadHandler(this);
	
	
	/**
	 * Blocking network call; onCreate starts dataLoader on a separate thread. Returns the parsed
	 * response on success, a SoapObject with code and message built from the fault XML on failure,
	 * or null when there is no response body or it cannot be parsed.
	 */
	final SoapObject requestOrganInfo() {
		HttpTransportSE ht = null;
		SoapObject response = null;
		try {
			String namespace = sysConfig.getNamespace();
			String methodName = "organ_info_byid";
			SoapObject request = new SoapObject(namespace, methodName);
			log("DATA", "===================================================" + methodName);
			
			request.addProperty("organid", organId);
			log("DATA", "===================================================" + latitude
					  + "===" + longitude);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			// Each request carries the authentication header built by UserInfo.
			envelope.headerOut = UserInfo.soapAuthHeader();
			envelope.bodyOut = request;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(request);
			String url = sysConfig.getQueryUrl();
			ht = new HttpTransportSE(url);
			ht.debug = true;

			// No SOAPAction is sent; the endpoint comes from sysConfig.getQueryUrl().
			ht.call(null, envelope);
			response = (SoapObject) envelope.getResponse();
			log("DATA", response.getPropertySafelyAsString("totalNum"));
			log("DATA", "======================in=============================");
			log("DATA", ht.requestDump);
			log("DATA", "=====================out==============================");
			log("DATA", envelope.getResponse().toString());
		} catch (Exception e) {
			Log.e("SOAP_TEST", "==========e====" + e.toString());
			Log.e("SOAP_TEST", "=====errmsg===============" + e.getMessage());
			Log.e("SOAP_TEST", "========= Request start =========");
			Log.e("SOAP_TEST", ht.requestDump);
			Log.e("SOAP_TEST", "========== Request end ==========");
			Log.e("SOAP_TEST", "========= Response start ========");
			Log.e("SOAP_TEST", (ht.responseDump == null) ? "" : ht.responseDump);
			Log.e("SOAP_TEST", "========== Response end =========");
			// With no raw response there is no fault XML to read, so the caller gets null.
			if (ht.responseDump == null) {
				return null;
			}
			response = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();  
                InputStream is = new ByteArrayInputStream(ht.responseDump.getBytes("UTF-8"));  
				Document doc = builder.parse(is);
				Element root = doc.getDocumentElement();
				try {
					// Expects Envelope, then Body, then Fault as first children, with a detail
					// element whose first child holds code and message elements. If that shape is
					// missing, the standard faultcode and faultstring path below is tried.
					Element fault = (Element) root.getChildNodes().item(0).getChildNodes().item(0);
					Element detail = (Element) (fault.getElementsByTagName("detail").item(0)).getChildNodes()
							.item(0);
					String code = detail.getElementsByTagName("code").item(0).getTextContent();
					String msg = detail.getElementsByTagName("message").item(0).getTextContent();

					response = new SoapObject();
					response.addProperty("code", code);
					response.addProperty("message", msg);
				} catch (Exception e2) {
					Element fault = (Element) root.getChildNodes()
							.item(0).getChildNodes().item(0);
					String code = fault.getElementsByTagName("faultcode").item(0).getTextContent();
					String msg = fault.getElementsByTagName("faultstring").item(0).getTextContent();
					// An authentication-failure fault logs the user out and adds a prompt to log
					// in again to the returned message.
					if("认证失败".equals(msg)){
						UserInfo.Logout();
						msg += ",请重新登录!";
					}
					response = new SoapObject();
					response.addProperty("code", code);
					response.addProperty("message", msg);
				}
				
			} catch (Exception e3) {
				// An error in the fallback parse also lands here, so a fault in any other shape
				// yields null.
				response = null;
			}
		}
		return response;
	}


	/**
	 * 加载Dict数据对象
	 * @param dictFileName dict.plist
	 * @return 数据对象
	 */
	public Dict loadDict(String dictFileName) {
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		try {
			parser.parse(getAssets().open(dictFileName));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Parse errors are only printed, so the root returned is whatever the handler holds after
		// a failed parse.
		return (Dict) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
	}

	final Runnable dataLoader = new LoadTask(this);

	double latitude = 0;
	
	double longitude = 0;

    
    //===============================================================
	//生命周期
	@Override
	protected void onDestroy() {
		// Location display is turned off and the MapView destroyed before super.onDestroy. The
		// Baidu MapView needs its lifecycle calls forwarded, as onResume and onPause do too.
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infolocation);
		
		infoBar = (LinearLayout) findViewById(R.id.linearLayoutinfobar);
		telBar = (LinearLayout) findViewById(R.id.linearLayouttelbar);
		orgNameView = (TextView)findViewById(R.id.TextVieworgname); 
		addressView = (TextView)findViewById(R.id.TextVieworgaddress); 
		phone1View = (TextView)findViewById(R.id.TextViewphone1); 
		phone2View = (TextView)findViewById(R.id.TextViewphone2); 
		
		
		//定位初始化
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		
		title = getIntent().getStringExtra("title");
		
		String sid = getIntent().getStringExtra("sid");
		
		// Maps the sid sent by the caller to the marker type used by getMarkerIcon.
		if("gs_dt_yy_info".equals(sid)){
			type = "yy";
		} else if("gs_dt_yd_info".equals(sid)) {
			type = "yd";
		} else if("gs_dt_jszk_info".equals(sid)) {
			type = "jszk";
		} else if("gs_dt_sbzh_info".equals(sid)) {
			type = "sbzh";
		}
		
		// Relies on mybar_fragment0 being declared in activity_infolocation, so that the fragment
		// and its view exist right after setContentView.
		barFragment = (MyBarActivity)getSupportFragmentManager().findFragmentById(R.id.mybar_fragment0);

		TextView titleView = (TextView) barFragment.getView().findViewById(R.id.ItemTitle);
		titleView.setText(title);
		
		//设置返回标题
		((TextView)barFragment.getView().findViewById(R.id.BackTitle)).setText("关闭");
		
		// The intent must carry a Serializable Map under "params" that contains "organid".
		Map params = (Map) getIntent().getSerializableExtra("params");
		
		organId = (String) params.get("organid");

		log("DATA", "=====================organid====================" + organId);
		
		sysConfig = new SysConfig(getBaseContext());
		Dict root = loadDict("dict.plist");
		dict = ((Dict) root.getConfigurationObject("dict")).getConfigMap();
		
		//==========================地图初始加载====================================
		new DictLoader(this);
		mapView = (MapView)findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
		
		//加载地图监听事件
		setMapListeners();
		
		
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				locationMode, true, locationIcon));
		
		// Starting zoom level; addOrganMarker later moves the center without changing the zoom.
		MapStatus mapStatus = new MapStatus.Builder().zoom(15).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
        
        
        progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍候...");
		progressDialog.setIndeterminate(true);
		// Not cancelable, so Back cannot dismiss it; it stays until code dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		//请求
		new Thread(dataLoader).start();
        
	}
	
	
	/**
	 * 添加机构标注并显示其信息
	 */
	public void addOrganMarker(double lng, double lat,int skl,String ydjy,final Bundle bundle) {
		log("DATA", "===add====================1=========jd" + lng + "=wd="
				+ lat);
		LatLng p = new LatLng(lat, lng);
		MarkerOptions option = new MarkerOptions().position(p)
				.icon(getMarkerIcon(skl,"1".equals(ydjy))).zIndex(9);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(p);
		baiduMap.setMapStatus(u);
		// The new overlay is stored in the marker field.
		marker = (Marker)baiduMap.addOverlay(option);
		log("DATA", "===位置====================4=========");
        marker.setExtraInfo(bundle);
		log("DATA", "===位置====================5=========");
		// Calls the click handler directly, so the info is shown without the user tapping the
		// marker.
		onMarkerClick(marker);
	}
	
	
	public boolean onMarkerClick(Marker m) {
		
		// The Bundle stored on the marker in addOrganMarker supplies the organization fields;
		// AKB021 is used as the name.
		HashMap organ = (HashMap) m.getExtraInfo().get("map");
        TextView nameLabel = new TextView(getApplicationContext());
        nameLabel.setPadding(30, 20, 30, 20);
        nameLabel.setText((String)organ.get("AKB021"));
        nameLabel.setTextColor(Color.rgb(0, 0, 0));
      
        
        LatLng ll = m.getPosition();
        Point p = baiduMap.getProjection().toScreenLocation(ll);
        p.y -= 47;
        
        infoBar.setVisibility(View.VISIBLE);
 
        // A missing phone or address becomes an empty string rather than "null".
        String phone = String.valueOf(organ.get("ORGANPHONE") == null ?"":(String)organ.get("ORGANPHONE"));
       
        String orgName = String.valueOf(organ.get("AKB021"));
        String address = String.valueOf(organ.get("AAE006") == null ?"":(String)organ.get("AAE006"));
        
        // Address text that spells null in any case is shown as empty.
        if("null".equals(address.toLowerCase())){
        	address = "";
        }
        
        orgNameView.setText(orgName);
        addressView.setText("地址："+address);
        
        // Clears the previous organization's numbers before filling in the new ones.
        phone1View.setText("");
        phone1View.setTag("");
        phone2View.setText("");
        
        if(phone != null && !"".equals(phone)){
        	
        	final Map phones = parsePhones(phone);
        	// The tel bar is shown only when parsePhones found at least one number longer than 5
        	// characters; the second field is filled only when a second number exists.
        	if(phones.get("phone0") != null && !"".equals(phones.get("phone0"))){

            	phone1View.setText((String)phones.get("phone0"));
            	phone1View.setTag((String)phones.get("phone0"));
            	telBar.setVisibility(View.VISIBLE);
            	phone1View.setOnClickListener(new Phone1ClickListener(this, phones));
            	
            	if(phones.get("phone1") != null && !"".equals(phones.get("phone1"))){
                	phone2View.setText((String)phones.get("phone1"));
                	phone2View.setOnClickListener(new Phone2ClickListener(this, phones));
                }
            }
        }

        //创建InfoWindow , 传入 view， 地理坐标， 距离底部的偏移量
        new NoopTask(this);
        nameLabel.setBackgroundResource(R.drawable.textviewshape);
        // The label is anchored at the marker position with a vertical offset of -47.
        infoWindow = new InfoWindow(nameLabel, ll, -47);

		//显示InfoWindow
		baiduMap.showInfoWindow(infoWindow);

		reset();

        return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}




	@Override
	public void backPressed() {
		onBackPressed();
	}
}
