/*
 * Uploads one locally stored bill to a web service in up to four chained POST steps and reports a
 * numeric result to whichever of two screens registered for it. upLoadBillData chooses the path. A
 * bill that already has a server Gbid goes straight to the barcode upload. Otherwise the bill is
 * posted first, then its products, then the barcodes, and a status update follows when the status
 * argument is "2". Each step starts from the previous step's response callback and reads request
 * state that upLoadBillData stores in fields of the one shared instance, so it must be called
 * first. Local LitePal rows are updated or deleted as the server answers.
 */
package com.company.grant.pda.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.company.grant.pda.Activity.InboundCreateReceiveBillsJingdianActivity;
import com.company.grant.pda.Activity.InboundReceiveActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.config.AppConfig;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.StringHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;

/**
 * Holds the state of the current upload in instance fields, because the OkHttp callbacks of later
 * steps read values stored by upLoadBillData; a second call made before the first finishes
 * replaces them.
 */
public class HandleGoodBillsManager {
    /**
     * Bill row found by BillsID in the last upLoadBillData call; its getters fill the bill JSON.
     */
    private  BeanLocalGoodsbills beanLocalGoodsbills;

    /**
     * Scan codes with CodeStatue '0' selected by upLoadBarCodeData, kept in a field so the barcode
     * response callback can mark the whole batch as uploaded.
     */
    private  List<BeanScanCode> listAryWhole;
    /**
     * Screens that receive result codes; both are replaced on every upLoadBillData call and either
     * may be null.
     */
    private InboundReceiveActivity inboundReceiveActivity;
    private InboundCreateReceiveBillsJingdianActivity inboundCreateReceiveBillsJingdianActivity;

    /**
     * Server Gbid of the bill being uploaded, as text; it comes from the stored bill or from
     * ReturnValue of the bill upload and is sent with products, codes and the status update.
     */
    private String GbidStr = "";

    private int GbidSqliteId;

    /**
     * Status argument of the last call; only "2" leads to UpdateBilltatus.
     */
    private String billsStatusW = "";

    /**
     * Gbid of the delivery bill whose products and scan codes are uploaded and later deleted.
     */
    private  String GbidStrFhuoBillW = "";

    private static HandleGoodBillsManager mInstance;

    /**
     * When this is "1", the barcode upload is sent even with no codes, using one placeholder row.
     */
    private String inBountType = "";



    /**
     * Returns the one shared instance, creating it on the first call; every upload therefore works
     * on the same fields.
     */
    public static HandleGoodBillsManager getInstance() {
        if (mInstance == null) {
            synchronized (HandleGoodBillsManager.class) {
                if (mInstance == null)
                    mInstance = new HandleGoodBillsManager();
            }
        }
        return mInstance;
    }

    /**
     * Forwards a code to each registered screen. 1 ends a path with nothing more to send or after
     * the status update, 100 follows a barcode upload without a status update, -1 marks a failed
     * bill, code or status step and -2 a failed product step.
     */
    private void handleResult(int result) {
        if (inboundReceiveActivity != null)
            inboundReceiveActivity.handleReplaceCodeResult(result);
        if(inboundCreateReceiveBillsJingdianActivity != null)
            inboundCreateReceiveBillsJingdianActivity.handleReplaceCodeResult(result);
    }

