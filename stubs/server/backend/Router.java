// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// routing by path and cmd only (the host is ignored), the answer envelope, file downloads.
package backend;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Dispatches each exchange by path: /api/client goes by cmd to the app commands, /httpIntf/NAME.do
 * goes to PlatformApi's commands, /version.json is answered from State.version, and anything else
 * is served as a stored file or 404. Commands run under State's lock right after tick, so calls
 * and reservations advance first. Failures become result envelopes, and the exchange is closed in
 * every case.
 */
final class Router implements HttpHandler {

	interface Cmd {
		Object run(Http.Req r) throws Exception;
	}

	private final Map<String, Cmd> cmds = new HashMap<String, Cmd>();
	private final Map<String, Cmd> platform = new HashMap<String, Cmd>();

	Router() {
		AccountApi.register(cmds);
		ContactsApi.register(cmds);
		MeetApi.register(cmds);
		HistoryApi.register(cmds);
		NoticeApi.register(cmds);
		SettingsApi.register(cmds);
		OldApi.register(cmds);
		PlatformApi.register(platform);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Http.Req r = Http.parse(ex);
			String path = r.path;
			State st = State.get();
			if (path.endsWith("/api/client")) {
				String cmd = r.query.containsKey("cmd") ? r.query.get("cmd") : r.get("cmd", "");
				Cmd c = cmds.get(cmd);
				Object answer;
				synchronized (st) {
					st.tick();
					answer = c == null ? Http.obj("result", 0, "msg", "未知的命令: " + cmd) : envelope(c, r);
				}
				Http.sendJson(ex, answer);
			} else if (path.equals("/version.json")) {
				synchronized (st) {
					State.Version v = st.version;
					Http.sendJson(ex, Http.obj("code", "0", "item", Http.obj("versionCode", v.versionCode, "url", v.url, "updatMsg",
							v.updatMsg, "versionName", v.versionName, "isForce", v.isForce)));
				}
			} else if (path.startsWith("/httpIntf/") && path.endsWith(".do")) {
				String name = path.substring("/httpIntf/".length(), path.length() - 3);
				Cmd c = platform.get(name);
				Object answer;
				synchronized (st) {
					st.tick();
					answer = c == null ? Http.obj("result", "1", "describe", "unknown interface " + name) : platformEnvelope(c, r);
				}
				Http.sendJson(ex, answer);
			} else {
				byte[] data;
				String key = path.startsWith("/") ? path.substring(1) : path;
				synchronized (st) {
					data = st.files.get(key);
				}
				if (data == null) {
					Http.send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes("UTF-8"));
				} else {
					Http.send(ex, 200, contentType(key), data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Http.sendJson(ex, Http.obj("result", 0, "msg", "服务器错误: " + e));
		} finally {
			ex.close();
		}
	}

	private static Object envelope(Cmd c, Http.Req r) throws Exception {
		try {
			Object o = c.run(r);
			return o == null ? Http.obj("result", 1, "msg", "") : o;
		} catch (Http.Relogin e) {
			return Http.obj("result", -1, "msg", e.getMessage());
		} catch (Http.Fail e) {
			return Http.obj("result", 0, "msg", e.getMessage());
		}
	}

	/** the platform answers result "0" for success, otherwise a describe/discripe text */
	private static Object platformEnvelope(Cmd c, Http.Req r) throws Exception {
		try {
			return c.run(r);
		} catch (Http.Fail e) {
			JSONObject o = Http.obj("result", "1", "describe", e.getMessage(), "discripe", e.getMessage());
			return o;
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (p.endsWith(".amr")) {
			return "audio/amr";
		}
		return "application/octet-stream";
	}
}
