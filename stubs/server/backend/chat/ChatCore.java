// A replacement of the app's chat server, written from what the client sends and reads
// (com.garsalia.socket.utils.JXTSocketApi, com.garsalia.protocol.*): sessions, messages, read
// receipts and groups, kept in memory.
package backend.chat;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.jboss.netty.channel.Channel;

/**
 * The chat state and the answer to each command. All state is guarded by this object's lock.
 */
final class ChatCore {
	static final String NOTICE_ID = "20000";
	static final int SYNC_BATCH = 20;
	static final int NOTICE_CATEGORY = 7;
	static final int THUMB_SIZE = 200;

	/** A chat user: where to push, and what is waiting for them. */
	static final class User {
		final String id;
		Channel channel;
		String deviceId;
		/** Ids of messages not yet handed over by a sync, ascending. */
		final List<Long> pending = new ArrayList<Long>();
		/** Read receipts waiting: conversation id (as this user sees it) to the last read msgId. */
		final Map<String, Long> receipts = new LinkedHashMap<String, Long>();

		User(String id) {
			this.id = id;
		}
	}

	/** A stored message or group event. */
	static final class Msg {
		long id;
		int conversineType;
		int category;
		String sendTime;
		String senderId;
		String receiverId;
		int msgType;
		String text;
		String bigImageId;
		byte[] thumb;
		byte[] sound;
		int length;
		int groupAction;
		String groupOperationed;
		/**
		 * The group's name and members (owner first) when the message was stored, or the notice
		 * title. Every later change of a group is a record of its own, so a member who syncs in
		 * order always ends with the current state.
		 */
		String groupName = "";
		String groupUserIds = "";
	}

	/** A group chat: members in order, the owner first. */
	static final class Group {
		final String id;
		String name;
		String remark;
		final List<String> members = new ArrayList<String>();
		/** Members who were invited at creation and have not yet been told so by a first record. */
		final Set<String> firstPending = new HashSet<String>();

		Group(String id) {
			this.id = id;
		}

		String userIds() {
			return join(members);
		}
	}

	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<Channel, String> channelUsers = new HashMap<Channel, String>();
	private final Map<Long, Msg> messages = new HashMap<Long, Msg>();
	private final Map<String, Group> groups = new HashMap<String, Group>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private long lastMsgId;
	private int lastGroupNo;

	/** One client pack from a channel; answers and pushes are written from here. */
	synchronized void handle(Channel ch, byte[] data) {
		Wire.In in = new Wire.In(data);
		int cmd = in.readInt();
		in.readInt(); // version
		String sessionId = in.readString();
		if (cmd == 1) {
			login(ch, in);
			return;
		}
		String userId = sessions.get(sessionId);
		if (userId == null) {
			log("cmd " + cmd + " with unknown session '" + sessionId + "' ignored");
			return;
		}
		User me = user(userId);
		if (me.channel != ch) {
			bind(me, ch);
		}
		switch (cmd) {
		case 2:
			send(ch, new Wire.Out(90002));
			break;
		case 3:
			sendMsg(ch, me, in);
			break;
		case 5:
			sync(ch, me, in.readLong(), in.readInt());
			break;
		case 6:
			readNotify(ch, me, in.readString(), in.readString(), in.readLong());
			break;
		case 7:
			pullReceipts(ch, me);
			break;
		case 8:
			logout(ch, me, sessionId);
			break;
		case 11:
			createGroup(ch, me, in.readString(), in.readString(), in.readString());
			break;
		case 12:
			addGroupUsers(ch, me, in.readString(), in.readString());
			break;
		case 13:
			delGroupUser(ch, me, in.readString(), in.readString());
			break;
		case 15:
			renameGroup(ch, me, in.readString(), in.readString());
			break;
		default:
			log("unknown cmd " + cmd + " ignored");
			break;
		}
	}

	synchronized void channelClosed(Channel ch) {
		String userId = channelUsers.remove(ch);
		if (userId != null) {
			User u = users.get(userId);
			if (u != null && u.channel == ch) {
				u.channel = null;
			}
		}
	}

