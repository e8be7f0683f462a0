/*
 * Shows service organizations as markers on a Baidu map around a starting point and lets the user
 * open details, call a listed phone number or navigate to one. onCreate reads the intent's "sid"
 * and "params" extras and sets the icon set, SOAP method, zoom and amount thresholds from them. It
 * then wires the map and the location client and, when "params.par" gives a position, centers the
 * map and starts queryTask on a new thread behind a loading dialog. queryOrganInfo builds the
 * request from the shared longitude, latitude and zoom fields and turns SOAP faults into a
 * code/message object. showOrganEntry, addOrganMarker and showInfoFor turn organ maps into markers
 * and fill the bottom info bar.
 */
package com.ralrira.android.sxsb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.ralrira.android.sxsb.common.AppConfig;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;

public class GGFWLocationinfosActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener{
	/**
	 * Key in the "params" intent map whose value becomes wdType.
	 */
	public static String wdTypeKey = "wdtype";
	
	/**
	 * Gates only logError; logInfo is gated by BuildConfig.DEBUG instead.
	 */
	private static final Boolean logEnabled = true;
	MapView mapView;
	BaiduMap baiduMap = null;
	
	LinearLayout infoBarLayout;
	InfoWindow infoWindow;
	TextView orgNameView;
	TextView addressView;
	TextView phoneOneView;
	TextView phoneTwoView;
	TextView remarkView;
	
	LinearLayout telBarLayout;
	LinearLayout extraLayout;
	LinearLayout ydjyBarLayout;
	
	TextView tagView;
	ImageView rankIcon1;
	ImageView rankIcon2;
	ImageView rankIcon3;
	ImageView rankIcon4;

	ImageView ydIcon1;
	ImageView ydIcon2;
	ImageView ydIcon3;
	ImageView ydIcon4;
	
	LatLng centerPoint;
	BitmapDescriptor myLocationIcon;
	/**
	 * Organ map of the marker last opened by showInfoFor, read back from the marker bundle's "map"
	 * entry.
	 */
	HashMap selectedOrgan;
	ImageView toHereButton;
	/**
	 * Set to true only for sid "gs_dt_jszk_info"; while true, each showInfoFor call starts
	 * detailTask on a new thread.
	 */
	Boolean needsRefresh = false;
	/**
	 * Starting zoom for the map in onCreate: 17 by default, 15 for the jszk, sbzh, ydfw and zzjf
	 * sids; onCreate also copies it into zoom.
	 */
	int zoomLevel = 17;
	
	private MyBarActivity barFragment;
	private String title;
	
	Map params;
	
	ProgressDialog loadingDialog;
	String pendingName;
	String pendingOrganId;
	String pendingAddress;
	/**
	 * Every point added by addOrganMarker, in insertion order, so that fitBounds can frame all of
	 * them.
	 */
	List<LatLng> markerPoints = new ArrayList<LatLng>();
	
	/**
	 * Zoom that queryOrganInfo reads to pick the page size; set from zoomLevel in onCreate and
	 * from the live map status in updateMapState.
	 */
	float zoom = 10; // 缩放级别 
	/**
	 * Query center sent as organ_x/organ_y. It stays 0 unless onCreate, updateMapState or
	 * showOrganEntry sets it, and a 0 longitude makes onCreate skip the first query.
	 */
	double longitude = 0;
	double latitude = 0;
	boolean firstLoad = true;
	/**
	 * Organ id of the marker last shown in the info bar.
	 */
	String selectedOrganId = "";
	/**
	 * SOAP method name used by queryOrganInfo; onCreate switches it for the ydfw and zzjf sids.
	 */
	String infoMethod = "organ_info";
	//地图定位
	com.baidu.location.LocationClient locationClient;
	/**
	 * Registered with locationClient in onCreate to receive the periodic location fixes.
	 */
	public LocationCallback locationCallback = new LocationCallback(this);
	double gpsLng;
	double gpsLat;
	double selectedX = 0; // 选中机构的经度坐标
	double selectedY = 0; // 选中机构的纬度坐标
	/**
	 * Upper bounds, inclusive, of amount levels 0, 1 and 2 used by levelCode; onCreate may replace
	 * them with per-area values for the yy/yd icon kinds.
	 */
	private int level1Max = 100;
	private int level2Max = 300;
	private int level3Max = 900;
	/**
	 * One of "yy", "yd", "jszk", "sbzh", "zzjf" or "" (ydfw), chosen from sid in onCreate; it
	 * stays null when sid matches none of them.
	 */
	private String typeCode;
	/**
	 * Read from params under wdTypeKey; it takes priority over typeCode in the query and picks the
	 * icons when typeCode is "".
	 */
	private String wdType;
	/**
	 * Only decides whether onCreate loads the level thresholds; set to "yy" or "yd", or left null.
	 */
	private String iconKind;
	private PermissionReceiver networkReceiver;
	MyLocationConfiguration.LocationMode mCurrentMode ;
	
	/**
	 * Marker bitmaps are built once per activity instance, and pickIcon hands out these same
	 * descriptor objects for every marker.
	 */
	BitmapDescriptor defaultIcon = BitmapDescriptorFactory.fromResource(R.drawable.maker_sbkck0);
	BitmapDescriptor defaultIconYd = BitmapDescriptorFactory.fromResource(R.drawable.maker_sbkck0_yd);
	BitmapDescriptor jszkIcon = BitmapDescriptorFactory.fromResource(R.drawable.maker_jszk);
	BitmapDescriptor djwzIcon = BitmapDescriptorFactory.fromResource(R.drawable.djwz);
	
