/*
 * Shows a paged list of discounts filtered by mall and by type, and exits the app on a quick
 * double back press. postExchange reloads page 1 with the current selectMid and selectLeixing
 * whenever the screen resumes or either filter changes. Scrolling to the bottom fetches the next
 * page of 10. The mall button's popup loads malls from the server behind a fixed entry with id 0;
 * the type button's popup picks an index into leixingList. Request results go to mHandler as
 * messages, and the handler updates datalist, mShopList and their adapters.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.Discount;
import com.dratador.bean.Mall;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.ExchangeAdapter;
import com.dratador.ui.adapter.PaiXuAdapter;
import com.dratador.ui.adapter.ShangChengAdapter;
import com.dratador.util.ErrorCode;
import com.dratador.util.LocationApplication;
import com.dratador.util.SystemTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换  商场
 * 
 * **/
public class ExchangeActivity extends Activity{
	private static final String TAG = "ExchangeActivity";
	private ListView exchangListView;
	private ExchangeAdapter exchangeAdapter;
	private Button shangcheng,leixing;
	private ShangChengAdapter shangChengAdapter;
	private PaiXuAdapter paiXuAdapter;
	private Gson gson = new Gson();
	private ArrayList<Discount> datalist = new ArrayList<Discount>();
	/**
	 * The chosen position in this array is sent as the type filter, so the value follows the order
	 * of the entries here.
	 */
	private String[] leixingList = {"全部类型","家具","生活","其他"};
	private ArrayList<Mall> mShopList = new ArrayList<Mall>();
	/**
	 * Mall filter passed to discountquery; 0 matches the placeholder entry added at the top of the
	 * mall popup.
	 */
	private int selectMid = 0;
	private int selectLeixing = 0;
	/**
	 * Last page merged into datalist. postExchange resets it to 1, and the scroll loader raises it
	 * only when a page comes back non-empty.
	 */
	private int currentPage = 1;
	private ListView popupListView;
	private View popupView;
	private PopupWindow popupWindow;
	/**
	 * Time of the last back press that showed the exit toast. Because it starts at 0, the first
	 * press always shows the toast.
	 */
	private long firstTime;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// Exits only when two back presses fall within 5000 ms. For example, presses at t and
			// t+3000 exit, while a second press at t+6000 shows the toast again and starts a new
			// window.
			if (secondTime - firstTime > 5000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
			} else {// 完全退出程序
				MySharedPreferences mySharedPreferences=new MySharedPreferences(ExchangeActivity.this, "isrunning");
				// The "isrunning" preferences data is cleared before the activity finishes and
				// SystemTool.exit is called.
				mySharedPreferences.setData(null);
				finish();
				SystemTool.exit();
				flag = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange);
		shangcheng = (Button)findViewById(R.id.shangcheng);
		leixing = (Button)findViewById(R.id.leixing);
		shangcheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupView = LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.shop_popupwindow, null);
				// The popup is as wide as the mall button and six button heights tall.
				popupWindow = new PopupWindow(popupView, shangcheng.getWidth(), shangcheng.getHeight()*6, true);
				
				popupWindow.setTouchable(true);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
				popupListView = ((ListView)popupView.findViewById(R.id.popup_listView));
				shangChengAdapter = new ShangChengAdapter(mShopList,ExchangeActivity.this);
				popupListView.setAdapter(shangChengAdapter);
				popupListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						popupWindow.dismiss();
						// Picking the current mall again does nothing. A different mall updates
						// the button text, scrolls to the top and reloads from page 1.
						if (selectMid != mShopList.get(pos).getMall_id()) {
							shangcheng.setText(mShopList.get(pos).getMall_name());
							selectMid = mShopList.get(pos).getMall_id();
							exchangListView.setSelection(0);
							postExchange();
						}
						
					}
				});
				// The popup is shown before its data arrives. mShopList is reset to the single
				// id-0 entry, and the query result is appended later through message 3, which also
				// refreshes this adapter.
				popupWindow.showAsDropDown(shangcheng);
				mShopList.clear();
				Mall temp_mall = new Mall();
				temp_mall.setMall_id(0);
				temp_mall.setMall_name("全部商场");
				mShopList.add(temp_mall);
				new AsyncTaskService(ExchangeActivity.this, "", "") {

					@Override
					public void init() {
						try {
							// Asks for the first 20 malls for the city and location held by
							// LocationApplication.
							String str = PostManager.mallquery("",((LocationApplication) getApplication()).city,
									"",((LocationApplication) getApplication()).mLocation, "0", 1, 20);
							JSONObject jsonObject = new JSONObject(str);
							ResultHead mResultHead = gson.fromJson(jsonObject
									.getJSONObject("head").toString(),
									ResultHead.class);
							if (mResultHead.getError_code() == 0) {
								JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
								if (resultbody.getString("mall_list")!=null&&!resultbody.getString("mall_list").equals("[]")) {
									
									mHandler.obtainMessage(3, gson.fromJson(resultbody.getString("mall_list").toString(),
											new TypeToken<List<Mall>>(){}.getType())).sendToTarget();
								}
								
							}
							else{
								Message msg = new Message();
								msg.what=2;
								msg.obj=mResultHead.getError_msg();
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
						}
					}

				}.start();
			}
		});
		leixing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupView = LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.shop_popupwindow, null);
				// Uses the mall button's width and height, so both popups are the same width; four
				// heights fit the four entries of leixingList.
				popupWindow = new PopupWindow(popupView, shangcheng.getWidth(), shangcheng.getHeight()*4, true);
				
				popupWindow.setTouchable(true);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
				popupListView = ((ListView)popupView.findViewById(R.id.popup_listView));
				paiXuAdapter = new PaiXuAdapter(leixingList,ExchangeActivity.this);
				popupListView.setAdapter(paiXuAdapter);
				popupListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						popupWindow.dismiss();
						// The list position is stored directly as the type filter value.
						if (selectLeixing != pos) {
							leixing.setText(leixingList[pos]);
							selectLeixing = pos;
							exchangListView.setSelection(0);
							postExchange();
						}
						
					}
				});
				popupWindow.showAsDropDown(leixing);
			}
		});
		exchangListView = (ListView)findViewById(R.id.exchange_listview);
		exchangeAdapter = new ExchangeAdapter(datalist, ExchangeActivity.this);
		exchangListView.setAdapter(exchangeAdapter);
		exchangListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last row visible, and each such
				// stop starts one request.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 滚动到最后一行
					new AsyncTaskService(ExchangeActivity.this, "", "") {
						@Override
						public void init() {
							try {
								// Requests page currentPage+1 with 10 items and the current
								// filters. After the first load currentPage is 1, so page 2 is
								// asked for, and currentPage becomes 2 only if dis_list is not
								// empty.
								String str = PostManager.discountquery(((LocationApplication) getApplication()).city, selectMid, 0,
										selectLeixing, "", currentPage + 1, 10);
								JSONObject jsonObject = new JSONObject(str);
								ResultHead mResultHead = gson.fromJson(jsonObject
										.getJSONObject("head").toString(),
										ResultHead.class);
								if (mResultHead.getError_code() == 0) {
									JSONObject resultbody = new JSONObject(jsonObject.get("body").toString());
									if (resultbody.getString("dis_list")!=null&&!resultbody.getString("dis_list").equals("[]")) {
										ArrayList<Discount> Tempdatalist = new ArrayList<Discount>(); 
										Tempdatalist.addAll((List<Discount>)gson.fromJson(resultbody.getString("dis_list").toString(),
												new TypeToken<List<Discount>>(){}.getType()));
										currentPage++;
										mHandler.obtainMessage(0, Tempdatalist).sendToTarget();
									}
									else{
										// An empty page sends message 0 with no list and arg1 0.
										// The handler only refreshes the adapter and currentPage
										// stays the same, so the next scroll to the end asks for
										// the same page.
										mHandler.sendEmptyMessage(0);
									}
								}
								else{
									Message msg = new Message();
									msg.what=2;
									msg.obj=mResultHead.getError_msg();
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

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// 设置列表项事件监听器
		exchangListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				MySharedPreferences  mySharedPreferences = new MySharedPreferences(ExchangeActivity.this, "login");
				// With no saved login data, the user goes to LoginActivity with request code 1990.
				// Otherwise the tapped discount's did is passed to ExchangeDetailActivity.
				if (!mySharedPreferences.dataExists()) {
					Intent intent_huishou = new Intent(ExchangeActivity.this, LoginActivity.class);
					startActivityForResult(intent_huishou, 1990);
				}
				else{
					Intent intent = new Intent(ExchangeActivity.this, ExchangeDetailActivity.class);
					intent.putExtra("did", datalist.get(pos).getDid());
					startActivity(intent);
				}
				
			}

		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list each time the user comes back from another
		// screen.
		postExchange();
	}
	private void postExchange() {
		new AsyncTaskService(this, "", "") {
			@Override
			public void init() {
				try {
					// Message 0 with arg1 1 and no list makes the handler clear datalist. It is
					// queued before the result message, so the clear is handled first and the new
					// page replaces the old list instead of being appended to it.
					mHandler.obtainMessage(0, 1, 0).sendToTarget();
					currentPage = 1;
					String str = PostManager.discountquery(((LocationApplication) getApplication()).city, selectMid, 0, selectLeixing, "",
							currentPage, 10);
					JSONObject jsonObject = new JSONObject(str);
					ResultHead mResultHead = gson.fromJson(jsonObject
							.getJSONObject("head").toString(), ResultHead.class);
					if (mResultHead.getError_code() == 0) {
						JSONObject resultbody = new JSONObject(jsonObject.get(
								"body").toString());
						if (resultbody.getString("dis_list") != null
								&& !resultbody.getString("dis_list").equals(
										"[]")) {
							// A non-empty dis_list goes out as message 0 with arg1 0, so the
							// handler appends it to the list it just cleared.
							mHandler.obtainMessage(0, gson
									.fromJson(resultbody
											.getString("dis_list").toString(),
											new TypeToken<List<Discount>>() {
											}.getType())).sendToTarget();
						} else {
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
	/**
	 * Created with the activity, so messages are handled on the main thread, and datalist is
	 * changed only here. Message 0 clears the list when arg1 is 1 and appends any Discount list;
	 * message 2 toasts msg.obj; message 3 appends malls.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 1) {
					datalist.clear();
				}
				if (msg.obj != null) {
					datalist.addAll((List<Discount>) msg.obj);
				}
				exchangeAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(ExchangeActivity.this, msg.obj + "",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// shangChengAdapter is created in the mall button's click handler before the query
				// starts, so it exists by the time message 3 arrives.
				mShopList.addAll((List<Mall>) msg.obj);
				shangChengAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
