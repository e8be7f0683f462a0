// Stand-in for the Baidu map SDK's BaiduMap (the SDK's native renderer can't be had): keeps the
// markers, info window, map status and own position it is given, and calls the listeners it is
// handed when asked (clickMarker, clickMap, longClickMap, doubleClickMap; touches of the MapView).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	private final MapView view;
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;

	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;
	private OnMapTouchListener touchListener;
	private OnMapClickListener clickListener;
	private OnMapLongClickListener longClickListener;
	private OnMapDoubleClickListener doubleClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * This takes only MarkerOptions and returns a Marker, whereas the SDK's addOverlay takes any
	 * OverlayOptions and returns an Overlay.
	 */
	public Marker addOverlay(MarkerOptions options) {
		Marker m = new Marker(options.position, options.icon);
		markers.add(m);
		return m;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	/** No animation here: the new status holds at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(status, view);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return myLocationEnabled ? myLocationData : null;
	}

	/** The map counts as loaded right after: the callback runs on the main thread. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDragListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		touchListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		clickListener = l;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
		longClickListener = l;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener l) {
		doubleClickListener = l;
	}

	/** A tap on a marker: false when no listener takes it. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void clickMap(LatLng point) {
		if (clickListener != null)
			clickListener.onMapClick(point);
	}

	public void longClickMap(LatLng point) {
		if (longClickListener != null)
			longClickListener.onMapLongClick(point);
	}

	public void doubleClickMap(LatLng point) {
		if (doubleClickListener != null)
			doubleClickListener.onMapDoubleClick(point);
	}

	void touch(MotionEvent event) {
		if (touchListener != null)
			touchListener.onTouch(event);
	}
}
