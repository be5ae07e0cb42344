/*
 * LitePal record for one outbound bill header: bill keys, organisation, bill type, outbound
 * customer, operator, status, warehouse and chosen outbound type. All business fields are Strings
 * that are set and read without checks. Unlike in BeanLocalGoodsbills, Gbid is a String here, so
 * moving a value between the two types needs a conversion.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanGoodsbills extends DataSupport{
    //主键ID，自增
    private int id;
    //单据主键id
    private String Gbid;
    //机构ID
    private String StID;
    //单据号
    private String BillsID;
    //出库单类型
    private String BillsType;
    //出库客户Id
    private String Out_DealerID;

    /**
     * ScanCodeYi through WareHouseID are all Strings, so even values that look numeric are stored
     * and compared as text.
     */
    private String ScanCodeYi;

    private String OprID;

    private String OprTime;

    private String isEnable;

    private String BillsStatus;

    private String WareHouseID;

    private String ExChangeType;//所选出库类型编号

    /**
     * id is the local auto-increment key, separate from Gbid, which comes from the bill itself; it
     * is 0 before a save.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Assigns the parameter to the field unchanged, with no trimming and no null check.
     */
    public void setGbid(String gbid) {
        this.Gbid = gbid;
    }

    public String getGbid() {
        return Gbid;
    }

    public void setStID(String stID) {
        this.StID = stID;
    }

    public String getStID() {
        return StID;
    }

    public void setBillsID(String billsID) {
        this.BillsID = billsID;
    }

    public String getBillsID() {
        return BillsID;
    }

    public void setBillsType(String billsType) {
        this.BillsType = billsType;
    }

    public String getBillsType() {
        return BillsType;
    }

    public void setOut_DealerID(String out_DealerID) {
        this.Out_DealerID = out_DealerID;
    }

    public String getOut_DealerID() {
        return Out_DealerID;
    }

    public void setWareHouseID(String wareHouseID) {
        this.WareHouseID = wareHouseID;
    }

    public String getWareHouseID() {
        return WareHouseID;
    }

    public void setScanCodeYi(String scanCodeYi) {
        this.ScanCodeYi = scanCodeYi;
    }

    public String getScanCodeYi() {
        return ScanCodeYi;
    }

    public void setOprID(String oprID) {
        this.OprID = oprID;
    }

    public String getOprID() {
        return OprID;
    }

    public void setOprTime(String oprTime) {
        this.OprTime = oprTime;
    }

    public String getOprTime() {
        return OprTime;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setBillsStatus(String billsStatus) {
        this.BillsStatus = billsStatus;
    }

    public String getBillsStatus() {
        return BillsStatus;
    }

    /**
     * Kept separate from BillsType; setting one does not change the other.
     */
    public void setExChangeType(String exChangeType) {
        this.ExChangeType = exChangeType;
    }

    public String getExChangeType() {
        return ExChangeType;
    }

}
