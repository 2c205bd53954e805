/*
 * Shows the shops whose names match the "search" extra of the launching intent and opens
 * ShopDetailActivity for a tapped shop. onCreate binds mShopList to a SubShopAdapter and starts
 * one AsyncTaskService whose init runs searchRecommedList, which fetches page 1 of up to 20 shops.
 * Results reach the list only through mHandler: what 0 clears the list when arg1 is 1 and appends
 * any list it carries, and what 2 shows a toast. No further pages are loaded.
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
import com.dratador.bean.ResultHead;
import com.dratador.bean.Shop;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.SubShopAdapter;
import com.dratador.util.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubShopSearchActivity extends Activity implements OnClickListener{
	private static final String TAG = "SubShopSearchActivity";
	private Gson gson = new Gson();
	private Button backBtn;
	private ListView shopListView;
	private SubShopAdapter shopAdapter;
	private ArrayList<Shop> mShopList = new ArrayList<Shop>();
	private int currentPage = 1;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the first message searchRecommedList sends has arg1 1.
				if (msg.arg1 == 1) {
					mShopList.clear();
				}
				if (msg.obj != null) {
					mShopList.addAll((List<Shop>) msg.obj);
				}
				shopAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(SubShopSearchActivity.this, "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	}; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subshop_search);
		backBtn = (Button) findViewById(R.id.return_btn);
		backBtn.setOnClickListener(this);
		shopListView = (ListView) findViewById(R.id.shoplistview);
		shopAdapter = new SubShopAdapter(mShopList,this);
		shopListView.setAdapter(shopAdapter);
		//设置显示ListView的第一项
		shopListView.setSelection(0);
		new AsyncTaskService(this, "", "") {
			@Override
			public void init() {
				// searchRecommedList makes the request itself, and this task's init is the only
				// place that calls it.
				searchRecommedList();
			}
		}.start();
		shopListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent(SubShopSearchActivity.this,
						ShopDetailActivity.class);
				intent.putExtra("shopid", mShopList.get(pos).getShop_id());
				startActivity(intent);
			}
		});
	}
	private void searchRecommedList() {
		try {
			// currentPage is set here, but no later page is requested in this class.
			currentPage = 1;
			// The list is cleared before the request, so an error response or a JSON failure
			// leaves an empty list plus a toast.
			mHandler.obtainMessage(0, 1, 0).sendToTarget();
			String jsonString = PostManager.shopnamequery(getIntent().getStringExtra("search"),
					currentPage, 20);
			JSONObject jsonObject = new JSONObject(jsonString);
			ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject(
					"head").toString(), ResultHead.class);
			if (mResultHead.getError_code() == 0) {
				JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
				// The text "[]" means no match; the empty message just refreshes the cleared list.
				if (resultbody.getString("shop_list") == null
						|| resultbody.getString("shop_list").equals("[]")) {
					mHandler.sendEmptyMessage(0);
				} else {
					// gson parses the array's JSON text into a List<Shop> using the TypeToken's
					// generic type.
					mHandler.obtainMessage(0, gson.fromJson(resultbody
							.getString("shop_list").toString(),
							new TypeToken<List<Shop>>() {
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
			// Malformed JSON or missing keys end here and show the second entry of
			// ErrorCode.WSERVERERROR.
			mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
		}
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
}
