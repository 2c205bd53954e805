/*
 * Stand-in for the 我惠逛 API server (www.mall-server.example:9090/apistore/api/), which can't be had.
 * A small working replacement on 127.0.0.1:9090 (JDK com.sun.net.httpserver + Gson) for every call of the
 * app's PostManager: it keeps users (MD5 passwords), SMS codes (printed to System.out instead of sent), points,
 * vouchers, favourites, reviews, sign-ins and messages in memory, reads cities, areas, malls, floors, shops,
 * images, reviews and voucher templates from the classpath resource /apistore/seed.json, and computes
 * filtering, sorting, distances, paging and the error codes of com.dratador.util.ErrorCode from them.
 * It also serves /apistore/img/*.png (one plain-colour placeholder PNG, blank.png) and the About pages under /common/res/html/.
 */
package apistore;

import com.dratador.util.ErrorCode;
import com.dratador.util.MD5;
import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

public class ApiServer {
	private static final Gson gson = new Gson();
	private static final Random rnd = new Random();
	private static final Map<String, String> codes = new HashMap<>();
	/** Guards the data; not the class monitor, so that stop() can wait for a running request. */
	private static final Object LOCK = new Object();
	private static HttpServer server;
	private static JsonArray cities;
	private static List<JsonObject> malls, shops, images, reviews, vouchers;
	private static final List<JsonObject> users = new ArrayList<>(), favs = new ArrayList<>(), mine = new ArrayList<>(),
			points = new ArrayList<>(), sans = new ArrayList<>(), messages = new ArrayList<>();
	private static int nextCid = 1, nextDiscountId = 1;

	/** An API error: one pair {code, text} of ErrorCode. */
	private static class Err extends RuntimeException {
		final Object[] e;

		Err(Object[] e) {
			this.e = e;
		}
	}

