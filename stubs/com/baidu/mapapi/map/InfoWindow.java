// Stand-in for the Baidu Map SDK's InfoWindow: a view shown at a point of the map; BaiduMap.showInfoWindow
// puts the view into the MapView, so it shows and takes clicks.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
