/*
 * Requests a verification code for the typed phone number through PostManager.sendmsg on a
 * background task, parses the reply's head object into a ResultHead and posts the outcome to
 * mHandler. On success the handler opens BackPasswordRePSWActivity with the number as the phone
 * extra and closes this screen; otherwise it toasts the server's message.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dratador.R;
import com.dratador.bean.ResultHead;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.util.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class BackPasswordPNActivity extends Activity {
	private static final String TAG = "BackPasswordPNActivity";
	private EditText phoneNumber;
	private Button ok;
	private TextView title;
	private Button return_btn;
	private Button setting_btn;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backpassword_pn);
		initView();
	}

	/**
	 * 初始化页面
	 * */
	private void initView() {

		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		title = (TextView) findViewById(R.id.title);
		return_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("找回密码");
		setting_btn.setVisibility(View.INVISIBLE);

		phoneNumber = (EditText) findViewById(R.id.phone_number);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// init() runs on the AsyncTask worker thread, so outcomes go through mHandler,
				// which here resolves to this activity's handler because AsyncTaskService's own
				// handler is private and not inherited.
				AsyncTaskService asyncTaskService = new AsyncTaskService(BackPasswordPNActivity.this, "", "") {

					@Override
					public void init() {
						try {
							String str = PostManager.sendmsg(phoneNumber.getText().toString());
							JSONObject jsonObject = new JSONObject(str);
							ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
							// error_code 0 means success (what 1); any other code sends error_msg
							// as the toast text (what 2).
							if (mResultHead.getError_code() == 0) {
								mHandler.sendEmptyMessage(1);
							} else {
								Message msg = new Message();
								msg.what = 2;
								msg.obj = mResultHead.getError_msg();
								mHandler.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not JSON or lacks head falls back to the fixed text
							// in ErrorCode.WSERVERERROR[1].
							mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
						}
					}
				};
				asyncTaskService.start();
			}
		});

	}
	
	/**
	 * Built when the activity is constructed on the main thread, so toasts and navigation in
	 * handleMessage run there, and the field is set before any click can reach the listeners from
	 * initView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				Toast.makeText(BackPasswordPNActivity.this, "下发短信成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(BackPasswordPNActivity.this,BackPasswordRePSWActivity.class);
				intent.putExtra("phone", phoneNumber.getText().toString());
				startActivity(intent);
				BackPasswordPNActivity.this.finish();
				break;
			
			case 2:
				Toast.makeText(BackPasswordPNActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
