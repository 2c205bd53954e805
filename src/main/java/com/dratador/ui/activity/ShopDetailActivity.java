/*
 * Shows the details, photos and past reviews of the shop whose id arrives in the "shopid" intent
 * extra, and lets the user switch photo tabs, favourite the shop, phone it and write a review.
 * Network calls run inside AsyncTaskService subclasses' init() methods, which post their results
 * to mHandler. mHandler updates the views and the two adapter-backed lists. Each reply is read the
 * same way: a "head" object whose error_code 0 means success, and a "body" object holding the
 * data. The photo grid and the review list share currentPage and noData, so a page count started
 * in one view is reset whenever the other is reloaded from page 1.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.History;
import com.dratador.bean.Img;
import com.dratador.bean.Login;
import com.dratador.bean.ResultHead;
import com.dratador.bean.ShopDetail;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.HistoryAdapter;
import com.dratador.ui.adapter.ImgGridAdapter;
import com.dratador.util.ErrorCode;
import com.dratador.util.LoadImage;
import com.dratador.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends Activity implements View.OnClickListener{

	private static final String TAG = ShopDetailActivity.class.getSimpleName();

    private Button				return_btn;
    private Button				setting_btn;
    private TextView			title;					// title

    /**
     * Read from the intent in onCreate, defaulting to 0 when the extra is absent; it is sent with
     * every shop query and passed on to the review and exchange screens.
     */
    private int shopid;
    
    private Button shoucang,shijing,new_pro,dazhe,history,woyaopingjia,tel,youhui;
    private TextView name,price,addr,time,info,pingjiat;
    private RatingBar pingjia;
    private ImageView head;
    private  GridView imgGridView;
    /**
     * Backs imgGridAdapter and historyAdapter respectively; the adapters are told to redraw only
     * when mHandler handles messages 1 and 3, so each change made elsewhere shows up at the next
     * such message.
     */
    private ArrayList<Img> imgList = new ArrayList<Img>();
    private ArrayList<History> historyList = new ArrayList<History>();
    private ImgGridAdapter imgGridAdapter;
    private HistoryAdapter historyAdapter;
    private ShopDetail mShopDetail;
    private Gson gson = new Gson();
    /**
     * One page counter shared by photo and review paging; getImgList and the first-page review
     * loads set it to 1, and each scroll-to-end load increments it before requesting the next 10
     * rows.
     */
    private int currentPage = 1;
    /**
     * Photo category sent to shopimgquery: "0" for the shijing tab, "1" for new_pro and "2" for
     * dazhe.
     */
    private String imgType = "0";
    private LinearLayout historyLayout;
    private ListView historyListView;
	/** 列表是否不再刷新 **/
	private boolean noData = false;
	
	/**
	 * Created without a Looper argument during activity construction, so it is bound to the main
	 * thread; background init() code reaches the views only through it. Codes: 0 redraws the shop
	 * header, 1 appends photos, 2 shows obj as a toast, 3 clears or appends reviews.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 is 0 for the initial load (sendEmptyMessage) and 1 after a favourite
				// toggle, so only the first load resets the tab strip to the shijing photos.
				if (msg.arg1 == 0) {
					imgType = "0";
					imgGridView.setSelection(0);
					historyLayout.setVisibility(View.GONE);
					imgGridView.setVisibility(View.VISIBLE);
					shijing.setBackgroundResource(R.drawable.underline);
					new_pro.setBackgroundResource(R.drawable.underline_1);
					dazhe.setBackgroundResource(R.drawable.underline_1);
					history.setBackgroundResource(R.drawable.underline_1);
				}
				// mShopDetail must already be set: message 0 is only sent after a successful
				// detail or favourite reply has filled it.
				LoadImage.loadImage(ShopDetailActivity.this, head, null, null, StringUtil.IMG_URL + mShopDetail.getShop_head());
				addr.setText(mShopDetail.getShop_floor_name() + mShopDetail.getShop_no());
				name.setText(mShopDetail.getShop_name());
			    price.setText("人均¥" + mShopDetail.getShop_average_unit_price());
			    pingjia.setRating(mShopDetail.getShop_star());
			    pingjiat.setText(mShopDetail.getShop_star() + "分");
			    // The activity line and its dates are shown only when an activity name is present;
			    // otherwise both views are hidden.
			    if(mShopDetail.getShop_activity_name() != null && !mShopDetail.getShop_activity_name().equals("")){
			    	info.setVisibility(View.VISIBLE);
			    	time.setVisibility(View.VISIBLE);
			    	info.setText(mShopDetail.getShop_activity_name());
			        SimpleDateFormat sDate=new SimpleDateFormat("yyyy年MM月dd日");
					// The start and end times are taken as seconds and multiplied by 1000 to get
					// the milliseconds Date expects; for example 86400 becomes 86,400,000 ms, one
					// day after the epoch.
					Date startdate=new Date(Long.valueOf(mShopDetail.getShop_activity_start_time())*1000);
					Date enddate=new Date(Long.valueOf(mShopDetail.getShop_activity_end_time())*1000);
			    	time.setText(sDate.format(startdate) + " - " + sDate.format(enddate));
			    }else{
			    	info.setVisibility(View.GONE);
			    	time.setVisibility(View.GONE);
			    }
			    // A flag of 0 shows the collection_1 icon and a flag of 1 shows collection; any
			    // other value leaves the icon unchanged.
			    if(mShopDetail.getCollect_flag() == 0){
					Drawable drawable = getResources().getDrawable(R.drawable.collection_1);  
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
					shoucang.setCompoundDrawables(drawable, null, null, null);
				}else if(mShopDetail.getCollect_flag() == 1){
					Drawable drawable = getResources().getDrawable(R.drawable.collection);  
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
					shoucang.setCompoundDrawables(drawable, null, null, null);
				}
				break;
				
			// msg.obj is null when the server returned an empty list; the adapter is still
			// notified so a grid cleared before the request is redrawn empty.
			case 1:
				if (msg.obj != null) {
					imgList.addAll((List<Img>) msg.obj);
				}
				imgGridAdapter.notifyDataSetChanged();
				break;
				
			case 2:
				Toast.makeText(ShopDetailActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
				
			// The review loaders send this code twice: first with arg1 1 and no list, to clear old
			// rows, then with the parsed list to append.
			case 3:
				if (msg.arg1 == 1) {
					historyList.clear();
				}
				if (msg.obj != null) {
					historyList.addAll((List<History>) msg.obj);
				}
				historyAdapter.notifyDataSetChanged();
				break;

	
			default:
				break;
			}

		};
	};
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1991 triggers the reload; both the login and review screens are started
		// with request code 1990.
		if(resultCode == 1991){
			imgList.clear();
			// Reloads review page 1 and then, in the same task, photo page 1 of the current
			// imgType, so both views reflect the new review.
			new AsyncTaskService(this,"","") {
				
				@Override
				public void init() {
					try {
					    currentPage = 1;
						String msg = PostManager.shopassesshistoryquery(shopid, currentPage, 10);
						JSONObject jsonObject = new JSONObject(msg);
						ResultHead resultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
						if(resultHead.getError_code() == 0){
							JSONObject resultBody = new JSONObject(jsonObject.get("body").toString());
							// Sent before the list check, so the old reviews are cleared even when
							// the new page is empty.
							mHandler.obtainMessage(3, 1, 0).sendToTarget();
							if(resultBody.getString("shop_assess_list") != null && !resultBody.getString("shop_assess_list").equals("[]")){
								mHandler.obtainMessage(3, gson.fromJson(
										resultBody.getString("shop_assess_list").toString(),
										new TypeToken<List<History>>() {}.getType()
										)).sendToTarget();
							}
						}else{
		                    Message message = new Message();
		                    message.what = 2;
		                    message.obj = resultHead.getError_msg();
		                    mHandler.sendMessage(message);
		                }
						// Runs even after a failed review query, because getImgList does its own
						// error handling.
						getImgList();
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
					}
				}
			}.start();
		}
    }
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail);
		
		// The id is read before any listener or loader is set up, since every request below uses
		// it.
		shopid = getIntent().getIntExtra("shopid", 0);

	
		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		title = (TextView) findViewById(R.id.title);
		title.setText("店铺详情");
		return_btn.setVisibility(View.VISIBLE);
		return_btn.setOnClickListener(this);
		shoucang = (Button) findViewById(R.id.shoucang);
		shijing = (Button) findViewById(R.id.shijing);
		new_pro = (Button) findViewById(R.id.new_pro);
		dazhe = (Button) findViewById(R.id.dazhe);
		history = (Button) findViewById(R.id.history);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		tel = (Button) findViewById(R.id.tel);
		addr = (TextView) findViewById(R.id.addr);
		pingjia = (RatingBar) findViewById(R.id.pingjia);
		head = (ImageView) findViewById(R.id.head);
		imgGridView = (GridView) findViewById(R.id.img_grid);
		woyaopingjia = (Button) findViewById(R.id.woyaopingjia);
	    time = (TextView) findViewById(R.id.time);
	    info = (TextView) findViewById(R.id.info);
	    youhui = (Button) findViewById(R.id.youhui);
	    pingjiat = (TextView) findViewById(R.id.pingjiat);
	    
		shoucang.setOnClickListener(this);
		shijing.setOnClickListener(this);
		new_pro.setOnClickListener(this);
		dazhe.setOnClickListener(this);
		history.setOnClickListener(this);
		woyaopingjia.setOnClickListener(this);
		tel.setOnClickListener(this);
		youhui.setOnClickListener(this);
		setting_btn.setOnClickListener(this);
		
		
		// The adapters hold the same list objects the handler mutates, which is why those lists
		// are cleared and filled in place rather than replaced.
		imgGridAdapter = new ImgGridAdapter(imgList, this);
		imgGridView.setAdapter(imgGridAdapter);
		
		imgGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is checked only when scrolling stops and the last row is visible; for
				// example with 10 photos and last visible position 9, page currentPage+1 is
				// fetched.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 当不滚动时
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// Fewer than 10 rows means the first page was not full, so no further page
						// is requested.
						if (!noData && imgList.size() >= 10) {
							new AsyncTaskService(ShopDetailActivity.this, "", "") {
								
								@Override
								public void init() {
									try {
										// Incremented inside init() before the request; an empty
										// page here leaves noData unchanged, so later scrolls to
										// the end keep requesting higher pages.
										currentPage++;
										String msg = PostManager.shopimgquery(shopid, imgType, currentPage, 10);
										JSONObject jsonObject = new JSONObject(msg);
										ResultHead resultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
										if(resultHead.getError_code() == 0){
											JSONObject resultBody = new JSONObject(jsonObject.get("body").toString());
											if(resultBody.getString("shop_img_list") != null && !resultBody.getString("shop_img_list").equals("[]")){
												mHandler.obtainMessage(1, gson.fromJson(
														resultBody.getString("shop_img_list").toString(),
														new TypeToken<List<Img>>() {}.getType()
														)).sendToTarget();
											}
										}else{
						                    Message message = new Message();
						                    message.what = 2;
						                    message.obj = resultHead.getError_msg();
						                    mHandler.sendMessage(message);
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
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		
		
		historyLayout = (LinearLayout) findViewById(R.id.history_layout);
		historyListView = (ListView) findViewById(R.id.history_list);
		historyAdapter = new HistoryAdapter(historyList, this);
		historyListView.setAdapter(historyAdapter);
		
		historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 当不滚动时
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// Same end-of-list check as the photo grid, guarded by the shared noData
						// flag.
						if (!noData && historyList.size() >= 10) {
							new AsyncTaskService(ShopDetailActivity.this, "", "正在加载历史评价列表请稍后") {
								
								@Override
								public void init() {
									try {
										// Advances the shared counter; the history tab and
										// onActivityResult set it back to 1 before the first
										// review page.
										currentPage++;
										String msg = PostManager.shopassesshistoryquery(shopid, currentPage, 10);
										JSONObject jsonObject = new JSONObject(msg);
										ResultHead resultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
										if(resultHead.getError_code() == 0){
											JSONObject resultBody = new JSONObject(jsonObject.get("body").toString());
											if(resultBody.getString("shop_assess_list") != null && !resultBody.getString("shop_assess_list").equals("[]")){
												mHandler.obtainMessage(3, gson.fromJson(
														resultBody.getString("shop_assess_list").toString(),
														new TypeToken<List<History>>() {}.getType()
														)).sendToTarget();
											}else {
												// An empty review page stops further review paging
												// until noData is cleared by the history tab or
												// getImgList.
												noData = true;
											}
										}else{
						                    Message message = new Message();
						                    message.what = 2;
						                    message.obj = resultHead.getError_msg();
						                    mHandler.sendMessage(message);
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
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		
		// Cleared on the main thread before the loader starts, so the first photo message lands in
		// an empty grid.
		imgList.clear();
		new AsyncTaskService(ShopDetailActivity.this, "", "") {
			@Override
			public void init() {
				try {
					// The saved login, when present, is sent with the detail query; with no saved
					// login, empty uid and password strings are sent instead.
					MySharedPreferences sPreferences = new MySharedPreferences(ShopDetailActivity.this, "login");
					Login mLogin = gson.fromJson(sPreferences.getData(), Login.class);
					String msg = "";
					if(mLogin == null){
						msg = PostManager.shopdetailinitquery(shopid, "", "");
					}else{
						msg = PostManager.shopdetailinitquery(shopid, mLogin.getUid() + "", mLogin.getPassword());
					}
					JSONObject jsonObject = new JSONObject(msg);
					ResultHead resultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
					if(resultHead.getError_code() == 0){
						JSONObject resultBody = new JSONObject(jsonObject.get("body").toString());
						mShopDetail = gson.fromJson(resultBody.toString(), ShopDetail.class);
						// arg1 stays 0 here, so the handler also selects the shijing tab.
						mHandler.sendEmptyMessage(0);
					}else{
	                    Message message = new Message();
	                    message.what = 2;
	                    message.obj = resultHead.getError_msg();
	                    mHandler.sendMessage(message);
	                }
					
					// Photos are loaded after the detail request, whether that request succeeded
					// or not; only a JSONException skips them.
					getImgList();

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
				}
			}
		}.start();
		
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		
		case R.id.return_btn:
			finish();
			break;

		case R.id.setting_btn:
			 intent = new Intent(this, MipcaActivityCapture.class);
			this.startActivity(intent);
			break;
			
		case R.id.woyaopingjia:
			// Without stored login data the login screen opens instead; both screens use request
			// code 1990 and are reloaded through onActivityResult only when they return 1991.
			MySharedPreferences sPreferences = new MySharedPreferences(this, "login");
			boolean isLogin = sPreferences.dataExists();
			if(!isLogin){
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1990);
			}else{
				intent = new Intent(this, PingjiaActivity.class);
				intent.putExtra("shopid", shopid);
				startActivityForResult(intent, 1990);
			}
			break;
			
		case R.id.new_pro:
			// Each photo tab sets its imgType, highlights its own button, hides the review list
			// and reloads photo page 1 in the background.
			imgType = "1";
			imgGridView.setSelection(0);
			historyLayout.setVisibility(View.GONE);
			imgGridView.setVisibility(View.VISIBLE);
			shijing.setBackgroundResource(R.drawable.underline_1);
			new_pro.setBackgroundResource(R.drawable.underline);
			dazhe.setBackgroundResource(R.drawable.underline_1);
			history.setBackgroundResource(R.drawable.underline_1);
			imgList.clear();
			new AsyncTaskService(ShopDetailActivity.this, "", "") {
				@Override
				public void init() {
					getImgList();
				}
			}.start();
			break;
			
		case R.id.youhui:
			intent = new Intent(this, ShopExchangeActivity.class);
			intent.putExtra("shopid", shopid);
			this.startActivity(intent);
			break;
			
		case R.id.shoucang:
			MySharedPreferences sPreferences1 = new MySharedPreferences(this, "login");
			boolean isLogin1 = sPreferences1.dataExists();
			if(!isLogin1){
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1990);
			}else if(mShopDetail != null){
				// Runs only once the shop details have arrived, since the toggle reads and changes
				// mShopDetail.
				new AsyncTaskService(this,"","") {
					
					@Override
					public void init() {
						try {
							MySharedPreferences sPreferences = new MySharedPreferences(ShopDetailActivity.this, "login");
							Login mLogin = gson.fromJson(sPreferences.getData(), Login.class);
							String msg = "";
							// The flag is flipped before the request: a flag of 0 becomes 1 and
							// cancelmyfavorite is called with the stored cid; a flag of 1 becomes
							// 0 and myfavoriteadd is called.
							if(mShopDetail.getCollect_flag() == 0){
								mShopDetail.setCollect_flag(1);
								msg =PostManager.cancelmyfavorite(mLogin.getUid(), mLogin.getPassword(), mShopDetail.getCid());
							}else if(mShopDetail.getCollect_flag() == 1){
								mShopDetail.setCollect_flag(0);
								msg =PostManager.myfavoriteadd(mLogin.getUid(), mLogin.getPassword(), mShopDetail.getShop_id(), mShopDetail.getShop_name(), mShopDetail.getShop_head());
							}
							JSONObject jsonObject = new JSONObject(msg);
							ResultHead resultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
							// After a successful myfavoriteadd the flag is now 0, and the reply's
							// cid is saved so a later toggle can pass it to cancelmyfavorite.
							if(resultHead.getError_code() == 0 && mShopDetail.getCollect_flag() == 0){
								JSONObject resultBody = new JSONObject(jsonObject.get("body").toString());
								mShopDetail.setCid(resultBody.getInt("cid"));
							}
							if(resultHead.getError_code() == 0){
								// arg1 1 redraws the header and icon without resetting the photo
								// tab.
								mHandler.obtainMessage(0, 1, 0).sendToTarget();
							}else{
								// On a server error the early flip is undone: 1 - flag turns 0
								// back into 1 and 1 back into 0.
								mShopDetail.setCollect_flag(1 - mShopDetail.getCollect_flag());
			                    Message message = new Message();
			                    message.what = 2;
			                    message.obj = resultHead.getError_msg();
			                    mHandler.sendMessage(message);
			                }
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
							// A malformed reply also undoes the early flip of the flag.
							mShopDetail.setCollect_flag(1 - mShopDetail.getCollect_flag());
						}
					}
				}.start();
			}
			break;

		case R.id.tel:
			// Ignored until the details have loaded, because call() reads the shop's number.
			if (mShopDetail != null) {
				call();
			}
			break;

		case R.id.shijing:
			imgType = "0";
			imgGridView.setSelection(0);
			historyLayout.setVisibility(View.GONE);
			imgGridView.setVisibility(View.VISIBLE);
			shijing.setBackgroundResource(R.drawable.underline);
			new_pro.setBackgroundResource(R.drawable.underline_1);
			dazhe.setBackgroundResource(R.drawable.underline_1);
			history.setBackgroundResource(R.drawable.underline_1);
			imgList.clear();
			new AsyncTaskService(ShopDetailActivity.this, "", "") {
				@Override
				public void init() {
					getImgList();
				}
			}.start();
			break;
			
		case R.id.dazhe:
			imgType = "2";
			imgGridView.setSelection(0);
			historyLayout.setVisibility(View.GONE);
			imgGridView.setVisibility(View.VISIBLE);
			shijing.setBackgroundResource(R.drawable.underline_1);
			new_pro.setBackgroundResource(R.drawable.underline_1);
			dazhe.setBackgroundResource(R.drawable.underline);
			history.setBackgroundResource(R.drawable.underline_1);
			imgList.clear();
			new AsyncTaskService(ShopDetailActivity.this, "", "") {
				@Override
				public void init() {
					getImgList();
				}
			}.start();
			break;
			
		case R.id.history:
			
			// The history tab leaves imgType unchanged, so returning to the grid through
			// onActivityResult reloads the last chosen photo category.
			imgGridView.setVisibility(View.GONE);
			historyLayout.setVisibility(View.VISIBLE);
			shijing.setBackgroundResource(R.drawable.underline_1);
			new_pro.setBackgroundResource(R.drawable.underline_1);
			dazhe.setBackgroundResource(R.drawable.underline_1);
			history.setBackgroundResource(R.drawable.underline);
			// Review paging may have stopped at an empty page earlier; the tab allows it to page
			// again from page 1.
			noData = false;
			imgList.clear();
			new AsyncTaskService(ShopDetailActivity.this, "", "") {
				@Override
				public void init() {
					try {
						currentPage = 1;
						String msg = PostManager.shopassesshistoryquery(shopid, currentPage, 10);
						JSONObject jsonObject = new JSONObject(msg);
						ResultHead resultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
						if(resultHead.getError_code() == 0){
							JSONObject resultBody = new JSONObject(jsonObject.get("body").toString());
							mHandler.obtainMessage(3, 1, 0).sendToTarget();
							if(resultBody.getString("shop_assess_list") != null && !resultBody.getString("shop_assess_list").equals("[]")){
								mHandler.obtainMessage(3, gson.fromJson(
										resultBody.getString("shop_assess_list").toString(),
										new TypeToken<List<History>>() {}.getType()
										)).sendToTarget();
							}
						}else{
		                    Message message = new Message();
		                    message.what = 2;
		                    message.obj = resultHead.getError_msg();
		                    mHandler.sendMessage(message);
		                }
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
					}
				}
			}.start();
			break;
			
		default:
			break;
		}
	
	}

	/**
	 * 电话
	 */
	private void call() {
		// 电话
		if (PhoneNumberUtils.isGlobalPhoneNumber(mShopDetail.getShop_tel())) {
			// ACTION_CALL starts dialling directly rather than only opening the dialer; the number
			// is first checked with isGlobalPhoneNumber, and a bad one shows a toast.
			Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mShopDetail.getShop_tel()));
			startActivity(it);
		} else {
			Toast.makeText(this,"号码有误", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Loads photo page 1 of the current imgType on the calling thread and posts the result to
	 * mHandler; callers clear imgList first, as message 1 only appends.
	 */
	private void getImgList() {
		// Resets the shared paging state before the first page, which also lets review paging
		// resume after it had stopped.
		noData = false;
		try {
			currentPage = 1;
			String msg = PostManager.shopimgquery(shopid, imgType, currentPage, 10);
			JSONObject jsonObject = new JSONObject(msg);
			ResultHead resultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
			if(resultHead.getError_code() == 0){
				JSONObject resultBody = new JSONObject(jsonObject.get("body").toString());
				if(resultBody.getString("shop_img_list") != null && !resultBody.getString("shop_img_list").equals("[]")){
					mHandler.obtainMessage(1, gson.fromJson(
							resultBody.getString("shop_img_list").toString(),
							new TypeToken<List<Img>>() {}.getType()
							)).sendToTarget();
				}else{
					// An empty message 1 carries no list, so the handler appends nothing and just
					// redraws the cleared grid.
					mHandler.sendEmptyMessage(1);
				}
			}else{
                Message message = new Message();
                message.what = 2;
                message.obj = resultHead.getError_msg();
                mHandler.sendMessage(message);
            }
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
		}
	}	

}
