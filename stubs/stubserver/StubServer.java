/*
 * A small working replacement for the Lormetro REST server (the endpoints of every LormetroApi request code), plus a plain
 * stand-in for the Twitter OAuth 1.0a and status-update endpoints that the real twitter4j client calls (/twitter/...).
 * Its state is real and in memory, seeded from stubs/data/seed.json; files are served from stubs/static/ under /static/,
 * uploaded avatars from a temporary folder under /static/avatars/. Loopback only.
 * Run: java stubserver.StubServer [port]   (the stubs folder: system property stubserver.root, default "stubs")
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	static final String STAMP = "yyyy-MM-dd HH:mm:ss";
	static final List<String> USER_KEYS = Arrays.asList("vcUserName", "vcUserEmail", "vcEmail", "vcPassword", "iAge", "iMobile", "vcGender", "vcCountry", "vcImage", "iFacebookId");
	static final List<String> RECORD_ONLY = Arrays.asList("ads", "swipelocation", "feedbacklocation", "locationcancel", "impressions", "dayservices", "campaign", "lockfrequency");

	public final List<JSONObject> users, interests, ads, services, rewards;
	public final List<JSONObject> redemptions = new ArrayList<>(), entries = new ArrayList<>(), reports = new ArrayList<>(), shares = new ArrayList<>(), tweets = new ArrayList<>();
	/** Requests that are only recorded (codes 18, 21, 29, 34, 35, 40, 45, 47), by lower-case resource name, e.g. "lockfrequency". */
	public final Map<String, List<JSONObject>> records = new HashMap<>();
	/** "userId:CODE" for every promo or referral code used. */
	public final Set<String> promoUsed = new HashSet<>();
	/** When the ads last changed (millis); code 30 answers refresh=true for an older vcTimeStamp. */
	public long adsUpdated;

	private final JSONObject seed;
	private final File root;
	private final File uploads;
	private final Set<String> credited = new HashSet<>();
	private final Map<String, String[]> oauth = new HashMap<>();
	private HttpServer http;
	private int seq;

	private StubServer() throws Exception {
		root = new File(System.getProperty("stubserver.root", "stubs"));
		seed = new JSONObject(new String(Files.readAllBytes(new File(root, "data/seed.json").toPath()), StandardCharsets.UTF_8));
		users = list(seed.getJSONArray("users"));
		interests = list(seed.getJSONArray("interests"));
		ads = list(seed.getJSONArray("ads"));
		services = list(seed.getJSONArray("services"));
		rewards = list(seed.getJSONArray("rewards"));
		adsUpdated = new SimpleDateFormat(STAMP, Locale.US).parse(seed.getString("lastUpdate")).getTime();
		uploads = Files.createTempDirectory("stubserver-uploads").toFile();
	}

	public static StubServer start(int port) throws Exception {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://localhost:" + getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		System.out.println("Stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			byte[] raw = x.getRequestBody().readAllBytes();
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			if (path.startsWith("/static/")) {
				File f = path.startsWith("/static/avatars/") ? new File(uploads, path.substring(16)) : new File(root, path.substring(1));
				if (path.contains("..") || !f.isFile()) send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				else send(x, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
				return;
			}
			synchronized (this) {
				if (path.startsWith("/twitter/")) twitter(x, path, q, raw);
				else api(x, path.toLowerCase(Locale.US).replaceAll("/+$", ""), q, raw);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer(x, false, "Server error: " + e, new JSONObject());
		}
	}

	private void api(HttpExchange x, String p, Map<String, String> q, byte[] raw) throws Exception {
		String[] seg = p.split("/");
		String res = seg.length > 2 ? seg[2] : "", id = seg.length > 3 ? seg[3] : "";
		String text = new String(raw, StandardCharsets.UTF_8);
		if (text.contains("\uFFFD")) text = new String(raw, StandardCharsets.ISO_8859_1);
		JSONObject b = new JSONObject(), f = filter(q.getOrDefault("filter", text.trim().startsWith("[") ? text : null)), d = new JSONObject();
		try {
			if (!text.trim().isEmpty() && !p.startsWith("/upload/")) b = new JSONObject(text);
		} catch (JSONException e) {
			// not JSON: the body stays empty
		}
		JSONObject u = find(users, "iUserId", b.optString("iUserId", f.optString("iUserId", f.optString("iUserdId"))));
		if (p.equals("/upload/fileupload.php")) {
			Map<String, String> parts = multipart(x.getRequestHeaders().getFirst("Content-Type"), raw);
			u = find(users, "iUserId", parts.get("iUserId"));
			String file = parts.get("vcImage"), fn = parts.getOrDefault("vcImage.filename", "");
			if (u == null || file == null || file.isEmpty()) { answer(x, false, "Upload failed", d); return; }
			String name = "user" + u.getString("iUserId") + "_" + System.currentTimeMillis() + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
			Files.write(new File(uploads, name).toPath(), file.getBytes(StandardCharsets.ISO_8859_1));
			u.put("vcImage", "static/avatars/" + name);
			answer(x, true, "Profile picture updated", d.put("vcImage", abs(u.getString("vcImage"))));
			return;
		}
		if (!"api".equals(seg.length > 1 ? seg[1] : "")) { send(x, 404, "application/json", env(false, "Unknown resource " + p, d)); return; }
		if (res.equals("users") && !id.isEmpty()) {
			u = find(users, "iUserId", id);
			if (u == null) { answer(x, false, "User not found", d); return; }
			if (b.has("iPoints")) {
				String adId = b.optString("iAdsId", b.optString("iAdId"));
				JSONObject ad = find(ads, "iAdId", adId);
				int pts = ad != null ? num(ad.optString("iNoOfImpressions")) : num(b.optString("iPoints"));
				boolean fresh = credited.add(id + ":" + adId + ":" + fmt("yyyy-MM-dd"));
				if (fresh) addPoints(u, pts);
				answer(x, true, fresh ? "You have earned " + pts + " points" : "Points for this ad were already credited today",
						d.put("iPoints", u.getString("iPoints")).put("iSwipedDays", u.getString("iSwipedDays")));
			} else if (b.has("vcLoginStatus")) {
				u.put("vcLoginStatus", b.getString("vcLoginStatus"));
				answer(x, true, "Logged out successfully", d.put("user", out(u)));
			} else {
				copy(b, u, true);
				answer(x, true, "Profile updated successfully", d.put("user", out(u)));
			}
		} else if (res.equals("users") && b.length() > 0) {
			String email = b.optString("vcUserEmail", b.optString("vcEmail")), fb = b.optString("iFacebookId");
			if (email.isEmpty()) email = b.optString("vcEmail");
			u = fb.isEmpty() ? null : find(users, "iFacebookId", fb);
			if (u == null) u = find(users, "vcUserEmail", email);
			if (u == null) u = find(users, "vcEmail", email);
			boolean isNew = u == null;
			if (isNew && email.isEmpty() && fb.isEmpty()) { answer(x, false, "Email is required", d); return; }
			if (!isNew && fb.isEmpty()) { answer(x, false, "Email already registered", d); return; }
			if (isNew) {
				u = new JSONObject();
				for (String k : USER_KEYS) u.put(k, "");
				String uid = String.valueOf(users.size() + 1);
				u.put("iUserId", uid).put("iPoints", "0").put("iSwipedDays", "0").put("vcReferralCode", "REF" + uid)
						.put("iAdLockFrequency", "3").put("vcDailyService", "").put("interests", new JSONArray());
				users.add(u);
			}
			copy(b, u, isNew);
			if (u.getString("vcUserEmail").isEmpty()) u.put("vcUserEmail", email);
			if (u.getString("vcEmail").isEmpty()) u.put("vcEmail", email);
			answer(x, true, isNew ? "Registration successful" : "Welcome back", d.put("user", out(u)).put("isNew", String.valueOf(isNew)));
		} else if (res.equals("users")) {
			String email = f.optString("vcUserEmail");
			u = find(users, "vcUserEmail", email);
			if (u == null) u = find(users, "vcEmail", email);
			if (!f.has("vcPassword")) answer(x, u != null, u != null ? "Your password has been sent to your email" : "Email not registered", d);
			else if (u == null || !u.getString("vcPassword").equals(f.optString("vcPassword"))) answer(x, false, "Invalid email or password", d);
			else answer(x, true, "Login successful", d.put("user", out(u.put("vcLoginStatus", "true"))));
		} else if (res.equals("interests")) {
			answer(x, true, "", d.put("interests", new JSONArray(interests)));
		} else if (res.equals("userinterests")) {
			if (u == null) { answer(x, false, "User not found", d); return; }
			List<String> mine = ids(u.get("interests"));
			if (id.equals("delete")) mine.removeAll(ids(f.opt("iInterestId")));
			else for (String i : ids(b.opt("iInterestId"))) if (!mine.contains(i) && find(interests, "iInterestId", i) != null) mine.add(i);
			u.put("interests", new JSONArray(mine));
			answer(x, true, id.equals("delete") ? "Interest removed" : "Interests saved", d.put("interests", u.get("interests")));
		} else if (res.equals("ads") && id.isEmpty()) {
			List<String> want = ids(f.opt("iInterestId"));
			if (want.isEmpty() && u != null) want = ids(u.get("interests"));
			String country = pick(f, u, "vcCountry"), gender = pick(f, u, "vcGender");
			int age = num(f.optString("iAgeLimit").isEmpty() && u != null ? u.optString("iAge") : f.optString("iAgeLimit"));
			JSONArray list = new JSONArray(), serv = new JSONArray();
			for (JSONObject ad : ads) {
				List<String> its = ids(ad.opt("interests"));
				int min = num(ad.optString("iAgeMin")), max = num(ad.optString("iAgeMax"));
				if ((its.isEmpty() || !Collections.disjoint(its, want)) && (ad.optString("vcCountry").isEmpty() || ad.optString("vcCountry").equalsIgnoreCase(country))
						&& (ad.optString("vcGender").isEmpty() || ad.optString("vcGender").equalsIgnoreCase(gender))
						&& (min == 0 && max == 0 || age >= min && age <= max))
					list.put(new JSONObject(ad.toString()).put("vcImage", abs(ad.optString("vcImage"))).put("vcUrl", abs(ad.optString("vcUrl"))));
			}
			for (JSONObject s : services) serv.put(new JSONObject().put("vcImage", abs(s.getString("vcImage"))).put("vcUrl", abs(s.getString("vcUrl"))));
			answer(x, true, "", d.put("ads", list).put("services", serv).put("lastUpdate", fmt(STAMP, adsUpdated)));
		} else if (res.equals("redemptions")) {
			answer(x, true, "", d.put("rewards", new JSONArray(rewards)).put("iPoints", u == null ? "0" : u.getString("iPoints")));
		} else if (res.equals("userredemptions")) {
			JSONObject r = find(rewards, "iRedemptionId", b.optString("iRedemptionId"));
			if (u == null || r == null) { answer(x, false, u == null ? "User not found" : "Reward not found", d); return; }
			String crit = r.getString("vcCriteria");
			int cost = num(r.getString("iRedemptionPoints")), total = 0, recent = 0;
			int days = new int[] {1, 7, 30, 365}[Math.max(0, Arrays.asList("day", "week", "month", "year").indexOf(crit))];
			for (JSONObject e : redemptions) {
				if (!e.getString("iUserId").equals(u.getString("iUserId")) || !e.getString("iRedemptionId").equals(r.getString("iRedemptionId"))) continue;
				total++;
				long t = Long.parseLong(e.getString("dtRedeemed"));
				if (days == 1 ? fmt("yyyy-MM-dd", t).equals(fmt("yyyy-MM-dd")) : System.currentTimeMillis() - t < days * 86400000L) recent++;
			}
			if (num(u.getString("iPoints")) < cost) answer(x, false, "You do not have enough points", d);
			else if (num(r.getString("iLimit")) > 0 && total >= num(r.getString("iLimit")) || num(r.getString("iCriteriaLimit")) > 0 && recent >= num(r.getString("iCriteriaLimit")))
				answer(x, false, "You have reached your " + crit + " limit", d);
			else {
				addPoints(u, -cost);
				String voucher = String.format("%08X", new Random().nextInt());
				redemptions.add(new JSONObject().put("iUserId", u.getString("iUserId")).put("iRedemptionId", r.getString("iRedemptionId")).put("vcVoucher", voucher)
						.put("dtRedeemed", String.valueOf(System.currentTimeMillis())).put("iMobile", b.optString("iMobile")).put("vcEmail", b.optString("vcEmail")));
				answer(x, true, "<b>" + r.getString("vcRedemptionName") + "</b><br/>Your voucher code: <b>" + voucher + "</b><br/>" + r.getString("vcTC"), d.put("iPoints", u.getString("iPoints")));
			}
		} else if (res.equals("contactus")) {
			JSONObject rep = new JSONObject();
			for (String k : new String[] {"description", "username", "email", "subject"}) rep.put(k, q.getOrDefault(k, "").trim());
			boolean ok = !rep.toString().contains("\"\"");
			if (ok) reports.add(rep);
			answer(x, ok, ok ? "Thank you for contacting us. We will get back to you soon." : "Please fill in all the fields", d);
		} else if (res.equals("feedback")) {
			Date since = new SimpleDateFormat(STAMP, Locale.US).parse(f.optString("vcTimeStamp"), new java.text.ParsePosition(0));
			d.put("refresh", since != null && since.getTime() < adsUpdated).put("lastUpdate", fmt(STAMP, adsUpdated));
			if (u != null) d.put("iPoints", u.getString("iPoints")).put("iSwipedDays", u.getString("iSwipedDays"));
			answer(x, true, "", d);
		} else if (res.equals("referrals")) {
			String code = b.optString("iReferelId").trim().toUpperCase(Locale.US);
			JSONObject friend = find(users, "vcReferralCode", code);
			int pts = seed.getJSONObject("promoCodes").has(code) ? num(seed.getJSONObject("promoCodes").getString(code)) : friend != null && friend != u ? num(seed.getString("referralPoints")) : 0;
			if (u == null || pts == 0 || !promoUsed.add(u.getString("iUserId") + ":" + code)) { answer(x, false, "Invalid promo-code", d); return; }
			addPoints(u, pts);
			if (friend != null) addPoints(friend, pts);
			answer(x, true, "Promo-code applied: " + pts + " points added", d.put("iPoints", u.getString("iPoints")));
		} else if (res.equals("socialpostcontent")) {
			JSONObject texts = seed.getJSONObject("shareTexts");
			shares.add(new JSONObject().put("iUserId", f.optString("iUserId")).put("vcType", f.optString("vcType")));
			answer(x, true, "", d.put("vcContent", texts.optString(f.optString("vcType"), texts.getString("share")) + " " + abs(seed.getString("appLink"))));
		} else if (res.equals("competitions")) {
			JSONObject ad = find(ads, "iAdId", b.optString("iAdId"));
			int cost = ad != null ? num(ad.getString("iNoOfImpressions")) : num(b.optString("iPoints"));
			if (u == null || num(u.getString("iPoints")) < cost) { answer(x, false, u == null ? "User not found" : "You do not have enough points", d); return; }
			addPoints(u, -cost);
			entries.add(new JSONObject().put("iAdId", b.optString("iAdId")).put("iUserId", u.getString("iUserId")).put("iPoints", String.valueOf(cost)).put("dtEntered", fmt(STAMP)));
			answer(x, true, "You have entered the competition. Good luck!", d.put("iPoints", u.getString("iPoints")));
		} else if (RECORD_ONLY.contains(res)) {
			JSONObject rec = new JSONObject(b.toString());
			for (Map.Entry<String, String> e : q.entrySet()) rec.put(e.getKey(), e.getValue());
			if (!id.isEmpty()) rec.put("id", id);
			records.computeIfAbsent(res, k -> new ArrayList<>()).add(rec);
			if (u != null && res.equals("lockfrequency")) u.put("iAdLockFrequency", b.optString("iAdLockFrequency"));
			if (u != null && res.equals("dayservices")) u.put("vcDailyService", b.optString("vcDailyService"));
			if (u != null && res.equals("swipelocation")) {
				if (!fmt("yyyy-MM-dd").equals(u.optString("dtLastSwipe"))) u.put("iSwipedDays", String.valueOf(num(u.getString("iSwipedDays")) + 1));
				d.put("iPoints", u.getString("iPoints")).put("iSwipedDays", u.getString("iSwipedDays"));
				u.put("dtLastSwipe", fmt("yyyy-MM-dd"));
			}
			answer(x, true, "", d);
		} else {
			send(x, 404, "application/json", env(false, "Unknown resource " + p, d));
		}
	}

	/** OAuth 1.0a request token, authorize (a redirect to the callback, or a page with the PIN), access token, status update. */
	private void twitter(HttpExchange x, String path, Map<String, String> q, byte[] raw) throws Exception {
		Map<String, String> p = new HashMap<>(q);
		p.putAll(form(new String(raw, StandardCharsets.ISO_8859_1)));
		String auth = x.getRequestHeaders().getFirst("Authorization");
		// Reads the OAuth parameters but never checks oauth_signature, the consumer key or any
		// token secret. Twitter rejects a request whose signature does not verify with 401.
		for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth == null ? "" : auth); m.find(); ) p.put(m.group(1), dec(m.group(2)));
		String[] o = oauth.get(p.getOrDefault("oauth_token", ""));
		if (path.endsWith("/oauth/request_token")) {
			// Any caller gets a request token, with no consumer key required, unlike Twitter.
			String tok = "rt" + (++seq) + Long.toHexString(System.nanoTime());
			oauth.put(tok, new String[] {"rs" + seq, p.getOrDefault("oauth_callback", "oob"), "v" + seq + Long.toHexString(System.nanoTime())});
			send(x, 200, "text/plain", ("oauth_token=" + tok + "&oauth_token_secret=rs" + seq + "&oauth_callback_confirmed=true").getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/oauth/authorize") || path.endsWith("/oauth/authenticate")) {
			// Redirects at once, or shows the PIN, with no sign-in or consent step; Twitter first
			// asks the user to authorize the app.
			if (o == null) send(x, 401, "text/plain", "Invalid request token".getBytes(StandardCharsets.UTF_8));
			else if (!o[1].equals("oob")) {
				x.getResponseHeaders().set("Location", o[1] + (o[1].contains("?") ? "&" : "?") + "oauth_token=" + p.get("oauth_token") + "&oauth_verifier=" + o[2]);
				send(x, 302, "text/plain", new byte[0]);
			} else send(x, 200, "text/html", ("<html><body><h1>Authorized</h1><p>PIN: <code>" + o[2] + "</code></p></body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/oauth/access_token")) {
			if (o == null || !o[2].equals(p.get("oauth_verifier"))) { send(x, 401, "text/plain", "Invalid request token or verifier".getBytes(StandardCharsets.UTF_8)); return; }
			oauth.remove(p.get("oauth_token"));
			oauth.put("at" + (++seq), new String[] {"as" + seq, "", ""});
			// Always reports user 1001, stub_user; Twitter returns the id and screen name of the
			// account that authorized.
			send(x, 200, "text/plain", ("oauth_token=at" + seq + "&oauth_token_secret=as" + seq + "&user_id=1001&screen_name=stub_user").getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/statuses/update.json") && o != null && p.containsKey("status")) {
			String created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
			JSONObject user = new JSONObject().put("id", 1001).put("id_str", "1001").put("name", "Stub User").put("screen_name", "stub_user").put("created_at", created);
			// Ids count up from 5000, while Twitter's are large 64-bit numbers.
			JSONObject st = new JSONObject().put("id", 5000 + tweets.size()).put("id_str", String.valueOf(5000 + tweets.size())).put("text", p.get("status"))
					.put("created_at", created).put("source", "web").put("user", user);
			tweets.add(st);
			send(x, 200, "application/json", st.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			// Any other path answers error 32; Twitter answers an unknown path with 404 and error
			// 34, and serves many other endpoints this server lacks.
			send(x, o == null ? 401 : 404, "application/json", "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void copy(JSONObject from, JSONObject u, boolean withPassword) throws JSONException {
		for (String k : USER_KEYS) {
			String v = from.optString(k).trim();
			if (!v.isEmpty() && (withPassword || !k.equals("vcPassword"))) u.put(k, k.equals("vcUserName") ? plain(v) : v);
		}
	}

	private JSONObject out(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject(u.toString());
		o.remove("dtLastSwipe");
		return o.put("vcImage", abs(u.getString("vcImage")));
	}

	private static void addPoints(JSONObject u, int n) throws JSONException {
		u.put("iPoints", String.valueOf(num(u.getString("iPoints")) + n));
	}

	private String abs(String u) {
		return u.startsWith("static/") ? baseUrl() + u : u;
	}

	private static String pick(JSONObject f, JSONObject u, String k) {
		return f.optString(k).isEmpty() && u != null ? u.optString(k) : f.optString(k);
	}

	private static JSONObject find(List<JSONObject> l, String k, String v) {
		if (v != null && !v.isEmpty()) for (JSONObject o : l) if (o.optString(k).equalsIgnoreCase(v)) return o;
		return null;
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	/** Every number in a value: a JSON array, or a string such as "[3, 7]". */
	private static List<String> ids(Object v) {
		List<String> l = new ArrayList<>();
		for (Matcher m = Pattern.compile("\\d+").matcher(v == null ? "" : String.valueOf(v)); m.find(); ) l.add(m.group());
		return l;
	}

	private static int num(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** vcUserName arrives Base64-encoded from the app; a value that is not Base64 of printable UTF-8 stays as it is. */
	private static String plain(String s) {
		String t = s.replaceAll("\\s", "");
		try {
			if (t.length() % 4 != 0) return s;
			String d = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Base64.getDecoder().decode(t))).toString().trim();
			return !d.isEmpty() && d.codePoints().noneMatch(Character::isISOControl) ? d : s;
		} catch (Exception e) {
			return s;
		}
	}

	/** The filter query parameter, or a body that is a filter array (code 3): property to value; invalid JSON (values are pasted unescaped) is read with a pattern. */
	private static JSONObject filter(String s) throws JSONException {
		JSONObject m = new JSONObject();
		if (s == null) return m;
		try {
			JSONArray a = new JSONArray(s);
			for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) m.put(a.getJSONObject(i).optString("property"), a.getJSONObject(i).opt("value"));
		} catch (JSONException e) {
			Matcher mt = Pattern.compile("\"property\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"value\"\\s*:\\s*(\\[[^\\]]*\\]|\"(.*?)\"(?=\\s*[,}])|[^,}]*)").matcher(s);
			while (mt.find()) m.put(mt.group(1), mt.group(3) != null ? mt.group(3) : mt.group(2).trim());
		}
		return m;
	}

	/** Multipart form data: name to content (ISO-8859-1, byte for byte), and name + ".filename" for file parts. */
	private static Map<String, String> multipart(String ctype, byte[] raw) {
		Map<String, String> parts = new HashMap<>();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype == null ? "" : ctype);
		if (!bm.find()) return parts;
		for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find()) continue;
			String content = part.substring(h + 4);
			parts.put(n.group(1), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
			if (fn.find()) parts.put(n.group(1) + ".filename", fn.group(1));
		}
		return parts;
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) if (kv.indexOf('=') > 0) m.put(dec(kv.substring(0, kv.indexOf('='))), dec(kv.substring(kv.indexOf('=') + 1)));
		return m;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String fmt(String pattern) {
		return fmt(pattern, System.currentTimeMillis());
	}

	private static String fmt(String pattern, long t) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(t));
	}

	private static String type(String name) {
		return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
	}

	private static byte[] env(boolean ok, String msg, JSONObject data) throws JSONException {
		return new JSONObject().put("success", ok).put("message", msg).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange x, boolean ok, String msg, JSONObject data) throws IOException {
		try {
			send(x, 200, "application/json; charset=utf-8", env(ok, msg, data));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) x.getResponseBody().write(body);
		x.close();
	}
}
