/*
 * Persists one product per LitePal row through the DataSupport base class, which maps these fields
 * to columns and supplies save and query methods. The class only carries values: each setter
 * stores its argument unchanged and each getter returns it. Apart from id, every column is text,
 * so numbers and dates are stored exactly as they were written.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanProducts extends DataSupport {
    /**
     * Row id that LitePal uses as the primary key; the String fields beside it are ordinary
     * columns.
     */
    private int id;
    private String Proid;
    private String Comid;
    private String Bid;
    private String ProductID;
    private String ProductName;
    private String ProductRuls;
    /**
     * The price is a String, so no numeric check or rounding happens here; a value such as "12.50"
     * must be parsed before it can be summed or compared.
     */
    private String ProductPrice;
    private String MeteringUnit;
    /**
     * Stored as plain text with no format check, so an empty or malformed value is saved just as
     * readily as a valid one.
     */
    private String EffectiveData;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {

        return id;
    }

    public void setProid(String proid) {
        // The parameter name differs from the field only in case, so the bare assignment reaches
        // the field and this is not needed.
        Proid = proid;
    }

    public String getProid() {
        return Proid;
    }

    public void setComid(String comid) {
        Comid = comid;
    }

    public String getComid() {
        return Comid;
    }

    public void setBid(String bid) {
        Bid = bid;
    }

    public String getBid() {
        return Bid;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductRuls(String productRuls) {
        ProductRuls = productRuls;
    }

    public String getProductRuls() {
        return ProductRuls;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setMeteringUnit(String meteringUnit) {
        MeteringUnit = meteringUnit;
    }

    public String getMeteringUnit() {
        return MeteringUnit;
    }

    public void setEffectiveData(String effectiveData) {
        EffectiveData = effectiveData;
    }

    public String getEffectiveData() {
        return EffectiveData;
    }
}
