/*
 * Persists, through LitePal, one row for each code taking part in a replacement scan, keeping the
 * barcode and the QR code side by side with status, bill type, code type, selection and count. The
 * base class maps the fields to columns and provides storage calls, and the accessors only copy
 * values in and out.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanScanReplaceCode extends DataSupport {
    private int id;//自增常住字段
    private String BarCode;//条形码
    private String qrCode;//二维码
    private String CodeStatue;//二维码状态

    private String BillsType; //订单类型

    private String Select;//选中状态
    private String codeType;//二维码类型
    /**
     * The count is held as text, so a value such as "10" must be parsed before it is used as a
     * number; null is stored unchanged.
     */
    private String count;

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

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        // Needs this because the parameter has the same name as the field.
        this.qrCode = qrCode;
    }

    public String getCodeStatue() {
        return CodeStatue;
    }

    public String getBillsType() {
        return BillsType;
    }

    public void setBillsType(String billsType) {
        BillsType = billsType;
    }

    public void setCodeStatue(String codeStatue) {
        CodeStatue = codeStatue;
    }


    public void setSelect(String select) {
        Select = select;
    }

    public String getSelect() {
        return Select;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
