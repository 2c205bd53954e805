/*
 * Runs a subclass's init() on an AsyncTask worker thread behind a modal loading dialog, but only
 * when a network is available; otherwise start() just shows a toast. LoadTask builds the dialog in
 * onPreExecute, calls init() in doInBackground and dismisses the dialog in onPostExecute. The
 * dialog text comes from message, which setMessage can change later through mHandler. init()
 * returns nothing, so subclasses report their results themselves.
 */
package com.dratador.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratador.R;

public abstract class AsyncTaskService {

	private Context mContext;
	private String message;
	private AlertDialog alertDialog;
	private boolean cancelable = true;
	private TextView textView;
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this object; a message with what 1 redraws textView from message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				textView.setText(message + "");
				break;
			}
		}
	};

	public AsyncTaskService(Context activity, String title, String message) {
		this.mContext = activity;
		this.message = message;
	}

	/**
	 * Only the field is set here; the view update is posted to mHandler, and textView is assigned
	 * only once showDialog has run.
	 */
	public void setMessage(String message) {
		this.message = message;
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}


	public void start() {
		if (isNetworkConnected() == false) {
			Toast.makeText(mContext, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			new LoadTask().execute();
		}
	}

	@SuppressLint("NewApi")
	public class LoadTask extends AsyncTask<Void, Integer, String> {
		private ProgressDialog progressDialog;

		@Override
		protected String doInBackground(Void... params) {
			// Connectivity is checked again because it may have dropped since start(); if so
			// init() is skipped and the dialog is still dismissed in onPostExecute.
			if (isNetworkConnected()) {
				init();
			}
			return "Loading..";
		}

		@Override
		public void onPreExecute() {
			showDialog(mContext);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(String result) {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		}
	}

	/**
	 * 加载
	 * 
	 * */
	public void showDialog(Context context) {
		// The layout is put into the window only after show(); the cast below requires load_round
		// to be an AnimationDrawable, or it throws ClassCastException.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCanceledOnTouchOutside(cancelable);
		alertDialog.setCancelable(cancelable);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.load);
		textView = (TextView) window.findViewById(R.id.textView1);
		textView.setText(message + "");

		ImageView imageView = (ImageView) window.findViewById(R.id.imageView1);
		imageView.setImageResource(R.drawable.load_round);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 获取网络状态
	 * */
	public boolean isNetworkConnected() {
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	public abstract void init();
}
