/*
 * Stores one record as a row of a LitePal table. Because the class extends DataSupport, LitePal
 * maps its fields to columns, and callers save, query or delete rows through the inherited
 * methods. Every value goes in and out through plain getters and setters with no checks, so null
 * or empty strings are stored as given.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanOnlykind extends DataSupport {
    /**
     * Primary key column that LitePal manages as the row id; it is the only field that is not a
     * String.
     */
    private int id;
    private String Oid;
    private String ProID;
    private String ProductOnlykind;
    /**
     * Kept as text, so no date format is enforced here; any parsing or comparison of dates falls
     * to the caller.
     */
    private String ProductDate;
    private String Manufacture;
    private String isEnable;
    private String CreateTime;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {

        return id;
    }

    public void setOid(String oid) {
        // The parameter differs from the field only in case, so this plain assignment writes the
        // field without needing this.
        Oid = oid;
    }

    public String getOid() {
        return Oid;
    }

    public void setProID(String proID) {
        ProID = proID;
    }

    public String getProID() {
        return ProID;
    }

    public void setProductOnlykind(String productOnlykind) {
        ProductOnlykind = productOnlykind;
    }

    public String getProductOnlykind() {
        return ProductOnlykind;
    }

    public void setProductDate(String productDate) {
        ProductDate = productDate;
    }

    public String getProductDate() {
        return ProductDate;
    }

    public void setManufacture(String manufacture) {
        Manufacture = manufacture;
    }

    public String getManufacture() {
        return Manufacture;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
