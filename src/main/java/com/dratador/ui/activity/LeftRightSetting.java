/*
 * Lets the user put the floor buttons on the left or the right by saving "left" or "right" through
 * MySharedPreferences built with "leftright". Every button press closes the screen.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratador.R;
import com.dratador.db.MySharedPreferences;

public class LeftRightSetting extends Activity implements View.OnClickListener {
	private static final String TAG = "LeftRightSetting";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leftright_setting);
		((TextView) findViewById(R.id.title)).setText("楼层按钮位置");
		findViewById(R.id.setting_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view that is not return_btn or left_btn counts as right, so a new view
		// registered with this listener would save "right".
		if (v.getId() != R.id.return_btn) {
			// 楼层按钮放在左边或右边
			new MySharedPreferences(this, "leftright").setData(v.getId() == R.id.left_btn ? "left" : "right");
			Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
