/*
 * LitePal record for one product line of a bill held locally: the bill it belongs to, product and
 * order identifiers, the quantity due, several scanned counts, stock, and a selection flag. The
 * counts are Strings, so any arithmetic on them needs parsing first, and a missing count reads as
 * null rather than 0.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanLocalGoodsBillsProduct extends DataSupport {

    //主键ID，自增
    private int id;
    //单据Id
    private String BillsID;
    //单据商品sqlite的ID
    private int GbidSqliteId;

    private String Proid;

    private String Oid;
    //应出数量
    private String CodeNum;
    //已扫描数量
    private String YiSaoCodeNum;
    //证明数量
    private String zmNum;
    //已扫描数量（所有）
    private String YiSaoNum;
    //库存数量
    private String KuCun;
    //存最后一次点击被选中的对象
    private String Select;

    //二维码数量 二码合一情况
    private String YiSaoCodeNumF;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setBillsID(String billsID) {
        this.BillsID = billsID;
    }

    public String getBillsID() {
        return BillsID;
    }

    /**
     * GbidSqliteId is an int row id and BillsID is a String bill number, so the line keeps two
     * separate links to its bill.
     */
    public void setGbidSqliteId(int gbidSqliteId) {
        this.GbidSqliteId = gbidSqliteId;
    }

    public int getGbidSqliteId() {
        return GbidSqliteId;
    }

    /**
     * The setter takes proID but writes Proid; both spellings refer to the same value.
     */
    public void setProid(String proID) {
        this.Proid = proID;
    }

    public String getProid() {
        return Proid;
    }

    public void setOid(String oid) {
        this.Oid = oid;
    }

    public String getOid() {
        return Oid;
    }

    public void setCodeNum(String codeNum) {
        this.CodeNum = codeNum;
    }

    public String getCodeNum() {
        return CodeNum;
    }

    /**
     * Sets YiSaoNum, not YiSaoCodeNum; the two are separate counts.
     */
    public void setYiSaoNum(String yiSaoNum) {
        this.YiSaoNum = yiSaoNum;
    }

    public String getYiSaoNum() {
        return YiSaoNum;
    }

    public void setYiSaoCodeNum(String yiSaoCodeNum) {
        this.YiSaoCodeNum = yiSaoCodeNum;
    }

    public String getYiSaoCodeNum() {
        return YiSaoCodeNum;
    }

    public void setZmNum(String zmNum) {
        this.zmNum = zmNum;
    }

    public String getZmNum() {
        return zmNum;
    }

    public void setKuCun(String kuCun) {
        this.KuCun = kuCun;
    }

    public String getKuCun() {
        return KuCun;
    }

    /**
     * Select is a plain string with no default, so it reads null until something sets it.
     */
    public String getSelect() {
        return Select;
    }

    public void setSelect(String select) {
        Select = select;
    }

    /**
     * Separate from YiSaoCodeNum; neither setter updates the other.
     */
    public String getYiSaoCodeNumF() {
        return YiSaoCodeNumF;
    }

    public void setYiSaoCodeNumF(String yiSaoCodeNumF) {
        YiSaoCodeNumF = yiSaoCodeNumF;
    }
}
