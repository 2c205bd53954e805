/*
 * Registration screen where the user requests an SMS code and then submits phone number, password,
 * refereemobile and idcode. Both requests go through PostManager inside AsyncTaskService tasks and
 * report to mHandler by what code: 0 registered (toast, then finish), 1 SMS sent (start a
 * 60-second countdown), 2 show error text, 5 update the countdown label. The countdown thread and
 * the handler share the time field. onDestroy sets time to 0, so the thread's loop stops on its
 * next pass.
 */
package com.dratador.ui.activity;

import android.app.Activity;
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

/**
 * 注册
 */
public class RegistActivity extends Activity {
	private static final String TAG = "RegistActivity";
	
	private Button return_btn, setting_btn,getNumber,regist;
	private TextView title;
	private EditText phoneNumber,password,refereemobile,idcode;
	private Gson gson = new Gson();
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		initView();
	}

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
		title.setText("注册");
		setting_btn.setVisibility(View.INVISIBLE);
		phoneNumber = (EditText)findViewById(R.id.phone_number);
		password = (EditText)findViewById(R.id.password);
		refereemobile = (EditText)findViewById(R.id.groom_number);
		idcode = (EditText)findViewById(R.id.id_number);
		getNumber = (Button)findViewById(R.id.get_number);
		// Only an empty phone field is rejected before the SMS request; the request uses its text
		// as typed.
		getNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//发送短信
				if(phoneNumber.getText()!=null&&!phoneNumber.getText().toString().equals("")){
					
				}else{
					Toast.makeText(RegistActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				new AsyncTaskService(RegistActivity.this, "", ""){
					@Override
					public void init() {
						try {
							String str = PostManager.sendmsg(phoneNumber.getText().toString());
							JSONObject jsonObject = new JSONObject(str);
							ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
							int errorCode = mResultHead.getError_code();
							// Success posts what 1, which disables this button and starts the
							// countdown.
							if (errorCode == 0) {
								mHandler.sendEmptyMessage(1);
							}else{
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
		regist = (Button)findViewById(R.id.regist);
		// Only the phone field is checked; password, refereemobile and idcode are sent as typed,
		// even if empty.
		regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(phoneNumber.getText()!=null&&!phoneNumber.getText().toString().equals("")){
					
				}else{
					Toast.makeText(RegistActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				new AsyncTaskService(RegistActivity.this, "", "正在注册"){
					@Override
					public void init() {
						try {
							String str = PostManager.regist(phoneNumber.getText().toString(), password.getText().toString(),
									refereemobile.getText().toString(), idcode.getText().toString());
							JSONObject jsonObject = new JSONObject(str);
							ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
							int errorCode = mResultHead.getError_code();
							if (errorCode == 0) {
								mHandler.sendEmptyMessage(0);
							}else{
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
	/**
	 * Seconds left on the countdown; written by the countdown thread and read on the handler's
	 * thread in case 5.
	 */
	private int time;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// 成功
				Toast.makeText(RegistActivity.this, "注册成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				// 成功
				Toast.makeText(RegistActivity.this, "下发短信成功",
						Toast.LENGTH_SHORT).show();
				// Keeps the button from sending another SMS request while the countdown runs.
				getNumber.setClickable(false);
				// 60秒倒计时
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						boolean goon = true;
						time = 60;
						while (goon) {
							if (time > 0) {
								time--;
								mHandler.sendEmptyMessage(5);
							} else {
								goon = false;
							}

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				Thread thread = new Thread(runnable);
				thread.start();
				break;
			case 2:
				Toast.makeText(RegistActivity.this, msg.obj+"",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// Label shows the remaining seconds; at 0 it goes back to the prompt text and the
				// button becomes clickable again.
				getNumber.setText(time + "秒");
				if (time == 0) {
					
					getNumber.setClickable(true);
					getNumber.setText("获取验证码");

				}
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		time = 0;// 结束倒计时线程
		super.onDestroy();
	
	}
	
}
