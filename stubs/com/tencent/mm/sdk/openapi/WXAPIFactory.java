// Stand-in for the WeChat SDK: WeChat is another program, so sendReq hands the request to nobody and keeps the last one.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return req -> {
			lastReq = req;
			return true;
		};
	}
}
