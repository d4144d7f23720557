package com.android.silin.baoxiu_tianyueheng.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the overlays a subclass supplies onto a BaiduMap.
 */
public abstract class OverlayManager {

	protected BaiduMap mBaiduMap;
	private final List<OverlayOptions> addedOptions = new ArrayList<OverlayOptions>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/**
	 * 要添加的覆盖物
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onMarkerClick(Marker marker);

	public abstract boolean onPolylineClick(Polyline polyline);

	/**
	 * Adds every option of getOverlayOptions that is not on the map yet, so calling it again after
	 * the list grew adds only the new ones.
	 */
	public final void addToMap() {
		for (OverlayOptions option : getOverlayOptions()) {
			if (!addedOptions.contains(option)) {
				addedOptions.add(option);
				mBaiduMap.addOverlay(option);
			}
		}
	}
}
