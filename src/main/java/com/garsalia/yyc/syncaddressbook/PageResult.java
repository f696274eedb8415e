/*
 * Holds the outcome of one address-book sync request: success and no-data flags, a message, the
 * paging numbers, per-type pending counts, the rule sync time, and lists of enterprise info,
 * groups, offices, contacts and rules. Every member except isNeedSync is a plain field with a
 * getter and setter that do no checks. The setters store the caller's list references as they are.
 */
package com.garsalia.yyc.syncaddressbook;

import android.util.SparseArray;
import com.garsalia.yyc.bean.AddressGroup;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.EprAddressOffice;
import com.garsalia.yyc.bean.EprInfoBean;
import com.garsalia.yyc.bean.EprRuleBean;
import java.util.List;

/**
 * 通讯录同步请求结果
 */
public class PageResult {

	private boolean success; // 是否成功
	private boolean noData; // 是否无数据
	private String msg; // 提示信息
	private int pageNum; // 当前页
	private int pageSize; // 每页条数
	private int pageCount; // 总页数
	/**
	 * Maps a sync type to its count of pending items. It may be null, and isNeedSync treats null
	 * as nothing to sync.
	 */
	private SparseArray<Integer> countList; // 各类型待同步数量
	private String ruleLastSynchTime; // 显示规则最后同步时间
	private List<EprInfoBean> eprInfoList; // 企业信息
	private List<AddressGroup> groupList; // 商务通讯录分组
	private List<EprAddressOffice> officeList; // 企业部门
	private List<Contacts> contactsList; // 联系人
	private List<EprRuleBean> eprRuleList; // 显示规则

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isNoData() {
		return noData;
	}

	public void setNoData(boolean noData) {
		this.noData = noData;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public SparseArray<Integer> getCountList() {
		return countList;
	}

	public void setCountList(SparseArray<Integer> countList) {
		this.countList = countList;
	}

	public String getRuleLastSynchTime() {
		return ruleLastSynchTime;
	}

	public void setRuleLastSynchTime(String ruleLastSynchTime) {
		this.ruleLastSynchTime = ruleLastSynchTime;
	}

	public List<EprInfoBean> getEprInfoList() {
		return eprInfoList;
	}

	public void setEprInfoList(List<EprInfoBean> eprInfoList) {
		this.eprInfoList = eprInfoList;
	}

	public List<AddressGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<AddressGroup> groupList) {
		this.groupList = groupList;
	}

	public List<EprAddressOffice> getOfficeList() {
		return officeList;
	}

	public void setOfficeList(List<EprAddressOffice> officeList) {
		this.officeList = officeList;
	}

	public List<Contacts> getContactsList() {
		return contactsList;
	}

	public void setContactsList(List<Contacts> contactsList) {
		this.contactsList = contactsList;
	}

	public List<EprRuleBean> getEprRuleList() {
		return eprRuleList;
	}

	public void setEprRuleList(List<EprRuleBean> eprRuleList) {
		this.eprRuleList = eprRuleList;
	}

	/**
	 * 该类型的数据是否需要同步(服务器返回的待同步数量大于0)
	 * @param syncType SyncRequest.TYPE_SYNC_*
	 */
	public boolean isNeedSync(int syncType) {
		// With no count table at all, no type is reported as needing a sync.
		if (countList == null) {
			return false;
		}
		// SparseArray.get returns null for an absent key, and the null check prevents a
		// NullPointerException when the Integer is unboxed. With counts {1→5}, isNeedSync(1) is
		// true and isNeedSync(2) is false; with {1→0} it is false.
		Integer count = countList.get(syncType);
		return count != null && count > 0;
	}

}
