/*
 * Hosts a bottom bar of four image tabs and shows one tab's activity at a time inside the
 * tabcontent layout, using the ActivityGroup's LocalActivityManager. A tab click resets every icon
 * to its unselected image through setImageBtnSrc, highlights the clicked one, and hands an Intent
 * to startSubActivity, which tears down the current embedded activity before starting the next.
 * selectType records the shown tab so that a repeat click is ignored. onCreate opens the shop tab
 * first and, when launched with the "msg" flag, starts the message list as a normal activity on
 * top.
 */
package com.dratador.ui.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dratador.R;
import com.dratador.db.MySharedPreferences;
import com.dratador.util.SystemTool;

public class BaseTabActivity extends ActivityGroup {
	private static final String TAG = "BaseTabActivity";
	private ImageView first_btn;
	private ImageView second_btn;
	private ImageView third_btn;
	private ImageView fourth_btn;
	private LinearLayout mContentLayout;
	private LocalActivityManager localActivityManager;
	private long firstTime;
	/**
	 * Set in onCreate and returned by getMy, so it holds the most recently created instance and is
	 * null until one exists.
	 */
	private static BaseTabActivity my;
	/**
	 * Starts at 0 because onCreate shows the shop tab through returnToFirst, and returnToFirst
	 * itself leaves this value unchanged.
	 */
	private int selectType = 0; // 当前的selectType
	
	MySharedPreferences mySharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		my = this;
		setContentView(R.layout.base_tab);
		localActivityManager = getLocalActivityManager();

		mContentLayout = (LinearLayout) findViewById(R.id.tabcontent);

		first_btn = (ImageView) findViewById(R.id.first_btn);
		second_btn = (ImageView) findViewById(R.id.second_btn);
		third_btn = (ImageView) findViewById(R.id.third_btn);
		fourth_btn = (ImageView) findViewById(R.id.fourth_btn);

		first_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectType != 0) {
					selectType = 0;
					setImageBtnSrc();
					first_btn.setImageResource(R.drawable.home_1);
					Intent intent = new Intent(BaseTabActivity.this, ShopActivity.class);
					startSubActivity(intent);
				}
			}
		});

		second_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectType != 1) {
					selectType = 1;
					setImageBtnSrc();
					second_btn.setImageResource(R.drawable.recommend_1);
					Intent intent = new Intent(BaseTabActivity.this, RecommedActivity.class);
					startSubActivity(intent);
				}
			}
		});

		third_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectType != 2) {
					selectType = 2;
					setImageBtnSrc();
					third_btn.setImageResource(R.drawable.exchange_1);
					Intent intent = new Intent(BaseTabActivity.this, ExchangeActivity.class);
					startSubActivity(intent);
				}
			}
		});

		fourth_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectType != 3) {
					selectType = 3;
					setImageBtnSrc();
					fourth_btn.setImageResource(R.drawable.my_1);
					Intent intent = new Intent(BaseTabActivity.this, MineActivity.class);
					startSubActivity(intent);
				}
			}
		});

		returnToFirst();
		if (getIntent().getBooleanExtra("msg", false)) {
			Intent intent = new Intent(this, MessageListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first back press always takes this branch; for
			// example, presses at t and t+3000 ms exit, while presses at t and t+6000 ms only show
			// the toast again.
			if (secondTime - firstTime > 5000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				handled = true;
				break;
			}
			// Exit clears the saved login data before finishing; with no break after
			// SystemTool.exit, the code then falls into default, so the superclass also receives
			// the key.
			new MySharedPreferences(this,"login").setData(null);
			BaseTabActivity.this.finish();
			// 完全退出
			SystemTool.exit();
		default:
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public static BaseTabActivity getMy() {
		return my;
	}

	/**
	 * 回到首页
	 * **/
	public void returnToFirst() {
		setImageBtnSrc();
		first_btn.setImageResource(R.drawable.home_1);
		Intent intent = new Intent(BaseTabActivity.this, ShopActivity.class);
		startSubActivity(intent);
	}

	/**
	 * 加载页面
	 * **/
	public void startSubActivity(Intent intent) {
		// Destroying the "subActivity" id before starting under the same id makes the manager
		// create a fresh activity instead of returning the existing window, so only one embedded
		// activity and one content view exist at a time.
		mContentLayout.removeAllViews();
		localActivityManager.destroyActivity("subActivity", true);
		localActivityManager.removeAllActivities();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = localActivityManager.startActivity("subActivity", intent);
		mContentLayout.addView(subActivity.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * 重置底部图标
	 * **/
	public void setImageBtnSrc() {
		first_btn.setImageResource(R.drawable.home_2);
		second_btn.setImageResource(R.drawable.recommend_2);
		third_btn.setImageResource(R.drawable.exchange_2);
		fourth_btn.setImageResource(R.drawable.my_2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
