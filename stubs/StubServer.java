// Stand-in for the app's servers (login.example validate, server.example doLogin and every
// action after login, the notice page, the image zip and the update download). It is not the
// real service: a small working replacement written from what the app sends and reads, for
// running and testing the app here. JDK only; state is kept in memory.
//
// Start: java stubs/StubServer.java PORT [stubs/data.properties [more.properties ...]]
// Later data files override keys of earlier ones. /stub/reset rereads them (tests use it). Point the app's two fixed hosts at it with
// -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT; after doLogin the app follows "ip".

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves each request through handle, which, while holding the instance lock, picks a reply by
 * path. For validate and doLogin it parses bodies that are not URL-encoded and answers with raw
 * key=value pairs. For other .action paths it decodes form fields, finds the user from the token
 * after the first '=' in the Cookie header, and returns URL-encoded pairs built by action. Users,
 * carts, favourites and orders live in User objects that load builds from the properties data.
 * Only doLogin adds tokens to sessions, so an action answers rtn_code 0000 only after a doLogin.
 */
public class StubServer {
	static final DecimalFormat MONEY = new DecimalFormat("0.00");
	static final String[] INFO_KEYS = { "nick_name", "user_type_name", "com_name", "phone", "mobile" };

	final Properties data = new Properties();
	final int port;
	final String[] files;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new LinkedHashMap<String, String>();
	int orderSeq = 0;

	static class Line {
		String code, name, unit;
		int req, qty;
		double price;
	}

	static class Order {
		String coNum, date;
		int status = 1;
		List<Line> lines = new ArrayList<Line>();
	}

	static class User {
		String id, pwdHash, mobile, isnew;
		double balance;
		LinkedHashSet<String> favs = new LinkedHashSet<String>();
		Map<String, int[]> cart = new LinkedHashMap<String, int[]>();
		List<Order> history = new ArrayList<Order>();
		Order current;
	}

	StubServer(int port, String[] files) throws Exception {
		this.port = port;
		this.files = files;
		load();
	}

	/** (Re)reads the data files; all state kept since is dropped. */
	void load() throws Exception {
		data.clear();
		users.clear();
		sessions.clear();
		for (String f : files) {
			try (InputStreamReader in = new InputStreamReader(new java.io.FileInputStream(f), StandardCharsets.UTF_8)) {
				data.load(in);
			}
		}
		for (String id : list("users")) {
			User u = new User();
			u.id = id;
			u.pwdHash = md5(get("user." + id + ".pwd"));
			u.mobile = get("user." + id + ".mobile");
			u.balance = Double.parseDouble(get("user." + id + ".balance"));
			u.isnew = get("user." + id + ".isnew");
			u.favs.addAll(list("user." + id + ".fav"));
			for (String o : get("user." + id + ".orders").split(";")) {
				if (!o.isEmpty()) {
					String[] f = o.split("\\|");
					u.history.add(order(f[0], f[1], f[2]));
				}
			}
			String cur = get("user." + id + ".current");
			if (!cur.isEmpty()) {
				String[] f = cur.split("\\|");
				u.current = order(f[0], f[1], f[3]);
				u.current.status = Integer.parseInt(f[2]);
				u.history.add(u.current);
			}
			users.put(id, u);
		}
	}

	String get(String key) {
		return data.getProperty(key, "");
	}

	List<String> list(String key) {
		List<String> l = new ArrayList<String>();
		for (String s : get(key).split(",")) {
			if (!s.isEmpty()) l.add(s);
		}
		return l;
	}

	/** A catalogue row: 0 name, 1 promote, 2 qty_lmt, 3 price, 4 rtl_price, 5 unit, ... 15 advise. */
	String[] cgt(String code) {
		String row = get("cgt." + code);
		return row.isEmpty() ? null : row.split("\\|", -1);
	}

	Order order(String coNum, String days, String lines) {
		Order o = new Order();
		o.coNum = coNum;
		o.date = day(Integer.parseInt(days));
		for (String l : lines.split(",")) {
			String[] f = l.split(":");
			String[] c = cgt(f[0]);
			Line line = new Line();
			line.code = f[0];
			line.name = c[0];
			line.unit = c[5];
			line.price = Double.parseDouble(c[3]);
			line.req = line.qty = Integer.parseInt(f[1]);
			o.lines.add(line);
		}
		return o;
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** Version strings compared part by part as numbers. */
	static boolean older(String v, String latest) {
		String[] a = v.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parseInt(a[i]) : 0, y = i < b.length ? parseInt(b[i]) : 0;
			if (x != y) return x < y;
		}
		return false;
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	String base() {
		return "http://localhost:" + port;
	}

	// ---------------------------------------------------------------- transport

	void start() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.start();
		System.out.println("stand-in listening on " + port);
	}

