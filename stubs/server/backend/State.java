// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// the backend's state, kept in memory. Handlers run one at a time, holding this object's lock.
// Outside services (sending SMS, ringing phones, bridging calls, playing notices) are only recorded and logged.
package backend;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class State {

	private static final State INSTANCE = new State();

	public static State get() {
		return INSTANCE;
	}

	// ------------------------------------------------------------------ records

	public static class User {
		public int id;
		public String phone;
		public String name;
		public String password; // as set by register / resetPwd (plain); login compares its MD5
		public boolean mustChangePwd; // created by an admin: the first login asks for a new password
		public String headImage = "";
		public byte[] headImageBytes;
		public String qq = "", sex = "1", email = "", landline = "", mobile2 = "";
		public String displayNum = "";
		public String clientNumber, clientPwd; // VoIP account
		public String accountIdentify, keyPermanent, keyTemp; // call platform credentials
		public String appKey, custAccount, peripheryCode; // payment account
		public double credit; // money paid in
		public int freeMinutes;
		public final Set<Integer> leftEprIds = new LinkedHashSet<Integer>();
		public long addTime;
	}

	public static class Company {
		public int id;
		public String name;
		public int eprType; // 0 企业, 1 政府及公共服务
		public int showType; // 0 企业版, 1 个人版
		public int parentEprId;
		public String inviteCode;
		public String invitedBy = "";
		public int smsLeft = 1000; // reminder SMS the company can still send
		public int smsMonthLimit = 10000;
		public int smsSentThisMonth;
		public long addTime, updateTime;
		public String channelType = "1"; // conference channel: "1" = up to 9 people
		public int dialLeft = -1; // two-party callback calls the company may still place (-1: no limit)
		public final Map<String, String[]> smsTemplates = new LinkedHashMap<String, String[]>(); // id -> {name, text}
		public final List<Department> departments = new ArrayList<Department>();
		public final List<Member> members = new ArrayList<Member>();
		public final List<Member> removed = new ArrayList<Member>(); // tombstones for the legacy sync
		public final List<JoinRequest> requests = new ArrayList<JoinRequest>();
	}

	public static class Department {
		public int id, eprId;
		public String name;
		public long syncTime;
	}

	public static class Member {
		public long id;
		public int eprId;
		public String userId; // phone
		public String userName;
		public int groupId; // 0 = ungrouped
		public int manageType; // 0 owner/admin, 1 backup admin, 2 member
		public String statu = "1";
		public long syncTime;
	}

	public static class JoinRequest {
		public int id, eprId;
		public String username, mobile;
		public int status; // 0 pending, 1 approved, 2 rejected
		public long addTime;
	}

	public static class SmsCode {
		public String phone, code, type;
		public long time;
	}

	/** one sent SMS (an outside service: only recorded) */
	public static class Sms {
		public int id;
		public String owner; // the user it was sent for (null: a verification code)
		public String phone, text;
		public long time;
	}

	/** CommunictionHistory row */
	public static class History {
		public int id, eprId;
		public String userId, caller, phones, subject = "", sessionId = "", meetStatus = "0", memo = "";
		public long addTime, beginTime, endTime;
		public int activityType;
		public String callType = "1";
		public int phonesSumCount;
	}

	/** a call session on the switch: two-party, conference or platform conference */
	public static class Call {
		public String sid;
		public String owner; // login phone
		public int eprId;
		public int historyId;
		public String caller;
		public int activityType; // 1 two-party, 2 multi-party, 3 reserved meeting
		public final Map<String, Leg> legs = new LinkedHashMap<String, Leg>();
		public long begin, end;
		public boolean ended;
	}

	public static class Leg {
		public int id;
		public String phone;
		public String state = "INVITE"; // INVITE -> RINGING -> ANSWERED -> DISCONNECTED (or FAILED)
		public long inviteAt, answerAt, endAt;
		public boolean incoming;
	}

	public static class Reserve {
		public int reserveId, conferenceId, eprId;
		public String owner, caller, phones, userName;
		public String activityType = "3";
		public long addTime, reserveTime, cancelTime;
		public int completeStatus; // 0 pending, 1 done, 2 cancelled
		public String sid = "";
	}

	public static class Notice {
		public int id, eprId;
		public String owner, caller, phones;
		public boolean audio, survey;
		public String content; // text, or the audio's relative file name
		public String fileName = "";
		public String isToAll = "", isLeadingTone = "";
		public long addTime;
		public final List<NoticeUser> users = new ArrayList<NoticeUser>();
		// reservation (null completeStatus = sent at once)
		public int reserveFormId;
		public Integer completeStatus;
		public long reserveTime, cancelTime;
	}

	public static class NoticeUser {
		public int id, conferenceId;
		public String phone;
		public String sendStatus = "-1"; // -1 queued on the voice platform (发送中); the platform reports the rest
		public String callReason = "", feedbackKey = "";
		public int duration;
	}

	public static class Feedback {
		public String phone, content;
		public int eprId;
		public long time;
	}

	public static class VoiceItem {
		public int id, eprId;
		public String owner, phones, workType, trackLength, fileName, devicePath, isToAll;
		public long addTime;
	}

	public static class Version {
		public int versionCode = 1; // the app's own (AndroidManifest versionCode): no update
		public String versionName = "1.0";
		public String url = "http://apk.vendor.example:8009/keqintong.apk";
		public String updatMsg = "";
		public boolean isForce;
	}

	/** personal address book (legacy screens) */
	public static class PGroup {
		public int id;
		public String owner, groupName;
		public long addTime;
		public int isDel;
	}

	public static class PContact {
		public int id;
		public String owner;
		public int groupId;
		public Map<String, Object> fields = new LinkedHashMap<String, Object>();
		public long addTime;
		public int isDel;
	}

	/** legacy voice notice / vote record */
	public static class Record {
		public int crId, eprId;
		public String owner;
		public int type; // 5 text, 6 audio
		public int smsType; // 0 notice, 1 vote
		public String content, data;
		public long contactTime, beginTime;
		public final List<RecordRow> rows = new ArrayList<RecordRow>();
	}

	public static class RecordRow {
		public String name, mobile;
		public int submitStatus = 0; // 0 submitted, 2 ok, 3 fail, 4 unanswered
		public int duration;
		public double cost;
		public String returnKey = "";
	}

	/** a finished call on the VoIP platform (UCS), as the platform reports it to this backend */
	public static class VoipCall {
		public String owner; // the caller's phone (login)
		public int callType; // 1 free VoIP call, 2 callback call
		public String called; // the callee's VoIP client number (type 1) or phone (type 2)
		public long start;
		public int seconds; // 0: not answered
	}

	// ------------------------------------------------------------------ tables

	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;
	public final Map<String, User> users = new LinkedHashMap<String, User>(); // by phone
	public final Map<Integer, Company> companies = new LinkedHashMap<Integer, Company>();
	public final Map<String, String> sessions = new LinkedHashMap<String, String>(); // sessionId -> phone
	public final List<SmsCode> codes = new ArrayList<SmsCode>();
	public final List<Sms> smsOut = new ArrayList<Sms>();
	public final List<String> outside = new ArrayList<String>(); // everything handed to outside services
	public final List<History> history = new ArrayList<History>();
	public final Map<String, Call> calls = new LinkedHashMap<String, Call>();
	public final List<Reserve> reserves = new ArrayList<Reserve>();
	public final Map<Integer, Notice> notices = new LinkedHashMap<Integer, Notice>();
	public final List<Feedback> feedback = new ArrayList<Feedback>();
	public final List<VoiceItem> voiceLibrary = new ArrayList<VoiceItem>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>(); // relative path -> data
	public final List<String> callbackNumbers = new ArrayList<String>(); // numbers the switch calls users from
	public long callbackNumbersTime;
	public double ratePerMinute = 0.1;
	public Version version = new Version();
	public final List<PGroup> groups = new ArrayList<PGroup>();
	public final List<PContact> pcontacts = new ArrayList<PContact>();
	public final List<Record> records = new ArrayList<Record>();
	public final List<VoipCall> voipCalls = new ArrayList<VoipCall>();

	private State() {
		reset();
	}

	/** back to an empty backend (tests) */
	public synchronized void reset() {
		nextId = 1;
		users.clear();
		companies.clear();
		sessions.clear();
		codes.clear();
		smsOut.clear();
		outside.clear();
		history.clear();
		calls.clear();
		reserves.clear();
		notices.clear();
		feedback.clear();
		voiceLibrary.clear();
		files.clear();
		callbackNumbers.clear();
		callbackNumbersTime = System.currentTimeMillis();
		version = new Version();
		groups.clear();
		pcontacts.clear();
		records.clear();
		voipCalls.clear();
		byte[] apk = emptyApk();
		files.put("keqintong.apk", apk);
		files.put("static/download/gongzuoquan.apk", apk);
	}

	private static byte[] emptyApk() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write("Manifest-Version: 1.0\r\n".getBytes("UTF-8"));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	// ------------------------------------------------------------------ for tests

	/** the last verification code "sent" by SMS to phone, null when none */
	public synchronized String lastSmsCode(String phone) {
		for (int i = codes.size() - 1; i >= 0; i--) {
			if (codes.get(i).phone.equals(phone)) {
				return codes.get(i).code;
			}
		}
		return null;
	}

	/** the last SMS text "sent" to phone, null when none */
	public synchronized String lastSms(String phone) {
		for (int i = smsOut.size() - 1; i >= 0; i--) {
			if (smsOut.get(i).phone.equals(phone)) {
				return smsOut.get(i).text;
			}
		}
		return null;
	}

	/** a newer version for version.json; url: where the APK is served (e.g. http://apk.vendor.example:8009/new.apk) */
	public synchronized void setVersion(int versionCode, String versionName, String url, String updatMsg, byte[] apk) {
		version = new Version();
		version.versionCode = versionCode;
		version.versionName = versionName;
		version.url = url;
		version.updatMsg = updatMsg == null ? "" : updatMsg;
		if (apk != null) {
			files.put(pathOfUrl(url), apk);
		}
	}

	/** the numbers the switch calls users back from (the operator's setting), as selCallBackNumber reports them */
	public synchronized void setCallbackNumbers(String... phones) {
		callbackNumbers.clear();
		callbackNumbers.addAll(java.util.Arrays.asList(phones));
		callbackNumbersTime = System.currentTimeMillis();
	}

	/** the VoIP platform reports a finished call of owner's client account (callType 1 free call, 2 callback; 0 seconds: unanswered) */
	public synchronized void voipCallEnded(String owner, int callType, String called, long start, int seconds) {
		VoipCall v = new VoipCall();
		v.owner = owner;
		v.callType = callType;
		v.called = called;
		v.start = start;
		v.seconds = seconds;
		voipCalls.add(v);
	}

	/** the far end of a call changes state (e.g. hangs up: DISCONNECTED) */
	public synchronized void setLegState(String sid, String phone, String state) {
		Call c = calls.get(sid);
		if (c != null && c.legs.containsKey(phone)) {
			advance(c);
			legState(c, c.legs.get(phone), state);
		}
	}

	/** the voice platform reports a notice recipient's result (sendStatus "1" answered, "2" ..., feedbackKey pressed) */
	public synchronized void setNoticeResult(int conferenceId, String phone, String sendStatus, String feedbackKey) {
		setNoticeResult(conferenceId, phone, sendStatus, feedbackKey, 0);
	}

	/** as above, with the seconds the recipient listened (billed per started minute) */
	public synchronized void setNoticeResult(int conferenceId, String phone, String sendStatus, String feedbackKey, int seconds) {
		Notice n = notices.get(conferenceId);
		if (n != null) {
			for (NoticeUser u : n.users) {
				if (u.phone.equals(phone)) {
					u.sendStatus = sendStatus;
					u.feedbackKey = feedbackKey == null ? "" : feedbackKey;
					u.duration = seconds;
					Company c = companies.get(n.eprId);
					if (notReached(sendStatus) && "only".equals(n.isToAll) && c != null && c.smsLeft > 0) {
						// not reached, with the SMS reminder on: the SMS gateway texts the recipient, on the company's account
						c.smsLeft--;
						c.smsSentThisMonth++;
						sendSms(n.owner, phone, nameOf(n.owner) + "给您发了语音通知,您未接听,请回电" + n.caller);
					}
				}
			}
		}
	}

	/** a department of a company (no app screen creates them) */
	public synchronized int addDepartment(int eprId, String name) {
		Company c = companies.get(eprId);
		Department d = new Department();
		d.id = nextId();
		d.eprId = eprId;
		d.name = name;
		d.syncTime = c.updateTime = System.currentTimeMillis();
		c.departments.add(d);
		return d.id;
	}

	/** an SMS template the company offers after a call; returns its id */
	public synchronized String addSmsTemplate(int eprId, String name, String text) {
		String id = String.valueOf(nextId());
		companies.get(eprId).smsTemplates.put(id, new String[] { name, text });
		return id;
	}

	/** the voice platform reports a legacy record row's result (submitStatus 2 ok, 3 fail, 4 unanswered; key pressed) */
	public synchronized void setRecordResult(int crId, String phone, int submitStatus, String returnKey, int seconds) {
		for (Record rec : records) {
			if (rec.crId == crId) {
				for (RecordRow row : rec.rows) {
					if (row.mobile.equals(phone)) {
						row.submitStatus = submitStatus;
						row.returnKey = returnKey == null ? "" : returnKey;
						row.duration = seconds;
						row.cost = seconds == 0 ? 0 : Math.round(((seconds + 59) / 60) * ratePerMinute * 100) / 100.0;
					}
				}
			}
		}
	}

	public synchronized User user(String phone) {
		return users.get(phone);
	}

	public synchronized Company company(String name) {
		for (Company c : companies.values()) {
			if (c.name.equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** asked by the chat server (backend.chat.ChatCore): may account log in with pwd (the MD5 of the password) */
	public synchronized Boolean checkChatLogin(String account, String pwd) {
		User u = users.get(account);
		return u != null && u.password != null && Http.md5(u.password).equalsIgnoreCase(pwd);
	}

	/** asked by the chat server: who gets a company notice from senderId (the members of the sender's companies) */
	public synchronized List<String> chatNoticeMembers(String senderId) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Company c : companies.values()) {
			if (member(c.id, senderId) != null) {
				for (Member m : c.members) {
					ids.add(m.userId);
				}
			}
		}
		return new ArrayList<String>(ids);
	}

	// ------------------------------------------------------------------ helpers for the handlers

	int nextId() {
		return nextId++;
	}

	String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return Http.hex(b);
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String pathOfUrl(String url) {
		String p = url.replaceFirst("^[a-z]+://[^/]+/", "");
		return p;
	}

	/** records a message handed to an outside service and logs it */
	void outside(String line) {
		outside.add(line);
		System.out.println("[backend] " + line);
	}

	/** the statuses the app shows as not reached (CommUtil.getState: 未接听 or a failure) */
	static boolean notReached(String sendStatus) {
		return !java.util.Arrays.asList("1", "2", "3", "6", "-1").contains(sendStatus);
	}

	/** an SMS sent for owner (listed in his SMS records) */
	void sendSms(String owner, String phone, String text) {
		Sms s = smsOf(phone, text);
		s.id = nextId();
		s.owner = owner;
		smsOut.add(s);
		outside("SMS to " + phone + ": " + text);
	}

	/** a new verification code for phone, "sent" by SMS */
	String newCode(String phone, String type) {
		SmsCode c = new SmsCode();
		c.phone = phone;
		c.type = type;
		c.code = digits(4);
		c.time = System.currentTimeMillis();
		codes.add(c);
		smsOut.add(smsOf(phone, "验证码 " + c.code));
		outside("SMS code for " + phone + ": " + c.code);
		return c.code;
	}

	private Sms smsOf(String phone, String text) {
		Sms s = new Sms();
		s.phone = phone;
		s.text = text;
		s.time = System.currentTimeMillis();
		return s;
	}

	/** checks the newest code of phone (valid 10 minutes); used=true consumes it */
	boolean checkCode(String phone, String code, boolean use) {
		if (phone == null || code == null) {
			return false;
		}
		for (int i = codes.size() - 1; i >= 0; i--) {
			SmsCode c = codes.get(i);
			if (c.phone.equals(phone)) {
				boolean ok = c.code.equals(code.trim()) && System.currentTimeMillis() - c.time < 10 * 60 * 1000L;
				if (ok && use) {
					codes.remove(i);
				}
				return ok;
			}
		}
		return false;
	}

	User newUser(String phone, String name, String password) {
		User u = new User();
		u.id = nextId();
		u.phone = phone;
		u.name = name == null || name.length() == 0 ? phone : name;
		u.password = password;
		u.clientNumber = "8" + digits(11);
		u.clientPwd = token(4);
		u.accountIdentify = "acc" + token(6);
		u.keyPermanent = token(8);
		u.keyTemp = token(8);
		u.appKey = token(6);
		u.custAccount = "ca" + digits(8);
		u.peripheryCode = digits(6);
		u.addTime = System.currentTimeMillis();
		users.put(phone, u);
		return u;
	}

	User userBySession(String sessionId) {
		if (sessionId == null) {
			return null;
		}
		String phone = sessions.get(sessionId);
		return phone == null ? null : users.get(phone);
	}

	String newSession(User u) {
		String s = token(16);
		sessions.put(s, u.phone);
		return s;
	}

	Company company(int id) {
		return companies.get(id);
	}

	/** the user's live membership in company eprId, null when none */
	Member member(int eprId, String phone) {
		Company c = companies.get(eprId);
		if (c != null) {
			for (Member m : c.members) {
				if (m.userId.equals(phone)) {
					return m;
				}
			}
		}
		return null;
	}

	/** the companies the user belongs to, in joining order */
	List<Member> memberships(String phone) {
		List<Member> list = new ArrayList<Member>();
		for (Company c : companies.values()) {
			for (Member m : c.members) {
				if (m.userId.equals(phone)) {
					list.add(m);
				}
			}
		}
		return list;
	}

	Member findMember(long contactId) {
		for (Company c : companies.values()) {
			for (Member m : c.members) {
				if (m.id == contactId) {
					return m;
				}
			}
		}
		return null;
	}

	Member addMember(Company c, User u, String name, int groupId, int manageType) {
		Member m = new Member();
		m.id = nextId();
		m.eprId = c.id;
		m.userId = u.phone;
		m.userName = name == null || name.length() == 0 ? u.name : name;
		m.groupId = groupId;
		m.manageType = manageType;
		m.syncTime = System.currentTimeMillis();
		c.members.add(m);
		c.updateTime = m.syncTime;
		u.leftEprIds.remove(c.id);
		return m;
	}

	Department department(Company c, int id) {
		for (Department d : c.departments) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	String nameOf(String phone) {
		User u = users.get(phone);
		return u == null ? phone : u.name;
	}

	/** the name of the user with this phone, "" when it is no user's */
	String userName(String phone) {
		return users.containsKey(phone) ? nameOf(phone) : "";
	}

	History addHistory(User u, int eprId, int activityType, String caller, String phones, String sid) {
		History h = new History();
		h.id = nextId();
		h.eprId = eprId;
		h.userId = u.phone;
		h.caller = caller == null ? u.phone : caller;
		h.phones = phones == null ? "" : phones;
		h.sessionId = sid == null ? "" : sid;
		h.addTime = h.beginTime = h.endTime = System.currentTimeMillis();
		h.activityType = activityType;
		h.phonesSumCount = h.phones.length() == 0 ? 0 : h.phones.split(",").length;
		history.add(h);
		return h;
	}

	History historyById(int id) {
		for (History h : history) {
			if (h.id == id) {
				return h;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ the switch (outside service, modelled)

	/** a new call session: the switch rings the caller first, then the others */
	Call newCall(User owner, int eprId, String caller, List<String> phones, int activityType) {
		Call c = new Call();
		c.sid = token(12);
		c.owner = owner.phone;
		c.eprId = eprId;
		c.caller = caller;
		c.activityType = activityType;
		c.begin = System.currentTimeMillis();
		addLeg(c, caller);
		for (String p : phones) {
			addLeg(c, p);
		}
		calls.put(c.sid, c);
		return c;
	}

	Leg addLeg(Call c, String phone) {
		Leg l = c.legs.get(phone);
		if (l == null) {
			l = new Leg();
			l.id = nextId();
			l.phone = phone;
			c.legs.put(phone, l);
		}
		l.state = "INVITE";
		l.inviteAt = System.currentTimeMillis();
		l.answerAt = l.endAt = 0;
		outside("switch " + c.sid + ": ring " + phone);
		return l;
	}

	/** the phones the switch calls ring RING_MS after they are called and are answered ANSWER_MS later */
	public static final long RING_MS = 1000, ANSWER_MS = 1000;

	/** every leg still being set up moves on by the time since it was called (INVITE -> RINGING -> ANSWERED) */
	void advance(Call c) {
		if (c.ended) {
			return;
		}
		long now = System.currentTimeMillis();
		for (Leg l : c.legs.values()) {
			if ("INVITE".equals(l.state) && now - l.inviteAt >= RING_MS) {
				legState(c, l, "RINGING");
			}
			if ("RINGING".equals(l.state) && now - l.inviteAt >= RING_MS + ANSWER_MS) {
				legState(c, l, "ANSWERED");
				l.answerAt = l.inviteAt + RING_MS + ANSWER_MS;
			}
		}
	}

	void legState(Call c, Leg l, String state) {
		long now = System.currentTimeMillis();
		if ("ANSWERED".equals(state) && l.answerAt == 0) {
			l.answerAt = now;
			outside("switch " + c.sid + ": bridge " + l.phone);
		}
		if (("DISCONNECTED".equals(state) || "FAILED".equals(state)) && l.endAt == 0) {
			l.endAt = now;
			if (!"DISCONNECTED".equals(l.state) && !"FAILED".equals(l.state)) {
				outside("switch " + c.sid + ": hang up " + l.phone);
			}
		}
		l.state = state;
		Leg host = c.legs.get(c.caller);
		boolean othersGone = true;
		for (Leg o : c.legs.values()) {
			if (o != host && !"DISCONNECTED".equals(o.state) && !"FAILED".equals(o.state)) {
				othersGone = false;
			}
		}
		boolean hostGone = host == null || "DISCONNECTED".equals(host.state) || "FAILED".equals(host.state);
		if (!c.ended && (hostGone || (c.activityType == 1 && othersGone))) {
			endCall(c);
		}
	}

	void endCall(Call c) {
		if (c.ended) {
			return;
		}
		c.ended = true;
		c.end = System.currentTimeMillis();
		for (Leg l : c.legs.values()) {
			if (!"DISCONNECTED".equals(l.state) && !"FAILED".equals(l.state)) {
				legState(c, l, "DISCONNECTED");
			}
		}
		History h = historyById(c.historyId);
		if (h != null) {
			h.endTime = c.end;
			h.meetStatus = "1";
		}
		outside("switch " + c.sid + ": session ended");
	}

	static int seconds(Leg l) {
		if (l.answerAt == 0) {
			return 0;
		}
		long end = l.endAt == 0 ? System.currentTimeMillis() : l.endAt;
		return (int) Math.max(0, (end - l.answerAt) / 1000);
	}

	double cost(Leg l) {
		int s = seconds(l);
		return s == 0 ? 0 : Math.round(((s + 59) / 60) * ratePerMinute * 100) / 100.0;
	}

	double cost(Call c) {
		double sum = 0;
		for (Leg l : c.legs.values()) {
			sum += cost(l);
		}
		return Math.round(sum * 100) / 100.0;
	}

	double cost(Notice n) {
		double sum = 0;
		for (NoticeUser u : n.users) {
			if (u.duration > 0) {
				sum += ((u.duration + 59) / 60) * ratePerMinute;
			}
		}
		return Math.round(sum * 100) / 100.0;
	}

	/** money spent by a user: the calls and notices he started */
	double spent(String phone) {
		double sum = 0;
		for (Call c : calls.values()) {
			if (c.owner.equals(phone)) {
				sum += cost(c);
			}
		}
		for (Notice n : notices.values()) {
			if (n.owner.equals(phone)) {
				sum += cost(n);
			}
		}
		for (Record r : records) {
			if (r.owner.equals(phone)) {
				for (RecordRow row : r.rows) {
					sum += row.cost;
				}
			}
		}
		return Math.round(sum * 100) / 100.0;
	}

	/** before each request: calls move on, and reservations that fall due are carried out (the switch / voice platform start them) */
	void tick() {
		long now = System.currentTimeMillis();
		for (Call c : calls.values()) {
			advance(c);
		}
		for (Reserve r : reserves) {
			if (r.completeStatus == 0 && r.reserveTime <= now) {
				User u = users.get(r.owner);
				if (u == null) {
					continue;
				}
				List<String> phones = split(r.phones);
				Call c = newCall(u, r.eprId, r.caller, phones, 3);
				c.historyId = r.conferenceId;
				r.sid = c.sid;
				r.completeStatus = 1;
				History h = historyById(r.conferenceId);
				if (h != null) {
					h.sessionId = c.sid;
					h.beginTime = now;
				}
			}
		}
		for (Notice n : notices.values()) {
			if (n.completeStatus != null && n.completeStatus == 0 && n.reserveTime <= now) {
				n.completeStatus = 1;
				playNotice(n, n.users);
			}
		}
	}

	void playNotice(Notice n, List<NoticeUser> to) {
		for (NoticeUser u : to) {
			u.sendStatus = "-1";
			outside("voice platform: notice " + n.id + " -> " + u.phone);
		}
	}

	static List<String> split(String s) {
		List<String> list = new ArrayList<String>();
		if (s != null) {
			for (String p : s.split(",")) {
				p = p.trim();
				if (p.length() > 0 && !list.contains(p)) {
					list.add(p);
				}
			}
		}
		return list;
	}
}
