/*
 * Lets the logged-in user pick one of three sex values and save it to the server. initView
 * rebuilds the cached Login from the "login" preferences and marks the stored choice with the
 * selected drawable. Tapping nan, nv or baomi updates the sex field and moves that marker. The
 * save button sends sex with the cached uid and password, and reports the outcome to mHandler as
 * message 0 (success) or 2 (error text). On success the handler closes the screen, and the new
 * usex is written back to the cached Login.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dratador.R;
import com.dratador.bean.Login;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.util.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSexActivity extends Activity implements OnClickListener{
	private static final String TAG = "EditSexActivity";
	private TextView title;
	private Button return_btn;
	private Button setting_btn;
	private RadioGroup sexgroup;
	private TextView nan,nv,baomi;
	private Gson gson = new Gson();
	private Login mLogin;
	/**
	 * Value sent on save: 1 for nan, 0 for nv, 2 for baomi. It stays -1 until initView copies a
	 * stored usex of 0, 1 or 2; any other stored value leaves no row marked and keeps -1.
	 */
	private int sex=-1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editsex);
		
		initView();
	
	}
	private void initView(){
		MySharedPreferences mySharedPreferences = new MySharedPreferences(EditSexActivity.this,"login");
		// Both the marker setup below and the save request read uid, password and usex from this
		// object, so it must be loaded before either runs.
		mLogin = gson.fromJson(mySharedPreferences.getData(), Login.class);
		
		return_btn =(Button)findViewById(R.id.return_btn);
		setting_btn = (Button)findViewById(R.id.setting_btn);
		title = (TextView)findViewById(R.id.title);
		return_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EditSexActivity.this.finish();
			}
		});
		title.setText("更改昵称");
		setting_btn.setText("保存");
		setting_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the chosen value changes, since null is passed as the third mydetail
				// argument; for example, tapping nv and then save sends 0.
				new AsyncTaskService(EditSexActivity.this, "", ""){
					@Override
					public void init() {
						MySharedPreferences mySharedPreferences = new MySharedPreferences(EditSexActivity.this,"login");
						try {
							String str = PostManager.mydetail(mLogin.getUid(), mLogin.getPassword(), null, sex);
							JSONObject jsonObject = new JSONObject(str);
							ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(),
									ResultHead.class);
							// A zero error_code in the response head means success. The handler is
							// told to toast and finish, then the cached Login gets the new usex
							// and is stored again, so later reads of "login" see it.
							if (mResultHead.getError_code() == 0) {
								mHandler.sendEmptyMessage(0);
								mLogin.setUsex(sex);
								mySharedPreferences.setData(gson.toJson(mLogin));
							}
							else{
								Message msg = new Message();
								msg.what=2;
								msg.obj=mResultHead.getError_msg();
								mHandler.sendMessage(msg);
							}
						} catch (JsonParseException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response shows the second entry of
							// ErrorCode.WSERVERERROR as the toast text.
							mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
						}
					}
				}.start();
				
				
			}
		});
		
		nan = (TextView)findViewById(R.id.nan);
		nv = (TextView)findViewById(R.id.nv);
		baomi = (TextView)findViewById(R.id.baomi);
		nan.setOnClickListener(this);
		nv.setOnClickListener(this);
		baomi.setOnClickListener(this);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size before it is placed at the right of a row.
		Drawable drawable = getResources().getDrawable(R.drawable.selected);
		drawable.setBounds(0, 0,
				drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Uses the same value-to-row mapping as onClick, so the marker starts on the stored
		// choice.
		switch (mLogin.getUsex()) {
		case 0:
			sex = 0;
			nan.setCompoundDrawables(null, null, null, null);
			nv.setCompoundDrawables(null, null, drawable, null);
			baomi.setCompoundDrawables(null, null, null, null);
			break;
		case 1:
			sex = 1;
			nan.setCompoundDrawables(null, null, drawable, null);
			nv.setCompoundDrawables(null, null, null, null);
			baomi.setCompoundDrawables(null, null, null, null);
			break;
		case 2:
			sex = 2;
			nan.setCompoundDrawables(null, null, null, null);
			nv.setCompoundDrawables(null, null, null, null);
			baomi.setCompoundDrawables(null, null, drawable, null);
			break;


		}
		
		
	}
	/**
	 * Created with the activity, so messages are handled on the main thread. Message 0 toasts and
	 * closes the screen; message 2 toasts msg.obj.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(EditSexActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(EditSexActivity.this, msg.obj+"", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
		
	};
	@Override
	public void onClick(View view) {
		Drawable drawable = getResources().getDrawable(R.drawable.selected);
		drawable.setBounds(0, 0,
				drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		switch (view.getId()) {
		case R.id.nan:
			// Each row sets sex and moves the marker to itself, and tapping the row already chosen
			// changes nothing. Nothing is sent until save is pressed.
			if (sex != 1) {
				sex = 1;
				nan.setCompoundDrawables(null, null, drawable, null);
				nv.setCompoundDrawables(null, null, null, null);
				baomi.setCompoundDrawables(null, null, null, null);
			}
			
			break;
		case R.id.nv:
			if (sex != 0) {
				sex = 0;
				nan.setCompoundDrawables(null, null, null, null);
				nv.setCompoundDrawables(null, null, drawable, null);
				baomi.setCompoundDrawables(null, null, null, null);
			}
			
			break;
		case R.id.baomi:
			if (sex != 2) {
				sex = 2;
				nan.setCompoundDrawables(null, null, null, null);
				nv.setCompoundDrawables(null, null, null, null);
				baomi.setCompoundDrawables(null, null, drawable, null);
			}
		
			break;
		}
		
	}
	

			
}
