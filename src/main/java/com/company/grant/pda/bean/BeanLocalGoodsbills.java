/*
 * LitePal record for a bill held on the device: header keys, customer, types, operator, status,
 * scan counts, auditing and transport details, plus selection and origin markers. Every field has
 * a plain getter and setter with no checks or derived values, so counts, times and flags are all
 * Strings that must be parsed or compared as text. Gbid is an int and oldBillId is an Integer, so
 * the origin bill id can be null while Gbid always has a value, which is 0 when unset.
 */
package com.company.grant.pda.bean;

import org.litepal.crud.DataSupport;

public class BeanLocalGoodsbills extends DataSupport {
    //主键ID，自增
    private int id;
    //单据主键id
    private int Gbid;
    //机构ID
    private String StID;
    //单据号
    private String BillsID;
    //出库单类型
    private String BillsType;
    //出库客户Id
    private String Out_DealerID;
    //出库客户名称
    private String Out_DealerName;

    /**
     * OutType, BillsType, ExChangeType and OutboundType are four independent strings; setting one
     * never changes another.
     */
    private String OutType;

    /**
     * ScanCodeYi is stored as text, and ScanCodeYiF is a separate field that no accessor here
     * keeps in step with it.
     */
    private String ScanCodeYi;

    private String OprID;

    private String OprTime;

    private String isEnable;

    private String BillsStatus;

    private String WareHouseID;

    private String ExChangeType;

    //用户的扫描二维码数量
    private String ScanCodeNum;

    //判断该单据是否从服务器拉下
    private String TransportType;
    /**
     * The phone string is stored as given, with no format check.
     */
    private String PeoplePhone;
    //审核状态
    private String AuditingStatus;
    //审核人
    private String AuditingPeople;
    //经手人
    private String People;
    //运单号
    private String TransportBills;
    //司机名称
    private String TransportDriver;
    //司机电话
    private String DriverPhone;

    /**
     * Selection marker kept as a string; it is null until set.
     */
    private String Select;

    /**
     * CreateTime and OprTime are unparsed strings, so sorting them orders by characters.
     */
    private String CreateTime;

    /**
     * Stored independently of OprID; no accessor keeps the two consistent.
     */
    private String OprIdType;

    /**
     * GreneNote is a free-text field, and no length limit is enforced here.
     */
    private String GreneNote;
    //记录源服务器单据id
    private Integer oldBillId;
    //用户的扫描二维码数量TWoCode
    private String ScanCodeYiF;
    //本地-非本地
    private String type;
    //减少数量
    private String loseNum;
    //出库类型
    private String  OutboundType;
    //地区编码
    private String CityID;

    /**
     * The CityID accessors come first but behave like the others, returning the field exactly as
     * stored.
     */
    public String getCityID() {
        return CityID;
    }

    public void setCityID(String cityID) {
        CityID = cityID;
    }

    /**
     * id is the local auto-increment key, 0 before the record is saved.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Takes an int, while BeanGoodsbills keeps Gbid as a String, so copying between them needs a
     * parse, and a missing value cannot be stored as null here.
     */
    public void setGbid(int gbid) {
        this.Gbid = gbid;
    }

    public int getGbid() {
        return Gbid;
    }

    public void setStID(String stID) {
        this.StID = stID;
    }

    public String getStID() {
        return StID;
    }

    public void setBillsID(String billsID) {
        this.BillsID = billsID;
    }

    public String getBillsID() {
        return BillsID;
    }

    public void setBillsType(String billsType) {
        this.BillsType = billsType;
    }

    public String getBillsType() {
        return BillsType;
    }

    public void setOut_DealerID(String out_DealerID) {
        this.Out_DealerID = out_DealerID;
    }

    public String getOut_DealerID() {
        return Out_DealerID;
    }

    public void setOutType(String outType) {
        this.OutType = outType;
    }

    public String getOutType() {
        return OutType;
    }

    public void setWareHouseID(String wareHouseID) {
        this.WareHouseID = wareHouseID;
    }

