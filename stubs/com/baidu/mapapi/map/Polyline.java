// Stand-in for the Baidu Map SDK's Polyline: a line overlay. The code only names the type in its click
// callback and adds no lines, so nothing here makes one.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

	Polyline(BaiduMap map) {
		super(map);
	}
}
