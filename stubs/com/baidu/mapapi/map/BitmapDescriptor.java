// Stand-in for the Baidu Map SDK's marker image: the drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
