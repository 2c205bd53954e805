// Stand-in for the Baidu Location SDK's position: Android's location with Geocoder's city and address.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	String city, addrStr;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
