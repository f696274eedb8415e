/*
 * Fetches one kind of address-book sync data from the server and turns the JSON reply into a
 * PageResult. A SyncRequest is built with one of the TYPE_ constants. startRequest then posts the
 * given parameters plus the session id, checks the reply status, and hands successful replies to
 * parseData, which picks the parser for that type. Each parser fills one list, or the count map,
 * on the shared PageResult, which startRequest returns once post has finished. Each failure path
 * shown sets success to false and puts a user-facing message in the result.
 */
package com.garsalia.yyc.syncaddressbook;

import android.text.TextUtils;
import android.util.SparseArray;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.HexUtil;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.loopj.net.AsyncHttpResponseHandler;
import com.garsalia.frame.loopj.net.RequestParams;
import com.garsalia.frame.loopj.net.SyncHttpClient;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.AddressGroup;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.EprAddressOffice;
import com.garsalia.yyc.bean.EprInfoBean;
import com.garsalia.yyc.bean.EprRuleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络同步数据
 * 用户,分组
 */
public class SyncRequest {
	/** 通讯录以及信息 同步数量 */
	public static final int TYPE_SYNC_COUNT = 101;
	/** 同步企业信息 */
	public static final int TYPE_SYNC_EPRINFO = 1;
	/** 同步商务通讯录 同步好友分组 */
	public static final int TYPE_SYNC_GROUP_USER = 2;
	/** 同步商务通讯录 同步联系人数据 */
	public static final int TYPE_SYNC_ADDRESSBOOK_USER = 3;
	/** 同步企业通讯录 同步部门 */
	public static final int TYPE_SYNC_GROUP_EPR = 4;
	/** 同步企业通讯录 同步联系人数据 */
	public static final int TYPE_SYNC_ADDRESSBOOK_EPR = 5;
	/** 企业通讯录-显示规则 数据同步 */
	public static final int TYPE_SYNC_RULE_EPR = 6;

	/** response，成功 */
	private static final int STATUS_OK = 1;
	/** response，需要重新登录 */
	private static final int STATUS_RELOGIN = -1;
	/** response，失败 */
	private static final int STATUS_FAILED = 0;
	/** response，没有数据 */
	private static final int STATUS_NODATA = 2;
	/**
	 * Set at construction and never changed; parseData reads it to decide which fields and which
	 * list the reply holds, so the type has to match the URL the request posts to.
	 */
	private int syncType;

	/**
	 * 网络请求
	 * 
	 * @param syncType
	 *            同步类型
	 */
	public SyncRequest(int syncType) {
		this.syncType = syncType;
	}

