/*
 * Holds the app's shared constants: the web service base address and the SOAP method names
 * appended to it, key names for stored values and request fields, barcode length rules, prompt
 * texts, Handler message codes and server return codes. Callers read these statics directly.
 * BaseRunnableWS builds its endpoint from Url_Base, URL_END and a method name. CheckCodeHelper
 * tests barcode lengths against the Code_*_Length values, OkHttpHelper compares a reply's code
 * with RETURN_SUCCESS, and RuleHelper falls back to URL_CODE. Fields that are not final can be
 * reassigned at run time by any code in the app.
 */
package com.company.grant.pda.config;

public class AppConfig {

    /**
     * 是否保存log
     */
    public final static boolean isLogSave = true;

    /**
     * 基础地址-生产数据
     */
    public static String Url_Base = "http://pda.example/WebServicePDA.asmx/";

    /**
     * Ends in '?', so query parameters are appended directly after it with no further separator.
     */
    public static String Url_Base_Statistics = "http://stats.example/Home/GetStatistics?";
    public static String Url_Base_Second = "";
    
    public static String Url_Base_UpdateApk = "https://www.pgyer.com/YOUR_APP_ID";
    
    
    /**
     * The directory ends with a slash, so a full path is this value joined directly with
     * Url_Base_saveFileName.
     */
    public static String Url_Base_savePath = "/storage/emulated/0/comma/";
    
    public static String Url_Base_saveFileName = "app-local_1.1.0.apk";

    /**
     * 用户登录信息名称
     */
    public static final String USERNAME_K = "loginName_k";
    public static final String USERNAME_AUTHOR = "loginName_author";

    /**
     * 用户登录名称
     */
    public static final String USERNAME = "loginName";
    /**
     * These key names double as request field names: TxtHelper.uploadFiles reads the stored login
     * name and password by USERNAME and PASSWORD and puts them into its parameter map under the
     * same keys.
     */
    public static final String PASSWORD = "pwd";
    public static final String PASSWORD_UPDATA = "pwd_update";
    public static final String ISSAVE_PASSWORD = "isRemember";
    public static final String ISPHONE_CAMERA = "false";

    /**
     * 启用闪光灯自动关闭
     */
    public static final String FlashLightTv = "flashLightTv";
    /**
     * 工单流程
     */
    public final static String GoodsBillsProcess = "goodsbillsProcess";


    /**
     * 系统目录名称
     */
    public final static String ROOTFOLDER = "PDA";
    /**
     * 备份上传文件目录
     */
    public final static String UPLOADBACKUPFOLDER = "UploadBackup";

    /**
     * http接口请求字
     */
    //用户登录接口参数
    public final static String URL_END = "WebServicePDA.asmx?op=";
    /**
     * URL_END goes between the base address (with its trailing WebServicePDA.asmx/ removed) and
     * the method name, so BaseRunnableWS calls ...WebServicePDA.asmx?op=PDAUser for URL_LOGIN.
     * This namespace, prefixed to the same method name, forms the SOAPAction.
     */
    public final static String URL_Name_Space = "http://tempuri.org/";
    /**
     * Method names for the SOAP service; each is passed as interName and ends up both in the op
     * query parameter and in the SOAPAction.
     */
    public final static String URL_LOGIN = "PDAUser";
    public static final String URL_CONTANS = "GetCodeList";

    /**
     * 大包编号 箱数
     */
    public static String URL_BoxQueryCode = "BarcodeSmall";

    /**
     * 查询二维码流向信息
     */
    public static String URL_FlowCode = "FlowCode";
    public static String URL_ProductCode = "ProductCode";

    /**
     * 重新上传物料接口参数
     */
    public static String URL_SubmitBarCode = "GoodsBillAddJson";
    public static String URL_SubmitProductBills = "SubmitProductBillsJson";
    //上传码
    public static String URL_SubmitBarCodeJson = "SubmitBarCodeJson";
    public static String URL_SubmitBarCodeTJson = "SubmitBarCodeTJson";
    public static String URL_SubmitReplaceCode = "ReplaceCode";
    public static String URL_BarcodeDeleteJson = "BarcodeDeleteJson";


    /**
     * 工单接口请求参数
     */
    public final static String STID = "stid";
    public final static String Stid1 = "Stid1";
    //工单列表
    public static String URL_GoodsBillsList = "GetGoodsBills";
    public static String URL_UpdateBillsStaues = "UpdateBillsStaues";
    public static String URL_WarehouseList = "Warehouse";
    //工单产品列表
    public static String URL_BillsByGbidList = "GetProductBillsByGbid";
    //码列表
    public static String URL_GetBillStatusByBillNoList = "GetBillStatusByBillNo";
    public static String URL_GetUpperDealerBills = "GetUpperDealerBills";

