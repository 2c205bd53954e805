/*
 * Lets the user change their nickname. The stored Login is read from the "login" preferences, its
 * nickname prefills the text field, and the save button sends the new name through
 * PostManager.mydetail. On success mHandler shows a toast and finishes, while the background task
 * writes the updated Login back to the same preferences.
 */
package com.dratador.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class EditNickNameActivity extends Activity{
	private static final String TAG="EditNickNameActivity";
	private Button return_btn, setting_btn;
	private TextView title;
	private EditText name;
	private Login mLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editnickname);
		initView();
	}
	private void initView() {
		MySharedPreferences mySharedPreferences = new MySharedPreferences(
				EditNickNameActivity.this, "login");
		// mLogin is loaded once here and reused by the save task, so each save sends the uid and
		// password read at this point.
		mLogin=gson.fromJson(mySharedPreferences.getData(), Login.class);
		return_btn = (Button) findViewById(R.id.return_btn);
		setting_btn = (Button) findViewById(R.id.setting_btn);
		title = (TextView) findViewById(R.id.title);
		return_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("更改昵称");
		setting_btn.setText("保存");
		setting_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				new AsyncTaskService(EditNickNameActivity.this, "", "") {
					@Override
					public void init() {
							MySharedPreferences mySharedPreferences = new MySharedPreferences(
									EditNickNameActivity.this, "login");
							try {
								// The text is read when the save runs, and the name field is bound
								// further down in initView, before any click can reach this code.
								String str = PostManager.mydetail(mLogin.getUid(), 
										mLogin.getPassword(), name.getText().toString(), -1);
								JSONObject jsonObject = new JSONObject(str);
								ResultHead mResultHead = gson.fromJson(
										jsonObject.getJSONObject("head")
												.toString(),
										ResultHead.class);
								if (mResultHead.getError_code() == 0) {
									// The success message is posted before the stored Login is
									// updated; the handler then shows a toast and closes the
									// screen.
									mHandler.sendEmptyMessage(0);
									mLogin.setUnick(name.getText().toString());
									// Stores the whole Login back as JSON, so anything reading the
									// "login" preferences afterwards sees the new nickname.
									mySharedPreferences.setData(gson.toJson(mLogin));
								} else {
									Message msg = new Message();
									msg.what = 2;
									msg.obj = mResultHead.getError_msg();
									mHandler.sendMessage(msg);
								}
							} catch (JsonParseException e) {
								// A Gson parse failure of the head is only logged, so no toast is
								// shown and the screen stays open.
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
								// Malformed JSON shows the generic server-error text from
								// ErrorCode.
								mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
							}
					}
				}.start();
			}
		});
		name=(EditText) findViewById(R.id.name);
		name.setText(mLogin.getUnick());
	}
	private Gson gson = new Gson();
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Success closes the screen right after the confirmation toast.
			case 0:
				Toast.makeText(EditNickNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(EditNickNameActivity.this, msg.obj + "",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
