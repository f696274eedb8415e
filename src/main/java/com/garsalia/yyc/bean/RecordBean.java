/*
 * Holds one call, notice or vote record as strings and ints, and derives two display strings from
 * them: a name list with a count suffix and a success-over-total ratio.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 通话、通知、投票等记录
 */
public class RecordBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id; // 记录id
	private int type; // 记录类型
	private String content; // 内容
	private String displayName; // 联系人名称
	private int nameCount; // 联系人数量
	private String time; // 时间
	/**
	 * Kept as text, so no arithmetic is done on it here.
	 */
	private String duration; // 时长(秒)
	private String money; // 费用
	private String status; // 状态
	private String phoneNumber; // 号码
	private int totalCount; // 总数
	private int successCount; // 成功数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getNameCount() {
		return nameCount;
	}

	public void setNameCount(int nameCount) {
		this.nameCount = nameCount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	/**
	 * 联系人名称(逗号分隔), 多人时附加人数, 如 "张三,李四(2)"
	 */
	public String getDisplayNameWithCount() {
		// A null name becomes the empty string, and the suffix uses nameCount rather than counting
		// names. "A,B" with nameCount 3 gives "A,B(3)", while nameCount 1 or 0 leaves "A,B"
		// unchanged.
		String name = displayName == null ? "" : displayName;
		if (nameCount > 1) {
			return name + "(" + nameCount + ")";
		}
		return name;
	}

	/**
	 * 成功数/总数
	 */
	public String getSuccessRate() {
		// Plain concatenation with no division, so a zero total still yields text such as "3/0".
		return successCount + "/" + totalCount;
	}

}
