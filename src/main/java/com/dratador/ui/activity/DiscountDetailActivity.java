/*
 * Shows one discount handed over by the launching screen. It reads the Serializable extra
 * "mDiscount", fills the code, name, shop name, detail and end-date views from it, and loads the
 * shop image. Tapping the image opens ShopDetailActivity for that discount's shop, the back button
 * finishes, and the settings button is hidden.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dratador.R;
import com.dratador.bean.Discount;
import com.dratador.db.MySharedPreferences;
import com.dratador.util.LoadImage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiscountDetailActivity extends Activity {
	private static final String TAG="DiscountDetailActivity";
	private Discount mDiscount;
	private TextView name,sname,info,time,code;
	private ImageView head;
	private Button return_btn, setting_btn;
	private TextView title;
	MySharedPreferences mySharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_detail);
		// Every setText below dereferences mDiscount, so the launching intent must carry the
		// "mDiscount" extra or onCreate fails here.
		mDiscount=(Discount) getIntent().getSerializableExtra("mDiscount");
		name=(TextView) findViewById(R.id.name);
		sname=(TextView) findViewById(R.id.sname);
		info=(TextView) findViewById(R.id.info);
		time=(TextView) findViewById(R.id.time);
		head=(ImageView) findViewById(R.id.head);
		code=(TextView) findViewById(R.id.code);

		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		setting_btn.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title);
		return_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		code.setText(mDiscount.getDiscountcode());
		name.setText(mDiscount.getDiscountname());
		sname.setText(mDiscount.getSname());
		info.setText(mDiscount.getDisdetail());
		// Formats the date as year, month and day with Chinese unit characters, so only the date
		// part of the end time is shown and the clock time is dropped.
		SimpleDateFormat sDate=new SimpleDateFormat("yyyy年MM月dd日");  
		Date enddate=new Date(mDiscount.getDendtime()*1000);//毫秒 来自服务器 返回的是秒所以*1000
		time.setText(sDate.format(enddate));
		LoadImage.loadImage(this,head, null,null,"http://api.dratador.example:9090"+mDiscount.getShead());
		head.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent=new Intent(DiscountDetailActivity.this,ShopDetailActivity.class);
				// Passes the discount's shop id under the "shopid" key.
				intent.putExtra("shopid",mDiscount.getSid());
				startActivity(intent);
			}
		});
	}
	
	private Gson gson = new Gson();
	/**
	 * Created during construction with the no-argument Handler constructor, so it runs on the
	 * thread that built the activity. For what 2 it toasts msg.obj, and string concatenation turns
	 * a null obj into the text "null".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 2:
				Toast.makeText(DiscountDetailActivity.this, msg.obj + "",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