	/** The stored upload of an image message, if the session is known. */
	synchronized byte[] image(String bigImageId, String sessionId) {
		if (!sessions.containsKey(sessionId)) {
			return null;
		}
		return images.get(bigImageId);
	}

	/** Tells the online users among the given ones to sync their address book (90004 msgType 6). */
	synchronized void addressBookChanged(Collection<String> userIds) {
		for (String id : userIds) {
			notify(users.get(id), 6);
		}
	}

	/** Ends the user's sessions after a password change (90008 reason 2 to the online device). */
	synchronized void passwordChanged(String userId) {
		User u = users.get(userId);
		if (u == null) {
			return;
		}
		dropSessions(userId);
		if (isOnline(u)) {
			send(u.channel, new Wire.Out(90008).writeInt(2));
		}
	}

	// ---- 1 login ----

	private void login(Channel ch, Wire.In in) {
		String account = in.readString();
		String pwd = in.readString();
		in.readInt(); // client type
		String deviceId = in.readString();
		int loginType = in.readInt();
		if (!BackendState.acceptLogin(account, pwd)) {
			log("login refused for " + account);
			if (loginType == 1) {
				// An auto login with a stale password: the client only reacts to a close.
				send(ch, new Wire.Out(90008).writeInt(2));
			} else {
				send(ch, new Wire.Out(90001).writeInt(0).writeString(""));
			}
			return;
		}
		User u = user(account);
		if (isOnline(u) && u.channel != ch && u.deviceId != null && !u.deviceId.equals(deviceId)) {
			// Logged in on another device: the old one is told and its sessions end.
			dropSessions(u.id);
			send(u.channel, new Wire.Out(90008).writeInt(1));
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, u.id);
		u.deviceId = deviceId;
		bind(u, ch);
		log("login " + account + " session " + sessionId);
		send(ch, new Wire.Out(90001).writeInt(1).writeString(sessionId));
	}

	private void logout(Channel ch, User me, String sessionId) {
		sessions.remove(sessionId);
		send(ch, new Wire.Out(90008).writeInt(3));
		if (me.channel == ch) {
			me.channel = null;
		}
		channelUsers.remove(ch);
	}

	// ---- 3 send ----

	private void sendMsg(Channel ch, User me, Wire.In in) {
		Msg m = new Msg();
		m.conversineType = in.readInt();
		long currMillis = in.readLong();
		m.sendTime = in.readString();
		in.readString(); // senderId: the session's user is the sender
		m.senderId = me.id;
		m.receiverId = in.readString();
		m.msgType = in.readInt();
		byte[] bigImage = null;
		switch (m.msgType) {
		case 1:
		case 4:
			m.text = in.readString();
			break;
		case 2:
			m.bigImageId = in.readString();
			bigImage = in.readBytes();
			break;
		case 3:
			m.sound = in.readBytes();
			m.length = in.readInt();
			break;
		default:
			break;
		}
		if (m.sendTime == null || m.sendTime.length() == 0) {
			m.sendTime = now();
		}
		List<String> recipients = new ArrayList<String>();
		Group g = groups.get(m.receiverId);
		boolean ok = m.msgType >= 1 && m.msgType <= 4 && m.receiverId.length() > 0;
		if (ok && m.conversineType == 2) {
			ok = g != null && g.members.contains(me.id);
			if (ok) {
				m.groupName = g.name;
				m.groupUserIds = g.userIds();
				for (String id : g.members) {
					if (!id.equals(me.id)) {
						recipients.add(id);
					}
				}
			}
		} else if (ok && NOTICE_ID.equals(m.receiverId)) {
			m.category = NOTICE_CATEGORY;
			m.groupName = "通知";
			for (String id : BackendState.noticeMembers(me.id, users.keySet())) {
				if (!id.equals(me.id)) {
					recipients.add(id);
				}
			}
		} else if (ok) {
			ok = !m.receiverId.equals(me.id);
			recipients.add(m.receiverId);
		}
		if (!ok) {
			send(ch, new Wire.Out(90003).writeLong(currMillis).writeLong(0).writeInt(0));
			return;
		}
		if (bigImage != null) {
			images.put(m.bigImageId, bigImage);
			m.thumb = thumbnail(bigImage);
		}
		store(m, recipients);
		send(ch, new Wire.Out(90003).writeLong(currMillis).writeLong(m.id).writeInt(1));
		int notifyType = m.category == 0 ? m.msgType : m.category;
		for (String id : recipients) {
			notify(users.get(id), notifyType);
		}
	}

