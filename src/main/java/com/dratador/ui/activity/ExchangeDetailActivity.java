/*
 * Shows one discount, chosen by the did extra, and lets the user exchange a chosen quantity of it
 * for points. onCreate reads the stored login, shows the available points and requests the
 * discount details; onClick adjusts the quantity in numinput or starts the exchange request. Both
 * requests report to mHandler with a what code (0 details, 1 exchange done, 2 error text), so
 * views change only in handleMessage. A successful exchange writes the new point balance into the
 * stored login before the activity finishes.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dratador.R;
import com.dratador.bean.Discount;
import com.dratador.bean.Login;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.util.ErrorCode;
import com.dratador.util.LoadImage;
import com.dratador.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换详情
 */
public class ExchangeDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ExchangeDetailActivity";
	private TextView name, sname, price, info, duihuanjifen, keyongjifen;
	private ImageView head;
	private EditText numinput;
	private int did;
	private Gson gson = new Gson();
	private MySharedPreferences mySharedPreferences;
	private Login mLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_detail);
		// A missing extra gives 0, which is still sent to the server as the discount id.
		did = getIntent().getIntExtra("did", 0);
		mySharedPreferences = new MySharedPreferences(this, "login");
		mLogin = gson.fromJson(mySharedPreferences.getData(), Login.class);
		findViewById(R.id.return_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("兑换详情");
		findViewById(R.id.setting_btn).setVisibility(View.INVISIBLE);
		name = (TextView) findViewById(R.id.name);
		sname = (TextView) findViewById(R.id.sname);
		price = (TextView) findViewById(R.id.price);
		info = (TextView) findViewById(R.id.info);
		duihuanjifen = (TextView) findViewById(R.id.duihuanjifen);
		keyongjifen = (TextView) findViewById(R.id.keyongjifen);
		head = (ImageView) findViewById(R.id.head);
		numinput = (EditText) findViewById(R.id.numinput);
		numinput.setText("1");
		// Shows the balance from the stored login; it changes only after an exchange succeeds.
		keyongjifen.setText(mLogin.getUpoint());
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.sub).setOnClickListener(this);
		findViewById(R.id.exchange_button).setOnClickListener(this);
		new AsyncTaskService(this, "", "") {
			@Override
			public void init() {
				try {
					JSONObject jsonObject = new JSONObject(PostManager.discountdetail(did));
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
					// Only error_code 0 reads the body; any other code sends error_msg down the
					// toast path.
					if (mResultHead.getError_code() == 0) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = gson.fromJson(jsonObject.getJSONObject("body").toString(), Discount.class);
						mHandler.sendMessage(msg);
					} else {
						sendError(mResultHead);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Reads the quantity from numinput: empty text counts as 0, and parseInt throws on text that
	 * is not a whole number, e.g. "3" gives 3.
	 */
	private int count() {
		String s = numinput.getText().toString();
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		case R.id.add:
			// An empty field becomes "1" and "3" becomes "4"; there is no upper bound here.
			numinput.setText(count() + 1 + "");
			break;
		case R.id.sub:
			// Keeps the quantity at least 1: from 2 it drops to 1, and at 1 or empty it stays.
			if (count() > 1) {
				numinput.setText(count() - 1 + "");
			}
			break;
		case R.id.exchange_button:// 兑换
			// Read before the task starts so the request uses the quantity at the moment of the
			// click.
			final int count = count();
			new AsyncTaskService(this, "", "") {
				@Override
				public void init() {
					try {
						JSONObject jsonObject = new JSONObject(PostManager.exchange(mLogin.getUid(),
								mLogin.getPassword(), did, count));
						ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(),
								ResultHead.class);
						if (mResultHead.getError_code() == 0) {
							// The new balance goes into mLogin and its stored copy, so other
							// screens reading the login see it; message 1 then shows it.
							mLogin.setUpoint(jsonObject.getJSONObject("body").getString("upoint"));
							mySharedPreferences.setData(gson.toJson(mLogin));
							mHandler.sendEmptyMessage(1);
						} else {
							sendError(mResultHead);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
					}
				}
			}.start();
			break;
		}
	}

	/**
	 * Forwards the server's error text as message 2, which mHandler shows as a toast.
	 */
	private void sendError(ResultHead mResultHead) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = mResultHead.getError_msg();
		mHandler.sendMessage(msg);
	}

	/**
	 * Created with the activity, so handleMessage runs on the thread that built it and may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Discount d = (Discount) msg.obj;
				name.setText(d.getDiscountname());
				sname.setText(d.getSname());
				price.setText("¥" + d.getDisprice());
				info.setText(d.getDisdetail());
				duihuanjifen.setText(d.getDpoint() + "积分");
				LoadImage.loadImage(ExchangeDetailActivity.this, head, null, null, StringUtil.IMG_URL + d.getShead());
				break;
			case 1:
				keyongjifen.setText(mLogin.getUpoint());
				Toast.makeText(ExchangeDetailActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(ExchangeDetailActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