	/** 网络同步 */
	public PageResult startRequest(String url, RequestParams params) {
		// 解析结果
		final PageResult netResult = new PageResult();

		// This failure hook only marks the shared netResult as failed; it writes to the same
		// object the response handler fills.
		SyncHttpClient client = new SyncHttpClient() {
			public String onRequestFailed(Throwable error, String content) {
				netResult.setSuccess(false);
				netResult.setMsg("请求失败");
				return null;
			}
		};
		// Each request carries the logged-in user's session id, so loginUserInfo() has to be
		// available before a sync starts.
		params.put("sessionId", JYApplication.getInstance().loginUserInfo()
				.getSessionId());
		params.put("key", "YOUR_API_KEY");

		// startRequest returns netResult straight after this call, so the handler's callbacks must
		// have run by the time post returns for the result to hold anything.
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String data) {
				// A reply containing an HTML page instead of JSON is treated as a network failure,
				// and the wifi-needs-login message is shown, before any decryption or JSON parsing
				// is tried.
				if (!TextUtils
						.isEmpty(data) && data.contains("<html>")) {
					netResult.setSuccess(false);
					netResult.setMsg("请求失败,请检查网络");
					JYTools.showToastAtTop(JYApplication.getInstance(),
							R.string.error_wifi_needlogin);
					return;
				}
				try {
					// 联系人同步接口返回加密数据，以用户 id 解密
					if ("http://dyx.example/api/client?cmd=synchroContact"
							.equals(url)
							|| "http://dyx.example/api/client?cmd=synchroEprContacts"
									.equals(url)) {
						// The timing around decryption is only logged and does not affect the
						// result.
						long currentTimeMillis = System.currentTimeMillis();
						data = GlobalUtil.decrypt(
								data,
								JYApplication.getInstance().loginUserInfo()
										.getId()
										+ "");
						long currentTimeMillis2 = System.currentTimeMillis();
						JYLog.println("解密耗时： " + (currentTimeMillis2 - currentTimeMillis) + "ms");
					}
					// A JSON error here or in any parser, such as a missing "result" or "msg" key,
					// falls into the catch below and turns the result into a parse failure.
					JSONObject json = new JSONObject(data);
					int result = json.getInt("result");
					// 状态处理
					netResult.setSuccess(false);
					switch (result) {
					case STATUS_FAILED: // result = 0
						String msg = json.getString("msg");
						netResult.setMsg(msg);
						break;
					case STATUS_OK: // result = 1
						netResult.setSuccess(true);
						// 解析返回数据
						parseData(netResult, json);
						break;
					case STATUS_RELOGIN: // result = -1
						netResult.setMsg("帐号过期,请重新登录!");
						break;
					// No-data still counts as success, so callers must check the no-data flag, not
					// success alone, before reading a list.
					case STATUS_NODATA: // result = 2
						netResult.setSuccess(true);
						netResult.setNoData(true);
						netResult.setMsg(json.getString("msg"));
						break;
					default:
						msg = json.getString("msg");
						netResult.setMsg(msg);
						break;
					}
				} catch (Exception e) {
					// Parser exceptions land here too; each list is set only after its loop ends,
					// so if, say, the third contact lacks "pinyin", no contact list is set and the
					// message becomes the parse error.
					netResult.setSuccess(false);
					netResult.setMsg("解析错误...");
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				// A transport failure gets the same message as the HTML case but shows no toast.
				netResult.setSuccess(false);
				netResult.setMsg("请求失败,请检查网络");
			}
		});

		return netResult;
	}

	/** 按同步类型解析返回数据 */
	private void parseData(PageResult netResult, JSONObject json)
			throws JSONException {
		// Types 101, 1, 2, 4 and 6 read unpaged replies. Only 3 and 5 are meant for the else
		// branch, which first copies pageNum, pageSize and pageCount. Any other type value also
		// reads the three paging fields but sets no list.
		if (syncType == SyncRequest.TYPE_SYNC_COUNT) { // 同步数量
			parseSyncCount(netResult, json);
		} else if (syncType == SyncRequest.TYPE_SYNC_EPRINFO) { // 企业信息
			parseSyncEprInfo(netResult, json);
		} else if (syncType == SyncRequest.TYPE_SYNC_GROUP_USER) { // 商务通讯录
																	// 同步好友分组
			parseSyncGroup(netResult, json);
		} else if (syncType == SyncRequest.TYPE_SYNC_GROUP_EPR) { // 同步企业通讯录
																	// 同步部门
			parseSyncOffice(netResult, json);
		} else if (syncType == SyncRequest.TYPE_SYNC_RULE_EPR) { // 企业通讯录-显示规则
																	// 数据同步
			parseSyncEprRule(netResult, json);
		} else {
			// getInt throws if a paging field is missing, so a paged reply without them fails as a
			// whole.
			netResult.setPageNum(json.getInt("pageNum"));
			netResult.setPageSize(json.getInt("pageSize"));
			netResult.setPageCount(json.getInt("pageCount"));
			if (syncType == SyncRequest.TYPE_SYNC_ADDRESSBOOK_USER) { // 同步商务通讯录数据
				parseSyncUser(netResult, json);
			} else if (syncType == SyncRequest.TYPE_SYNC_ADDRESSBOOK_EPR) { // 同步企业联系人数据
				parseSyncEpr(netResult, json);
			}
		}
	}

	// 同步数量
	private void parseSyncCount(PageResult netResult, JSONObject json)
			throws JSONException {
		// Keys are the same TYPE_ constants used to build requests, so a caller can look up a
		// count by the type it will sync next; for example, the reply's eprContactSync value is
		// stored under key 5 (TYPE_SYNC_ADDRESSBOOK_EPR).
		SparseArray<Integer> countList = new SparseArray<Integer>();
		// field is corresponding to the server
		countList.put(SyncRequest.TYPE_SYNC_ADDRESSBOOK_EPR,
				json.getInt("eprContactSync"));
		countList.put(SyncRequest.TYPE_SYNC_ADDRESSBOOK_USER,
				json.getInt("addbookSync"));
		countList.put(SyncRequest.TYPE_SYNC_EPRINFO,
				json.getInt("erpInfySync"));
		countList.put(SyncRequest.TYPE_SYNC_GROUP_EPR,
				json.getInt("erpDepartmentSync"));
		countList.put(SyncRequest.TYPE_SYNC_GROUP_USER,
				json.getInt("addbookGroupSync"));
		countList.put(SyncRequest.TYPE_SYNC_RULE_EPR,
				json.getInt("visibleSync"));

		JYLog.println("企业通讯录 ----- 是否需要同步 "
				+ countList.get(SyncRequest.TYPE_SYNC_ADDRESSBOOK_EPR));
		JYLog.println("商务通讯录 ----- 是否需要同步 "
				+ countList.get(SyncRequest.TYPE_SYNC_ADDRESSBOOK_USER));
		JYLog.println("企业信息 ----- 是否需要同步 "
				+ countList.get(SyncRequest.TYPE_SYNC_EPRINFO));
		JYLog.println("企业通讯录-部门 ----- 是否需要同步 "
				+ countList.get(SyncRequest.TYPE_SYNC_GROUP_EPR));
		JYLog.println("商务通讯录-分组 ----- 是否需要同步 "
				+ countList.get(SyncRequest.TYPE_SYNC_GROUP_USER));
		JYLog.println("企业通讯录-显示规则 ----- 是否需要同步 "
				+ countList.get(SyncRequest.TYPE_SYNC_RULE_EPR));
		netResult.setCountList(countList);
	}

	// 企业信息 数据同步
	private void parseSyncEprInfo(PageResult netResult, JSONObject json)
			throws JSONException {
		// 解析数据
		List<EprInfoBean> dataList = new ArrayList<EprInfoBean>();
		JSONArray array = json.getJSONArray("dataList");
		for (int i = 0; i < array.length(); i++) {
			EprInfoBean data = new EprInfoBean();
			JSONObject jo = array.getJSONObject(i);
			data.setCompanyName(jo.getString("company"));
			// isDel becomes true only when it equals 1; 0, 2 or any other value counts as not
			// deleted. The same mapping is used in every parser below.
			data.setDel(jo.getInt("isDel") == 1);
			data.setEprId(jo.getInt("id"));
			data.setShowType(jo.getInt("showType"));
			data.setParentEprId(jo.getInt("parentEprId"));
			data.setSyncDate(jo.getString("addTime"));
			dataList.add(data);
		}
		netResult.setEprInfoList(dataList);
	}

	// 企业通讯录-显示规则 数据同步
	private void parseSyncEprRule(PageResult netResult, JSONObject json)
			throws JSONException {
		JYLog.println("解析企业通讯录-显示规则数据---------" + json.toString());
		// 解析数据
		List<EprRuleBean> dataList = new ArrayList<EprRuleBean>();
		JSONArray array = json.getJSONArray("dataList");
		for (int i = 0; i < array.length(); i++) {
			EprRuleBean data = new EprRuleBean();
			JSONObject jo = array.getJSONObject(i);
			data.setEprId(jo.getInt("eprId"));
			// statu is read inside its own try, so a row without a usable statu still keeps its
			// other fields and stays in the list, with statu left at whatever EprRuleBean holds by
			// default.
			try {
				data.setStatu(jo.getInt("statu"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			data.setVisibleIds(jo.getString("visibleIds"));
			data.setBlackIds(jo.getString("blackIds"));
			data.setWhiteIds(jo.getString("whiteIds"));
			dataList.add(data);
		}

		// sysDate is read from the top level of the reply, not from a row, so it must be present
		// even when dataList is empty, or the whole reply fails.
		netResult.setRuleLastSynchTime(json.getString("sysDate"));

		netResult.setEprRuleList(dataList);
	}

	// 企业通讯录 同步部门
	private void parseSyncOffice(PageResult netResult, JSONObject json)
			throws JSONException {
		// 解析数据
		List<EprAddressOffice> dataList = new ArrayList<EprAddressOffice>();
		JSONArray array = json.getJSONArray("dataList");
		for (int i = 0; i < array.length(); i++) {
			EprAddressOffice data = new EprAddressOffice();
			JSONObject jo = array.getJSONObject(i);
			data.setDel(jo.getInt("isDel") == 1);
			data.setDepId(jo.getInt("id"));
			data.setEprId(jo.getInt("eprId"));
			// The department's childCount is stored as its office count.
			data.setOfficeCount(jo.getInt("childCount"));
			data.setOfficeName(jo.getString("depName"));
			data.setSyncDate(jo.getString("addTime"));
			data.setUserId(jo.getString("userId"));
			dataList.add(data);
		}
		netResult.setOfficeList(dataList);
	}

	// 商务通讯录
	// 同步好友分组
	private void parseSyncGroup(PageResult netResult, JSONObject json)
			throws JSONException {
		// 解析数据
		List<AddressGroup> groupList = new ArrayList<AddressGroup>();
		JSONArray array = json.getJSONArray("dataList");
		for (int i = 0; i < array.length(); i++) {
			AddressGroup group = new AddressGroup();
			JSONObject jo = array.getJSONObject(i);
			// Groups are identified by the server's id; childCount and addTime are copied as they
			// come.
			group.setServerId(jo.getInt("id"));
			group.setDel(jo.getInt("isDel") == 1);
			group.setGroupName(jo.getString("groupName"));
			group.setChildCount(jo.getInt("childCount"));
			group.setSyncDate(jo.getString("addTime"));
			groupList.add(group);
		}
		netResult.setGroupList(groupList);
	}

	// 同步好友数据返回 address book
	private void parseSyncUser(PageResult netResult, JSONObject json)
			throws JSONException {
		// 联系人 实体
		JSONArray array = json.getJSONArray("dataList");
		// Each row must contain every key read below, since any missing key makes getString or
		// getInt throw and drops the whole list.
		List<Contacts> cusList = new ArrayList<Contacts>();
		for (int i = 0; i < array.length(); i++) {
			Contacts cus = new Contacts();
			JSONObject jo = array.getJSONObject(i);
			cus.setServerId(jo.getInt("id"));
			cus.setGroupId(jo.getInt("groupId"));
			cus.setMemo(jo.getString("memo"));
			cus.setMobile1(jo.getString("phone"));
			cus.setPhone1(jo.getString("mobile"));
			cus.setUserId(jo.getString("userId"));
			cus.setName(jo.getString("name"));
			// The reply carries no msn field, so it is set to an empty string.
			cus.setMsn("");
			cus.setInitial(jo.getString("initial"));
			cus.setPinyin(jo.getString("pinyin"));

			cus.setCompanyName(jo.getString("companyName"));
			cus.setOffice(jo.getString("office"));
			cus.setPosition(jo.getString("position"));
			cus.setEmail(jo.getString("email"));
			cus.setSex(jo.getInt("sex"));
			cus.setAddress(jo.getString("address"));
			cus.setBirthday(jo.getString("birthday"));
			cus.setQq(jo.getString("qq"));
			cus.setSyncDate(jo.getString("addTime"));
			cus.setDel(jo.getInt("isDel") == 1);
			cusList.add(cus);
		}
		netResult.setContactsList(cusList);
	}

	// 同步好友数据返回 enterprise book
	private void parseSyncEpr(PageResult netResult, JSONObject json)
			throws JSONException {
		// 联系人 实体
		JSONArray array = json.getJSONArray("dataList");
		// Enterprise contacts read userName and groupName in place of name and office, and add
		// eprId. Memo and msn are set to empty strings, while company and address are not set here
		// at all.
		List<Contacts> cusList = new ArrayList<Contacts>();
		for (int i = 0; i < array.length(); i++) {
			Contacts cus = new Contacts();
			JSONObject jo = array.getJSONObject(i);
			cus.setServerId(jo.getInt("id"));
			cus.setGroupId(jo.getInt("groupId"));
			cus.setEprId(jo.getInt("eprId"));
			cus.setMemo("");
			cus.setMobile1(jo.getString("phone"));
			cus.setPhone1(jo.getString("mobile"));
			cus.setUserId(jo.getString("userId"));
			cus.setName(jo.getString("userName"));
			cus.setMsn("");
			cus.setInitial(jo.getString("initial"));
			cus.setPinyin(jo.getString("pinyin"));

			cus.setOffice(jo.getString("groupName"));
			cus.setPosition(jo.getString("position"));
			cus.setEmail(jo.getString("email"));
			cus.setSex(jo.getInt("sex"));
			cus.setBirthday(jo.getString("birthday"));
			cus.setQq(jo.getString("qq"));
			String imgByte = jo.getString("headImgByte");
			// The head image hex string is turned into bytes only when it is non-empty; an empty
			// string leaves the icon data unset, while headImage is still stored as the icon path
			// below.
			if (!TextUtils.isEmpty(imgByte)) {
				cus.setIconData(HexUtil.hexStr2Bytes(imgByte));
			}
			cus.setIconPath(jo.getString("headImage"));
			cus.setSyncDate(jo.getString("addTime"));
			cus.setDel(jo.getInt("isDel") == 1);
			// clientNumber is stored as the contact's VoIP number.
			cus.setVoipNumber(jo.getString("clientNumber"));
			cusList.add(cus);
		}
		netResult.setContactsList(cusList);
	}
}
