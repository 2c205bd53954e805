/*
 * Shows the stored user's head image, nickname and sex, and opens the nickname and sex editors
 * from their rows. The fields are refilled from the stored login on every onResume, so values
 * saved by those editors appear when the user comes back.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dratador.R;
import com.dratador.bean.Login;
import com.dratador.db.MySharedPreferences;
import com.dratador.util.LoadImage;

/**
 * 个人资料
 */
public class MineEditActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MineEditActivity";
	private ImageView head;
	private TextView name, sex, title;
	private Button return_btn, setting_btn;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mineedit);
		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		title = (TextView) findViewById(R.id.title);
		title.setText("个人资料");
		setting_btn.setVisibility(View.INVISIBLE);
		return_btn.setOnClickListener(this);
		head = (ImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		findViewById(R.id.namelayout).setOnClickListener(this);
		findViewById(R.id.sexlayout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Login mLogin = gson.fromJson(new MySharedPreferences(this, "login").getData(), Login.class);
		// The stored head path is appended to a fixed host prefix before loading.
		LoadImage.loadImage(this, head, null, null, "http://www.shop.example:9090" + mLogin.getUhead());
		name.setText(mLogin.getUnick());
		// Maps usex 1 to 男, 0 to 女 and anything else, e.g. 2, to 保密.
		sex.setText(mLogin.getUsex() == 1 ? "男" : mLogin.getUsex() == 0 ? "女" : "保密");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		case R.id.namelayout:// 昵称
			startActivity(new Intent(this, EditNickNameActivity.class));
			break;
		case R.id.sexlayout:// 性别
			startActivity(new Intent(this, EditSexActivity.class));
			break;
		}
	}
}
