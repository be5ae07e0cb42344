/*
 * Persists one user group per LitePal row through the DataSupport base class, which supplies save
 * and query and maps the fields to columns. Group authority, status and type are stored as Strings
 * and passed through the accessors unchanged. Nothing here checks or converts a value, so that
 * work is left to the calling code.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanUserGroup extends DataSupport {
    private int id;
    private String groupID;
    private String Stid;
    private String groupName;
    /**
     * The authority set is one String column, so any encoding of several rights in it is defined
     * only by the code that writes and reads it.
     */
    private String groupAuthority;
    private String groupRemark;
    /**
     * This class names its enable flag EnableStatus, not isEnable as the other models do, so
     * queries must use this column name.
     */
    private String EnableStatus;
    private String CreateTime;
    private String GroupType;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {

        return id;
    }

    public void setGroupID(String groupID) {
        // Needs this because the parameter has the same name as the field.
        this.groupID = groupID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setStid(String stid) {
        Stid = stid;
    }

    public String getStid() {
        return Stid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupAuthority(String groupAuthority) {
        this.groupAuthority = groupAuthority;
    }

    public String getGroupAuthority() {
        return groupAuthority;
    }

    public void setGroupRemark(String groupRemark) {
        this.groupRemark = groupRemark;
    }

    public String getGroupRemark() {
        return groupRemark;
    }

    public void setEnableStatus(String enableStatus) {
        EnableStatus = enableStatus;
    }

    public String getEnableStatus() {
        return EnableStatus;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    public String getGroupType() {
        return GroupType;
    }
}
