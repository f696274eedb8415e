/*
 * Serializable model of one enterprise account: identity, contact details, SMS quotas, billing
 * figures, flags and timestamps, mostly reached through plain getters and setters. toMap is the
 * only method with logic. It copies a chosen subset of fields into a map keyed by capitalized
 * names and stamps the map with the current time.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * @Description 企业表
 *
 */

public class EprInfoForm implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable while the fields change
     * compatibly.
     */
    private static final long serialVersionUID = 7470726935659060263L;

    private int id; // 企业ID
    private int parentEprId; // 该企业隶属的上级企业ID
    private String company; // 企业名称
    private String yYEprId; // 企业云ID
    private String address; // 地址
    private int eprType; // 企业类型
    private String homePage; // 主页
    /**
     * The three SMS counts are stored independently, and no setter recalculates one from the
     * others.
     */
    private int canSendCount; // 剩余可发送短信数量
    private int alreadyCount; // 已发送短信数量
    private int allSendCount; // 总可发送短信数量
    private String contact; // 企业联系人
    private String mobile; // 移动电话
    private String phone; // 固定电话
    private String email; // 电子邮件（用于接收信息）
    private String fax; // 传真
    private String saleName; // 销售姓名
    private int isEnable; // 是否有效
    /**
     * registerDate and updateTime are Dates held by reference, while addTime is a String, so the
     * three timestamps need different handling.
     */
    private Date registerDate; // 注册日期
    private String registerIP; // 注册IP
    private Date updateTime; // 最后更新时间
    private String remark; // 备注
    private String addTime; // 记录添加时间
    /**
     * Only 1 and 0 have a stated meaning, but the setter accepts any int.
     */
    private int showType; // 1-->个人版 0-->企业版
    private double duota; // 额度,被省略的字段(默认是0)
    private int isDel; // 是否删除  删除->1    true->2
    private double monthTotalMoney; //每月账单总额
    /**
     * Initialized explicitly to 0, which is the same value a float field gets by default.
     */
    private float restCost = 0.00f;//登陆云账户余额
    /**
     * Defaults to false. Setting it on one instance has no effect on any other instance.
     */
    private boolean select;  //切换企业时使用  true选中
    /**
     * Kept as a String, so comparisons must use the texts "1" and "2", not numbers.
     */
    private String isEprAdmin; //是否为管理员 是->1 否->2

    /**
     * 是否管理员
     * @return
     */
    public String getIsEprAdmin() {
        return isEprAdmin;
    }
    public void setIsEprAdmin(String isEprAdmin) {
        this.isEprAdmin = isEprAdmin;
    }

    /**
     * 获取用户余额(登陆成功云账户)
     *
     * @return
     */
    public float getRestCost() {
        return restCost;
    }

    public void setRestCost(float restCost) {
        this.restCost = restCost;

    }
    /**
     * 获取额度
     * @return
     */
    public double getDuota() {
        return duota;
    }
    /**
     * 设置额度
     */
    public void setDuota(double duota) {
        this.duota = duota;
    }
    /**
     * 获取月账单
     * @return
     */
    public double getMonthTotalMoney() {
        return monthTotalMoney;
    }

    public void setMonthTotalMoney(double monthTotalMoney) {
        this.monthTotalMoney = monthTotalMoney;
    }

    /**
     * The pair getyYEprId/setyYEprId and the pair getYYEprId/setYYEprId both read and write the
     * same yYEprId field, so either pair can be used and they always agree.
     */
    public String getyYEprId() {
        return yYEprId;
    }

    public void setyYEprId(String yYEprId) {
        this.yYEprId = yYEprId;
    }

    /**
     * 获取类型 1-->个人版 0-->企业版
     *
     * @return
     */
    public int getShowType() {
        return showType;
    }

    /**
     * 设置类型 1-->个人版 0-->企业版
     *
     * @param showType
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentEprId() {
        return parentEprId;
    }

    public void setParentEprId(int parentEprId) {
        this.parentEprId = parentEprId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getYYEprId() {
        return yYEprId;
    }

    public void setYYEprId(String yYEprId) {
        this.yYEprId = yYEprId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getEprType() {
        return eprType;
    }

    public void setEprType(int eprType) {
        this.eprType = eprType;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public int getCanSendCount() {
        return canSendCount;
    }

    public void setCanSendCount(int canSendCount) {
        this.canSendCount = canSendCount;
    }

    public int getAlreadyCount() {
        return alreadyCount;
    }

    public void setAlreadyCount(int alreadyCount) {
        this.alreadyCount = alreadyCount;
    }

    public int getAllSendCount() {
        return allSendCount;
    }

    public void setAllSendCount(int allSendCount) {
        this.allSendCount = allSendCount;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public String getRegisterIP() {
        return registerIP;
    }

    public void setRegisterIP(String registerIP) {
        this.registerIP = registerIP;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Builds a new raw HashMap with 14 entries on each call. Primitive fields are autoboxed, so
     * IsEnable and ShowType become Integer and Duota becomes a Double. String fields that are null
     * go in as null values.
     */
    public HashMap toMap() {
        HashMap hashmap = new HashMap();

        // Keys start with a capital letter, unlike the field names, so anything reading the map
        // must use these exact spellings.
        hashmap.put("Company", company);
        hashmap.put("Address", address);
        hashmap.put("HomePage", homePage);
        hashmap.put("Contact", contact);
        hashmap.put("Mobile", mobile);
        hashmap.put("Phone", phone);
        hashmap.put("Email", email);
        hashmap.put("Fax", fax);
        hashmap.put("IsEnable", isEnable);
        // UpdateTime and AddTime both get a fresh Date for the moment of the call, not the stored
        // updateTime or addTime fields, so two calls produce different timestamps.
        hashmap.put("UpdateTime", new Date());
        hashmap.put("AddTime", new Date());
        hashmap.put("Remark", remark);
        hashmap.put("ShowType", showType);
        hashmap.put("Duota", duota);

        // Fields not copied above are absent from the map, for example id, parentEprId, yYEprId,
        // the SMS counts, monthTotalMoney, restCost, isDel, select and isEprAdmin.
        return hashmap;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    /**
     * 是否切换企业使用
     * @return
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
