/*
 * LitePal record for one dealer: identity, company, parent dealer, city, level, creation time,
 * enabled flag and contact details. The getters and setters have no checks, so any field is null
 * until set. Nothing here links UpDealerID to another row's DealerID or checks that the IDs are
 * consistent.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanDealer extends DataSupport {
    //主键id
    private int id;
    /**
     * 经销商标识
     */
    private String DealID;//经销商标识

    private String Comid;//公司ID

    /**
     * Parent links form a tree only by matching string values; this class does no lookup and no
     * cycle check.
     */
    private String UpDealerID;//上级经销商ID

    private String DealerID;//经销商ID

    private String DealerName;//经销商名称

    private String CityID;//城市ID

    private String Dlevels;//级别

    /**
     * Creation time is a plain string and is never parsed, so its format is whatever the source
     * supplied.
     */
    private String CreateTime;//创建时间

    /**
     * The enabled state is text, not a boolean, so it must be compared as an exact string.
     */
    private String isEnable;//是否有效

    private String DealerNote;
    //联系人
    private String LinkMan;
    //电话
    private String Telephone;
    //详细地址
    private String DetailAddress;

    /**
     * id is the local row key, 0 on an object that has not been saved yet.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setDealID(String DealID) {
        this.DealID = DealID;
    }

    public String getDealID() {
        return DealID;
    }

    public void setComid(String Comid) {
        this.Comid = Comid;
    }

    public String getComid() {
        return Comid;
    }

    public void setUpDealerID(String UpDealerID) {
        this.UpDealerID = UpDealerID;
    }

    public String getUpDealerID() {
        return UpDealerID;
    }

    public void setDealerID(String DealerID) {
        this.DealerID = DealerID;
    }

    public String getDealerID() {
        return DealerID;
    }

    public void setDealerName(String DealerName) {
        this.DealerName = DealerName;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setCityID(String CityID) {
        this.CityID = CityID;
    }

    public String getCityID() {
        return CityID;
    }

    public void setDlevels(String Dlevels) {
        this.Dlevels = Dlevels;
    }

    public String getDlevels() {
        return Dlevels;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setDealerNote(String DealerNote) {
        this.DealerNote = DealerNote;
    }

    public String getDealerNote() {
        return DealerNote;
    }

    public void setLinkMan(String LinkMan) {
        this.LinkMan = LinkMan;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    public String getTelephone() {
        return Telephone;
    }

    /**
     * Stores the string as given; no full address is built from it and CityID here.
     */
    public void setDetailAddress(String DetailAddress) {
        this.DetailAddress = DetailAddress;
    }

    public String getDetailAddress() {
        return DetailAddress;
    }

}
