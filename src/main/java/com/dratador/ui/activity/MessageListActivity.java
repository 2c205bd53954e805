/*
 * Loads the messages once, when the screen is created, and shows them in a list. The request uses
 * the stored login's uid and password, or uid 0 and an empty password when the stored data parses
 * to null. The parsed message_list reaches mHandler as code 0 and replaces the list contents;
 * errors arrive as code 2 and are toasted.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.Login;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.util.ErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends Activity {
	private static final String TAG = "MessageListActivity";
	private Gson gson = new Gson();
	/**
	 * Backing list of the adapter; it is only cleared and refilled in place, never replaced, so
	 * the adapter keeps seeing it.
	 */
	private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		((TextView) findViewById(R.id.title)).setText("消息");
		findViewById(R.id.setting_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Maps each row's title, content and time keys onto the title, info and time views.
		adapter = new SimpleAdapter(this, datalist, R.layout.message_list_item,
				new String[] { "title", "content", "time" }, new int[] { R.id.title, R.id.info, R.id.time });
		((ListView) findViewById(R.id.messagelistview)).setAdapter(adapter);
		new AsyncTaskService(this, "", "正在加载消息请稍后") {
			@Override
			public void init() {
				try {
					Login mLogin = gson.fromJson(new MySharedPreferences(MessageListActivity.this, "login").getData(),
							Login.class);
					// Both calls pass the same fixed 1 and 20; only the credentials differ.
					String str = mLogin == null ? PostManager.messagequery(0, "", 1, 20)
							: PostManager.messagequery(mLogin.getUid(), mLogin.getPassword(), 1, 20);
					JSONObject jsonObject = new JSONObject(str);
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(),
							ResultHead.class);
					if (mResultHead.getError_code() == 0) {
						// message_list is read as a string and parsed by Gson into a list of
						// string maps, one map per message.
						List<Map<String, String>> items = gson.fromJson(jsonObject.getJSONObject("body").getString("message_list"),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
						Message msg = new Message();
						msg.what = 0;
						msg.obj = items;
						mHandler.sendMessage(msg);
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

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Clears first so a reload replaces rather than appends, then notifies so the
				// ListView redraws.
				datalist.clear();
				datalist.addAll((List<Map<String, String>>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(MessageListActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
