// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// accounts: login, verification codes, registration, joining a company, passwords, profile.
package backend;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class AccountApi {

	private AccountApi() {
	}

	static void register(Map<String, Router.Cmd> m) {
		m.put("login", new Router.Cmd() {
			public Object run(Http.Req r) {
				return login(r);
			}
		});
		m.put("checkCode", new Router.Cmd() {
			public Object run(Http.Req r) {
				return checkCode(r);
			}
		});
		m.put("mobileCheckCodeCert", new Router.Cmd() {
			public Object run(Http.Req r) {
				String phone = r.need("phone", "请输入手机号");
				if (!State.get().checkCode(phone, r.need("code", "请输入验证码"), false)) {
					throw new Http.Fail("验证码错误或已过期");
				}
				return Http.ok("验证成功");
			}
		});
		m.put("register", new Router.Cmd() {
			public Object run(Http.Req r) {
				return registerCompany(r);
			}
		});
		m.put("mobileQueryComName", new Router.Cmd() {
			public Object run(Http.Req r) {
				String text = r.get("eprName", "").trim();
				JSONArray data = new JSONArray();
				for (State.Company c : State.get().companies.values()) {
					if (c.name.contains(text)) {
						data.add(Http.obj("id", c.id, "company", c.name));
					}
				}
				if (data.isEmpty()) {
					throw new Http.Fail("没有找到名称包含\"" + text + "\"的企业");
				}
				return Http.obj("result", 1, "msg", "", "data", data);
			}
		});
		m.put("mobilePartInApply", new Router.Cmd() {
			public Object run(Http.Req r) {
				return partInApply(r);
			}
		});
		m.put("resetPwd", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				String phone = r.need("userId", "请输入手机号");
				State.User u = st.users.get(phone);
				if (u == null) {
					throw new Http.Fail("该手机号尚未注册");
				}
				String pwd = r.need("password", "请输入新密码");
				if (!st.checkCode(phone, r.get("code"), true)) {
					throw new Http.Fail("验证码错误或已过期");
				}
				u.password = pwd;
				u.mustChangePwd = false;
				return Http.obj("result", 1, "msg", "密码设置成功", "sessionId", st.newSession(u));
			}
		});
		m.put("imsCheckCode", new Router.Cmd() {
			public Object run(Http.Req r) {
				r.user();
				String mobile = r.need("mobile", "请输入号码");
				String code = State.get().newCode(mobile, "ims" + r.get("type", "1"));
				if ("2".equals(r.get("type"))) {
					State.get().outside("voice call to " + mobile + " reading code " + code);
				}
				return Http.ok("验证码已发送");
			}
		});
		m.put("imsRegister", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				String mobile = r.need("mobile", "请输入号码");
				if (!State.get().checkCode(mobile, r.get("checkCode"), true)) {
					throw new Http.Fail("验证码错误或已过期");
				}
				u.displayNum = mobile;
				return Http.ok("绑定成功");
			}
		});
		m.put("modifyUserInfo", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				u.qq = r.get("qq", u.qq);
				u.sex = r.get("sex", u.sex);
				u.email = r.get("email", u.email);
				u.landline = r.get("phone", u.landline);
				u.mobile2 = r.get("mobile", u.mobile2);
				touchMember(u);
				return Http.ok("修改成功");
			}
		});
		m.put("updateEprUserImage", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				Http.Upload f = r.files.get("imagepath");
				if (f == null || f.data.length == 0) {
					throw new Http.Fail("请选择头像");
				}
				String id = r.get("pictureId", State.get().token(8));
				String path = "headImage/" + u.id + "/" + id.replaceAll("[^A-Za-z0-9]", "") + ".png";
				State.get().files.put(path, f.data);
				u.headImage = path;
				u.headImageBytes = f.data;
				touchMember(u);
				return Http.obj("result", 1, "msg", "上传成功", "path", path);
			}
		});
	}

	/** a profile change shows in the company books' next sync */
	static void touchMember(State.User u) {
		long now = System.currentTimeMillis();
		for (State.Member mb : State.get().memberships(u.phone)) {
			mb.syncTime = now;
			State.get().company(mb.eprId).updateTime = now;
		}
	}

	private static Object login(Http.Req r) {
		State st = State.get();
		String phone = r.need("userId", "请填写手机号");
		String md5 = r.need("password", "请填写密码");
		State.User u = st.users.get(phone);
		if (u == null || u.password == null || !Http.md5(u.password).equalsIgnoreCase(md5)) {
			throw new Http.Fail("帐号或密码错误");
		}
		List<State.Member> ms = st.memberships(phone);
		if (ms.isEmpty()) {
			for (State.Company c : st.companies.values()) {
				for (State.JoinRequest j : c.requests) {
					if (j.mobile.equals(phone) && j.status == 0) {
						throw new Http.Fail("您加入" + c.name + "的申请正在等待管理员审核");
					}
				}
			}
		}
		StringBuilder ids = new StringBuilder(), names = new StringBuilder(), admin = new StringBuilder(), manage = new StringBuilder(),
				show = new StringBuilder();
		for (State.Member mb : ms) {
			State.Company c = st.company(mb.eprId);
			String sep = ids.length() == 0 ? "" : ",";
			ids.append(sep).append(c.id);
			names.append(sep).append(c.name);
			admin.append(sep).append(mb.manageType <= 1 ? "2" : "1"); // the app offers admin tools on "2"
			manage.append(sep).append(mb.manageType);
			show.append(sep).append(c.showType);
		}
		JSONObject info = Http.obj("id", u.id, "userId", u.phone, "userType", 1, "userName", u.name, "headImage", u.headImage,
				"eprIdString", ids.toString(), "headImgByte", Http.hex(u.headImageBytes), "clientNumber", u.clientNumber, "clientPwd",
				u.clientPwd);
		return Http.obj("result", u.mustChangePwd ? 2 : 1, "msg", u.mustChangePwd ? "首次登录请修改密码" : "登录成功", "APIUserInfo", info,
				"sessionId", st.newSession(u), "eprName", names.toString(), "isEprAdmin", admin.toString(), "manageType",
				manage.toString(), "eprShowType", show.toString(), "account_identify", u.accountIdentify, "key_permanent",
				u.keyPermanent, "key_temp", u.keyTemp, "app_key", u.appKey, "cust_account", u.custAccount, "periphery_code",
				u.peripheryCode, "displayNum", u.displayNum);
	}

	private static Object checkCode(Http.Req r) {
		State st = State.get();
		String phone = r.need("mobile", "请输入手机号");
		if (!Http.isPhone(phone)) {
			throw new Http.Fail("请输入正确的手机号");
		}
		String type = r.get("type", "3");
		boolean known = st.users.containsKey(phone);
		if ("3".equals(type) && known && st.users.get(phone).password != null) {
			throw new Http.Fail("该手机号已注册,请直接登录");
		}
		if (!"3".equals(type) && !known) {
			throw new Http.Fail("该手机号尚未注册");
		}
		st.newCode(phone, type);
		return Http.ok("验证码已发送至" + phone);
	}

	private static Object registerCompany(Http.Req r) {
		State st = State.get();
		String phone = r.need("mobile", "请输入手机号");
		String pwd = r.need("password", "请输入密码");
		String name = r.need("company", "请输入企业名称");
		String contact = r.need("contact", "请输入联系人");
		String code = r.get("checkCode", r.get("code"));
		State.User u = st.users.get(phone);
		if (u != null && u.password != null) {
			throw new Http.Fail("该手机号已注册");
		}
		if (st.company(name) != null) {
			throw new Http.Fail("企业名称已存在");
		}
		if (!st.checkCode(phone, code, true)) {
			throw new Http.Fail("验证码错误或已过期");
		}
		if (u == null) {
			u = st.newUser(phone, contact, pwd);
		} else {
			u.password = pwd;
			u.name = contact;
		}
		State.Company c = new State.Company();
		c.id = st.nextId();
		c.name = name;
		c.eprType = r.getInt("erpType", 0);
		c.inviteCode = st.digits(6);
		c.invitedBy = r.get("inviteCode", "");
		c.addTime = c.updateTime = System.currentTimeMillis();
		st.companies.put(c.id, c);
		st.addMember(c, u, contact, 0, 0);
		return Http.ok("注册成功");
	}

	private static Object partInApply(Http.Req r) {
		State st = State.get();
		String phone = r.need("phone", "请输入手机号");
		String username = r.need("username", "请输入姓名");
		State.Company c = st.company(r.getInt("eprId", -1));
		if (c == null) {
			throw new Http.Fail("企业不存在");
		}
		if (st.member(c.id, phone) != null) {
			throw new Http.Fail("您已是" + c.name + "的成员");
		}
		for (State.JoinRequest j : c.requests) {
			if (j.mobile.equals(phone) && j.status == 0) {
				throw new Http.Fail("您的申请已提交,请等待管理员审核");
			}
		}
		if (!st.checkCode(phone, r.get("checkCode", r.get("code")), true)) {
			throw new Http.Fail("验证码错误或已过期");
		}
		State.User u = st.users.get(phone);
		if (u == null) {
			u = st.newUser(phone, username, r.need("password", "请输入密码"));
		} else if (u.password == null) {
			u.password = r.need("password", "请输入密码");
		}
		State.JoinRequest j = new State.JoinRequest();
		j.id = st.nextId();
		j.eprId = c.id;
		j.username = username;
		j.mobile = phone;
		j.addTime = System.currentTimeMillis();
		c.requests.add(j);
		return Http.ok("申请已提交,请等待管理员审核");
	}
}
