/*
 * LitePal record of one binding scan: who scanned, which barcode and QR code, when, and the
 * product's SKU and name. Extending DataSupport gives it save and query methods, and the int id
 * serves as the row key. The accessors only store and return values, with no checks.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

/**
 * 绑定
 */
public class BeanBinding extends DataSupport {
    //序号
    private int id;
    private String UserName;//操作人员
    private String BarCode;// 条码
    private String QrCode;//二维码
    /**
     * The scan time is kept as text, so any ordering on it is by characters, not by time.
     */
    private String ScanDate;//扫码时间
    private String skuNum;//sku编码
    private String productName;//产品名称
    /**
     * Holds a marker string, not a boolean, and is compared as text.
     */
    private String type;//是否为二维码 M无二维码

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setBarCode(String BarCode) {
        this.BarCode = BarCode;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setQrCode(String QrCode) {
        this.QrCode = QrCode;
    }

    public String getQrCode() {
        return QrCode;
    }

    public void setScanDate(String ScanDate) {
        this.ScanDate = ScanDate;
    }

    public String getScanDate() {
        return ScanDate;
    }

    public void setSkuNum(String skuNum) {
        this.skuNum = skuNum;
    }

    public String getSkuNum() {
        return skuNum;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
