/*
 * Runs the app's home screen: it builds the permission-filtered menu grid, starts a background
 * sync with the server, and registers an update check with the Pgyer SDK. createSubViews drives
 * everything, calling createListButton, updateData and pgyUpdata in that order. updateData
 * advances the stored sync timestamps first, then fires many independent OkHttp posts; each
 * failure callback writes the previous timestamp back, so the next sync asks again from the old
 * point. Uploads are chained: bill upload, then bill products, then scan codes. All server replies
 * are DataSet-style XML, walked as root, then diffgr:diffgram, then a table element, and each
 * child of that table is one row saved or deleted through LitePal.
 */
package com.company.grant.pda.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.company.grant.pda.Adapter.HomeGridItemAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanOnlykind;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.bean.BeanUserGroup;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.dialog.UpdateAPKManager;
import com.company.grant.pda.manager.GetCityHandleManager;
import com.company.grant.pda.manager.GetDealerListHandleManager;
import com.company.grant.pda.manager.GetProductsHandleManager;
import com.company.grant.pda.manager.GetTechnologyHandleManager;
import com.company.grant.pda.manager.GetUpperDealerBillsManager;
import com.company.grant.pda.manager.GetUserGroupListHandleManager;
import com.company.grant.pda.manager.GetUserListHandleManager;
import com.company.grant.pda.manager.GetWarehouseHandleManager;
import com.company.grant.pda.manager.HandleJsonReturnManager;
import com.company.grant.pda.manager.HandleJsonUpdateManager;
import com.company.grant.pda.utils.ElementUtils;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.NetworkHelper;
import com.lorritra.library.view.DefaultPagerAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;

/**
 * 功 能：首页【ViewPager + GridView】
 */
public class HomePageActivity extends BaseActivity {

    private String totalNumStr;

    /**
     * The pager that holds the menu; createListButton always gives it exactly one page containing
     * the grid.
     */
    @BindView(R.id.GridBgViewID)
    ViewPager vpMenu;

    /**
     * Rows returned by the bill upload; upLoadBillData fills it in its callback and
     * upLoadBillProductData reads it next, so it must be set before that call.
     */
    List<Map<String, String>> billsAry = new ArrayList<Map<String, String>>();
    /**
     * Start point for the base-data downloads: the previous DataTime value, read in updateData
     * before the stored value is moved to now. Failure callbacks save it back so the next sync
     * resends the same start point.
     */
    private String DateTimeStr = "";
    /**
     * Same role as DateTimeStr but for the bill downloads and the BillsDataTime key.
     */
    private String DateBillsTimeStr = "";

    /**
     * Bills with a positive OldBillId, keyed by that OldBillId as a string; rebuilt by
     * upLoadBarCodeData and read later by handleBarcode's callback, so it holds whatever the
     * latest upload built.
     */
    private Map<String, BeanLocalGoodsbills> gbidMap = new HashMap<>();

    @Override
    protected void setListener() {
    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_home_page;
    }

