/*
 * Lists the signed-in user's coupons ten per page, with two tabs that switch between available and
 * history coupons. getData reloads page 1 for the current dstatus, and the scroll listener fetches
 * the next page when the list settles on its last row. Both post their results to mHandler, and
 * handleMessage is the only place datalist is changed before the adapter is notified. currentPage
 * and dstatus are shared between the tab clicks, the loads and the handler. Tapping a row opens
 * DiscountDetailActivity with that Discount.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.Discount;
import com.dratador.bean.Login;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.DiscountMainAdapter;
import com.dratador.util.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountListActivity extends Activity implements View.OnClickListener{
	private static final String TAG="DiscountListActivity";
	private Button return_btn, setting_btn;
	private TextView title;
	private ListView discountListView;
	private DiscountMainAdapter discountMainAdapter;
	private TextView lishiyouhuiquan,keyongyouhuiquan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_main);
		initView();
	}
	/**
	 * Field initializers such as gson, datalist and mHandler run when the activity is constructed,
	 * before onCreate, so initView can use them even though they are declared further down.
	 */
	private Gson gson = new Gson();
	private void initView() {
		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		title = (TextView) findViewById(R.id.title);
		return_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("我的优惠券");
		setting_btn.setVisibility(View.INVISIBLE);
		keyongyouhuiquan=(TextView) findViewById(R.id.keyongyouhuiquan);
		keyongyouhuiquan.setOnClickListener(this);
		lishiyouhuiquan=(TextView) findViewById(R.id.lishiyouhuiquan);
		lishiyouhuiquan.setOnClickListener(this);
		discountListView = (ListView) findViewById(R.id.collectDetailListView);
		// The adapter is built over datalist, the same list that the handler clears and appends
		// to.
		discountMainAdapter=new DiscountMainAdapter(datalist, DiscountListActivity.this);
		discountListView.setAdapter(discountMainAdapter);
		// The first load uses the default dstatus of 1 and page 1.
		getData();
		discountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent=new Intent(DiscountListActivity.this,DiscountDetailActivity.class);
				// pos indexes datalist directly, which matches the adapter built over it.
				// DiscountDetailActivity reads this value back by the same "mDiscount" key.
				intent.putExtra("mDiscount", datalist.get(pos));
				startActivity(intent);
			}
		});
		discountListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Loads more only when scrolling stops with the last row visible. For example,
					// with 10 rows, getLastVisiblePosition 9 equals getCount 10 minus 1.
					if (view.getLastVisiblePosition() == view.getCount() - 1){ 
							new AsyncTaskService(DiscountListActivity.this, "", ""){

								@Override
								public void init() {
									try {
										MySharedPreferences mySharedPreferences = new MySharedPreferences(
													DiscountListActivity.this, "login");
										Login mLogin = gson.fromJson(
												mySharedPreferences.getData(),
												Login.class);
										String str = PostManager.mydiscount(mLogin.getUid(), 
												mLogin.getPassword(),currentPage + 1, 10, dstatus);
										JSONObject jsonObject = new JSONObject(str);
										ResultHead mResultHead = gson.fromJson(
												jsonObject.getJSONObject("head")
														.toString(),
												ResultHead.class);
	
										if (mResultHead.getError_code() == 0) {
											JSONObject resultbody = new JSONObject(
													jsonObject.get("body").toString());
											
												// An empty array "[]" leaves currentPage unchanged,
												// so the next bottom scroll asks for the same page
												// again. A missing dis_list key makes getString
												// throw JSONException, which lands in the catch
												// below.
												if(resultbody.getString("dis_list")!=null&&!(resultbody.getString("dis_list").equals("[]"))){
													ArrayList<Discount> Tempdatalist=new ArrayList<Discount>();
													Tempdatalist.addAll((List<Discount>) gson.fromJson(
																resultbody.getString("dis_list").toString(),
																new TypeToken<List<Discount>>() {
																}.getType()));
													// Advanced only after a non-empty page has parsed,
													// so the next request moves on. Message 0 without
													// arg1 appends to the list rather than clearing it.
													currentPage++;
													mHandler.obtainMessage(0, Tempdatalist).sendToTarget();
												}else{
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
										// Malformed JSON shows the generic server error text from
										// ErrorCode instead of the head's own message.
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
	}
	private ArrayList<Discount> datalist=new ArrayList<Discount>();
	@Override
	public void onClick(View v) {
		// Switching tabs sets the coupon type, swaps which tab carries the underline drawable, and
		// reloads from page 1.
		switch (v.getId()) {
		case R.id.keyongyouhuiquan:
			dstatus=1;
			keyongyouhuiquan.setBackgroundResource(R.drawable.underline);
			lishiyouhuiquan.setBackgroundResource(R.drawable.underline_1);
			getData();
			break;
		case R.id.lishiyouhuiquan:
			dstatus=0;
			keyongyouhuiquan.setBackgroundResource(R.drawable.underline_1);
			lishiyouhuiquan.setBackgroundResource(R.drawable.underline);
			getData();
			break;
		}
	}
	private int currentPage=1;
	private int dstatus=1;//所请求优惠券类型，0为历史券，1为可用券
	public void getData(){
		new AsyncTaskService(DiscountListActivity.this,"", "") {
			@Override
			public void init() {
					try {
						MySharedPreferences mySharedPreferences = new MySharedPreferences(
								DiscountListActivity.this, "login");
						Login mLogin = gson.fromJson(
								mySharedPreferences.getData(),
								Login.class);
						// Resets paging so later scroll loads start again from page 2.
						currentPage=1;
						String str = PostManager.mydiscount(mLogin.getUid(), 
								mLogin.getPassword(),currentPage, 10, dstatus);
						JSONObject jsonObject = new JSONObject(str);
						ResultHead mResultHead = gson.fromJson(
								jsonObject.getJSONObject("head")
										.toString(),
								ResultHead.class);
						// Sent before the error check, so the list is emptied even when the server
						// reports an error. It is posted ahead of the data message on the same
						// handler, so the clear is handled before the new page is appended.
						mHandler.obtainMessage(0, 1, 0).sendToTarget();
						if (mResultHead.getError_code() == 0) {
							JSONObject resultbody = new JSONObject(
									jsonObject.get("body").toString());
							if(resultbody.getString("dis_list")!=null&&!(resultbody.getString("dis_list").equals("[]"))){
								mHandler.obtainMessage(0, gson.fromJson(
											resultbody.getString("dis_list").toString(),
											new TypeToken<List<Discount>>() {
											}.getType())).sendToTarget();
							}else{
								// No coupons: obj is null, so the handler only refreshes the view
								// over the list that was just cleared.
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
	/*
	 * Handler 更新UI
	 * */
	private Handler mHandler = new Handler() {
		// arg1 == 1 marks a fresh load that replaces the list; any other message 0 appends obj
		// when present. In both cases the adapter is notified afterwards.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 0:
				if (msg.arg1 == 1) {
					datalist.clear();
				}
				if (msg.obj != null) {
					datalist.addAll((List<Discount>) msg.obj);
				}
				discountMainAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(DiscountListActivity.this, msg.obj + "",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
