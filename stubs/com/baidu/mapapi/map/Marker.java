// Stand-in for the Baidu Map SDK's Marker: a point marker that BaiduMap keeps; its clicks go to the
// map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	final BitmapDescriptor icon;
	final boolean draggable;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, boolean draggable) {
		super(map);
		this.position = position;
		this.icon = icon;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}
}