    /**
     * 生成按钮列表
     */
    private void createListButton() {
        // Each entry comes from HomeGridItemAdapter.createItemMap with a label, an icon, the
        // screen to open and an index.
        List<Map<String, Object>> menuMapList = new ArrayList<>();

        // 读取用户授权信息
        String groupAuthor = "";
        // 根据登录人的组别判断权限
        String sqlSelectGroup = String.format("groupID = '%s'", MyApp.shared.getValueByKey("loginName_author"));
        // The group row for the stored login group wins; the stored groupAuthority value is used
        // only when no such row exists locally.
        List<BeanUserGroup> newAry = DataSupport.select().where(sqlSelectGroup).find(BeanUserGroup.class);
        if (newAry != null && newAry.size() > 0) {
            groupAuthor = newAry.get(0).getGroupAuthority();
        } else {
            groupAuthor = MyApp.shared.getValueByKey("groupAuthority");
        }
        //为空默认给予基本权限
        if (!TextUtils.isEmpty(groupAuthor)) {
            // The authority is a comma-separated list of codes, each handed to handleMenu in
            // order, so the list order sets the menu order.
            String[] authorArray = groupAuthor.split(",");
            // Index for the next permission-built item. Example "1,14,2": "1" adds inbound scan at
            // 0, "14" adds upload with its fixed 4, "2" adds outbound scan at 2, and count ends at
            // 3.
            int count = 0;
            for (int i = 0; i < authorArray.length; i++) {
                // A code that handleMenu rejects leaves count unchanged, so unknown codes take no
                // index slot.
                boolean result = handleMenu(menuMapList, authorArray[i], count);
                if (result) {
                    {
                        count++;
                        // When count reaches 4 it is pushed to 5, so items built from count never
                        // get 4. Example "1,2,3,7,15": indexes 0, 1, 2, 3, then "15" gets 5.
                        if (count == 4) {
                            count++;
                        }
                    }
                }
            }
        } else {
            // With no authority string at all, a fixed full menu with fixed indexes is shown
            // instead.
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_inboundScan), R.mipmap.home_a_01, InboundActivity.class, 0));// 入库扫码
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_outboundScan), R.mipmap.home_a_02, OutboundActivity.class, 1));// 出库扫码
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.layout_Replacement), R.mipmap.home_a_13, ScanReplaceActivity.class, 12));// 换货扫码
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_rerurnGoodScan), R.mipmap.home_a_03, ReturnboundActivity.class, 2));// 退货入库
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_receviceScan), R.mipmap.home_a_12, InboundReceiveActivity.class, 11));// 入库确认
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_billManager), R.mipmap.home_a_04, BillsManagementActivity.class, 3));// 单据管理
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_sumbitData), R.mipmap.home_a_05, OutboundActivity.class, 4));// 上传数据
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_basesData), R.mipmap.home_a_06, UpdateDataActivity.class, 5));// 更新基础数据
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_businessData), R.mipmap.home_a_07, UpdateBusinessDataActivity.class, 6));// 更新业务数据
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_flowToTheQuery), R.mipmap.home_a_08, FlowToQueryActivity.class, 7));// 流向查询
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_statisticalAnalysis), R.mipmap.home_a_09, StatisticalAnalysisActivity.class, 8));// 统计分析
            menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_systemSettings), R.mipmap.home_a_10, SystemSettingsActivity.class, 9));// 系统设置
        }
        // The logout item is added in both branches, with index 80 and the login screen as its
        // target.
        menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_exitProgram), R.mipmap.home_a_11, LoginActivity.class, 80));//退出登录

        int totalCount = menuMapList.size();
        if (totalCount == 0) {
            return;
        }

        // Only one page is built; every item goes into this single grid, however many there are.
        List<View> menuViewList = new ArrayList<>(totalCount);

        // 首页的menu list
        View gridBgView;
        gridBgView = getLayoutInflater().inflate(R.layout.home_page_gridview, null);
        GridView gridView = gridBgView.findViewById(R.id.HomePageGridViewID);

        HomeGridItemAdapter adapterHome = new HomeGridItemAdapter(this, menuMapList, R.layout.home_page_gridview_item);
        gridView.setAdapter(adapterHome);
        menuViewList.add(gridBgView);
        // DefaultPagerAdapter takes the prepared page views; setting it here replaces anything the
        // pager showed before.
        vpMenu.setAdapter(new DefaultPagerAdapter(menuViewList));
    }


    /**
     * Adds the menu item for one authority code and returns whether the code was recognized. Codes
     * "40", "80", "50" and "150" return true without adding anything, so they still advance the
     * caller's count; any other unlisted code returns false.
     */
    private boolean handleMenu(List<Map<String, Object>> menuMapList, String authority, int count) {
        boolean result = true;
        switch (authority) {
            case "1":
                menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_inboundScan), R.mipmap.home_a_01, InboundActivity.class, count));// 入库扫码
                break;
            case "2":
                menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_outboundScan), R.mipmap.home_a_02, OutboundActivity.class, count));// 出库扫码
                break;
            case "3":
                menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_rerurnGoodScan), R.mipmap.home_a_03, ReturnboundActivity.class, count));// 退货入库
                break;
            case "7":
                menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_billManager), R.mipmap.home_a_04, BillsManagementActivity.class, count));// 单据管理
                break;
            case "14":
                // Unlike the other cases this item ignores count and always uses index 4, which is
                // why the caller skips 4.
                menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_sumbitData), R.mipmap.home_a_05, OutboundActivity.class, 4));// 上传数据
                break;
            case "15":
                menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_basesData), R.mipmap.home_a_06, UpdateDataActivity.class, count));// 更新基础数据
                break;
            case "16":
                menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_businessData), R.mipmap.home_a_07, UpdateBusinessDataActivity.class, count));// 更新业务数据
                break;
            case "17":
                menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_flowToTheQuery), R.mipmap.home_a_08, FlowToQueryActivity.class, count));// 流向查询
                break;
            case "10":
                menuMapList.add(HomeGridItemAdapter.createItemMap(getString(R.string.app_systemSettings), R.mipmap.home_a_10, SystemSettingsActivity.class, count));// 系统设置
                break;
            case "40":
            case "80":
            case "50":
            case "150":
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Copies localized prompt strings into AppConfig's fields, draws the header, builds the menu,
     * starts the sync, asks for storage permission on Android 6+, registers the update check and
     * resets the flashLightTv flag. The AppConfig strings are set before anything else so they are
     * already filled when the later steps run.
     */
    @Override
    protected void createSubViews() {
        // 初始化弹框类型
        AppConfig.app_crossing = getString(R.string.app_crossing);
        AppConfig.network_wifi_low = getString(R.string.network_wifi_low);
        AppConfig.request_completed = getString(R.string.app_request_completed);
        AppConfig.billProductNotExist = getString(R.string.app_billProductNotExist);
        AppConfig.exitconfirmIs = getString(R.string.app_exitconfirmIs);
        AppConfig.prompt_global = getString(R.string.app_prompt);
        AppConfig.sure_global = getString(R.string.app_sure);
        AppConfig.sure_cancel = getString(R.string.app_cancel);

        String title = getResources().getString(R.string.app_homePage);
        setHeaderView(title, false, false, "", null);
        // The menu is built from the local group table as it is now, before this screen's sync can
        // download a newer user group list.
        createListButton();

        // updateData only starts requests; the screen does not wait for them, and each request
        // finishes in its own callback.
        updateData();

        // Runtime permission checks exist only from API 23 (M) on; earlier versions grant at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 1; this screen overrides no result handler, so the answer is not
                // checked here.
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        1);
            }
        }

        // 蒲公英实现升级
        pgyUpdata();
        // The flag is reset to "false" each time this screen is created.
        MyApp.shared.saveValueByKey("flashLightTv", "false");
    }

    /**
     * 蒲公英实现升级
     */
    private void pgyUpdata() {
        // Forced update prompt, no retry offer after a failed download, and old APKs are kept
        // before checking. The listeners below run when the SDK reports its result.
        new PgyUpdateManager.Builder()
                .setForced(true)                //设置是否强制提示更新
                .setUserCanRetry(false)         //失败后是否提示重新下载
                .setDeleteHistroyApk(false)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        //没有更新是回调此方法
                        Log.d("pgyer", "there is no new version");
                    }

                    @Override
                    public void onUpdateAvailable(AppBean appBean) {
                        //有更新回调此方法
                        Log.d("pgyer", "there is new version can update"
                                + "new versionCode is " + appBean.getVersionCode());
                        // Storage permission is asked again here because the new package is
                        // written to storage; the request does not wait for the answer before the
                        // manager below is started.
                        int REQUEST_EXTERNAL_STORAGE = 1;
                        String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        int permission = ActivityCompat.checkSelfPermission(HomePageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(HomePageActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                        }
                        UpdateAPKManager mUpdateManager = new UpdateAPKManager(HomePageActivity.this);
                        // The version label is versionName and versionCode joined by an
                        // underscore, for example "2.1" and 15 give "2.1_15".
                        mUpdateManager.checkUpdateInfo(appBean.getDownloadURL(), appBean.getVersionName() + "_" + appBean.getVersionCode(), appBean.getReleaseNote());
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        //更新检测失败回调
                        Log.e("pgyer", "check update failed ", e);
                    }
                })
                .setDownloadFileListener(new DownloadFileListener() {
                    @Override
                    public void downloadFailed() {
                        //下载失败
                        Log.e("pgyer", "download apk failed");
                        // The download callbacks only report; the update manager set above decides
                        // what happens on failure.
                        Toast.makeText(HomePageActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void downloadSuccessful(File file) {
                        Log.e("pgyer", "download apk success");
                        //使用蒲公英提供的内置方式安装 apk
                        Toast.makeText(HomePageActivity.this, "下载成功，开始安装", Toast.LENGTH_SHORT).show();
                        // Only a successful download leads to installation, done through the SDK's
                        // own installer.
                        PgyUpdateManager.installApk(file);
                    }

                    @Override
                    public void onProgressUpdate(Integer... integers) {
                        Log.e("pgyer", "update download apk progress" + integers[0]);
                    }
                })
                .register();
    }

    /**
     * Back leaves for the login screen and finishes this one, so the home screen is not left under
     * the login screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 更新数据
     */
    public void updateData() {
        //判断网络连接的状态
        int networkState = NetworkHelper.isNetworkAvailable(this);
        //没有网络连接
        if (networkState == 0) {
            // Without a network nothing is requested and both stored sync timestamps stay
            // unchanged.
            String msg = getString(R.string.network_try_again);
            MyDialog.showToast(this, msg);
        } else {
            // An empty or missing value is replaced with a fixed early timestamp, so the first
            // sync on a device asks for everything since then.
            DateTimeStr = MyApp.shared.getValueByKey("DataTime");
            if (DateTimeStr == null || DateTimeStr.equals("")) {
                DateTimeStr = "2016-01-01 17:11:48";
            }

            DateBillsTimeStr = MyApp.shared.getValueByKey("BillsDataTime");
            if (DateBillsTimeStr == null || DateBillsTimeStr.equals("")) {
                DateBillsTimeStr = "2016-01-01 17:11:48";
            }
            // Only c is used for the new timestamp; it is taken once, so DataTime and
            // BillsDataTime both get the same instant.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dNow = new Date(); //当前时间
            Calendar calendar = Calendar.getInstance(); //得到日历
            calendar.setTime(dNow);//把当前时间赋给日历
            String todayTime = formatter.format(c.getTime());
            // The new time is saved before any request is sent; requests below still use the older
            // DateTimeStr and DateBillsTimeStr held in the fields, and failures write those back.
            MyApp.shared.saveValueByKey("DataTime", todayTime);

            //更新单据基础数据时间
            MyApp.shared.saveValueByKey("BillsDataTime", todayTime);

            // 首先判断是否有已上传服务器的单据，如果有，则删除
            GetHasBeenCompletedGoodsBillsList();

            //1:上传单据信息
            upLoadBillData();

            //5：下载产品列表
            downLoadProduct();

            //6：下载工艺列表
            downLoadTechnology();

            //7：下载仓库列表
            downLoadWarehouse();

            //8：下载用户列表
            downLoadUserList();

            //9：下载用户组列表
            downLoadUserGroupList();

            //10：下载唯一码列表
            downLoadOnlykindList();

            // The dealer list is requested independently of downLoadGoodsbillsList, which reads
            // local dealers to fill dealer names, so a name may be empty if that row is not stored
            // yet.
            downLoadDealerList();

            //13: 下载出库单据列表
            downLoadGoodsbillsList();

            //省
            GetCityHandleManager.getInstance().handle(DateTimeStr, null);

            //上层客户
            GetUpperDealerBillsManager.getInstance().handle(DateTimeStr, null);

        }
    }

    /**
     * Asks the server for bill statuses for this station and deletes the local copy of each bill
     * it returns, along with its products and scan codes. All BeanGoodsBillsProduct rows are
     * cleared first, whatever the server answers.
     */
    private void GetHasBeenCompletedGoodsBillsList() {
        DataSupport.deleteAll(BeanGoodsBillsProduct.class);
        //请求参数
        Map<String, String> dicP = new HashMap<>();
        // Only the station id is sent; the server decides which bills come back.
        dicP.put("stid", MyApp.shared.getValueByKey("stid"));
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_GetBillStatusByBillNoList)
                .params(dicP)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Call call, String response) {

                        try {
                            // Parse errors and missing elements land in the empty catch, which
                            // stops processing of that response without changing any timestamp.
                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(response));
                            Element root = document.getRootElement();
                            List<Element> elementList = root.elements();
                            if (elementList.size() > 0) {
                                for (Element item : elementList) {
                                    // Only children named diffgr:diffgram and then NewDataSet are
                                    // read; any other element, such as a schema, is passed over.
                                    if ("diffgr:diffgram".equals(item.getQualifiedName())) {
                                        for (Element iNew : item.elements()) {
                                            if ("NewDataSet".equals(iNew.getQualifiedName())) {
                                                for (Element iTable : iNew.elements()) {
                                                    // 得到单据的id
                                                    String GbidStr = iTable.element("Gbid").getText();
                                                    // 根据单据id找到本地单据表的单据信息
                                                    String sqlStr = "Gbid = ?";
                                                    // A returned Gbid with no local bill is skipped; the
                                                    // local row is read first because its SQLite id is
                                                    // needed to find its products after the bill is
                                                    // deleted.
                                                    List<BeanLocalGoodsbills> newAry2 = DataSupport.select().where(sqlStr, GbidStr).find(BeanLocalGoodsbills.class);
                                                    if (newAry2.size() == 0) {
                                                        continue;
                                                    }
                                                    BeanLocalGoodsbills beanBills = newAry2.get(0);
                                                    // 一、删除本地单据表
                                                    DataSupport.deleteAll(BeanLocalGoodsbills.class, sqlStr, GbidStr);
                                                    // 根据单据表id删除本地产品表信息
                                                    String productSql = String.format("GbidSqliteId = '%d'", beanBills.getId());
                                                    // Products point at their bill through GbidSqliteId,
                                                    // the local row id, not the server Gbid.
                                                    List<BeanLocalGoodsBillsProduct> newAry3 = DataSupport.select().where(productSql).find(BeanLocalGoodsBillsProduct.class);
                                                    if (newAry3.size() != 0) {
                                                        BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = newAry3.get(0);
                                                        // 二、删除本地产品表信息
                                                        DataSupport.deleteAll(BeanLocalGoodsBillsProduct.class, productSql);
                                                        // 根据单据id，删除流通码表
                                                        String scanCode = "Gbid = ?";
                                                        // Scan codes are only deleted when the bill had
                                                        // products; a bill with no product rows keeps its
                                                        // scan codes.
                                                        List<BeanScanCode> newAry4 = DataSupport.select().where(scanCode, GbidStr).find(BeanScanCode.class);
                                                        if (newAry4.size() != 0) {
                                                            BeanScanCode beanScanCode = newAry4.get(0);
                                                            // 三、删除流通码表信息
                                                            DataSupport.deleteAll(BeanScanCode.class, scanCode, GbidStr);
                                                            continue;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.i("产品列表--", "无数据");
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 下载产品数据
     */
    private void downLoadProduct() {
        // Each HandleManager download receives the old base-data timestamp; a null second argument
        // is passed to each of them.
        GetProductsHandleManager.getInstance().handle(DateTimeStr, null);
    }

    /**
     * 下载工艺数据
     */
    private void downLoadTechnology() {
        GetTechnologyHandleManager.getInstance().handle(DateTimeStr, null);
    }

    /**
     * 下载仓库数据
     */
    private void downLoadWarehouse() {
        GetWarehouseHandleManager.getInstance().handle(DateTimeStr, null);
    }

    /**
     * 下载用户列表数据
     */
    private void downLoadUserList() {
        GetUserListHandleManager.getInstance().handle(DateTimeStr, null);
    }

    /**
     * 下载用户组列表数据
     */
    private void downLoadUserGroupList() {
        GetUserGroupListHandleManager.getInstance().handle(DateTimeStr, null);
    }

    /**
     * 下载唯一码数据
     */
    private void downLoadOnlykindList() {
        // Fetches the unique-code list changed since DateTimeStr for this station and stores it
        // locally, replacing rows by Oid.
        Map<String, String> map = new HashMap<>();
        map.put("dtTime", DateTimeStr);
        map.put("Stid", MyApp.shared.getValueByKey("stid"));
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_OnlykindList)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failure puts DataTime back to the old start point so the next
                        // sync fetches the same range again.
                        MyApp.shared.saveValueByKey("DataTime", DateTimeStr);
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        try {
                            // A missing field in any row makes element(...) return null and
                            // getText throw; the catch then restores DataTime and none of the rows
                            // in this response are saved, because saving happens after parsing.
                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(response));
                            Element root = document.getRootElement();
                            List<Element> elementList = root.elements();
                            if (elementList.size() > 0) {
                                // 唯一码列表
                                List<BeanOnlykind> listAry = new ArrayList<BeanOnlykind>();
                                for (Element item : elementList) {
                                    if ("diffgr:diffgram".equals(item.getQualifiedName())) {
                                        for (Element iNew : item.elements()) {
                                            if ("NewDataSet".equals(iNew.getQualifiedName())) {
                                                for (Element iTable : iNew.elements()) {
                                                    // Every field is copied as text; isEnable is spelled
                                                    // in lower camel case in the reply while the others
                                                    // start upper case.
                                                    BeanOnlykind bean = new BeanOnlykind();
                                                    bean.setOid(iTable.element("Oid").getText());
                                                    bean.setProID(iTable.element("ProID").getText());
                                                    bean.setProductOnlykind(iTable.element("ProductOnlykind").getText());
                                                    bean.setProductDate(iTable.element("ProductDate").getText());
                                                    bean.setManufacture(iTable.element("Manufacture").getText());
                                                    bean.setIsEnable(iTable.element("isEnable").getText());
                                                    bean.setCreateTime(iTable.element("CreateTime").getText());
                                                    listAry.add(bean);
                                                }
                                            }
                                        }
                                    }
                                }
                                // 100 -- 存储唯一码表
                                for (BeanOnlykind b : listAry) DataSupport.deleteAll(BeanOnlykind.class, "Oid = ?", b.getOid());
                                // Deleting each Oid before saving the whole list turns the save
                                // into an upsert: a row sent again replaces the old one instead of
                                // adding a duplicate.
                                DataSupport.saveAll(listAry);
                            } else {
                                Log.i("产品列表--", "无数据");
                            }
                            // This is logged whenever parsing ends without an exception, including
                            // the empty case.
                            Log.i("产品列表--", "数据请求成功");
                        } catch (Exception e) {
                            // Parse or save failure also rolls DataTime back.
                            MyApp.shared.saveValueByKey("DataTime", DateTimeStr);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 下载经销商列表
     */
    private void downLoadDealerList() {
        GetDealerListHandleManager.getInstance().handle(DateTimeStr, null);
    }

    private void downLoadGoodsbillsList() {

        // The request uses the bill timestamp and this device's station and warehouse ids;
        // BillsType is sent blank.
        Map<String, String> dicP = new HashMap<>();
        dicP.put("dTime", DateBillsTimeStr);
        dicP.put("Stid", MyApp.shared.getValueByKey("stid"));
        dicP.put("BillsType", "");
        dicP.put("WareHouseID", MyApp.shared.getValueByKey("Warehouseid"));

        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_GoodsBillsList)
                .params(dicP)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Failure restores BillsDataTime so the next sync repeats this bill range.
                        MyApp.shared.saveValueByKey("BillsDataTime", DateBillsTimeStr);
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        try {
                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(response));
                            Element root = document.getRootElement();
                            List<Element> elementList = root.elements();
                            if (elementList.size() > 0) {
                                for (Element item : elementList) {
                                    if ("diffgr:diffgram".equals(item.getQualifiedName())) {
                                        for (Element iNew : item.elements()) {
                                            if ("NewDataSet".equals(iNew.getQualifiedName())) {
                                                for (Element iTable : iNew.elements()) {
                                                    // BillsID is the match key: an existing local bill
                                                    // with this number is updated in place, otherwise a
                                                    // new one is made.
                                                    String BillsIDStr = iTable.element("BillsID").getText();
                                                    List<BeanLocalGoodsbills> newAry = new ArrayList<BeanLocalGoodsbills>();
                                                    //根据单据号查找本地单据
                                                    String sqlStr = "BillsID = ?";
                                                    newAry = DataSupport.select().where(sqlStr, BillsIDStr).find(BeanLocalGoodsbills.class);
                                                    BeanLocalGoodsbills bean = null;
                                                    if (newAry.size() > 0) {
                                                        //现有账单信息
                                                        bean = newAry.get(0);
                                                    } else {
                                                        //新建账单信息
                                                        bean = new BeanLocalGoodsbills();
                                                    }

                                                    // Integer.valueOf throws on a non-numeric Gbid; the
                                                    // catch then restores BillsDataTime and the rows
                                                    // after it in this response are not processed, while
                                                    // rows saved before it stay.
                                                    int GbidNum = Integer.valueOf(iTable.element("Gbid").getText());
                                                    bean.setGbid(GbidNum);
                                                    bean.setStID(iTable.element("StID").getText());
                                                    bean.setBillsID(BillsIDStr);
                                                    bean.setBillsType(ElementUtils.handleElement(iTable.element("BillsType")));
                                                    // 根据经销商id获取经销商名称（DealerName）
                                                    bean.setOut_DealerID(ElementUtils.handleElement(iTable.element("Out_DealerID")));
                                                    String Out_DealerName = "";
                                                    List<BeanDealer> newAryBeanDealer = new ArrayList<BeanDealer>();
                                                    String sqlDealer = "DealID = ?";
                                                    // The dealer name is not in the reply; it is looked
                                                    // up in the local dealer table by Out_DealerID and
                                                    // stays empty when no dealer matches.
                                                    newAryBeanDealer = DataSupport.select().where(sqlDealer, String.valueOf(ElementUtils.handleElement(iTable.element("Out_DealerID")))).find(BeanDealer.class);
                                                    if (newAryBeanDealer.size() > 0) {
                                                        Out_DealerName = newAryBeanDealer.get(0).getDealerName();
                                                    }
                                                    bean.setOut_DealerName(Out_DealerName);
                                                    // OutType is only written when the reply has a
                                                    // non-empty value, so an existing local value
                                                    // survives an empty one.
                                                    if (!TextUtils.isEmpty(ElementUtils.handleElement(iTable.element("OutType")))) {
                                                        bean.setOutType(ElementUtils.handleElement(iTable.element("OutType")));
                                                    }
                                                    bean.setWareHouseID(ElementUtils.handleElement(iTable.element("WareHouseID")));
                                                    bean.setScanCodeYi(ElementUtils.handleElement(iTable.element("ScanCodeYi")));
                                                    bean.setOprID(ElementUtils.handleElement(iTable.element("OprID")));
                                                    String oldOprTime = ElementUtils.handleElement(iTable.element("OprTime"));
                                                    String oldOprTime1 = oldOprTime.replace("T", " ");
                                                    // Server times come as yyyy-MM-ddTHH:mm:ss+08:00;
                                                    // replacing T with a space and keeping the part
                                                    // before "+08:00" gives yyyy-MM-dd HH:mm:ss. A value
                                                    // without that suffix is kept whole after the T
                                                    // swap.
                                                    String oprTimeStr = oldOprTime1.split("\\+08:00")[0];
                                                    bean.setOprTime(oprTimeStr);
                                                    String oldCreateTime = ElementUtils.handleElement(iTable.element("CreateTime"));
                                                    String oldCreateTime1 = oldCreateTime.replace("T", " ");
                                                    String createTimeStr = oldCreateTime1.split("\\+08:00")[0];
                                                    bean.setCreateTime(createTimeStr);
                                                    bean.setOprIdType(ElementUtils.handleElement(iTable.element("OprIdType")));
                                                    bean.setIsEnable(ElementUtils.handleElement(iTable.element("isEnable")));
                                                    bean.setBillsStatus(ElementUtils.handleElement(iTable.element("BillsStatus")));
                                                    bean.setExChangeType(ElementUtils.handleElement(iTable.element("ExChangeType")));
                                                    bean.setScanCodeNum(ElementUtils.handleElement(iTable.element("ScanCodeNum")));
                                                    bean.setPeoplePhone(ElementUtils.handleElement(iTable.element("PeoplePhone")));
                                                    bean.setAuditingPeople(ElementUtils.handleElement(iTable.element("AuditingPeople")));
                                                    bean.setAuditingStatus(ElementUtils.handleElement(iTable.element("AuditingStatus")));
                                                    bean.setPeople(ElementUtils.handleElement(iTable.element("People")));
                                                    bean.setTransportBills(ElementUtils.handleElement(iTable.element("TransportBills")));
                                                    bean.setTransportDriver(ElementUtils.handleElement(iTable.element("TransportDriver")));
                                                    bean.setDriverPhone(ElementUtils.handleElement(iTable.element("DriverPhone")));

                                                    // 用户备注
                                                    bean.setGreneNote(ElementUtils.handleElement(iTable.element("EusersNote")));
                                                    // 运输类型
                                                    bean.setTransportType(ElementUtils.handleElement(iTable.element("TransportType")));
                                                    bean.setCityID(ElementUtils.handleElement(iTable.element("CityID")));
                                                    // The bill must be saved before its products are
                                                    // downloaded, because the product callback looks it
                                                    // up by Gbid to get its local id.
                                                    bean.save();
                                                    // 账单产品表
                                                    String GBIDStr = String.format("%d", GbidNum);
                                                    // One product request is sent per bill row, all
                                                    // running in parallel.
                                                    downLoadGoodsBillsProductList(GBIDStr);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.i("产品列表--", "无数据");
                            }
                        } catch (Exception e) {
                            // Any failure while walking rows restores BillsDataTime.
                            MyApp.shared.saveValueByKey("BillsDataTime", DateBillsTimeStr);
                        }
                    }
                });

    }

    /**
     * 下载单据对应的商品表
     */
    private void downLoadGoodsBillsProductList(String GbIDStr) {
        // Fetches the product lines of one bill by server Gbid and upserts them under the local
        // bill.
        Map<String, String> dicP = new HashMap<>();
        dicP.put("Gbid", GbIDStr);
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_BillsByGbidList)
                .params(dicP)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed product request also rolls BillsDataTime back, so the whole
                        // bill range is asked for again next time.
                        MyApp.shared.saveValueByKey("BillsDataTime", DateBillsTimeStr);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, String response) {

                        try {
                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(response));
                            Element root = document.getRootElement();
                            List<Element> elementList = root.elements();
                            if (elementList.size() > 0) {
                                for (Element item : elementList) {
                                    if ("diffgr:diffgram".equals(item.getQualifiedName())) {
                                        for (Element iNew : item.elements()) {
                                            if ("NewDataSet".equals(iNew.getQualifiedName())) {
                                                for (Element iTable : iNew.elements()) {
                                                    List<BeanLocalGoodsbills> newAry = new ArrayList<BeanLocalGoodsbills>();
                                                    String sql4 = "Gbid = ?";

                                                    // The bill saved by downLoadGoodsbillsList is looked
                                                    // up by the Gbid echoed in each row.
                                                    newAry = DataSupport.select().where(sql4, iTable.element("Gbid").getText()).find(BeanLocalGoodsbills.class);
                                                    // If no local bill matches, get(0) throws and the
                                                    // catch restores BillsDataTime; rows after that one
                                                    // are not processed.
                                                    BeanLocalGoodsbills beanBills = newAry.get(0);

                                                    List<BeanLocalGoodsBillsProduct> productAry = new ArrayList<BeanLocalGoodsBillsProduct>();
                                                    String proid = iTable.element("Proid").getText();
                                                    // The local row id is written straight into the
                                                    // query text while proid is bound as a parameter;
                                                    // together they identify one product line of one
                                                    // bill.
                                                    String sql5 = String.format("GbidSqliteId = '%d' and proid = ?", beanBills.getId());
                                                    productAry = DataSupport.select().where(sql5, proid).find(BeanLocalGoodsBillsProduct.class);
                                                    BeanLocalGoodsBillsProduct bean = null;
                                                    // An existing line for the same bill and product is
                                                    // updated, so repeated syncs do not add duplicate
                                                    // lines.
                                                    if (productAry.size() > 0) {
                                                        bean = productAry.get(0);
                                                    } else {
                                                        //新建账单信息
                                                        bean = new BeanLocalGoodsBillsProduct();
                                                    }

                                                    bean.setBillsID(beanBills.getBillsID());
                                                    bean.setGbidSqliteId(beanBills.getId());
                                                    bean.setProid(proid);
                                                    bean.setCodeNum(iTable.element("CodeNum").getText());
                                                    bean.setYiSaoNum(iTable.element("YiScanNum").getText());
                                                    bean.setYiSaoCodeNum(iTable.element("YiScanCodeNum").getText());
                                                    // Counts are stored as the text the server sent,
                                                    // without parsing.
                                                    bean.save();
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                Log.i("产品列表--", "无数据");
                            }
                        } catch (Exception e) {
                            // Parse or lookup failure rolls BillsDataTime back.
                            MyApp.shared.saveValueByKey("BillsDataTime", DateBillsTimeStr);
                        }
                    }
                });
    }

    /**
     * First step of the upload chain: sends bills still lacking a server Gbid, then
     * upLoadBillProductData and upLoadBarCodeData run from the callbacks in that order.
     */
    private void upLoadBillData() {
        // Bills saved by downLoadGoodsbillsList carry the server's Gbid, so this picks only rows
        // whose Gbid is still 0.
        String sql = String.format("Gbid == 0");

        List<BeanLocalGoodsbills> listAry = new ArrayList<BeanLocalGoodsbills>();
        listAry = DataSupport.select().where(sql).find(BeanLocalGoodsbills.class);

        // With no such bills nothing is sent, and the product and scan-code uploads below are not
        // started from here.
        if (listAry.size() != 0) {
            // HandleJsonUpdateManager turns the bill list into the request parameters.
            Map<String, String> newMap = HandleJsonUpdateManager.getInstance().handleUpLoadBillData(listAry);

            // Cleared before the post, so a failed request leaves billsAry empty rather than
            // holding an earlier result.
            billsAry.clear();
            OkHttpUtils.post()
                    .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCode)
                    .params(newMap)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            try {

                                // The reply is turned into a list of maps by
                                // HandleJsonReturnManager; a null result is treated below as an
                                // unsupported version.
                                billsAry = HandleJsonReturnManager.getInstance().handleUpLoadBillDataReturnList(response);
                                // Product upload only starts when at least one bill row came back.
                                if (billsAry != null && billsAry.size() > 0) {
                                    upLoadBillProductData();
                                }
                                // A null result closes any progress dialog and tells the user the
                                // version is no longer supported.
                                if (billsAry == null) {
                                    //返回错误接口版本
                                    MyDialog.dismissProgressDialog();
                                    MyDialog.showToast(HomePageActivity.this, "当前版本已不支持，请升级至最新版本！！");

                                }

                            } catch (Exception ex) {
                                ex.toString();
                            }
                        }
                    });
        }

    }

    /**
     * Second step: uploads the product lines for the bills in billsAry, then starts the scan-code
     * upload.
     */
    private void upLoadBillProductData() {
        // Built from billsAry as set by upLoadBillData's callback; calling this before that
        // callback would send the cleared list.
        Map<String, String> newMap = HandleJsonUpdateManager.getInstance().handleUpLoadBillProductDataByBillGoods(billsAry);

        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitProductBills)
                .params(newMap)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        try {
                            // The reply is only parsed, not inspected: if it is not well-formed
                            // XML, read throws and upLoadBarCodeData is not called.
                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(response));
                            Element root = document.getRootElement();
                            // Exceptions thrown inside upLoadBarCodeData, such as a non-numeric
                            // Gbid or Pid, are caught by this catch and end the upload.
                            upLoadBarCodeData();
                        } catch (Exception ex) {
                            ex.toString();
                        }
                    }
                });

    }

    /**
     * Last step: gives a server Gbid to pending scan codes still at 0 or below, then posts them.
     * Codes with TypeF "Y" are grouped and sent to the bill named by OldBillId; all others go in
     * one batch.
     */
    private void upLoadBarCodeData() {
        // Every local bill is read to build the two lookups below.
        List<BeanLocalGoodsbills> listAry = DataSupport.findAll(BeanLocalGoodsbills.class);
        // gbidMap maps OldBillId to bill and gbidFMap maps Gbid to bill; only bills with a
        // positive OldBillId are entered. Example: a bill with Gbid 120 and OldBillId 95 is stored
        // under "95" in gbidMap and under "120" in gbidFMap.
        gbidMap = new HashMap<>();
        Map<String, BeanLocalGoodsbills> gbidFMap = new HashMap<>();
        try {
            for (BeanLocalGoodsbills b : listAry) {
                // Parsing "0" gives 0, so the test is simply OldBillId greater than zero.
                if (b.getOldBillId() != null && b.getOldBillId() > Integer.parseInt("0")) {
                    gbidMap.put("" + b.getOldBillId(), b);
                    gbidFMap.put("" + b.getGbid(), b);
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }

        String codeScan = String.format("CodeStatue = '0'");

        List<BeanScanCode> scanCodeAry = new ArrayList<BeanScanCode>();
        //此处"0"为还没上传服务器
        scanCodeAry = DataSupport.select().where(codeScan).find(BeanScanCode.class);

        // Only codes still pending are looked at; handleBarcode sets CodeStatue to "1" on success,
        // so uploaded codes drop out of later passes.
        for (BeanScanCode beanScanCode : scanCodeAry) {
            // 更新流通码gbid
            // 如果gbid小于0，从单据表中获取该gbid，给流通码表赋值保存
            int gbid = Integer.parseInt(beanScanCode.getGbid());

            // Codes with a Gbid of 0 or less get one copied from their bill, found through Pid.
            if (gbid <= 0) {
                // 获取流通码表对应的单据表id（扫描界面存入Pid）
                int Pid = Integer.parseInt(beanScanCode.getPid());

                // Pid is matched against GbidSqliteId, the local bill row id stored on product
                // lines; a code is only fixed when its bill has at least one product line.
                String productSql = String.format("GbidSqliteId = %d", Pid);
                List<BeanLocalGoodsBillsProduct> Ary2 = DataSupport.select().where(productSql).find(BeanLocalGoodsBillsProduct.class);

                if (Ary2.size() > 0) {
                    // 获取流通码表对应的产品表
                    BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = Ary2.get(0);

                    // GbidSqliteId equals Pid here, so this fetches the local bill whose row id is
                    // Pid.
                    String sql1 = String.format("id = %s", beanLocalGoodsBillsProduct.getGbidSqliteId());
                    List<BeanLocalGoodsbills> Ary1 = DataSupport.select().where(sql1).find(BeanLocalGoodsbills.class);
                    if (Ary1.size() > 0) {
                        // 获取该单据表
                        BeanLocalGoodsbills beanLocalGoodsbills = Ary1.get(0);

                        // 由于流通码上传是独立的，所以要找出角标bean
                        String typeF = beanScanCode.getTypeF();
                        // For TypeF "Y" the bill is swapped for the one whose OldBillId equals
                        // this bill's Gbid; when none exists the lookup gives null and the code is
                        // left unchanged.
                        if ("Y".equals(typeF)) {
                            beanLocalGoodsbills = gbidMap.get("" + beanLocalGoodsbills.getGbid());
                        }

                        // A code saved here keeps CodeStatue "0", so the query below still picks
                        // it up.
                        if (beanLocalGoodsbills != null) {
                            beanScanCode.setGbid(String.format("%d", beanLocalGoodsbills.getGbid()));
                            beanScanCode.save();
                        }
                    }
                }

            }
        }

        // JsonAry holds codes for their own bill; JsonTMap groups "Y" codes by the OldBillId of
        // their bill.
        List<Map<String, String>> JsonAry = new ArrayList<>();
        Map<String, List<Map<String, String>>> JsonTMap = new HashMap<>();
        // Queried again so the Gbid values just saved are used.
        for (BeanScanCode bean : DataSupport.select().where(codeScan).find(BeanScanCode.class)) {
            Map<String, String> map = new HashMap<>();
            int gbid = Integer.parseInt(bean.getGbid());
            // Codes whose Gbid is still 0 or below are skipped and stay pending for a later sync.
            if (gbid > 0) {
                map.put("Gbid", bean.getGbid());
                map.put("BarCode", bean.getBarCode());
                map.put("BillsType", bean.getBillsType());
                map.put("Proid", bean.getBillProductID());
                map.put("Oid", "0");
                // Example: a "Y" code with Gbid "120" finds the bill with OldBillId 95 in gbidFMap
                // and is filed under "95". A "Y" code whose bill has no positive OldBillId is not
                // sent in this pass.
                if ("Y".equals(bean.getTypeF())) {// 上传至该单据关联的单据
                    BeanLocalGoodsbills b = gbidFMap.get(bean.getGbid());
                    if (b != null && b.getOldBillId() != null && b.getOldBillId() > 0) {
                        // A missing or empty group starts a new list; the list is put back under
                        // the same key each time.
                        List<Map<String, String>> JsonAryT = JsonTMap.get(b.getOldBillId().toString());
                        if (JsonAryT == null || JsonAryT.size() <= 0) {
                            JsonAryT = new ArrayList<>();
                        }
                        JsonAryT.add(map);
                        JsonTMap.put(b.getOldBillId().toString(), JsonAryT);
                    }
                } else {
                    JsonAry.add(map);
                }
            }
        }

        // The ungrouped batch is sent once, as JSON, with the stored process value and login name
        // and password.
        if (JsonAry.size() > 0) {
            String s = JSON.toJSON(JsonAry).toString();
            Map<String, String> newMap = new HashMap<String, String>();
            newMap.put("JsonBarcode", s);
            newMap.put("GoodsbillsProcess", MyApp.shared.getValueByKey("goodsbillsProcess"));
            newMap.put("pdaName", MyApp.shared.getValueByKey("loginName"));
            newMap.put("pdaPwd", MyApp.shared.getValueByKey("pwd_update"));
            handleBarcode(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCodeJson, newMap);
        }
        // Each group goes in its own request, with the group key sent as Gbid.
        for (Map.Entry<String, List<Map<String, String>>> entry : JsonTMap.entrySet()) {
            String GbidF = entry.getKey();
            List<Map<String, String>> shuohuoBillTAry = entry.getValue();
            if(shuohuoBillTAry.size()>0){
                String s = JSON.toJSON(shuohuoBillTAry).toString();
                Map<String, String> newMap = new HashMap<String, String>();
                newMap.put("JsonBarcode", s);
                newMap.put("GoodsbillsProcess", MyApp.shared.getValueByKey("goodsbillsProcess"));
                newMap.put("Gbid", GbidF);
                handleBarcode(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCodeTJson, newMap);
            }
        }

    }

    /**
     * Posts one scan-code batch with AppConfig.Connect_Time as read, write and connect timeout,
     * then applies the per-code result rows from the reply.
     */
    private void handleBarcode(String url, Map<String, String> newMap) {

        OkHttpUtils.post()
                .url(url)
                .params(newMap)
                .build()
                .readTimeOut(AppConfig.Connect_Time)
                .writeTimeOut(AppConfig.Connect_Time)
                .connTimeOut(AppConfig.Connect_Time)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        try {
                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(response));
                            Element root = document.getRootElement();
                            List<Element> elementList = root.elements();
                            if (elementList.size() > 0) {
                                for (Element item : elementList) {
                                    if ("diffgr:diffgram".equals(item.getQualifiedName())) {
                                        for (Element iNew : item.elements()) {
                                            // Result rows sit under DocumentElement, not
                                            // NewDataSet as in the other replies.
                                            if ("DocumentElement".equals(iNew.getQualifiedName())) {
                                                for (Element iTable : iNew.elements()) {
                                                    String barcodeStr = iTable.element("barcode").getText();
                                                    String gbidStr = iTable.element("gbid").getText();
                                                    // A non-numeric Reason throws, and the catch then
                                                    // skips the remaining rows of this reply. Values
                                                    // other than 1, -2 and -99 change nothing.
                                                    int Reason = Integer.parseInt(iTable.element("Reason").getText());
                                                    // Reason 1 marks the matching local code as uploaded
                                                    // with CodeStatue "1" and stores the gbid the server
                                                    // returned.
                                                    if (Reason == 1) {
                                                        String sql2 = "BarCode = ?";
                                                        List<BeanScanCode> reAry = new ArrayList<BeanScanCode>();
                                                        reAry = DataSupport.select().where(sql2, barcodeStr).find(BeanScanCode.class);
                                                        if (reAry.size() > 0) {
                                                            BeanScanCode beanScanCode = reAry.get(0);
                                                            beanScanCode.setGbid(gbidStr);
                                                            beanScanCode.setCodeStatue("1");
                                                            beanScanCode.save();
                                                        }
                                                    } else if (Reason == -2) {
                                                        // Reason -2 deletes the local code with that
                                                        // barcode.
                                                        String sql2 = "BarCode = ?";
                                                        List<BeanScanCode> reAry = new ArrayList<BeanScanCode>();
                                                        reAry = DataSupport.select().where(sql2, barcodeStr).find(BeanScanCode.class);
                                                        if (reAry.size() > 0) {
                                                            BeanScanCode beanScanCode = reAry.get(0);
                                                            beanScanCode.delete();
                                                        } else {
                                                            // If no local code has that barcode, the returned
                                                            // gbid is looked up as an OldBillId in gbidMap, and
                                                            // every scan code stored under that bill's Gbid is
                                                            // deleted.
                                                            BeanLocalGoodsbills b = gbidMap.get(gbidStr);
                                                            if (b != null) {
                                                                sql2 = String.format("Gbid = '%s'", b.getGbid());
                                                                DataSupport.deleteAll(BeanScanCode.class, sql2);
                                                            }
                                                        }
                                                    } else if (Reason == -99) {
                                                        // Reason -99 shows the unsupported-version message;
                                                        // one message is shown for each such row.
                                                        MyDialog.dismissProgressDialog();
                                                        MyDialog.showToast(HomePageActivity.this, "当前版本已不支持，请升级至最新版本！！");

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.i("产品列表--", "无数据");
                            }
                            Log.i("产品列表--", "数据请求成功");
                        } catch (Exception ex) {
                            ex.toString();
                        }
                    }
                });
    }

}
