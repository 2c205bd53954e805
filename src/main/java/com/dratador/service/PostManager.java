/*
 * Turns each server call into a form-encoded HTTP POST and returns the raw reply text for the
 * caller to parse. Every public method hands its arguments to post as name/value pairs, using an
 * endpoint name equal to the method's own name, which is appended to StringUtil.POST_URL. post
 * builds the body, opens a fresh connection, writes the body and then reads the whole response. No
 * state is shared between calls, and each call blocks its thread until it completes or times out.
 */
package com.dratador.service;

import com.dratador.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 接口请求：每个接口把参数POST到 StringUtil.POST_URL + 接口名，返回应答文本
 */
public class PostManager {

	/**
	 * keyValues: 参数名, 参数值, 参数名, 参数值...；值为null的参数不发送；连接失败返回""
	 */
	private static String post(String name, Object... keyValues) {
		try {
			StringBuilder form = new StringBuilder();
			// Pairs are read two at a time, so keyValues needs an even length; an odd length
			// indexes past the end and the catch below returns an empty string.
			for (int i = 0; i < keyValues.length; i += 2) {
				if (keyValues[i + 1] != null) {
					// The '&' is added only once something has been appended, so skipped pairs
					// leave no stray separator: ("a", null, "b", 1) gives "b=1". Only values are
					// URL-encoded; keys go in as written, and boxed ints are sent through
					// toString.
					form.append(form.length() == 0 ? "" : "&").append(keyValues[i]).append('=')
							.append(URLEncoder.encode(keyValues[i + 1].toString(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(StringUtil.POST_URL + name).openConnection();
			// The calling thread can block for up to 10 s while connecting and 20 s on each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// This must be set before getOutputStream so the connection can send a request body.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The body must be written and closed before the response is read. For an HTTP error
			// status getInputStream throws, so those replies also end as an empty string.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string stands for every failure, so callers cannot tell it apart from a
			// reply with no body.
			return "";
		}
	}

	public static String sendmsg(String phone) {
		return post("sendmsg", "phone", phone);
	}

	public static String regist(String phone, String password, String refereemobile, String idcode) {
		return post("regist", "phone", phone, "password", password, "refereemobile", refereemobile, "idcode", idcode);
	}

	public static String Login(String phone, String password) {
		return post("Login", "phone", phone, "password", password);
	}

	public static String resetpwd(String phone, String code, String password) {
		return post("resetpwd", "phone", phone, "code", code, "password", password);
	}

	/**
	 * int arguments such as uid and sex are always sent, while a null nick or password is left out
	 * of the form.
	 */
	public static String mydetail(int uid, String password, String nick, int sex) {
		return post("mydetail", "uid", uid, "password", password, "nick", nick, "sex", sex);
	}

	/**
	 * page and size are always sent; any null String filter is dropped.
	 */
	public static String mallquery(String keyword, String city, String areacounty, String location, String sort,
			int page, int size) {
		return post("mallquery", "keyword", keyword, "city", city, "areacounty", areacounty, "location", location,
				"sort", sort, "page", page, "size", size);
	}

	public static String areacountyquery(String city) {
		return post("areacountyquery", "city", city);
	}

	public static String discountquery(String city, int mid, int sid, int type, String keyword, int page, int size) {
		return post("discountquery", "city", city, "mid", mid, "sid", sid, "type", type, "keyword", keyword,
				"page", page, "size", size);
	}

	public static String discountqueryBysid(int sid, int page, int size) {
		return post("discountqueryBysid", "sid", sid, "page", page, "size", size);
	}

	public static String discountdetail(int did) {
		return post("discountdetail", "did", did);
	}

	public static String exchange(int uid, String password, int did, int count) {
		return post("exchange", "uid", uid, "password", password, "did", did, "count", count);
	}

	public static String recommendquery(int type, int page, int size, String city) {
		return post("recommendquery", "type", type, "page", page, "size", size, "city", city);
	}

	public static String shopquery(int mallid, String floor, int page, int size) {
		return post("shopquery", "mallid", mallid, "floor", floor, "page", page, "size", size);
	}

	public static String floorquery(int mallid) {
		return post("floorquery", "mallid", mallid);
	}

	public static String shopnamequery(String name, int page, int size) {
		return post("shopnamequery", "name", name, "page", page, "size", size);
	}

	/**
	 * uid is a String here, unlike the int uid of the other calls, so a null uid is left out.
	 */
	public static String shopdetailinitquery(int shopid, String uid, String password) {
		return post("shopdetailinitquery", "shopid", shopid, "uid", uid, "password", password);
	}

	public static String shopimgquery(int shopid, String type, int page, int size) {
		return post("shopimgquery", "shopid", shopid, "type", type, "page", page, "size", size);
	}

	public static String shopassesshistoryquery(int shopid, int page, int size) {
		return post("shopassesshistoryquery", "shopid", shopid, "page", page, "size", size);
	}

	public static String shopassessadd(int uid, String password, int shopid, int star, String detail) {
		return post("shopassessadd", "uid", uid, "password", password, "shopid", shopid, "star", star, "detail", detail);
	}

	public static String myfavoriteadd(int uid, String password, int shopid, String name, String head) {
		return post("myfavoriteadd", "uid", uid, "password", password, "shopid", shopid, "name", name, "head", head);
	}

	public static String cancelmyfavorite(int uid, String password, int cid) {
		return post("cancelmyfavorite", "uid", uid, "password", password, "cid", cid);
	}

	public static String myfavoritequery(int uid, String password, int page, int size) {
		return post("myfavoritequery", "uid", uid, "password", password, "page", page, "size", size);
	}

	public static String mypointquery(int uid, String password, int page, int size) {
		return post("mypointquery", "uid", uid, "password", password, "page", page, "size", size);
	}

	public static String mysanquery(int uid, String password, int page, int size) {
		return post("mysanquery", "uid", uid, "password", password, "page", page, "size", size);
	}

	public static String mysan(int uid, String password, String code) {
		return post("mysan", "uid", uid, "password", password, "code", code);
	}

	public static String mydiscount(int uid, String password, int page, int size, int dstatus) {
		return post("mydiscount", "uid", uid, "password", password, "page", page, "size", size, "dstatus", dstatus);
	}

	public static String messagequery(int uid, String password, int page, int size) {
		return post("messagequery", "uid", uid, "password", password, "page", page, "size", size);
	}
}
