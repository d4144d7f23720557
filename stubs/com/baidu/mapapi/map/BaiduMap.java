// Stand-in for the Baidu Map SDK's BaiduMap: the map of a MapView. Nothing is drawn; it keeps the map
// type and status (zoom, centre), the overlays added (markers), the listeners, and the info window,
// whose view it puts into the MapView so that it shows and can be clicked.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<>();
	private int mapType = MAP_TYPE_NORMAL;
	private float zoom;
	private LatLng target;
	private InfoWindow infoWindow;
	private boolean loaded;
	private OnMapLoadedCallback onMapLoadedCallback;
	private OnMarkerClickListener onMarkerClickListener;
	private OnPolylineClickListener onPolylineClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			target = update.target;
		}
	}

	/**
	 * The callback runs once, when the MapView is first attached to a window.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
	}

	/**
	 * The marker and polyline listeners are only stored, so no tap reaches them here; the SDK
	 * calls them when one is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnPolylineClickListener(OnPolylineClickListener listener) {
		onPolylineClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	/**
	 * Replaces the info window shown before; its view goes into the MapView, centred, as the map is
	 * centred on the point the window is shown at.
	 */
	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
		}
		infoWindow = window;
		View view = window.view;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * For tests: the overlays added so far, in the order added.
	 */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	void onLoaded() {
		if (loaded) {
			return;
		}
		loaded = true;
		if (onMapLoadedCallback != null) {
			onMapLoadedCallback.onMapLoaded();
		}
	}

	void destroy() {
		overlays.clear();
		infoWindow = null;
		onMapLoadedCallback = null;
		onMarkerClickListener = null;
		onPolylineClickListener = null;
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}
}
