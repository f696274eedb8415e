// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// request parsing (query + form-urlencoded or multipart body), answers and the shared helpers of the handlers.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

final class Http {

	private Http() {
	}

	/** One request: the query and the body are merged, the query first (as a servlet's getParameter). */
	static final class Req {
		final String method;
		final String path;
		final Map<String, String> query = new LinkedHashMap<String, String>();
		final Map<String, String> body = new LinkedHashMap<String, String>();
		/** multipart file parts: part name -> file */
		final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
		private State.User user;

		Req(String method, String path) {
			this.method = method;
			this.path = path;
		}

		String get(String name) {
			String v = query.get(name);
			return v != null ? v : body.get(name);
		}

		String get(String name, String def) {
			String v = get(name);
			return v == null ? def : v;
		}

		/** a parameter that must be present and not empty */
		String need(String name, String what) {
			String v = get(name);
			if (v == null || v.trim().length() == 0) {
				throw new Fail(what);
			}
			return v.trim();
		}

		int getInt(String name, int def) {
			String v = get(name);
			if (v == null || v.trim().length() == 0 || "null".equals(v)) {
				return def;
			}
			try {
				return Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** the logged-in user named by sessionId; an unknown or missing session answers result -1 */
		State.User user() {
			if (user == null) {
				user = State.get().userBySession(get("sessionId"));
				if (user == null) {
					throw new Relogin();
				}
			}
			return user;
		}
	}

	static final class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** answers {result:0, msg} */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	/** answers {result:-1, msg}: unknown or expired session */
	static final class Relogin extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Relogin() {
			super("帐号过期,请重新登录!", null, false, false);
		}
	}

	// ---------------------------------------------------------------- parsing

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
		parseForm(ex.getRequestURI().getRawQuery(), r.query);
		byte[] data = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (data.length > 0) {
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
				parseMultipart(data, type, r);
			} else {
				parseForm(new String(data, StandardCharsets.ISO_8859_1), r.body);
			}
		}
		return r;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.length() == 0) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			k = decode(k);
			if (!into.containsKey(k)) {
				into.put(k, decode(v));
			}
		}
	}

	/** form decoding that keeps what is not a valid escape (the app puts some values in the query unencoded) */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
				i += 2;
			} else if (c < 0x100) {
				out.write(c); // body text is read as ISO-8859-1: one char per byte
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void parseMultipart(byte[] data, String type, Req r) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + 9).trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.indexOf('"', 1));
		} else if (boundary.indexOf(';') >= 0) {
			boundary = boundary.substring(0, boundary.indexOf(';'));
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			start = skipCrlf(data, start);
			int next = indexOf(data, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			int bodyStart = headEnd + 4;
			int bodyEnd = next - 2; // CRLF before the delimiter
			if (bodyEnd < bodyStart) {
				bodyEnd = bodyStart;
			}
			String name = headerParam(head, "name");
			String fileName = headerParam(head, "filename");
			byte[] part = new byte[bodyEnd - bodyStart];
			System.arraycopy(data, bodyStart, part, 0, part.length);
			if (name != null) {
				if (fileName != null) {
					r.files.put(name, new Upload(fileName, part));
				} else if (!r.body.containsKey(name)) {
					r.body.put(name, new String(part, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
				continue;
			}
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(key + "=")) {
					String v = p.substring(key.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
						v = v.substring(1, v.length() - 1);
					}
					return v;
				}
			}
		}
		return null;
	}

	private static int skipCrlf(byte[] d, int i) {
		if (i + 1 < d.length && d[i] == '\r' && d[i + 1] == '\n') {
			return i + 2;
		}
		return i;
	}

	private static int indexOf(byte[] d, byte[] p, int from) {
		outer: for (int i = from; i <= d.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (d[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- answers

	static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static void sendJson(HttpExchange ex, Object json) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
	}

	/** an ordered JSON object: obj("k1", v1, "k2", v2 ...) */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject ok(String msg) {
		return obj("result", 1, "msg", msg);
	}

	// ---------------------------------------------------------------- small tools

	static String now() {
		return fmt(System.currentTimeMillis());
	}

	static String fmt(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(ms));
	}

	/** reads "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-ddHH:mm:ss" (spaces dropped by the app), -1 if not a time */
	static long parseTime(String s) {
		if (s == null) {
			return -1;
		}
		s = s.trim();
		String[] forms = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd H:m:s", "yyyy-MM-dd HH:mm", "yyyy-MM-ddHH:mm:ss", "yyyy-MM-ddH:m:s",
				"yyyy-MM-dd" };
		for (String f : forms) {
			try {
				SimpleDateFormat df = new SimpleDateFormat(f, Locale.ROOT);
				df.setLenient(false);
				java.text.ParsePosition pp = new java.text.ParsePosition(0);
				Date d = df.parse(s, pp);
				if (d != null && pp.getIndex() == s.length()) {
					return d.getTime();
				}
			} catch (Exception e) {
				// next form
			}
		}
		return -1;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return hex(d);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String sha1(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] d) {
		if (d == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(d.length * 2);
		for (byte b : d) {
			sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		}
		return sb.toString();
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** the phone of a "86p" / "+86p" / "name/p" entry */
	static String phoneOf(String s) {
		if (s == null) {
			return "";
		}
		s = s.trim();
		int slash = s.lastIndexOf('/');
		if (slash >= 0) {
			s = s.substring(slash + 1);
		}
		if (s.startsWith("+")) {
			s = s.substring(1);
		}
		if (s.length() == 13 && s.startsWith("86")) {
			s = s.substring(2);
		}
		return s;
	}

	// pinyin initials through the JDK's Chinese collation (boundary characters of each initial)
	private static final String BOUNDS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	static char letterOf(char ch) {
		if (ch < 128) {
			return Character.isLetter(ch) ? Character.toUpperCase(ch) : '#';
		}
		Collator c = Collator.getInstance(Locale.CHINA);
		int r = -1;
		String s = String.valueOf(ch);
		for (int i = 0; i < BOUNDS.length(); i++) {
			if (c.compare(s, BOUNDS.substring(i, i + 1)) >= 0) {
				r = i;
			}
		}
		return r < 0 ? '#' : LETTERS.charAt(r);
	}

	/** the name's initial letter (upper case, "#" when none) */
	static String initial(String name) {
		return name == null || name.length() == 0 ? "#" : String.valueOf(letterOf(name.charAt(0)));
	}

	/** the name's letters for search: ASCII kept, each Chinese character by its initial (lower case) */
	static String pinyin(String name) {
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			for (char ch : name.toCharArray()) {
				if (ch < 128) {
					if (Character.isLetterOrDigit(ch)) {
						sb.append(Character.toLowerCase(ch));
					}
				} else {
					char l = letterOf(ch);
					if (l != '#') {
						sb.append(Character.toLowerCase(l));
					}
				}
			}
		}
		return sb.toString();
	}
}
