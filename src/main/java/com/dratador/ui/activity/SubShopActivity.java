/*
 * Lists the shops of one mall, given by the int "mallid" extra, ten per page, with a floor filter
 * chosen from a popup grid. shopPost reloads page 1 for the current mall_floor_count, the scroll
 * listener appends the pages after it, and showpop fetches the mall's floors. All three report
 * only through mHandler, which updates mShopList (what 0) or mFloorList (what 1), or shows a toast
 * (what 2). currentPage and noData are shared between shopPost and the paging listener: shopPost
 * resets both, while paging advances currentPage and sets noData once a page comes back empty.
 * Tapping a shop opens ShopDetailActivity with its id.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.Floor;
import com.dratador.bean.ResultHead;
import com.dratador.bean.Shop;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.FloorAdapter;
import com.dratador.ui.adapter.SubShopAdapter;
import com.dratador.util.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubShopActivity extends Activity {
	private static final String TAG = "SubShopActivity";
	private Gson gson = new Gson();
	private Button return_btn,setting_btn;
	private ListView shopListView;
	private SubShopAdapter shopAdapter;
	private ArrayList<Shop> mShopList = new ArrayList<Shop>();
	private int mall_id;
	/**
	 * Floor filter sent with every shop query; it stays empty until a floor is picked in the
	 * popup, then takes that floor's getFloor_count.
	 */
	private String mall_floor_count = "";
	private GridView popupGridView;
	private View popupView;
	private ArrayList<Floor> mFloorList = new ArrayList<Floor>();
	/**
	 * The last page already appended to mShopList; the next scroll request asks for currentPage +
	 * 1.
	 */
	private int currentPage = 1;
	/**
	 * Set when a next-page request returns an empty list, which stops further page requests until
	 * shopPost clears it.
	 */
	private boolean noData = false;
	private Button show_floor_l,show_floor_r;
	private PopupWindow popupWindow;
	private FloorAdapter floorAdapter;
	private MySharedPreferences mySharedPreferences;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the clearing message from shopPost has arg1 1; pages loaded by scrolling
				// arrive with arg1 0 and are appended.
				if (msg.arg1 == 1) {
					mShopList.clear();
				}
				if (msg.obj != null) {
					mShopList.addAll((List<Shop>) msg.obj);
				}
				shopAdapter.notifyDataSetChanged();
				break;
			case 1:
				if (msg.arg1 == 1) {
					mFloorList.clear();
				}
				if (msg.obj != null) {
					mFloorList.addAll((List<Floor>) msg.obj);
				}
				// floorAdapter is assigned in showpop before the floor request starts, so it
				// exists by the time a what-1 message arrives.
				floorAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(SubShopActivity.this, "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subshop);
		mySharedPreferences = new MySharedPreferences(this, "leftright");
		// Defaults to 0 when the launching intent carries no "mallid" extra.
		mall_id = getIntent().getIntExtra("mallid", 0);
		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		setting_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubShopActivity.this, MipcaActivityCapture.class);
				startActivity(intent);
			}
		});
		return_btn.setVisibility(View.VISIBLE);
		return_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopListView = (ListView) findViewById(R.id.shoplistview);
		shopAdapter = new SubShopAdapter(mShopList,this);
		shopListView.setAdapter(shopAdapter);
		shopPost();
		shopListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Triggers once scrolling stops with the last row visible and more pages may still
				// exist.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)
						&& noData == false) {//滚动到底部时加载下一页
					// With fewer than 10 rows the first page was already short, so no further page
					// is requested.
					if (mShopList.size() >= 10) {
						new AsyncTaskService(SubShopActivity.this, "", "正在加载商店列表请稍后") {
							@Override
							public void init() {
								try {
									// Example: after page 1 returns 10 shops, currentPage is 1, so
									// page 2 is requested; if it returns shops, currentPage
									// becomes 2 and the rows are appended to make 20.
									String jsonString = PostManager.shopquery(
											mall_id, mall_floor_count,
											currentPage + 1,10);
									
									JSONObject jsonObject = new JSONObject(jsonString);
									ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject(
											"head").toString(), ResultHead.class);
									if (mResultHead.getError_code() == 0) {
										JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
										if (resultbody.getString("shop_list") == null
												|| resultbody.getString("shop_list").equals("[]")) {
											// An empty page only sets noData; no message is sent,
											// so the list is left as it is.
											noData = true;
										} else {
											// currentPage moves forward only when a page actually
											// returned shops.
											currentPage++;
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
									mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
								}

							}
						}.start();
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		shopListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent(SubShopActivity.this,
						ShopDetailActivity.class);
				intent.putExtra("shopid", mShopList.get(pos).getShop_id());
				startActivity(intent);
			}
		});
		show_floor_l = (Button) findViewById(R.id.show_floor_l);
		show_floor_l.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
      			showpop();
			}
		});
		show_floor_r = (Button) findViewById(R.id.show_floor_r);
		show_floor_r.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showpop();
			}
		});
		// The "leftright" preference picks which floor button shows: null, empty or "left" shows
		// the left one and any other value the right one; both open the same popup.
		if (mySharedPreferences.getData() == null || mySharedPreferences.getData().equals("")) {
			show_floor_l.setVisibility(View.VISIBLE);
			show_floor_r.setVisibility(View.INVISIBLE);		
		} else {
			if (mySharedPreferences.getData().equals("left")) {
				show_floor_l.setVisibility(View.VISIBLE);
				show_floor_r.setVisibility(View.INVISIBLE);
			} else {
				show_floor_l.setVisibility(View.INVISIBLE);
				show_floor_r.setVisibility(View.VISIBLE);
			}
		}
	}
	private void showpop(){
		// A new popup view, window and FloorAdapter are built on every call, all over the same
		// mFloorList.
		popupView = LayoutInflater.from(this).inflate( R.layout.floor_popupwindow, null);
		// The height is five floor-button heights; the final true makes the window focusable.
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT,show_floor_l.getHeight()*5, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		popupGridView = (GridView) popupView
				.findViewById(R.id.popupGridView);

		floorAdapter = new FloorAdapter(mFloorList,
				SubShopActivity.this);
		popupGridView
				.setAdapter(floorAdapter);
		popupGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int pos, long arg3) {
				popupWindow.dismiss();
				// Jumps back to the first row, since shopPost replaces the list with page 1 for
				// the chosen floor.
				shopListView.setSelection(0);
				mall_floor_count = mFloorList.get(pos).getFloor_count();
				shopPost();
			}
		});
		new AsyncTaskService(SubShopActivity.this, "", "") {
			@Override
			public void init() {
				try {
					// The floor list is cleared before the request is made, so it stays empty if
					// the request fails.
					mHandler.obtainMessage(1, 1, 0).sendToTarget();
					String jsonString = PostManager.floorquery(mall_id);
					JSONObject jsonObject = new JSONObject(jsonString);
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject(
							"head").toString(), ResultHead.class);
					if (mResultHead.getError_code() == 0) {
						JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
						if (resultbody.getString("floor_list") == null
								|| resultbody.getString("floor_list").equals("[]")) {
							// For an empty floor_list the message has no object, so the handler
							// just refreshes the cleared grid.
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.obtainMessage(1, gson.fromJson(resultbody
									.getString("floor_list").toString(),
									new TypeToken<List<Floor>>() {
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
					mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
				}
			}
		}.start();
		// The popup is anchored under the left button and lifted by three button heights; for
		// example, with 40 px buttons the 200 px popup starts 120 px above the button's bottom
		// edge.
		popupWindow.showAsDropDown(show_floor_l, 0, -(show_floor_l.getHeight()*3));
	
	}
	private void shopPost() {
		// Reset before the task starts so the paging listener may again request pages for the new
		// floor.
		noData = false;
		new AsyncTaskService(SubShopActivity.this, "", "") {
			@Override
			public void init() {
				try {

					// The page count restarts at 1, so later scroll loads continue from page 2.
					currentPage = 1;
					String jsonString = PostManager.shopquery(mall_id,
							mall_floor_count, currentPage, 10);
				
					JSONObject jsonObject = new JSONObject(jsonString);
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject(
							"head").toString(), ResultHead.class);
					if (mResultHead.getError_code() == 0) {
						JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
						// The clear is queued only after a successful head and before the page
						// itself, so the handler empties old rows first; on an error the current
						// list stays.
						mHandler.obtainMessage(0, 1, 0).sendToTarget();
						if (resultbody.getString("shop_list") == null
								|| resultbody.getString("shop_list").equals("[]")) {
							mHandler.sendEmptyMessage(0);
						} else {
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
					// Missing or malformed JSON keys end here and show the second entry of
					// ErrorCode.WSERVERERROR.
					mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
				}
			}
		}.start();
	}
}
