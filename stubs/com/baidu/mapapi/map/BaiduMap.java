// Stand-in for the Baidu Map SDK's map: keeps the overlays and the centre it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<OverlayOptions> overlays = new ArrayList<>();
	private LatLng center;

	/**
	 * This stub returns nothing, unlike the Baidu Map SDK, which returns the Overlay it adds.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public LatLng getCenter() {
		return center;
	}
}
