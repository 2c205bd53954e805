/*
 * Downloads an image on a new thread for each call and posts the decoded bitmap through View.post,
 * so the view is changed on its UI thread.
 */
package com.dratador.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class LoadImage {

	/**
	 * 后台下载图片并显示
	 */
	public static void loadImage(Context context, final ImageView imageView, Object loading, Object failed, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream gives null for data it cannot decode; then nothing is posted
					// and the view stays as it was.
					if (bitmap != null) {
						imageView.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
