/*
 * Sets up the push service and the Baidu map SDK when the application starts, then starts a Baidu
 * location client. Its listener stores the latest city, coordinates and address in public fields
 * and sends the city to cityHandler as a message with what set to 1. Other code reads these fields
 * and may assign cityHandler to receive updates; until a fix arrives the default city is used.
 */
package com.dratador.util;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

public class LocationApplication extends Application {

	// 定位相关
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	public Handler cityHandler;
	/**
	 * Default city until a fix arrives; on a null location this value is sent again.
	 */
	public String city="北京市";
	/**
	 * Holds "longitude,latitude" in that order, empty until the first fix.
	 */
	public String mLocation="";
	public double mLongitude;
	public double mLatitude;

	public String addr;

	@Override
	public void onCreate() {
		super.onCreate();
		
		JPushInterface.setDebugMode(false); 
		JPushInterface.init(this);
		/*****************************************************
		 * 百度地图
		 ****************************************************/
		SDKInitializer.initialize(this);

		/*****************************************************
		 * 定位客户端
		 ****************************************************/
		mLocationClient = new LocationClient(this.getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// The listener is registered before start so the first location result is delivered to it.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.start();
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				VIBRATOR_SERVICE);
	}

	// 定位监听类
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location leaves every field unchanged and resends the current city.
			if (location == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = city;
				// The handler is optional; with none set the message is dropped, but the fields
				// are still updated.
				if(cityHandler!=null)
					cityHandler.sendMessage(msg);
				return;
			} else {
				city = location.getCity();
				mLocation = location.getLongitude() + "," + location.getLatitude();
				mLongitude=location.getLongitude();
				mLatitude=location.getLatitude();
				addr=location.getAddrStr();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = location.getCity();
				if(cityHandler!=null)
					cityHandler.sendMessage(msg);
			}
		}
	}

}
