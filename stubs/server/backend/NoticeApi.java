// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// voice/text notices and their recipients, reservations, the voice library. Playing a notice to a phone
// is an outside service (the voice platform): it is recorded, and its results are set through State.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class NoticeApi {

	private NoticeApi() {
	}

	static void register(Map<String, Router.Cmd> m) {
		m.put("sendVoiceNotice", new Router.Cmd() {
			public Object run(Http.Req r) {
				String text = r.need("content", "请输入通知内容");
				return send(r, false, text, null);
			}
		});
		m.put("sendAudioNotice", new Router.Cmd() {
			public Object run(Http.Req r) {
				r.user();
				Http.Upload f = r.files.get("imagepath");
				if (f == null || f.data.length == 0) {
					throw new Http.Fail("请先录音");
				}
				if (f.data.length > 2 * 1024 * 1024) {
					throw new Http.Fail("录音文件不能超过2M");
				}
				return send(r, true, null, f);
			}
		});
		m.put("sendSurvey", new Router.Cmd() {
			// the company's web console starts a voice survey (the app cannot): a text read, or an audio file (imagepath) played,
			// to each phone; the key pressed is the answer
			public Object run(Http.Req r) {
				Http.Upload f = r.files.get("imagepath");
				boolean audio = f != null && f.data.length > 0;
				Object answer = send(r, audio, audio ? null : r.need("content", "请输入调研内容"), f);
				State.Notice n = null;
				for (State.Notice x : State.get().notices.values()) {
					n = x;
				}
				n.survey = true;
				State.get().historyById(n.id).activityType = audio ? 10 : 9;
				return answer;
			}
		});
		m.put("getNoticeDetail", new Router.Cmd() {
			public Object run(Http.Req r) {
				return detail(r);
			}
		});
		m.put("getSurveyDetail", new Router.Cmd() {
			public Object run(Http.Req r) {
				return detail(r);
			}
		});
		m.put("resendNotice", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Notice n = own(r);
				if (n.completeStatus != null && n.completeStatus != 1) {
					throw new Http.Fail("该通知尚未发送,不能重发");
				}
				List<State.NoticeUser> again = new ArrayList<State.NoticeUser>();
				String one = r.get("smsPrimaryId");
				for (State.NoticeUser u : n.users) {
					if (one != null && one.length() > 0 ? one.equals(String.valueOf(u.id)) : State.notReached(u.sendStatus)) {
						again.add(u);
					}
				}
				if (again.isEmpty()) {
					throw new Http.Fail("没有需要重发的号码");
				}
				State.get().playNotice(n, again);
				return Http.ok("已重新发送" + again.size() + "个号码");
			}
		});
		m.put("cancelNotice", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Notice n = own(r);
				if (n.completeStatus == null || n.completeStatus != 0) {
					throw new Http.Fail("该通知已发送或已取消,不能取消");
				}
				n.completeStatus = 2;
				n.cancelTime = System.currentTimeMillis();
				State.History h = State.get().historyById(n.id);
				if (h != null) {
					h.meetStatus = "2";
				}
				return Http.ok("已取消");
			}
		});
		m.put("verifyProductAccount", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Company c = ContactsApi.myCompany(r);
				if (c.smsLeft <= 0) {
					return Http.obj("result", "0001", "msg", "短信余额不足");
				}
				if (c.smsSentThisMonth >= c.smsMonthLimit) {
					return Http.obj("result", "0020", "msg", "已超过本月发送上限");
				}
				return Http.obj("result", "0000", "msg", "", "productKey", r.get("productKey", ""), "canSendCount", c.smsLeft);
			}
		});
		m.put("saveVoiceLibrary", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				Http.Upload f = r.files.get("filePath");
				if (f == null || f.data.length == 0) {
					throw new Http.Fail("请先录音");
				}
				State.VoiceItem v = new State.VoiceItem();
				v.id = st.nextId();
				v.owner = u.phone;
				v.eprId = r.getInt("eprId", 0);
				v.phones = r.get("phones", "");
				v.workType = r.get("workType", "");
				v.trackLength = r.get("trackLength", "");
				v.devicePath = r.get("filePath", "");
				v.isToAll = r.get("isToAll", "");
				v.fileName = store(f, "library_" + v.id);
				v.addTime = System.currentTimeMillis();
				st.voiceLibrary.add(v);
				return Http.ok("已保存到语音库");
			}
		});
		m.put("selNotice", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				int eprId = r.getInt("eprId", 0);
				int size = Math.max(1, r.getInt("pageSize", 50));
				int page = Math.max(1, r.getInt("pageNum", 1));
				List<State.Notice> mine = new ArrayList<State.Notice>();
				for (State.Notice n : State.get().notices.values()) {
					if (n.owner.equals(u.phone) && n.eprId == eprId) {
						mine.add(0, n);
					}
				}
				JSONArray list = new JSONArray();
				for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
					State.Notice n = mine.get(i);
					list.add(Http.obj("id", n.id, "activityType", n.audio ? "5" : "4", "phones", n.phones, "beginTime",
							Http.fmt(n.completeStatus == null ? n.addTime : n.reserveTime), "sumCost",
							String.format(Locale.ROOT, "%.2f", State.get().cost(n)), "session_id", ""));
				}
				return Http.obj("result", 1, "msg", "", "pageNum", page, "pageSize", size, "pageCount", (mine.size() + size - 1) / size,
						"dataList", list);
			}
		});
	}

	/** stores an uploaded audio file under upload_voice/ and returns its name there */
	static String store(Http.Upload f, String fallback) {
		State st = State.get();
		String name = f.fileName == null ? "" : f.fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "");
		if (name.length() == 0) {
			name = fallback + ".amr";
		}
		if (st.files.containsKey("upload_voice/" + name)) {
			name = st.nextId() + "_" + name;
		}
		st.files.put("upload_voice/" + name, f.data);
		return name;
	}

	private static Object send(Http.Req r, boolean audio, String text, Http.Upload f) {
		State st = State.get();
		State.User u = r.user();
		int eprId = r.getInt("eprId", 0);
		List<String> phones = MeetApi.callees(r.get("phones"), "");
		if (phones.isEmpty()) {
			throw new Http.Fail("请选择接收人");
		}
		String when = r.get("schedule_send_time");
		long at = -1;
		if (when != null && when.trim().length() > 0 && !"null".equals(when)) {
			at = Http.parseTime(when);
			if (at < 0) {
				throw new Http.Fail("预约时间格式错误");
			}
			if (at <= System.currentTimeMillis()) {
				throw new Http.Fail("预约时间须晚于当前时间");
			}
		}
		State.History h = st.addHistory(u, eprId, (audio ? 5 : 4) + (at > 0 ? 2 : 0), Http.phoneOf(r.get("caller", u.phone)),
				MeetApi.join(phones), "");
		State.Notice n = new State.Notice();
		n.id = h.id;
		n.eprId = eprId;
		n.owner = u.phone;
		n.caller = h.caller;
		n.phones = h.phones;
		n.audio = audio;
		n.isToAll = r.get("isToAll", "");
		n.isLeadingTone = r.get("isLeadingTone", "");
		n.addTime = h.addTime;
		if (audio) {
			n.fileName = store(f, "notice_" + n.id);
			n.content = n.fileName;
		} else {
			n.content = text;
		}
		for (String p : phones) {
			State.NoticeUser nu = new State.NoticeUser();
			nu.id = st.nextId();
			nu.conferenceId = n.id;
			nu.phone = p;
			n.users.add(nu);
		}
		st.notices.put(n.id, n);
		if (at > 0) {
			n.reserveFormId = st.nextId();
			n.completeStatus = 0;
			n.reserveTime = at;
			h.beginTime = h.endTime = at;
			return Http.ok("预约成功,将于" + Http.fmt(at) + "发送");
		}
		st.playNotice(n, n.users);
		return Http.ok("发送成功");
	}

	private static State.Notice notice(Http.Req r) {
		State st = State.get();
		State.User u = r.user();
		State.Notice n = st.notices.get(r.getInt("conferenceId", -1));
		if (n == null || (!n.owner.equals(u.phone) && st.member(n.eprId, u.phone) == null)) {
			throw new Http.Fail("通知不存在");
		}
		return n;
	}

	private static State.Notice own(Http.Req r) {
		State.Notice n = notice(r);
		if (!n.owner.equals(r.user().phone)) {
			throw new Http.Fail("只有发送人可以操作");
		}
		return n;
	}

	private static Object detail(Http.Req r) {
		State st = State.get();
		State.Notice n = notice(r);
		JSONArray users = new JSONArray();
		boolean failed = false;
		for (State.NoticeUser nu : n.users) {
			users.add(Http.obj("id", nu.id, "conferenceId", nu.conferenceId, "phone", nu.phone, "sendStatus", nu.sendStatus, "call_reason",
					nu.callReason, "feedbackKey", nu.feedbackKey, "time", nu.duration));
			failed |= State.notReached(nu.sendStatus);
		}
		JSONObject reserve = null;
		if (n.completeStatus != null) {
			reserve = Http.obj("id", n.reserveFormId, "conferenceId", n.id, "reserveTime", Http.fmt(n.reserveTime), "addTime",
					Http.fmt(n.addTime), "completeStatus", n.completeStatus, "isDel", 0, "activityType", n.audio ? "7" : "6");
			if (n.cancelTime != 0) {
				reserve.put("cancelTime", Http.fmt(n.cancelTime));
			}
		}
		byte[] audio = n.audio ? st.files.get("upload_voice/" + n.fileName) : null;
		JSONObject data = Http.obj("addTime", Http.fmt(n.addTime), "content", n.content, "userId", n.owner, "smsUserList", users,
				"audioBytesString", Http.hex(audio), "phones", n.phones, "checkStatus", 1, "reserveForm", reserve);
		boolean canResend = failed && n.owner.equals(r.user().phone) && (n.completeStatus == null || n.completeStatus == 1);
		return Http.obj("result", 1, "msg", "", "resendFlag", canResend ? "1" : "0", "data", data);
	}
}