	public static synchronized void start() {
		if (server != null)
			return;
		if (cities == null)
			load();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9090), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", x -> {
			synchronized (LOCK) {
				handle(x);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public static String lastCode(String phone) {
		synchronized (LOCK) {
			return codes.get(phone);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("[apistore] listening on http://127.0.0.1:9090/apistore/api/");
	}

	private static void load() {
		JsonObject seed = JsonParser.parseString(new String(res("/apistore/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		cities = seed.getAsJsonArray("cities");
		malls = list(seed, "malls");
		shops = list(seed, "shops");
		images = list(seed, "images");
		reviews = list(seed, "reviews");
		vouchers = list(seed, "vouchers");
	}

	private static List<JsonObject> list(JsonObject seed, String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(key))
			l.add(e.getAsJsonObject());
		return l;
	}

	private static byte[] res(String name) {
		try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
		byte[] out = null;
		if (path.startsWith("/apistore/api/")) {
			Map<String, String> p = new HashMap<>();
			String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject head = new JsonObject(), reply = new JsonObject(), body;
			Object[] err = null;
			try {
				form(x.getRequestURI().getRawQuery(), p);
				form(text, p);
				body = call(path.substring(14), p);
			} catch (Err e) {
				err = e.e;
				body = new JsonObject();
			} catch (RuntimeException e) {
				e.printStackTrace();
				err = ErrorCode.WSERVERERROR;
				body = new JsonObject();
			}
			head.addProperty("error_code", err == null ? 0 : (Integer) err[0]);
			head.addProperty("error_msg", err == null ? "" : (String) err[1]);
			reply.add("head", head);
			reply.add("body", body);
			out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/apistore/img/") && path.endsWith(".png")) {
			out = res("/apistore/blank.png");
			type = "image/png";
		} else if (path.matches("/common/res/html/[a-z]+\\.html")) {
			out = res("/apistore/" + path.substring(17));
			type = "text/html; charset=UTF-8";
		}
		x.getRequestBody().close();
		if (out == null) {
			x.sendResponseHeaders(404, -1);
		} else {
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		}
		x.close();
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			try {
				p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				throw new Err(ErrorCode.PlatformDataFormatException);
			}
		}
	}

	private static JsonObject call(String name, Map<String, String> p) {
		JsonObject b = new JsonObject();
		long now = System.currentTimeMillis() / 1000;
		switch (name) {
		case "sendmsg": {
			String phone = phone(p), code = String.format("%06d", rnd.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[apistore] SMS to " + phone + ": " + code);
			break;
		}
		case "regist": {
			String phone = phone(p), pw = str(p, "password"), ref = str(p, "refereemobile"), code = str(p, "idcode");
			if (byPhone(phone) != null)
				throw new Err(ErrorCode.PhoneThere);
			if (pw.isEmpty())
				throw new Err(ErrorCode.PasswordIsNull);
			if (pw.length() < 6 || pw.length() > 16)
				throw new Err(ErrorCode.PasswordLength);
			if (!pw.matches("[A-Za-z0-9]*[A-Za-z][A-Za-z0-9]*") || !pw.matches(".*[0-9].*"))
				throw new Err(ErrorCode.passwordError);
			if (!ref.isEmpty() && byPhone(ref) == null)
				throw new Err(ErrorCode.refereemobileFormat);
			checkCode(phone, code);
			JsonObject u = obj("uid", users.size() + 1, "phone", phone, "pwd", MD5.getMD5(pw), "nick", "惠逛" + phone.substring(7),
					"sex", 2, "points", 0, "head", "/apistore/img/head.png");
			users.add(u);
			message(u, "欢迎注册我惠逛", "欢迎注册我惠逛！到店扫码签到即可赚取积分，积分可兑换代金券。", now);
			break;
		}
		case "Login": {
			String phone = str(p, "phone");
			if (phone.isEmpty())
				throw new Err(ErrorCode.PhoneIsNull);
			JsonObject u = byPhone(phone);
			if (u == null)
				throw new Err(ErrorCode.memberNotExist);
			if (!S(u, "pwd").equals(str(p, "password")))
				throw new Err(ErrorCode.ERRORPWDException);
			int usable = 0;
			for (JsonObject v : mine)
				if (I(v, "uid") == I(u, "uid") && status(v, now) == 1)
					usable++;
			b.addProperty("uid", I(u, "uid"));
			b.addProperty("unick", S(u, "nick"));
			b.addProperty("upoint", S(u, "points"));
			b.addProperty("uhead", S(u, "head"));
			b.addProperty("ucouponcount", String.valueOf(usable));
			b.addProperty("usex", I(u, "sex"));
			break;
		}
		case "resetpwd": {
			String phone = str(p, "phone");
			if (phone.isEmpty())
				throw new Err(ErrorCode.PhoneIsNull);
			JsonObject u = byPhone(phone);
			if (u == null)
				throw new Err(ErrorCode.memberNotExist);
			checkCode(phone, str(p, "code"));
			if (str(p, "password").isEmpty())
				throw new Err(ErrorCode.PasswordIsNull);
			u.addProperty("pwd", str(p, "password"));
			break;
		}
		case "mydetail": {
			JsonObject u = user(p);
			int sex = num(p, "sex", -1);
			if (sex < -1 || sex > 2)
				throw new Err(ErrorCode.PlatformDataFormatException);
			if (!str(p, "nick").isEmpty())
				u.addProperty("nick", str(p, "nick"));
			if (sex >= 0)
				u.addProperty("sex", sex);
			break;
		}
		case "areacountyquery": {
			JsonArray a = new JsonArray();
			for (JsonElement c : cities)
				if (S(c.getAsJsonObject(), "name").equals(str(p, "city")))
					for (JsonElement e : c.getAsJsonObject().getAsJsonArray("areas")) {
						JsonObject o = new JsonObject();
						o.addProperty("areacounty_code", I(e.getAsJsonObject(), "code"));
						o.addProperty("areacounty_name", S(e.getAsJsonObject(), "name"));
						a.add(o);
					}
			b.add("areacounty_list", a);
			break;
		}
		case "mallquery": {
			String kw = str(p, "keyword"), city = str(p, "city"), area = str(p, "areacounty"), sort = str(p, "sort"),
					loc = str(p, "location");
			double[] here = null;
			if (!loc.isEmpty())
				try {
					String[] ll = loc.split(",");
					here = new double[] { Double.parseDouble(ll[0]), Double.parseDouble(ll[1]) };
				} catch (RuntimeException e) {
					throw new Err(ErrorCode.PlatformDataFormatException);
				}
			List<JsonObject> l = where(malls, m -> (city.isEmpty() || city.equals(S(m, "city")))
					&& (area.isEmpty() || area.equals(S(m, "area"))) && (S(m, "name").contains(kw) || S(m, "address").contains(kw)));
			final double[] h = here;
			if (sort.equals("1"))
				l.sort(Comparator.comparingInt(m -> -bestSaving(m)));
			else if (sort.equals("2") && h != null)
				l.sort(Comparator.comparingDouble(m -> distance(h, m)));
			else if (!sort.matches("[02]?"))
				throw new Err(ErrorCode.PlatformDataFormatException);
			b.add("mall_list", page(l, p, m -> mallItem(m, h)));
			break;
		}
		case "floorquery": {
			JsonArray a = new JsonArray();
			for (JsonElement f : find(malls, "id", num(p, "mallid", 0)).getAsJsonArray("floors")) {
				JsonObject o = new JsonObject();
				o.addProperty("floor_name", f.getAsJsonArray().get(0).getAsString());
				o.addProperty("floor_count", f.getAsJsonArray().get(1).getAsString());
				a.add(o);
			}
			b.add("floor_list", a);
			break;
		}
		case "shopquery": {
			int mid = I(find(malls, "id", num(p, "mallid", 0)), "id");
			String floor = str(p, "floor");
			b.add("shop_list", page(where(shops, s -> I(s, "mall") == mid && (floor.isEmpty() || floor.equals(S(s, "floor")))),
					p, ApiServer::shopItem));
			break;
		}
		case "shopnamequery":
			b.add("shop_list", page(where(shops, s -> S(s, "name").contains(str(p, "name"))), p, ApiServer::shopItem));
			break;
		case "recommendquery": {
			int type = num(p, "type", 0);
			String city = str(p, "city");
			List<JsonObject> l = where(shops, s -> (city.isEmpty() || city.equals(S(mallOf(s), "city")))
					&& (type == 2 || type == 3 || (type == 1) == (L(s, "open_time") <= now)));
			if (type == 1)
				l.sort(Comparator.comparingLong(s -> -L(s, "open_time")));
			else if (type == 2)
				l.sort(Comparator.comparingInt(s -> -star(s)));
			else if (type == 3)
				l.sort(Comparator.comparingInt(s -> I(s, "deliver_minutes")));
			else if (type == 4)
				l.sort(Comparator.comparingLong(s -> L(s, "open_time")));
			else
				throw new Err(ErrorCode.PlatformDataFormatException);
			b.add("shop_list", page(l, p, ApiServer::shopItem));
			break;
		}
		case "shopdetailinitquery": {
			JsonObject s = find(shops, "id", num(p, "shopid", 0)), fav = null;
			b = shopItem(s);
			try {
				fav = fav(user(p), I(s, "id"));
			} catch (Err e) {
				// not logged in: not a favourite
			}
			int n = 0;
			for (JsonObject r : reviews)
				if (I(r, "shop") == I(s, "id"))
					n++;
			b.addProperty("totalCount", n);
			b.addProperty("collect_flag", fav == null ? 1 : 0);
			b.addProperty("cid", fav == null ? 0 : I(fav, "cid"));
			break;
		}
		case "shopimgquery": {
			int sid = I(find(shops, "id", num(p, "shopid", 0)), "id");
			List<JsonObject> l = where(images, i -> I(i, "shop") == sid && S(i, "type").equals(str(p, "type")));
			b.add("shop_img_list", page(l, p, i -> obj("i_url", S(i, "url"), "i_des", S(i, "des"))));
			break;
		}
		case "shopassesshistoryquery": {
			int sid = I(find(shops, "id", num(p, "shopid", 0)), "id");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject r : reviews)
				if (I(r, "shop") == sid)
					l.add(0, r);
			l.sort(Comparator.comparingLong(r -> -L(r, "create")));
			b.add("shop_assess_list", page(l, p, r -> obj("a_detail", S(r, "detail"), "a_star", I(r, "star"),
					"m_nick", S(r, "nick"), "create", I(r, "create"))));
			break;
		}
		case "shopassessadd": {
			JsonObject u = user(p), s = find(shops, "id", num(p, "shopid", 0));
			int star = num(p, "star", 0);
			if (star < 1 || star > 5)
				throw new Err(ErrorCode.PlatformDataFormatException);
			if (str(p, "detail").trim().isEmpty())
				throw new Err(ErrorCode.contentIllegal);
			reviews.add(obj("shop", I(s, "id"), "nick", S(u, "nick"), "star", star, "detail", str(p, "detail"), "create", now));
			break;
		}
		case "myfavoriteadd": {
			JsonObject u = user(p), s = find(shops, "id", num(p, "shopid", 0)), f = fav(u, I(s, "id"));
			if (f == null) {
				f = obj("cid", nextCid++, "uid", I(u, "uid"), "sid", I(s, "id"));
				favs.add(f);
			}
			b.addProperty("cid", I(f, "cid"));
			break;
		}
		case "cancelmyfavorite": {
			JsonObject u = user(p);
			if (!favs.removeIf(f -> I(f, "cid") == num(p, "cid", 0) && I(f, "uid") == I(u, "uid")))
				throw new Err(ErrorCode.PlatformDataFormatException);
			break;
		}
		case "myfavoritequery":
			b.add("shop_list", page(of(favs, user(p)), p, f -> shopItem(find(shops, "id", I(f, "sid")))));
			break;
		case "discountquery": {
			String city = str(p, "city"), kw = str(p, "keyword");
			int mid = num(p, "mid", 0), sid = num(p, "sid", 0), type = num(p, "type", 0);
			List<JsonObject> l = where(vouchers, v -> {
				JsonObject s = find(shops, "id", I(v, "sid"));
				return (city.isEmpty() || city.equals(S(mallOf(s), "city"))) && (mid == 0 || mid == I(s, "mall"))
						&& (sid == 0 || sid == I(s, "id")) && (type == 0 || type == I(v, "type")) && S(v, "name").contains(kw);
			});
			b.add("dis_list", page(l, p, ApiServer::disItem));
			break;
		}
		case "discountqueryBysid": {
			int sid = I(find(shops, "id", num(p, "sid", 0)), "id");
			b.add("dis_list", page(where(vouchers, v -> I(v, "sid") == sid), p, ApiServer::disItem));
			break;
		}
		case "discountdetail":
			b = disItem(find(vouchers, "did", num(p, "did", 0)));
			break;
		case "exchange": {
			JsonObject u = user(p), v = find(vouchers, "did", num(p, "did", 0));
			int count = num(p, "count", 0), cost = I(v, "dpoint") * count;
			if (count < 1)
				throw new Err(ErrorCode.PointFormatError);
			if (count > I(v, "dcount"))
				throw new Err(ErrorCode.PlatformDataFormatException);
			if (cost > I(u, "points"))
				throw new Err(ErrorCode.PointFormatError);
			u.addProperty("points", I(u, "points") - cost);
			v.addProperty("dcount", I(v, "dcount") - count);
			for (int i = 0; i < count; i++)
				mine.add(obj("id", nextDiscountId++, "uid", I(u, "uid"), "did", I(v, "did"), "code", newCode(), "create", now));
			String detail = "兑换" + S(v, "name") + "x" + count;
			points.add(obj("uid", I(u, "uid"), "t", now, "type", "兑换", "value", "-" + cost, "detail", detail,
					"shead", S(find(shops, "id", I(v, "sid")), "head")));
			message(u, "兑换成功", "您已用" + cost + "积分" + detail + "，请在有效期内到店使用。", now);
			b.addProperty("upoint", S(u, "points"));
			break;
		}
		case "mydiscount": {
			JsonObject u = user(p);
			int want = num(p, "dstatus", 1);
			if (want != 0 && want != 1)
				throw new Err(ErrorCode.PlatformDataFormatException);
			b.add("dis_list", page(where(of(mine, u), v -> (status(v, now) == 1) == (want == 1)), p, v -> {
				JsonObject t = find(vouchers, "did", I(v, "did")), o = disItem(t);
				o.remove("dpoint");
				o.remove("dcount");
				o.addProperty("discountId", I(v, "id"));
				o.addProperty("discountcode", S(v, "code"));
				o.addProperty("dstatus", status(v, now));
				o.addProperty("endtime", L(t, "dendtime"));
				o.addProperty("createtime", L(v, "create"));
				o.addProperty("optime", L(v, "create"));
				return o;
			}));
			break;
		}
		case "mysan": {
			JsonObject u = user(p), s;
			try {
				s = find(shops, "id", Integer.parseInt(str(p, "code").trim()));
			} catch (NumberFormatException e) {
				throw new Err(ErrorCode.PlatformDataFormatException);
			}
			int give = I(s, "give_point");
			u.addProperty("points", I(u, "points") + give);
			String detail = S(s, "name") + "扫码签到";
			sans.add(obj("uid", I(u, "uid"), "t", now, "detail", detail, "value", "+" + give));
			points.add(obj("uid", I(u, "uid"), "t", now, "type", "签到", "value", "+" + give, "detail", detail,
					"shead", S(s, "head")));
			b.addProperty("shop_name", S(s, "name"));
			b.addProperty("shop_give_point", give);
			b.addProperty("upoint", S(u, "points"));
			break;
		}
		case "mysanquery": {
			List<JsonObject> l = of(sans, user(p));
			String total = String.valueOf(l.size());
			b.add("report_list", page(l, p, r -> obj("optime", time(L(r, "t")), "opdetail", S(r, "detail"),
					"pointvalue", S(r, "value"), "totalCount", total)));
			break;
		}
		case "mypointquery": {
			JsonObject u = user(p);
			b.add("point_list", page(of(points, u), p, r -> obj("optime", time(L(r, "t")), "opdetail", S(r, "detail"),
					"shead", S(r, "shead"), "pointtypename", S(r, "type"), "pointvalue", S(r, "value"),
					"totalCount", S(u, "points"))));
			break;
		}
		case "messagequery":
			b.add("message_list", page(of(messages, user(p)), p,
					m -> obj("title", S(m, "title"), "content", S(m, "content"), "time", time(L(m, "t")))));
			break;
		default:
			throw new Err(ErrorCode.PlatformDataException);
		}
		return b;
	}

	private static String str(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static int num(Map<String, String> p, String k, int def) {
		String v = str(p, k).trim();
		try {
			return v.isEmpty() ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Err(ErrorCode.PlatformDataFormatException);
		}
	}

	private static String S(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsString() : "";
	}

	private static int I(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsInt() : 0;
	}

	private static long L(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsLong() : 0;
	}

	/** A JsonObject from key, value pairs. */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
		return o;
	}

	private static JsonObject find(List<JsonObject> l, String key, int id) {
		for (JsonObject o : l)
			if (I(o, key) == id)
				return o;
		throw new Err(ErrorCode.PlatformDataFormatException);
	}

	private static List<JsonObject> where(List<JsonObject> l, Predicate<JsonObject> f) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l)
			if (f.test(o))
				r.add(o);
		return r;
	}

	/** The user's rows of a list, newest first. */
	private static List<JsonObject> of(List<JsonObject> l, JsonObject u) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l)
			if (I(o, "uid") == I(u, "uid"))
				r.add(0, o);
		return r;
	}

	private static JsonArray page(List<JsonObject> l, Map<String, String> p, Function<JsonObject, JsonObject> f) {
		int page = num(p, "page", 1), size = num(p, "size", 10);
		if (page < 1 || size < 1)
			throw new Err(ErrorCode.PlatformDataFormatException);
		JsonArray a = new JsonArray();
		for (long i = (long) (page - 1) * size; i < Math.min(l.size(), (long) page * size); i++)
			a.add(f.apply(l.get((int) i)));
		return a;
	}

	private static String phone(Map<String, String> p) {
		String phone = str(p, "phone");
		if (phone.isEmpty())
			throw new Err(ErrorCode.PhoneIsNull);
		if (!phone.matches("1\\d{10}"))
			throw new Err(ErrorCode.PhoneFormat);
		return phone;
	}

	private static JsonObject byPhone(String phone) {
		for (JsonObject u : users)
			if (S(u, "phone").equals(phone))
				return u;
		return null;
	}

	/** The user that uid + password (MD5) authenticate. */
	private static JsonObject user(Map<String, String> p) {
		if (str(p, "uid").trim().isEmpty())
			throw new Err(ErrorCode.UidNull);
		for (JsonObject u : users)
			if (S(u, "uid").equals(str(p, "uid").trim()) && S(u, "pwd").equals(str(p, "password")))
				return u;
		throw new Err(ErrorCode.ValidatePass);
	}

	private static void checkCode(String phone, String code) {
		if (code.isEmpty())
			throw new Err(ErrorCode.IdcodeIsNull);
		if (!code.equals(codes.get(phone)))
			throw new Err(ErrorCode.IdCode);
		codes.remove(phone);
	}

	private static void message(JsonObject u, String title, String content, long now) {
		messages.add(obj("uid", I(u, "uid"), "t", now, "title", title, "content", content));
	}

	private static JsonObject fav(JsonObject u, int sid) {
		for (JsonObject f : favs)
			if (I(f, "uid") == I(u, "uid") && I(f, "sid") == sid)
				return f;
		return null;
	}

	/** 1 usable, 2 expired (nothing marks a voucher used here). */
	private static int status(JsonObject mineRow, long now) {
		return L(find(vouchers, "did", I(mineRow, "did")), "dendtime") > now ? 1 : 2;
	}

	private static String newCode() {
		while (true) {
			String c = String.valueOf(100000000000L + (long) (rnd.nextDouble() * 900000000000L));
			boolean used = false;
			for (JsonObject v : mine)
				used |= S(v, "code").equals(c);
			if (!used)
				return c;
		}
	}

	private static String time(long t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(t * 1000));
	}

	private static JsonObject mallOf(JsonObject shop) {
		return find(malls, "id", I(shop, "mall"));
	}

	/** Great-circle distance in metres from here {lon, lat} to the mall. */
	private static double distance(double[] here, JsonObject m) {
		double la1 = Math.toRadians(here[1]), la2 = Math.toRadians(m.get("lat").getAsDouble());
		double dla = la2 - la1, dlo = Math.toRadians(m.get("lon").getAsDouble() - here[0]);
		double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** The largest disprice among the vouchers of the mall's shops. */
	private static int bestSaving(JsonObject m) {
		int best = 0;
		for (JsonObject v : vouchers)
			if (I(find(shops, "id", I(v, "sid")), "mall") == I(m, "id"))
				best = Math.max(best, I(v, "disprice"));
		return best;
	}

	private static int star(JsonObject s) {
		int n = 0, sum = 0;
		for (JsonObject r : reviews)
			if (I(r, "shop") == I(s, "id")) {
				n++;
				sum += I(r, "star");
			}
		return n == 0 ? I(s, "star") : Math.round((float) sum / n);
	}

	private static JsonObject mallItem(JsonObject m, double[] here) {
		String dist = "";
		if (here != null) {
			double d = distance(here, m);
			dist = d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000);
		}
		return obj("mall_id", I(m, "id"), "mall_name", S(m, "name"), "mall_address_detail", S(m, "address"),
				"distance", dist, "mall_head", S(m, "head"), "mall_activity_name", S(m, "activity"),
				"mall_activity_start_time", I(m, "act_start"), "mall_activity_end_time", I(m, "act_end"),
				"mall_activity_des", S(m, "act_des"), "mall_latitude", S(m, "lat"), "mall_longitude", S(m, "lon"));
	}

	private static JsonObject shopItem(JsonObject s) {
		String floorName = "";
		for (JsonElement f : mallOf(s).getAsJsonArray("floors"))
			if (f.getAsJsonArray().get(1).getAsString().equals(S(s, "floor")))
				floorName = f.getAsJsonArray().get(0).getAsString();
		return obj("shop_id", I(s, "id"), "shop_name", S(s, "name"), "shop_head", S(s, "head"), "shop_floor",
				S(s, "floor"), "shop_floor_name", floorName, "shop_no", S(s, "no"), "shop_average_unit_price",
				I(s, "price"), "shop_tel", S(s, "tel"), "shop_star", star(s), "shop_activity_name", S(s, "activity"),
				"shop_activity_start_time", I(s, "act_start"), "shop_activity_end_time", I(s, "act_end"),
				"shop_give_point", I(s, "give_point"));
	}

	private static JsonObject disItem(JsonObject v) {
		JsonObject s = find(shops, "id", I(v, "sid"));
		return obj("did", I(v, "did"), "discountname", S(v, "name"), "dpoint", I(v, "dpoint"), "disprice",
				I(v, "disprice"), "dcount", I(v, "dcount"), "sname", S(s, "name"), "shead", S(s, "head"), "sid",
				I(s, "id"), "disdetail", S(v, "detail"), "dendtime", L(v, "dendtime"));
	}
}
