/*
 * LitePal record for one city as received from the backend: two backend IDs, name, province,
 * administrative code, search abbreviations and level. Every field except the local id is a
 * String, so numeric codes keep any leading zeros and compare as text. The accessors only store
 * and return values.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanCity extends DataSupport{
    //主键 自增sqlite
    private int id;
    //后台数据库返回ID
    private String CId;
    //后台数据库返回ID
    private String CityID;
    //城市名称
    private String CityN;
    //省份ID
    private String ProvinceID;
    //省份名称
    private String ProvinceN;
    //行政区划代码
    private String AreaNo;
    //城市四字母缩写
    private String CityQueryVox;
    //城市简单首字母缩写
    private String CityQueryTxt;
    //城市级别
    private String CityJb;

    /**
     * id is the local auto-increment key and stays 0 until LitePal assigns it on save.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * CId and CityID are two separate strings, and nothing here keeps them equal.
     */
    public String getCId() {
        return CId;
    }

    public void setCId(String CId) {
        this.CId = CId;
    }

    /**
     * Assigns the field without "this", which works because the parameter name differs in case
     * from the field.
     */
    public void setCityID(String cityID) {
        CityID = cityID;
    }

    public String getCityID() {
        return CityID;
    }

    public void setCityN(String cityN) {
        CityN = cityN;
    }

    public String getCityN() {
        return CityN;
    }

    public void setProvinceID(String provinceID) {
        ProvinceID = provinceID;
    }

    public String getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceN(String provinceN) {
        ProvinceN = provinceN;
    }

    public String getProvinceN() {
        return ProvinceN;
    }

    public void setAreaNo(String areaNo) {
        AreaNo = areaNo;
    }

    public String getAreaNo() {
        return AreaNo;
    }

    public void setCityQueryVox(String cityQueryVox) {
        CityQueryVox = cityQueryVox;
    }

    public String getCityQueryVox() {
        return CityQueryVox;
    }

    public void setCityQueryTxt(String cityQueryTxt) {
        CityQueryTxt = cityQueryTxt;
    }

    public String getCityQueryTxt() {
        return CityQueryTxt;
    }

    public void setCityJb(String cityJb) {
        CityJb = cityJb;
    }

    public String getCityJb() {
        return CityJb;
    }
}