	// ---- 5 sync ----

	private void sync(Channel ch, User me, long clientLastMsgId, int msgType) {
		int category = msgType == NOTICE_CATEGORY ? NOTICE_CATEGORY : 0;
		// Notices are short and come all at once: the client follows hasMore with a type 0 sync.
		int max = category == 0 ? SYNC_BATCH : Integer.MAX_VALUE;
		List<Msg> batch = new ArrayList<Msg>();
		boolean more = false;
		for (Iterator<Long> it = me.pending.iterator(); it.hasNext();) {
			Msg m = messages.get(it.next());
			if (m.category != category) {
				continue;
			}
			if (batch.size() == max) {
				more = true;
				break;
			}
			batch.add(m);
			it.remove();
		}
		Wire.Out out = new Wire.Out(90005);
		out.writeByte(more ? 1 : 0);
		out.writeInt(batch.size());
		for (Msg m : batch) {
			writeRecord(out, me, m);
		}
		send(ch, out);
	}

	private void writeRecord(Wire.Out out, User me, Msg m) {
		Group g = m.conversineType == 2 ? groups.get(m.receiverId) : null;
		int first = 0;
		if (g != null) {
			if (g.firstPending.remove(me.id) && !(m.msgType == 5 && m.groupAction == 0 && me.id.equals(m.groupOperationed))) {
				first = 1;
			}
		}
		out.writeInt(m.conversineType);
		out.writeString(m.sendTime);
		out.writeString(m.senderId);
		out.writeString(m.receiverId);
		out.writeString(m.groupName);
		out.writeString(m.groupUserIds);
		out.writeLong(m.id);
		out.writeInt(m.msgType);
		out.writeInt(first);
		switch (m.msgType) {
		case 1:
		case 4:
			out.writeString(m.text);
			break;
		case 2:
			out.writeString(m.bigImageId);
			out.writeBytes(m.thumb);
			break;
		case 3:
			out.writeBytes(m.sound);
			out.writeInt(m.length);
			break;
		case 5:
			out.writeInt(m.groupAction);
			out.writeString(m.groupOperationed);
			break;
		default:
			break;
		}
	}

	// ---- 6 / 7 read receipts ----

	private void readNotify(Channel ch, User me, String conversationId, String receiverId, long lastMsgId) {
		Group g = groups.get(conversationId);
		List<String> readers = new ArrayList<String>();
		String seenAs;
		if (g != null) {
			seenAs = g.id;
			for (String id : g.members) {
				if (!id.equals(me.id)) {
					readers.add(id);
				}
			}
		} else {
			seenAs = me.id;
			if (conversationId.length() > 0 && !conversationId.equals(me.id) && !NOTICE_ID.equals(conversationId)) {
				readers.add(conversationId);
			}
		}
		for (String id : readers) {
			User peer = user(id);
			Long old = peer.receipts.get(seenAs);
			if (old == null || old.longValue() < lastMsgId) {
				peer.receipts.put(seenAs, lastMsgId);
			}
		}
		send(ch, new Wire.Out(90006).writeInt(1));
		for (String id : readers) {
			notify(users.get(id), 5);
		}
	}

	private void pullReceipts(Channel ch, User me) {
		Wire.Out out = new Wire.Out(90007);
		out.writeInt(me.receipts.size());
		for (Map.Entry<String, Long> e : me.receipts.entrySet()) {
			out.writeString(e.getKey());
			out.writeLong(e.getValue());
		}
		me.receipts.clear();
		send(ch, out);
	}

