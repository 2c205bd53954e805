/*
 * Gates the scan screen: tapping sao opens MipcaActivityCapture directly when the login
 * preferences hold data. Otherwise it opens LoginActivity for a result and goes on to the scan
 * screen only if login returns result code 1989.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dratador.R;
import com.dratador.db.MySharedPreferences;

public class CodeActivity extends Activity {
	private Button back, sao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_activity);
		back = (Button) findViewById(R.id.return_btn);
		sao = (Button) findViewById(R.id.sao);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		sao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MySharedPreferences mySharedPreferences = new MySharedPreferences(
						CodeActivity.this, "login");
				// Any non-empty value stored in the login file counts as logged in.
				if (!mySharedPreferences.dataExists()) {
					Intent intent = new Intent(CodeActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1990);
				} else {
					Intent intent = new Intent(CodeActivity.this,
							MipcaActivityCapture.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code 1990; for any other result this
		// screen stays open.
		if (resultCode == 1989) {
			startActivity(new Intent(CodeActivity.this, MipcaActivityCapture.class));
			finish();
		}
	}
}
