/*
 * Holds one technology record for a product as a LitePal row, with DataSupport mapping the fields
 * to columns and providing save and query. Apart from the integer id, every field is a String,
 * including dates, the material list and the enable flag. The getters and setters do nothing but
 * store and return, so any format or meaning comes from the callers.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanTechnologys extends DataSupport {
    private int id;
    private String Proid;
    private String Tid;
    private String TechnologyNo;
    private String TeamId;
    /**
     * The whole material list fits in one String column, so any separator between entries is fixed
     * only by the code that writes and reads it.
     */
    private String MeterailList;
    /**
     * A date kept as text; nothing here checks its format or orders it.
     */
    private String MaterialDate;
    /**
     * Report and drawing are single String columns; whatever reference or content callers put in
     * them is stored without a check.
     */
    private String TestReport;
    private String Drawing;
    private String CreateTime;
    /**
     * The enable flag is text rather than a boolean, so a query or comparison must use the exact
     * string the writer stored.
     */
    private String isEnable;
    private String EusersNote;//技术单位

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {

        return id;
    }

    public void setProid(String proid) {
        Proid = proid;
    }

    public String getProid() {
        return Proid;
    }

    public String getTid() {
        return Tid;
    }

    public void setTid(String tid) {
        Tid = tid;
    }

    public String getTechnologyNo() {
        return TechnologyNo;
    }

    public void setTechnologyNo(String technologyNo) {
        TechnologyNo = technologyNo;
    }

    public String getTeamId() {
        return TeamId;
    }

    public void setTeamId(String teamId) {
        TeamId = teamId;
    }

    public String getMeterailList() {
        return MeterailList;
    }

    public void setMeterailList(String meterailList) {
        MeterailList = meterailList;
    }

    public String getMaterialDate() {
        return MaterialDate;
    }

    public void setMaterialDate(String materialDate) {
        MaterialDate = materialDate;
    }

    public String getTestReport() {
        return TestReport;
    }

    public void setTestReport(String testReport) {
        TestReport = testReport;
    }

    public String getDrawing() {
        return Drawing;
    }

    public void setDrawing(String drawing) {
        Drawing = drawing;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        // Uses this because the parameter and the field share a name; without it the assignment
        // would hit the parameter only.
        this.isEnable = isEnable;
    }

    public String getEusersNote() {
        return EusersNote;
    }

    public void setEusersNote(String eusersNote) {
        EusersNote = eusersNote;
    }
}
