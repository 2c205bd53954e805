/*
 * Shows a paged list of malls for the current city, filtered by district and ordered by one of
 * three sort options, and opens the city picker, search, code and mall detail screens. Each
 * network call runs inside an AsyncTaskService init() body and posts its result to mHandler. Only
 * mHandler changes mShopList and mAreacountyList and refreshes their adapters, on the main thread.
 * mallPost reloads page 1 whenever the city, district or sort changes, and the scroll listener
 * appends later pages through the shared currentPage and noData fields. The district and sort
 * popups set selectQuxian and selectPaixu, which both fetch paths send as query strings.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.Areacounty;
import com.dratador.bean.Mall;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.PaiXuAdapter;
import com.dratador.ui.adapter.ShangQuAdapter;
import com.dratador.ui.adapter.ShopAdapter;
import com.dratador.util.ErrorCode;
import com.dratador.util.LocationApplication;
import com.dratador.util.SystemTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城界面
 */
public class ShopActivity extends Activity implements View.OnClickListener {
	// === Constant ===
	private static final String TAG = "ShopActivity";

	// === Var ===
	private Gson gson = new Gson();

	/**
	 * Filled only by handler message 0. It is reset to a single "全部商区" entry with code -1 each
	 * time the district popup opens.
	 */
	private ArrayList<Areacounty> mAreacountyList = new ArrayList<Areacounty>();// 商区列表
	/**
	 * A position in this array is the sort code: selectPaixu holds the index and is sent as its
	 * decimal text, so the third entry sends "2".
	 */
	private String[] paixuList = new String[] { "智能排序", "折扣力度最大", "离我最近" };
	/**
	 * Backing list of shopAdapter; message 3 with arg1 1 clears it, and each message 3 that
	 * carries a list appends to it.
	 */
	private ArrayList<Mall> mShopList = new ArrayList<Mall>();// 商城列表
	/**
	 * Last page loaded. mallPost resets it to 1, and the scroll loader requests currentPage + 1,
	 * incrementing it only after a non-empty page.
	 */
	private int currentPage = 1;// 当前页数
	/**
	 * -1 means all districts and is sent as an empty string; any other value is an area code sent
	 * as its decimal text.
	 */
	private int selectQuxian = -1;// 选择的区县
	/**
	 * Index into paixuList; 0 selects the first entry.
	 */
	private int selectPaixu = 0;// 选择的排序
	// 是否有数据
	private boolean noData = false;

	// === Widget ===
	private EditText search;
	private Button searchBtn;
	private Button cityBtn;
	private Button shangyequ;
	private Button paixu;
	private ListView shopListView;
	private Button setting_btn;
	
	/**
	 * Shared by both popups and rebuilt each time one opens, so item listeners dismiss whichever
	 * popup was created last.
	 */
	private View popupView;
	private ListView popupListView;
	private PopupWindow popupWindow;

	// === Adapter ===
	private ShangQuAdapter shangQuAdapter;
	private PaiXuAdapter paiXuAdapter;
	private ShopAdapter shopAdapter;

