// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md §3):
// the conference platform's httpIntf/*.do calls (result "0" = success). Same call sessions as api/client,
// so changeStatus reports them too.
package backend;

import java.util.List;
import java.util.Map;

/**
 * Registers four platform commands that share State's call sessions. createConference checks the
 * account, its userId and a SHA-1 sign over account, temporary key and timestamp, then opens a
 * call with a history row. The others find a live session by sessionid or sessionId, then add,
 * drop or end its legs.
 */
final class PlatformApi {

	private PlatformApi() {
	}

	static void register(Map<String, Router.Cmd> m) {
		m.put("createConference", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = null;
				String acc = r.need("account_identify", "缺少account_identify");
				for (State.User x : st.users.values()) {
					if (acc.equals(x.accountIdentify)) {
						u = x;
					}
				}
				if (u == null || !String.valueOf(u.id).equals(r.get("userId"))) {
					throw new Http.Fail("帐号不存在");
				}
				String ts = r.need("timestamp", "缺少timestamp");
				if (!Http.sha1(acc + u.keyTemp + ts).equalsIgnoreCase(r.get("sign", ""))) {
					throw new Http.Fail("签名错误");
				}
				String caller = Http.phoneOf(r.get("caller", u.phone));
				List<String> phones = MeetApi.callees(r.get("phones"), caller);
				if (phones.isEmpty()) {
					throw new Http.Fail("请选择参会人员");
				}
				int eprId = 0;
				List<State.Member> ms = st.memberships(u.phone);
				if (!ms.isEmpty()) {
					eprId = ms.get(0).eprId;
				}
				State.Call c = st.newCall(u, eprId, caller, phones, phones.size() == 1 ? 1 : 2);
				c.historyId = st.addHistory(u, eprId, c.activityType, caller, MeetApi.join(phones), c.sid).id;
				return Http.obj("result", "0", "describe", "", "sessionId", c.sid);
			}
		});
		m.put("conferenceAdd", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Call c = call(r);
				List<String> add = MeetApi.callees(r.need("calledNbr", "缺少号码"), c.caller);
				for (String p : add) {
					State.get().addLeg(c, p);
				}
				MeetApi.addPhones(c, add);
				return Http.obj("result", "0", "discripe", "呼叫成功");
			}
		});
		m.put("conferenceMinus", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Call c = call(r);
				for (String p : State.split(r.need("calledNbr", "缺少号码"))) {
					State.Leg l = c.legs.get(Http.phoneOf(p));
					if (l != null) {
						State.get().legState(c, l, "DISCONNECTED");
					}
				}
				return Http.obj("result", "0", "discripe", "已挂断");
			}
		});
		m.put("endConference", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.get().endCall(call(r));
				return Http.obj("result", "0", "discripe", "会议已结束");
			}
		});
	}

	private static State.Call call(Http.Req r) {
		State.Call c = State.get().calls.get(r.get("sessionid", r.get("sessionId", "")));
		if (c == null || c.ended) {
			throw new Http.Fail("会议不存在或已结束");
		}
		return c;
	}
}
