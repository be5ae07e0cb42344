/*
 * Downloads the bills for the stored station from the server and mirrors them into the local
 * LitePal tables, then fetches each bill's product lines. handle posts the sync timestamp with
 * station and warehouse ids, walks the XML reply down root → diffgr:diffgram → NewDataSet → one
 * element per bill, and upserts each bill by BillsID. After saving a bill it raises the activity's
 * Total counter and starts downLoadGoodsBillsProductList for that Gbid, which upserts the lines
 * keyed by the bill's local row id and Proid. Each callback, success or failure, ends in
 * handleResult, so the activity is notified once for the bill list plus once per product request
 * started.
 */
package com.company.grant.pda.manager;

import android.text.TextUtils;
import android.util.Log;

import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanUser;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.utils.ElementUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;

public class GetUpperDealerBillsManager {

    /**
     * Lazily created single shared instance; creation runs under the class lock, and later calls
     * return it without locking.
     */
    private static GetUpperDealerBillsManager mInstance;
    /**
     * Activity to notify, shared by every pending callback of this instance; a later handle call
     * replaces it, so callbacks still outstanding from an earlier call report to the newer
     * activity.
     */
    private UpdateDataActivity ua = null;

    public static GetUpperDealerBillsManager getInstance() {
        if (mInstance == null) {
            synchronized (GetUpperDealerBillsManager.class) {
                if (mInstance == null) {
                    mInstance = new GetUpperDealerBillsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Called once at the end of every callback in this class, on both the error and the response
     * path; does nothing when no activity was given.
     */
    private void handleResult() {
        if (ua!=null) {
            ua.handleMessage();
        }
    }

    /**
     * Returns as soon as the request is queued; results arrive later in the StringCallback.
     * dateTimeStr is sent as dTime and, on any failure, written under "DataTime".
     */
    public void handle(String dateTimeStr, UpdateDataActivity uaTemp) {

        Map<String, String> map = new HashMap<>();
        map.put("dTime",dateTimeStr);

        String stid = MyApp.shared.getValueByKey("stid");

        if ("0".equals(stid)) {
            //stid 为 0 时 取数据传入用户的仓库id 而不是0
            String SQLStr = "EuserName = ?";//条件语句

            List<BeanUser> usersList = DataSupport
                    .select()
                    .where(SQLStr, String.valueOf(MyApp.shared.getValueByKey("loginName_k")))
                    .find(BeanUser.class);
            // Only the first local user whose EuserName matches the saved login name is used; with
            // no such user, the saved Warehouseid is the fallback.
            if (usersList.size() > 0) {
                stid = usersList.get(0).getWarehouseid();
            } else {
                stid = MyApp.shared.getValueByKey("Warehouseid");
            }
        }

        map.put("Stid",stid);
        // WareHouseID always comes from the saved value, independent of the substitution above, so
        // it can differ from Stid when the user's record names another warehouse.
        map.put("WareHouseID",MyApp.shared.getValueByKey("Warehouseid"));

        // Set before the request is queued so handleResult in either callback reaches this
        // activity.
        ua = uaTemp;

        OkHttpUtils
            .post()
            .url(AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_GetUpperDealerBills)
            .params(map)
            .build()
            .execute(
                new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure no rows are touched; the timestamp this request
                        // used is stored under "DataTime" and the activity is notified.
                        MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                        handleResult();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        try {
                            SAXReader reader = new SAXReader();
                            // Only the root's direct children are scanned; bill rows are read at
                            // root → diffgr:diffgram → NewDataSet → row, and other elements at any
                            // level are ignored.
                            List<Element> list = reader.read(new StringReader(s)).getRootElement().elements();

                            if (list.size() > 0) {
                                for (Element element: list) {
                                    if ("diffgr:diffgram".equals(element.getQualifiedName())) {
                                        for (Element childElement: element.elements()) {

                                            if ("NewDataSet".equals(childElement.getQualifiedName())) {

                                                for (Element elementObject : childElement.elements()) {
                                                    {
                                                        // BillsID is the upsert key: the first local bill
                                                        // with the same BillsID is updated in place,
                                                        // otherwise a new row is created. A missing BillsID,
                                                        // Gbid or StID element yields null and a
                                                        // NullPointerException, which lands in the catch
                                                        // below.
                                                        String BillsIDStr = elementObject.element("BillsID").getText();
                                                        List<BeanLocalGoodsbills> newAry = new ArrayList<>();
                                                        String SQLStr = "BillsID = ?";//条件语句
                                                        newAry = DataSupport
                                                                .select()
                                                                .where(SQLStr, BillsIDStr)
                                                                .find(BeanLocalGoodsbills.class);

                                                        BeanLocalGoodsbills bean;
                                                        if (newAry.size() > 0) {
                                                            bean = newAry.get(0);
                                                        } else {
                                                            bean = new BeanLocalGoodsbills();
                                                        }

                                                        // Gbid must parse as an int; a non-numeric value
                                                        // throws NumberFormatException, skipping this row
                                                        // and all later rows while rows already saved stay
                                                        // saved.
                                                        int GbidNum = Integer.valueOf(elementObject.element("Gbid").getText());

                                                        bean.setGbid(GbidNum);
                                                        bean.setStID(elementObject.element("StID").getText());
                                                        bean.setBillsID(BillsIDStr);

                                                        bean.setBillsType(ElementUtils.handleElement(elementObject.element("BillsType")));
                                                        bean.setOut_DealerID(ElementUtils.handleElement(elementObject.element("Out_DealerID")));
                                                        bean.setOut_DealerName(ElementUtils.handleElement(elementObject.element("Out_DealerName")));

                                                        // OutType is written only when the reply has a
                                                        // non-empty value, so an existing bill keeps its
                                                        // earlier OutType otherwise.
                                                        if (!TextUtils.isEmpty(ElementUtils.handleElement(elementObject.element("OutType")))) {
                                                            bean.setOutType(ElementUtils.handleElement(elementObject.element("OutType")));
                                                        }

                                                        bean.setWareHouseID(ElementUtils.handleElement(elementObject.element("WareHouseID")));

                                                        bean.setScanCodeYi(ElementUtils.handleElement(elementObject.element("ScanCodeYi")));

                                                        bean.setOprID(ElementUtils.handleElement(elementObject.element("OprID")));

                                                        // Server times are reshaped for storage: every "T"
                                                        // becomes a space and everything from the first
                                                        // "+08:00" on is dropped, e.g.
                                                        // "YYYY-MM-DDThh:mm:ss+08:00" becomes "YYYY-MM-DD
                                                        // hh:mm:ss"; a value without that suffix keeps its
                                                        // whole text.
                                                        String oldOprTime = ElementUtils.handleElement(elementObject.element("OprTime"));
                                                        String oldOprTime1 = oldOprTime.replace("T"," ");

                                                        String oprTimeStr = oldOprTime1.split("\\+08:00")[0];
                                                        bean.setOprTime(oprTimeStr);

                                                        // Same reshaping as for OprTime.
                                                        String oldCreateTime = ElementUtils.handleElement(elementObject.element("CreateTime"));
                                                        String oldCreateTime1 = oldCreateTime.replace("T"," ");

                                                        String createTimeStr = oldCreateTime1.split("\\+08:00")[0];
                                                        bean.setCreateTime(createTimeStr);

                                                        bean.setOprIdType(ElementUtils.handleElement(elementObject.element("OprIdType")));

                                                        bean.setIsEnable(ElementUtils.handleElement(elementObject.element("isEnable")));

                                                        bean.setBillsStatus(ElementUtils.handleElement(elementObject.element("BillsStatus")));

                                                        bean.setExChangeType(ElementUtils.handleElement(elementObject.element("ExChangeType")));

                                                        bean.setScanCodeNum(ElementUtils.handleElement(elementObject.element("ScanCodeNum")));

                                                        bean.setPeoplePhone(ElementUtils.handleElement(elementObject.element("PeoplePhone")));

                                                        bean.setAuditingPeople(ElementUtils.handleElement(elementObject.element("AuditingPeople")));
                                                        bean.setAuditingStatus(ElementUtils.handleElement(elementObject.element("AuditingStatus")));
                                                        bean.setPeople(ElementUtils.handleElement(elementObject.element("People")));
                                                        bean.setTransportBills(ElementUtils.handleElement(elementObject.element("TransportBills")));
                                                        bean.setTransportDriver(ElementUtils.handleElement(elementObject.element("TransportDriver")));
                                                        bean.setDriverPhone(ElementUtils.handleElement(elementObject.element("DriverPhone")));
                                                        // The reply's EusersNote element feeds the GreneNote
                                                        // field.
                                                        bean.setGreneNote(ElementUtils.handleElement(elementObject.element("EusersNote")));
                                                        bean.setTransportType(ElementUtils.handleElement(elementObject.element("TransportType")));
                                                        // Every bill stored by this endpoint gets type "2",
                                                        // whatever the reply says.
                                                        bean.setType("2");

                                                        // The bill is saved before its lines are requested,
                                                        // because the product callback finds the bill by
                                                        // Gbid and links lines to its local id.
                                                        bean.save();

                                                        String GBIDStr = String.format("%d",GbidNum);
                                                        // Total grows by one for each product request
                                                        // launched here, matching the extra handleResult
                                                        // call that request will make.
                                                        if (ua != null) ua.Total++;
                                                        downLoadGoodsBillsProductList(GBIDStr, dateTimeStr);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                Log.i("经销商--", "无数据");
                            }

                            Log.i("产品列表--", "数据请求成功");

                        } catch (Exception e) {
                            // A parse or database error ends the loop; bills saved and product
                            // requests started before it remain, and the timestamp is stored under
                            // "DataTime" as in onError.
                            MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                            e.printStackTrace();
                        }
                        // Reached on both the success and the exception path, so this response
                        // notifies the activity exactly once.
                        handleResult();
                    }

                }
            );
    }
    
    /**
     * Fetches the product lines of one bill, whose Gbid is passed as a decimal string, and upserts
     * them. Each call runs on its own, so the replies for different bills can finish in any order.
     */
    private void downLoadGoodsBillsProductList(String GbIDStr, String dateTimeStr) {

        Map<String, String> map = new HashMap<>();
        map.put("Gbid",GbIDStr);

        OkHttpUtils
                .post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_BillsByGbidList)
                .params(map)
                .build()
                .execute(
                        new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e) {
                                // Failure handling matches the bill-list request: timestamp
                                // stored, activity notified, nothing saved.
                                MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                                handleResult();
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                try {
                                    SAXReader reader = new SAXReader();
                                    List<Element> list = reader.read(new StringReader(s)).getRootElement().elements();

                                    if (list.size() > 0) {
                                        ArrayList<BeanLocalGoodsBillsProduct> product = new ArrayList<>();

                                        for (Element element : list) {
                                            if ("diffgr:diffgram".equals(element.getQualifiedName())) {
                                                for (Element childElement : element.elements()) {

                                                    if ("NewDataSet".equals(childElement.getQualifiedName())) {

                                                        for (Element elementObject : childElement.elements()) {

                                                            List<BeanLocalGoodsbills> goodsBills = new ArrayList<>();
                                                            String billSQLStr = "Gbid = ?";//条件语句
                                                            // Each row names its own Gbid; the first local bill
                                                            // with that Gbid becomes the parent. With no such
                                                            // bill, get(0) throws IndexOutOfBoundsException,
                                                            // caught below, which skips this row and all later
                                                            // ones.
                                                            goodsBills = DataSupport
                                                                    .select()
                                                                    .where(billSQLStr, elementObject.element("Gbid").getText())
                                                                    .find(BeanLocalGoodsbills.class);

                                                            BeanLocalGoodsbills beanBills = goodsBills.get(0);


                                                            String proid = elementObject.element("Proid").getText();
                                                            List<BeanLocalGoodsBillsProduct> productAry = new ArrayList<>();
                                                            // Lines are keyed by the parent's local row id plus
                                                            // Proid, so the same product under two bills gives
                                                            // two rows, and a repeated sync updates a line
                                                            // instead of adding another.
                                                            String productSQLStr = "GbidSqliteId = ? and proid = ?";
                                                            productAry = DataSupport
                                                                    .select()
                                                                    .where(productSQLStr, String.valueOf(beanBills.getId()), proid)
                                                                    .find(BeanLocalGoodsBillsProduct.class);

                                                            BeanLocalGoodsBillsProduct bean;

                                                            if (productAry.size() > 0) {
                                                                bean = productAry.get(0);
                                                            } else {
                                                                bean = new BeanLocalGoodsBillsProduct();
                                                            }


                                                            // BillsID and GbidSqliteId come from the parent bill
                                                            // found above, not from the reply.
                                                            bean.setBillsID(beanBills.getBillsID());
                                                            bean.setGbidSqliteId(beanBills.getId());
                                                            bean.setProid(elementObject.element("Proid").getText());
                                                            bean.setCodeNum(elementObject.element("CodeNum").getText());
                                                            bean.setYiSaoNum(elementObject.element("YiScanNum").getText());
                                                            bean.setYiSaoCodeNum(elementObject.element("YiScanCodeNum").getText());

                                                            // Saved one row at a time, so lines before a failing
                                                            // row persist.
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
                                    // The exception is not printed here; only the timestamp is
                                    // stored before the notification below.
                                    MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                                }
                                // One notification per product request, pairing with the Total
                                // increment made when it was launched.
                                handleResult();
                            }

                        }
                );
    }
    
}