	// === Handler ===
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 appends districts, 2 shows msg.obj as a toast, and 3 updates the
			// mall list; worker threads only post here, so list changes and adapter notifications
			// happen on the main thread.
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					// shangQuAdapter is created when the district popup opens, before the loader
					// that sends this message starts.
					mAreacountyList.addAll((List<Areacounty>) msg.obj);
				}
				shangQuAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(ShopActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;	
			case 3:
				// arg1 1 is the reset that mallPost sends ahead of its page-1 data; the scroll
				// loader's messages leave arg1 at 0, so they append.
				if (msg.arg1 == 1) {
					mShopList.clear();
				}
				// An empty page arrives with a null obj and still reaches the adapter refresh
				// below.
				if (msg.obj != null) {
					mShopList.addAll((List<Mall>) msg.obj);
				}
				shopAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first press always shows the hint. A second press
			// within 5000 ms, for example 3000 ms later, falls through to the exit branch.
			if (secondTime - firstTime > 5000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				// Consuming the first press keeps the activity open.
				return true;
			} else {
				MySharedPreferences mySharedPreferences = new MySharedPreferences(ShopActivity.this, "isrunning");
				// Passes null to the "isrunning" preference store before finishing and calling
				// SystemTool.exit().
				mySharedPreferences.setData(null);
				this.finish();
				SystemTool.exit();
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	private long firstTime;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This tests resultCode, not requestCode, so CityActivity must return 1988 with a "city"
		// extra. Both the button text and the application city are updated, because mallPost reads
		// cityBtn while the scroll loader reads the application's city.
		if (resultCode == 1988) {
			cityBtn.setText(data.getStringExtra("city"));
			((LocationApplication) getApplication()).city = data.getStringExtra("city");
			// Jumps to the top so the reloaded first page is what shows.
			shopListView.setSelection(0);
			mallPost();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		cityBtn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		search = (EditText) findViewById(R.id.search);
		searchBtn = (Button) findViewById(R.id.search_btn);
		// Shows a search key on the keyboard; the listener accepts that action or an Enter key
		// event.
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);  
		search.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
                  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
                	// Empty text shows a prompt toast instead of opening ShopSearchActivity, the
                	// same check the search button makes.
                	if(!search.getText().toString().equals("")&&search.getText()!=null){
        				Intent intent = new Intent(ShopActivity.this,ShopSearchActivity.class);
        				intent.putExtra("search", search.getText().toString());
        				startActivity(intent);
        			}else{
        				Toast.makeText(ShopActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        			}
                }  
                // Returning false leaves the editor event unconsumed.
                return false;
            }
        });  
		cityBtn.setText(((LocationApplication) getApplication()).city);
		shangyequ = (Button) findViewById(R.id.shangyequ);
		paixu = (Button) findViewById(R.id.paixu);
		shopListView = (ListView) findViewById(R.id.shoplistview);
		searchBtn.setOnClickListener(this);
		setting_btn.setOnClickListener(this);
		cityBtn.setOnClickListener(this);
		shangyequ.setOnClickListener(this);
		paixu.setOnClickListener(this);
		shopAdapter = new ShopAdapter(mShopList, ShopActivity.this);
		shopListView.setAdapter(shopAdapter);
		// shopAdapter must be attached before this first load, because the handler notifies it
		// when results arrive.
		mallPost();
		shopListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires only when scrolling stops with the last row visible.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// A list shorter than 10 means the first page was already short, so no
						// next page is requested. noData, set after an empty page, blocks repeat
						// requests until mallPost clears it.
						if (!noData && mShopList.size() >= 10) {
							new AsyncTaskService(ShopActivity.this, "", "") {
								@Override
								public void init() {// 解析
									try {
										// Requests page currentPage + 1 with page size 10, using
										// the application's city rather than the button text.
										String str = PostManager.mallquery("", ((LocationApplication) getApplication())
												.city, selectQuxian == -1 ? "" : selectQuxian + "",
												((LocationApplication) getApplication()).mLocation, selectPaixu + "",
												currentPage + 1, 10);
										JSONObject jsonObject = new JSONObject(str);
										ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head")
												.toString(), ResultHead.class);
										if (mResultHead.getError_code() == 0) {
											JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
											if (resultbody.getString("mall_list") != null
													&& !resultbody.getString("mall_list").equals("[]")) {
												// Advances only for a non-empty list, so an empty
												// reply leaves the page count where it was.
												currentPage++;
												mHandler.obtainMessage(3, gson.fromJson(resultbody.getString(
														"mall_list").toString(), new TypeToken<List<Mall>>() {
												}.getType())).sendToTarget();
											} else {
												mHandler.sendEmptyMessage(3);
												// Stops further scroll loads for the current filter.
												noData = true;
											}
										} else {
											Message msg = new Message();
											msg.what = 2;
											msg.obj = mResultHead.getError_msg();
											mHandler.sendMessage(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A JSON parse failure shows ErrorCode.WSERVERERROR[1] as
										// a toast.
										mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
									}
								}
							}.start();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				Intent intent = new Intent(ShopActivity.this, SubShopActivity.class);
				// pos indexes mShopList directly, since the list view has no header rows.
				intent.putExtra("mallid", mShopList.get(pos).getMall_id());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.return_btn:
			Intent intent = new Intent(ShopActivity.this, CityActivity.class);
			// Result handling in onActivityResult checks for this same value, but as the result
			// code.
			startActivityForResult(intent, 1988);
			break;
		case R.id.setting_btn:
			Intent intent1 = new Intent(ShopActivity.this, CodeActivity.class);
			startActivity(intent1);
			break;
		case R.id.search_btn:
			if(!search.getText().toString().equals("")&&search.getText()!=null){
				Intent intent2 = new Intent(ShopActivity.this,ShopSearchActivity.class);
				intent2.putExtra("search", search.getText().toString());
				startActivity(intent2);
			}else{
				Toast.makeText(ShopActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shangyequ:
			popupView = LayoutInflater.from(this).inflate(R.layout.shop_popupwindow, null);
			// The district popup is as wide as its button and six button heights tall.
			popupWindow = new PopupWindow(popupView, shangyequ.getWidth(), shangyequ.getHeight() * 6, true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(ShopActivity.this.getResources()
					.getDrawable(android.R.color.transparent));
			popupListView = (ListView) popupView.findViewById(R.id.popup_listView);
			shangQuAdapter = new ShangQuAdapter(mAreacountyList, this);
			popupListView.setAdapter(shangQuAdapter);
			popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
					popupWindow.dismiss();
					// Reloads only when the chosen code differs; picking "全部商区" sets -1, which
					// means all districts.
					if (selectQuxian != mAreacountyList.get(pos).getAreacounty_code()) {
						shangyequ.setText(mAreacountyList.get(pos).getAreacounty_name());
						selectQuxian = mAreacountyList.get(pos).getAreacounty_code();
						shopListView.setSelection(0);
						mallPost();
					}
				}
			});
			popupWindow.showAsDropDown(view);
			// The list is cleared and seeded after the popup shows, so the placeholder entry
			// appears until message 0 appends the server's districts.
			mAreacountyList.clear();
			Areacounty tempAreacounty = new Areacounty();
			tempAreacounty.setAreacounty_name("全部商区");
			tempAreacounty.setAreacounty_code(-1);
			mAreacountyList.add(tempAreacounty);
			new AsyncTaskService(this, "", "") {
				@Override
				public void init() {// 解析
					try {
						// Districts are queried by the city shown on the button.
						String str = PostManager.areacountyquery(cityBtn.getText().toString());
						JSONObject jsonObject = new JSONObject(str);
						ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(),
								ResultHead.class);
						if (mResultHead.getError_code() == 0) {
							JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
							if (resultbody.getString("areacounty_list") != null
									&& !resultbody.getString("areacounty_list").equals("[]")) {
								mHandler.obtainMessage(0, gson.fromJson(
										resultbody.getString("areacounty_list").toString(),
										new TypeToken<List<Areacounty>>() {
										}.getType())).sendToTarget();
							} else {
								// An empty reply leaves only the "全部商区" entry.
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
			break;
		case R.id.paixu:
			popupView = LayoutInflater.from(this).inflate(R.layout.shop_popupwindow, null);
			// Three rows tall, one per sort option, sized from the shangyequ button.
			popupWindow = new PopupWindow(popupView, shangyequ.getWidth(), shangyequ.getHeight() * 3, true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(ShopActivity.this.getResources()
					.getDrawable(android.R.color.transparent));
			popupListView = (ListView) popupView.findViewById(R.id.popup_listView);
			paiXuAdapter = new PaiXuAdapter(paixuList, this);
			popupListView.setAdapter(paiXuAdapter);
			popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
					popupWindow.dismiss();
					// Choosing the current sort again only closes the popup.
					if (selectPaixu != pos) {
						paixu.setText(paixuList[pos]);
						selectPaixu = pos;
						popupWindow.dismiss();
						shopListView.setSelection(0);
						mallPost();
					}
				}
			});
			popupWindow.showAsDropDown(view);
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Reloads page 1 for the current city, district and sort, replacing mShopList.
	 */
	private void mallPost() {
		// Cleared on the calling thread so the scroll loader may resume after a filter change.
		noData = false;
		new AsyncTaskService(this, "", "") {
			@Override
			public void init() {// 解析
				try {
					// Reset inside the worker body, before the request is built.
					currentPage = 1;
					String str = PostManager.mallquery(
							"",
							cityBtn.getText().toString(),
							selectQuxian == -1 ? "" : selectQuxian + "",
							((LocationApplication) getApplication()).mLocation,
							selectPaixu + "", currentPage, 10);
					JSONObject jsonObject = new JSONObject(str);
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
					if (mResultHead.getError_code() == 0) {
						JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
						// The clear message is queued ahead of the data message on the same
						// handler, so the list ends up holding only page 1. It is sent only when
						// error_code is 0, so an error toast leaves the old list in place.
						mHandler.obtainMessage(3, 1, 0).sendToTarget();
						if (resultbody.getString("mall_list") != null
								&& !resultbody.getString("mall_list").equals("[]")) {
							mHandler.obtainMessage(3, gson.fromJson(resultbody.getString("mall_list").toString(),
									new TypeToken<List<Mall>>() {
									}.getType())).sendToTarget();
						} else {
							mHandler.sendEmptyMessage(3);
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
