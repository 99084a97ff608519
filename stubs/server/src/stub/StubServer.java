/*
 * Stand-in for the app's back end, which can't be had: a small HTTP server on 127.0.0.1 that keeps
 * its state in memory, seeded from stubs/server/seed.json, and computes every answer from that
 * state and the request. Port 8051 is the API (/v1/... and /debug/...), its files (/update, /img,
 * /web) and the parcel locker's own calls (/locker); 8052, 8053 and 8054 are the community card
 * payment, card account and notice APIs.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
	public static final String HOST = "127.0.0.1";
	static final String NOTICE_KEY = "1234567890123456";
	static final File DIR = new File("stubs/server");
	private static StubServer running;

	public JsonObject state;
	private final Map<String, String> lkeys = new HashMap<String, String>();

	/** Starts the server once for this process, or gives back the running one with fresh state. */
	public static synchronized StubServer start() throws Exception {
		if (running == null) {
			running = new StubServer();
			running.listen(8051, "/", running::api);
			running.listen(8052, "/", running::cardPay);
			running.listen(8053, "/", running::cardAccount);
			running.listen(8054, "/", running::notices);
		}
		running.reset();
		return running;
	}

	public synchronized void reset() throws Exception {
		state = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		lkeys.clear();
		uploads.clear();
	}

	interface Handler {
		Object handle(String path, Map<String, String> params) throws Exception;
	}

	private void listen(int port, String context, Handler handler) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		server.createContext(context, ex -> {
			try {
				Object answer;
				synchronized (StubServer.this) {
					answer = handler.handle(ex.getRequestURI().getPath(), params(ex));
				}
				byte[] body = answer == null ? null : answer instanceof byte[] ? (byte[]) answer
						: (answer instanceof String ? (String) answer : new Gson().toJson((JsonElement) answer))
								.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = ex.getResponseBody();
					out.write(body);
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		server.start();
	}

	/** Uploaded photos by name, served under /img. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Query and form parameters; a multipart body's text parts become parameters and its file is kept in uploads. */
	Map<String, String> params(HttpExchange ex) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		decode(query == null ? null : query.replace("+", "%2B"), params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), params);
		} else {
			decode(new String(body, StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private void multipart(byte[] body, String boundary, Map<String, String> params) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				String file = UUID.randomUUID() + ".jpg";
				uploads.put(file, content.getBytes(StandardCharsets.ISO_8859_1));
				params.put(name, file);
			} else {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	static void decode(String form, Map<String, String> params) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String md5Base64(String text) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	static JsonObject answer(String status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	JsonArray list(String name) {
		if (!state.has(name)) {
			state.add(name, new JsonArray());
		}
		return state.getAsJsonArray(name);
	}

	public JsonObject find(String list, String key, String value) {
		for (JsonElement e : list(list)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject userByLkey(Map<String, String> p) {
		String phone = lkeys.get(p.get("lkey"));
		return phone == null ? null : find("users", "phone", phone);
	}

	/** Lists are left out when empty, as the app tests them for null. */
	static JsonObject withList(JsonObject o, String name, JsonArray items) {
		if (items.size() > 0) {
			o.add(name, items);
		}
		return o;
	}

	private Object api(String path, Map<String, String> p) throws Exception {
		String[] parts = path.split("/");
		if (parts.length < 3) {
			return null;
		}
		String action = parts[2];
		switch (parts[1]) {
		case "update":
			if (action.equals("appUpdate.txt")) {
				return new Gson().toJson(state.get("app"));
			}
			File apk = new File(DIR, action);
			return apk.isFile() ? Files.readAllBytes(apk.toPath()) : null;
		case "img":
			File img = new File(DIR, "img/" + action);
			return uploads.containsKey(action) ? uploads.get(action) : img.isFile() ? Files.readAllBytes(img.toPath()) : null;
		case "web":
			return "<html><head><meta charset=\"utf-8\"><title>" + action + "</title></head><body>" + action + "</body></html>";
		case "v1":
		case "debug":
			return action.equals("track") ? track(p) : action(action, p);
		case "locker":
			return locker(action, p);
		default:
			return null;
		}
	}

	private Object action(String action, Map<String, String> p) throws Exception {
		JsonObject user = find("users", "phone", p.getOrDefault("phone", ""));
		switch (action) {
		case "serverAddress":
			return answer("0", HOST);
		case "login":
			if (user == null) {
				return answer("-2", "用户不存在");
			}
			if (!str(user, "password").equals(p.get("password"))) {
				return answer("-1", "密码错误");
			}
			if (user.get("frozen").getAsBoolean()) {
				return answer("0", "");
			}
			String lkey = UUID.randomUUID().toString();
			lkeys.put(lkey, str(user, "phone"));
			return answer(str(user, "type"), lkey);
		case "pwdReset":
			if (user == null) {
				return answer("-1", "用户不存在");
			}
			String phone = str(user, "phone");
			user.addProperty("password", phone.substring(phone.length() - 6));
			return answer("1", "密码已重置为手机号后六位");
		case "register":
			if (user != null) {
				return answer("-1", "该手机号已注册");
			}
			JsonObject added = new JsonObject();
			added.addProperty("phone", p.get("phone"));
			added.addProperty("password", p.get("password"));
			added.addProperty("type", "1");
			added.addProperty("userId", String.valueOf(1000 + list("users").size() + 1));
			added.addProperty("userName", p.get("phone"));
			added.addProperty("kmsg", UUID.randomUUID().toString());
			added.addProperty("iPass", "");
			added.addProperty("adFlag", "1");
			added.addProperty("firstPrice", "0");
			added.addProperty("frozen", false);
			list("users").add(added);
			return answer("1", "注册成功");
		case "allNets":
			return withList(answer("1", ""), "expressNetList", netsOf(user));
		case "userInfo":
			JsonObject me = userByLkey(p);
			if (me == null) {
				return answer("3", "登录已过期");
			}
			if (me.get("frozen").getAsBoolean()) {
				return answer("-1", "账号已冻结");
			}
			JsonObject answer = answer(str(me, "type"), "");
			answer.add("user", me);
			return answer;
		case "advert":
			JsonArray ads = new JsonArray();
			for (JsonElement e : list("adverts")) {
				JsonObject ad = new JsonObject();
				ad.addProperty("url", "http://" + HOST + ":8051/img/" + str(e.getAsJsonObject(), "img"));
				ad.addProperty("content", str(e.getAsJsonObject(), "content"));
				ads.add(ad);
			}
			return withList(answer("1", ""), "advertList", ads);
		case "sended":
			return withList(answer("1", ""), "userSendedExpressList", mine("orders", "phone", p.get("phone")));
		case "sendedById":
			return withList(answer("1", ""), "userSendedExpressList", mine("orders", "theID", p.get("id")));
		case "pickups":
			return withList(answer("1", ""), "userExpressList", mine("pickups", "phone", p.get("phone")));
		case "netQuery":
			JsonArray nets = new JsonArray();
			for (JsonElement e : list("nets")) {
				if (str(e.getAsJsonObject(), "netCode").contains(p.get("word")) || str(e.getAsJsonObject(), "address").contains(p.get("word"))) {
					nets.add(e);
				}
			}
			return withList(answer("1", ""), "expressNetList", nets);
		case "cancel":
			JsonObject order = find("orders", "theID", p.get("id"));
			if (order == null || !str(order, "phone").equals(p.get("phone"))
					|| !(str(order, "status").equals("100") || str(order, "status").equals("102"))) {
				return answer("-1", "该订单当前不能取消");
			}
			order.addProperty("status", "1004");
			return answer("1", "");
		case "pay":
			return pay(find("orders", "theID", p.get("id"))) ? answer("1", "") : answer("-1", "订单不是待付款状态");
		case "firstPay":
			boolean unused = str(user, "firstPrice").equals("0");
			if (p.get("type").equals("check")) {
				return answer(unused ? "200" : "-200", "");
			}
			if (!unused || !pay(find("orders", "theID", p.get("id")))) {
				return answer("-100", "首单减免不可用");
			}
			user.addProperty("firstPrice", "1");
			find("orders", "theID", p.get("id")).addProperty("formPrice", p.get("factMoney"));
			return answer("100", "");
		case "companies":
			JsonArray companies = new JsonArray();
			for (JsonElement e : list("companies")) {
				JsonObject company = e.getAsJsonObject().deepCopy();
				JsonObject account = account(str(company, "companyId"), p.get("phone"));
				company.addProperty("payAccount", account == null ? "" : str(account, "payAccount"));
				companies.add(company);
			}
			return withList(answer("1", ""), "expressCompanyList", companies);
		case "contacts":
			JsonArray contacts = mine("contacts", "phone", p.get("phone"));
			return withList(answer(contacts.size() > 0 ? "1" : "0", ""), "recerList", contacts);
		case "addContact":
		case "reviseContact":
			JsonObject contact = action.equals("addContact") ? null : find("contacts", "recId", p.get("recId"));
			for (JsonElement e : mine("contacts", "phone", p.get("phone"))) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "recName").equals(p.get("name")) && str(c, "recPhone").equals(p.get("recPhone")) && str(c, "recAddr").equals(p.get("addr"))) {
					return answer("1", "");
				}
			}
			if (contact == null) {
				contact = new JsonObject();
				contact.addProperty("phone", p.get("phone"));
				contact.addProperty("recId", String.valueOf(list("contacts").size() + 1));
				list("contacts").add(contact);
			}
			contact.addProperty("recName", p.get("name"));
			contact.addProperty("recPhone", p.get("recPhone"));
			contact.addProperty("recAddr", p.get("addr"));
			return answer("1", "");
		case "mail":
			if (user == null || p.get("photo") == null) {
				return answer("-1", "寄件信息不完整");
			}
			JsonObject company = find("companies", "companyId", p.get("companyId"));
			JsonObject mail = new JsonObject();
			mail.addProperty("theID", String.valueOf(5001 + list("orders").size()));
			mail.addProperty("status", "100");
			mail.addProperty("userTime", now());
			mail.addProperty("companyName", company == null ? "" : str(company, "companyName"));
			mail.addProperty("payWay", PAY_WAYS[Integer.parseInt(p.get("payWay"))]);
			mail.addProperty("fromIMG", p.get("photo"));
			for (String key : new String[] { "phone", "theSendName", "theSendPhone", "theSendAddress", "theRecName", "theRecPhone",
					"theRecAddress", "companyId", "payAccount" }) {
				mail.addProperty(key, p.get(key));
			}
			list("orders").add(mail);
			return answer("1", "");
		case "courierOrders":
			JsonArray found = new JsonArray();
			for (JsonElement e : list("orders")) {
				JsonObject o = e.getAsJsonObject();
				JsonObject net = find("nets", "netCode", str(o, "netCode"));
				if (user != null && net != null && str(net, "company").equals(str(user, "company"))
						&& any(p.get("status"), str(o, "status")) && any(p.get("net"), str(o, "netCode"))
						&& (p.get("date").equals("-1") || str(o, "sendTime").startsWith(p.get("date")))) {
					found.add(forCourier(o));
				}
			}
			return withList(answer("1", ""), "expresserQueryExpressList", found);
		case "accept1":
			JsonObject task = find("orders", "theID", p.get("id"));
			if (task == null || !str(task, "status").equals("102")) {
				return answer("-100", "该单已被接");
			}
			task.addProperty("status", "103");
			task.addProperty("courierPhone", p.get("phone"));
			return answer("1", "");
		case "accept2":
			JsonObject taken = find("orders", "theID", p.get("id"));
			if (taken == null || !str(taken, "status").equals("103") || !str(taken, "courierPhone").equals(p.get("phone"))) {
				return answer("-100", "该单已被接");
			}
			taken.addProperty("status", "104");
			taken.addProperty("orderTime", now());
			return answer("1", String.format("%06d", new java.util.Random().nextInt(1000000)));
		case "waybill":
			JsonObject picked = find("orders", "theID", p.get("id"));
			if (picked == null || !str(picked, "status").equals("105") || !str(picked, "courierPhone").equals(p.get("phone"))) {
				return answer("-1", "订单不是已取件状态");
			}
			boolean payNow = str(picked, "payWay").equals("现付");
			picked.addProperty("status", payNow ? "106" : "107");
			picked.addProperty("theWuLiuId", p.get("waybill"));
			picked.addProperty("formPrice", p.get("price"));
			picked.addProperty("courierIMG", p.getOrDefault("photo", ""));
			picked.addProperty("payTime", payNow ? "" : now());
			return answer("1", "");
		case "accounts":
			JsonArray accounts = mine("accounts", "companyId", str(user, "company"));
			return withList(answer("1", ""), "accountList", accounts);
		case "reviseAccount":
			JsonObject account = account(str(user, "company"), p.get("userPhone"));
			if (account == null) {
				return answer("-1", "无此账户");
			}
			account.addProperty("payAccount", p.get("payAccount"));
			return answer("1", "");
		case "propertyFee":
			JsonObject property = find("properties", "account", p.get("account"));
			if (property == null) {
				return answer("0", "物业账户不存在");
			}
			property.addProperty("paid", property.get("paid").getAsLong() + Long.parseLong(p.get("fen")));
			return answer("1", "");
		case "card":
			for (JsonElement e : list("users")) {
				if (e.getAsJsonObject() != user && str(e.getAsJsonObject(), "iPass").equals(p.get("card"))) {
					return answer("-101", "该一卡通已被绑定");
				}
			}
			user.addProperty("iPass", p.get("card"));
			return answer("200", "");
		case "repairs":
			return withList(answer("1", ""), "errorfixList", mine("repairs", "phone", p.get("phone")));
		case "evaluate":
			JsonObject repair = find("repairs", "code", p.get("code"));
			if (repair == null || !str(repair, "phone").equals(p.get("phone")) || !str(repair, "status").equals("1")
					|| !str(repair, "score").equals("0")) {
				return answer("-1", "该维修不能评价");
			}
			repair.addProperty("score", p.get("score"));
			return answer("1", "");
		case "busSearch":
			JsonArray lines = new JsonArray();
			for (JsonElement e : list("busLines")) {
				JsonObject line = e.getAsJsonObject();
				JsonObject row = new JsonObject();
				for (String key : new String[] { "bus", "forward", "backward" }) {
					row.addProperty(key, str(line, key));
				}
				String stop = null;
				for (String name : (str(line, "forward") + "|" + str(line, "backward")).split("\\|")) {
					stop = stop == null && name.contains(p.get("word")) ? name : stop;
				}
				if (p.get("type").equals("station") && stop != null) {
					row.addProperty("nowStation", stop);
					lines.add(row);
				} else if (p.get("type").equals("bus") && str(line, "bus").contains(p.get("word"))) {
					lines.add(row);
				}
			}
			return withList(answer("1", ""), "busList", lines);
		case "busNow":
			JsonObject line = find("busLines", "bus", p.get("bus"));
			if (line == null) {
				return answer("-1", "无此线路");
			}
			StringBuilder now = new StringBuilder();
			for (JsonElement index : line.getAsJsonObject("now").getAsJsonArray(p.get("direction"))) {
				now.append(now.length() == 0 ? "" : ",").append(index.getAsInt());
			}
			return answer("1", now.toString());
		default:
			return null;
		}
	}

	static boolean any(String wanted, String value) {
		return wanted.equals("-1") || wanted.equals(value);
	}

	/** An order as the courier's list shows it. */
	JsonObject forCourier(JsonObject o) {
		JsonObject bean = new JsonObject();
		String[][] names = { { "code", "theID" }, { "status", "status" }, { "terminalAddr", "theAddress" }, { "payWay", "payWay" },
				{ "payAccount", "payAccount" }, { "sendName", "theSendName" }, { "sendPhone", "theSendPhone" }, { "recName", "theRecName" },
				{ "recPhone", "theRecPhone" }, { "recAddress", "theRecAddress" }, { "box", "theBox" }, { "drawer", "theDrawer" },
				{ "formPrice", "formPrice" }, { "theWuLiuId", "theWuLiuId" } };
		for (String[] name : names) {
			bean.addProperty(name[0], str(o, name[1]));
		}
		return bean;
	}

	static final String[] PAY_WAYS = { "现付", "到付", "月结" };

	static String now() {
		return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	JsonArray mine(String list, String key, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement e : list(list)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				found.add(e);
			}
		}
		return found;
	}

	JsonObject account(String companyId, String phone) {
		for (JsonElement e : mine("accounts", "companyId", companyId)) {
			if (str(e.getAsJsonObject(), "userPhone").equals(phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	boolean pay(JsonObject order) {
		if (order == null || !str(order, "status").equals("106")) {
			return false;
		}
		order.addProperty("status", "107");
		order.addProperty("payTime", now());
		return true;
	}

	/** A waybill's trace, built from its order's times; status "0" when no order has that number. */
	private Object track(Map<String, String> p) {
		JsonObject answer = new JsonObject();
		JsonObject order = find("orders", "theWuLiuId", p.get("nu"));
		if (order == null || p.get("nu").isEmpty()) {
			answer.addProperty("status", "0");
			answer.addProperty("message", "查无此单号");
			return answer;
		}
		JsonArray lines = new JsonArray();
		String[][] steps = { { "userTime", "已下单" }, { "sendTime", "已存入" + str(order, "theAddress") }, { "orderTime", "快递员已接单" },
				{ "courierTime", "快递员已取件" }, { "payTime", str(order, "companyName") + "已发出" } };
		for (String[] step : steps) {
			if (!str(order, step[0]).isEmpty()) {
				JsonObject line = new JsonObject();
				line.addProperty("time", str(order, step[0]));
				line.addProperty("context", step[1]);
				lines.add(line);
			}
		}
		answer.addProperty("status", "1");
		answer.add("data", lines);
		return answer;
	}

	/** What the parcel locker would call: a deposit (100 to 102) and a courier's pick-up (104 to 105). */
	private Object locker(String action, Map<String, String> p) {
		JsonObject order = find("orders", "theID", p.get("id"));
		String from = action.equals("deposit") ? "100" : "104";
		if (order == null || !str(order, "status").equals(from)) {
			return answer("-1", "状态不符");
		}
		if (from.equals("100")) {
			JsonObject net = find("nets", "netCode", p.get("net"));
			order.addProperty("status", "102");
			order.addProperty("sendTime", now());
			order.addProperty("netCode", p.get("net"));
			order.addProperty("theAddress", str(net, "address"));
			order.addProperty("theBox", p.get("box"));
			order.addProperty("theDrawer", p.get("drawer"));
		} else {
			order.addProperty("status", "105");
			order.addProperty("courierTime", now());
		}
		return answer("1", "");
	}

	/** A courier's nets are his company's; anyone else sees every net. */
	JsonArray netsOf(JsonObject user) {
		JsonArray nets = new JsonArray();
		for (JsonElement e : list("nets")) {
			if (user == null || str(user, "company").isEmpty() || str(user, "company").equals(str(e.getAsJsonObject(), "company"))) {
				nets.add(e);
			}
		}
		return nets;
	}

	/** The notice API: notices whose ID lies between BeginID and EndID, after the Authenticator check. */
	private Object notices(String path, Map<String, String> p) throws Exception {
		String expected = md5Base64(NOTICE_KEY + "$" + p.get("NodeID") + "$" + p.get("Code") + "$" + p.get("BeginID") + "$" + p.get("EndID"));
		if (!path.equals("/api/Data") || !expected.equals(p.get("Authenticator"))) {
			return result("101", "认证失败");
		}
		JsonArray found = new JsonArray();
		for (JsonElement e : list("notices")) {
			long id = e.getAsJsonObject().get("ID").getAsLong();
			if (id >= Long.parseLong(p.get("BeginID")) && id <= Long.parseLong(p.get("EndID"))) {
				found.add(e);
			}
		}
		JsonObject answer = result("000", "成功");
		answer.add("Message", found);
		return answer;
	}

	static JsonObject result(String code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("ResultCode", code);
		answer.addProperty("ResultMessage", message);
		return answer;
	}

	static String encode(String text) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The card account API: the accounts of a phone, their query password in the card protocol's encoding. */
	private Object cardAccount(String path, Map<String, String> p) throws Exception {
		String expected = md5Base64(NOTICE_KEY + "$" + p.get("NodeID") + "$" + p.get("Code") + "$" + p.get("Parameter1") + "$"
				+ p.get("Parameter2") + "$" + p.get("Parameter3"));
		if (!path.equals("/api/DataEx") || !expected.equals(p.get("Authenticator"))) {
			return result("101", "认证失败");
		}
		JsonArray found = new JsonArray();
		for (JsonElement e : mine("cardAccounts", "Phone", p.get("Parameter1"))) {
			JsonObject account = e.getAsJsonObject();
			JsonObject shown = new JsonObject();
			shown.addProperty("AccountID", str(account, "AccountID"));
			shown.addProperty("Name", str(account, "Name"));
			shown.addProperty("Balance", str(account, "Balance"));
			shown.addProperty("QueryPassword", encode(str(account, "Password")));
			found.add(shown);
		}
		if (found.size() == 0) {
			return result("111", "账户不存在");
		}
		JsonObject answer = result("000", "成功");
		answer.add("Respones", found);
		return answer;
	}

	/** The card payment API: ReqString holds the encoded transfer; Money in fen, negative to pay. */
	private Object cardPay(String path, Map<String, String> p) throws Exception {
		JsonObject req = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p.get("ReqString")), StandardCharsets.UTF_8))
				.getAsJsonObject();
		String expected = md5Base64(NOTICE_KEY.substring(0, 8) + "$" + p.get("NodeID") + "$" + str(req, "AccountID") + "$" + str(req, "Money"));
		JsonObject account = find("cardAccounts", "AccountID", str(req, "AccountID"));
		if (!path.equals("/api/Identity") || !expected.equals(str(req, "Authenticator")) || account == null) {
			return result("101", "认证失败");
		}
		long balance = account.get("Balance").getAsLong() + Long.parseLong(str(req, "Money"));
		if (balance < 0) {
			return result("102", "余额不足");
		}
		account.addProperty("Balance", balance);
		return result("000", "成功");
	}
}