	BitmapDescriptor yyIcon0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_00);
	BitmapDescriptor yyIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_01);
	BitmapDescriptor yyIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_02);
	BitmapDescriptor yyIcon3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_03);
	BitmapDescriptor yyYdjyIcon0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_00);
	BitmapDescriptor yyYdjyIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_01);
	BitmapDescriptor yyYdjyIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_02);
	BitmapDescriptor yyYdjyIcon3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_03);
	
	BitmapDescriptor ydIconA0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_00);
	BitmapDescriptor ydIconA1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_01);
	BitmapDescriptor ydIconA2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_02);
	BitmapDescriptor ydIconA3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_03);
	BitmapDescriptor ydYdjyIcon0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_ydjy_00);
	BitmapDescriptor ydYdjyIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_ydjy_01);
	BitmapDescriptor ydYdjyIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_ydjy_02);
	BitmapDescriptor ydYdjyIcon3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_ydjy_03);
	/**
	 * Area code from params "aab301" ("" when absent), sent as organArea in every organ query.
	 */
	private String organArea;
	
	/**
	 * queryTask is started on a fresh Thread by onCreate and updateMapState; queryHandler is the
	 * Handler paired with it.
	 */
	final Handler queryHandler = new QueryHandler2(this);
	final Runnable queryTask = new QueryTask2(this);
	
	/**
	 * detailTask is started on a fresh Thread from showInfoFor when needsRefresh is set.
	 */
	final Handler detailHandler = new DetailHandler(this);
	final Runnable detailTask = new DetailTask(this);
	
	/**
	 * Installed on baiduMap in onCreate, so marker taps go through it.
	 */
	BaiduMap.OnMarkerClickListener markerClickListener = new MarkerClickListener3(this);

	/**
	 * Supplies the SOAP namespace and endpoint URL; it is created in onCreate, so no query may run
	 * before that point.
	 */
	private SysConfig sysConfig;
	
	/**
	 * Maps an amount to a level string from "0" to "3", with inclusive upper bounds. With the
	 * defaults 100/300/900: 100 gives "0", 250 gives "1", 900 gives "2", 901 gives "3". If all
	 * three bounds fell back to 100, then 150 fails both middle ranges and gives "3".
	 */
	private String levelCode(int skl){
		String iconCode = "0";
		if(skl <= level1Max)
		{
			iconCode = "0";
		}
		else if(skl > level1Max && skl <= level2Max)
		{
			iconCode = "1";
		}
		else if(skl > level2Max && skl <= level3Max)
		{
			iconCode = "2";
		}
		else if(skl > level3Max)
		{
			iconCode = "3";
		}
		return iconCode;
	}
	
	/**
	 * Picks a marker icon from typeCode first, then from the ydjy flag and the amount level.
	 * levelCode only returns 0 to 3, so every branch that uses the level assigns an icon.
	 */
	private BitmapDescriptor pickIcon(int skl, Boolean ydjy){
		BitmapDescriptor icon = null;
		int level = Integer.valueOf(levelCode(skl));
		logInfo("DATA", "===icon============================skl ="+skl+"=ydjy="+ydjy+"==typ="+typeCode);
		
		// For "yy" and "yd", ydjy selects the ydjy icon set and the level selects one of its four
		// icons; for example, amount 250 with ydjy true under "yy" gives yyYdjyIcon1.
		if("yy".equals(typeCode)){
			if(ydjy){
				if(level==0){
					icon = yyYdjyIcon0;
				}else if(level==1){
					icon = yyYdjyIcon1;
				}else if(level==2){
					icon = yyYdjyIcon2;
				}else if(level==3){
					icon = yyYdjyIcon3;
				}
			}else{
				if(level==0){
					icon = yyIcon0;
				}else if(level==1){
					icon = yyIcon1;
				}else if(level==2){
					icon = yyIcon2;
				}else if(level==3){
					icon = yyIcon3;
				}
			}
		}else if("yd".equals(typeCode)){
			if(ydjy){
				if(level==0){
					icon = ydYdjyIcon0;
				}else if(level==1){
					icon = ydYdjyIcon1;
				}else if(level==2){
					icon = ydYdjyIcon2;
				}else if(level==3){
					icon = ydYdjyIcon3;
				}
			}else{
				if(level==0){
					icon = ydIconA0;
				}else if(level==1){
					icon = ydIconA1;
				}else if(level==2){
					icon = ydIconA2;
				}else if(level==3){
					icon = ydIconA3;
				}
			}
		}else if("jszk".equals(typeCode)){
			// "jszk" and "zzjf" share one icon, and "sbzh" switches only on ydjy.
			icon = jszkIcon;
		}else if("sbzh".equals(typeCode)){
			icon = ydjy?defaultIconYd:this.defaultIcon;
		}else if("zzjf".equals(typeCode)){
			icon = jszkIcon;
		}else{
			// Reached for the ydfw sid (typeCode "") or an unmatched sid (null): wdType "1"/"3"
			// uses the yy ydjy set, "2" the yd ydjy set, "4" defaultIconYd, and anything else,
			// including null, djwzIcon.
			if("1".equals(wdType) || "3".equals(wdType)){
				if(level==0){
					icon = yyYdjyIcon0;
				}else if(level==1){
					icon = yyYdjyIcon1;
				}else if(level==2){
					icon = yyYdjyIcon2;
				}else if(level==3){
					icon = yyYdjyIcon3;
				}
			}else if("2".equals(wdType)){
				if(level==0){
					icon = ydYdjyIcon0;
				}else if(level==1){
					icon = ydYdjyIcon1;
				}else if(level==2){
					icon = ydYdjyIcon2;
				}else if(level==3){
					icon = ydYdjyIcon3;
				}
			}else if("4".equals(wdType)){
				icon = defaultIconYd;
			}else{
				icon = djwzIcon;
			}
		}
		if(icon == null){
			logInfo("DATA", "===icon============================? =");
		}
		
		return icon;
	}
	
	/**
	 * Configuration map from the "dict" entry of the assets file dict.plist, loaded in onCreate.
	 */
	private Map dictMap;

	//从assets中读取plist字典
	public Dict loadDict(String assetName){ 
		// Parses an asset plist with the longevitysoft parser. IllegalStateException and
		// IOException are only printed, and the return line still reads whatever root the handler
		// holds and casts it to Dict. The stream is closed in finally, and errors on close are
		// ignored.
		PListXMLParser pReader = new PListXMLParser();
		
		pReader.setHandler(new PListXMLHandler()); 
		InputStream is = null;
		try {
			is = getAssets().open(assetName);
			pReader.parse(is);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		return (Dict)((PListXMLHandler)pReader.getHandler()).getPlist().getRootElement();
	}
	
	// 根据查询到的机构信息在地图上显示标注
	void showOrganEntry(Map organ){
		Log.i("DATA", "===============" + (String) organ.get("ORGAN_X"));
		// Overwrites the shared longitude/latitude fields with this organ's position; these are
		// the same fields queryOrganInfo sends as the query center. A missing or non-numeric
		// ORGAN_X or ORGAN_Y throws.
		longitude = Double.parseDouble(((String) organ.get("ORGAN_X")).toString());
		latitude = Double.parseDouble(((String) organ.get("ORGAN_Y")).toString());
		// A null, "" or "null" ORGAN_AMOUNT counts as 0. Any other value must be an integer
		// string, otherwise Integer.valueOf throws NumberFormatException.
		int amount = Integer.valueOf(organ.get("ORGAN_AMOUNT") != null && !"".equals(organ.get("ORGAN_AMOUNT"))
				&& !"null".equals(organ.get("ORGAN_AMOUNT")) ? (String) organ.get("ORGAN_AMOUNT") : "0");
		// ORGAN_YDJY must be present; calling toString on a null entry throws
		// NullPointerException.
		String ydjy = ((String) organ.get("ORGAN_YDJY")).toString();
		Bundle bundle = new Bundle();
		// The whole organ map goes into the marker bundle under "map", which is where showInfoFor
		// reads it back; the cast throws if the map is not Serializable.
		bundle.putSerializable("map", (Serializable) organ);
		showOrganMarker(longitude, latitude, amount, ydjy, bundle);
	}
	
	// 将地图拉伸到合适尺寸
	final void fitBounds(){
		LatLngBounds.Builder builder = new LatLngBounds.Builder();//定义一个LatLngBounds.Builder类型的builder对象
		for(LatLng p : markerPoints){//遍历markerPoints列表
			builder = builder.include(p);//将遍历markerPoints列表中的所有点都加入到builder中
		    }
		LatLngBounds bounds = builder.build();//创建一个由所有markerPoints组成的最小矩形对象
		MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(bounds.getCenter());//将地图的中心定位到中心点
        baiduMap.animateMapStatus(centerUpdate);//更新地图的中心点
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds, this.mapView.getWidth(), this.mapView.getHeight());//确认地图的缩放级别，以自动适应存放所有点的需求
        baiduMap.animateMapStatus(u);//设置地图的最终视图
	}
	
	/**
	 * Error-level log while logEnabled is set; String.valueOf prints a null message as "null".
	 */
	private void logError(String tag, String info) {
		if (logEnabled) {
			Log.e(tag, String.valueOf(info));
		}
	}
	
	/**
	 * Static so that helper classes can call it; logs only in debug builds and drops null or empty
	 * messages.
	 */
	static void logInfo(String tag, String info) {
		if(BuildConfig.DEBUG && info!=null && !"".equals(info)){
			Log.i(tag, info);
			}
	}
	
	//调用getwdyys接口，获取count值
	final String queryCount(String organId){
		// Asks the getwdyys SOAP method for the organ's count. It returns "" for a message/code
		// fault response, a response without "results", no "count" entry, or any exception, for
		// example a null response hitting toString.
		String count = "";
		try {
			SoapObject yydInfo = new SoapObject(sysConfig.getNamespace(), "getwdyys");
			
			// organId goes through String.valueOf, so a null id is sent as the text "null".
			yydInfo.addProperty("jzkwd", String.valueOf(organId));

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.headerOut = UserInfo.soapAuthHeader();
			envelope.bodyOut = yydInfo;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(yydInfo);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(sysConfig.getQueryUrl());
			androidHttpTransport.debug = true;

			// A null SOAP action is passed; the method is named only by the body element.
			androidHttpTransport.call(null, envelope);
			logInfo("DATA", "======================in=============================");
			logInfo("DATA", androidHttpTransport.requestDump);
			logInfo("DATA", "=====================out==============================");
			logInfo("DATA", envelope.getResponse().toString());

			SoapObject response= (SoapObject)envelope.getResponse();
			if(response != null){
				// A response with both "message" and "code" has the fault shape that
				// queryOrganInfo also builds; count stays "".
				if(response.hasProperty("message") && response.hasProperty("code") ){
					response.getPropertyAsString("message");
				}else{
					// The first property is taken as a wrapper whose "results" child holds
					// key/value entries.
					SoapObject result= (SoapObject)response.getProperty(0);
					if(result.hasProperty("results")){
						SoapObject results= (SoapObject)result.getProperty("results");
						int cnt = results.getPropertyCount();
						for(int i=0; i < cnt; i++){
							SoapObject entry = (SoapObject)results.getProperty(i);
							// Entries with a null key are skipped. toLowerCase lets "Count" or
							// "COUNT" match, and the loop stops at the first match that has a
							// value.
							if(entry.getPropertyAsString("key") == null){
								
							}else if("count".equals(entry.getPropertyAsString("key").toLowerCase()) ){
								if(entry.hasProperty("value")){
									count = entry.getPropertyAsString("value");
									break;
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			logError("SOAP_TEST", "==========e====" + e.toString());
			logError("SOAP_TEST", "=====errmsg===============" + e.getMessage());
		}
		return count;
	}
	
	final void clearHook(){
	}
	
	public void startNavigation(LatLng start, LatLng end, String endName){//定义一个LatLng类型的参数起点，另一个LatLng类型的参数终点
	    NaviParaOption para = new NaviParaOption();//创建一个导航参数对象
	    para.startPoint(start);//设置导航的起点
	    para.startName("从这里开始");//设置开始位置的名称
	    para.endPoint(end);//设置导航的终点
	    para.endName(endName);//设置终点的名字
	    try {
	        BaiduMapNavigation.openBaiduMapNavi(para, this);//开启百度导航
	    	} catch (BaiduMapAppNotSupportNaviException e) {//百度地图应用不支持导航时的catch块
	        Log.i("DATA","=============导航失败 启动====");
	        e.printStackTrace();//打印异常
	        Intent intent = new Intent();///创建打开导航地址的意图
	        // The fallback URI carries only the destination as latitude,longitude; the start point
	        // and the name are dropped.
	        Uri uri = Uri.parse("baidumap://map/navi?location="+end.latitude+","+end.longitude);//通过百度地图的URI进行导航
	        intent.setData(uri);///把uri设置到意图的数据
	        startActivity(intent); //启动意图.
		}
	}
	
	/**
	 * Splits a phone text into entries "phone0", "phone1" and so on. If "转" appears after the
	 * first character, the whole text becomes phone0. Otherwise each digit/'-' run longer than 5
	 * characters becomes one entry when a separator or the end of the text closes it.
	 */
	private static Map parsePhones(String input){
		int idx = 0;
		// Removes the literal STEAF_NEWLINE marker before scanning.
		input = input.replaceAll("STEAF_NEWLINE", "");
		String content = "";
		Map ret = new HashMap();
		// indexOf must be greater than 0, so a leading "转" does not trigger the single-entry case.
		if(input.indexOf("转")>0){
			ret.put("phone"+idx, input);
		}else{
			// Example: "0571-88886666/13800000000" closes "0571-88886666" at the '/' as phone0,
			// and the trailing run becomes phone1 after the loop.
			for(int k = 0; k < input.length();k++){
				char c = input.charAt(k);
				if((c >= 48 && c <= 57) || '-' == c ){
					content += c;
				}else if(content.length() > 5){
					ret.put("phone"+idx, content);
					content = "";
					idx = idx + 1;
				}
			}
			// The final run has no separator after it, so it is stored here when it is long
			// enough.
			if(content.length() > 5){
				
				ret.put("phone"+idx, content);
				idx = idx + 1;
			}
		}
		
		return ret;
	}
	
	//----地图边框设置及标点显示-----------------------------------------------------------------------------------
	
	public Marker addOrganMarker(double lng, double lat,int skl,String ydjy,Bundle bundle){//给定标注所需的经纬度、级别和附加信息.
		// The point is kept in markerPoints so fitBounds can frame every marker added so far.
		LatLng llB =  new LatLng( lat,  lng);
		markerPoints.add(llB);
		
		// An ORGAN_YDJY of "1" or "2" counts as ydjy for the icon; any other value, null included,
		// does not.
		MarkerOptions oo = new MarkerOptions()//创建一个标注的覆盖物
			.position(llB)//覆盖物的位置
			.icon(pickIcon(skl,"1".equals(ydjy)||"2".equals(ydjy)));
		
		Marker marker = (Marker)baiduMap.addOverlay(oo);
		// The bundle rides on the marker so that showInfoFor, for example via the marker click
		// listener, can rebuild the organ data from the marker alone.
		marker.setExtraInfo(bundle);
		
		return marker;
	}
	
	//显示信息窗口
	public boolean showInfoFor(Marker marker){
		// Clears the remark text first, so it is blank even when this returns false early.
		remarkView.setText("");
		Bundle bundle = null;//创建了一个束对象
		// A marker with no bundle, or whose "map" entry is not a HashMap, makes this return false
		// before selection or the info bar changes.
		try{
			bundle = marker.getExtraInfo();
			selectedOrgan = (HashMap) bundle.get("map");//将束的map对象中的值赋值给selectedOrgan
		}catch(Exception ex){
			return false;
		}
		// The ORGAN_X and ORGAN_Y strings must parse as doubles; the position and ORGANID are kept
		// in fields so they are available after this call.
		selectedX = Double.parseDouble((String)selectedOrgan.get("ORGAN_X"));//选定的x = bundle中map中X的值
		selectedY = Double.parseDouble((String)selectedOrgan.get("ORGAN_Y"));//选定的y= bundle中map中Y的值
		selectedOrganId =  (String)selectedOrgan.get("ORGANID");
		
		//创建一个文本框，设置文本内容等
	    TextView nameLabel = new TextView(this.getApplicationContext());//单位名称
	    nameLabel.setPadding(30, 20, 30, 20);
	    nameLabel.setText((CharSequence)selectedOrgan.get("AKB021"));
	    nameLabel.setTextColor(Color.rgb(0, 0, 0));
	    nameLabel.setBackgroundResource(R.drawable.textviewshape);
	    
	    LatLng ll = marker.getPosition();//marker的位置
	    
	    if(ll == null){
	    	return false;
	    }else{
	    
	    	// Only the jszk sid sets needsRefresh, and every display then starts another detail
	    	// thread.
	    	if(needsRefresh){
	    	new Thread(detailTask).start();
	    	}
	    	
	    	Point p = null;
	    	try {
	    		 // Converts the marker position to a screen point; if the projection fails, this
	    		 // returns false before the info bar is shown.
	    		 p =  baiduMap.getProjection().toScreenLocation(ll);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("DATA","errmsg ==== " +e.getMessage());
				return false;
			}
	        p.y -= 47;
	        
	        String name = String.valueOf(selectedOrgan.get("AKB021"));
			// A missing AAE006 becomes "", and the text "null" in any letter case is cleared as
			// well.
			String addr = String.valueOf(selectedOrgan.get("AAE006")==null?"":(String)selectedOrgan.get("AAE006"));
			String phone = String.valueOf(selectedOrgan.get("ORGANPHONE")==null?"":(String)selectedOrgan.get("ORGANPHONE"));
			if("null".equals(addr.toLowerCase())){//地址为null字符串时置空
				addr = "";
			}
			orgNameView.setText(name);
			addressView.setText("地址："+addr);
			// Resets both phone fields and the phone0 tag, so numbers from the previously selected
			// organ are not left on screen.
			phoneOneView.setText("");
			phoneOneView.setTag("");
			phoneTwoView.setText("");
			if(phone != null && !"".equals(phone)){
				Map phones = parsePhones(phone);
				// phone1 is shown only when a non-empty phone0 exists; phone0 also makes the tel
				// bar and the go-here button visible.
				if(phones.get("phone0") != null && !"".equals(phones.get("phone0").toString())){
					phoneOneView.setText(phones.get("phone0").toString());
					phoneOneView.setTag(phones.get("phone0").toString());
					telBarLayout.setVisibility(View.VISIBLE);
					toHereButton.setVisibility(View.VISIBLE);
					phoneOneView.setOnClickListener(new PhoneOneClickListener(this,phones));
					if(phones.get("phone1") != null && !"".equals(phones.get("phone1").toString())){
						phoneTwoView.setText(phones.get("phone1").toString());
						phoneTwoView.setOnClickListener(new PhoneTwoClickListener(this,phones));
					}
				}
			}
			
			new InfoPanelInitializer(this);
	        
	        //显示底部信息栏和到这里去按钮
	        
	        infoBarLayout.setVisibility(View.VISIBLE);
	        toHereButton.setVisibility(View.VISIBLE);
	        
	        // The name label is anchored at the marker with a y offset of -47, which places it
	        // above the marker icon.
	        infoWindow = new InfoWindow(nameLabel, ll, -47);
	        baiduMap.showInfoWindow(infoWindow);
	        clearHook();
	    }
		
		return true;
	}
	
	/**
	 * 在地图上显示某个机构. 
	 */
	public void showOrganMarker(double lng, double lat,int skl,String ydjy,Bundle bundle) {
		// Each call adds a marker and at once opens its info, so after several calls the info bar
		// shows the last organ added.
		Marker marker = addOrganMarker(lng,lat,skl,ydjy,bundle);
		showInfoFor(marker);
	}
	
	/**
	 * Hides the bottom bar, the go-here button and the map info window; any exception is only
	 * printed.
	 */
	final void hideInfoBar(){
		try{
			infoBarLayout.setVisibility(View.GONE);
			toHereButton.setVisibility(View.GONE);
			baiduMap.hideInfoWindow();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * The four map listeners each receive this activity, which they share state with.
	 */
	private void bindMapListeners(){
		baiduMap.setOnMapTouchListener(new MapTouchListener(this));
		baiduMap.setOnMapClickListener(new MapClickListener(this));
		baiduMap.setOnMapLongClickListener(new MapLongClickListener(this));
		baiduMap.setOnMapDoubleClickListener(new MapDoubleClickListener(this));
	}
	
	// 以当前中心点重新查询周边机构
	final void updateMapState(){
		// Does nothing until centerPoint has been set; it then uses that point as the new query
		// center.
		if(centerPoint != null){
			latitude = centerPoint.latitude;
			longitude = centerPoint.longitude;
			// Removes every overlay, including markers and the info window, before the new results
			// arrive.
			baiduMap.clear();
			logInfo("DATA", "===updateMapState=========x=" + longitude + "=======y=" + latitude);
			new LatLng(latitude, longitude);
			// Captures the zoom here, because queryOrganInfo reads the zoom field from the query
			// thread.
			zoom = baiduMap.getMapStatus().zoom;
			// Replaces loadingDialog with a new one; queryOrganInfo cancels it on failure.
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在查询，请稍候...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			new Thread(queryTask).start();
		}
	}
	
	// 按当前位置和缩放级别查询机构信息，失败时解析SOAP错误信息
	final SoapObject queryOrganInfo(){
		// Performs a blocking SOAP call, so it has to run off the main thread, as queryTask's
		// threads do. It returns the server response, a synthesized code/message object for a
		// parsable fault, or null.
		HttpTransportSE androidHttpTransport = null;
		SoapObject response;
		try {
			SoapObject organInfo = new SoapObject(sysConfig.getNamespace(), infoMethod);
			String organType = this.typeCode;
			String area = this.organArea;
			logInfo("DATA", "=level==================================================" + zoom);
			// Page size by zoom for "yy"/"yd": zoom 13 gives 30, 11 gives 40 and 9 gives 50, while
			// zoom 15 or more, or below 8, gives 20. Every other type code always uses 20.
			int size1 = zoom < 15.0F && zoom >= 12.0F ? 30 : 20;
			int size2 = zoom < 12.0F && zoom >= 10.0F ? 40 : size1;
			int size3 = zoom < 10.0F && zoom >= 8.0F ? 50 : size2;
			int pageSize = !"yy".equals(this.typeCode) && !"yd".equals(this.typeCode) ? 20 : size3;
			// Only the first page is ever requested.
			organInfo.addProperty("curPage", 1);
			organInfo.addProperty("pageSize", pageSize);
			Log.i("DATA", "==wdtype==========" + wdType);
			// A non-empty wdType replaces organType. organType is skipped only when it is "" or
			// "zzjf", so a null typeCode from an unmatched sid is still added.
			if(wdType != null && !"".equals(wdType)){
				organInfo.addProperty("wdType", wdType);
			}else if(!"".equals(organType) && !"zzjf".equals(this.typeCode)){
				organInfo.addProperty("organType", organType);
			}
			organInfo.addProperty("organArea", area);
			organInfo.addProperty("organ_x", String.valueOf(longitude));
			organInfo.addProperty("organ_y", String.valueOf(latitude));
			logInfo("DATA", "===================================================" + longitude + "===" + latitude);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.headerOut = UserInfo.soapAuthHeader();
			envelope.bodyOut = organInfo;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(organInfo);

			androidHttpTransport = new HttpTransportSE(sysConfig.getQueryUrl());
			androidHttpTransport.debug = true;
			androidHttpTransport.call(null, envelope);

			// A null response makes the next logging call throw, which sends control into the
			// fault-handling catch block below.
			response = (SoapObject)envelope.getResponse();
			logInfo("DATA", response.getPropertySafelyAsString("totalNum"));
			logInfo("DATA", "======================in=============================");
			logInfo("DATA", androidHttpTransport.requestDump);
			logInfo("DATA", "=====================out==============================");
			logInfo("DATA", envelope.getResponse().toString());
		} catch (Exception e) {
			e.printStackTrace();
			logError("SOAP_TEST", "==========e====" + e.toString());
			logError("SOAP_TEST", "=====errmsg===============" + e.getMessage());
			// Assumes loadingDialog was already created by onCreate or updateMapState before the
			// query started.
			if(loadingDialog.isShowing()){
				loadingDialog.cancel();
			}
			if(androidHttpTransport != null){
				DocumentBuilderFactory factory;
				try {
					logError("SOAP_TEST", "========= Request start =========");
					logError("SOAP_TEST", androidHttpTransport.requestDump);
					logError("SOAP_TEST", "========== Request end ==========");
					logError("SOAP_TEST", "========= Response start ========");
					logError("SOAP_TEST", androidHttpTransport.responseDump == null ? "" : androidHttpTransport.responseDump);
					logError("SOAP_TEST", "========== Response end =========");
					// Without a raw response body there is nothing to parse, so the method returns
					// null.
					if(androidHttpTransport.responseDump == null){
						return null;
					}
					factory = DocumentBuilderFactory.newInstance();
					// Entity expansion is turned off for the fault XML parse.
					factory.setExpandEntityReferences(false);
				} catch (Exception e2) {
					e2.printStackTrace();
					return null;
				}
				try {
					// The raw response dump is parsed as UTF-8 XML, and its root element is used
					// as the envelope.
					Element root = factory.newDocumentBuilder()
							.parse(new ByteArrayInputStream(androidHttpTransport.responseDump.getBytes("UTF-8"))).getDocumentElement();
					String message;
					String code;
					try {
						// First tries the structured form: envelope, first child, first child,
						// then the first child of "detail", holding "message" and "code" elements.
						Element detail = (Element) ((Element) root.getChildNodes().item(0).getChildNodes()
								.item(0)).getElementsByTagName("detail").item(0).getChildNodes().item(0);
						message = detail.getElementsByTagName("message").item(0).getTextContent();
						code = detail.getElementsByTagName("code").item(0).getTextContent();
					} catch (Exception e2) {
						// Falls back to the standard SOAP fault fields faultcode and faultstring
						// under the same first-child path.
						Element fault = (Element) root.getChildNodes().item(0).getChildNodes().item(0);
						code = fault.getElementsByTagName("faultcode").item(0).getTextContent();
						message = fault.getElementsByTagName("faultstring").item(0).getTextContent();
						// An authentication-failure fault logs the user out and adds a prompt to
						// sign in again to the message.
						if("认证失败".equals(message)){
							UserInfo.Logout();
							message = message + ",请重新登录!";
						}
					}
					// The synthesized object carries only "code" and "message", the same shape
					// queryCount checks for.
					response = new SoapObject();
					response.addProperty("code", code);
					response.addProperty("message", message);
				} catch (Exception e2) {
					// Any parse failure of the fault XML yields null.
					response = null;
				}
			}else{
				response = null;
			}
		}
		return response;
	}
	
	/**
	 * Sets up the whole screen. The intent must carry a "params" map; "sid" selects the organ type
	 * and icons, and "params.par" supplies the starting position. The first query starts only when
	 * that position parses to a non-zero longitude.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infoslocation);
		
		//咨询信息栏
		infoBarLayout = (LinearLayout) findViewById(R.id.linearLayoutinfobar1);
		telBarLayout = (LinearLayout) findViewById(R.id.linearLayouttelbar);
		ydjyBarLayout = (LinearLayout) findViewById(R.id.linearLayoutydjybar);
		extraLayout = (LinearLayout) findViewById(R.id.linearLayout12);
		
		tagView = (TextView) findViewById(R.id.TextViewbq);
		rankIcon1 = (ImageView) findViewById(R.id.imageViewdj1);
		rankIcon2 = (ImageView) findViewById(R.id.imageViewdj2);
		rankIcon3 = (ImageView) findViewById(R.id.imageViewdj3);
		rankIcon4 = (ImageView) findViewById(R.id.imageViewdj4);

		ydIcon1 = (ImageView) findViewById(R.id.imageViewyd1);
		ydIcon2 = (ImageView) findViewById(R.id.imageViewyd2);
		ydIcon3 = (ImageView) findViewById(R.id.imageViewyd3);
		ydIcon4 = (ImageView) findViewById(R.id.imageViewyd4);
		
		infoMethod = "organ_info";//底层的接口
		
		//跳转页面箭头
		toHereButton = (ImageView) findViewById(R.id.imagetoherex);
		toHereButton.setBackgroundColor(Color.parseColor("#00ffffff"));
		toHereButton.setOnClickListener(new ToHereClickListener2(this));
		findViewById(R.id.linearLayout12).setOnClickListener(new InfoBarClickListener(this));
		
		
		needsRefresh = false;
		// AppConfig must be initialized before getLevelConfig is used further down.
		AppConfig.init(this);
		
		// Listens for the three permission and network broadcasts; the receiver is unregistered in
		// onDestroy.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("permission check ok");
		intentFilter.addAction("permission check error");
		intentFilter.addAction("network error");
		networkReceiver = new PermissionReceiver(this);
        registerReceiver(networkReceiver,intentFilter);
        
        orgNameView = (TextView) findViewById(R.id.TextVieworgname);
		addressView = (TextView) findViewById(R.id.TextVieworgaddress);
		
		phoneOneView = (TextView) findViewById(R.id.TextViewphone1);
		phoneTwoView = (TextView) findViewById(R.id.TextViewphone2);
		remarkView = (TextView) findViewById(R.id.TextViewyy);
		
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		title = getIntent().getStringExtra("title");
		
		String sid = getIntent().getStringExtra("sid");//获取传过来的数据sid
		// params is dereferenced without a null check, so an intent without it fails here.
		params = (Map)getIntent().getSerializableExtra("params");//获取传过来的数据params
		sysConfig = new SysConfig(getBaseContext());
		
		// wdType stays null when the key is missing and becomes "" when the key maps to null.
		if(params.containsKey(wdTypeKey)){
			wdType = params.get(wdTypeKey)==null? "":params.get(wdTypeKey).toString();
		}
		organArea = params.get("aab301")==null? "":params.get("aab301").toString();
		
		ydjyBarLayout.setVisibility(View.GONE);//设置view无位置且不可见
		remarkView.setVisibility(View.GONE);
		
		// Each sid sets typeCode, the legend icons and any zoom or method override; an unmatched
		// sid leaves typeCode null and the defaults in place.
		if("gs_dt_yy_info".equals(sid)){
			typeCode = "yy";
			iconKind = "yy";
			rankIcon1.setBackgroundResource(R.drawable.maker_yy_00);
			rankIcon2.setBackgroundResource(R.drawable.maker_yy_01);
			rankIcon3.setBackgroundResource(R.drawable.maker_yy_02);
			rankIcon4.setBackgroundResource(R.drawable.maker_yy_03);

			ydIcon1.setBackgroundResource(R.drawable.maker_yy_ydjy_00);
			ydIcon2.setBackgroundResource(R.drawable.maker_yy_ydjy_01);
			ydIcon3.setBackgroundResource(R.drawable.maker_yy_ydjy_02);
			ydIcon4.setBackgroundResource(R.drawable.maker_yy_ydjy_03);
			ydjyBarLayout.setVisibility(View.VISIBLE);
		} else if("gs_dt_yd_info".equals(sid)){
			typeCode = "yd";
			iconKind = "yd";
			rankIcon1.setBackgroundResource(R.drawable.maker_yd_00);
			rankIcon2.setBackgroundResource(R.drawable.maker_yd_01);
			rankIcon3.setBackgroundResource(R.drawable.maker_yd_02);
			rankIcon4.setBackgroundResource(R.drawable.maker_yd_03);
			
			ydIcon1.setBackgroundResource(R.drawable.maker_yd_ydjy_00);
			ydIcon2.setBackgroundResource(R.drawable.maker_yd_ydjy_01);
			ydIcon3.setBackgroundResource(R.drawable.maker_yd_ydjy_02);
			ydIcon4.setBackgroundResource(R.drawable.maker_yd_ydjy_03);
			ydjyBarLayout.setVisibility(View.VISIBLE);
		} else if("gs_dt_jszk_info".equals(sid)){
			typeCode = "jszk";
			extraLayout.setVisibility(View.GONE);
			needsRefresh = true;
			zoomLevel = 15;
		} else if("gs_dt_sbzh_info".equals(sid)){
			typeCode = "sbzh";
			tagView.setText("社保卡窗口:");
			zoomLevel = 15;
			rankIcon1.setBackgroundResource(R.drawable.maker_sbkck0);
			ydjyBarLayout.setVisibility(View.VISIBLE);
			rankIcon2.setVisibility(View.GONE);
			rankIcon3.setVisibility(View.GONE);
			rankIcon4.setVisibility(View.GONE);
			
			ydIcon1.setBackgroundResource(R.drawable.maker_sbkck0_yd);
			ydIcon2.setVisibility(View.GONE);
			ydIcon3.setVisibility(View.GONE);
			ydIcon4.setVisibility(View.GONE);
		} else if("gs_dt_ydfw_info".equals(sid)){
			typeCode = "";
			// typeCode "" sends pickIcon to its wdType branch, and wdType also picks the legend
			// icons here.
			infoMethod = "organ_info_ydwd_bypos";
			zoomLevel = 15;
			if("1".equals(wdType) || "3".equals(wdType)){
				iconKind = "yy";
				rankIcon1.setBackgroundResource(R.drawable.maker_yy_ydjy_00);
				rankIcon2.setBackgroundResource(R.drawable.maker_yy_ydjy_01);
				rankIcon3.setBackgroundResource(R.drawable.maker_yy_ydjy_02);
				rankIcon4.setBackgroundResource(R.drawable.maker_yy_ydjy_03);
			}else if("2".equals(wdType)){
				iconKind = "yd";
				rankIcon1.setBackgroundResource(R.drawable.maker_yd_ydjy_00);
				rankIcon2.setBackgroundResource(R.drawable.maker_yd_ydjy_01);
				rankIcon3.setBackgroundResource(R.drawable.maker_yd_ydjy_02);
				rankIcon4.setBackgroundResource(R.drawable.maker_yd_ydjy_03);
			}else{
				tagView.setText("社保卡窗口:");
				rankIcon1.setBackgroundResource(R.drawable.maker_sbkck0_yd);
				rankIcon2.setVisibility(View.GONE);
				rankIcon3.setVisibility(View.GONE);
				rankIcon4.setVisibility(View.GONE);
			}
			ydjyBarLayout.setVisibility(View.GONE);
		} else if("gs_dt_zzjf_info".equals(sid)){
			typeCode = "zzjf";
			infoMethod = "organ_info_zzjfwd_bypos";
			extraLayout.setVisibility(View.GONE);
			zoomLevel = 15;
		}
		
		// Thresholds are loaded only for the yy/yd icon kinds, which includes ydfw with wdType
		// "1", "2" or "3".
		if("yy".equals(iconKind) || "yd".equals(iconKind) ){
			Map modcfg = AppConfig.getLevelConfig(organArea,typeCode);
			try{
				// Each threshold falls back to 100 on its own when the config entry is missing or
				// not an integer.
				level1Max = Integer.parseInt(modcfg.get("jb0").toString());
			}catch(Exception ex){
				level1Max = 100;
			}
			logInfo("DATA", "qj1==========="+level1Max);
			
			try{
				level2Max = Integer.parseInt(modcfg.get("jb1").toString());
			}catch(Exception ex){
				level2Max = 100;
			}	
			logInfo("DATA", "qj1==========="+level2Max);
			
			try{
				level3Max = Integer.parseInt(modcfg.get("jb2").toString());
			}catch(Exception ex){
				level3Max = 100;
			}
			logInfo("DATA", "qj1==========="+level3Max);
		}
		
		// Seeds the query zoom with the starting zoom, in case the first query runs before any map
		// change.
		zoom = zoomLevel;
		// The title fragment must exist in the layout with its view created, otherwise getView()
		// fails.
		barFragment = (MyBarActivity)getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		TextView titleView = (TextView)barFragment.getView().findViewById(R.id.ItemTitle); //获取标题栏对应控件
		titleView.setText(title);
		TextView backView = (TextView)barFragment.getView().findViewById(R.id.BackTitle);
		backView.setText("关闭");
		// A dict.plist without a "dict" entry fails here.
		dictMap = ((Dict)loadDict("dict.plist").getConfigurationObject("dict")).getConfigMap();
		new DictLoader2(this);
		
		mapView = (MapView) this.findViewById(R.id.bmapView);//拿到 bmapView，地图控件.
		baiduMap = mapView.getMap();//获取地图的方法.
		
		// Starts with the info bar and the go-here button hidden until a marker is shown.
		hideInfoBar();
		bindMapListeners();
		
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, myLocationIcon));//定义默认的定位button图标.
		
		baiduMap.setOnMarkerDragListener(new MarkerDragListener3(this));//设置标记的拖动.
		baiduMap.setOnMarkerClickListener(markerClickListener);//设置标记的点击事件
		
		
		//---定位初始化--------------------------------------------------------------------
		
		locationClient = new com.baidu.location.LocationClient(this);//初始化地图定位服务.
		locationClient.registerLocationListener(locationCallback);//向定位中添加回调监听
		//设置地图定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a location fix every 1000 ms with GPS on, in bd09ll coordinates and including
		// the address.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);//向地图定位中声明地图配置参数.
		locationClient.start();
		baiduMap.setOnMapLoadedCallback(new MapLoadedCallback2(this));//回调对地图的操作
		
		// "par" holds ORGAN_X/ORGAN_Y strings; a missing or unparsable position is only printed,
		// and the map keeps its default view.
		Map p = (Map)params.get("par");
		
		try{
			longitude = Double.parseDouble( ((String) p.get("ORGAN_X")).toString());//x
			latitude = Double.parseDouble(((String) p.get("ORGAN_Y")).toString());//y
			
			LatLng cenpt = new LatLng(latitude, longitude);
		    //定义地图状态
		    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(cenpt);
		    baiduMap.setMapStatus(msu);
		    MapStatus.Builder builder = new MapStatus.Builder();
		    builder.target(cenpt).zoom(zoomLevel);
		    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}catch (Exception e) {
			e.printStackTrace();  
			System.out.println("错误信息:"+ e.getMessage());
		}
		// An exact longitude of 0, whether parsed or left at its default, skips the first query.
		if(longitude != 0 ){
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在查询，请稍候...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			
			new Thread(queryTask).start();
		}
	}
	
	/**
	 * Returning false keeps any options menu from being shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Passes the activity lifecycle on to the MapView, as the map SDK requires.
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}


	/**
	 * Stops the location updates, disables the location layer, destroys the map view and
	 * unregisters the receiver that onCreate registered.
	 */
	@Override
    protected void onDestroy() {
		locationClient.stop();
		// 关闭图层定位
		baiduMap.setMyLocationEnabled(false);
	    mapView.onDestroy();
	    mapView = null;
	    unregisterReceiver(networkReceiver);
	    super.onDestroy();
	  }
	
	/**
	 * Pauses the MapView together with the activity.
	 */
	@Override
	    protected void onPause() {

	        mapView.onPause();

	        super.onPause();
	    }

	/**
	 * Called from the title bar fragment's back control, and handled as an ordinary back press.
	 */
	@Override
	public void backPressed() {
		onBackPressed();
		
	}

}
