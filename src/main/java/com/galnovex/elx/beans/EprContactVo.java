/*
 * Pairs one enterprise's EprInfoForm with its list of DepartContactVo departments. The list is
 * null until set and is held by reference.
 */
package com.galnovex.elx.beans;

import java.util.List;

/**
 * @Description 企业信息与部门信息实体
 */
public class EprContactVo {

    private EprInfoForm info;
    private List<DepartContactVo> departContactList = null;

    public EprInfoForm getInfo() {
        return info;
    }

    public void setInfo(EprInfoForm info) {
        this.info = info;
    }

    public List<DepartContactVo> getDepartContactList() {
        return departContactList;
    }

    public void setDepartContactList(List<DepartContactVo> departContactList) {
        this.departContactList = departContactList;
    }

}
