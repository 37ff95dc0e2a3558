// Stand-in for the club's server, which can't be had: a small in-memory HTTPS server for the tests and the start.
package com.renvovel.fitness.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small in-memory stand-in for the club's server, which can't be had. It answers every
 * interface the app calls (form POSTs to /index.php?s=/home/interface/NAME) and the pages
 * of the WebViews from one state: the catalogue of a data file plus what the calls add
 * (users, posts, replies, likes, comments, orders, bookings, feedback, uploaded pictures).
 * Nothing is kept after stop(). Times are in seconds. It speaks HTTPS with a self-signed
 * certificate for 127.0.0.1 that this JVM's HTTPS connections are told to trust.
 */
public class StubServer implements HttpHandler {

	private static final int PAGE = 5;
	private static final String[] STATE = { "users", "posts", "replies", "likes", "comments",
			"orders", "bookings", "feedback" };
	private static final String[] USER = { "uid", "name", "phone", "sex", "membertype",
			"starttime", "headerid", "headerpath" };
	private static final String[] TOP = { "id", "name", "type", "spic01path", "spic02path",
			"spic03path", "time", "from", "contenttype" };

	private final JSONObject db;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static SSLContext tls;
	private final HttpServer http;
	private int seq = 1000;

	private StubServer(File dataFile) throws IOException, JSONException {
		db = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
		for (String k : STATE)
			if (!db.has(k))
				db.put(k, new JSONArray());
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		http = https;
		http.createContext("/", this);
		http.start();
	}