    /**
     * Starts an upload for the local bill whose BillsID is BillIdStr. The outcome arrives later
     * through handleResult, possibly after several requests.
     */
    public void upLoadBillData(String GbidStrFhuoBill, String BillIdStr, String baCodeStr,
                               InboundCreateReceiveBillsJingdianActivity createActivity, InboundReceiveActivity receiveActivity,
                               String type) {
        List<BeanLocalGoodsbills> newAry = new ArrayList<BeanLocalGoodsbills>();
        String sql = "BillsID = ?";
        // If several rows share the BillsID, only the first one found is uploaded.
        newAry = DataSupport.select().where(sql, BillIdStr).find(BeanLocalGoodsbills.class);

        // These fields are set before the empty check so that the handleResult(1) below reaches
        // the screens passed in this call.
        inboundReceiveActivity = receiveActivity;
        inboundCreateReceiveBillsJingdianActivity = createActivity;
        billsStatusW = baCodeStr;
        inBountType = type;
        if (newAry.size() == 0) {
            handleResult(1);
            return;
        }

        GbidStrFhuoBillW = GbidStrFhuoBill;
        beanLocalGoodsbills = newAry.get(0);

        if (beanLocalGoodsbills.getGbid() > 0) {    //如果已经是新单子了
            // A stored Gbid of 57 becomes "57", which is then sent with every barcode row.
            GbidStr = beanLocalGoodsbills.getGbid() + "";
            upLoadBarCodeData();
        } else {  //如果还是旧单子，先提交旧单子
            // GbidSqliteId is the local row id of the bill. The product upload uses it to find product
            // rows by GbidSqliteId, and it is set only on this path, the only path that calls that
            // upload.
            GbidSqliteId = beanLocalGoodsbills.getId();
            // The keys mirror the bill's fields; EusersNote reuses the GreneNote value, and
            // PeoplePhone and People both take getPeople().
            Map<String, String> map = new HashMap<String, String>();
            map.put("Gbid", beanLocalGoodsbills.getGbid() + "");
            map.put("TransportBills", beanLocalGoodsbills.getTransportBills());
            map.put("OutType", beanLocalGoodsbills.getOutType());
            map.put("GreneNote", beanLocalGoodsbills.getGreneNote());
            map.put("WareHouseID", beanLocalGoodsbills.getWareHouseID());
            map.put("TransportType", beanLocalGoodsbills.getTransportType());
            map.put("ScanCodeNum", beanLocalGoodsbills.getScanCodeNum());
            map.put("ScanCodeYi", beanLocalGoodsbills.getScanCodeYi());
            map.put("Out_DealerID", beanLocalGoodsbills.getOut_DealerID());
            map.put("Out_DealerName", beanLocalGoodsbills.getOut_DealerName());
            map.put("OprIdType", beanLocalGoodsbills.getOprIdType());
            map.put("CreateTime", beanLocalGoodsbills.getCreateTime());
            map.put("EusersNote", beanLocalGoodsbills.getGreneNote());
            map.put("AuditingStatus", beanLocalGoodsbills.getAuditingStatus());

            map.put("OprID", beanLocalGoodsbills.getOprID());
            map.put("isEnable", beanLocalGoodsbills.getIsEnable());
            map.put("StID", beanLocalGoodsbills.getStID());
            map.put("PeoplePhone", beanLocalGoodsbills.getPeople());
            map.put("DriverPhone", beanLocalGoodsbills.getDriverPhone());
            map.put("BillsID", beanLocalGoodsbills.getBillsID());
            map.put("BillsStatus", beanLocalGoodsbills.getBillsStatus());

            map.put("OprTime", beanLocalGoodsbills.getOprTime());
            map.put("ExChangeType", beanLocalGoodsbills.getExChangeType());

            map.put("AuditingPeople", beanLocalGoodsbills.getAuditingPeople());
            map.put("BillsType", beanLocalGoodsbills.getBillsType());
            map.put("TransportDriver", beanLocalGoodsbills.getTransportDriver());
            map.put("People", beanLocalGoodsbills.getPeople());

            // ProductID is always sent empty for the bill itself.
            map.put("ProductID", "");
            // A null or empty LoseNum is sent as "0", so the service always receives a number.
            String lossNum = beanLocalGoodsbills.getLoseNum();
            if (StringHelper.isNullOrEmpty(lossNum)) {
                lossNum = "0";
            }
            map.put("LoseNum", lossNum);

            // The service takes a JSON array of bills; this one holds a single element.
            List<Map<String, String>> JsonAry = new ArrayList<Map<String, String>>();
            JsonAry.add(map);
            String s = JSON.toJSON(JsonAry).toString();

            Map<String, String> newMap = new HashMap<String, String>();
            newMap.put("JsonBills", s);
            // Login name and password are read from the app's shared values on each request.
            newMap.put("pdaName", MyApp.shared.getValueByKey("loginName"));
            newMap.put("pdaPwd", MyApp.shared.getValueByKey("pwd_update"));

            OkHttpUtils
                    .post()
                    .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCode)
                    .params(newMap)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A network failure on the bill step reports -1.
                            handleResult(-1);
                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            try {
                                // The reply is XML read with dom4j, expected as root,
                                // diffgr:diffgram, DocumentElement, then rows with BillsID,
                                // BillsType and ReturnValue.
                                SAXReader reader = new SAXReader();
                                Reader read = new StringReader(s);
                                Document doc = reader.read(read);
                                Element root = doc.getRootElement();
                                List<Element> list = root.elements();
                                if (list.size() > 0) {
                                    List<BeanScanCode> listAry = new ArrayList<BeanScanCode>();
                                    boolean sent = false;
                                    for (Element elementDiff : list) { //diffgr:diffgram
                                        if ("diffgr:diffgram".equals(elementDiff.getQualifiedName())) {
                                            List<Element> aryDiff = elementDiff.elements();
                                            for (Element elementTb : aryDiff) { //DocumentElement
                                                if ("DocumentElement".equals(elementTb.getQualifiedName())) {
                                                    List<Element> elementList = elementTb.elements();
                                                    for (Element elementRow : elementList) { //table
                                                        // dom4j's element() returns null when a child is
                                                        // absent, so a row missing one of these fields
                                                        // throws and the catch reports -1.
                                                        String BillsIDStr = elementRow.element("BillsID").getText();
                                                        String BillsTypeStr = elementRow.element("BillsType").getText();
                                                        String ReturnValueStr = elementRow.element("ReturnValue").getText();
                                                        // A ReturnValue that is not an integer throws
                                                        // NumberFormatException, which also ends in -1.
                                                        int ReturnValue = Integer.parseInt(ReturnValueStr);
                                                        // A positive ReturnValue is the server's new Gbid;
                                                        // for example "57" sets GbidStr to "57" and the
                                                        // local bill's Gbid to 57.
                                                        if (ReturnValue > 0) { //成功
                                                            String sql = "BillsID = ?";
                                                            // The row is looked up again by the BillsID in the
                                                            // reply; if none matches, get(0) throws and the
                                                            // catch reports -1.
                                                            List<BeanLocalGoodsbills> billAry = DataSupport.select().where(sql, BillsIDStr).find(BeanLocalGoodsbills.class);
                                                            BeanLocalGoodsbills bean = billAry.get(0);
                                                            GbidStr = ReturnValueStr;
                                                            bean.setGbid(ReturnValue);
                                                            bean.save();

                                                            sent = true;
                                                            // Each accepted row starts a product upload, and
                                                            // sent keeps the failure report below from firing.
                                                            upLoadBillProductData();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A bill the service took goes on to its products and codes,
                                    // which report the outcome; a refused one is reported here.
                                    if (!sent) handleResult(-1);
                                } else {
                                    // A root with no child elements is treated as nothing to do
                                    // and reports 1.
                                    Log.i("产品列表--", "无数据");
                                    handleResult(1);
                                }
                                Log.i("产品列表--", "数据请求成功");
                            } catch (Exception e) {
                                // Any parse or lookup failure in this callback reports -1.
                                handleResult(-1);
                            }
                        }
                    });
        }
    }

    /**
     * Sends the products stored under the bill's local row id. For GbidSqliteId 12 the filter
     * reads "GbidSqliteId = '12'". With no products, only status "2" leads on to the status
     * update.
     */
    private void upLoadBillProductData() {
        List<BeanLocalGoodsBillsProduct> newAry = new ArrayList<BeanLocalGoodsBillsProduct>();
        String sql = String.format("GbidSqliteId = '%s'", GbidSqliteId);
        newAry = DataSupport.select().where(sql).find(BeanLocalGoodsBillsProduct.class);
        if (newAry.size() == 0) {
            if (billsStatusW.equals("2")) {
                UpdateBilltatus();
            }
            return;
        }
        List<Map<String, String>> JsonAry = new ArrayList<Map<String, String>>();
        for (int j = 0; j < newAry.size(); j++) {
            Map<String, String> map = new HashMap<String, String>();
            BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = newAry.get(j);
            map.put("BillsID", beanLocalGoodsBillsProduct.getBillsID());
            // Each product row carries the Gbid the server just returned, not a value stored on
            // the product.
            map.put("Gbid", GbidStr);
            map.put("Proid", beanLocalGoodsBillsProduct.getProid());
            map.put("Oid", beanLocalGoodsBillsProduct.getOid());
            // CodeNum and YiSaoCodeNum both take getYiSaoCodeNum().
            map.put("CodeNum", beanLocalGoodsBillsProduct.getYiSaoCodeNum());
            map.put("YiSaoNum", beanLocalGoodsBillsProduct.getYiSaoNum());
            map.put("YiSaoCodeNum", beanLocalGoodsBillsProduct.getYiSaoCodeNum());
            map.put("zmNum", beanLocalGoodsBillsProduct.getZmNum());
            map.put("KuCun", beanLocalGoodsBillsProduct.getKuCun());

            JsonAry.add(map);
        }

        String s = JSON.toJSON(JsonAry).toString();

        Map<String, String> newMap = new HashMap<String, String>();
        newMap.put("JsonBiilsProduct", s);

        OkHttpUtils
                .post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitProductBills)
                .params(newMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // -2 tells the screens that the product step failed, as opposed to the
                        // bill or code steps.
                        handleResult(-2);

                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        try {
                            // The reply is only parsed to check that it is XML; its content is not
                            // read. Any parseable reply moves on to the barcode upload, and an
                            // unparseable one reports -2.
                            SAXReader reader = new SAXReader();
                            Reader read = new StringReader(s);
                            Document doc = reader.read(read);
                            Element root = doc.getRootElement();
                            upLoadBarCodeData();
                        } catch (Exception e) {
                            handleResult(-2);
                        }
                    }
                });
    }

    /**
     * Selects the scan codes to send through the delivery bill (GbidStrFhuoBillW) rather than
     * through the bill being uploaded, and stamps them with GbidStr.
     */
    private void upLoadBarCodeData() {
        //筛选出要上传的条码
        List<BeanLocalGoodsbills> deliveryBillAry = new ArrayList<BeanLocalGoodsbills>();
        String deliveryBillSql = "Gbid = ?";
        deliveryBillAry = DataSupport.select().where(deliveryBillSql, GbidStrFhuoBillW).find(BeanLocalGoodsbills.class);
        if (deliveryBillAry.size() > 0) {
            List<BeanLocalGoodsBillsProduct> deliveryProductAry = new ArrayList<BeanLocalGoodsBillsProduct>();
            // Only the first delivery bill found is used; an id of 12 gives "GbidSqliteId = 12".
            String deliveryProductSql = String.format("GbidSqliteId = %d", deliveryBillAry.get(0).getId());
            deliveryProductAry = DataSupport.select().where(deliveryProductSql).find(BeanLocalGoodsBillsProduct.class);
            if (deliveryProductAry.size() > 0) {
                // Only the first product's id is used as Pid, so codes under any other product of
                // the delivery bill are not selected.
                String pid = deliveryProductAry.get(0).getId() + "";
                // CodeStatue '0' marks codes not yet accepted; the response handler sets accepted
                // ones to "1", so they are not selected again.
                String sql = String.format("CodeStatue = '0' and Pid = '%s'", pid);
                listAryWhole = DataSupport.select().where(sql).find(BeanScanCode.class);
                List<Map<String, String>> JsonAry = new ArrayList<Map<String, String>>();
                if (listAryWhole.size() == 0) {
                    // With no codes and type "1", the request still goes out with one row whose
                    // BarCode, Proid and Oid are "0".
                    if (!"1".equals(inBountType)) {
                        if (billsStatusW.equals("2")) {
                            UpdateBilltatus();
                        } else {
                            handleResult(1);
                        }
                        return;
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Gbid", GbidStr);
                        map.put("BarCode", "0");
                        map.put("BillsType", "1");
                        map.put("Proid", "0");
                        map.put("Oid", "0");
                        JsonAry.add(map);
                    }
                }

                // Each code is stamped with GbidStr and saved before the request is sent, so the
                // stamp stays even if the upload fails; CodeStatue stays '0', so a later call
                // selects the codes again.
                List<BeanScanCode> saveList = new ArrayList<BeanScanCode>();
                for (BeanScanCode beanScanCode : listAryWhole) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Gbid", GbidStr);
                    map.put("BarCode", beanScanCode.getBarCode());
                    map.put("BillsType", beanScanCode.getBillsType());
                    map.put("Proid", beanScanCode.getBillProductID());
                    map.put("Oid", "0");
                    JsonAry.add(map);

                    beanScanCode.setGbid(GbidStr);
                    saveList.add(beanScanCode);
                }
                DataSupport.saveAll(saveList);

                String s = JSON.toJSON(JsonAry).toString();

                Map<String, String> newMap = new HashMap<String, String>();
                newMap.put("JsonBarcode", s);
                // The form field Gbid carries the delivery bill's Gbid, while each JSON row
                // carries GbidStr.
                newMap.put("GoodsbillsProcess", MyApp.shared.getValueByKey("goodsbillsProcess"));
                newMap.put("Gbid", GbidStrFhuoBillW);

                OkHttpUtils
                        .post()
                        .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCodeTJson)
                        .params(newMap)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // A network failure on the code step reports -1.
                                handleResult(-1);
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                try {
                                    SAXReader reader = new SAXReader();
                                    Reader read = new StringReader(s);
                                    Document doc = reader.read(read);
                                    Element root = doc.getRootElement();
                                    List<Element> list = root.elements();
                                    // Despite its name, isAllOK becomes true when the reply names
                                    // a barcode that has no local BillsType 1 row.
                                    Boolean isAllOK = false;
                                    if (list.size() > 0) {
                                        for (Element elementDiff : list) { //diffgr:diffgram
                                            if ("diffgr:diffgram".equals(elementDiff.getQualifiedName())) {
                                                List<Element> aryDiff = elementDiff.elements();
                                                for (Element elementTb : aryDiff) { //DocumentElement
                                                    if ("DocumentElement".equals(elementTb.getQualifiedName())) {
                                                        List<Element> elementList = elementTb.elements();
                                                        for (Element elementRow : elementList) { //table
                                                            // Each reply row gives a barcode, the server gbid
                                                            // and a Reason; a missing element or a non-integer
                                                            // Reason throws and reports -1.
                                                            String barcodeStr = elementRow.element("barcode").getText();
                                                            String gbidStr = elementRow.element("gbid").getText();
                                                            int Reason = Integer.parseInt(elementRow.element("Reason").getText());
                                                            // Reason 1 means the code was accepted, so the local
                                                            // row takes the server gbid and status "1"; any
                                                            // other Reason deletes the local row.
                                                            if (Reason == 1) {
                                                                // The format puts in 1, giving "BarCode = ? and
                                                                // BillsType='1'"; only the first matching row is
                                                                // changed.
                                                                String sql = String.format("BarCode = ? and BillsType='%s'", 1);
                                                                List<BeanScanCode> reAry = DataSupport.select().where(sql, barcodeStr).find(BeanScanCode.class);
                                                                if (reAry.size() > 0) {
                                                                    BeanScanCode beanScanCode = reAry.get(0);
                                                                    beanScanCode.setGbid(gbidStr);
                                                                    beanScanCode.setCodeStatue("1");
                                                                    beanScanCode.save();
                                                                } else {
                                                                    isAllOK = true;
                                                                }
                                                            } else {
                                                                // Same lookup as above; a refused code's first
                                                                // matching row is deleted instead of marked.
                                                                String sql = String.format("BarCode = ? and BillsType='%s'", 1);
                                                                List<BeanScanCode> reAry = DataSupport.select().where(sql, barcodeStr).find(BeanScanCode.class);
                                                                if (reAry.size() > 0) {
                                                                    BeanScanCode beanScanCode = reAry.get(0);
                                                                    beanScanCode.delete();
                                                                } else {
                                                                    isAllOK = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // A reply without rows changes no code but still goes on
                                        // to the status update or result 100.
                                        Log.i("产品列表--", "无数据");
                                    }

                                    // 有条码在本地找不到时，把本次提交的全部条码标记为已上传
                                    if (isAllOK) {
                                        List<BeanScanCode> listAry = new ArrayList<BeanScanCode>();
                                        for (BeanScanCode beanScanCode : listAryWhole) {
                                            beanScanCode.setCodeStatue("1");
                                            listAry.add(beanScanCode);
                                        }
                                        DataSupport.saveAll(listAry);
                                    }

                                    // Once the codes are handled, status "2" sends the status
                                    // update, which reports the final result; otherwise 100 is
                                    // reported here.
                                    if (billsStatusW.equals("2")) {
                                        UpdateBilltatus();
                                    } else {
                                        handleResult(100);
                                    }

                                } catch (Exception e) {
                                    // Rows already saved or deleted before a failure stay that
                                    // way, and the screens get -1.
                                    handleResult(-1);
                                }
                            }
                        });
            } else {
                // With a status update to post, that update reports the result.
                if (billsStatusW.equals("2")) {
                    UpdateBilltatus();
                } else {
                    handleResult(1);
                }
            }
        } else {
            if (billsStatusW.equals("2")) {
                UpdateBilltatus();
            } else {
                handleResult(1);
            }
        }
    }

    /**
     * Asks the service to close the bill GbidStr and, when the reply is "1", deletes the closed
     * bill, the delivery bill, their products and the delivery bill's uploaded codes from the
     * local database.
     */
    private void UpdateBilltatus() {
        Map<String, String> newMap = new HashMap<String, String>();

        newMap.put("Gbid", GbidStr);
        OkHttpUtils
                .post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_UpdateBillsStaues)
                .params(newMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        handleResult(-1);
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        // The progress dialog is closed as soon as a reply arrives, before the
                        // reply is checked.
                        MyDialog.dismissProgressDialog();
                        try {
                            SAXReader reader = new SAXReader();
                            Reader read = new StringReader(s);
                            Document doc = reader.read(read);
                            Element root = doc.getRootElement();
                            // The service answers 1 when it closed the bill.
                            if (!"1".equals(root.getTextTrim())) {
                                // Throwing sends a refused update into the catch, which reports -1
                                // with no local rows deleted.
                                throw new DocumentException("bill status not updated: " + s);
                            }

                            List<BeanLocalGoodsbills> newBillAry = new ArrayList<BeanLocalGoodsbills>();
                            // The same filter string, for example "Gbid = '57'", is used for both
                            // the lookup and the delete.
                            String sqlStr = String.format("Gbid = '%s'", GbidStr);
                            newBillAry = DataSupport.select().where(sqlStr).find(BeanLocalGoodsbills.class);

                            if (newBillAry.size() != 0) {
                                BeanLocalGoodsbills beanBills = newBillAry.get(0);
                                // The bill is read into beanBills before the delete so its local
                                // id can still find its products.
                                DataSupport.deleteAll(BeanLocalGoodsbills.class, sqlStr);

                                List<BeanLocalGoodsBillsProduct> newProductAry = new ArrayList<BeanLocalGoodsBillsProduct>();
                                // The local id is quoted, so 12 gives "GbidSqliteId = '12'".
                                String newProductSql = String.format("GbidSqliteId = '%d'", beanBills.getId());
                                newProductAry = DataSupport.select().where(newProductSql).find(BeanLocalGoodsBillsProduct.class);
                                if (newProductAry.size() > 0) {
                                    DataSupport.deleteAll(BeanLocalGoodsBillsProduct.class, newProductSql);
                                }

                                //删除对应的发货单及其产品、已上传的条码
                                List<BeanLocalGoodsbills> deliveryBillAry = new ArrayList<BeanLocalGoodsbills>();
                                String deliveryBillSql = "Gbid = ?";
                                deliveryBillAry = DataSupport.select().where(deliveryBillSql, GbidStrFhuoBillW).find(BeanLocalGoodsbills.class);
                                // With no local bill carrying the delivery bill's Gbid, the
                                // new bill and its products were all there was to delete.
                                if (deliveryBillAry.size() == 0) {
                                    handleResult(1);
                                    return;
                                }
                                // The delivery bill is also read before its delete to keep its id
                                // for the product filter.
                                BeanLocalGoodsbills beanBillsF = deliveryBillAry.get(0);
                                DataSupport.deleteAll(BeanLocalGoodsbills.class, deliveryBillSql, GbidStrFhuoBillW);

                                List<BeanLocalGoodsBillsProduct> deliveryProductAry = new ArrayList<BeanLocalGoodsBillsProduct>();
                                String deliveryProductSql = String.format("GbidSqliteId = '%d'", beanBillsF.getId());
                                deliveryProductAry = DataSupport.select().where(deliveryProductSql).find(BeanLocalGoodsBillsProduct.class);
                                if (deliveryProductAry.size() > 0) {
                                    BeanLocalGoodsBillsProduct product = deliveryProductAry.get(0);
                                    DataSupport.deleteAll(BeanLocalGoodsBillsProduct.class, deliveryProductSql);

                                    List<BeanScanCode> scanCodes = new ArrayList<BeanScanCode>();
                                    // Codes are found by the GbidStr stamped on them during the
                                    // barcode upload and by status '1'; this step runs only when
                                    // the delivery bill had products.
                                    String uploadedCodeSql = String.format("Gbid = '%s' and CodeStatue='1'", GbidStr);
                                    scanCodes = DataSupport.select().where(uploadedCodeSql).find(BeanScanCode.class);
                                    if (scanCodes.size() > 0) {
                                        DataSupport.deleteAll(BeanScanCode.class, uploadedCodeSql);
                                    }
                                }
                                // Reported after every delete for the delivery bill has run.
                                handleResult(1);
                            }
                        } catch (Exception e) {
                            // A parse failure or an exception from any delete reports -1; deletes
                            // that already ran are not undone.
                            handleResult(-1);
                        }
                    }
                });
    }

}
