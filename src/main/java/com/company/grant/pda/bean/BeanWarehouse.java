/*
 * Stores one warehouse as a LitePal row, with DataSupport mapping the fields to columns and
 * providing save and query. The accessors only copy String values in and out, with the integer id
 * as the primary key.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanWarehouse extends DataSupport {
    /**
     * Row id LitePal uses as the primary key, separate from the String Wid.
     */
    private int id;
    private String Wid;
    private String Stid;
    private String WarehouseNo;
    private String WarehouseName;
    /**
     * The city is kept only as an id string; no relation is declared, so LitePal treats it as an
     * ordinary column.
     */
    private String CityID;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {

        return id;
    }

    public void setWid(String wid) {
        Wid = wid;
    }

    public String getWid() {
        return Wid;
    }

    public void setStid(String stid) {
        Stid = stid;
    }

    public String getStid() {
        return Stid;
    }

    public void setWarehouseNo(String warehouseNo) {
        WarehouseNo = warehouseNo;
    }

    public String getWarehouseNo() {
        return WarehouseNo;
    }

    public void setWarehouseName(String warehouseName) {
        WarehouseName = warehouseName;
    }

    public String getWarehouseName() {
        return WarehouseName;
    }

    public void setCityID(String cityID) {
        CityID = cityID;
    }

    public String getCityID() {
        return CityID;
    }
}
