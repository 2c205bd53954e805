// Stand-in for the Baidu Location SDK client: reports Android's position (LocationManager), geocoded by android.location.Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient implements LocationListener {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<>();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Reports the last known position (null when there is none), then each new one. */
	public void start() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				lm.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				if (last == null)
					last = lm.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
			}
		}
		onLocationChanged(last);
	}

	@Override
	public void onLocationChanged(Location l) {
		BDLocation bd = null;
		if (l != null) {
			bd = new BDLocation(l.getLatitude(), l.getLongitude());
			try {
				List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					bd.city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
					bd.addrStr = a.getAddressLine(0);
				}
			} catch (IOException e) {
			}
		}
		for (BDLocationListener listener : listeners)
			listener.onReceiveLocation(bd);
	}
}
