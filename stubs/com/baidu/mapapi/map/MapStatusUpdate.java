// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of the map's zoom level or centre,
// made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	/** New zoom level, or NaN to keep the present one. */
	final float zoom;
	/** New centre, or null to keep the present one. */
	final LatLng target;

	MapStatusUpdate(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
