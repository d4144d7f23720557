// Stand-in for the Baidu Map SDK's OverlayOptions: the description of something to put on the map;
// BaiduMap.addOverlay turns it into the overlay it describes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay(BaiduMap map);
}
