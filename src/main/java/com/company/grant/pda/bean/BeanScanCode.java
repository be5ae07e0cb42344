/*
 * Keeps one scanned code per LitePal row so scan results persist on the device, tied to a bill, a
 * source and a product that is still to be bound. DataSupport supplies the save and query methods,
 * and the getters and setters pass values through without checks. Quantities, status and the
 * selection flag are all Strings, so their meaning rests on the exact values the callers write and
 * compare.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanScanCode extends DataSupport {
    private int id;
    private String BarCode;
    private String Gbid;
    private String Pid;
    /**
     * The remaining amount is text, so a value like "3" must be parsed before it can be
     * decremented, and a null or non-numeric value is stored as is.
     */
    private String LastNum;//剩余量
    private String CodeStatue;//二维码状态
    private String BillsType; //订单类型
    private String typeF;//来源
    private String billProductID;//将要绑定具体的产品
    /**
     * Selection is stored as a String rather than a boolean, so code that reads it must match the
     * exact marker strings used by the code that writes it.
     */
    private String Select;//选中状态
    private String OidId;//用来确定唯一

    public String getOidId() {
        return OidId;
    }

    public void setOidId(String oidId) {
        OidId = oidId;
    }

    public String getSelect() {
        return Select;
    }

    public void setSelect(String select) {
        Select = select;
    }

    /**
     * Sets the primary key that LitePal manages; the other columns are unaffected.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {

        return id;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setGbid(String gbid) {
        Gbid = gbid;
    }

    public String getGbid() {
        return Gbid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public String getPid() {
        return Pid;
    }

    public void setLastNum(String lastNum) {
        LastNum = lastNum;
    }

    public String getLastNum() {
        return LastNum;
    }

    public void setCodeStatue(String codeStatue) {
        CodeStatue = codeStatue;
    }

    public String getCodeStatue() {
        return CodeStatue;
    }

    public void setBillsType(String billsType) {
        BillsType = billsType;
    }

    public String getBillsType() {
        return BillsType;
    }

    public String getBillProductID() {
        return billProductID;
    }

    public void setBillProductID(String billProductID) {
        this.billProductID = billProductID;
    }

    public String getTypeF() {
        return typeF;
    }

    public void setTypeF(String typeF) {
        this.typeF = typeF;
    }
}
