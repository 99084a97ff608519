package com.taltato.utils;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.taltato.application.TaltatoApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Talks to the back end: http://ip:PORT/(v1|debug)/action with form parameters; the JSON answer is
 * read as a HttpResult whose error is "0", or "-1" with empty status and msg when the server could
 * not be reached.
 */
public class HttpService {
	public static final String PORT = "8051";
	public static String ip = savedIp();
	private static String way = "v1";

	public static String REQUEST_UPDATE;
	public static String REQUERT_IMG;
	public static String REQUEST_COMMUNITY_URL;
	public static String REQUEST_WEBASK = "web/";
	public static String BBS, GOVINFO, HOMEMAKING, WATER, ELECTRIC, BUS, GAS, HOUSE, EMPROTECTION;

	static {
		buildUrls();
	}

	private static String savedIp() {
		TaltatoApp app = TaltatoApp.getInstance();
		return app == null ? "" : PreferenceUitl.getSharedPreference(app, PreferenceUitl.SAVE_SERVERIP);
	}

	private static void buildUrls() {
		REQUEST_COMMUNITY_URL = "http://" + ip + ":" + PORT + "/";
		REQUEST_UPDATE = REQUEST_COMMUNITY_URL + "update/";
		REQUERT_IMG = REQUEST_COMMUNITY_URL + "img/";
		String pages = REQUEST_COMMUNITY_URL + REQUEST_WEBASK;
		BBS = pages + "bbs";
		GOVINFO = pages + "govinfo";
		HOMEMAKING = pages + "homemaking";
		WATER = pages + "water";
		ELECTRIC = pages + "electric";
		BUS = pages + "bus";
		GAS = pages + "gas";
		HOUSE = pages + "house";
		EMPROTECTION = pages + "emprotection";
	}

	public static void setV1Url() {
		way = "v1";
		buildUrls();
	}

	public static void setDebugUrl() {
		way = "debug";
		buildUrls();
	}

	public static HttpResult getServerAddress() {
		return post("serverAddress");
	}

	public static HttpResult UserLogin(String phone, String password) {
		return post("login", "phone", phone, "password", password);
	}

	public static HttpResult pwdReset(String phone) {
		return post("pwdReset", "phone", phone);
	}

	public static HttpResult register(String phone, String password) {
		return post("register", "phone", phone, "password", password);
	}

	public static HttpResult queryAllNetNode(String phone) {
		return post("allNets", "phone", phone);
	}

	public static HttpResult UserInfo(String lkey) {
		return post("userInfo", "lkey", lkey);
	}

	public static HttpResult getAdvert() {
		return post("advert");
	}

	public static HttpResult getUserSendedExpressQueryById(String id) {
		return post("sendedById", "id", id);
	}

	public static HttpResult getUserSendedExpressQuery(String phone) {
		return post("sended", "phone", phone);
	}

	public static HttpResult getExpressQuery(String phone) {
		return post("pickups", "phone", phone);
	}

	public static HttpResult queryNetNode(String word) {
		return post("netQuery", "word", word);
	}

	public static HttpResult UserCancle(String id, String phone) {
		return post("cancel", "id", id, "phone", phone);
	}

	public static HttpResult UserPay(String id) {
		return post("pay", "id", id);
	}

	/** type "check" asks whether the first-order discount is unused; "pay" pays the order with it. */
	public static HttpResult firstPayUsed(String type, String phone, String id, String initMoney, String factMoney) {
		return post("firstPay", "type", type, "phone", phone, "id", id, "initMoney", initMoney, "factMoney", factMoney);
	}

	public static HttpResult getExpressCompany(String phone, String isTest) {
		return post("companies", "phone", phone, "isTest", isTest);
	}

	public static HttpResult getContactQuery(String phone) {
		return post("contacts", "phone", phone);
	}

	public static HttpResult addContact(String phone, String name, String recPhone, String addr) {
		return post("addContact", "phone", phone, "name", name, "recPhone", recPhone, "addr", addr);
	}

	public static HttpResult reviseContact(String phone, String recId, String name, String recPhone, String addr) {
		return post("reviseContact", "phone", phone, "recId", recId, "name", name, "recPhone", recPhone, "addr", addr);
	}

	/** A new order; the photo file goes up with it. */
	public static HttpResult UserMailFrom(String phone, String sendAddress, String sendPhone, String sendName,
			String recAddress, String recPhone, String recName, String companyId, String payWay, String payAccount,
			String photo) {
		return upload("mail", photo, "phone", phone, "theSendAddress", sendAddress, "theSendPhone", sendPhone,
				"theSendName", sendName, "theRecAddress", recAddress, "theRecPhone", recPhone, "theRecName", recName,
				"companyId", companyId, "payWay", payWay, "payAccount", payAccount);
	}