	// ---- 11 / 12 / 13 / 15 groups ----

	private void createGroup(Channel ch, User me, String userIds, String groupName, String groupRemark) {
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(me.id);
		ids.addAll(split(userIds));
		if (ids.size() < 2) {
			send(ch, new Wire.Out(900011).writeInt(0).writeString("").writeString(""));
			return;
		}
		Group g = new Group("g" + (++lastGroupNo));
		g.name = groupName;
		g.remark = groupRemark;
		g.members.addAll(ids);
		// The creator makes its own notice; the others learn of the group with their first record.
		for (String id : ids) {
			if (!id.equals(me.id)) {
				g.firstPending.add(id);
				user(id);
			}
		}
		groups.put(g.id, g);
		send(ch, new Wire.Out(900011).writeInt(1).writeString(g.id).writeString(g.userIds()));
	}

	private void addGroupUsers(Channel ch, User me, String userIds, String groupId) {
		Group g = groups.get(groupId);
		if (g == null || !g.members.contains(me.id)) {
			send(ch, new Wire.Out(900012).writeInt(0).writeString(groupId).writeString(g == null ? "" : g.userIds()));
			return;
		}
		List<String> added = new ArrayList<String>();
		for (String id : new LinkedHashSet<String>(split(userIds))) {
			if (!g.members.contains(id)) {
				added.add(id);
			}
		}
		g.members.addAll(added);
		send(ch, new Wire.Out(900012).writeInt(1).writeString(g.id).writeString(g.userIds()));
		if (!added.isEmpty()) {
			groupEvent(g, me, 1, join(added), new ArrayList<String>(g.members));
		}
	}

	private void delGroupUser(Channel ch, User me, String userId, String groupId) {
		Group g = groups.get(groupId);
		boolean ok = g != null && g.members.contains(me.id) && g.members.contains(userId)
				&& (me.id.equals(userId) || me.id.equals(g.members.get(0)));
		if (!ok) {
			send(ch, new Wire.Out(900013).writeInt(0).writeString(groupId).writeString(g == null ? "" : g.userIds()));
			return;
		}
		// Removing the owner (the first id) makes the next member the owner.
		g.members.remove(userId);
		g.firstPending.remove(userId);
		send(ch, new Wire.Out(900013).writeInt(1).writeString(g.id).writeString(g.userIds()));
		List<String> audience = new ArrayList<String>(g.members);
		audience.add(userId);
		groupEvent(g, me, 0, userId, audience);
	}

	private void renameGroup(Channel ch, User me, String groupId, String groupName) {
		Group g = groups.get(groupId);
		if (g == null || !g.members.contains(me.id)) {
			send(ch, new Wire.Out(900015).writeInt(0).writeString(groupId));
			return;
		}
		g.name = groupName;
		send(ch, new Wire.Out(900015).writeInt(1).writeString(g.id));
		groupEvent(g, me, 2, "", new ArrayList<String>(g.members));
	}

	/** Stores a type 5 record for the audience (the actor included) and tells them to sync. */
	private void groupEvent(Group g, User actor, int action, String operationed, List<String> audience) {
		Msg m = new Msg();
		m.conversineType = 2;
		m.sendTime = now();
		m.senderId = actor.id;
		m.receiverId = g.id;
		m.msgType = 5;
		m.groupAction = action;
		m.groupOperationed = operationed;
		m.groupName = g.name;
		m.groupUserIds = g.userIds();
		store(m, audience);
		for (String id : audience) {
			notify(users.get(id), 1);
		}
	}

	// ---- helpers ----

	private void store(Msg m, List<String> recipients) {
		m.id = ++lastMsgId;
		messages.put(m.id, m);
		for (String id : recipients) {
			user(id).pending.add(m.id);
		}
	}

	private User user(String id) {
		User u = users.get(id);
		if (u == null) {
			u = new User(id);
			users.put(id, u);
		}
		return u;
	}

	private void bind(User u, Channel ch) {
		u.channel = ch;
		channelUsers.put(ch, u.id);
	}

