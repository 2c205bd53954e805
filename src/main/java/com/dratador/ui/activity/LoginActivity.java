/*
 * Lets a user log in with phone number and password, and opens the registration or password
 * recovery screens. The password is MD5-hashed before it is sent. On success the returned login,
 * completed with the phone and that hash, is saved under "login", and its uid becomes the JPush
 * alias. Results reach mHandler as code 0 (success) or 2 (error text).
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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
import com.dratador.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";
	private EditText phone_number, password;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		((TextView) findViewById(R.id.title)).setText("登录");
		findViewById(R.id.setting_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		phone_number = (EditText) findViewById(R.id.phone_number);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.regist).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			}
		});
		findViewById(R.id.back_password).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, BackPasswordPNActivity.class));
			}
		});
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String phone = phone_number.getText().toString();
				// The hash, not the typed text, is what is sent and later stored, so a saved
				// password compares against MD5 output.
				final String pwd = MD5.getMD5(password.getText().toString());
				new AsyncTaskService(LoginActivity.this, "", "正在登录请稍后") {
					@Override
					public void init() {
						try {
							JSONObject jsonObject = new JSONObject(PostManager.Login(phone, pwd));
							ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(),
									ResultHead.class);
							if (mResultHead.getError_code() == 0) {
								// The phone and hash are set on the parsed body before saving;
								// other screens send uid and password from this stored copy.
								Login mLogin = gson.fromJson(jsonObject.get("body").toString(), Login.class);
								mLogin.setPohonenumber(phone);
								mLogin.setPassword(pwd);
								new MySharedPreferences(LoginActivity.this, "login").setData(gson.toJson(mLogin));
								// The alias is the uid as text, e.g. uid 42 gives "42".
								JPushInterface.setAlias(LoginActivity.this, mLogin.getUid() + "", null);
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
				// Hands result code 1989 to the caller before finishing, so it can tell a
				// successful login from a plain return.
				setResult(1989);
				finish();
				break;
			// Code 2 carries either the server's error_msg or the JSON-failure text.
			case 2:
				Toast.makeText(LoginActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