	/** Loads the catalogue from dataFile and serves on 127.0.0.1 at a free port. */
	public static StubServer start(File dataFile) throws IOException {
		try {
			return new StubServer(dataFile);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Once a JVM: a key and certificate for 127.0.0.1 from the JDK's keytool, trusted from then on. */
	private static synchronized SSLContext tls() throws IOException {
		if (tls == null)
			try {
				File f = File.createTempFile("stub", ".p12");
				f.delete();
				f.deleteOnExit();
				char[] pass = "stubpass".toCharArray();
				Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
						"-genkeypair", "-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass",
						new String(pass), "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
						"-ext", "SAN=ip:127.0.0.1", "-validity", "2").redirectErrorStream(true)
						.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
				if (p.waitFor() != 0)
					throw new IOException("keytool failed");
				KeyStore ks = KeyStore.getInstance("PKCS12");
				try (FileInputStream in = new FileInputStream(f)) {
					ks.load(in, pass);
				}
				KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509");
				km.init(ks, pass);
				TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX");
				tm.init(ks);
				tls = SSLContext.getInstance("TLS");
				tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
				HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		return tls;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getQuery(), type = "application/json; charset=UTF-8";
		Object out;
		try {
			if (q != null && q.startsWith("s=/home/interface/")) {
				String[] s = q.substring(18).split("/");
				if (s.length == 3) {
					out = page(s[0], s[2]);
					type = "text/html; charset=UTF-8";
				} else
					out = call(s[0], form(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
			} else {
				out = files.get(ex.getRequestURI().getPath().substring(1));
				type = "image/jpeg";
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		byte[] b = out instanceof byte[] ? (byte[]) out : out == null ? null : out.toString()
				.getBytes("UTF-8");
		if (b == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
		}
		ex.close();
	}

	private Object call(String name, Map<String, String> p) throws JSONException {
		JSONObject u = find("users", "uid", p.get("uid")), o;
		JSONArray a;
		switch (name) {
		case "app_register":
			if (p.get("phone") == null || p.get("phone").isEmpty()
					|| find("users", "phone", p.get("phone")) != null)
				return msg(400, "该手机号已注册");
			db.getJSONArray("users").put(new JSONObject().put("uid", id())
					.put("name", p.get("username")).put("phone", p.get("phone"))
					.put("password", p.get("password")).put("sex", p.get("sex"))
					.put("membertype", 0).put("starttime", now()).put("headerid", 0)
					.put("headerpath", "").put("userimage", new JSONArray()));
			return msg(200, "注册成功");
		case "app_login":
			o = find("users", "phone", p.get("phone"));
			if (o == null || !o.getString("password").equals(p.get("password")))
				return msg(400, "手机号或密码错误");
			return msg(200, "登录成功").put("userinfo", new JSONObject(o, USER));
		case "app_getuserinfo":
		case "app_getotheruserinfo":
			if (u == null)
				return msg(400, "没有此用户");
			a = u.getJSONArray("userimage");
			return msg(200, "").put("userinfo", new JSONObject(u, USER).put("userimage",
					a.length() == 0 ? JSONObject.NULL : a));
		case "changePassword":
			if (u == null || !u.getString("password").equals(p.get("oldpassword")))
				return msg(400, "原密码错误");
			u.put("password", p.get("newpassword"));
			return msg(200, "密码已修改");
		case "uploaduserhead":
			u = find("users", "uid", p.get("memberuid"));
			if (u == null)
				return msg(400, "没有此用户");
			u.put("headerpath", store(p.get(""))).put("headerid", seq);
			return new JSONObject().put("path", u.get("headerpath"));
		case "uploadUserImages":
			u = find("users", "uid", p.get("memberuid"));
			if (u == null)
				return msg(400, "没有此用户");
			o = new JSONObject().put("picpath", store(p.get("pic")));
			u.getJSONArray("userimage").put(o);
			return new JSONObject().put("path", o.get("picpath"));
		case "uploadfeedback":
			a = db.getJSONArray("feedback").put(new JSONObject(p).put("time", now()));
			return msg(200, "已收到第" + a.length() + "条反馈");
		case "helperlist":
			return db.getJSONArray("helpers");
		case "indexInfo":
			o = new JSONObject();
			for (String k : new String[] { "ad", "goods", "articleList", "toptype" })
				o.put(k, db.getJSONArray(k));
			return o.put("toplist", tops(db.getJSONArray("toptype").getJSONObject(0).getString("id")));
		case "gettoplist":
			return tops(p.get("toptype"));
		case "gettopinfo":
			o = find("tops", "id", p.get("topid"));
			if (o == null)
				return msg(400, "没有此专题");
			o.put("playcount", o.optInt("playcount") + 1);
			a = new JSONArray();
			for (int i = 0; i < o.getJSONArray("related").length(); i++)
				a.put(new JSONObject(find("tops", "id", o.getJSONArray("related").getString(i)), TOP));
			JSONArray cl = comments(p.get("topid"));
			return new JSONObject(o, new String[] { "name", "from", "author", "playcount", "good",
					"notgood", "videopath", "piclist" }).put("sendtime", day(o.getLong("time")))
					.put("commentlist", cl.length() == 0 ? JSONObject.NULL : cl).put("toplist", a);
		case "topCommentList":
			return comments(p.get("topid"));
		case "addtopcomment":
			if (find("tops", "id", p.get("topid")) == null || find("users", "uid", p.get("userid")) == null)
				return msg(400, "评论失败");
			db.getJSONArray("comments").put(new JSONObject().put("id", id())
					.put("topid", p.get("topid")).put("content", p.get("comment"))
					.put("useruid", p.get("userid")));
			return msg(200, "评论成功");
		case "addtopgood":
		case "deltopgood":
			o = find("tops", "id", p.get("topid"));
			if (o == null)
				return msg(400, "没有此专题");
			String k = "1".equals(p.get("type")) ? "good" : "notgood";
			o.put(k, o.getInt(k) + 1);
			return msg(200, "").put(k, o.getInt(k));
		case "mallgoods":
			a = new JSONArray();
			for (JSONObject ad : each(db.getJSONArray("mallad")))
				a.put(new JSONObject(ad, new String[] { "name", "content", "gooduid" }).put("", ad.get("pic")));
			return new JSONObject().put("adlist", a).put("goodlists", db.getJSONArray("goodlist"));
		case "goodinfo":
			o = find("goodlist", "uid", p.get("uid"));
			return o == null ? msg(400, "没有此商品") : msg(200, "").put("good", o);
		case "neworder":
			o = find("goodlist", "uid", p.get("gooduid"));
			if (o == null || find("users", "uid", p.get("useruid")) == null)
				return msg(400, "下单失败");
			String price = o.getString(o.getString("saleprice").equals("0") ? "price" : "saleprice");
			String order = id();
			db.getJSONArray("orders").put(new JSONObject(o, new String[] { "name", "saleprice",
					"jianjie", "pic0", "pic1", "pic2" }).put("uid", order).put("useruid", p.get("useruid"))
					.put("price", Integer.parseInt(price)).put("ordertime", now()).put("paytime", 0)
					.put("state", 0));
			return msg(200, "").put("orderuid", order);
		case "uploadOrderState":
			o = find("orders", "uid", p.get("orderuid"));
			if (o == null)
				return msg(400, "没有此订单");
			o.put("state", 1).put("paytime", now());
			return msg(200, "订单已支付");
		case "myorderlist":
			return orNull(filter("orders", "useruid", p.get("uid")));
		case "classlist":
			return orNull(db.getJSONArray("classes"));
		case "classinfo":
			o = find("classes", "uid", p.get("uid"));
			return o == null ? msg(400, "没有此课程") : msg(200, "").put("info", o);
		case "classorder":
			o = find("classes", "uid", p.get("courseuid"));
			if (o == null || find("users", "uid", p.get("useruid")) == null)
				return msg(400, "预约失败");
			long time = Long.parseLong(p.get("time"));
			db.getJSONArray("bookings").put(new JSONObject().put("useruid", p.get("useruid"))
					.put("courseuid", p.get("courseuid")).put("itime", time));
			return msg(200, "已预约" + o.getString("name") + " " + day(time));
		case "myclass":
			a = new JSONArray();
			for (JSONObject b : each(filter("bookings", "useruid", p.get("uid"))))
				a.put(new JSONObject(find("classes", "uid", b.getString("courseuid")), new String[] {
						"uid", "name", "fitstudent", "pic", "time" }).put("itime", b.getLong("itime")));
			return orNull(a);
		case "bbsinfolist":
			JSONArray all = posts(null);
			a = new JSONArray();
			for (int i = Integer.parseInt(p.get("page")) * PAGE; i < all.length() && a.length() < PAGE; i++)
				a.put(all.get(i));
			return orNull(a);
		case "mybbsinfolist":
			return orNull(posts(p.get("uid")));
		case "uploadbbspic":
			u = find("users", "uid", p.get("memberuid"));
			if (u == null)
				return msg(400, "请先登录");
			a = new JSONArray();
			for (int i = 0; p.containsKey("pic" + i); i++)
				a.put(store(p.get("pic" + i)));
			db.getJSONArray("posts").put(new JSONObject().put("uid", id())
					.put("memberuid", p.get("memberuid")).put("time", now())
					.put("content", p.get("content")).put("pic", a.length() == 0 ? "" : a.toString()));
			return msg(200, "发布成功");
		case "replyBbs":
			if (find("posts", "uid", p.get("parend_id")) == null)
				return msg(400, "没有此话题");
			o = new JSONObject().put("uid", id()).put("parend_id", p.get("parend_id"))
					.put("content", p.get("content")).put("reply_uid", p.get("reply_uid"))
					.put("reply_username", p.get("reply_name"));
			db.getJSONArray("replies").put(o);
			return msg(200, "回复成功").put("info", new JSONObject().put("uid", o.get("uid")));
		case "deletemyreply":
			return msg(remove("replies", find("replies", "uid", p.get("uid"))) ? 200 : 400, "");
		case "loveBbs":
			if (find("posts", "uid", p.get("forum_uid")) == null)
				return msg(400, "没有此话题");
			for (JSONObject l : each(filter("likes", "forum_uid", p.get("forum_uid"))))
				if (l.getString("uid").equals(p.get("uid")))
					return msg(400, "已赞过");
			db.getJSONArray("likes").put(new JSONObject().put("forum_uid", p.get("forum_uid"))
					.put("uid", p.get("uid")).put("dolike_name", p.get("username")));
			return msg(200, "");
		case "deletebbs":
			o = find("posts", "uid", p.get("uid"));
			return msg(o != null && o.getString("memberuid").equals(p.get("memberuid"))
					&& remove("posts", o) ? 200 : 400, "");
		}
		return null;
	}

	/** The WebView pages: HTML titled with the thing's name, or null (404). */
	private String page(String kind, String id) throws JSONException {
		JSONObject o = null;
		String t = "name";
		switch (kind) {
		case "classweburl":
			o = find("classes", "uid", id);
			break;
		case "goodDescription":
			o = find("goodlist", "uid", id);
			break;
		case "helperweburl":
			o = find("helpers", "uid", id);
			t = "title";
			break;
		case "articleinfo":
			o = find("articleList", "uid", id);
			t = "title";
			break;
		case "topweburl":
			o = find("tops", "id", id);
			break;
		}
		return o == null ? null : "<html><head><title>" + o.getString(t)
				+ "</title></head><body><h1>" + o.getString(t) + "</h1></body></html>";
	}

	private JSONArray tops(String toptype) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject t : each(filter("tops", "toptype", toptype)))
			r.put(new JSONObject(t, TOP));
		return r;
	}

	/** A topic's comments, each with its writer as it is now. */
	private JSONArray comments(String topid) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject c : each(filter("comments", "topid", topid)))
			r.put(new JSONObject(c, new String[] { "id", "topid", "content" }).put("user",
					new JSONObject(find("users", "uid", c.getString("useruid")), USER)));
		return r;
	}

	/** Posts newest first (of one member unless member is null), with replies, likes and writer. */
	private JSONArray posts(String member) throws JSONException {
		JSONArray r = new JSONArray(), all = db.getJSONArray("posts");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject b = all.getJSONObject(i);
			JSONObject u = find("users", "uid", b.getString("memberuid"));
			if (member == null || member.equals(b.getString("memberuid")))
				r.put(new JSONObject(b, new String[] { "uid", "memberuid", "time", "content", "pic" })
						.put("username", u.get("name")).put("sex", u.get("sex"))
						.put("membertype", u.get("membertype"))
						.put("user", new JSONObject(u, new String[] { "headerid", "headerpath" }))
						.put("reply", filter("replies", "parend_id", b.getString("uid")))
						.put("dolike", filter("likes", "forum_uid", b.getString("uid"))));
		}
		return r;
	}

	private JSONObject find(String list, String key, String value) throws JSONException {
		JSONArray a = filter(list, key, value);
		return a.length() == 0 ? null : a.getJSONObject(0);
	}

	private JSONArray filter(String list, String key, String value) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject o : each(db.getJSONArray(list)))
			if (String.valueOf(o.opt(key)).equals(value))
				r.put(o);
		return r;
	}

	private boolean remove(String list, JSONObject o) throws JSONException {
		JSONArray a = db.getJSONArray(list);
		for (int i = 0; i < a.length(); i++)
			if (a.get(i) == o) {
				a.remove(i);
				return true;
			}
		return false;
	}

	private static List<JSONObject> each(JSONArray a) throws JSONException {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			r.add(a.getJSONObject(i));
		return r;
	}

	private static Object orNull(JSONArray a) {
		return a.length() == 0 ? "null" : a;
	}

	private static JSONObject msg(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	/** Keeps a Base64 picture and returns the path it is served under. */
	private String store(String base64) {
		String path = "upload/" + id() + ".jpg";
		files.put(path, Base64.getMimeDecoder().decode(base64));
		return path;
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String day(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i >= 0)
				m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"),
						URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}
}