    public String getWareHouseID() {
        return WareHouseID;
    }

    public void setScanCodeYi(String scanCodeYi) {
        this.ScanCodeYi = scanCodeYi;
    }

    public String getScanCodeYi() {
        return ScanCodeYi;
    }

    public void setOprID(String oprID) {
        this.OprID = oprID;
    }

    public String getOprID() {
        return OprID;
    }

    public void setOprTime(String oprTime) {
        this.OprTime = oprTime;
    }

    public String getOprTime() {
        return OprTime;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setBillsStatus(String billsStatus) {
        this.BillsStatus = billsStatus;
    }

    public String getBillsStatus() {
        return BillsStatus;
    }

    public void setExChangeType(String exChangeType) {
        this.ExChangeType = exChangeType;
    }

    public String getExChangeType() {
        return ExChangeType;
    }

    /**
     * Stores the count text as given; nothing here derives it from other fields.
     */
    public void setScanCodeNum(String scanCodeNum) {
        ScanCodeNum = scanCodeNum;
    }

    public String getScanCodeNum() {
        return ScanCodeNum;
    }

    public void setPeoplePhone(String peoplePhone) {
        PeoplePhone = peoplePhone;
    }

    public String getPeoplePhone() {
        return PeoplePhone;
    }

    public void setAuditingPeople(String auditingPeople) {
        AuditingPeople = auditingPeople;
    }

    public String getAuditingPeople() {
        return AuditingPeople;
    }

    public void setAuditingStatus(String auditingStatus) {
        AuditingStatus = auditingStatus;
    }

    public String getAuditingStatus() {
        return AuditingStatus;
    }

    public void setPeople(String people) {
        People = people;
    }

    public String getPeople() {
        return People;
    }

    public void setTransportBills(String transportBills) {
        TransportBills = transportBills;
    }

    public String getTransportBills() {
        return TransportBills;
    }

    public void setTransportDriver(String transportDriver) {
        TransportDriver = transportDriver;
    }

    public String getTransportDriver() {
        return TransportDriver;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }

    public String getDriverPhone() {
        return DriverPhone;
    }

    /**
     * Marks whether the bill came from the server, but the value is a free string, not a boolean.
     */
    public void setTransportType(String transportType) {
        TransportType = transportType;
    }

    public String getTransportType() {
        return TransportType;
    }

    public void setSelect(String select) {
        Select = select;
    }

    public String getSelect() {
        return Select;
    }

    public String getOut_DealerName() {
        return Out_DealerName;
    }

    public void setOut_DealerName(String out_DealerName) {
        Out_DealerName = out_DealerName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getOprIdType() {
        return OprIdType;
    }

    public void setOprIdType(String oprIdType) {
        OprIdType = oprIdType;
    }

    public String getGreneNote() {
        return GreneNote;
    }

    public void setGreneNote(String greneNote) {
        GreneNote = greneNote;
    }

    public Integer getOldBillId() {
        return oldBillId;
    }

    /**
     * Accepts null, so a bill created locally can carry no source server id.
     */
    public void setOldBillId(Integer oldBillId) {
        this.oldBillId = oldBillId;
    }

    public String getScanCodeYiF() {
        return ScanCodeYiF;
    }

    public void setScanCodeYiF(String scanCodeYiF) {
        ScanCodeYiF = scanCodeYiF;
    }

    public String getType() {
        return type;
    }

    /**
     * Stored as text, and no fixed set of values is enforced.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getLoseNum() {
        return loseNum;
    }

    /**
     * The reduction amount is text, so a value such as "3" must be parsed before it is used in
     * arithmetic.
     */
    public void setLoseNum(String loseNum) {
        this.loseNum = loseNum;
    }

    public String getOutboundType() {
        return OutboundType;
    }

    /**
     * Separate from OutType despite the similar name; each has its own setter.
     */
    public void setOutboundType(String outboundType) {
        OutboundType = outboundType;
    }
}
