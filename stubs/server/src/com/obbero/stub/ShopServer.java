package com.obbero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

/**
 * A stand-in for the shop's server, which can't be had: a small working replacement on the JDK's HTTP
 * server, all state in memory, seeded from stubs/server/shop-data.json (or -Dshop.data=<file>).
 * The app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort), so requests arrive
 * in absolute form for any host (203.0.113.10, .20, .1, :8080); it routes on path + "method".
 * Replies: ASCII JSON (\\u escapes), state 1 on success, state 0 with a message on a user's mistake.
 *
 * Stand-ins for outside services (all in this file), not the real thing:
 * - SMS gateway: getMoblieCode makes a 6-digit code and returns it in data.code; nothing is sent.
 * - BEST payment: orderPay answers state 0 "支付未完成" by default. Only a test's own calls pay: after
 *   acceptPayments(), orderPay marks the order (by orderId, or parentId) paid ("02") and answers state 1;
 *   markPaid(orderId) marks an order paid behind the app's back. Nothing in the app or the start calls them.
 * - BEST binding: bindBestBank records bestUserId/idCard; getUserBestBankById reports it (isBind).
 * - BEST login (regBester): the code stands for a BEST account. A code not seen before makes a new shop
 *   user bound to it and answers 1 (go complete the account); a seen code whose user has not bound a
 *   BEST trader account (bindBestBank) answers 2; a seen code whose user has bound answers 3.
 *   bestRegist records mobile or email, password hash and name on that user, so login works with them.
 */
public class ShopServer implements HttpHandler {
	private static final Charset GBK = Charset.forName("GBK"), UTF8 = Charset.forName("UTF-8"), LATIN = Charset.forName("ISO-8859-1");
	private static final List<String> PAID = Arrays.asList("02", "05", "06", "07", "08");

	static class User {
		String id, mobile = "", email = "", name = "", nickName = "", sex = "1", pwd = "", token = "", resetToken = "";
		String headImage = "", bestCode, bestUserId = "", idCard = "";
		boolean bound;
	}

	private final HttpServer http;
	private final Random rnd = new Random();
	private final Map<String, Object> version;
	private final List<Map<String, Object>> categories, goods, ads, messages, appraisals;
	private final List<Object> hotWords, areas;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> pending = new LinkedHashMap<String, String>();
	private final Map<String, List<Map<String, Object>>> carts = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, List<Map<String, Object>>> addresses = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, List<String>> favourites = new LinkedHashMap<String, List<String>>();
	private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	private int seq = 100;
	private boolean acceptPayments;

