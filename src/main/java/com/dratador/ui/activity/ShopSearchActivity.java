/*
 * Shows the malls matching the search text in the launching intent's "search" extra, and opens
 * SubShopActivity with the chosen mall's id. onCreate binds the list to mShopList through
 * ShopAdapter and calls mallPost once. mallPost's task asks for page 1 of up to 20 malls and
 * reports back only through mHandler, so mShopList and the adapter change only in handleMessage.
 * Message 3 with arg1 1 clears the list, message 3 with a list appends it, and message 2 shows its
 * object as a toast.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.Mall;
import com.dratador.bean.ResultHead;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.ShopAdapter;
import com.dratador.util.ErrorCode;
import com.dratador.util.LocationApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 搜索商场列表
 */
public class ShopSearchActivity extends Activity implements OnClickListener{
	private static final String TAG = "ShopSearchActivity";
	private Gson gson = new Gson();
	private Button back;
	private ListView shopListView;
	private ShopAdapter shopAdapter;
	/**
	 * Backing list shared with shopAdapter; item clicks index into it by position, so it must stay
	 * in step with what the adapter was last notified about.
	 */
	private ArrayList<Mall> mShopList = new ArrayList<Mall>();
	private int currentPage = 1;
	/**
	 * Built along with the activity, so its messages run on the thread that created it and may
	 * touch the views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(ShopSearchActivity.this, "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// arg1 is 1 only on the clearing message mallPost sends first; appending messages
				// leave it 0, so rows already shown are kept.
				if (msg.arg1 == 1) {
					mShopList.clear();
				}
				// An empty message carries no object, so after the clear this only refreshes the
				// adapter.
				if (msg.obj != null) {
					mShopList.addAll((List<Mall>) msg.obj);
				}
				shopAdapter.notifyDataSetChanged();
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search);
		back = (Button) findViewById(R.id.return_btn);
		back.setOnClickListener(this);
		shopListView = (ListView) findViewById(R.id.shoplistview);
		shopAdapter = new ShopAdapter(mShopList, this);
		shopListView.setAdapter(shopAdapter);
		mallPost();
		shopListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent(ShopSearchActivity.this,
						SubShopActivity.class);
				// SubShopActivity reads this extra with getIntExtra and falls back to 0 when it is
				// absent.
				intent.putExtra("mallid", mShopList.get(pos).getMall_id());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void mallPost() {
		new AsyncTaskService(ShopSearchActivity.this, "", "") {
			@Override
			public void init() {
				try {

					// The page is reset to 1 on every call; this class only ever requests page 1
					// with a size of 20.
					currentPage = 1;
					// The search text comes from the launching intent; city and location are read
					// from the LocationApplication instance.
					String jsonString = PostManager.mallquery(getIntent()
							.getStringExtra("search"),
							((LocationApplication) getApplication()).city, "",
							((LocationApplication) getApplication()).mLocation,
							"0", currentPage, 20);
					JSONObject jsonObject = new JSONObject(jsonString);
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject(
							"head").toString(), ResultHead.class);
					// A non-zero error_code skips the body entirely and shows error_msg from the
					// head as a toast.
					if (mResultHead.getError_code() == 0) {
						JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
						// The clear is queued before the list, and the handler runs messages in
						// order, so old results are emptied first; an error response sends no
						// clear and the old list stays.
						mHandler.obtainMessage(3, 1, 0).sendToTarget();
						if (resultbody.getString("mall_list") == null
								|| resultbody.getString("mall_list").equals("[]")) {
							mHandler.sendEmptyMessage(3);
						} else {
							// getString returns the array's JSON text, which gson turns into a
							// List<Mall> through the TypeToken's generic type.
							mHandler.obtainMessage(3, gson.fromJson(resultbody
									.getString("mall_list").toString(),
									new TypeToken<List<Mall>>() {
									}.getType())).sendToTarget();
						}
					} else {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = mResultHead.getError_msg();
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing head or body key or malformed JSON ends here and shows the second
					// entry of ErrorCode.WSERVERERROR.
					mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
				}
			}
		}.start();
	}
}
