/*
 * Shows a map of service outlets around a center point. onCreate reads the launching intent's
 * "sid", "title" and "params" to choose the outlet category, the SOAP method, the legend icons and
 * the default zoom, then starts the map, its listeners and one-second location updates.
 * refreshMapState copies the current center and zoom, clears the map, shows a blocking progress
 * dialog and runs queryTask on a new thread; queryOrganList performs the request for the first
 * page of outlets around that center. addMarker places one outlet using an icon that getMarkerIcon
 * picks from the category and a count level from getLevelCode, and records its position in points
 * so fitMapToMarkers can frame all of them. queryCount fetches a single count for one outlet, and
 * startNavigation hands a route to the map app.
 */
package com.ralrira.android.sxsb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.ralrira.android.sxsb.common.AppConfig;
import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GGFWLocationActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {
	/**
	 * Gates only logError; logInfo checks BuildConfig.DEBUG instead.
	 */
	private static final Boolean debugEnabled = true;

	MapView mapView;
	BaiduMap baiduMap;
	LinearLayout infoBar;
	LinearLayout telBar;
	InfoWindow infoWindow;
	TextView orgNameText;
	TextView orgAddressText;
	TextView phone1Text;
	TextView phone2Text;
	TextView yyText;
	TextView bqText;
	ImageView dj1, dj2, dj3, dj4;
	LinearLayout ydjyBar;
	ImageView yd1, yd2, yd3, yd4;
	ImageView toHereIcon;
	LinearLayout detailLayout;

	private MyBarActivity myBar;
	LocationClient locationClient;
	LocationMode locationMode;

	BitmapDescriptor locationIcon;

	/**
	 * LatLng of every marker added by addMarker, in insertion order; fitMapToMarkers builds its
	 * bounds from this list.
	 */
	List points = new ArrayList();

	boolean firstLoad = true;

	public LocationListener locationListener = new LocationListener(this);

	double pendingLat = 0;
	double pendingLng = 0;

	/**
	 * Default upper bounds, inclusive, of count levels 0, 1 and 2 in getLevelCode; anything above
	 * highCount is level 3.
	 */
	int lowCount = 100;
	int midCount = 300;
	int highCount = 900;

	/**
	 * Set from "sid" in onCreate to "yy", "yd", "jszk", "sbzh", "zzjf", or "" for the ydfw screen;
	 * stays null for any other sid. It chooses the icon branch in getMarkerIcon and whether zoom
	 * affects the page size in queryOrganList.
	 */
	String organType;
	String organArea;
	/**
	 * Filled from the "wdtype" param; when non-empty, queryOrganList sends it in place of
	 * organType, and getMarkerIcon's fallback branch picks icons by it.
	 */
	private String wdType = "";

	/**
	 * SOAP method name used by queryOrganList; onCreate switches it for the ydfw and zzjf screens.
	 */
	String organRequestName = "organ_info";

	/**
	 * Descriptors are created once per activity instance, and getMarkerIcon hands out these same
	 * objects for every marker.
	 */
	BitmapDescriptor iconSbkck = BitmapDescriptorFactory.fromResource(R.drawable.maker_sbkck0);
	BitmapDescriptor iconSbkckYd = BitmapDescriptorFactory.fromResource(R.drawable.maker_sbkck0_yd);
	BitmapDescriptor iconDjwz = BitmapDescriptorFactory.fromResource(R.drawable.djwz);

	BitmapDescriptor iconJszk = BitmapDescriptorFactory.fromResource(R.drawable.maker_jszk);

	BitmapDescriptor iconYy0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_00);
	BitmapDescriptor iconYy1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_01);
	BitmapDescriptor iconYy2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_02);
	BitmapDescriptor iconYy3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_03);

	BitmapDescriptor iconYyYdjy0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_00);
	BitmapDescriptor iconYyYdjy1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_01);
	BitmapDescriptor iconYyYdjy2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_02);
	BitmapDescriptor iconYyYdjy3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yy_ydjy_03);

	BitmapDescriptor iconYd0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_00);
	BitmapDescriptor iconYd1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_01);
	BitmapDescriptor iconYd2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_02);
	BitmapDescriptor iconYd3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_03);

	BitmapDescriptor iconYdYdjy0 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_ydjy_00);
	BitmapDescriptor iconYdYdjy1 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_ydjy_01);
	BitmapDescriptor iconYdYdjy2 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_ydjy_02);
	BitmapDescriptor iconYdYdjy3 = BitmapDescriptorFactory.fromResource(R.drawable.maker_yd_ydjy_03);

	/**
	 * Lowered to 15 for jszk, sbzh, ydfw and zzjf in onCreate, then copied into zoomLevel.
	 */
	int defaultZoom = 17;

	String iconKind = "yy";

	/**
	 * Refreshed from the live map status in refreshMapState and used by queryOrganList to size the
	 * page.
	 */
	float zoomLevel = 10;
	/**
	 * Sent as organ_x (longitude) and organ_y (latitude); refreshMapState copies them from
	 * centerPoint.
	 */
	double centerLng = 0;
	double centerLat = 0;

	double gpsLng = 0;
	double gpsLat = 0;

	/**
	 * While null, refreshMapState does nothing.
	 */
	LatLng centerPoint;
	String regionName;
	HashMap selectedOrgan;
	String address;
	String city;

	/**
	 * Created anew on each refresh. queryOrganList's error path calls isShowing on it, so that
	 * method expects refreshMapState to have run first.
	 */
	ProgressDialog progressDialog;

	boolean mapReady = true;

	boolean isJszk = false;

	String lastQuery = "";

	private SysConfig serverConfig;
	/**
	 * Config map of the "dict" entry read from the dict.plist asset in onCreate.
	 */
	private Map dictMap;
	private ImageView backIcon;

	private String title;

	/**
	 * Location updates stop and the my-location layer is switched off before the map view is
	 * destroyed; the receiver registered in onCreate is unregistered here.
	 */
	@Override
	protected void onDestroy() {
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);

		mapView.onDestroy();
		mapView = null;
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Forwards the pause and resume lifecycle to the MapView, as the map SDK requires.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	/**
	 * The icon depends on organType, the ydjy flag and the level from getLevelCode. With the
	 * default thresholds, skl 250 gives level 1, so organType "yy" with ydjy true returns
	 * iconYyYdjy1. "jszk" and "zzjf" ignore both the level and the flag, and "sbzh" ignores the
	 * level. Any other organType falls through to the wdType branch, where the flag is ignored.
	 */
	private BitmapDescriptor getMarkerIcon(int skl, Boolean ydjy) {
		// getLevelCode returns a string code, parsed back to an int here.
		int sk = Integer.valueOf(getLevelCode(skl));

		logInfo("DATA", "===icon============================skl =" + skl + "=ydjy=" + ydjy + "==typ=" + organType);

		if ("yy".equals(this.organType)) {
			if (ydjy) {
				if (sk == 0) {
					return iconYyYdjy0;
				}
				if (sk == 1) {
					return iconYyYdjy1;
				}
				if (sk == 2) {
					return iconYyYdjy2;
				}
				if (sk == 3) {
					return iconYyYdjy3;
				}
			} else {
				if (sk == 0) {
					return iconYy0;
				}
				if (sk == 1) {
					return iconYy1;
				}
				if (sk == 2) {
					return iconYy2;
				}
				if (sk == 3) {
					return iconYy3;
				}
			}
		} else if ("yd".equals(this.organType)) {
			if (ydjy) {
				if (sk == 0) {
					return iconYdYdjy0;
				}
				if (sk == 1) {
					return iconYdYdjy1;
				}
				if (sk == 2) {
					return iconYdYdjy2;
				}
				if (sk == 3) {
					return iconYdYdjy3;
				}
			} else {
				if (sk == 0) {
					return iconYd0;
				}
				if (sk == 1) {
					return iconYd1;
				}
				if (sk == 2) {
					return iconYd2;
				}
				if (sk == 3) {
					return iconYd3;
				}
			}
		} else if ("jszk".equals(this.organType)) {
			return iconJszk;
		} else if ("sbzh".equals(this.organType)) {
			return ydjy ? iconSbkckYd : iconSbkck;
		} else if ("zzjf".equals(this.organType)) {

			return iconJszk;
		} else {
			// Reached for the ydfw screen, where organType is "". wdType "1" or "3" uses the yy
			// ydjy set, "2" uses the yd ydjy set, "4" uses the yd window icon, and anything else
			// uses iconDjwz.
			if ("1".equals(wdType) || "3".equals(wdType)) {

				if (sk == 0) {
					return iconYyYdjy0;
				}
				if (sk == 1) {
					return iconYyYdjy1;
				}
				if (sk == 2) {
					return iconYyYdjy2;
				}
				if (sk == 3) {
					return iconYyYdjy3;
				}

			} else if ("2".equals(wdType)) {

				if (sk == 0) {
					return iconYdYdjy0;
				}
				if (sk == 1) {
					return iconYdYdjy1;
				}
				if (sk == 2) {
					return iconYdYdjy2;
				}
				if (sk == 3) {
					return iconYdYdjy3;
				}

			} else {
				if ("4".equals(wdType)) {
					return iconSbkckYd;
				} else {
					return iconDjwz;
				}
			}

		}
		logInfo("DATA", "===icon============================? =");
		return null;
	}

	/**
	 * The ranges are inclusive at their top. With 100, 300 and 900: 100 gives "0", 101 gives "1",
	 * 300 gives "1", 900 gives "2" and 901 gives "3". Zero and negative counts give "0". The
	 * branches cover every int, so the result is always "0" to "3".
	 */
	private String getLevelCode(int skl) {
		String sk = "0";
		if (skl <= this.lowCount)
			sk = "0";
		else if (skl > this.lowCount && skl <= this.midCount)
			sk = "1";
		else if (skl > this.midCount && skl <= this.highCount)
			sk = "2";
		else if (skl > this.highCount)
			sk = "3";
		return (sk);
	}

	/**
	 * Animates in two steps: first to the center of the bounds around all points, then to the same
	 * bounds fitted to mapView's current pixel width and height.
	 */
	final void fitMapToMarkers() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		Iterator iterator = points.iterator();
		while (iterator.hasNext()) {
			LatLng marker = (LatLng) iterator.next();
			builder = builder.include(marker);
		}
		LatLngBounds bounds = builder.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
		baiduMap.animateMapStatus(mapStatusUpdate);
		mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight());
		baiduMap.animateMapStatus(mapStatusUpdate);
	}

	private void logError(String tag, String message) {
		if (!debugEnabled) {

		} else {
			Log.e(tag, String.valueOf(message));
		}
	}

	/**
	 * Calls the "getwdyys" SOAP method with the outlet id as "jzkwd" and the auth header. In the
	 * first child's "results", it returns the value of the first entry whose key equals "count",
	 * ignoring case. The result is "" for a null response, for an error reply carrying both
	 * message and code, when no entry matches, or when any exception is caught.
	 */
	final String queryCount(String organId) {
		String count = "";
		try {
			String methodName = "getwdyys";

			SoapObject request = new SoapObject(this.serverConfig.getNamespace(), methodName);

			request.addProperty("jzkwd", String.valueOf(organId));

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			soapEnvelope.headerOut = UserInfo.soapAuthHeader();
			soapEnvelope.bodyOut = request;
			soapEnvelope.dotNet = false;
			soapEnvelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(this.serverConfig.getQueryUrl());
			// Debug mode makes the transport keep requestDump, which is logged below.
			ht.debug = true;
			ht.call(null, soapEnvelope);

			logInfo("DATA", "======================in=============================");
			logInfo("DATA", ht.requestDump);
			logInfo("DATA", "=====================out==============================");
			logInfo("DATA", soapEnvelope.getResponse().toString());

			SoapObject resp = (SoapObject) soapEnvelope.getResponse();
			if (resp != null) {
				if (resp.hasProperty("message") && resp.hasProperty("code")) {
					resp.getPropertyAsString("message");
				} else {
					SoapObject infos = (SoapObject) resp.getProperty(0);
					if (infos.hasProperty("results")) {
						SoapObject results = (SoapObject) infos.getProperty("results");
						int resultCount = results.getPropertyCount();
						for (int i = 0; i < resultCount; i++) {
							SoapObject entry = (SoapObject) results.getProperty(i);
							// The key is checked for null before toLowerCase, so entries without a
							// key are skipped.
							if ((entry.getPropertyAsString("key") != null) && ("count".equals(entry.getPropertyAsString("key").toLowerCase()))) {
								if (entry.hasProperty("value")) {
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

	final void noOp() {
	}

	/**
	 * These handlers and runnables are built when the activity is constructed, each holding this
	 * activity; refreshMapState starts queryTask on a new thread.
	 */
	final Handler resultHandler = new BookingCountHandler(this);

	final Runnable bookingCountTask = new BookingCountTask(this);

	final Handler queryHandler = new QueryHandler(this);

	final Runnable queryTask = new QueryTask(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	/**
	 * Logs only in debug builds, and skips null or empty messages.
	 */
	static void logInfo(String tag, String message) {
		if (!BuildConfig.DEBUG) {

		} else {
			if (message != null && !"".equals(message)) {
				Log.i(tag, message);
			}
		}
	}

	/**
	 * First removes "STEAF_NEWLINE" markers. If "转" appears anywhere but the first character, the
	 * whole string is stored as phone0. Otherwise each run of digits and hyphens becomes phone0,
	 * phone1 and so on, but only when longer than five characters. For "0351-1234567,12345",
	 * phone0 is "0351-1234567" and the five-character "12345" is dropped. A run of five or fewer
	 * characters is not cleared at a separator, so "123 4567" yields phone0 "1234567".
	 */
	static Map parsePhones(String phones) {
		String phones2 = phones.replaceAll("STEAF_NEWLINE", "");

		String phone = "";
		int index = 0;
		Map result = new HashMap();

		int pos = phones2.indexOf("转");
		if (pos > 0) {
			result.put("phone0", phones2);
		} else {

			for (int i = 0; i < phones2.length(); i++) {
				char ch = phones2.charAt(i);
				if ((ch >= '0' && ch <= '9') || ('-' == ch)) {
					phone += ch;
				} else {
					if (phone.length() > 5) {
						result.put("phone" + index, phone);
						phone = "";
						index++;
					}
				}
			}

			if (phone.length() > 5) {
				result.put("phone" + index, phone);
			}
		}

		return (result);
	}

	/**
	 * Hides the detail bar, the to-here icon and any open info window; an exception from any of
	 * these is printed and ignored.
	 */
	final void hideOverlays() {
		try {
			infoBar.setVisibility(View.GONE);
			toHereIcon.setVisibility(View.GONE);
			this.baiduMap.hideInfoWindow();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void bindMapListeners() {
		this.baiduMap.setOnMapTouchListener(new MapTouchListener(this));
		this.baiduMap.setOnMapClickListener(new MapClickListener(this));
		this.baiduMap.setOnMapLongClickListener(new MapLongClickListener(this));
		this.baiduMap.setOnMapDoubleClickListener(new MapDoubleClickListener(this));
	}

	private NetworkReceiver networkReceiver;

	/**
	 * 刷新缩放等级
	 */
	final void refreshMapState() {
		// Without a center there is nothing to query around, so nothing is cleared or shown.
		if (centerPoint != null) {

			this.centerLat = centerPoint.latitude;
			this.centerLng = centerPoint.longitude;

			// Removes all overlays, so the markers from the new query replace the old ones.
			this.baiduMap.clear();
			logInfo("DATA", "===updateMapState=========x=" + this.centerLng + "=======y=" + this.centerLat);
			new LatLng(this.centerLat, this.centerLng);

			zoomLevel = this.baiduMap.getMapStatus().zoom;

			// The dialog cannot be cancelled, so it blocks the screen until the query code
			// dismisses it.
			this.progressDialog = new ProgressDialog(GGFWLocationActivity.this);
			this.progressDialog.setMessage("正在查询，请稍候...");
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();

			// The SOAP call runs off the main thread because Android forbids network I/O on the UI
			// thread.
			new Thread(queryTask).start();

		}

	}

	/**
	 * Always requests page 1 around centerLng and centerLat. On success it returns the server's
	 * response object. On failure it returns either a new SoapObject holding "code" and "message"
	 * parsed from the raw response, or null when no request was sent, no response was recorded, or
	 * the parse fails.
	 */
	final SoapObject queryOrganList() {
		SoapObject request;
		String organType = this.organType;
		String organArea = this.organArea;
		HttpTransportSE ht = null;

		try {
			request = new SoapObject(this.serverConfig.getNamespace(), organRequestName);
			// Page size starts at 20; zoom in [12, 15) gives 30 and zoom in [8, 12) gives 40. For
			// example, zoom 13.5 requests 30 for "yd" but 20 for "jszk".
			int defaultPageSize = 20;
			int pageSize = 20;

			logInfo("DATA", "=level==================================================" + this.zoomLevel);

			if (this.zoomLevel < 15 && zoomLevel >= 12) {
				defaultPageSize = 30;
			}
			if (this.zoomLevel < 12 && zoomLevel >= 8) {
				defaultPageSize = 40;
			}

			// 仅 yy、yd 类型按缩放级别调整每页条数
			if ("yy".equals(this.organType) || "yd".equals(this.organType)) {
				pageSize = defaultPageSize;
			}

			request.addProperty("curPage", 1);

			request.addProperty("pageSize", pageSize);

			// A non-empty wdType takes the place of organType; "zzjf" sends neither of them.
			if (wdType != null && !"".equals(wdType)) {
				request.addProperty("wdType", wdType);
			} else {
				if (!"zzjf".equals(this.organType))
					request.addProperty("organType", organType);
			}

			request.addProperty("organArea", organArea);
			request.addProperty("organ_x", String.valueOf(centerLng));
			request.addProperty("organ_y", String.valueOf(centerLat));

			logInfo("DATA", "===================================================" + centerLng + "===" + centerLat);
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);

			soapEnvelope.headerOut = UserInfo.soapAuthHeader();
			soapEnvelope.bodyOut = request;
			soapEnvelope.dotNet = false;
			soapEnvelope.setOutputSoapObject(request);

			ht = new HttpTransportSE(this.serverConfig.getQueryUrl());
			ht.debug = true;
			ht.call(null, soapEnvelope);
			SoapObject resp = (SoapObject) soapEnvelope.getResponse();

			logInfo("DATA", resp.getPropertySafelyAsString("totalNum"));

			logInfo("DATA", "======================in=============================");
			logInfo("DATA", ht.requestDump);
			logInfo("DATA", "=====================out==============================");
			logInfo("DATA", soapEnvelope.getResponse().toString());

			return (resp);
		} catch (Exception ex) {
			// The dialog is cancelled first, so the screen is not left blocked whichever return
			// below is taken.
			Log.i("DATA", "msg=========1");
			if (this.progressDialog.isShowing()) {
				this.progressDialog.cancel();
			}

			Log.i("DATA", "msg=========2");

			DocumentBuilderFactory factory;
			try {
				logError("SOAP_TEST", "==========e====" + ex.toString());
				logError("SOAP_TEST", "=====errmsg===============" + ex.getMessage());
				// A null transport means the exception came before any HTTP call, so there is
				// nothing to parse.
				if (ht == null)
					return (null);

				logError("SOAP_TEST", "========= Request start =========");
				logError("SOAP_TEST", ht.requestDump);
				logError("SOAP_TEST", "========== Request end ==========");

				logError("SOAP_TEST", "========= Response start ========");
				logError("SOAP_TEST", ht.responseDump == null ? "" : ht.responseDump);
				logError("SOAP_TEST", "========== Response end =========");

				Log.i("DATA", "msg=========3");
				if (ht.responseDump == null)
					return (null);

				Log.i("DATA", "msg=========4");

				factory = DocumentBuilderFactory.newInstance();
			} catch (Exception ex1) {
				ex1.printStackTrace();
				return (null);
			}

			// 返回SOAP出错
			String msg = "";
			String code = "";

			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				ByteArrayInputStream in = new ByteArrayInputStream(ht.responseDump.getBytes("UTF-8"));
				Document doc = builder.parse(in);
				Element root = doc.getDocumentElement();

				try {
					// 应用错误
					Element body = (Element) root.getChildNodes().item(0).getChildNodes().item(0);
					Element detail = (Element) body.getElementsByTagName("detail").item(0).getChildNodes()
							.item(0);
					msg = detail.getElementsByTagName("message").item(0).getTextContent();
					code = detail.getElementsByTagName("code").item(0).getTextContent();
				} catch (Exception ex2) {
					// SOAP错误
					Element body = (Element) root.getChildNodes().item(0).getChildNodes().item(0);
					code = body.getElementsByTagName("faultcode").item(0).getTextContent();
					msg = body.getElementsByTagName("faultstring").item(0).getTextContent();
					if ("认证失败".equals(msg)) {
						UserInfo.Logout();
						msg += ",请重新登录!";
					}
				}

				Log.i("DATA", "msg=========" + msg);
				Log.i("DATA", "ht=========" + ht.responseDump);
				// Builds the same code and message pair that queryCount treats as an error reply.
				SoapObject resp = new SoapObject();
				resp.addProperty("code", code);
				resp.addProperty("message", msg);
				return (resp);
			} catch (Exception ex3) {
				return (null);
			}

		}

	}

	/**
	 * The launching intent must carry a Serializable Map extra "params", which is dereferenced
	 * without a null check; "sid" picks the screen's category.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_location);
		this.firstLoad = true;

		infoBar = (LinearLayout) this.findViewById(R.id.linearLayoutinfobar1);
		telBar = (LinearLayout) this.findViewById(R.id.linearLayouttelbar);
		isJszk = false;
		ydjyBar = (LinearLayout) this.findViewById(R.id.linearLayoutydjybar);
		detailLayout = (LinearLayout) this.findViewById(R.id.linearLayout12);
		bqText = (TextView) this.findViewById(R.id.TextViewbq);

		dj1 = (ImageView) this.findViewById(R.id.imageViewdj1);
		dj2 = (ImageView) this.findViewById(R.id.imageViewdj2);
		dj3 = (ImageView) this.findViewById(R.id.imageViewdj3);
		dj4 = (ImageView) this.findViewById(R.id.imageViewdj4);

		yd1 = (ImageView) this.findViewById(R.id.imageViewyd1);
		yd2 = (ImageView) this.findViewById(R.id.imageViewyd2);
		yd3 = (ImageView) this.findViewById(R.id.imageViewyd3);
		yd4 = (ImageView) this.findViewById(R.id.imageViewyd4);

		yyText = (TextView) this.findViewById(R.id.TextViewyy);

		AppConfig.init(this);

		View coachmark = this.findViewById(R.id.linearLayoutx);
		coachmark.setOnClickListener(new LegendHideListener(this));

		View moreInfo = this.findViewById(R.id.linearLayout12);
		moreInfo.setOnClickListener(new NearbyClickListener(this));

		Intent intent = getIntent();
		Map params = (Map) intent.getSerializableExtra("params");
		// wdType stays "" when the key is absent or its value is null.
		if (params.containsKey("wdtype")) {
			this.wdType = params.get("wdtype") == null ? "" : ((String) params.get("wdtype")).toString();
		}
		// "aab301" becomes the organArea request value, or "" when absent.
		this.organArea = params.get("aab301") == null ? "" : params.get("aab301").toString();

		// Listens for three action strings; onDestroy unregisters this receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("permission check ok");
		intentFilter.addAction("permission check error");
		intentFilter.addAction("network error");
		networkReceiver = new NetworkReceiver(this);
		registerReceiver(networkReceiver, intentFilter);

		organRequestName = "organ_info";
		this.orgNameText = (TextView) this.findViewById(R.id.TextVieworgname);
		this.orgAddressText = (TextView) this.findViewById(R.id.TextVieworgaddress);
		this.phone1Text = (TextView) this.findViewById(R.id.TextViewphone1);
		this.phone2Text = (TextView) this.findViewById(R.id.TextViewphone2);

		this.backIcon = (ImageView) this.findViewById(R.id.imageViewback);
		this.toHereIcon = (ImageView) this.findViewById(R.id.imagetohere);
		this.locationMode = LocationMode.NORMAL;

		intent = getIntent();

		this.title = intent.getStringExtra("title");

		String sid = intent.getStringExtra("sid");
		ydjyBar.setVisibility(View.GONE);

		yyText.setVisibility(View.GONE);

		// Each known sid sets organType and the legend icons. An unknown sid leaves organType
		// null, the request as "organ_info" and the zoom at 17.
		if ("gs_dt_yy_info".equals(sid)) {
			this.organType = "yy";
			this.iconKind = "yy";

			dj1.setBackgroundResource(R.drawable.maker_yy_00);
			dj2.setBackgroundResource(R.drawable.maker_yy_01);
			dj3.setBackgroundResource(R.drawable.maker_yy_02);
			dj4.setBackgroundResource(R.drawable.maker_yy_03);

			yd1.setBackgroundResource(R.drawable.maker_yy_ydjy_00);
			yd2.setBackgroundResource(R.drawable.maker_yy_ydjy_01);
			yd3.setBackgroundResource(R.drawable.maker_yy_ydjy_02);
			yd4.setBackgroundResource(R.drawable.maker_yy_ydjy_03);

			ydjyBar.setVisibility(View.VISIBLE);

		} else if ("gs_dt_yd_info".equals(sid)) {
			this.organType = "yd";
			this.iconKind = "yd";
			dj1.setBackgroundResource(R.drawable.maker_yd_00);
			dj2.setBackgroundResource(R.drawable.maker_yd_01);
			dj3.setBackgroundResource(R.drawable.maker_yd_02);
			dj4.setBackgroundResource(R.drawable.maker_yd_03);

			yd1.setBackgroundResource(R.drawable.maker_yd_ydjy_00);
			yd2.setBackgroundResource(R.drawable.maker_yd_ydjy_01);
			yd3.setBackgroundResource(R.drawable.maker_yd_ydjy_02);
			yd4.setBackgroundResource(R.drawable.maker_yd_ydjy_03);

			ydjyBar.setVisibility(View.VISIBLE);

		} else if ("gs_dt_jszk_info".equals(sid)) {
			this.organType = "jszk";
			isJszk = true;
			detailLayout.setVisibility(View.GONE);
			defaultZoom = 15;
		} else if ("gs_dt_sbzh_info".equals(sid)) {
			this.organType = "sbzh";
			bqText.setText("社保卡窗口:");

			defaultZoom = 15;
			dj1.setBackgroundResource(R.drawable.maker_sbkck0);

			ydjyBar.setVisibility(View.VISIBLE);

			dj2.setVisibility(View.GONE);
			dj3.setVisibility(View.GONE);
			dj4.setVisibility(View.GONE);

			yd1.setBackgroundResource(R.drawable.maker_sbkck0_yd);

			yd2.setVisibility(View.GONE);
			yd3.setVisibility(View.GONE);
			yd4.setVisibility(View.GONE);

		} else if ("gs_dt_ydfw_info".equals(sid)) {
			// organType is left empty, so getMarkerIcon and the legend both follow wdType.
			this.organType = "";
			organRequestName = "organ_info_ydwd_bypos";

			defaultZoom = 15;

			if ("1".equals(wdType) || "3".equals(wdType)) {
				dj1.setBackgroundResource(R.drawable.maker_yy_ydjy_00);
				dj2.setBackgroundResource(R.drawable.maker_yy_ydjy_01);
				dj3.setBackgroundResource(R.drawable.maker_yy_ydjy_02);
				dj4.setBackgroundResource(R.drawable.maker_yy_ydjy_03);
				this.iconKind = "yy";
			} else if ("2".equals(wdType)) {
				dj1.setBackgroundResource(R.drawable.maker_yd_ydjy_00);
				dj2.setBackgroundResource(R.drawable.maker_yd_ydjy_01);
				dj3.setBackgroundResource(R.drawable.maker_yd_ydjy_02);
				dj4.setBackgroundResource(R.drawable.maker_yd_ydjy_03);
				this.iconKind = "yd";
			} else {
				bqText.setText("社保卡窗口:");
				dj1.setBackgroundResource(R.drawable.maker_sbkck0_yd);
				dj2.setVisibility(View.GONE);
				dj3.setVisibility(View.GONE);
				dj4.setVisibility(View.GONE);
			}

			// This screen always hides the second legend row, even though the sbzh branch shows
			// it.
			ydjyBar.setVisibility(View.GONE);
		} else if ("gs_dt_zzjf_info".equals(sid)) {
			this.organType = "zzjf";
			organRequestName = "organ_info_zzjfwd_bypos";
			detailLayout.setVisibility(View.GONE);
			defaultZoom = 15;
		}

		this.zoomLevel = defaultZoom;

		// The title fragment must exist in the layout; its view supplies the title and the
		// back-button text.
		myBar = (MyBarActivity) getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		TextView vw = (TextView) this.myBar.getView().findViewById(R.id.ItemTitle);
		vw.setText(title);

		vw = (TextView) this.myBar.getView().findViewById(R.id.BackTitle);
		vw.setText("关闭");

		logInfo("DATA", "=====================AAB301====================" + this.organArea);
		this.serverConfig = new SysConfig(this.getBaseContext());

		String plist = "dict";
		// Reads dict.plist from assets and keeps the map under its "dict" key.
		Dict plistRoot = loadPlist(plist + ".plist");
		Dict dict = (Dict) plistRoot.getConfigurationObject(plist);
		this.dictMap = dict.getConfigMap();

		new LevelConfigLoader(this);

		toHereIcon.setOnClickListener(new ToHereClickListener(this));
		backIcon.setOnClickListener(new BackIconClickListener(this));

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);

		baiduMap = mapView.getMap();
		// Called as soon as the map exists, so the detail bar starts hidden.
		hideOverlays();

		baiduMap.setMyLocationEnabled(true);
		logInfo("DATA", "=====================定位初始====================");
		bindMapListeners();
		this.locationMode = LocationMode.NORMAL;
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(this.locationMode, true, this.locationIcon));

		baiduMap.setOnMarkerDragListener(new MarkerDragListener(this));
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));

		locationClient = new LocationClient(this); // 实例化LocationClient类
		locationClient.registerLocationListener(locationListener); // 注册监听函数

		// Requests GPS, bd09ll coordinates matching the map's LatLng, an update every 1000 ms and
		// address data.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();

		logInfo("DATA", "=====================定位开始====================");

		baiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
	}

	/**
	 * Parser errors are only printed, and the handler's root element is then returned as a Dict.
	 */
	public Dict loadPlist(String fileName) {
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		try {
			parser.parse(getAssets().open(fileName));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
		return ((Dict) handler.getPlist().getRootElement());
	}

	@Override
	public void backPressed() {
		this.onBackPressed();

	}

	/**
	 * LatLng takes latitude first, so wd fills the latitude and jd the longitude. ydjy "1" or "2"
	 * sets the flag; any other value, null included, clears it. For example, skl 350 with ydjy "2"
	 * under organType "yd" gives level 2 and iconYdYdjy2. The bundle is attached to the marker, so
	 * it can be read back through getExtraInfo, and the position is appended to points.
	 */
	public void addMarker(double jd, double wd, int skl, String ydjy, Bundle bundle) {

		BitmapDescriptor icon = null;
		LatLng ll = new LatLng(wd, jd);

		if ("1".equals(ydjy) || "2".equals(ydjy)) {
			ydjy = "true";
		} else {
			ydjy = "false";
		}

		icon = this.getMarkerIcon(skl, Boolean.valueOf("true".equals(ydjy)));

		MarkerOptions option = new MarkerOptions().position(ll).icon(icon);

		Marker marker = (Marker) (baiduMap.addOverlay(option));
		points.add(ll);

		marker.setExtraInfo(bundle);
	}

	/**
	 * Tries in-app navigation through the SDK first. If the map app reports no support for it, a
	 * walking-navigation URI is opened with "latitude,longitude" for origin and destination;
	 * endName is used only on the SDK path.
	 */
	public void startNavigation(LatLng start, LatLng end, String endName) {

		NaviParaOption para = new NaviParaOption();
		para.startPoint(start);
		para.startName("从这里开始");
		para.endPoint(end);
		para.endName(endName);

		try {

			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();

			Intent intent = new Intent();
			intent.setData(Uri.parse("baidumap://map/walknavi?origin=" + start.latitude + "," + start.longitude + "&destination="
					+ end.latitude + "," + end.longitude));

			startActivity(intent);

		}

	}
}