	/** The orders of the courier's nets; "-1" for status, net or date means any. */
	public static HttpResult expresserQuerExpress(String phone, String status, String net, String date) {
		return post("courierOrders", "phone", phone, "status", status, "net", net, "date", date);
	}

	public static HttpResult ExpresserFirstConfirmAcceptTask(String code, String phone) {
		return post("accept1", "id", code, "phone", phone);
	}

	/** msg is the locker's password for the pick-up. */
	public static HttpResult ExpresserSecondConfirmAcceptTask(String code, String phone) {
		return post("accept2", "id", code, "phone", phone);
	}

	/** The waybill of a picked-up order, with its price and photo. */
	public static HttpResult ExpressMailFrom(String code, String phone, String waybill, String price, String photo) {
		return upload("waybill", photo, "id", code, "phone", phone, "waybill", waybill, "price", price);
	}

	/** The monthly accounts of the courier's company. */
	public static HttpResult getPayAccounts(String phone) {
		return post("accounts", "phone", phone);
	}

	public static HttpResult revisePayAccount(String phone, String userPhone, String payAccount) {
		return post("reviseAccount", "phone", phone, "userPhone", userPhone, "payAccount", payAccount);
	}

	/** Records a property fee of fen paid to the account. */
	public static HttpResult userPropertyFee(String phone, String account, long fen) {
		return post("propertyFee", "phone", phone, "account", account, "fen", String.valueOf(fen));
	}

	/** type "bind" binds the community card to the user: "200", or "-101" when another user holds it. */
	public static HttpResult CommunityCardAdd(String type, String phone, String cardId) {
		return post("card", "type", type, "phone", phone, "card", cardId);
	}

	/** The card protocol's encoding of a text: URL-safe Base64 of its UTF-8 bytes. */
	public static String getCommunityEncodeString(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static HttpResult getRepairs(String phone) {
		return post("repairs", "phone", phone);
	}

	public static HttpResult evaluateRepair(String phone, String code, String score) {
		return post("evaluate", "phone", phone, "code", code, "score", score);
	}

	/** type "bus" finds lines by name, "station" the lines through a station. */
	public static HttpResult busSearch(String type, String word) {
		return post("busSearch", "type", type, "word", word);
	}

	/** msg holds the station indexes, joined by ",", where the line's buses now are in that direction. */
	public static HttpResult busNow(String bus, String direction) {
		return post("busNow", "bus", bus, "direction", direction);
	}

	/** The address of a waybill's trace. */
	public static String trackUrl(String company, String number) {
		return apiUrl("track") + "?com=" + company + "&nu=" + number;
	}

	/** GET of a whole address; the raw body is kept in thirdShare. */
	public static HttpResult httpGet(String url) {
		HttpResult hr = new HttpResult();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			hr.setThirdShare(read(conn));
			hr.setError("0");
		} catch (Exception e) {
			unreachable(hr, url, e);
		}
		return hr;
	}

	private static String apiUrl(String action) {
		return "http://" + ip + ":" + PORT + "/" + way + "/" + action;
	}

	private static HttpResult post(String action, String... params) {
		return upload(action, null, params);
	}

	/** Form parameters, or a multipart body with the file as "photo" when one is given. */
	private static HttpResult upload(String action, String file, String... params) {
		String url = apiUrl(action);
		HttpResult hr = new HttpResult();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (file == null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				for (int i = 0; i < params.length; i += 2) {
					body.write(((i == 0 ? "" : "&") + params[i] + '='
							+ URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8")).getBytes("UTF-8"));
				}
			} else {
				String boundary = "----" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				for (int i = 0; i < params.length; i += 2) {
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n"
							+ (params[i + 1] == null ? "" : params[i + 1]) + "\r\n").getBytes("UTF-8"));
				}
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"photo.jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				body.write(Files.readAllBytes(new File(file).toPath()));
				body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			hr = new Gson().fromJson(read(conn), HttpResult.class);
			hr.setError("0");
		} catch (Exception e) {
			unreachable(hr, url, e);
		}
		return hr;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private static void unreachable(HttpResult hr, String url, Exception e) {
		Log.e("http", url + ": " + e);
		hr.setError("-1");
		hr.setStatus("");
		hr.setMsg("");
	}

	/** Base64 of the MD5 digest of the UTF-8 text. */
	public static String MD5_Base64(String text) {
		return Base64.encodeToString(md5(text), Base64.NO_WRAP);
	}

	/** The MD5 digest of the UTF-8 text as 32 lower-case hex digits. */
	public static String encryptionMD5_32(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : md5(text)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
