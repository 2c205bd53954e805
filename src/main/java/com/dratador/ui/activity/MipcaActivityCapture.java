/*
 * Scans QR codes from the camera preview and, for a logged-in user, sends the decoded text to the
 * server as a sign-in that awards points. The camera is opened and previewed in onResume and
 * released in onPause. Each preview frame is decoded until one succeeds, and the done flag then
 * blocks further frames while the request runs. A success stores the new point balance and closes
 * the screen; a server or parse error shows a toast and clears done so scanning resumes.
 */
package com.dratador.ui.activity;

import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.dratador.R;
import com.dratador.bean.Login;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.util.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "MipcaActivityCapture";
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * Set once a frame decodes and reset in onResume and on an error message, so each scan cycle
	 * produces at most one request.
	 */
	private boolean done;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.title)).setText("扫一扫");
		findViewById(R.id.setting_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here so returning from the login screen, which left done set, starts scanning
		// again.
		done = false;
		camera = Camera.open();
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview callback is removed before release so no frame arrives for a released
		// camera; camera is set to null so surfaceCreated does not restart it.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		try {
			// An IOException is only printed; surfaceCreated repeats this once the surface exists
			// and a camera is open.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	// 预览帧为NV21，前 width*height 字节即亮度
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (done) {
			return;
		}
		// Reads the preview size on each frame so the luminance source matches the frame's
		// dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final String code;
		try {
			code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			return;
		}
		done = true;
		final MySharedPreferences mySharedPreferences = new MySharedPreferences(this, "login");
		// Without stored login data the login screen opens, and done stays set until onResume
		// clears it.
		if (!mySharedPreferences.dataExists()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		final Login mLogin = gson.fromJson(mySharedPreferences.getData(), Login.class);
		new AsyncTaskService(this, "", "") {
			@Override
			public void init() {
				try {
					JSONObject jsonObject = new JSONObject(PostManager.mysan(mLogin.getUid(), mLogin.getPassword(), code));
					ResultHead mResultHead = gson.fromJson(jsonObject.getJSONObject("head").toString(), ResultHead.class);
					Message msg = new Message();
					if (mResultHead.getError_code() == 0) {
						JSONObject body = jsonObject.getJSONObject("body");
						mLogin.setUpoint(body.getString("upoint"));
						mySharedPreferences.setData(gson.toJson(mLogin));
						msg.what = 0;
						// shop_give_point is passed to the toast as the number of points earned.
						msg.obj = body.getInt("shop_give_point");
					} else {
						msg.what = 2;
						msg.obj = mResultHead.getError_msg();
					}
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(2, ErrorCode.WSERVERERROR[1]).sendToTarget();
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(MipcaActivityCapture.this, "签到成功，获得" + msg.obj + "积分", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(MipcaActivityCapture.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				done = false;
				break;
			}
		}
	};
}