	@SuppressWarnings("unchecked")
	private ShopServer(int port) throws IOException {
		String file = System.getProperty("shop.data", "stubs/server/shop-data.json");
		Map<String, Object> d = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(file).toPath()), UTF8));
		version = (Map<String, Object>) d.get("version");
		categories = (List<Map<String, Object>>) d.get("categories");
		goods = (List<Map<String, Object>>) d.get("goods");
		ads = (List<Map<String, Object>>) d.get("ads");
		messages = (List<Map<String, Object>>) d.get("messages");
		appraisals = (List<Map<String, Object>>) d.get("appraisals");
		hotWords = (List<Object>) d.get("hotWords");
		areas = (List<Object>) d.get("areas");
		for (Map<String, Object> g : goods) g.put("popPicture", "img/goods/" + g.get("productId") + ".jpg");
		for (Map<String, Object> a : appraisals) {
			a.put("name", a.get("appUser"));
			a.put("headImage", "img/head/default.png");
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Starts a server with fresh state on the port (0 = a free one). */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// ---- test-only calls ----

	/** Creates a user (password in plain text) and returns {userId, token}. */
	public synchronized String[] createUser(String mobile, String password, String name) {
		if (byAccount(mobile) != null) throw new IllegalArgumentException("mobile taken: " + mobile);
		User u = newUser(String.valueOf(10000 + seq++));
		u.mobile = mobile;
		u.name = name;
		u.pwd = md5(u.id + password);
		u.token = token();
		return new String[] { u.id, u.token };
	}

	/** Stands for the BEST payment: marks an order paid ("02"). */
	public synchronized void markPaid(String orderId) {
		Map<String, Object> o = order(orderId, null);
		if (o == null) throw new IllegalArgumentException("no order " + orderId);
		o.put("status", "02");
		o.put("expressno", "YT" + orderId);
	}

	/** Stands for the BEST payment going through: from now on orderPay pays as markPaid does. */
	public synchronized void acceptPayments() {
		acceptPayments = true;
	}

	/** Every API call so far: its "method" and merged parameters. */
	public synchronized List<Map<String, String>> requests() {
		return new ArrayList<Map<String, String>>(requests);
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "text/plain;charset=GBK";
		byte[] out;
		try {
			byte[] body = readAll(ex.getRequestBody());
			String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
			String lower = path.toLowerCase(Locale.US);
			synchronized (this) {
				if (path.startsWith("/api/") && path.endsWith(".do")) {
					Map<String, String> query = new LinkedHashMap<String, String>();
					decodeInto(query, q, GBK, false);
					if ("applyReturnMoney".equals(query.get("method"))) decodeInto(query, q, GBK, true);
					Map<String, String> p = new LinkedHashMap<String, String>();
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					byte[] pic = null;
					if (ct != null && ct.startsWith("multipart/form-data")) pic = multipart(body, ct, p);
					else decodeInto(p, new String(body, LATIN), GBK, true);
					p.putAll(query);
					requests.add(new LinkedHashMap<String, String>(p));
					String api = path.substring(5, path.length() - 3);
					out = Json.write(api(api + "." + p.get("method"), p, pic)).getBytes(LATIN);
				} else if (lower.matches(".*\\.(png|jpg|jpeg|gif)")) {
					out = files.containsKey(path) ? files.get(path) : placeholder(path);
					type = "image/png";
				} else if (lower.endsWith(".apk")) {
					// Every .apk path gets these same fixed bytes, which are not a valid Android
					// package archive, so no real installer could install them.
					out = "PK stand-in apk".getBytes(LATIN);
					type = "application/vnd.android.package-archive";
				} else if (path.equals("/app_page/phone-aboutus.htm")) {
					out = "<html><body><h3>关于我们</h3><p>渤海商城：网上商城，为会员提供商品交易服务。</p></body></html>".getBytes(GBK);
					type = "text/html;charset=GBK";
				} else {
					status = 404;
					out = "not found".getBytes(LATIN);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(UTF8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** A picture the stand-in lacks: a solid 300x120 image (a goods cell's 120dp height, within the app's 300x200 decoding bound), its colour taken from the path. */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage img = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
		int h = path.hashCode() * 0x9E3779B9; // hue from the high bits, saturation and brightness from the low ones
		int rgb = java.awt.Color.HSBtoRGB((h >>> 8) / (float) (1 << 24), 0.35f + 0.15f * (h & 3), 0.6f + 0.1f * (h >> 2 & 3));
		for (int x = 0; x < 300; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** Decodes a=b&c=d: %XX bytes in the given charset, other chars as they are, '+' a space if plus. */
	private static void decodeInto(Map<String, String> into, String raw, Charset cs, boolean plus) {
		if (raw == null) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int e = pair.indexOf('=');
			into.put(dec(e < 0 ? pair : pair.substring(0, e), cs, plus), e < 0 ? "" : dec(pair.substring(e + 1), cs, plus));
		}
	}

	private static String dec(String s, Charset cs, boolean plus) {
		StringBuilder b = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
				continue;
			}
			b.append(new String(bytes.toByteArray(), cs));
			bytes.reset();
			int j = i; // raw chars 0x80-0xff are the bytes of UTF-8 text (as the JDK client writes them)
			while (j < s.length() && s.charAt(j) >= 0x80 && s.charAt(j) <= 0xff) j++;
			if (j > i) {
				b.append(new String(s.substring(i, j).getBytes(LATIN), UTF8));
				i = j - 1;
			} else b.append(plus && c == '+' ? ' ' : c);
		}
		return b.append(new String(bytes.toByteArray(), cs)).toString();
	}

	/** Reads multipart/form-data text parts into p; returns the bytes of the file part "pic". */
	private static byte[] multipart(byte[] body, String ct, Map<String, String> p) {
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		byte[] pic = null;
		for (String part : new String(body, LATIN).split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), value = part.substring(h + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) continue;
			if (head.contains("filename=")) {
				pic = value.getBytes(LATIN);
				p.put(m.group(1), "(" + pic.length + " bytes)");
			} else p.put(m.group(1), new String(value.getBytes(LATIN), GBK));
		}
		return pic;
	}

	// ---- helpers ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> r = m("state", 1, "message", "操作成功");
		r.putAll(m(kv));
		return r;
	}

	private static Map<String, Object> fail(String message) {
		return m("state", 0, "message", message);
	}

	private static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	private static boolean empty(String v) {
		return v == null || v.isEmpty() || v.equals("null");
	}

	private static int num(Object v, int def) {
		try {
			return (int) Double.parseDouble(s(v));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(Object v) {
		try {
			return Double.parseDouble(s(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String token() {
		return md5("token" + rnd.nextLong() + System.nanoTime());
	}

	private static <T> List<T> page(List<T> l, Map<String, ?> p) {
		int size = Math.max(1, num(p.get("pageSize"), 10)), from = Math.min(l.size(), (Math.max(1, num(p.get("pageIndex"), 1)) - 1) * size);
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object o) {
		return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
	}

	private static <T> List<T> of(Map<String, List<T>> m, String key) {
		if (!m.containsKey(key)) m.put(key, new ArrayList<T>());
		return m.get(key);
	}

	private User newUser(String id) {
		User u = new User();
		u.id = id;
		users.put(id, u);
		return u;
	}

	private User byAccount(String account) {
		if (empty(account)) return null;
		for (User u : users.values()) if (account.equals(u.mobile) || account.equalsIgnoreCase(u.email)) return u;
		return null;
	}

	private Map<String, Object> product(String id) {
		for (Map<String, Object> g : goods) if (s(g.get("productId")).equals(id)) return g;
		return null;
	}

	private static Map<String, Object> item(Map<String, Object> g) {
		return m("productId", g.get("productId"), "name", g.get("name"), "unitPrice", g.get("unitPrice"), "listPrice", g.get("listPrice"),
				"unit", g.get("unit"), "smallPicture", g.get("popPicture"), "popPicture", g.get("popPicture"));
	}

	private static List<Object> items(List<Map<String, Object>> l, Map<String, ?> p) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> g : page(l, p)) r.add(item(g));
		return r;
	}

	/** sort 1 sales high-low, 2 sales low-high, 3 price high-low, 4 price low-high. */
	private static List<Map<String, Object>> sorted(List<Map<String, Object>> l, String sort) {
		final int k = num(sort, 0);
		if (k >= 1 && k <= 4) Collections.sort(l, (a, b) -> {
			int c = k <= 2 ? Double.compare(dbl(a.get("sales")), dbl(b.get("sales"))) : Double.compare(dbl(a.get("unitPrice")), dbl(b.get("unitPrice")));
			return k % 2 == 1 ? -c : c;
		});
		return l;
	}

	private static Map<String, Object> model(Map<String, Object> g, String modelNo, String s1, String s2) {
		for (Map<String, Object> pm : list(g.get("pmList"))) if (!empty(modelNo) && modelNo.equals(pm.get("modelNo"))) return pm;
		for (Map<String, Object> pm : list(g.get("pmList"))) if (s(pm.get("specValue1")).equals(s1) && s(pm.get("specValue2")).equals(s(s2))) return pm;
		return null;
	}

	private String areaName(String id) {
		for (Object a : areas) if (((List<?>) a).get(0).equals(id)) return s(((List<?>) a).get(2));
		return "";
	}

	private String parent(String categoryId) {
		for (Map<String, Object> c : categories) for (Map<String, Object> x : list(c.get("subList"))) if (x.get("categoryId").equals(categoryId)) return s(c.get("categoryId"));
		return "";
	}

	private static int level(Object appLevel) {
		int l = num(appLevel, 0);
		return l >= 4 ? 1 : l >= 2 ? 2 : 3;
	}

	private Map<String, Object> order(String orderId, User u) {
		for (Map<String, Object> o : orders) if (s(o.get("orderId")).equals(orderId) && (u == null || u.id.equals(o.get("userId")))) return o;
		return null;
	}

	private Map<String, Object> appraisal(String userId, String orderId, String productId) {
		for (Map<String, Object> a : appraisals)
			if (userId.equals(a.get("userId")) && orderId.equals(a.get("orderId")) && productId.equals(a.get("productId"))) return a;
		return null;
	}

	private static String statusName(String st) {
		int i = Arrays.asList("01", "02", "03", "05", "06", "07", "08").indexOf(st);
		return i < 0 ? "" : new String[] { "待付款", "已付款", "已取消", "退款申请中", "已发货", "已收货", "已完成" }[i];
	}

	private static Map<String, Object> userData(User u) {
		return m("id", u.id, "name", u.name, "mobile", u.mobile, "email", u.email, "nickName", u.nickName, "sex", u.sex);
	}

	private static final List<String> AUTH = Arrays.asList("getCustomerById", "updateCustomerById", "uploadImage", "getAddressById",
			"getDefaultAddressById", "updateAddressById", "deleteAddressById", "getFavoriteById", "addFavorite", "deleteFavorite", "addAppraisal",
			"updateAppraisal", "getAppraisalById", "getUserBestBankById", "applyReturnMoney", "getMessageByName", "orderPay", "bindBestBank");

	// ---- the endpoints ----

	@SuppressWarnings("unchecked")
	private Map<String, Object> api(String call, Map<String, String> p, byte[] pic) throws Exception {
		String method = call.substring(call.indexOf('.') + 1);
		User u = users.get(s(p.get("userId")));
		if (AUTH.contains(method) || call.startsWith("orderapi.") || call.startsWith("cartapi.")) {
			if (u == null || empty(p.get("token")) || !p.get("token").equals(u.token)) return fail("登录已失效，请重新登录");
		}
		String productId = s(p.get("productId")), orderId = s(p.get("orderId"));
		Map<String, Object> g = product(productId), o = u == null ? null : order(orderId, u);
		switch (call) {
		// ---- users ----
		case "userapi.getMoblieCode": {
			String mobile = s(p.get("mobile")), code = String.format("%06d", rnd.nextInt(1000000));
			if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
			User known = byAccount(mobile);
			if ("1".equals(p.get("type"))) {
				if (known == null) return fail("该手机号未注册");
				known.resetToken = token();
				return ok("data", m("userId", known.id, "code", code), "token", known.resetToken);
			}
			if (known != null) return fail("该手机号已注册");
			if (!pending.containsKey(mobile)) pending.put(mobile, String.valueOf(10000 + seq++));
			return ok("data", m("userId", pending.get(mobile), "code", code));
		}
		case "userapi.register": {
			String mobile = s(p.get("mobile"));
			String pwd = s(p.get("password")), id = s(p.get("userId"));
			if (empty(mobile) || pwd.isEmpty()) return fail("请填写手机号和密码");
			if (byAccount(mobile) != null) return fail("该手机号已注册");
			if (empty(id) || users.containsKey(id)) id = pending.containsKey(mobile) ? pending.get(mobile) : String.valueOf(10000 + seq++);
			pending.remove(mobile);
			User n = newUser(id);
			n.mobile = mobile;
			n.name = mobile;
			n.pwd = pwd.toLowerCase(Locale.US);
			return ok("message", "注册成功", "data", id);
		}
		case "userapi.getUserById": {
			User a = byAccount(p.get("userId"));
			return a == null ? fail("该用户不存在") : ok("data", a.id);
		}
		case "userapi.login": {
			User a = byAccount(p.get("userId"));
			if (a == null) return fail("该用户不存在");
			if (a.pwd.isEmpty() || !a.pwd.equalsIgnoreCase(s(p.get("password")))) return fail("密码错误");
			a.token = token();
			return ok("message", "登录成功", "data", userData(a), "token", a.token);
		}
		case "userapi.findPwd": {
			User a = byAccount(p.get("mobile"));
			if (a == null) return fail("该手机号未注册");
			if (a.resetToken.isEmpty() || !a.resetToken.equals(p.get("token"))) return fail("验证已失效，请重新获取验证码");
			if (empty(p.get("password"))) return fail("请输入新密码");
			a.pwd = p.get("password").toLowerCase(Locale.US);
			a.resetToken = "";
			return ok("message", "密码设置成功");
		}
		case "userapi.changePwd": {
			User a = byAccount(p.get("mobile"));
			if (a == null) return fail("该用户不存在");
			if (!a.pwd.equalsIgnoreCase(s(p.get("password")))) return fail("原密码错误");
			if (empty(p.get("newPassword"))) return fail("请输入新密码");
			a.pwd = p.get("newPassword").toLowerCase(Locale.US);
			return ok("message", "密码修改成功");
		}
		case "userapi.getCustomerById": {
			double paid = 0;
			for (Map<String, Object> x : orders) if (u.id.equals(x.get("userId")) && PAID.contains(x.get("status"))) paid += dbl(x.get("totalCost"));
			boolean silver = paid >= 1000;
			Map<String, Object> d = userData(u);
			d.putAll(m("status", "1", "headImage", u.headImage, "perintegral", String.valueOf((int) paid), "levelName", silver ? "银卡会员" : "普通会员", "levelId", silver ? "2" : "1"));
			return ok("data", d);
		}
		case "userapi.updateCustomerById":
			if (p.containsKey("nickName")) u.nickName = p.get("nickName");
			if (!empty(p.get("sex"))) u.sex = p.get("sex");
			return ok("message", "修改成功");
		case "userapi.uploadImage": {
			if (pic == null || pic.length == 0) return fail("请选择图片");
			String path = "upload/head/" + u.id + "-" + seq++ + ".png";
			files.put("/" + path, pic);
			u.headImage = path;
			return ok("message", "上传成功", "data", path);
		}
		// ---- addresses ----
		case "userapi.getAddressById":
			return ok("data", of(addresses, u.id));
		case "userapi.getDefaultAddressById":
			for (Map<String, Object> a : of(addresses, u.id)) if ("1".equals(a.get("isdefault"))) return ok("data", a);
			return ok("data", m());
		case "userapi.updateAddressById": {
			List<Map<String, Object>> mine = of(addresses, u.id), in;
			try {
				in = (List<Map<String, Object>>) Json.parse(s(p.get("data")));
			} catch (RuntimeException e) {
				return fail("地址信息有误");
			}
			for (Map<String, Object> x : in) {
				if (empty(s(x.get("name"))) || empty(s(x.get("mobile"))) || empty(s(x.get("homeAddress")))) return fail("请填写完整的收货信息");
				Map<String, Object> a = null;
				for (Map<String, Object> y : mine) if (y.get("id").equals(s(x.get("id")))) a = y;
				if (a == null) {
					a = m("id", String.valueOf(seq++));
					for (String k : "country provincial city region sex mobile zipCode idCard companyPhone companyAddress homePhone homeAddress email name".split(" ")) a.put(k, "");
					a.putAll(m("userId", u.id, "isdefault", mine.isEmpty() ? "1" : "0", "createTime", now(), "areaName", "", "orgId", "", "parentId", "", "fullAreaName", ""));
					mine.add(a);
				}
				for (Map.Entry<String, Object> e : x.entrySet()) if (a.containsKey(e.getKey()) && !e.getKey().equals("id")) a.put(e.getKey(), s(e.getValue()));
				if (!x.containsKey("region")) a.put("region", "");
				String full = areaName(s(a.get("provincial"))) + areaName(s(a.get("city"))) + areaName(s(a.get("region")));
				a.put("areaName", areaName(s(a.get(s(a.get("region")).isEmpty() ? "city" : "region"))));
				a.put("fullAreaName", full);
			}
			return ok("message", "保存成功");
		}
		case "userapi.deleteAddressById": {
			List<Map<String, Object>> mine = of(addresses, u.id);
			for (Map<String, Object> a : mine)
				if (a.get("id").equals(p.get("addressId"))) {
					mine.remove(a);
					if ("1".equals(a.get("isdefault")) && !mine.isEmpty()) mine.get(0).put("isdefault", "1");
					return ok("message", "删除成功");
				}
			return fail("该地址不存在");
		}
		// ---- favourites ----
		case "userapi.getFavoriteById": {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (String id : of(favourites, u.id)) l.add(product(id));
			return ok("data", items(l, m("pageSize", "1000")));
		}
		case "userapi.addFavorite":
			if (g == null) return fail("该商品不存在");
			if (!of(favourites, u.id).contains(productId)) of(favourites, u.id).add(productId);
			return ok("message", "收藏成功");
		case "userapi.deleteFavorite":
			of(favourites, u.id).removeAll(Arrays.asList(s(p.get("productIds")).split(",")));
			return ok("message", "删除成功");
		// ---- appraisals ----
		case "userapi.addAppraisal":
		case "userapi.updateAppraisal": {
			if (o == null) return fail("该订单不存在");
			Map<String, Object> line = null;
			for (Map<String, Object> l : list(o.get("lines"))) if (productId.equals(l.get("productId"))) line = l;
			if (line == null) return fail("订单中没有该商品");
			int lv = num(p.get("appLevel"), 0);
			if (lv < 1 || lv > 5) return fail("请选择评价等级");
			Map<String, Object> a = appraisal(u.id, orderId, productId);
			if (a == null) {
				a = m("userId", u.id, "orderId", orderId, "productId", productId, "appId", String.valueOf(seq++), "appUser", u.name, "name", u.name,
						"headImage", u.headImage, "productSpec", (s(line.get("specValue1")) + " " + s(line.get("specValue2"))).trim());
				appraisals.add(a);
			}
			a.putAll(m("appLevel", String.valueOf(lv), "description", s(p.get("description")), "appTime", now()));
			// a received order whose goods are all reviewed is complete ("08": return/exchange and delete open)
			boolean all = true;
			for (Map<String, Object> l : list(o.get("lines"))) all &= appraisal(u.id, orderId, s(l.get("productId"))) != null;
			if (all && "07".equals(o.get("status"))) o.put("status", "08");
			return ok("message", "评论成功");
		}
		case "userapi.getAppraisalById":
		case "productapi.getProductAppraisalById": {
			boolean mine = method.equals("getAppraisalById");
			int lv = num(p.get("level"), 0), all = 0;
			int[] counts = new int[4];
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int i = appraisals.size() - 1; i >= 0; i--) {
				Map<String, Object> a = appraisals.get(i);
				if (mine ? !u.id.equals(a.get("userId")) : !productId.equals(a.get("productId"))) continue;
				all++;
				counts[level(a.get("appLevel"))]++;
				if (lv != 0 && level(a.get("appLevel")) != lv) continue;
				Map<String, Object> x = product(s(a.get("productId")));
				Map<String, Object> r = m("appLevel", a.get("appLevel"), "appTime", a.get("appTime"), "appUser", a.get("appUser"), "description", a.get("description"), "productId", a.get("productId"));
				if (mine) r.putAll(m("productName", x.get("name"), "productShortName", x.get("name"), "productPopPicture", x.get("popPicture"), "productmodel", a.get("productSpec"),
						"productShortNameColor", "", "productSpec", a.get("productSpec"), "productUnitPrice", x.get("unitPrice")));
				else r.putAll(m("headImage", a.get("headImage"), "name", a.get("name")));
				rows.add(r);
			}
			return ok("count", "" + all, "goodCount", "" + counts[1], "midCount", "" + counts[2], "badCount", "" + counts[3], "data", page(rows, p));
		}
		// ---- BEST (stand-ins, see the top) ----
		case "userapi.getUserBestBankById":
			return ok("data", m("bestBankAccount", u.bound ? u.idCard : "", "bestBankId", u.bound ? "1" : "", "bestUserId", u.bestUserId, "isBind", u.bound));
		case "bestapi.bindBestBank":
			if (empty(p.get("bestUserId")) || empty(p.get("bestPassword"))) return fail("请填写会员id和密码");
			u.bestUserId = p.get("bestUserId");
			u.idCard = s(p.get("idCard"));
			u.bound = true;
			return ok("message", "授权成功");
		case "bestapi.orderPay": {
			Map<String, Object> x = order(empty(p.get("orderId")) ? s(p.get("parentId")) : orderId, u);
			if (x == null) return fail("该订单不存在");
			if (!"01".equals(x.get("status"))) return fail("该订单已支付");
			if (!u.bound) return fail("请先授权交易商账号");
			if (!acceptPayments) return fail("支付未完成");
			markPaid(s(x.get("orderId")));
			return ok("message", "支付成功", "totalCost", x.get("totalCost"), "affixation", x.get("affixation"), "productCost", x.get("productCost"),
					"promotionCartDiscount", x.get("promotionCartDiscount"), "promotionCartPrice", x.get("promotionCartPrice"));
		}
		case "bestapi.regBester": {
			String code = s(p.get("code"));
			if (empty(code)) return fail("授权失败，请重新登录");
			User b = null;
			for (User x : users.values()) if (code.equals(x.bestCode)) b = x;
			int st = b == null ? 1 : b.bound ? 3 : 2;
			if (b == null) {
				b = newUser(String.valueOf(10000 + seq++));
				b.bestCode = code;
				b.nickName = "BEST用户";
			}
			b.token = token();
			return m("state", st, "message", st == 1 ? "请完善账户信息" : st == 2 ? "请授权交易商账号" : "登录成功", "data", userData(b), "token", b.token);
		}
		case "bestapi.bestRegist": {
			User b = users.get(s(p.get("userId")));
			String mobile = s(p.get("mobile")), email = s(p.get("email"));
			if (b == null || b.bestCode == null) return fail("该用户不存在");
			if (empty(mobile) && empty(email)) return fail("请填写手机号或邮箱");
			User other = byAccount(empty(mobile) ? email : mobile);
			if (other != null && other != b) return fail(empty(mobile) ? "该邮箱已注册" : "该手机号已注册");
			if (empty(p.get("password"))) return fail("请输入密码");
			if (!empty(mobile)) b.mobile = mobile;
			if (!empty(email)) b.email = email;
			b.name = s(p.get("name"));
			b.pwd = p.get("password").toLowerCase(Locale.US);
			return ok("message", "注册成功");
		}
		// ---- refunds, messages ----
		case "userapi.applyReturnMoney":
			if (o == null) return fail("该订单不存在");
			if (!"02".equals(o.get("status"))) return fail("该订单不能申请退款");
			o.put("status", "05");
			o.put("refundReason", s(p.get("reason")));
			return ok("message", "申请退款成功");
		case "userapi.getMessageByName": {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : messages)
				if (s(x.get("to")).isEmpty() || x.get("to").equals(p.get("name"))) l.add(m("title", x.get("title"), "content", x.get("content"), "sendTime", x.get("sendTime")));
			Collections.sort(l, (a, b) -> s(b.get("sendTime")).compareTo(s(a.get("sendTime"))));
			return ok("data", page(l, p));
		}
		// ---- public ----
		case "publicapi.getSystemAreaById": {
			List<Object> l = new ArrayList<Object>();
			for (Object a : areas) {
				List<?> x = (List<?>) a;
				String id = s(x.get(0));
				int type = id.endsWith("0000") ? 1 : id.endsWith("00") ? 2 : 3;
				if (x.get(1).equals(p.get("id"))) l.add(m("type", "" + type, "id", id, "position", "" + l.size(), "parentId", x.get(1), "areaName", x.get(2)));
			}
			return ok("data", l);
		}
		case "publicapi.getNewVersion": {
			String[] mine = s(version.get("name")).split("\\D+"), theirs = s(p.get("version")).split("\\D+");
			int c = 0;
			for (int i = 0; c == 0 && i < Math.max(mine.length, theirs.length); i++)
				c = Integer.compare(i < mine.length ? num(mine[i], 0) : 0, i < theirs.length ? num(theirs[i], 0) : 0);
			if (c > 0) return ok("message", "发现新版本" + version.get("name"), "data", "http://203.0.113.10/" + version.get("apk"));
			// home's silent check (firstReq) hears nothing; 检查更新 is told
			return p.containsKey("firstReq") ? ok("message", "已是最新版本", "data", "") : fail("已是最新版本");
		}
		// ---- goods ----
		case "categoryapi.getProductCategory": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : categories) {
				List<Object> subs = new ArrayList<Object>();
				for (Map<String, Object> x : list(c.get("subList")))
					subs.add(m("categoryId", x.get("categoryId"), "categoryName", x.get("categoryName"), "parentId", c.get("categoryId"), "index", "" + subs.size(), "navImage", x.get("navImage")));
				l.add(m("categoryId", c.get("categoryId"), "categoryName", c.get("categoryName"), "parentId", "0", "navImage", c.get("navImage"), "index", "" + l.size(), "subList", subs));
			}
			return ok("data", l);
		}
		case "searchapi.getAds":
			return ok("data", ads);
		case "searchapi.getHotWords": {
			List<Object> l = new ArrayList<Object>();
			for (Object w : hotWords) l.add(m("displayName", w));
			return ok("data", l);
		}
		case "searchapi.Search": {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			String w = s(p.get("searchString")).trim().toLowerCase(Locale.ROOT);
			for (Map<String, Object> x : goods) if (s(x.get("name")).toLowerCase(Locale.ROOT).contains(w)) l.add(x);
			return ok("data", items(sorted(l, p.get("sort")), p));
		}
		case "productapi.getIndexByCategoryIds": {
			Map<String, Object> d = m();
			for (int k = 1; k <= 3; k++) {
				List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> x : goods) if (s(x.get("channel")).equals("" + k)) l.add(x);
				d.put("channel" + k, items(l, m("pageSize", s(p.get("pageSize")))));
			}
			return ok("data", d);
		}
		case "productapi.getProductByChannelCategoryId":
		case "productapi.getProductByCategoryId": {
			boolean channel = method.equals("getProductByChannelCategoryId");
			String id = s(p.get("categoryId"));
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : goods) {
				String c = s(x.get(channel ? "channel" : "categoryId"));
				if (c.equals(id) || !channel && parent(c).equals(id)) l.add(x);
			}
			return ok("data", items(sorted(l, p.get("sort")), p));
		}
		case "productapi.getProductById": {
			if (g == null) return fail("该商品不存在");
			Map<String, Object> info = item(g);
			info.putAll(m("quantity", g.get("quantity"), "productNo", g.get("productNo"), "description", g.get("description")));
			List<Object> pms = new ArrayList<Object>(), likes = new ArrayList<Object>();
			for (Map<String, Object> pm : list(g.get("pmList"))) {
				Map<String, Object> x = m("productId", productId);
				x.putAll(pm);
				pms.add(x);
			}
			for (Object id : g.containsKey("likeList") ? (List<?>) g.get("likeList") : new ArrayList<Object>()) likes.add(item(product(s(id))));
			return ok("data", m("productInfo", info, "pmList", pms, "likeList", page(likes, m("pageSize", "3"))));
		}
		default:
			return shop(call, method, p, u, g, o);
		}
	}

	/** orderapi and cartapi: the user's cart and orders. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> shop(String call, String method, Map<String, String> p, User u, Map<String, Object> g, Map<String, Object> o) throws Exception {
		List<Map<String, Object>> cart = u == null ? null : of(carts, u.id);
		switch (call) {
		case "cartapi.listProducts": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : cart) {
				Map<String, Object> x = product(s(c.get("productId")));
				List<Object> pms = new ArrayList<Object>();
				for (Map<String, Object> pm : list(x.get("pmList"))) pms.add(m("specValue1", pm.get("specValue1"), "specValue2", pm.get("specValue2"), "modelNum", pm.get("modelNum"),
						"modelNo", pm.get("modelNo"), "modelPrice", pm.get("modelPrice"), "productId", x.get("productId")));
				l.add(m("id", c.get("id"), "number", "" + c.get("number"), "popPicture", x.get("popPicture"), "productId", x.get("productId"), "smallPicture", x.get("popPicture"),
						"specName1", "规格", "specName2", "型号", "specValue1", c.get("specValue1"), "specValue2", c.get("specValue2"), "type", pms.isEmpty() ? "0" : "model",
						"unitPrice", c.get("unitPrice"), "name", x.get("name"), "model1Value", c.get("specValue1"), "model2Value", c.get("specValue2"), "pmList", pms));
			}
			return ok("data", l);
		}
		case "cartapi.addProduct":
		case "cartapi.updateProduct": {
			Map<String, Object> in;
			try {
				in = (Map<String, Object>) Json.parse(s(p.get("product")));
			} catch (RuntimeException e) {
				return fail("商品信息有误");
			}
			int n = num(in.get("number"), 0);
			boolean add = method.equals("addProduct");
			Map<String, Object> line = null;
			if (!add) for (Map<String, Object> c : cart) if (c.get("id").equals(s(in.get("id")))) line = c;
			if (!add && line == null) return fail("购物车中没有该商品");
			g = product(add ? s(in.get("productId")) : s(line.get("productId")));
			if (g == null) return fail("该商品不存在");
			if (n < 1) return fail("购买数量有误");
			Map<String, Object> pm = model(g, s(in.get("modelNo")), s(in.get("specValue1")), s(in.get("specValue2")));
			if (pm == null && line != null) pm = model(g, s(line.get("modelNo")), "", "");
			if (pm == null && !list(g.get("pmList")).isEmpty()) return fail("请选择商品规格");
			if (add) for (Map<String, Object> c : cart) if (c.get("productId").equals(g.get("productId")) && c.get("modelNo").equals(pm == null ? "" : pm.get("modelNo"))) line = c;
			int total = add && line != null ? n + (Integer) line.get("number") : n;
			if (total > num(pm != null ? pm.get("modelNum") : g.get("quantity"), 0)) return fail("库存不足");
			if (line == null) cart.add(line = m("id", String.valueOf(seq++), "productId", g.get("productId")));
			line.putAll(m("number", total, "modelNo", pm == null ? "" : pm.get("modelNo"), "specValue1", pm == null ? "" : pm.get("specValue1"),
					"specValue2", pm == null ? "" : pm.get("specValue2"), "unitPrice", pm == null ? g.get("unitPrice") : pm.get("modelPrice")));
			return ok("message", add ? "加入成功" : "修改成功");
		}
		case "cartapi.removeProducts": {
			List<String> ids = new ArrayList<String>();
			try {
				for (Map<String, Object> x : list(Json.parse(s(p.get("products"))))) ids.add(s(x.get("id")));
			} catch (RuntimeException e) {
				return fail("商品信息有误");
			}
			for (int i = cart.size() - 1; i >= 0; i--) if (ids.contains(cart.get(i).get("id"))) cart.remove(i);
			return ok("message", "删除成功");
		}
		case "orderapi.saveOrder":
		case "orderapi.saveOrderOneKey": {
			Map<String, Object> in;
			try {
				in = (Map<String, Object>) Json.parse(s(p.get("inputData")));
			} catch (RuntimeException e) {
				return fail("订单信息有误");
			}
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			if (method.equals("saveOrder")) {
				if (cart.isEmpty()) return fail("购物车为空");
				lines.addAll(cart);
			} else {
				Map<String, Object> k = in.get("oneKeyProduct") instanceof Map ? (Map<String, Object>) in.get("oneKeyProduct") : m();
				Map<String, Object> x = product(s(k.get("productId")));
				if (x == null) return fail("该商品不存在");
				Map<String, Object> pm = model(x, s(k.get("modelNo")), s(k.get("specValue1")), s(k.get("specValue2")));
				if (pm == null && !list(x.get("pmList")).isEmpty()) return fail("请选择商品规格");
				int n = num(k.get("number"), 0);
				if (n < 1) return fail("购买数量有误");
				if (n > num(pm != null ? pm.get("modelNum") : x.get("quantity"), 0)) return fail("库存不足");
				lines.add(m("productId", x.get("productId"), "number", n, "specValue1", pm == null ? "" : pm.get("specValue1"), "specValue2", pm == null ? "" : pm.get("specValue2"),
						"unitPrice", pm == null ? x.get("unitPrice") : pm.get("modelPrice")));
			}
			Map<String, Object> addr = in.get("orderConsigneeAddress") instanceof Map ? (Map<String, Object>) in.get("orderConsigneeAddress") : m();
			if (empty(s(addr.get("name"))) || empty(s(addr.get("address")))) return fail("请填写收货地址");
			double cost = 0;
			List<Object> rows = new ArrayList<Object>();
			String id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + seq++;
			for (Map<String, Object> l : lines) {
				Map<String, Object> x = product(s(l.get("productId")));
				double price = dbl(l.get("unitPrice")) * num(l.get("number"), 0);
				cost += price;
				rows.add(m("productId", x.get("productId"), "productName", x.get("name"), "popPicture", x.get("popPicture"), "quantity", "" + l.get("number"),
						"specValue1", l.get("specValue1"), "specValue2", l.get("specValue2"), "totalPrice", money(price)));
			}
			double freight = cost >= 99 ? 0 : 10;
			o = m("orderId", id, "userId", u.id, "orderDate", now(), "status", "01", "receiverName", s(addr.get("name")), "receiverMobileTelephone", s(addr.get("mobileTelephone")),
					"receiverAddress", s(addr.get("address")), "invoiceTitle", s(in.get("invoiceTitle")), "invoiceNote", s(in.get("invoiceNote")), "invoiceContent", s(in.get("invoiceContent")),
					"expressno", "", "totalCost", money(cost + freight), "affixation", money(freight), "productCost", money(cost), "promotionCartDiscount", "0.00",
					"promotionCartPrice", money(cost), "lines", rows);
			orders.add(o);
			if (method.equals("saveOrder")) cart.clear();
			return ok("message", "订单添加成功", "data", id, "totalCost", o.get("totalCost"), "affixation", o.get("affixation"), "productCost", o.get("productCost"),
					"promotionCartDiscount", "0.00", "promotionCartPrice", o.get("promotionCartPrice"), "haveSubOrders", "false");
		}
		case "orderapi.getOrderList": {
			int type = num(p.get("pageType"), 1);
			List<Object> l = new ArrayList<Object>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				Map<String, Object> x = orders.get(i);
				String st = s(x.get("status"));
				if (!u.id.equals(x.get("userId")) || (type == 1 ? !st.equals("01") : type == 2 ? !PAID.contains(st) : !st.equals("03"))) continue;
				List<Object> pics = new ArrayList<Object>();
				for (Map<String, Object> r : list(x.get("lines"))) pics.add(m("popPicture", r.get("popPicture"), "quantity", r.get("quantity")));
				Map<String, Object> row = m("orderId", x.get("orderId"), "orderDate", x.get("orderDate"), "status", st, "statusName", statusName(st), "paySatus", PAID.contains(st) ? "1" : "0");
				for (String k : "totalCost affixation productCost promotionCartPrice promotionCartDiscount".split(" ")) row.put(k, x.get(k));
				row.put("detailList", pics);
				l.add(row);
			}
			return ok("data", page(l, p));
		}
		case "orderapi.getOrderDetail": {
			if (o == null) return fail("该订单不存在");
			Map<String, Object> d = m();
			for (Map.Entry<String, Object> e : o.entrySet()) if (!e.getKey().equals("lines") && !e.getKey().equals("userId")) d.put(e.getKey(), e.getValue());
			d.put("statusName", statusName(s(o.get("status"))));
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> r : list(o.get("lines"))) {
				Map<String, Object> a = appraisal(u.id, s(o.get("orderId")), s(r.get("productId")));
				Map<String, Object> x = m();
				x.putAll(r);
				x.putAll(m("isApp", a == null ? "false" : "true", "appId", a == null ? "" : a.get("appId"), "appLevel", a == null ? "" : a.get("appLevel"),
						"orderId", o.get("orderId"), "storeId", "1", "appDescription", a == null ? "" : a.get("description")));
				rows.add(x);
			}
			d.put("detailList", rows);
			return ok("data", d);
		}
		case "orderapi.cancel": {
			if (o == null) return fail("该订单不存在");
			String st = s(o.get("status"));
			if (st.equals("01")) o.put("status", "03");
			else if (Arrays.asList("03", "07", "08").contains(st)) orders.remove(o);
			else return fail("已付款订单不能取消");
			return ok("message", "订单删除成功");
		}
		case "orderapi.confirmArrival":
			if (o == null) return fail("该订单不存在");
			if (!Arrays.asList("02", "05", "06").contains(o.get("status"))) return fail("该订单不能确认收货");
			o.put("status", "07");
			return ok("message", "确认收货成功");
		case "orderapi.returnReplaceProduct":
			if (o == null) return fail("该订单不存在");
			if (!Arrays.asList("07", "08").contains(o.get("status"))) return fail("该订单不能申请退换货");
			o.putAll(m("status", "08", "returnType", s(p.get("type")), "returnReasons", s(p.get("reasons"))));
			return ok("message", "申请成功");
		default:
			return fail("接口不存在：" + call);
		}
	}
}