	void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String raw = new String(body, StandardCharsets.UTF_8);
			byte[] reply;
			String type = "text/plain; charset=UTF-8";
			synchronized (this) {
				if (path.equals("/stub/reset")) {
					load();
					reply = "reset".getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith("/servlet/validate")) {
					reply = validate(rawParams(raw)).getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith("/servlet/doLogin.action")) {
					reply = doLogin(rawParams(raw)).getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith("/notice.html")) {
					reply = notice(formParams(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=UTF-8";
				} else if (path.endsWith("/image.zip")) {
					reply = imageZip();
					type = "application/zip";
				} else if (path.equals(get("app.url"))) {
					reply = ("烟草e通 " + get("app.version")).getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith(".action")) {
					String action = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
					reply = encode(action(action, formParams(raw), ex.getRequestHeaders().getFirst("Cookie")))
							.getBytes(StandardCharsets.UTF_8);
				} else {
					reply = "not found".getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	/** validate and doLogin bodies: raw k=v&k=v, not URL-encoded. */
	static Map<String, String> rawParams(String body) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String p : body.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) m.put(p.substring(0, i), p.substring(i + 1));
		}
		return m;
	}

	static Map<String, String> formParams(String body) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (body == null) return m;
		for (String p : body.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	static String encode(Map<String, String> m) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/** Parser B replies: raw values, rtn_code first, no trailing newline. */
	static String raw(Map<String, String> m) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- login

	String validate(Map<String, String> p) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		User byMobile = null;
		for (User u : users.values()) {
			if (u.mobile.equals(p.get("mobile"))) byMobile = u;
		}
		User u = users.get(p.get("userid"));
		if (byMobile == null) {
			r.put("rtn_code", "-100");
		} else if (u == null) {
			r.put("rtn_code", "-104");
		} else if (byMobile != u) {
			r.put("rtn_code", "-101");
		} else {
			r.put("rtn_code", "1");
			if (older(p.getOrDefault("version", ""), get("app.version"))) {
				r.put("url", base() + get("app.url"));
				r.put("mustupdate", "0");
			}
			if (older(p.getOrDefault("imageversion", ""), get("image.version"))) {
				r.put("imgurl", base() + "/app/image.zip");
				r.put("imageversion", get("image.version"));
			}
		}
		return raw(r);
	}

	String doLogin(Map<String, String> p) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		User u = users.get(p.get("user_id"));
		if (u == null || !u.pwdHash.equals(p.get("user_pwd"))) {
			r.put("rtn_code", "0002");
			return raw(r);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.id);
		r.put("rtn_code", "0000");
		r.put("ip", "localhost:" + port + "/app");
		r.put("session_name", "JSESSIONID");
		r.put("session_value", token);
		r.put("isnew", u.isnew);
		r.put("notice_url", base() + "/app/notice.html");
		r.put("user_id", u.id);
		for (String k : INFO_KEYS) {
			r.put(k, get("user." + u.id + ".info." + k));
		}
		return raw(r);
	}