	private void dropSessions(String userId) {
		for (Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator(); it.hasNext();) {
			if (it.next().getValue().equals(userId)) {
				it.remove();
			}
		}
	}

	private static boolean isOnline(User u) {
		return u != null && u.channel != null && u.channel.isConnected();
	}

	private void notify(User u, int msgType) {
		if (isOnline(u)) {
			send(u.channel, new Wire.Out(90004).writeInt(msgType));
		}
	}

	private static void send(Channel ch, Wire.Out out) {
		ChatServer.writePack(ch, out.toBytes());
	}

	static List<String> split(String csv) {
		List<String> ids = new ArrayList<String>();
		if (csv != null) {
			for (String s : csv.split(",")) {
				s = s.trim();
				if (s.length() > 0) {
					ids.add(s);
				}
			}
		}
		return ids;
	}

	static String join(Collection<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(id);
		}
		return sb.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The list shows a small picture; the full one is fetched over GET /img/. */
	static byte[] thumbnail(byte[] jpeg) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(jpeg));
			if (src == null || (src.getWidth() <= THUMB_SIZE && src.getHeight() <= THUMB_SIZE)) {
				return jpeg;
			}
			double scale = Math.min((double) THUMB_SIZE / src.getWidth(), (double) THUMB_SIZE / src.getHeight());
			int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
			int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
			BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (!ImageIO.write(dst, "jpg", out)) {
				return jpeg;
			}
			return out.toByteArray();
		} catch (Throwable e) {
			return jpeg;
		}
	}

	static void log(String s) {
		System.out.println("[chat] " + s);
	}

	/**
	 * What the HTTP backend knows, asked at run time so that this server builds without it:
	 * the singleton backend.State (static get(), getInstance() or instance(), or a static field
	 * INSTANCE) may offer
	 *   Boolean checkChatLogin(String account, String pwd)   - may this account log in with pwd,
	 *   Collection<String> chatNoticeMembers(String senderId) - who gets a company notice.
	 * Where the state or a method is missing, any account with a password logs in and a notice
	 * goes to every user this server knows.
	 */
	static final class BackendState {
		private BackendState() {
		}

		static boolean acceptLogin(String account, String pwd) {
			if (account == null || account.length() == 0 || pwd == null || pwd.length() == 0) {
				return false;
			}
			Object[] answer = call("checkChatLogin", account, pwd);
			return answer == null || Boolean.TRUE.equals(answer[0]);
		}

		@SuppressWarnings("unchecked")
		static Collection<String> noticeMembers(String senderId, Collection<String> known) {
			Object[] answer = call("chatNoticeMembers", senderId);
			if (answer != null && answer[0] instanceof Collection) {
				return new ArrayList<String>((Collection<String>) answer[0]);
			}
			return new ArrayList<String>(known);
		}

		/** {result} from the backend, or null when the state or the method is not there. */
		private static Object[] call(String name, String... args) {
			Object state = state();
			if (state == null) {
				return null;
			}
			Class<?>[] types = new Class<?>[args.length];
			for (int i = 0; i < types.length; i++) {
				types[i] = String.class;
			}
			try {
				Method m = state.getClass().getMethod(name, types);
				return new Object[] { m.invoke(state, (Object[]) args) };
			} catch (NoSuchMethodException e) {
				return null;
			} catch (Exception e) {
				log("backend.State." + name + " failed: " + e);
				return new Object[] { null };
			}
		}

		private static Object state() {
			Class<?> c;
			try {
				c = Class.forName("backend.State", true, ChatCore.class.getClassLoader());
			} catch (Throwable e) {
				return null;
			}
			for (String name : new String[] { "get", "getInstance", "instance" }) {
				try {
					Method m = c.getMethod(name);
					if (java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
						return m.invoke(null);
					}
				} catch (Exception e) {
					// try the next form
				}
			}
			try {
				Field f = c.getField("INSTANCE");
				return f.get(null);
			} catch (Exception e) {
				return null;
			}
		}
	}
}
