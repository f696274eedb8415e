// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// calls and conferences on api/client; the switch that rings and bridges is modelled in State.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

final class MeetApi {

	private MeetApi() {
	}

	static void register(Map<String, Router.Cmd> m) {
		m.put("startConference", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				int eprId = r.getInt("eprId", 0);
				String caller = Http.phoneOf(r.get("caller", u.phone));
				List<String> phones = callees(r.get("phones"), caller);
				if (phones.isEmpty()) {
					throw new Http.Fail("请选择参会人员");
				}
				State.Company c = st.company(eprId);
				String channel = c == null ? "1" : c.channelType;
				if ("1".equals(channel) && phones.size() > 9) { // up to 9 callees besides the host
					throw new Http.Fail("会议最多9人");
				}
				State.Call call = st.newCall(u, eprId, caller, phones, phones.size() == 1 ? 1 : 2);
				call.historyId = st.addHistory(u, eprId, call.activityType, caller, join(phones), call.sid).id;
				return Http.obj("result", 1, "msg", "", "sessionId", call.sid, "channelType", channel);
			}
		});
		m.put("changeStatus", new Router.Cmd() {
			public Object run(Http.Req r) {
				// elx: query session_id; yyc: query sessionId = the conference (the body's sessionId is the login's)
				State.Call c = call(r.query.containsKey("session_id") ? r.get("session_id") : r.get("sessionId"));
				StringBuilder sb = new StringBuilder();
				List<String> asked = State.split(r.get("phones"));
				if (asked.isEmpty()) {
					asked = new ArrayList<String>(c.legs.keySet());
				}
				for (String a : asked) {
					State.Leg l = c.legs.get(Http.phoneOf(a));
					if (l != null) {
						sb.append(sb.length() == 0 ? "" : ",").append(a).append('-').append(l.state);
					}
				}
				return Http.obj("result", 1, "msg", "", "data", sb.toString());
			}
		});
		m.put("addConference", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Call c = ownCall(r, r.get("session_id"));
				List<String> add = callees(r.need("calledNbr", "请选择号码"), c.caller);
				State.Company co = State.get().company(c.eprId);
				int live = 0;
				for (State.Leg l : c.legs.values()) {
					if (!l.phone.equals(c.caller) && !"DISCONNECTED".equals(l.state) && !"FAILED".equals(l.state) && !add.contains(l.phone)) {
						live++;
					}
				}
				if ((co == null || "1".equals(co.channelType)) && live + add.size() > 9) {
					throw new Http.Fail("会议最多9人");
				}
				for (String p : add) {
					State.get().addLeg(c, p);
				}
				addPhones(c, add);
				return Http.ok("已呼叫");
			}
		});
		m.put("minusConference", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Call c = ownCall(r, r.get("session_id"));
				for (String p : State.split(r.need("calledNbr", "请选择号码"))) {
					State.Leg l = c.legs.get(Http.phoneOf(p));
					if (l != null) {
						State.get().legState(c, l, "DISCONNECTED");
					}
				}
				return Http.ok("已挂断");
			}
		});
		m.put("endConference", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.get().endCall(ownCall(r, r.get("session_id")));
				return Http.ok("会议已结束");
			}
		});
		m.put("mobileDial", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				int eprId = r.getInt("eprId", 0);
				String caller = Http.phoneOf(r.get("caller", u.phone));
				List<String> phones = callees(r.get("phones"), caller);
				if (phones.size() != 1) {
					return Http.obj("result", 0, "msg", "请选择一个号码", "isCanSendMulti", phones.isEmpty() ? "0" : "1");
				}
				State.Company c = st.company(eprId);
				if (c != null && c.dialLeft == 0) {
					return Http.obj("result", 0, "msg", "两方通话额度已用尽", "isCanSendMulti", "1");
				}
				if (c != null && c.dialLeft > 0) {
					c.dialLeft--;
				}
				State.Call call = st.newCall(u, eprId, caller, phones, 1);
				call.historyId = st.addHistory(u, eprId, 1, caller, phones.get(0), call.sid).id;
				JSONObject o = Http.obj("result", 1, "msg", "", "sessionId", call.sid);
				if (c != null && !c.smsTemplates.isEmpty()) {
					o.put("sendBotSmsType", 2);
					o.put("sendBotSmsTemplets", templates(c));
				} else {
					o.put("sendBotSmsType", 0);
				}
				return o;
			}
		});
		m.put("mobileDialStop", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.get().endCall(ownCall(r, r.get("session_id")));
				return Http.ok("已挂断");
			}
		});
		m.put("hangupUserSmsConfig", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				State.Company c = State.get().company(r.getInt("eprId", -1));
				if (c != null && !c.smsTemplates.isEmpty()) {
					return Http.obj("result", 1, "msg", "", "sendBotSmsTemplets", templates(c), "autoSendResult", "");
				}
				return Http.obj("result", 1, "msg", "", "autoSendResult", "none");
			}
		});
		m.put("manualHangupSms", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				String callee = Http.phoneOf(r.need("callee", "缺少号码"));
				State.Company c = st.company(r.getInt("eprId", -1));
				String[] t = c == null ? null : c.smsTemplates.get(r.get("templateId", ""));
				String text = t != null ? t[1] : u.name + (c == null ? "" : "(" + c.name + ")") + "刚刚给您来电,这是我的号码:" + u.phone;
				st.sendSms(u.phone, callee, text);
				return Http.ok("发送成功");
			}
		});
		m.put("reserveConference", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				int eprId = r.getInt("eprId", 0);
				String caller = Http.phoneOf(r.get("caller", u.phone));
				List<String> phones = callees(r.get("phones"), caller);
				if (phones.isEmpty()) {
					throw new Http.Fail("请选择参会人员");
				}
				long at = Http.parseTime(r.need("reserveTime", "请选择预约时间"));
				if (at < 0) {
					throw new Http.Fail("预约时间格式错误");
				}
				if (at < System.currentTimeMillis() + 4 * 60 * 1000L) {
					throw new Http.Fail("预约时间须在5分钟以后");
				}
				State.Reserve res = new State.Reserve();
				res.reserveId = st.nextId();
				State.History h = st.addHistory(u, eprId, 3, caller, join(phones), "");
				h.beginTime = h.endTime = at;
				res.conferenceId = h.id;
				res.eprId = eprId;
				res.owner = u.phone;
				res.caller = caller;
				res.phones = join(phones);
				res.userName = u.name;
				res.addTime = System.currentTimeMillis();
				res.reserveTime = at;
				st.reserves.add(res);
				return Http.ok("预约成功");
			}
		});
		m.put("selReserveConference", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Reserve res = reserve(r);
				return Http.obj("result", 1, "msg", "", "data",
						Http.obj("completeStatus", String.valueOf(res.completeStatus), "reserveTime", Http.fmt(res.reserveTime), "cancelTime",
								res.cancelTime == 0 ? "" : Http.fmt(res.cancelTime), "conferenceId", res.conferenceId, "caller", res.caller,
								"phones", res.phones, "reserveId", res.reserveId, "userName", res.userName, "activityType", res.activityType,
								"addTime", Http.fmt(res.addTime)));
			}
		});
		m.put("cancelConference", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Reserve res = reserve(r);
				if (res.completeStatus == 1) {
					throw new Http.Fail("会议已召开,不能取消");
				}
				if (res.completeStatus == 2) {
					throw new Http.Fail("会议已取消");
				}
				res.completeStatus = 2;
				res.cancelTime = System.currentTimeMillis();
				State.History h = State.get().historyById(res.conferenceId);
				if (h != null) {
					h.meetStatus = "2";
				}
				return Http.ok("已取消预约");
			}
		});
	}

	static JSONObject templates(State.Company c) {
		JSONObject t = new JSONObject(true);
		for (Map.Entry<String, String[]> e : c.smsTemplates.entrySet()) {
			t.put(e.getValue()[0], e.getKey());
		}
		return t;
	}

	private static State.Reserve reserve(Http.Req r) {
		State.User u = r.user();
		int id = r.getInt("conferenceId", -1);
		for (State.Reserve res : State.get().reserves) {
			if (res.conferenceId == id && res.owner.equals(u.phone)) {
				return res;
			}
		}
		throw new Http.Fail("预约会议不存在");
	}

	static State.Call call(String sid) {
		State.Call c = sid == null ? null : State.get().calls.get(sid);
		if (c == null) {
			throw new Http.Fail("通话不存在或已结束");
		}
		return c;
	}

	private static State.Call ownCall(Http.Req r, String sid) {
		State.User u = r.user();
		State.Call c = call(sid);
		if (!c.owner.equals(u.phone)) {
			throw new Http.Fail("您不是该通话的发起人");
		}
		return c;
	}

	/** the phones of a "p1,p2" list, without the caller */
	static List<String> callees(String list, String caller) {
		List<String> out = new ArrayList<String>();
		for (String p : State.split(list)) {
			p = Http.phoneOf(p);
			if (p.length() > 0 && !p.equals(caller) && !out.contains(p)) {
				out.add(p);
			}
		}
		return out;
	}

	static String join(List<String> l) {
		StringBuilder sb = new StringBuilder();
		for (String s : l) {
			sb.append(sb.length() == 0 ? "" : ",").append(s);
		}
		return sb.toString();
	}

	static void addPhones(State.Call c, List<String> add) {
		State.History h = State.get().historyById(c.historyId);
		if (h != null) {
			List<String> all = State.split(h.phones);
			for (String p : add) {
				if (!all.contains(p)) {
					all.add(p);
				}
			}
			h.phones = join(all);
			h.phonesSumCount = all.size();
			if (all.size() > 1 && h.activityType == 1) {
				h.activityType = 2;
				c.activityType = 2;
			}
		}
	}
}
