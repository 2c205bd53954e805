/*
 * Lets the user rate a shop with stars and text and submit the rating. The shop comes from the
 * launching intent's shopid extra. The submit button, relabelled from the title bar's setting
 * button, sends uid, password, shop id, stars and text. A success toasts, returns result code 1991
 * and finishes; a failure toasts the error text and leaves the form open.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dratador.R;
import com.dratador.bean.Login;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.util.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要评价
 */
public class PingjiaActivity extends Activity {
	private static final String TAG = "PingjiaActivity";
	private RatingBar pingjia;
	private EditText pingjia_txt;
	private Button return_btn, setting_btn;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia);
		pingjia = (RatingBar) findViewById(R.id.pingjia);
		pingjia_txt = (EditText) findViewById(R.id.pingjia_txt);
		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		((TextView) findViewById(R.id.title)).setText("我要评价");
		return_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		setting_btn.setText("提交");
		setting_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The rating is cut to an int, so 3.5 stars are sent as 3.
				final int star = (int) pingjia.getRating();
				// Both values are read on the click, before the task starts, and captured as
				// finals.
				final String text = pingjia_txt.getText().toString();
				new AsyncTaskService(PingjiaActivity.this, "", "") {
					@Override
					public void init() {
						try {
							Login mLogin = gson.fromJson(new MySharedPreferences(PingjiaActivity.this, "login")
									.getData(), Login.class);
							String str = PostManager.shopassessadd(mLogin.getUid(), mLogin.getPassword(),
									getIntent().getIntExtra("shopid", 0), star, text);
							JSONObject jsonObject = new JSONObject(str);
							ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(),
									ResultHead.class);
							if (mResultHead.getError_code() == 0) {
								mHandler.sendEmptyMessage(0);
							} else {
								Message msg = new Message();
								msg.what = 2;
								msg.obj = mResultHead.getError_msg();
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
						}
					}
				}.start();
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(PingjiaActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
				// Result code 1991 lets the caller tell a submitted rating from a plain back
				// press.
				setResult(1991);
				finish();
				break;
			// Keeps the screen open so the user can edit and submit again.
			case 2:
				Toast.makeText(PingjiaActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
