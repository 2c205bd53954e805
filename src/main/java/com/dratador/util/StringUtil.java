/*
 * Holds shared constants: the WeChat app id, the API base URL ending in a slash, and the image
 * host, to which paths are appended directly.
 */
package com.dratador.util;

public class StringUtil {

	public final static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public final static String POST_URL="http://www.mall-server.example:9090/apistore/api/";
	public final static String IMG_URL="http://www.mall-server.example:9090";

}
