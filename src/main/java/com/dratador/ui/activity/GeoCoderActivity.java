/*
 * Shows a Baidu map centred on one position with a marker there. The caller must pass "lat" and
 * "lon" as decimal strings in the intent. onCreate parses them, adds the marker and moves the map
 * to that point. The MapView is kept in a field so the lifecycle methods can forward onResume,
 * onPause and onDestroy to it.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dratador.R;

public class GeoCoderActivity extends Activity{
	private static final String TAG="GeoCoderActivity";
	private Button return_btn, setting_btn;
	private TextView title;
	private MapView mMapView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geocoder);
		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		title = (TextView) findViewById(R.id.title);
		return_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("商场位置");
		setting_btn.setVisibility(View.INVISIBLE);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// A missing extra makes parseDouble throw NullPointerException and a non-numeric one
		// throws NumberFormatException, so onCreate fails. LatLng takes latitude first, e.g. lat
		// "30.5" and lon "114.3".
		BaiduMap mBaiduMap = mMapView.getMap();
		// 商场位置居中并加标注
		LatLng ptCenter = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
				Double.parseDouble(getIntent().getStringExtra("lon")));
		mBaiduMap.addOverlay(new MarkerOptions().position(ptCenter)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ptCenter));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The map view depends on these forwarded lifecycle calls, so each one stays paired with
		// the activity's own.
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
