/*
 * Stand-in for the vehicle platform: the SOAP web service at http://service.example:8080/soap/...
 * that the app calls (util/C.java, YaYaWebService, WebServiceUtils), which cannot be had here.
 * A small HTTP server of the project's own. It answers each SOAP method that the app calls with
 * the JSON reply in the response's "return" element, computed from the request's AData and its
 * own state (accounts, their cars, brands, combined controls), seeded from platform.json beside
 * it. It also serves the placeholder images in img/ for any address ending in .png, and a plain
 * page for each address under /page/. The app's addresses stay as they are: start() points the
 * JVM's HTTP proxy (http.proxyHost, http.proxyPort) at this server.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlatformStub implements HttpHandler {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String MYYAYA = "urn:MyYayaIntf-IMyYaya";
	private static final String OTHERTOKEN = "urn:OtherTokenIntf-IOtherToken";
	/** The platform keeps Beijing time (UTC+8). */
	private static final ZoneOffset BEIJING = ZoneOffset.ofHours(8);
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Times as the app sends them: the hour has one or two digits. */
	private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm:ss");
	/** Commands sent on to the car; a car that is not online (asleep) answers them with -10. */
	private static final List<String> COMMANDS = Arrays.asList("SetSecurityOn", "SetSecurityOff",
			"SeekVehicle", "SetEngineStart", "SetEngineStall", "OpenTailbox", "LiftupWindow", "ComRemoteCtrl");

	private static PlatformStub instance;

	private final HttpServer server;
	private final Random random = new Random();
	private JSONObject data;
	/** The SMS verification code last sent for each account id. */
	private final Map<Integer, String> codes = new HashMap<Integer, String>();
	private String lastCode;

	private PlatformStub(int port) throws IOException {
		load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Starts the stand-in once (on an ephemeral port) and points the JVM's HTTP proxy at it, so
	 * that HttpURLConnection's requests to http://service.example:8080/... reach it.
	 */
	public static synchronized PlatformStub start() {
		if (instance == null) {
			try {
				instance = new PlatformStub(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.getPort()));
		return instance;
	}

	/** Reloads the seed state, starting the stand-in first if needed. */
	public static void reset() {
		start().load();
	}

	/** The verification code last printed by GetVerificationCodeSms, or null. */
	public static synchronized String lastVerificationCode() {
		return instance == null ? null : instance.lastCode();
	}

	/** Runs the stand-in alone on the port args[0] (8080 when none is given) until killed. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		synchronized (PlatformStub.class) {
			instance = new PlatformStub(port);
			port = instance.getPort();
		}
		System.out.println("Vehicle platform stand-in listening on 127.0.0.1:" + port);
		System.out.println("Point a JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private synchronized void load() {
		try (InputStream in = PlatformStub.class.getResourceAsStream("platform.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("platform.json", e);
		}
		codes.clear();
		lastCode = null;
	}

	private synchronized String lastCode() {
		return lastCode;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			// Through the proxy the request URI is absolute; only its path matters here.
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("POST") && path.startsWith("/soap/")) {
				soap(ex, path);
			} else if (path.endsWith(".png")) {
				try (InputStream in = PlatformStub.class.getResourceAsStream(
						"img/" + path.substring(path.lastIndexOf('/') + 1))) {
					if (in == null) {
						send(ex, 404, "text/plain", "no such image");
					} else {
						byte[] image = in.readAllBytes();
						ex.getResponseHeaders().set("Content-Type", "image/png");
						ex.sendResponseHeaders(200, image.length);
						ex.getResponseBody().write(image);
					}
				}
			} else if (path.startsWith("/page/")) {
				String name = escape(path.substring("/page/".length()));
				send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
						+ name + "</title></head><body><p>" + name + "</p></body></html>");
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Answers one SOAP call: a SOAP fault with status 500 for a malformed request, a method
	 * that the service does not have or bad AData, else the method's JSON reply in "return".
	 */
	private void soap(HttpExchange ex, String path) throws IOException {
		String service = path.startsWith("/soap/IMyYaya") ? MYYAYA
				: path.startsWith("/soap/IOtherToken") ? OTHERTOKEN : null;
		String reply;
		try {
			String[] call = readCall(ex.getRequestBody());
			String namespace = call[0], method = call[1];
			JSONObject json = null;
			if (namespace.equals(service) && OTHERTOKEN.equals(service) == method.equals("GetCx580Token")) {
				json = answer(method, new JSONObject(call[2] == null ? "{}" : call[2]));
			}
			if (json == null) {
				throw new IllegalArgumentException("no method " + namespace + "#" + method + " at " + path);
			}
			reply = "<NS1:" + method + "Response xmlns:NS1=\"" + namespace + "\"><return xsi:type=\"xsd:string\">"
					+ escape(json.toString()) + "</return></NS1:" + method + "Response>";
		} catch (IllegalArgumentException | JSONException | XmlPullParserException e) {
			send(ex, 500, "text/xml", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></SOAP-ENV:Fault>"));
			return;
		}
		send(ex, 200, "text/xml", envelope(reply));
	}

	/** The namespace and name of the body's element, and the text of its AData (or null). */
	private static String[] readCall(InputStream body) throws IOException, XmlPullParserException {
		XmlPullParser p = new KXmlParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(body, null);
		for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Body".equals(p.getName())) {
				p.nextTag();
				p.require(XmlPullParser.START_TAG, null, null);
				String[] call = { p.getNamespace(), p.getName(), null };
				while (p.nextTag() == XmlPullParser.START_TAG) {
					String name = p.getName();
					String text = p.nextText();
					if (name.equals("AData")) {
						call[2] = text;
					}
				}
				return call;
			}
		}
		throw new XmlPullParserException("no SOAP body");
	}

	/** The reply to one method, or null when the platform has no such method. */
	private synchronized JSONObject answer(String method, JSONObject in) throws JSONException {
		JSONObject account;
		// Calls made without the account's password.
		switch (method) {
		case "CheckVerCodeForAndroid": {
			JSONObject version = data.getJSONObject("version");
			JSONObject out = code(1).put("VerCode", version.getInt("VerCode"));
			if (version.getInt("VerCode") > in.optInt("VerCode")) {
				out.put("VerName", version.getString("VerName")).put("Content", version.getString("Content"))
						.put("MyUrl", version.getString("MyUrl"));
			}
			return out;
		}
		case "GetPasswordSafetyQuestion":
			account = account("id", in.optInt("Id"));
			return account == null ? code(-1004) : code(1).put("Question", account.getString("question"));
		case "RestorePassword":
			account = account("id", in.optInt("Id"));
			if (account == null) {
				return code(-1004);
			}
			if (account.getString("answer").equals("") || !account.getString("answer").equals(in.optString("Answer"))) {
				return code(-1005);
			}
			sms(account.getString("telNo"), "您的密码为 " + account.getString("password"));
			return code(1);
		case "GetVerificationCodeSms":
			account = account("telNo", in.optString("TelNo"));
			if (account == null) {
				return code(-1004);
			}
			lastCode = String.format("%06d", random.nextInt(1000000));
			codes.put(account.getInt("id"), lastCode);
			sms(account.getString("telNo"), "验证码 " + lastCode);
			return code(1).put("Id", account.getInt("id"));
		case "RestorePasswordSms":
			account = account("id", in.optInt("Id"));
			if (account == null) {
				return code(-1004);
			}
			String vcode = codes.get(account.getInt("id"));
			if (vcode == null || !vcode.equals(in.optString("VCode"))) {
				return code(-1);
			}
			codes.remove(account.getInt("id"));
			return code(1).put("Password", account.getString("password"));
		}
		// Every other call names the account by Id (a login also by TelNo) with its password.
		if (method.startsWith("Login") && in.has("TelNo")) {
			account = account("telNo", in.optString("TelNo"));
		} else {
			account = account("id", in.optInt("Id"));
		}
		if (account == null) {
			return code(-1004);
		}
		if (!account.getString("password").equals(in.optString("Password"))) {
			return code(-1002);
		}
		JSONObject params = account.getJSONObject("params");
		JSONObject car = account.getJSONObject("car");
		JSONObject location = car.getJSONObject("location");
		if (COMMANDS.contains(method) && !car.getBoolean("online")) {
			return code(-10);
		}
		switch (method) {
		case "Login":
		case "Login2":
		case "LoginisTimer":
			return code(1).put("Class", account.getJSONArray("class"))
					.put("Params", new JSONObject(params.toString()).put("telofd", car.getString("sim"))
							.put("telofo", account.getString("telNo")))
					.put("UserInfo", new JSONObject().put("headpic", account.getString("headpic")))
					.put("HostParams", new JSONObject().put("addrofsub", data.getString("addrofsub")))
					.put("Location", location(account)).put("VhlBaseState", car.getJSONObject("state"))
					.put("MenuSet", account.getJSONArray("menuSet"));
		case "Heartbeat":
			return code(1).put("Location", location(account)).put("VhlBaseState", car.getJSONObject("state"));
		case "GetTelNoOfOwners":
			return code(1).put("TelNo", account.getString("telNo"));
		case "GetTelNoOfHelp":
			return code(1).put("TelNo", params.getString("telofh"));
		case "SetTelNoOfOwners":
			account.put("telNo", in.getString("TelNo"));
			return code(1);
		case "SetTelNoOfHelp":
			params.put("telofh", in.getString("TelNo"));
			return code(1);
		case "SaveTelOfDevice":
			car.put("sim", in.getString("TelNo"));
			return code(1);
		case "SetNickname":
			params.put("nickname", in.getString("Nickname"));
			return code(1);
		case "ModifyPassword":
			account.put("password", in.getString("NewPassword"));
			return code(1);
		case "SetPasswordSafetyQA":
			account.put("question", in.getString("Question")).put("answer", in.getString("Answer"));
			return code(1);
		case "SetVibValue":
			params.put("vibvalue", in.getInt("VibValue"));
			return code(1);
		case "SetStartTimeout":
			params.put("starttimeout", in.getInt("Timeout"));
			return code(1);
		case "SetTryStartTimeout":
			account.put("trystarttimeout", in.getInt("Timeout"));
			return code(1);
		case "GetBalanceOfSIM": {
			// resultCode 0 with the balance for the car's SIM, 1001 for any other number.
			JSONObject result = new JSONObject().put("linkCharge", data.getString("chargeLink"));
			if (car.getString("sim").equals(in.optString("TelNo"))) {
				result.put("resultCode", 0).put("errorMessage", "").put("availBalance", car.getDouble("balance"));
			} else {
				result.put("resultCode", 1001).put("errorMessage", "该号码不是设备的SIM卡");
			}
			return code(1).put("Result", result);
		}
		case "LoadBrands":
			return code(1).put("LogoDir", data.getJSONObject("brands").getString("logoDir"))
					.put("Brands", data.getJSONObject("brands").getJSONArray("items"));
		case "SetBrandOfVhl": {
			JSONObject brand = find(data.getJSONObject("brands").getJSONArray("items"), "brandid", in.optInt("BrandId"));
			if (brand == null) {
				return code(-1);
			}
			account.put("headpic", data.getJSONObject("brands").getString("logoDir") + brand.getString("logo"));
			return code(1);
		}
		case "SetHeadPortrait":
			account.put("headpic", in.getString("HeadPic"));
			return code(1);
		case "LoadComRemoteCtrls":
			return code(1).put("Items", account.getJSONArray("ctrls"));
		case "AddComRemoteCtrl": {
			JSONObject item = in.getJSONObject("Item");
			if (item.optString("name").equals("") || item.optString("cmds").equals("")) {
				return code(-1);
			}
			JSONArray ctrls = account.getJSONArray("ctrls");
			int id = 1;
			for (int i = 0; i < ctrls.length(); i++) {
				id = Math.max(id, ctrls.getJSONObject(i).getInt("id") + 1);
			}
			ctrls.put(new JSONObject().put("id", id).put("name", item.getString("name"))
					.put("cmds", item.getString("cmds")));
			return code(1).put("Id", id);
		}
		case "DeleteComRemoteCtrl": {
			JSONArray ctrls = account.getJSONArray("ctrls");
			for (int i = 0; i < ctrls.length(); i++) {
				if (ctrls.getJSONObject(i).getInt("id") == in.optInt("ComId")) {
					ctrls.remove(i);
					return code(1);
				}
			}
			return code(-1);
		}
		case "ComRemoteCtrl": {
			JSONObject ctrl = find(account.getJSONArray("ctrls"), "id", in.optInt("ComId"));
			if (ctrl == null) {
				return code(-1);
			}
			// The commands in order, 17 lock and 16 unlock; a trailing "*-N" is the pause between.
			Matcher m = Pattern.compile("1[67]").matcher(ctrl.getString("cmds").replaceAll("\\*-\\d+", ""));
			while (m.find()) {
				location.put("astate", m.group().equals("17") ? 1 : 0);
			}
			return code(1);
		}
		case "LoadSimpleTracks":
		case "LoadFullTracks":
			return code(1).put("Tracks", tracks(car, in));
		case "SetSecurityOn":
			location.put("astate", 1);
			return code(1);
		case "SetSecurityOff":
			location.put("astate", 0);
			return code(1);
		case "SetEngineStart":
			location.put("acc", true);
			return code(1);
		case "SetEngineStall":
			location.put("acc", false);
			return code(1);
		case "OpenTailbox":
			car.getJSONObject("state").put("tailbox", true);
			return code(1);
		case "SeekVehicle":
		case "LiftupWindow":
			return code(1);
		case "GetCx580Token":
			return code(1).put("Token", UUID.randomUUID().toString().replace("-", ""));
		}
		return null;
	}

	/**
	 * The car's location for a reply. An online car reports all the time, so its heartbeat and
	 * GPS times are now; an asleep car keeps its last ones.
	 */
	private JSONObject location(JSONObject account) throws JSONException {
		JSONObject car = account.getJSONObject("car");
		JSONObject location = new JSONObject(car.getJSONObject("location").toString()).put("id", account.getInt("id"));
		if (car.getBoolean("online")) {
			String now = LocalDateTime.now(BEIJING).format(TIME);
			location.put("lasthbdt", now).put("gpsdt", now);
		}
		return location;
	}

	/**
	 * The car's track points within Hour hours before EndTime (Beijing time; now when it is
	 * absent, unreadable or later than now). Each seed point lies "ago" minutes before EndTime.
	 */
	private static JSONArray tracks(JSONObject car, JSONObject in) throws JSONException {
		LocalDateTime now = LocalDateTime.now(BEIJING);
		LocalDateTime end;
		try {
			end = LocalDateTime.parse(in.optString("EndTime"), SENT);
		} catch (DateTimeParseException e) {
			end = now;
		}
		if (end.isAfter(now)) {
			end = now;
		}
		JSONArray points = car.getJSONArray("tracks");
		JSONArray tracks = new JSONArray();
		for (int i = 0; i < points.length(); i++) {
			JSONObject point = new JSONObject(points.getJSONObject(i).toString());
			int ago = (Integer) point.remove("ago");
			if (ago <= in.optInt("Hour", 3) * 60) {
				tracks.put(point.put("gpsdt", end.minusMinutes(ago).format(TIME)));
			}
		}
		return tracks;
	}

	private JSONObject account(String key, Object value) throws JSONException {
		return find(data.getJSONArray("accounts"), key, value);
	}

	private static JSONObject find(JSONArray array, String key, Object value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (String.valueOf(value).equals(array.getJSONObject(i).optString(key))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject code(int code) throws JSONException {
		return new JSONObject().put("Code", code);
	}

	/** Prints the text message that the platform would send. */
	private static void sms(String telNo, String text) {
		System.out.println("[platform] SMS to " + telNo + ": " + text);
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
				+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
