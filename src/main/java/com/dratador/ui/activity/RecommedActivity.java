/*
 * Shows a paged list of shops for one of four recommendation categories, picked with four tab
 * buttons, and opens the search or shop detail screens from it. onCreate and each tab click
 * restart at page one through getRecommedList, which asks PostManager.recommendquery for 10 shops
 * in the application's city. The scroll listener fetches the next page once the last row is
 * visible. Results are never applied to the list directly: they are posted to mHandler, which is
 * the only code that clears or appends to mShopList and refreshes the adapter. currentPage, noData
 * and recommend_type are shared by the first-page loader and the scroll loader.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.ResultHead;
import com.dratador.bean.Shop;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.SubShopAdapter;
import com.dratador.util.ErrorCode;
import com.dratador.util.LocationApplication;
import com.dratador.util.SystemTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommedActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "RecommedActivity";
	/**
	 * Shared by both loaders to turn the response "head" into ResultHead and "shop_list" into a
	 * List<Shop>.
	 */
	private Gson gson = new Gson();
	
	private ListView shopListView;
	private Button new_pro,new_high,fast,beginsoon;
	private int recommend_type = 1;//1:最新商铺2：最高评价3：最快送达4：即将开业
	private SubShopAdapter shopAdapter;
	/**
	 * Backing list handed to SubShopAdapter in onCreate; the item-click listener indexes into it
	 * by row position.
	 */
	private ArrayList<Shop> mShopList = new  ArrayList<Shop>();
	private int currentPage = 1;/** 当前页码*/
    private boolean noData = false;/** 是否已无更多数据*/
    private EditText search;
    private Button searchBtn;
    
	/**
	 * what 0 updates the list and what 2 toasts msg.obj; other codes are ignored. For example,
	 * getRecommedList sends (0, arg1 = 1) to clear and then (0, obj = list) to append, so a
	 * reloaded tab shows only its new first page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (msg.arg1 == 1) {
					mShopList.clear();
				}
				if (msg.obj != null) {
					mShopList.addAll((List<Shop>) msg.obj);
				}
				shopAdapter.notifyDataSetChanged();
				
				break;
			case 2:
					Toast.makeText(RecommedActivity.this, msg.obj+"",
							Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Starts at 0, so the first back press always gives a difference above 5000 ms and shows the
	 * hint.
	 */
	private long firstTime;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:{
				
				long secondTime = System.currentTimeMillis();
				// Second press within 5 seconds exits. For example, a press at 10000 ms shows the
				// hint and stores 10000; a press at 13000 (difference 3000) exits, but a press at
				// 16000 would show the hint again and store 16000.
				if(secondTime - firstTime > 5000){
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					// Skips the default branch, so this press is consumed with result true and not
					// passed to super.
					break;
				}else{
					MySharedPreferences prefs = new MySharedPreferences(this, "isrunning");
					prefs.setData(null);
					finish();
					SystemTool.exit();
				}
			}
	
			default:
				result = super.onKeyUp(keyCode, event);
				break;
			}
		
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommed);
		new_pro = (Button)findViewById(R.id.new_pro);
		new_high = (Button)findViewById(R.id.new_high);
		fast = (Button)findViewById(R.id.fast);
		beginsoon = (Button)findViewById(R.id.beginsoon);
		searchBtn = (Button)findViewById(R.id.search_btn);
		search = (EditText)findViewById(R.id.search);
		
		//键盘搜索
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Keyboard search action or Enter opens SubShopSearchActivity with the typed text under
		// "search"; empty text only shows a toast. Both paths return false, leaving the event
		// unconsumed.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			  @Override  
			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
			      if (actionId == EditorInfo.IME_ACTION_SEARCH ||   
			    		  (event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { 
			    	  if(search.getText().toString().equals("")||search.getText()==null){
							Toast.makeText(RecommedActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
							return false;
						}
						Intent intent = new Intent(RecommedActivity.this,SubShopSearchActivity.class);
						intent.putExtra("search", search.getText().toString());
						startActivity(intent);
			      } 
			      return false;  
			    }  
			});  
		
			
		
		searchBtn.setOnClickListener(this);
		new_pro.setOnClickListener(this);
		new_high.setOnClickListener(this);
		fast.setOnClickListener(this);
		beginsoon.setOnClickListener(this);
		
		shopListView = (ListView) findViewById(R.id.shoplistview);
		shopAdapter = new SubShopAdapter(mShopList, RecommedActivity.this);
		shopListView.setAdapter(shopAdapter);
		// Starting state matches a press on the first tab: type 1 and only new_pro underlined.
		recommend_type = 1;
		shopListView.setSelection(0);
		new_pro.setBackgroundResource(R.drawable.underline);
		new_high.setBackgroundResource(R.drawable.underline_1);
		fast.setBackgroundResource(R.drawable.underline_1);
		beginsoon.setBackgroundResource(R.drawable.underline_1);
		// The anonymous init() holds the work AsyncTaskService runs once start() is called; here
		// it loads page one of the default category.
		new AsyncTaskService(RecommedActivity.this, "", ""){

			@Override
			public void init() {
				getRecommedList();
			}
		}.start();
		// Row position indexes mShopList directly, so adapter rows must keep mShopList order; the
		// shop id is passed under "shopid".
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
        	  
            @Override  
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,  
                    long arg3) {  
            	  Intent intent = new Intent(RecommedActivity.this,ShopDetailActivity.class);
				  intent.putExtra("shopid", mShopList.get(pos).getShop_id());
				  startActivity(intent);
            }  
        });  
		
		// Paging runs only when scrolling stops on the last row, noData is false and at least 10
		// shops are loaded, so a first page with fewer than 10 shops never triggers a next-page
		// request.
		shopListView.setOnScrollListener(new AbsListView.OnScrollListener() {  
					  
					@Override  
					public void onScrollStateChanged(AbsListView view, int scrollState) {  
						// 当不滚动时  
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  
							// 判断是否滚动到底部  
							if (view.getLastVisiblePosition() == view.getCount() - 1 && !noData && mShopList.size() >= 10) {  
								// 获取更多  
								new AsyncTaskService(RecommedActivity.this, "", "正在加载商店列表请稍后") {
									@Override
									public void init() {
										try {
											// Asks for currentPage + 1 without changing
											// currentPage. It is raised only when a non-empty list
											// returns, so a failed or empty request leaves it
											// unchanged. For example, after page 1 this asks for
											// page 2, and currentPage becomes 2 only on success.
											String str = PostManager.recommendquery(recommend_type, currentPage + 1, 10, 
													((LocationApplication)RecommedActivity.this.getApplication()).city);
											
											JSONObject jsonObject = new JSONObject(str);
											ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
											int errorCode = mResultHead.getError_code();
											if (errorCode == 0) {
												JSONObject resultbody = new JSONObject(jsonObject
														.get("body").toString());
												// An empty array "[]" ends paging: the empty message
												// still refreshes the adapter, and noData blocks
												// further requests until getRecommedList resets it.
												if (resultbody.getString("shop_list")!= null&&!resultbody.getString("shop_list").equals("[]")) {
													currentPage++;
													// No arg1 is set, so the handler appends this page
													// instead of clearing.
													mHandler.obtainMessage(0, gson.fromJson(resultbody
														.getString("shop_list").toString(),
														new TypeToken<List<Shop>>() {
														}.getType())).sendToTarget();
												} else {
												
													//显示暂无数据
													mHandler.sendEmptyMessage(0);
													noData = true;
												}
											} else {
												// A non-zero error code shows the server's error_msg
												// through what 2; the list and page stay as they
												// are.
												Message msg = new Message();
												msg.what = 2;
												msg.obj = mResultHead.getError_msg();
												mHandler.sendMessage(msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											// An unparseable response shows the text at index 1 of
											// ErrorCode.WSERVERERROR.
											mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
										}
									}
								}.start();

							}  
						}  
					}  
					  
					@Override  
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
					  
					}  
				});  
				
	}
	
	
	/**
	 * Loads page one for the current recommend_type. Resetting noData and currentPage first lets
	 * paging restart for the new category.
	 */
	private void getRecommedList(){
		try {
			noData = false;
			currentPage = 1;
			String str = PostManager.recommendquery(recommend_type, currentPage, 10,
					((LocationApplication)getApplication()).city);
			JSONObject jsonObject = new JSONObject(str);
			ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
			int errorCode = mResultHead.getError_code();
			// Sent before the error check, so the old list is cleared even when the server reports
			// an error. It is queued ahead of the append message, so the clear is handled first.
			mHandler.obtainMessage(0, 1, 0).sendToTarget();
			if (errorCode == 0) {
				JSONObject resultbody = new JSONObject(jsonObject
						.get("body").toString());
				if (resultbody.getString("shop_list")!= null&&!resultbody.getString("shop_list").equals("[]")) {
					mHandler.obtainMessage(0, gson.fromJson(resultbody
						.getString("shop_list").toString(),
						new TypeToken<List<Shop>>() {
						}.getType())).sendToTarget();
				} else {
					
					//显示暂无数据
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.return_btn:
			finish();
			break;
		case R.id.search_btn:
			if(search.getText().toString().equals("")||search.getText()==null){
				Toast.makeText(RecommedActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(RecommedActivity.this,SubShopSearchActivity.class);
			intent.putExtra("search", search.getText().toString());
			startActivity(intent);
			break;
		// Each tab case follows the same steps: set recommend_type, jump to the top, give only its
		// own button the underline drawable, and reload page one.
		case R.id.new_pro:
			recommend_type = 1;
			shopListView.setSelection(0);
			new_pro.setBackgroundResource(R.drawable.underline);
			new_high.setBackgroundResource(R.drawable.underline_1);
			fast.setBackgroundResource(R.drawable.underline_1);
			beginsoon.setBackgroundResource(R.drawable.underline_1);
			
			new AsyncTaskService(RecommedActivity.this, "", ""){

				@Override
				public void init() {
					getRecommedList();
					
				}
				
			}.start();
			break;
		case R.id.new_high:
			recommend_type = 2;
			shopListView.setSelection(0);
			new_pro.setBackgroundResource(R.drawable.underline_1);
			new_high.setBackgroundResource(R.drawable.underline);
			fast.setBackgroundResource(R.drawable.underline_1);
			beginsoon.setBackgroundResource(R.drawable.underline_1);
			new AsyncTaskService(RecommedActivity.this, "", ""){

				@Override
				public void init() {
					getRecommedList();
				}
			}.start();
			break;
		case R.id.fast:
			recommend_type = 3;
			shopListView.setSelection(0);
			new_pro.setBackgroundResource(R.drawable.underline_1);
			new_high.setBackgroundResource(R.drawable.underline_1);
			fast.setBackgroundResource(R.drawable.underline);
			beginsoon.setBackgroundResource(R.drawable.underline_1);
			new AsyncTaskService(RecommedActivity.this, "", ""){

				@Override
				public void init() {
					getRecommedList();
					
				}
				
			}.start();
			break;
		case R.id.beginsoon:
			recommend_type = 4;
			shopListView.setSelection(0);
			new_pro.setBackgroundResource(R.drawable.underline_1);
			new_high.setBackgroundResource(R.drawable.underline_1);
			fast.setBackgroundResource(R.drawable.underline_1);
			beginsoon.setBackgroundResource(R.drawable.underline);
			new AsyncTaskService(RecommedActivity.this, "", ""){

				@Override
				public void init() {
					getRecommedList();
					
				}
				
			}.start();
			break;
			

		}
		
	}
}
