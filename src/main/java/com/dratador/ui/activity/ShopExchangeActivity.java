/*
 * Lists the discounts for the shop id in the "shopid" intent extra, reloading page 1 of 10 items
 * on every onResume, so the list refreshes after login or a detail screen returns. A worker fetch
 * posts to mHandler, which clears and fills datalist on the main thread. Tapping a discount opens
 * LoginActivity when the "login" preference store has no data, otherwise ExchangeDetailActivity
 * with that discount's did.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.Discount;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.ExchangeAdapter;
import com.dratador.util.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折扣兑换
 */
public class ShopExchangeActivity extends Activity {
	// === Constant ===
	private static final String TAG = "ShopExchangeActivity";

	// === Var ===
	private Gson gson = new Gson();
	/**
	 * Backing list of exchangeAdapter, changed only by handler message 0.
	 */
	private ArrayList<Discount> datalist = new ArrayList<Discount>();
	/**
	 * Only ever set to 1; no later page is requested.
	 */
	private int currentPage = 1;

	// === Widget ===
	private Button backBtn;
	private ListView exchangListView;

	// === Adapter ===
	private ExchangeAdapter exchangeAdapter;

	// === Handler ===
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 updates the discount list and 2 shows msg.obj as a toast.
			switch (msg.what) {
			case 0:
				// arg1 1 is the clear signal that postExchange sends before fetching.
				if (msg.arg1 == 1) {
					datalist.clear();
				}
				if (msg.obj != null) {
					datalist.addAll((List<Discount>) msg.obj);
				}
				exchangeAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(ShopExchangeActivity.this, "" + msg.obj,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_exchange);
		backBtn = (Button) findViewById(R.id.return_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exchangListView = (ListView) findViewById(R.id.exchange_listview);
		exchangeAdapter = new ExchangeAdapter(datalist, this);
		exchangListView.setAdapter(exchangeAdapter);
		exchangListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				MySharedPreferences mySharedPreferences = new MySharedPreferences(ShopExchangeActivity.this, "login");
				// Without stored login data, the user is sent to LoginActivity with request code
				// 1990 instead of the detail screen.
				if (!mySharedPreferences.dataExists()) {
					Intent intent = new Intent(ShopExchangeActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1990);
				} else {
					Intent intent = new Intent(ShopExchangeActivity.this, ExchangeDetailActivity.class);
					intent.putExtra("did", datalist.get(pos).getDid());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on each return to this screen.
		postExchange();
	}

	private void postExchange() {
		new AsyncTaskService(this, "", "") {
			@Override
			public void init() {// 解析
				try {
					// Queued before the request, so the list empties even when the fetch then
					// fails or returns an error.
					mHandler.obtainMessage(0, 1, 0).sendToTarget();
					currentPage = 1;
					// A missing "shopid" extra queries shop id 0.
					String str = PostManager.discountqueryBysid(getIntent().getIntExtra("shopid", 0), currentPage, 10);
					JSONObject jsonObject = new JSONObject(str);
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
					if (mResultHead.getError_code() == 0) {
						JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
						if (resultbody.getString("dis_list") != null
								&& !resultbody.getString("dis_list").equals("[]")) {
							mHandler.obtainMessage(0, gson.fromJson(resultbody.getString("dis_list").toString(),
									new TypeToken<List<Discount>>() {
									}.getType())).sendToTarget();
						} else {
							// An empty reply leaves the cleared list empty.
							mHandler.sendEmptyMessage(0);
						}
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
}
