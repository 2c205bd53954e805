/*
 * Shows the logged-in user's points list one page at a time. initView sets up the title bar, gives
 * datalist to a PointMainAdapter and requests page 1; a scroll listener requests the next page
 * when the list stops at its last row. Each request reads the saved login JSON, calls
 * PostManager.mypointquery with uid, password, page and a page size of 10, and checks the reply
 * head's error code. Results go to mHandler as what 0 (rows, where arg1 1 means replace) or what 2
 * (text to toast), and only mHandler changes datalist and refreshes the adapter.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratador.R;
import com.dratador.bean.Login;
import com.dratador.bean.Point;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.ui.adapter.PointMainAdapter;
import com.dratador.util.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointMainActivity extends Activity {
	private static final String TAG="PointMainActivity";

	private Button return_btn;// 返回按钮

	private Button setting_btn;

	private TextView title;

	
	private ListView pointListView;
	private PointMainAdapter pointMainAdapter;

	private Gson gson = new Gson();

	/**
	 * The adapter receives this list when it is built; mHandler clears or appends it and then
	 * calls notifyDataSetChanged.
	 */
	private ArrayList<Point> datalist = new ArrayList<Point>();
	/**
	 * Last page loaded: the first request sets it to 1 and each non-empty scroll load raises it,
	 * so after two such loads the next request asks for page 4.
	 */
	private int currentPage = 1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_main);
		initView();
	}

	

	private void initView() {

		// 获取标题栏元素
		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		title = (TextView) findViewById(R.id.title);
		return_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PointMainActivity.this.finish();
			}
		});
		title.setText("积分");
		// INVISIBLE rather than GONE keeps the button's space in the title bar.
		setting_btn.setVisibility(View.INVISIBLE);
		
		
		pointListView = (ListView) findViewById(R.id.pointListView);
		// The adapter must exist before any request replies, because mHandler calls
		// notifyDataSetChanged on it.
		pointMainAdapter = new PointMainAdapter(datalist, this );
		pointListView.setAdapter(pointMainAdapter);
		
		new AsyncTaskService(this, "",
				"正在加载积分列表请稍后") {

			@Override
			public void init() {
				
				try {
					
					MySharedPreferences mySharedPreferences = new MySharedPreferences(
							PointMainActivity.this, "login");
					Login mLogin = gson.fromJson(mySharedPreferences.getData(),
							Login.class);
					
					// Reset here so the first load is always page 1 and later scroll loads count
					// up from it.
					currentPage = 1;
					String str = PostManager.mypointquery(mLogin.getUid(),
							mLogin.getPassword(),currentPage,10);
					JSONObject jsonObject = new JSONObject(str);

					// Only the head is mapped to ResultHead; error_code 0 means success, and any
					// other code sends what 2 with the server's error_msg.
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head")
							.toString(), ResultHead.class);

					if (mResultHead.getError_code() == 0) {

						JSONObject resultbody = new JSONObject(
								jsonObject.get("body").toString());
						
						
						
						// An empty array sends what 0 with arg1 0 and no obj, so the handler only
						// refreshes and neither clears nor adds rows.
						if(resultbody.getString("point_list")==null||resultbody.getString("point_list").equals("[]")){
							mHandler.sendEmptyMessage(0);
							return ;
						}
						// arg1 1 marks the page-1 result so the handler replaces the current rows;
						// the TypeToken lets Gson build a List<Point> from the point_list text.
						mHandler.obtainMessage(0, 1, 0, gson.fromJson(resultbody.getString("point_list").toString(), new TypeToken<List<Point>>() {
						}.getType())).sendToTarget();
					} else {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = mResultHead.getError_msg();
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Any JSONException, such as a missing head or body, ends in a what 2 toast
					// showing ErrorCode.WSERVERERROR[1].
					mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
				}

			}
		}.start();
		pointListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// 滚动停在列表底部时加载下一页
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1){
					
					// Example: with 10 rows getCount() is 10, so the load starts once scrolling
					// stops with getLastVisiblePosition() at 9.
					new AsyncTaskService(PointMainActivity.this, "",
							"正在加载积分列表请稍后") {

						@Override
						public void init() {
							
							try {
								
								MySharedPreferences mySharedPreferences = new MySharedPreferences(
										PointMainActivity.this, "login");
								Login mLogin = gson.fromJson(mySharedPreferences.getData(),
										Login.class);
								
								// Asks for currentPage + 1 but leaves currentPage unchanged, so a
								// failed or empty reply keeps the count as it was.
								String str = PostManager.mypointquery(mLogin.getUid(),
										mLogin.getPassword(),currentPage + 1,10);
								JSONObject jsonObject = new JSONObject(str);

								ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head")
										.toString(), ResultHead.class);

								if (mResultHead.getError_code() == 0) {

									JSONObject resultbody = new JSONObject(
											jsonObject.get("body").toString());
									
									
									
									if(resultbody.getString("point_list")==null||resultbody.getString("point_list").equals("[]")){
										mHandler.sendEmptyMessage(0);
										return ;
									}
									// Raised only after the page has rows, so at the end of the
									// data later scrolls ask for the same next page again.
									currentPage++;
									// The two-argument obtainMessage leaves arg1 at 0, so the
									// handler appends these rows after the existing ones.
									mHandler.obtainMessage(0, gson.fromJson(resultbody.getString("point_list").toString(), new TypeToken<List<Point>>() {
									}.getType())).sendToTarget();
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
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	/**
	 * Created with the activity; it applies what 0 to datalist and the adapter and shows what 2 as
	 * a short toast, while other what values do nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 is 1 only for the page-1 load, so loading again replaces the rows instead
				// of adding them twice.
				if (msg.arg1 == 1) {
					datalist.clear();
				}
				if (msg.obj != null) {
					datalist.addAll((List<Point>) msg.obj);
				}
				pointMainAdapter.notifyDataSetChanged();
				break;
			case 2:
				// Concatenating with "" shows a null error message as the text null instead of
				// failing.
				Toast.makeText(PointMainActivity.this, msg.obj + "",
						Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};
	
	
	
}
