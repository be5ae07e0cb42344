/*
 * Stores one user account as a LitePal row, and the DataSupport base class turns these fields into
 * columns and supplies save and query. Company, department, authority and warehouse are held only
 * as id strings, so LitePal sees no link to any other table and treats them as plain columns.
 * Every accessor passes its value through unchanged, so validation and lookups happen in the
 * callers.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanUser extends DataSupport {
    /**
     * The primary key LitePal keeps for the row, separate from the String UserID column beside it.
     */
    private int id;
    private String UserID;
    private String Comid;
    private String Stid;
    private String Did;
    private String EuserName;
    private String EtureName;
    private String Passwd;
    /**
     * Only an id string; no model-typed field exists here, so LitePal builds no association and
     * loading a user does not load the authority it points to.
     */
    private String AuthorityId;
    private String PeoplePhone;
    private String CreateTime;
    /**
     * The enable state is a String, so checks must match the writer's exact value rather than test
     * a boolean.
     */
    private String isEnable;
    /**
     * Added beside the other columns and, like them, a plain String column with no declared
     * relation for LitePal to follow.
     */
    private String Warehouseid;


    public String getWarehouseid() {
        return Warehouseid;
    }

    public void setWarehouseid(String warehouseid) {
        // The parameter differs from the field only in case, so this bare assignment sets the
        // field.
        Warehouseid = warehouseid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {

        return id;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setComid(String comid) {
        Comid = comid;
    }

    public String getComid() {
        return Comid;
    }

    public void setStid(String stid) {
        Stid = stid;
    }

    public String getStid() {
        return Stid;
    }

    public void setDid(String did) {
        Did = did;
    }

    public String getDid() {
        return Did;
    }

    public void setEuserName(String euserName) {
        EuserName = euserName;
    }

    public String getEuserName() {
        return EuserName;
    }

    public void setEtureName(String etureName) {
        EtureName = etureName;
    }

    public String getEtureName() {
        return EtureName;
    }

    public void setPasswd(String passwd) {
        Passwd = passwd;
    }

    public String getPasswd() {
        return Passwd;
    }

    public void setAuthorityId(String authorityId) {
        AuthorityId = authorityId;
    }

    public String getAuthorityId() {
        return AuthorityId;
    }

    public void setPeoplePhone(String peoplePhone) {
        PeoplePhone = peoplePhone;
    }

    public String getPeoplePhone() {
        return PeoplePhone;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setIsEnable(String isEnable) {
        // Uses this because the parameter shadows the field of the same name.
        this.isEnable = isEnable;
    }

    public String getIsEnable() {
        return isEnable;
    }
}
