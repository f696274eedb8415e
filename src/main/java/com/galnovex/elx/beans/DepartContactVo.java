/*
 * Describes one enterprise department: its id, owning enterprise id, sync date, name, child count
 * and the contacts it holds. Unlike the neighbouring form beans, it is not Serializable.
 */
package com.galnovex.elx.beans;

import java.util.Date;
import java.util.List;

/**
 * @Description 企业分组联系人实体
 */
public class DepartContactVo {
    private int id;
    private int eprId;
    private Date syncDate;
    private String depName;
    private int childCount;

    /**
     * Starts as null rather than as an empty list, so callers must check for null before
     * iterating. The setter stores the caller's own list.
     */
    private List<AddressBookBean> contactList = null;

    public List<AddressBookBean> getContactList() {
        return contactList;
    }

    public void setContactList(List<AddressBookBean> contactList) {
        this.contactList = contactList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEprId() {
        return eprId;
    }

    public void setEprId(int eprId) {
        this.eprId = eprId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }

}
