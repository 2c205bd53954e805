/*
 * Opens the address in the "url" extra in a WebView, with the header text taken from "tit". With
 * no WebViewClient set, the WebView's default handling applies to links tapped in the page.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratador.R;

public class WebIdActivity extends Activity {
	private static final String TAG = "WebIdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("tit"));
		findViewById(R.id.setting_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((WebView) findViewById(R.id.wv)).loadUrl(getIntent().getStringExtra("url"));
	}
}
