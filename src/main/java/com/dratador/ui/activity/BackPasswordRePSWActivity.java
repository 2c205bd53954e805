/*
 * Finishes password recovery for the phone extra passed in by the previous screen. One button asks
 * PostManager.sendmsg to send the code again; the other calls PostManager.resetpwd with the phone,
 * the typed code and the new password run through MD5.getMD5. Each reply's head is parsed into a
 * ResultHead and routed to mHandler by its what code. A worker thread started with the page counts
 * down from 60, posting what 5 each second so the resend button shows the seconds left and is
 * enabled again at zero.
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
import com.dratador.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class BackPasswordRePSWActivity extends Activity {

	private static final String TAG = "BackPasswordRePSWActivity";
	private EditText password, code;
	private Button getNumber, ok;
	private TextView title;
	private Button return_btn;
	private Button setting_btn;

	/**
	 * Seconds left on the resend countdown; written by the countdown thread and by onDestroy, read
	 * by mHandler on the main thread.
	 */
	private int time;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backpassword_repsw);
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
		title.setText("密码重置");
		setting_btn.setVisibility(View.INVISIBLE);

		password = (EditText) findViewById(R.id.password);
		code = (EditText) findViewById(R.id.code);
		getNumber = (Button) findViewById(R.id.get_number);
		getNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AsyncTaskService asyncTaskService = new AsyncTaskService(BackPasswordRePSWActivity.this, "", "") {

					@Override
					public void init() {
						try {
							String str = PostManager.sendmsg(getIntent().getStringExtra("phone"));
							JSONObject jsonObject = new JSONObject(str);
							ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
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
							mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
						}
					}
				};
				asyncTaskService.start();
			}
		});

		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AsyncTaskService asyncTaskService = new AsyncTaskService(BackPasswordRePSWActivity.this, "", "") {

					@Override
					public void init() {
						try {

							// Only the output of MD5.getMD5 for the new password is sent, together
							// with the phone and the code as typed.
							String str = PostManager.resetpwd(getIntent().getStringExtra("phone"), code.getText().toString(), MD5.getMD5(password.getText().toString()));

							JSONObject jsonObject = new JSONObject(str);
							ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
							if (mResultHead.getError_code() == 0) {
								// Reset success uses what 0, distinct from resend success (what
								// 1), so only this path closes the screen.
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
				};
				asyncTaskService.start();
			}
		});

		// Must come after setOnClickListener above, which marks the view clickable again; the
		// button stays disabled until the countdown posts time 0. The countdown starts when the
		// page is built, and tapping the button does not restart it.
		getNumber.setClickable(false);
		// 60秒倒计时，每秒通知界面刷新按钮文字
		new Thread(new Runnable() {

			@Override
			public void run() {
				time = 60;
				boolean run = true;
				// time is decremented before each post, so the button first reads 59秒 and reaches
				// 0秒 about sixty seconds later; once time is 0, whether counted down or set by
				// onDestroy, the next pass ends the loop after one more sleep.
				while (run) {
					if (time > 0) {
						time--;
						mHandler.sendEmptyMessage(5);
					} else {
						run = false;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				Toast.makeText(BackPasswordRePSWActivity.this, "密码重置成功成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				Toast.makeText(BackPasswordRePSWActivity.this, "下发短信成功", Toast.LENGTH_SHORT).show();
				break;

			case 2:
				Toast.makeText(BackPasswordRePSWActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;

			case 5:
				// At 0 the seconds text is replaced at once by the default label, and the button
				// becomes clickable again.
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
