// Stand-in for the Baidu Map SDK's LogoPosition: where the map logo would sit (nothing is drawn here).
package com.baidu.mapapi.map;

public enum LogoPosition {
	logoPostionRightTop
}