	String notice(Map<String, String> q) {
		User u = users.get(q.get("userid"));
		if (u != null && "new".equals(q.get("isnew"))) u.isnew = "0";
		StringBuilder sb = new StringBuilder("<html><body><h3>公告信息</h3>");
		for (int i = 1; !get("notice." + i).isEmpty(); i++) {
			sb.append("<p>").append(get("notice." + i)).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	/** image/<cgt_code>.png, one solid colour each. */
	byte[] imageZip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("image/"));
		List<String> codes = list("catalogue");
		for (int i = 0; i < codes.size(); i++) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(i / (float) codes.size(), 0.6f, 0.8f);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
			}
			zip.putNextEntry(new ZipEntry("image/" + codes.get(i) + ".png"));
			ImageIO.write(img, "png", zip);
		}
		zip.close();
		return bytes.toByteArray();
	}

	// ---------------------------------------------------------------- actions after login

	Map<String, String> action(String action, Map<String, String> p, String cookie) throws Exception {
		Map<String, String> r = new LinkedHashMap<String, String>();
		String token = cookie == null ? "" : cookie.substring(cookie.indexOf('=') + 1).trim();
		User u = users.get(sessions.get(token));
		if (u == null) {
			r.put("rtn_code", "0001");
			r.put("msg", "session expired");
			r.put("order_cgt_count", "0");
			r.put("list_his_count", "0");
			r.put("cgt_change_count", "0");
			return r;
		}
		r.put("rtn_code", "0000");
		r.put("msg", "");
		switch (action) {
		case "enterCgtSuperMarket": market(u, r); break;
		case "getCgtCart": cart(u, r); break;
		case "addToCgtCart":
			for (int i = 0; i < parseInt(p.get("list_cgt_count")); i++) {
				u.cart.put(p.get("cgt_code_" + i), new int[] { parseInt(p.get("req_qty_" + i)), parseInt(p.get("ord_qty_" + i)) });
			}
			break;
		case "delFromCgtCart":
			for (int i = 0; i < parseInt(p.get("list_cgt_count")); i++) u.cart.remove(p.get("cgt_code_" + i));
			break;
		case "getCgtLmt": {
			String[] c = cgt(p.getOrDefault("cgt_code", ""));
			r.put("qty_lmt", c == null ? "0" : c[2]);
			break;
		}
		case "getIsOrderTime": r.put("is_order", setting(u, "is_order")); break;
		case "getBankAcc": r.put("bank_acc", MONEY.format(u.balance)); break;
		case "submitCo": submit(u, p, r); break;
		case "delCo":
			if (u.current == null || !u.current.coNum.equals(p.get("co_num"))) {
				fail(r, "订单不存在！");
			} else if (u.current.status != 1 || "0".equals(setting(u, "is_del_co"))) {
				fail(r, "订单不允许删除！");
			} else {
				u.history.remove(u.current);
				u.current = null;
				r.put("msg", "订单已删除");
			}
			break;
		case "addCgtFav":
			for (int i = 0; i < parseInt(p.get("list_fav_count")); i++) {
				if (cgt(p.getOrDefault("cgt_code_" + i, "")) == null) {
					fail(r, "卷烟不存在！");
				} else {
					u.favs.add(p.get("cgt_code_" + i));
				}
			}
			break;
		case "delFromFav":
			for (int i = 0; i < parseInt(p.get("list_fav_count")); i++) u.favs.remove(p.get("cgt_code_" + i));
			break;
		case "getFavList": favs(u, r, false); break;
		case "getCgtByCgtCode": detail(p.getOrDefault("cgt_code", ""), r); break;
		case "getDesc": {
			String desc = get("cgt." + p.get("cgt_code") + ".desc");
			if (desc.isEmpty()) fail(r, "没有该卷烟的介绍");
			else r.put("desc", desc);
			break;
		}
		case "getHisOrderHead": history(u, p.getOrDefault("begin_date", ""), p.getOrDefault("end_date", ""), r); break;
		case "getHisOrderLine": {
			Order o = null;
			for (Order h : u.history) {
				if (h.coNum.equals(p.get("co_num"))) o = h;
			}
			List<Line> lines = o == null ? new ArrayList<Line>() : o.lines;
			r.put("order_cgt_count", String.valueOf(lines.size()));
			for (int i = 0; i < lines.size(); i++) {
				Line l = lines.get(i);
				r.put("order_cgt_code_" + i, l.code);
				r.put("order_cgt_name_" + i, l.name);
				r.put("order_vfy_qty_" + i, String.valueOf(l.qty));
				r.put("order_price_" + i, MONEY.format(l.price));
				r.put("order_ord_amt_" + i, MONEY.format(l.qty * l.price));
			}
			break;
		}
		case "getUserInfo":
			r.put("user_id", u.id);
			String prefix = "user." + u.id + ".info.";
			for (String k : data.stringPropertyNames()) {
				if (k.startsWith(prefix)) r.put(k.substring(prefix.length()), get(k));
			}
			break;
		case "changePwd":
			if (!u.pwdHash.equals(p.get("md5_old_pwd"))) {
				fail(r, "原密码错误，密码修改失败！");
			} else {
				u.pwdHash = p.get("md5_new_pwd");
				r.put("msg", "密码修改成功！");
			}
			break;
		default:
			fail(r, "未知操作：" + action);
		}
		return r;
	}

	static void fail(Map<String, String> r, String msg) {
		r.put("rtn_code", "0002");
		r.put("msg", msg);
	}

	String setting(User u, String key) {
		return data.getProperty("user." + u.id + ".market." + key, get("market." + key));
	}

	void market(User u, Map<String, String> r) {
		for (String k : data.stringPropertyNames()) {
			if (k.startsWith("market.")) r.put(k.substring(7), setting(u, k.substring(7)));
		}
		r.put("has_order", u.current == null ? "0" : String.valueOf(u.current.status));
		if (u.current != null) {
			orderHead(u.current, r);
			lines(u.current, r);
		}
		String own = "user." + u.id + ".catalogue";
		List<String> codes = list(data.containsKey(own) ? own : "catalogue");
		r.put("com_cgt_count", String.valueOf(codes.size()));
		String cols = "ACDEFGHIJKSLMNOT";
		for (int i = 0; i < codes.size(); i++) {
			String[] c = cgt(codes.get(i));
			r.put("B" + i, codes.get(i));
			for (int j = 0; j < cols.length(); j++) r.put(cols.charAt(j) + "" + i, c[j]);
		}
		named(r, "LR", "R", list("brd_types"));
		named(r, "LQ", "Q", list("cgt_types"));
		named(r, "LP", "P", list("brands"));
		String[] rules = get("user." + u.id + ".rules").isEmpty() ? new String[0] : get("user." + u.id + ".rules").split(";");
		r.put("List_sale_ploy_count", String.valueOf(rules.length));
		for (int i = 0; i < rules.length; i++) {
			String[] f = rules[i].split("\\|");
			r.put("unsale_cgt_code_" + i, f[0]);
			r.put("sale_cgt_code_" + i, f[1]);
			r.put("unsale_qty_" + i, f[2]);
			r.put("sale_qty_" + i, f[3]);
			r.put("rule_tip_" + i, f[4]);
		}
		favs(u, r, true);
	}

	static void named(Map<String, String> r, String count, String prefix, List<String> items) {
		r.put(count, String.valueOf(items.size()));
		for (int i = 0; i < items.size(); i++) r.put(prefix + i, items.get(i));
	}

	void favs(User u, Map<String, String> r, boolean withRetail) {
		int i = 0;
		for (String code : u.favs) {
			String[] c = cgt(code);
			r.put("fav_cgt_code_" + i, code);
			r.put("fav_cgt_name_" + i, c[0]);
			r.put("fav_price_" + i, c[3]);
			if (withRetail) r.put("fav_rtl_price_" + i, c[4]);
			i++;
		}
		r.put("list_fav_count", String.valueOf(i));
	}

	void cart(User u, Map<String, String> r) {
		int i = 0;
		for (Map.Entry<String, int[]> e : u.cart.entrySet()) {
			String[] c = cgt(e.getKey());
			r.put("cgtcart_cgt_code_" + i, e.getKey());
			r.put("cgtcart_req_qty_" + i, String.valueOf(e.getValue()[0]));
			r.put("cgtcart_ord_qty_" + i, String.valueOf(e.getValue()[1]));
			r.put("cgtcart_umid_" + i, c == null ? "条" : c[5]);
			i++;
		}
		r.put("list_cgtcart_count", String.valueOf(i));
	}

	static int qtySum(Order o) {
		int n = 0;
		for (Line l : o.lines) n += l.qty;
		return n;
	}

	static double amount(Order o) {
		double a = 0;
		for (Line l : o.lines) a += l.qty * l.price;
		return a;
	}

	void orderHead(Order o, Map<String, String> r) {
		r.put("co_num", o.coNum);
		r.put("order_date", o.date);
		r.put("crt_date", o.date);
		r.put("crt_time", "080000");
		r.put("pmt_status", "0");
		r.put("req_qty_sum", String.valueOf(qtySum(o)));
		r.put("ord_qty_sum", String.valueOf(qtySum(o)));
		r.put("ord_amt_sum", MONEY.format(amount(o)));
	}

	void lines(Order o, Map<String, String> r) {
		r.put("order_cgt_count", String.valueOf(o.lines.size()));
		for (int i = 0; i < o.lines.size(); i++) {
			Line l = o.lines.get(i);
			String[] c = cgt(l.code);
			r.put("order_cgt_code_" + i, l.code);
			r.put("order_cgt_short_code_" + i, c[10]);
			r.put("order_cgt_name_" + i, l.name);
			r.put("order_ord_qty_" + i, String.valueOf(l.qty));
			r.put("order_req_qty_" + i, String.valueOf(l.req));
			r.put("order_um_sale_name_" + i, l.unit);
			r.put("order_price_" + i, MONEY.format(l.price));
			r.put("order_rtl_price_" + i, c[4]);
			r.put("order_ord_amt_" + i, MONEY.format(l.qty * l.price));
		}
	}

	void submit(User u, Map<String, String> p, Map<String, String> r) throws Exception {
		r.put("cgt_change_count", "0");
		r.put("order_cgt_count", "0");
		boolean add = "1".equals(p.get("is_add"));
		if (u.current != null && u.current.status != 1) {
			fail(r, "订单已提交业务系统，不能修改！");
			return;
		}
		if (add ? u.current != null : u.current == null || !u.current.coNum.equals(p.get("order_id"))) {
			fail(r, add ? "本期已有订单，请修改该订单！" : "订单不存在！");
			return;
		}
		Order o = new Order();
		for (int i = 0; i < parseInt(p.get("List_cgt_count")); i++) {
			String code = p.get("cgt_carton_code_" + i);
			String[] c = cgt(code == null ? "" : code);
			if (c == null) {
				fail(r, "卷烟不存在：" + code);
				return;
			}
			Line l = new Line();
			l.code = code;
			l.name = c[0];
			l.unit = c[5];
			l.price = Double.parseDouble(c[3]);
			l.qty = parseInt(p.get("qty_order_" + i));
			l.req = parseInt(p.get("qty_demand_" + i));
			if (l.qty <= 0 || l.qty > parseInt(c[2])) {
				fail(r, c[0] + "订购量不符合限量" + c[2]);
				return;
			}
			o.lines.add(l);
		}
		if (o.lines.isEmpty()) {
			fail(r, "订单中没有卷烟！");
			return;
		}
		if (add) {
			o.coNum = "CO" + day(0) + String.format("%03d", ++orderSeq);
			o.date = day(0);
			u.current = o;
			u.history.add(o);
		} else {
			u.current.lines = o.lines;
			o = u.current;
		}
		u.cart.clear();
		orderHead(o, r);
		r.put("vfy_qty_sum", String.valueOf(qtySum(o)));
		lines(o, r);
	}

	void detail(String code, Map<String, String> r) {
		String[] c = cgt(code);
		if (c == null) {
			fail(r, "卷烟不存在！");
			return;
		}
		String[] d = get("cgt." + code + ".detail").split("\\|", -1);
		r.put("cgt_code", code);
		r.put("cgt_name", c[0]);
		r.put("short_name", d[8]);
		r.put("com_cgt_carton_code", code);
		r.put("com_cgt_packet_code", d[0]);
		r.put("com_cgt_filter_color", d[1]);
		r.put("com_cgt_tar_val", d[2]);
		r.put("com_cgt_gas_nicotine", d[3]);
		r.put("com_cgt_co_cont", d[4]);
		r.put("com_cgt_color", d[5]);
		r.put("com_cgt_pak_kind", d[6]);
		r.put("com_cgt_type_name", c[11]);
		r.put("com_cgt_brand_name", d[7]);
		r.put("com_cgt_mfr_name", c[12]);
		r.put("com_cgt_price", c[3]);
		r.put("com_cgt_rtl_price", c[4]);
	}

	/** Orders dated inside [begin, end], newest first; this period's order first on its date. */
	void history(User u, String begin, String end, Map<String, String> r) {
		List<Order> found = new ArrayList<Order>();
		for (Order o : u.history) {
			if (o.date.compareTo(begin) >= 0 && o.date.compareTo(end) <= 0) found.add(o);
		}
		found.sort((a, b) -> a.date.equals(b.date) ? (a == u.current ? -1 : b == u.current ? 1 : 0) : b.date.compareTo(a.date));
		r.put("list_his_count", String.valueOf(found.size()));
		for (int i = 0; i < found.size(); i++) {
			Order o = found.get(i);
			r.put("co_num_" + i, o.coNum);
			r.put("order_date_" + i, o.date);
			r.put("vfy_qty_sum_" + i, String.valueOf(qtySum(o)));
			r.put("ord_amt_sum_" + i, MONEY.format(amount(o)));
		}
	}

	public static void main(String[] args) throws Exception {
		String[] files = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[] { "stubs/data.properties" };
		new StubServer(Integer.parseInt(args[0]), files).start();
	}
}
