/*
 * A plain stand-in for the app's server (http://backend.example/index.php/api/<call>/), not the
 * real thing: a small in-memory replacement seeded from /backend/seed.json. It answers the calls
 * that dao/ServerDao makes (form-encoded POST in, JSON out in the shapes dao/ParseDao reads) and
 * serves the CV PDFs that getCvLink makes under /cv/. The app reaches it through the JVM's proxy
 * settings http.proxyHost and http.proxyPort.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	private static final String CV_URL = "http://backend.example/cv/";
	private static final long DAY = 86400L;

	private final HttpServer http;
	private final JSONArray categories;
	private final JSONArray institutions;
	private final JSONArray events;
	private final JSONObject facebook;
	private final JSONArray contributors = new JSONArray();
	private final JSONArray applications = new JSONArray();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private final Map<String, byte[]> cvs = new HashMap<String, byte[]>();
	private int nextContributorId = 1;

	public static BackendServer start(int port) throws IOException {
		try {
			return new BackendServer(port);
		} catch (JSONException e) {
			throw new IOException("bad seed.json", e);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer server = start(port);
		System.out.println("Server replacement on http://127.0.0.1:" + server.port()
				+ " (use it as the HTTP proxy for backend.example)");
	}

	private BackendServer(int port) throws IOException, JSONException {
		JSONObject seed = new JSONObject(readAll(BackendServer.class.getResourceAsStream("/backend/seed.json")));
		categories = seed.getJSONArray("categories");
		institutions = seed.getJSONArray("institutions");
		events = seed.getJSONArray("events");
		facebook = seed.getJSONObject("facebook");

		// Event dates are day offsets from today, 00:00 UTC, so upcoming events stay upcoming.
		long today = System.currentTimeMillis() / 1000L / DAY * DAY;
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.getJSONObject(i);
			e.put("date", today + e.getLong("date_days") * DAY + e.optLong("hour") * 3600L);
			e.put("expire_date", today + e.getLong("expire_days") * DAY);
		}
		JSONArray seeded = seed.getJSONArray("contributors");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject s = seeded.getJSONObject(i);
			JSONObject c = newContributor(s.getString("email"), s.getString("password"), s.optString("name"), s.optString("gender"));
			for (Iterator<String> it = s.keys(); it.hasNext();) {
				String key = it.next();
				c.put(key, s.get(key));
			}
			if (!c.getString("session_token").isEmpty()) {
				sessions.put(c.getString("session_token"), c);
			}
		}
		JSONArray apps = seed.getJSONArray("applications");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			applications.put(new JSONObject().put("id_contributor", byEmail(a.getString("email")).getInt("id_contributor"))
					.put("id_event", a.getInt("id_event")).put("state", a.getString("state")));
		}

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/index.php/api/", this::handleApi);
		http.createContext("/cv/", this::handleCv);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The stored record of that contributor (with password, android_token, oauth tokens), or null. */
	public synchronized JSONObject contributor(String email) {
		JSONObject c = byEmail(email);
		return c == null ? null : copy(c);
	}

	/** The recorded applications: {id_contributor, id_event, state}. */
	public synchronized JSONArray applications() {
		try {
			return new JSONArray(applications.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized void handleApi(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String call = path.substring("/index.php/api/".length()).replace("/", "");
		Map<String, String> p = parseForm(readAll(ex.getRequestBody()));
		Object answer;
		try {
			answer = answer(call, p);
		} catch (Exception e) {
			answer = error(e.toString());
		}
		send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private synchronized void handleCv(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/cv/".length());
		byte[] pdf = cvs.get(name);
		if (pdf == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/pdf", pdf);
		}
	}

	private Object answer(String call, Map<String, String> p) throws Exception {
		String lang = p.containsKey("id_lang") ? p.get("id_lang") : "2";
		switch (call) {
		case "getInstitutionList": {
			JSONArray res = new JSONArray();
			for (int i = 0; i < institutions.length(); i++) {
				res.put(institution(institutions.getJSONObject(i), lang));
			}
			return res;
		}
		case "getInstitutionEvents":
			return eventList(Integer.parseInt(p.get("id_institution")), lang, p, null);
		case "getNearestEvents": {
			JSONObject c = null;
			if (p.containsKey("session_token")) {
				c = sessions.get(p.get("session_token"));
				if (c == null) {
					return error("unknown session");
				}
			}
			return eventList(0, lang, p, c);
		}
		case "getCategories": {
			JSONArray res = new JSONArray();
			for (int i = 0; i < categories.length(); i++) {
				int id = categories.getJSONObject(i).getInt("id_category");
				res.put(new JSONObject().put("id_category", id).put("name", categoryName(id, lang)));
			}
			return res;
		}
		case "login": {
			JSONObject c = byEmail(p.get("email"));
			String password = p.get("password");
			if (c == null || password == null || password.isEmpty() || !password.equals(c.getString("password"))) {
				return error("wrong email or password");
			}
			return answerContributor(newSession(c), lang);
		}
		case "register": {
			String email = p.get("email");
			String password = p.get("password");
			if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
				return error("email and password are required");
			}
			if (byEmail(email) != null) {
				return error("this email is already registered");
			}
			String gender = p.get("gender");
			return answerContributor(newSession(newContributor(email, password, "", gender == null ? "" : gender)), lang);
		}
		case "loginThroughFacebook": {
			JSONObject user = facebook.optJSONObject(String.valueOf(p.get("access_token")));
			if (user == null) {
				return error("invalid facebook token");
			}
			JSONObject c = byEmail(user.getString("email"));
			if (c == null) {
				c = newContributor(user.getString("email"), "", user.optString("name"), "");
			}
			return answerContributor(newSession(c), lang);
		}
		case "saveProfile":
			return saveProfile(new JSONObject(p.get("json")));
		case "applyToEvent": {
			JSONObject c = sessions.get(p.get("session_token"));
			if (c == null) {
				return error("unknown session");
			}
			int idEvent = Integer.parseInt(p.get("id_event"));
			if (eventById(idEvent) == null) {
				return error("unknown event");
			}
			if (application(c, idEvent) == null) {
				applications.put(new JSONObject().put("id_contributor", c.getInt("id_contributor"))
						.put("id_event", idEvent).put("state", "pending"));
			}
			return new JSONObject().put("result", true);
		}
		case "setAndroidToken": {
			JSONObject c = sessions.get(p.get("session_token"));
			if (c == null) {
				return error("unknown session");
			}
			c.put("android_token", p.get("android_token"));
			return new JSONObject().put("result", true);
		}
		case "syncLinkedIn": {
			JSONObject c = sessions.get(p.get("session_token"));
			if (c == null) {
				return new JSONObject().put("result", false);
			}
			String token = p.get("oauth_token");
			if (token == null || token.isEmpty()) {
				c.remove("oauth_token");
				c.remove("oauth_token_secret");
			} else {
				c.put("oauth_token", token);
				c.put("oauth_token_secret", p.get("oauth_token_secret"));
			}
			return new JSONObject().put("result", true);
		}
		case "getCvLink": {
			JSONObject c = sessions.get(p.get("session_token"));
			if (c == null) {
				return error("unknown session");
			}
			int template = Integer.parseInt(p.get("id_template"));
			String file = UUID.randomUUID().toString().replace("-", "") + ".pdf";
			cvs.put(file, CvPdf.make(template, answerContributor(c, lang)));
			c.put("cv_link", CV_URL + file);
			return new JSONObject().put("cvlink", CV_URL + file);
		}
		default:
			return error("unknown call " + call);
		}
	}

	private JSONObject saveProfile(JSONObject in) throws JSONException {
		JSONObject c = sessions.get(in.optString("session_token"));
		if (c == null) {
			return error("unknown session");
		}
		String email = in.optString("email");
		if (!email.isEmpty() && !email.equals(c.getString("email"))) {
			if (byEmail(email) != null) {
				return error("this email is already registered");
			}
			c.put("email", email);
		}
		if (!in.optString("password").isEmpty()) {
			c.put("password", in.getString("password"));
		}
		for (String key : new String[] {"name", "phone", "gender", "dob", "hours", "objective", "hobbies"}) {
			if (in.has(key)) {
				c.put(key, in.getString(key));
			}
		}
		for (String key : new String[] {"honorsAwards", "academicExperience", "nonAcademicExperience",
				"currentMembership", "certifications", "professionalActivities"}) {
			if (in.has(key)) {
				c.put(key, in.getJSONArray(key));
			}
		}
		if (in.has("educations")) {
			c.put("education", in.getJSONArray("educations"));
		}
		if (in.has("publications")) {
			JSONArray list = in.getJSONArray("publications");
			for (int i = 0; i < list.length(); i++) {
				list.getJSONObject(i).put("date", list.getJSONObject(i).getLong("date"));
			}
			c.put("publications", list);
		}
		if (in.has("my_categories")) {
			c.put("my_categories", in.getJSONArray("my_categories"));
		}
		for (String group : new String[] {"qualifications", "serviceActivities"}) {
			JSONObject sent = in.optJSONObject(group);
			if (sent != null) {
				for (Iterator<String> it = sent.keys(); it.hasNext();) {
					String key = it.next();
					c.getJSONObject(group).put(key, sent.get(key));
				}
			}
		}
		for (String key : new String[] {"signup_all_events", "singup_my_categories"}) {
			if (in.has(key)) {
				c.put(key, "1".equals(in.getString(key)) ? 1 : 0);
			}
		}
		return answerContributor(c, in.optString("id_lang", "2"));
	}

	private JSONArray eventList(int idInstitution, String lang, Map<String, String> p, JSONObject c) throws JSONException {
		double lat = parseDouble(p.get("latitude"));
		double lon = parseDouble(p.get("longitude"));
		JSONArray res = new JSONArray();
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.getJSONObject(i);
			if (idInstitution != 0 && e.getInt("id_institution") != idInstitution) {
				continue;
			}
			JSONObject inst = institutionById(e.getInt("id_institution"));
			double eLat = e.has("location_lat") ? e.getDouble("location_lat") : inst.getDouble("location_lat");
			double eLon = e.has("location_lon") ? e.getDouble("location_lon") : inst.getDouble("location_lon");
			int count = 0;
			for (int j = 0; j < applications.length(); j++) {
				if (applications.getJSONObject(j).getInt("id_event") == e.getInt("id_event")) {
					count++;
				}
			}
			JSONObject a = c == null ? null : application(c, e.getInt("id_event"));
			res.put(new JSONObject()
					.put("id_event", e.getInt("id_event"))
					.put("id_institution", e.getInt("id_institution"))
					.put("institution", text(inst.get("name"), lang))
					.put("event_name", text(e.get("event_name"), lang))
					.put("date", String.valueOf(e.getLong("date")))
					.put("expire_date", String.valueOf(e.getLong("expire_date")))
					.put("location_lat", eLat)
					.put("location_lon", eLon)
					.put("id_category", e.getInt("id_category"))
					.put("category", categoryName(e.getInt("id_category"), lang))
					.put("amount_of_time", text(e.opt("amount_of_time"), lang))
					.put("duration", text(e.opt("duration"), lang))
					.put("segregated", e.optString("segregated"))
					.put("rewarding_certificate", e.optString("rewarding_certificate"))
					.put("qualifications_needed", text(e.opt("qualifications_needed"), lang))
					.put("address_details", text(e.opt("address_details"), lang))
					.put("distance", distanceKm(lat, lon, eLat, eLon))
					.put("id_contributor", a == null ? "" : String.valueOf(c.getInt("id_contributor")))
					.put("contributor_state", a == null ? "" : a.getString("state"))
					.put("contributors_count", String.valueOf(count)));
		}
		return res;
	}

	private JSONObject institution(JSONObject inst, String lang) throws JSONException {
		JSONArray cats = new JSONArray();
		JSONArray ids = inst.getJSONArray("categories");
		for (int i = 0; i < ids.length(); i++) {
			cats.put(new JSONObject().put("id_category", ids.getInt(i)).put("name", categoryName(ids.getInt(i), lang)));
		}
		return new JSONObject()
				.put("id_institution", inst.getInt("id_institution"))
				.put("name", text(inst.get("name"), lang))
				.put("location_lat", inst.getDouble("location_lat"))
				.put("location_lon", inst.getDouble("location_lon"))
				.put("homepage_link", inst.optString("homepage_link"))
				.put("contact_info", text(inst.opt("contact_info"), lang))
				.put("description", text(inst.opt("description"), lang))
				.put("categories", cats)
				.put("capacity", text(inst.opt("capacity"), lang))
				.put("frequency", text(inst.opt("frequency"), lang))
				.put("address_details", text(inst.opt("address_details"), lang));
	}

	private JSONObject newContributor(String email, String password, String name, String gender) throws JSONException {
		JSONObject qualifications = new JSONObject();
		for (String key : new String[] {"languages", "programming_skills", "social_activities", "other"}) {
			qualifications.put(key, new JSONArray());
		}
		JSONObject service = new JSONObject();
		for (String key : new String[] {"departmentLevel", "collegeLevel", "universityLevel", "outsideUniversityLevel", "professionalService"}) {
			service.put(key, new JSONArray());
		}
		JSONObject c = new JSONObject()
				.put("id_contributor", nextContributorId++)
				.put("email", email).put("password", password).put("name", name).put("gender", gender)
				.put("phone", "").put("dob", "").put("hours", "").put("hobbies", "").put("objective", "")
				.put("session_token", "").put("cv_link", "");
		for (String key : new String[] {"honorsAwards", "publications", "education", "academicExperience",
				"nonAcademicExperience", "currentMembership", "certifications", "professionalActivities", "my_categories"}) {
			c.put(key, new JSONArray());
		}
		c.put("qualifications", qualifications).put("serviceActivities", service)
				.put("singup_my_categories", 0).put("signup_all_events", 0);
		contributors.put(c);
		return c;
	}

	private JSONObject newSession(JSONObject c) throws JSONException {
		String token = UUID.randomUUID().toString();
		sessions.put(token, c);
		c.put("session_token", token);
		return c;
	}

	/** The contributor as the app reads it: without the password and the device/LinkedIn tokens. */
	private JSONObject answerContributor(JSONObject c, String lang) throws JSONException {
		JSONObject res = copy(c);
		res.remove("password");
		res.remove("android_token");
		res.remove("oauth_token");
		res.remove("oauth_token_secret");
		JSONArray ids = c.getJSONArray("my_categories");
		JSONArray cats = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			cats.put(new JSONObject().put("id_category", ids.getInt(i)).put("name", categoryName(ids.getInt(i), lang)));
		}
		res.put("my_categories", cats);
		return res;
	}

	private JSONObject byEmail(String email) {
		for (int i = 0; i < contributors.length(); i++) {
			JSONObject c = contributors.optJSONObject(i);
			if (c.optString("email").equalsIgnoreCase(String.valueOf(email))) {
				return c;
			}
		}
		return null;
	}

	private JSONObject application(JSONObject c, int idEvent) throws JSONException {
		for (int i = 0; i < applications.length(); i++) {
			JSONObject a = applications.getJSONObject(i);
			if (a.getInt("id_event") == idEvent && a.getInt("id_contributor") == c.getInt("id_contributor")) {
				return a;
			}
		}
		return null;
	}

	private JSONObject eventById(int id) throws JSONException {
		for (int i = 0; i < events.length(); i++) {
			if (events.getJSONObject(i).getInt("id_event") == id) {
				return events.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject institutionById(int id) throws JSONException {
		for (int i = 0; i < institutions.length(); i++) {
			if (institutions.getJSONObject(i).getInt("id_institution") == id) {
				return institutions.getJSONObject(i);
			}
		}
		return null;
	}

	private String categoryName(int id, String lang) throws JSONException {
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getInt("id_category") == id) {
				return text(categories.getJSONObject(i).get("name"), lang);
			}
		}
		return "";
	}

	/** A seed text: one string, or {"en": ..., "ar": ...} chosen by id_lang ("1" Arabic). */
	private static String text(Object value, String lang) {
		if (value instanceof JSONObject) {
			JSONObject forms = (JSONObject) value;
			return forms.optString("1".equals(lang) ? "ar" : "en", forms.optString("en"));
		}
		return value == null ? "" : value.toString();
	}

	/** Great-circle distance in whole kilometres. */
	private static int distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static JSONObject error(String message) {
		try {
			return new JSONObject().put("error", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> res = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			res.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return res;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
