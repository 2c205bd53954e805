/*
 * Lists the user's favorite shops and opens a shop's detail screen when one is tapped. The list is
 * requested again on every onResume with the stored uid and password, so it is rebuilt each time
 * the screen returns to the foreground. The parsed shop_list reaches mHandler as code 0 and
 * replaces datalist in place; errors arrive as code 2 and are toasted.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.Login;
import com.dratador.bean.ResultHead;
import com.dratador.bean.Shop;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.SubShopAdapter;
import com.dratador.util.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyfavoriteActivity extends Activity {
	private static final String TAG = "MyfavoriteActivity";
	private ListView myfavoriteListView;
	private SubShopAdapter subShopAdapter;
	/**
	 * Passed to SubShopAdapter and read by position in the item click handler; it is changed only
	 * by clear and addAll in the handler.
	 */
	private ArrayList<Shop> datalist = new ArrayList<Shop>();
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite);
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("我的收藏");
		findViewById(R.id.setting_btn).setVisibility(View.INVISIBLE);
		myfavoriteListView = (ListView) findViewById(R.id.myfavoriteListView);
		subShopAdapter = new SubShopAdapter(datalist, this);
		myfavoriteListView.setAdapter(subShopAdapter);
		myfavoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(MyfavoriteActivity.this, ShopDetailActivity.class);
				// The tapped shop's id goes to ShopDetailActivity under the shopid extra.
				intent.putExtra("shopid", datalist.get(pos).getShop_id());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		new AsyncTaskService(this, "", "") {
			@Override
			public void init() {
				try {
					Login mLogin = gson.fromJson(new MySharedPreferences(MyfavoriteActivity.this, "login").getData(),
							Login.class);
					// Passes fixed arguments 1 and 20, the same as the message list request.
					String str = PostManager.myfavoritequery(mLogin.getUid(), mLogin.getPassword(), 1, 20);
					JSONObject jsonObject = new JSONObject(str);
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
					if (mResultHead.getError_code() == 0) {
						// shop_list is read as a string, and Gson builds a List<Shop> from it
						// through a TypeToken, which keeps the element type.
						List<Shop> list = gson.fromJson(jsonObject.getJSONObject("body").getString("shop_list"),
								new TypeToken<List<Shop>>() {
								}.getType());
						Message msg = new Message();
						msg.what = 0;
						msg.obj = list;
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
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Clear then addAll swaps in the new result without replacing the list object the
				// adapter holds.
				datalist.clear();
				datalist.addAll((List<Shop>) msg.obj);
				subShopAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(MyfavoriteActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
