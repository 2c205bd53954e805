/*
 * Shows the cities of the R.array.city resource as a list and returns the tapped one to the
 * calling activity, with result code 1988 and the name in the "city" extra. The back button
 * finishes without setting a result, so the caller gets the default cancelled result.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratador.R;

public class CityActivity extends Activity {
	private static final String TAG = "CityActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		((TextView) findViewById(R.id.title)).setText("选择城市");
		findViewById(R.id.setting_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// This is final so the click listener can index it. The adapter shows the same array in
		// the same order, so positions match.
		final String[] city = getResources().getStringArray(R.array.city);
		ListView lv = (ListView) findViewById(R.id.country_lvcountry);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, city));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(1988, new Intent().putExtra("city", city[position]));
				finish();
			}
		});
	}
}
