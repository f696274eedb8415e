// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// communication history, call records and period bills (and the feedback FeedbackActivity posts to selPeriodBill).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class HistoryApi {

	private HistoryApi() {
	}

	static void register(Map<String, Router.Cmd> m) {
		m.put("selActHistoryPage", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				JSONArray list = new JSONArray();
				List<State.History> all = State.get().history;
				for (int i = all.size() - 1; i >= 0; i--) {
					State.History h = all.get(i);
					if (h.userId.equals(u.phone)) {
						list.add(ch(h));
					}
				}
				return Http.obj("result", 1, "msg", "", "dataList", list);
			}
		});
		m.put("selDetailRecord", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				List<String> targets = State.split(r.need("targetId", "缺少号码"));
				Map<String, JSONArray> byDay = new LinkedHashMap<String, JSONArray>();
				List<State.Call> calls = new ArrayList<State.Call>(State.get().calls.values());
				for (int i = calls.size() - 1; i >= 0; i--) {
					State.Call c = calls.get(i);
					boolean mine = c.owner.equals(u.phone) || c.caller.equals(u.phone);
					for (State.Leg l : c.legs.values()) {
						boolean out = mine && targets.contains(l.phone) && !l.phone.equals(c.caller);
						boolean in = !mine && l.phone.equals(u.phone) && targets.contains(c.caller);
						if (out || in) {
							String day = Http.day(l.inviteAt);
							if (!byDay.containsKey(day)) {
								byDay.put(day, new JSONArray());
							}
							byDay.get(day).add(cs(l, in ? "呼入" : "呼出", in ? c.caller : l.phone));
						}
					}
				}
				JSONArray list = new JSONArray();
				for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
					list.add(Http.obj("callDate", e.getKey(), "recordlist", e.getValue()));
				}
				return Http.obj("result", 1, "msg", "", "dataList", list);
			}
		});
		m.put("selDetailRecordList", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				String sid = r.get("session_id");
				State.History h = null;
				if (r.get("conferenceId") != null) {
					h = st.historyById(r.getInt("conferenceId", -1));
					if (h == null) {
						throw new Http.Fail("记录不存在");
					}
					sid = h.sessionId;
				}
				State.Call c = sid == null ? null : st.calls.get(sid);
				JSONArray list = new JSONArray();
				int sum = 0;
				String caller = h != null ? h.caller : u.phone;
				if (c != null) {
					caller = c.caller;
					for (State.Leg l : c.legs.values()) {
						if (!l.phone.equals(c.caller)) {
							list.add(cs(l, "呼出", l.phone));
							sum += State.seconds(l);
						}
					}
				} else if (h == null) {
					throw new Http.Fail("记录不存在");
				}
				return Http.obj("result", 1, "msg", "", "caller", caller, "sumTime", duration(sum), "dataList", list);
			}
		});
		m.put("selPeriodBill", new Router.Cmd() {
			public Object run(Http.Req r) {
				if (r.get("content") != null && r.get("beginTime") == null) {
					return feedback(r);
				}
				return periodBill(r);
			}
		});
	}

	static JSONObject ch(State.History h) {
		return Http.obj("id", h.id, "eprId", h.eprId, "userId", h.userId, "caller", h.caller, "phones", h.phones, "subject", h.subject,
				"sessionId", h.sessionId, "meetStatus", h.meetStatus, "addTime", Http.fmt(h.addTime), "beginTime", Http.fmt(h.beginTime),
				"endTime", Http.fmt(h.endTime), "memo", h.memo, "activityType", h.activityType, "callType", h.callType, "phonesSumCount",
				h.phonesSumCount);
	}

	/** CommunictionSingBean */
	private static JSONObject cs(State.Leg l, String typeName, String other) {
		int sec = State.seconds(l);
		String hm = new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(l.inviteAt));
		String end = l.endAt == 0 ? "" : new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(l.endAt));
		return Http.obj("id", l.id, "beginDate", Http.fmt(l.inviteAt), "detailTime",
				new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date(l.inviteAt)), "callTypeName", typeName, "time", duration(sec),
				"callee", other, "timePeriod", end.length() == 0 ? hm : hm + "-" + end, "cost",
				String.format(Locale.ROOT, "%.2f", State.get().cost(l)));
	}

	static String duration(int sec) {
		if (sec < 60) {
			return sec + "秒";
		}
		return sec / 60 + "分" + sec % 60 + "秒";
	}

	private static Object feedback(Http.Req r) {
		State.User u = r.user();
		String text = r.get("content").trim();
		if (text.length() == 0) {
			throw new Http.Fail("请输入您的意见");
		}
		if (text.length() > 300) {
			throw new Http.Fail("意见不能超过300字");
		}
		State.Feedback f = new State.Feedback();
		f.phone = u.phone;
		f.content = text;
		f.eprId = r.getInt("eprId", 0);
		f.time = System.currentTimeMillis();
		State.get().feedback.add(f);
		return Http.ok("感谢您的宝贵意见");
	}

	/** PeriodBill rows of the company's calls and notices in [beginTime, endTime] */
	private static Object periodBill(Http.Req r) {
		State st = State.get();
		State.Company c = ContactsApi.myCompany(r);
		long from = Http.parseTime(r.get("beginTime"));
		long to = Http.parseTime(r.get("endTime"));
		if (from < 0 || to < 0) {
			throw new Http.Fail("请选择查询时间");
		}
		to += 59999; // "yyyy-MM-dd 23:59" includes that minute
		JSONArray list = new JSONArray();
		for (State.Call call : st.calls.values()) {
			if (call.eprId == c.id && call.begin >= from && call.begin <= to) {
				State.History h = st.historyById(call.historyId);
				list.add(Http.obj("id", call.historyId, "activityType", String.valueOf(call.activityType), "phones",
						h == null ? "" : h.phones, "beginTime", Http.fmt(call.begin), "sumCost",
						String.format(Locale.ROOT, "%.2f", st.cost(call)), "session_id", call.sid));
			}
		}
		for (State.Notice n : st.notices.values()) {
			if (n.eprId == c.id && n.addTime >= from && n.addTime <= to) {
				list.add(Http.obj("id", n.id, "activityType", n.audio ? "5" : "4", "phones", n.phones, "beginTime", Http.fmt(n.addTime),
						"sumCost", String.format(Locale.ROOT, "%.2f", st.cost(n)), "session_id", ""));
			}
		}
		return Http.obj("result", 1, "msg", "", "dataList", list);
	}
}