    /**
     * 用户接口请求参数
     */
    public static String URL_UserList = "GetBasicInfoByUser";
    public static String URL_UserGroup = "GetBasicInfoByUserGroup";

    public final static String Comid = "Comid";
    public final static String Did = "Did";
    public final static String UserID = "UserID";
    public final static String Warehouseid = "Warehouseid";
    public final static String AuthorityId = "WarehouseID";
    public final static String EuserName = "EuserName";
    public final static String EtureName = "EtureName";

    public final static String CreateTime = "CreateTime";
    public final static String CreateTime1 = "CreateTime1";
    public final static String PeoplePhone = "AuthorityId";
    public final static String isEnable = "isEnable";
    public final static String EusersNote = "EusersNote";
    public final static String EnableStatus = "EnableStatus";


    /**
     * 值:用户分组
     */
    public final static String groupName = "groupName";
    public final static String groupRemark = "groupRemark";
    public final static String groupAuthority = "groupAuthority";
    public final static String groupID = "groupID";
    public final static String GroupType = "GroupType";

    /**
     * 产品接口请求参数
     */
    public static String URL_ProductList = "GetProducts";

    /**
     * 技术接口请求参数
     */
    public static String URL_TechnologyList = "GetTechnology";

    /**
     * 代码列表接口
     */
    public static String URL_OnlykindList = "GetBasicInfoByOnlykind";

    /**
     * 获取加盟商电话
     */
    public static String URL_DealerList = "GetDealer";

    /**
     * 退回省公司
     */
    public static String URL_GetCity = "GetCity";

    /**
     * 码长度
     */
    public final static int Code_12_Length = 12;
    /**
     * CheckCodeHelper.CheckTheBarCodeSpecification accepts a code only if its length is one of
     * these four values, so a 15-character code is rejected.
     */
    public final static int Code_13_Length = 13;
    public final static int Code_14_Length = 14;
    public final static int Code_20_Length = 20;

    /**
     * 弹框提示
     */
    public static String app_crossing = "uploading";
    public static String network_wifi_low = "Network connection failed";  //网络连接失败
    public static String request_completed = "Request is completed";
    public static String billProductNotExist = "Request is completed";
    public static String exitconfirmIs = "确定要退出吗?";
    public static String prompt_global = "提示";
    public static String sure_global = "确认";
    public static String sure_cancel = "取消";


    /**
     * 接口标志
     */
    public final static int DATA_ANOMALY = 1;//接口参数错误
    /**
     * Used as Message.what values: both SOAP runnables post NETWORK_ANOMALY when no reply object
     * arrives, while their success messages use what = 1.
     */
    public final static int NETWORK_ANOMALY = 2;//网络错误

    /**
     * 时间格式
     */
    public final static String SET_URL = "SET_URL";
    /**
     * Fallback timestamp string in the yyyy-MM-dd HH:mm:ss layout, unlike the digit-only formats
     * TimeHelper and TxtHelper produce.
     */
    public final static String DefaultDateTime = "2016-01-01 17:11:48";
    public final static String BillsDataTime = "BillsDataTime";
    public final static String DataTime = "DataTime";

    /**
     * 标签数据的类型
     */
    public static String URL_CODE = "";

    /**
     * 共享文件的名称
     */
    public static final String SHARED_NAME = "cache_PDA";

    /**
     * 项目APK 名
     */
    public final static String APK_NAME = "PDA";

    /**
     * 扫描服务广播action
     */
    public static final String RES_ACTION = "com.android.server.scannerservice.broadcast";


    /**
     * 网络连接时间
     */
    public final static int Connect_Time = 5 * 60 * 1000;

    /**
     * 进度条
     */
    public final static int HANDLER_MESSAGE = 0x0C8;
    /**
     * HANDLER_MESSAGE (0x0C8, which is 200 in decimal) is the what value OkHttpHelper.postFiles
     * uses for a successful upload; SUCCESS is zero.
     */
    public final static int SUCCESS = 0x000000;
    //正确
    public final static String RETURN_SUCCESS = "200";
    /**
     * Return codes are compared as strings, so OkHttpHelper.postFiles matches the JSON code
     * field's text with RETURN_SUCCESS.equals.
     */
    public final static String RETURN_INVALID = "512";
    public final static String RETURN_EXPIRE = "513";


}
