// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md §2.2, 2.3, 2.8):
// the older screens: personal address book and groups, the incremental sync, legacy voice notices, votes
// and records. Shares State with the newer screens.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

final class OldApi {

	private OldApi() {
	}

	private static final String[] CONTACT_FIELDS = { "name", "sex", "birthday", "companyName", "office", "position", "address", "email",
			"qq", "memo1", "phone", "mobile", "msn", "location1", "location2", "location3" };

	static void register(Map<String, Router.Cmd> m) {
		// ------------------------------------------------------------ personal book
		m.put("addContact", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				JSONObject form = form(r);
				State.PContact c = new State.PContact();
				c.id = st.nextId();
				c.owner = u.phone;
				fill(c, form, u);
				st.pcontacts.add(c);
				return Http.obj("result", 1, "msg", "添加成功", "formData", pcontact(c));
			}
		});
		m.put("modifyContact", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				JSONObject form = form(r);
				State.PContact c = pcontact(u, form.getIntValue("id"));
				fill(c, form, u);
				return Http.obj("result", 1, "msg", "修改成功", "formData", pcontact(c));
			}
		});
		m.put("delContact", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				int n = 0;
				for (String id : State.split(r.need("ids", "请选择联系人"))) {
					State.PContact c = pcontact(u, parse(id));
					c.isDel = 1;
					c.addTime = System.currentTimeMillis();
					n++;
				}
				return Http.ok("已删除" + n + "个联系人");
			}
		});
		m.put("addGroup", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				State.PGroup g = newGroup(u, r.need("groupName", "请输入分组名称"));
				return Http.obj("result", 1, "msg", "添加成功", "groupId", g.id);
			}
		});
		m.put("modifyGroup", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				State.PGroup g = group(u, r.getInt("groupId", -1));
				String name = r.need("groupName", "请输入分组名称");
				checkGroupName(u, name, g.id);
				g.groupName = name;
				g.addTime = System.currentTimeMillis();
				return Http.ok("修改成功");
			}
		});
		m.put("delGroup", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				State.PGroup g = group(u, r.getInt("groupId", -1));
				long now = System.currentTimeMillis();
				g.isDel = 1;
				g.addTime = now;
				for (State.PContact c : State.get().pcontacts) {
					if (c.owner.equals(u.phone) && c.groupId == g.id && c.isDel == 0) {
						c.groupId = 0;
						c.addTime = now;
					}
				}
				return Http.ok("删除成功");
			}
		});
		m.put("inputContact", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				int groupId = r.getInt("groupId", 0);
				String groupName = r.get("groupName", "").trim();
				if (groupId == 0 && groupName.length() > 0) {
					groupId = newGroup(u, groupName).id;
				} else if (groupId != 0) {
					group(u, groupId);
				}
				JSONArray list = JSON.parseArray(r.need("dataList", "请选择联系人"));
				int ok = 0, same = 0;
				for (int i = 0; i < list.size(); i++) {
					JSONObject o = list.getJSONObject(i);
					String mobile = Http.phoneOf(o.getString("mobile"));
					if (mobile.length() == 0) {
						continue;
					}
					if (findByMobile(u, mobile) != null) {
						same++;
						continue;
					}
					State.PContact c = new State.PContact();
					c.id = st.nextId();
					c.owner = u.phone;
					JSONObject form = Http.obj("name", o.getString("name"), "mobile", mobile, "groupId", groupId);
					fill(c, form, u);
					st.pcontacts.add(c);
					ok++;
				}
				return Http.obj("result", 1, "msg", "成功导入" + ok + "个联系人" + (same > 0 ? "," + same + "个已存在" : ""), "successCount", ok);
			}
		});
		// ------------------------------------------------------------ incremental sync (mode S)
		m.put("checkSyncData", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				return Http.obj("result", 1, "msg", "", "eprContactSync", eprContacts(u, r.get("eprContactSyncDateTime"), null).size(),
						"addbookSync", contacts(u, r.get("addbookSyncDateTime")).size(), "erpInfySync",
						eprInfos(u, r.get("eprInfoSyncDateTime")).size(), "erpDepartmentSync",
						departments(u, r.get("erpDepartmentSyncDateTime")).size(), "addbookGroupSync",
						groups(u, r.get("addbookGroupSyncDateTime")).size(), "visibleSync", visibles(u, r.get("visibleSyncDateTime")).size());
			}
		});
		m.put("synchroEprInfo", new Router.Cmd() {
			public Object run(Http.Req r) {
				return Http.obj("result", 1, "msg", "", "dataList", eprInfos(r.user(), null));
			}
		});
		m.put("synchroEprDepartment", new Router.Cmd() {
			public Object run(Http.Req r) {
				return Http.obj("result", 1, "msg", "", "dataList", departments(r.user(), r.get("lastSynchDateTime")));
			}
		});
		m.put("synchroEprContacts", new Router.Cmd() {
			public Object run(Http.Req r) {
				List<Integer> ids = null;
				if (r.get("eprIds") != null && r.get("eprIds").length() > 0) {
					ids = new ArrayList<Integer>();
					for (String s : State.split(r.get("eprIds"))) {
						ids.add(parse(s));
					}
				}
				return page(r, eprContacts(r.user(), ids == null ? r.get("lastSynchDateTime") : null, ids));
			}
		});
		m.put("synchroGroup", new Router.Cmd() {
			public Object run(Http.Req r) {
				return Http.obj("result", 1, "msg", "", "dataList", groups(r.user(), r.get("lastSynchDateTime")));
			}
		});
		m.put("synchroContact", new Router.Cmd() {
			public Object run(Http.Req r) {
				return page(r, contacts(r.user(), r.get("lastSynchDateTime")));
			}
		});
		m.put("synchroVisible", new Router.Cmd() {
			public Object run(Http.Req r) {
				return Http.obj("result", 1, "msg", "", "dataList", visibles(r.user(), r.get("lastSynchDateTime")), "sysDate", Http.now());
			}
		});
		// ------------------------------------------------------------ legacy voice notices and votes
		m.put("sendVoice", new Router.Cmd() {
			public Object run(Http.Req r) {
				return sendVoice(r);
			}
		});
		m.put("sendVoiceReset", new Router.Cmd() {
			public Object run(Http.Req r) {
				return sendVoiceReset(r);
			}
		});
		m.put("contactRecordDetail", new Router.Cmd() {
			public Object run(Http.Req r) {
				return contactRecordDetail(r);
			}
		});
		m.put("voiceRecord", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Record rec = record(r, r.getInt("crId", -1));
				JSONArray list = new JSONArray();
				for (State.RecordRow row : rec.rows) {
					list.add(Http.obj("content", rec.content, "duration", String.valueOf(row.duration), "name", row.name, "mobile", row.mobile,
							"submitStatus", row.submitStatus, "cost", row.cost));
				}
				return page(r, list);
			}
		});
		m.put("smsRecord", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				JSONArray list = new JSONArray();
				for (State.Sms sms : st.smsOut) {
					if (u.phone.equals(sms.owner) && String.valueOf(sms.id).equals(r.get("crId"))) {
						list.add(Http.obj("name", st.userName(sms.phone), "mobile", sms.phone, "reportStatus", "1",
								"cost", 0.0));
					}
				}
				return page(r, list);
			}
		});
		m.put("meetRecord", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				State.History h = st.historyById(r.getInt("crId", -1));
				State.Call c = h == null ? null : st.calls.get(h.sessionId);
				if (c == null || !c.owner.equals(u.phone)) {
					throw new Http.Fail("记录不存在");
				}
				JSONArray list = new JSONArray();
				for (State.Leg l : c.legs.values()) {
					int status = l.answerAt > 0 ? 1 : ("DISCONNECTED".equals(l.state) || "FAILED".equals(l.state) ? 2 : 0);
					list.add(Http.obj("name", st.nameOf(l.phone), "phones", l.phone, "duration", State.seconds(l), "status", status, "cost",
							st.cost(l)));
				}
				return Http.obj("result", 1, "msg", "", "dataList", list);
			}
		});
		m.put("voiceKeyStatic", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Record rec = record(r, r.getInt("id", -1));
				JSONArray list = new JSONArray();
				if (r.getInt("flag", 1) == 2) {
					// answered: the key pressed ("" none); not reached: "failCount"; still under way: not counted
					Map<String, Integer> count = new LinkedHashMap<String, Integer>();
					for (State.RecordRow row : rec.rows) {
						String key = row.submitStatus == 2 ? row.returnKey : row.submitStatus == 3 || row.submitStatus == 4 ? "failCount" : null;
						if (key != null) {
							count.put(key, count.containsKey(key) ? count.get(key) + 1 : 1);
						}
					}
					for (Map.Entry<String, Integer> e : count.entrySet()) {
						list.add(Http.obj("key", e.getKey(), "count", e.getValue()));
					}
				} else {
					for (State.RecordRow row : rec.rows) {
						list.add(Http.obj("answerName", row.name, "mobile", row.mobile, "submitStatus", row.submitStatus, "returnKey", row.returnKey,
								"cost", String.valueOf(row.cost), "duration", String.valueOf(row.duration)));
					}
				}
				return Http.obj("result", 1, "msg", "", "dataList", list);
			}
		});
		m.put("voipCallReport", new Router.Cmd() {
			// the VoIP platform (the UCS stand-in) reports a call of a client account (callType 1 free call, 2 callback)
			public Object run(Http.Req r) {
				State st = State.get();
				for (State.User u : st.users.values()) {
					if (u.clientNumber.equals(r.get("caller"))) {
						st.voipCallEnded(u.phone, r.getInt("callType", 1), r.get("called"), Long.parseLong(r.need("start", "缺少start")), r.getInt("seconds", 0));
					}
				}
				return null;
			}
		});
		m.put("voipCallBack", new Router.Cmd() {
			public Object run(Http.Req r) {
				// the VoIP platform's records of the user's calls, newest first; callType 1 free calls, 2 callback calls
				State.User u = r.user();
				int callType = r.getInt("callType", 1);
				JSONArray list = new JSONArray();
				List<State.VoipCall> calls = State.get().voipCalls;
				for (int i = calls.size() - 1; i >= 0; i--) {
					State.VoipCall v = calls.get(i);
					if (v.owner.equals(u.phone) && v.callType == callType) {
						list.add(Http.obj("called", v.called, "starttime", Http.fmt(v.start), "reason", v.seconds > 0 ? 0 : 1, "length", v.seconds));
					}
				}
				return page(r, list);
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** P{pageNum, pageSize, pageCount, dataList} over a whole list */
	static JSONObject page(Http.Req r, List<?> all) {
		int size = Math.max(1, r.getInt("pageSize", 20));
		int num = Math.max(1, r.getInt("pageNum", 1));
		JSONArray list = new JSONArray();
		for (int i = (num - 1) * size; i < all.size() && i < num * size; i++) {
			list.add(all.get(i));
		}
		return Http.obj("result", 1, "msg", "", "pageNum", num, "pageSize", size, "pageCount", Math.max(1, (all.size() + size - 1) / size),
				"dataList", list);
	}

	private static boolean newer(long time, String since) {
		return since == null || since.length() == 0 || "null".equals(since) || Http.fmt(time).compareTo(since) >= 0;
	}

	private static JSONObject form(Http.Req r) {
		String text = r.need("formData", "缺少联系人资料");
		try {
			return JSON.parseObject(text);
		} catch (Exception e) {
			throw new Http.Fail("联系人资料格式错误");
		}
	}

	private static void fill(State.PContact c, JSONObject form, State.User u) {
		for (String f : CONTACT_FIELDS) {
			if (form.containsKey(f)) {
				c.fields.put(f, form.get(f) == null ? "" : form.get(f));
			} else if (!c.fields.containsKey(f)) {
				c.fields.put(f, "sex".equals(f) ? 1 : "");
			}
		}
		int g = form.getIntValue("groupId");
		c.groupId = g == 0 ? 0 : group(u, g).id;
		String name = String.valueOf(c.fields.get("name"));
		if (name.trim().length() == 0) {
			throw new Http.Fail("请输入姓名");
		}
		c.addTime = System.currentTimeMillis();
	}

	static JSONObject pcontact(State.PContact c) {
		String name = String.valueOf(c.fields.get("name"));
		JSONObject o = Http.obj("id", c.id, "syncDate", Http.fmt(c.addTime), "addTime", Http.fmt(c.addTime), "groupId", c.groupId, "userId",
				c.owner, "initial", Http.initial(name), "pinyin", spell(name), "isDel", c.isDel, "memo", c.fields.get("memo1"));
		for (Map.Entry<String, Object> e : c.fields.entrySet()) {
			o.put(e.getKey(), "sex".equals(e.getKey()) ? parse(String.valueOf(e.getValue())) : e.getValue());
		}
		return o;
	}

	private static State.PContact pcontact(State.User u, int id) {
		for (State.PContact c : State.get().pcontacts) {
			if (c.id == id && c.owner.equals(u.phone) && c.isDel == 0) {
				return c;
			}
		}
		throw new Http.Fail("联系人不存在");
	}

	private static State.PContact findByMobile(State.User u, String mobile) {
		for (State.PContact c : State.get().pcontacts) {
			if (c.owner.equals(u.phone) && c.isDel == 0 && mobile.equals(c.fields.get("mobile"))) {
				return c;
			}
		}
		return null;
	}

	private static State.PGroup group(State.User u, int id) {
		for (State.PGroup g : State.get().groups) {
			if (g.id == id && g.owner.equals(u.phone) && g.isDel == 0) {
				return g;
			}
		}
		throw new Http.Fail("分组不存在");
	}

	private static void checkGroupName(State.User u, String name, int except) {
		for (State.PGroup g : State.get().groups) {
			if (g.owner.equals(u.phone) && g.isDel == 0 && g.id != except && g.groupName.equals(name)) {
				throw new Http.Fail("分组名称已存在");
			}
		}
	}

	private static State.PGroup newGroup(State.User u, String name) {
		checkGroupName(u, name, -1);
		State.PGroup g = new State.PGroup();
		g.id = State.get().nextId();
		g.owner = u.phone;
		g.groupName = name;
		g.addTime = System.currentTimeMillis();
		State.get().groups.add(g);
		return g;
	}

	private static JSONArray groups(State.User u, String since) {
		JSONArray list = new JSONArray();
		for (State.PGroup g : State.get().groups) {
			if (g.owner.equals(u.phone) && newer(g.addTime, since)) {
				int n = 0;
				for (State.PContact c : State.get().pcontacts) {
					if (c.owner.equals(u.phone) && c.groupId == g.id && c.isDel == 0) {
						n++;
					}
				}
				list.add(Http.obj("id", g.id, "isDel", g.isDel, "groupName", g.groupName, "childCount", n, "addTime", Http.fmt(g.addTime)));
			}
		}
		return list;
	}

	private static JSONArray contacts(State.User u, String since) {
		JSONArray list = new JSONArray();
		for (State.PContact c : State.get().pcontacts) {
			if (c.owner.equals(u.phone) && newer(c.addTime, since)) {
				list.add(pcontact(c));
			}
		}
		return list;
	}

	private static JSONArray eprInfos(State.User u, String since) {
		State st = State.get();
		JSONArray list = new JSONArray();
		for (State.Member mb : st.memberships(u.phone)) {
			State.Company c = st.company(mb.eprId);
			if (newer(c.updateTime, since)) {
				list.add(Http.obj("id", c.id, "company", c.name, "isDel", 0, "showType", c.showType, "parentEprId", c.parentEprId, "addTime",
						Http.fmt(c.updateTime)));
			}
		}
		for (Integer id : u.leftEprIds) {
			State.Company c = st.company(id);
			if (c != null) {
				list.add(Http.obj("id", c.id, "company", c.name, "isDel", 1, "showType", c.showType, "parentEprId", c.parentEprId, "addTime",
						Http.fmt(c.updateTime)));
			}
		}
		return list;
	}

	private static JSONArray departments(State.User u, String since) {
		State st = State.get();
		JSONArray list = new JSONArray();
		for (State.Member mb : st.memberships(u.phone)) {
			State.Company c = st.company(mb.eprId);
			for (State.Department d : c.departments) {
				if (newer(d.syncTime, since)) {
					list.add(Http.obj("id", d.id, "eprId", c.id, "isDel", 0, "childCount", ContactsApi.count(c, d.id), "depName", d.name,
							"addTime", Http.fmt(d.syncTime), "userId", u.phone));
				}
			}
		}
		return list;
	}

	/**
	 * the display rule of each company whose book changed since then. The client shows a company contact only once a
	 * rule has marked it visible (eprAddressBook.data2); no rules are kept here, so each rule says "all visible".
	 */
	private static JSONArray visibles(State.User u, String since) {
		State st = State.get();
		JSONArray list = new JSONArray();
		for (State.Member me : st.memberships(u.phone)) {
			State.Company c = st.company(me.eprId);
			for (State.Member mb : c.members) {
				if (newer(mb.syncTime, since)) {
					list.add(Http.obj("eprId", c.id, "statu", 0, "visibleIds", "", "blackIds", "", "whiteIds", ""));
					break;
				}
			}
		}
		return list;
	}

	/** the pinyin the older screens sort and search by: one capitalised syllable a Chinese character ("ZhangSan") */
	private static String spell(String name) {
		StringBuilder sb = new StringBuilder();
		for (char ch : (name == null ? "" : name).toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(ch, SPELL);
			} catch (Exception e) {
				// not a Chinese character
			}
			if (py != null && py.length > 0) {
				sb.append(Character.toUpperCase(py[0].charAt(0))).append(py[0].substring(1));
			} else {
				sb.append(Character.isLetter(ch) ? Character.toUpperCase(ch) : ch);
			}
		}
		return sb.toString();
	}

	private static final HanyuPinyinOutputFormat SPELL = new HanyuPinyinOutputFormat();
	static {
		SPELL.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		SPELL.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	private static JSONArray eprContacts(State.User u, String since, List<Integer> only) {
		State st = State.get();
		JSONArray list = new JSONArray();
		for (State.Member me : st.memberships(u.phone)) {
			State.Company c = st.company(me.eprId);
			if (only != null && !only.contains(c.id)) {
				continue;
			}
			List<State.Member> rows = new ArrayList<State.Member>(c.members);
			rows.addAll(c.removed);
			for (State.Member mb : rows) {
				if (newer(mb.syncTime, since)) {
					State.User x = st.users.get(mb.userId);
					State.Department d = st.department(c, mb.groupId);
					list.add(Http.obj("id", mb.id, "groupId", mb.groupId, "eprId", c.id, "phone", x == null ? "" : x.landline, "mobile",
							mb.userId, "userId", mb.userId, "userName", mb.userName, "initial", Http.initial(mb.userName), "pinyin",
							spell(mb.userName), "groupName", d == null ? "" : d.name, "position", "", "email", x == null ? "" : x.email,
							"sex", x == null ? 1 : parse(x.sex), "birthday", "", "qq", x == null ? "" : x.qq, "headImgByte",
							x == null ? "" : Http.hex(x.headImageBytes), "headImage", x == null ? "" : x.headImage, "addTime",
							Http.fmt(mb.syncTime), "isDel", c.removed.contains(mb) ? 1 : 0, "clientNumber", x == null ? "" : x.clientNumber));
				}
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- legacy records

	/** "name/phone,/phone2" -> rows */
	private static List<State.RecordRow> rows(String data) {
		List<State.RecordRow> rows = new ArrayList<State.RecordRow>();
		List<String> seen = new ArrayList<String>();
		if (data != null) {
			for (String e : data.split(",")) {
				String phone = Http.phoneOf(e);
				if (phone.length() == 0 || seen.contains(phone)) {
					continue;
				}
				seen.add(phone);
				State.RecordRow row = new State.RecordRow();
				int slash = e.lastIndexOf('/');
				row.name = slash > 0 ? e.substring(0, slash).trim() : State.get().nameOf(phone);
				row.mobile = phone;
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			throw new Http.Fail("请选择接收人");
		}
		if (rows.size() > 300) {
			throw new Http.Fail("每次最多发送300个号码");
		}
		return rows;
	}

	private static State.Record newRecord(State.User u, int type, int smsType, String content, String data, long begin) {
		State st = State.get();
		State.Record rec = new State.Record();
		rec.crId = st.nextId();
		rec.owner = u.phone;
		rec.type = type;
		rec.smsType = smsType;
		rec.content = content;
		rec.data = data;
		rec.contactTime = System.currentTimeMillis();
		rec.beginTime = begin > 0 ? begin : rec.contactTime;
		rec.rows.addAll(rows(data));
		List<State.Member> ms = st.memberships(u.phone);
		rec.eprId = ms.isEmpty() ? 0 : ms.get(0).eprId;
		st.records.add(rec);
		for (State.RecordRow row : rec.rows) {
			st.outside("voice platform: " + (smsType == 1 ? "vote " : "notice ") + rec.crId + " -> " + row.mobile
					+ (begin > System.currentTimeMillis() ? " at " + Http.fmt(begin) : ""));
		}
		return rec;
	}

	private static Object sendVoice(Http.Req r) {
		State.User u = r.user();
		Http.Upload f = r.files.get("type");
		String mobile = r.need("mobile", "请选择接收人");
		long begin = Http.parseTime(r.get("beginTime"));
		int smsType = r.getInt("smsType", 0);
		State.Record rec;
		if (f != null) {
			String name = r.get("content", "").replaceAll(".*[/\\\\]", "");
			Http.Upload named = new Http.Upload(name.length() > 0 ? name : f.fileName, f.data);
			String stored = NoticeApi.store(named, "voice_" + u.id);
			rec = newRecord(u, 6, smsType, stored, mobile, begin);
		} else {
			rec = newRecord(u, 5, smsType, r.need("content", "请输入内容"), mobile, begin);
		}
		return Http.obj("result", 1, "msg", "发送成功", "crId", rec.crId, "beginTime", Http.fmt(rec.beginTime), "content", rec.content);
	}

	private static Object sendVoiceReset(Http.Req r) {
		State st = State.get();
		State.User u = r.user();
		if (r.get("crId") != null && r.get("crId").length() > 0) {
			State.Record rec = record(r, r.getInt("crId", -1));
			int n = 0;
			for (State.RecordRow row : rec.rows) {
				if (row.submitStatus == 3 || row.submitStatus == 4) {
					row.submitStatus = 0;
					st.outside("voice platform: resend " + rec.crId + " -> " + row.mobile);
					n++;
				}
			}
			if (n == 0) {
				throw new Http.Fail("没有需要重发的号码");
			}
			return Http.ok("已重新发送" + n + "个号码");
		}
		int type = "1".equals(r.get("type")) ? 6 : 5;
		State.Record rec = newRecord(u, type, r.getInt("smsType", 0), r.need("content", "缺少内容"), r.need("mobile", "请选择接收人"), -1);
		return Http.obj("result", 1, "msg", "发送成功", "crId", rec.crId);
	}

	private static State.Record record(Http.Req r, int crId) {
		State.User u = r.user();
		for (State.Record rec : State.get().records) {
			if (rec.crId == crId && rec.owner.equals(u.phone)) {
				return rec;
			}
		}
		throw new Http.Fail("记录不存在");
	}

	private static Object contactRecordDetail(Http.Req r) {
		State st = State.get();
		State.User u = r.user();
		String type = r.get("type", "5");
		JSONArray all = new JSONArray();
		if ("5".equals(type)) {
			int smsType = r.getInt("smsType", 0);
			for (int i = st.records.size() - 1; i >= 0; i--) {
				State.Record rec = st.records.get(i);
				if (rec.owner.equals(u.phone) && rec.smsType == smsType) {
					int ok = 0;
					for (State.RecordRow row : rec.rows) {
						if (row.submitStatus == 2) {
							ok++;
						}
					}
					all.add(Http.obj("id", rec.crId, "totalCount", rec.rows.size(), "successCount", ok, "content", rec.content, "type", rec.type,
							"data", rec.data, "contactTime", Http.fmt(rec.contactTime), "presenterName", u.name, "presenterPhone", u.phone));
				}
			}
		} else if ("2".equals(type)) {
			for (int i = st.history.size() - 1; i >= 0; i--) {
				State.History h = st.history.get(i);
				State.Call c = st.calls.get(h.sessionId);
				if (h.userId.equals(u.phone) && c != null) {
					int ok = 0;
					StringBuilder data = new StringBuilder();
					for (State.Leg l : c.legs.values()) {
						if (!l.phone.equals(c.caller)) {
							ok += l.answerAt > 0 ? 1 : 0;
							data.append(data.length() == 0 ? "" : ",").append(st.userName(l.phone)).append('/')
									.append(l.phone);
						}
					}
					all.add(Http.obj("id", h.id, "totalCount", c.legs.size() - 1, "successCount", ok, "content", h.subject, "type", 2, "data",
							data.toString(), "contactTime", Http.fmt(h.addTime), "presenterName", st.nameOf(c.caller), "presenterPhone", c.caller));
				}
			}
		} else if ("3".equals(type)) {
			// the SMS sent for the user: hang-up SMS, notice reminders, invitations
			for (int i = st.smsOut.size() - 1; i >= 0; i--) {
				State.Sms sms = st.smsOut.get(i);
				if (u.phone.equals(sms.owner)) {
					all.add(Http.obj("id", sms.id, "totalCount", 1, "successCount", 1, "content", sms.text, "type", 3, "data",
							st.userName(sms.phone) + "/" + sms.phone, "contactTime", Http.fmt(sms.time)));
				}
			}
		}
		return page(r, all);
	}
}
