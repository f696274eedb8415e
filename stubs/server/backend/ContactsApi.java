// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// the company address book: members, departments, managers, join requests, callback numbers.
package backend;

import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ContactsApi {

	private ContactsApi() {
	}

	static void register(Map<String, Router.Cmd> m) {
		m.put("selEprContact", new Router.Cmd() {
			public Object run(Http.Req r) {
				return selEprContact(r);
			}
		});
		m.put("selCallBackNumber", new Router.Cmd() {
			public Object run(Http.Req r) {
				r.user();
				State st = State.get();
				StringBuilder sb = new StringBuilder();
				for (String p : st.callbackNumbers) {
					sb.append(sb.length() == 0 ? "" : ",").append(p);
				}
				return Http.obj("result", 1, "msg", "", "data", sb.toString(), "lastSynchDateTime", Http.fmt(st.callbackNumbersTime));
			}
		});
		m.put("mobileGetAllDeparts", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Company c = myCompany(r);
				JSONArray data = new JSONArray();
				for (State.Department d : c.departments) {
					data.add(Http.obj("id", d.id, "depName", d.name, "childCount", count(c, d.id)));
				}
				return Http.obj("result", 1, "msg", "", "data", data);
			}
		});
		m.put("mobileAddContact", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.Company c = managedCompany(r, 1);
				String phone = Http.phoneOf(r.need("phone", "请输入手机号"));
				if (!Http.isPhone(phone)) {
					throw new Http.Fail("请输入正确的手机号");
				}
				String name = r.need("name", "请输入姓名");
				int groupId = group(c, r.getInt("groupId", 0));
				if (st.member(c.id, phone) != null) {
					throw new Http.Fail("该号码已在通讯录中");
				}
				State.User u = st.users.get(phone);
				String initialPwd = null;
				if (u == null) {
					initialPwd = st.digits(6);
					u = st.newUser(phone, name, initialPwd);
					u.mustChangePwd = true;
				}
				State.Member mb = st.addMember(c, u, name, groupId, 2);
				if ("1".equals(r.get("isSendMsg"))) {
					st.sendSms(r.user().phone, phone, r.user().name + "邀请您加入" + c.name + (initialPwd == null ? "" : ",初始密码" + initialPwd));
				}
				return Http.obj("result", 1, "msg", "添加成功", "contact", contact(mb));
			}
		});
		m.put("mobileEditContact", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Member mb = managedMember(r);
				State.Company c = State.get().company(mb.eprId);
				mb.groupId = group(c, r.getInt("groupId", mb.groupId));
				mb.userName = r.get("name", mb.userName).trim().length() == 0 ? mb.userName : r.get("name").trim();
				mb.syncTime = c.updateTime = System.currentTimeMillis();
				return Http.ok("修改成功");
			}
		});
		m.put("mobileDeleteContact", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.Member mb = managedMember(r);
				State.Company c = st.company(mb.eprId);
				if (mb.manageType == 0) {
					throw new Http.Fail("不能删除企业管理员");
				}
				c.members.remove(mb);
				mb.syncTime = System.currentTimeMillis();
				c.removed.add(mb);
				c.updateTime = System.currentTimeMillis();
				State.User u = st.users.get(mb.userId);
				if (u != null) {
					u.leftEprIds.add(c.id);
				}
				return Http.ok("删除成功");
			}
		});
		m.put("setBakEprManager", new Router.Cmd() {
			public Object run(Http.Req r) {
				return setManage(r, 1);
			}
		});
		m.put("cancelBakEprManager", new Router.Cmd() {
			public Object run(Http.Req r) {
				return setManage(r, 2);
			}
		});
		m.put("mobileGetPartInCotacts", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.Company c = managedCompany(r, 1);
				int status = r.getInt("status", 0);
				JSONArray data = new JSONArray();
				for (State.JoinRequest j : c.requests) {
					if (j.status == status) {
						data.add(Http.obj("id", j.id, "username", j.username, "mobile", j.mobile, "addTime", Http.fmt(j.addTime)));
					}
				}
				return Http.obj("result", 1, "msg", "", "data", data);
			}
		});
		m.put("mobilePartInCotactApply", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.Company c = managedCompany(r, 1);
				int id = r.getInt("partInApplyId", -1);
				State.JoinRequest j = null;
				for (State.JoinRequest x : c.requests) {
					if (x.id == id) {
						j = x;
					}
				}
				if (j == null || j.status != 0) {
					throw new Http.Fail("该申请不存在或已处理");
				}
				if (r.getInt("status", 0) == 2) {
					j.status = 2;
					return Http.ok("已拒绝");
				}
				if (st.member(c.id, j.mobile) != null) {
					j.status = 1;
					throw new Http.Fail("该用户已在通讯录中");
				}
				State.User u = st.users.get(j.mobile);
				if (u == null) {
					throw new Http.Fail("申请人帐号不存在");
				}
				j.status = 1;
				String name = r.get("username", j.username).trim();
				State.Member mb = st.addMember(c, u, name.length() == 0 ? j.username : name, group(c, r.getInt("groupId", 0)), 2);
				return Http.obj("result", 1, "msg", "审核通过", "data", contact(mb));
			}
		});
		m.put("selDetailUserInfo", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.Company c = myCompany(r);
				State.Member mb = st.member(c.id, r.need("targetId", "缺少联系人"));
				if (mb == null) {
					throw new Http.Fail("该联系人不在通讯录中");
				}
				State.Department d = st.department(c, mb.groupId);
				return Http.obj("result", 1, "msg", "", "data",
						Http.obj("eprName", c.name, "groupName", d == null ? "未分组" : d.name, "userName", mb.userName, "mobile", mb.userId));
			}
		});
	}

	static int count(State.Company c, int groupId) {
		int n = 0;
		for (State.Member mb : c.members) {
			if (mb.groupId == groupId) {
				n++;
			}
		}
		return n;
	}

	static JSONObject contact(State.Member mb) {
		return Http.obj("id", mb.id, "manageType", mb.manageType, "userId", mb.userId, "initial", Http.initial(mb.userName), "userName",
				mb.userName, "pinyin", Http.pinyin(mb.userName), "statu", mb.statu, "syncDate", Http.fmt(mb.syncTime), "groupId", mb.groupId,
				"eprId", mb.eprId);
	}

	/** the department id if it is one of c's, else 0 (ungrouped) */
	private static int group(State.Company c, int id) {
		return State.get().department(c, id) == null ? 0 : id;
	}

	/** the company named by eprId, of which the caller is a member */
	static State.Company myCompany(Http.Req r) {
		State.User u = r.user();
		State st = State.get();
		State.Company c = st.company(r.getInt("eprId", -1));
		if (c == null || st.member(c.id, u.phone) == null) {
			throw new Http.Fail("您不是该企业的成员");
		}
		return c;
	}

	/** the company named by eprId, of which the caller has at most manageType maxType */
	static State.Company managedCompany(Http.Req r, int maxType) {
		State.Company c = myCompany(r);
		State.Member me = State.get().member(c.id, r.user().phone);
		if (me.manageType > maxType) {
			throw new Http.Fail("只有管理员可以执行此操作");
		}
		return c;
	}

	/** the member named by contactId (or conctactId), in a company the caller manages */
	private static State.Member managedMember(Http.Req r) {
		State st = State.get();
		State.User u = r.user();
		State.Member mb = st.findMember(r.getInt("contactId", r.getInt("conctactId", -1)));
		if (mb == null) {
			throw new Http.Fail("该联系人不存在");
		}
		State.Member me = st.member(mb.eprId, u.phone);
		if (me == null || me.manageType > 1) {
			throw new Http.Fail("只有管理员可以执行此操作");
		}
		return mb;
	}

	private static Object setManage(Http.Req r, int type) {
		State st = State.get();
		State.Company c = managedCompany(r, 0);
		State.Member mb = st.findMember(r.getInt("conctactId", -1));
		if (mb == null || mb.eprId != c.id) {
			throw new Http.Fail("该联系人不存在");
		}
		if (mb.manageType == 0) {
			throw new Http.Fail("不能修改企业管理员");
		}
		mb.manageType = type;
		mb.syncTime = c.updateTime = System.currentTimeMillis();
		return Http.obj("result", 1, "msg", type == 1 ? "已设为副管理员" : "已取消副管理员", "resendFlag", "1");
	}

	private static Object selEprContact(Http.Req r) {
		State st = State.get();
		State.User u = r.user();
		JSONArray list = new JSONArray();
		for (State.Member me : st.memberships(u.phone)) {
			State.Company c = st.company(me.eprId);
			JSONObject info = Http.obj("id", c.id, "company", c.name, "showType", c.showType, "eprType", c.eprType, "isEprAdmin",
					me.manageType <= 1 ? "2" : "1", "updateTime", Http.fmt(c.updateTime), "addTime", Http.fmt(c.addTime), "parentEprId",
					c.parentEprId, "isDel", 0, "canSendCount", c.smsLeft);
			JSONArray deps = new JSONArray();
			deps.add(depart(c, 0, "未分组", c.updateTime)); // the app's own name for group 0
			for (State.Department d : c.departments) {
				deps.add(depart(c, d.id, d.name, d.syncTime));
			}
			list.add(Http.obj("info", info, "departContactList", deps));
		}
		StringBuilder left = new StringBuilder();
		for (Integer id : u.leftEprIds) {
			left.append(left.length() == 0 ? "" : ",").append(id);
		}
		return Http.obj("result", 1, "msg", "", "isDelEprIds", left.toString(), "dataList", list);
	}

	private static JSONObject depart(State.Company c, int id, String name, long sync) {
		JSONArray contacts = new JSONArray();
		for (State.Member mb : c.members) {
			if (mb.groupId == id) {
				contacts.add(contact(mb));
			}
		}
		JSONObject o = Http.obj("id", id, "eprId", c.id);
		if (name != null) {
			o.put("depName", name);
		}
		o.put("childCount", contacts.size());
		o.put("syncDate", Http.fmt(sync));
		o.put("contactList", contacts);
		return o;
	}
}
