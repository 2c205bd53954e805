/*
 * Shows an about screen whose back button closes it and whose three text entries each open
 * WebIdActivity on a different server-hosted HTML page. Every entry builds the same kind of
 * Intent, passing the page address under the "url" extra and a screen title under "tit", so
 * WebIdActivity must read those two keys.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratador.R;

public class AboutActivity extends Activity {
	private TextView lianxi,shengming,xieyi;
	private Button back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		lianxi=(TextView) findViewById(R.id.lianxi);
		shengming=(TextView) findViewById(R.id.shengming);
		xieyi=(TextView) findViewById(R.id.xieyi);
		back=(Button) findViewById(R.id.return_btn);
		// Finishing returns to whichever activity started this screen, and nothing is passed back.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		// The two listeners below repeat this pattern with only the address and title changed, so
		// a new entry needs the same two extras.
		lianxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutActivity.this,WebIdActivity.class);
				intent.putExtra("url","http://www.shopserver.example:9090/common/res/html/lianxifangshi.html");
				intent.putExtra("tit","联系方式");
				startActivity(intent);
			}
		});
		shengming.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutActivity.this,WebIdActivity.class);
				intent.putExtra("url","http://www.shopserver.example:9090/common/res/html/mianzheshengming.html");
				intent.putExtra("tit","免责声明");
				startActivity(intent);
			}
		});
		xieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutActivity.this,WebIdActivity.class);
				intent.putExtra("url","http://www.shopserver.example:9090/common/res/html/yonghufuwuxieyi.html");
				intent.putExtra("tit","用户服务协议");
				startActivity(intent);
			}
		});
		
	}

}
