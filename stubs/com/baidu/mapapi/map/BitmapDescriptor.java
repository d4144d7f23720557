// Stand-in for the Baidu Map SDK's BitmapDescriptor: the image of a marker, kept as the drawable
// resource it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
