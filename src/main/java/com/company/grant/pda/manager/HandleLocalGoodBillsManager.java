/*
 * Pulls bills changed since the last sync from the server into the local LitePal tables, then
 * pulls each bill's product lines. The bill request sends the stored BillsDataTime, and the reply
 * handler records the current time as the new sync point before parsing. A failure while parsing
 * bills, or while fetching or parsing a bill's products, writes the old time back, so the next run
 * asks for the same window again. Bills are matched by BillsID, and products by the bill's row id
 * plus Proid; matches are updated in place and the rest are inserted. Product requests start
 * asynchronously for each bill only after that bill is saved, because their handler looks the bill
 * up by Gbid.
 */
package com.company.grant.pda.manager;

import android.text.TextUtils;
import android.util.Log;

import com.company.grant.pda.Activity.InboundCreateReceiveBillsJingdianActivity;
import com.company.grant.pda.Activity.InboundReceiveActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.utils.ElementUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;

public class HandleLocalGoodBillsManager {
    private static HandleLocalGoodBillsManager mInstance;

    /**
     * Lazily creates the shared instance, with a second null check under the class lock.
     */
    public static HandleLocalGoodBillsManager getInstance(){
        if (mInstance == null){
            synchronized (HandleLocalGoodBillsManager.class){
                if(mInstance == null){
                    mInstance = new HandleLocalGoodBillsManager();
                }
            }
        }
        return mInstance;
    }

    public HandleLocalGoodBillsManager(){}

    private InboundReceiveActivity inboundReceiveActivity;

    private int GbidSqliteId;
    private String GbidStr="";
    private String billsStatusW="";
    private String GbidStrFhuoBillW="";
    private BeanLocalGoodsbills beanLocalGoodsbills;
    private InboundCreateReceiveBillsJingdianActivity inboundCreateReceiveBillsJingdianActivity;

    /**
     * Starts the asynchronous bill download. The method returns before any reply arrives, and the
     * results land only in the local database.
     */
    public void downLoadGoodsbillsList() {


        String DateBillsTimeStr = MyApp.shared.getValueByKey("BillsDataTime");
        // Without a stored sync time, the request falls back to a fixed early timestamp, so the
        // first run fetches the whole history.
        if (DateBillsTimeStr == null || DateBillsTimeStr.equals("")) {
            DateBillsTimeStr = "2016-01-01 17:11:48";
        }


        Map<String,String> map=new HashMap<String,String>();
        map.put("dTime",DateBillsTimeStr);
        map.put("Stid",MyApp.shared.getValueByKey("stid"));
        // An empty BillsType sends the filter field with no value. What the service does with it
        // is defined on the server.
        map.put("BillsType","");
        map.put("WareHouseID",MyApp.shared.getValueByKey("Warehouseid"));
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_GoodsBillsList)
                .params(map)
                .build()
                .execute(new StringCallback()
                {
                    // A failed request changes nothing locally. BillsDataTime keeps its old value,
                    // so the next call retries the same window.
                    @Override
                    public void onError(Call call, Exception e)
                    {

                    }
                    @Override
                    public void onResponse(Call call, final String response)
                    {
                        try
                        {

                            // The new sync point is taken when the reply arrives, not when the
                            // request was sent.
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            String todayTime = formatter.format(c.getTime());
                            // The new time is stored before parsing. The catch below and the
                            // product requests restore the old time if anything fails afterwards.
                            MyApp.shared.saveValueByKey("BillsDataTime", todayTime);
                            String BillsIDStr="";

                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(response));
                            Element root = document.getRootElement();
                            List<Element> list = root.elements();
                            BeanLocalGoodsbills bean;
                            if(list.size()>0){
                                for (Element element:list){
                                    if("diffgr:diffgram".equals(element.getQualifiedName())){
                                        Iterator elementDiff = element.elements().iterator();
                                        while (elementDiff.hasNext()) {
                                            Element elementNew = (Element) elementDiff.next();
                                            // Download replies carry their rows under NewDataSet,
                                            // unlike the upload replies, which use
                                            // DocumentElement.
                                            if ("NewDataSet".equals(elementNew.getQualifiedName())) {
                                                Iterator  elementDoc = elementNew.elements().iterator();
                                                while (elementDoc.hasNext()) {
                                                    Element elementTemp = (Element) elementDoc.next();
                                                    BillsIDStr= elementTemp.element("BillsID").getText();
                                                    List<BeanLocalGoodsbills> newAry=new ArrayList<BeanLocalGoodsbills>();
                                                    // An existing bill with the same BillsID is updated
                                                    // in place, which keeps its row id. Scan codes and
                                                    // products point at that id.
                                                    newAry= DataSupport.select().where("BillsID = ?",BillsIDStr).find(BeanLocalGoodsbills.class);
                                                    if(newAry.size()>0) {
                                                        bean=newAry.get(0);
                                                    }else{
                                                        bean = new BeanLocalGoodsbills();
                                                    }

                                                    // Gbid must be numeric text. Otherwise
                                                    // Integer.valueOf throws, the catch restores the old
                                                    // sync time, and bills saved for earlier rows stay.
                                                    int GbidNum=Integer.valueOf(elementTemp.element("Gbid").getText());
                                                    bean.setGbid(GbidNum);
                                                    bean.setStID(elementTemp.element("StID").getText());
                                                    bean.setBillsID(BillsIDStr);
                                                    bean.setBillsType(ElementUtils.handleElement(elementTemp.element("BillsType")));
                                                    bean.setOut_DealerID(ElementUtils.handleElement(elementTemp.element("Out_DealerID")));
                                                    bean.setOut_DealerName(ElementUtils.handleElement(elementTemp.element("Out_DealerName")));
                                                    // OutType is only overwritten when the server sends
                                                    // a non-empty value, so a value already stored
                                                    // locally survives an empty field.
                                                    if(!TextUtils.isEmpty(ElementUtils.handleElement(elementTemp.element("OutType")))){
                                                        bean.setOutType(ElementUtils.handleElement(elementTemp.element("OutType")));
                                                    }

                                                    bean.setWareHouseID(ElementUtils.handleElement(elementTemp.element("WareHouseID")));
                                                    bean.setScanCodeYi(ElementUtils.handleElement(elementTemp.element("ScanCodeYi")));
                                                    bean.setOprID(ElementUtils.handleElement(elementTemp.element("OprID")));


                                                    //去掉时间中的T和时区后缀
                                                    String oldOprTime = ElementUtils.handleElement(elementTemp.element("OprTime"));
                                                    String oldOprTime1 = oldOprTime.replace("T", " ");
                                                    // A server time of the form
                                                    // yyyy-MM-ddTHH:mm:ss+08:00 becomes yyyy-MM-dd
                                                    // HH:mm:ss. Times without that exact suffix lose
                                                    // only the T.
                                                    String oprTimeStr = oldOprTime1.split("\\+08:00")[0];
                                                    bean.setOprTime(oprTimeStr);

                                                    String oldCreateTime=ElementUtils.handleElement(elementTemp.element("CreateTime"));
                                                    String oldCreateTime1=oldCreateTime.replace("T"," ");
                                                    String createTimeStr=oldCreateTime1.split("\\+08:00")[0];
                                                    bean.setCreateTime(createTimeStr);

                                                    bean.setOprIdType(ElementUtils.handleElement(elementTemp.element("OprIdType")));
                                                    bean.setIsEnable(ElementUtils.handleElement(elementTemp.element("isEnable")));
                                                    bean.setBillsStatus(ElementUtils.handleElement(elementTemp.element("BillsStatus")));
                                                    bean.setExChangeType(ElementUtils.handleElement(elementTemp.element("ExChangeType")));
                                                    bean.setScanCodeNum(ElementUtils.handleElement(elementTemp.element("ScanCodeNum")));
                                                    bean.setPeoplePhone(ElementUtils.handleElement(elementTemp.element("PeoplePhone")));

                                                    bean.setAuditingPeople(ElementUtils.handleElement(elementTemp.element("AuditingPeople")));
                                                    bean.setAuditingStatus(ElementUtils.handleElement(elementTemp.element("AuditingStatus")));
                                                    bean.setPeople(ElementUtils.handleElement(elementTemp.element("People")));
                                                    bean.setTransportBills(ElementUtils.handleElement(elementTemp.element("TransportBills")));
                                                    bean.setTransportDriver(ElementUtils.handleElement(elementTemp.element("TransportDriver")));
                                                    bean.setDriverPhone(ElementUtils.handleElement(elementTemp.element("DriverPhone")));
                                                    // The server field EusersNote is stored through
                                                    // setGreneNote.
                                                    bean.setGreneNote(ElementUtils.handleElement(elementTemp.element("EusersNote")));
                                                    bean.setTransportType(ElementUtils.handleElement(elementTemp.element("TransportType")));


                                                    // The bill is saved before its product request
                                                    // starts, because the product handler finds it by
                                                    // Gbid and needs it present.
                                                    bean.save();


                                                    String GBIDStr=String.format("%d",GbidNum);
                                                    // The original dTime goes along with the request, so
                                                    // a failed product fetch can roll the sync point
                                                    // back to it.
                                                    downLoadGoodsBillsProductList(GBIDStr, map.get("dTime"));
                                                }
                                            }
                                        }
                                    }
                                }
                            }else{
                                // Logged when the reply root has no child elements. No bills or
                                // products are written in that case.
                                Log.i("产品列表--","无数据");
                            }

                        }
                        catch (Exception e)
                        {
                            // Any error while handling the bill reply puts back the time sent in
                            // the request. Rows saved before the error are kept.
                            MyApp.shared.saveValueByKey("BillsDataTime", map.get("dTime"));
                        }
                    }
                });
    }
    /**
     * Fetches and stores the product lines of one bill. dTime is the sync time to restore on
     * failure.
     */
    private void  downLoadGoodsBillsProductList(String GbIDStr, String dTime) {
        Map<String,String> map=new HashMap<String,String>();
        map.put("Gbid",GbIDStr);
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_BillsByGbidList)
                .params(map)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        // A failed product request rolls the shared sync point back. The next bill
                        // download then covers this window again, even if other bills succeeded.
                        MyApp.shared.saveValueByKey("BillsDataTime", dTime);
                        e.printStackTrace();
                    }
                    @Override
                    public void onResponse(Call call, final String response)
                    {
                        try{

                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(response));
                            Element root = document.getRootElement();
                            List<Element> list = root.elements();
                            if(list.size()>0){
                                List<BeanLocalGoodsBillsProduct> billsAry = new ArrayList<BeanLocalGoodsBillsProduct>();
                                BeanLocalGoodsBillsProduct bean;

                                for (Element element:list){
                                    if("diffgr:diffgram".equals(element.getQualifiedName())){
                                        Iterator elementDiff = element.elements().iterator();
                                        while (elementDiff.hasNext()) {
                                            Element elementNew = (Element) elementDiff.next();
                                            if ("NewDataSet".equals(elementNew.getQualifiedName())) {
                                                Iterator  elementDoc = elementNew.elements().iterator();
                                                while (elementDoc.hasNext()) {
                                                    Element elementTemp = (Element) elementDoc.next();

                                                    List<BeanLocalGoodsbills> billAry=new ArrayList<BeanLocalGoodsbills>();
                                                    billAry= DataSupport.select().where("Gbid = ?",elementTemp.element("Gbid").getText()).find(BeanLocalGoodsbills.class);
                                                    // Each product row names its bill by Gbid. The bill
                                                    // must already be stored locally, or get(0) throws
                                                    // and the sync time is rolled back.
                                                    BeanLocalGoodsbills beanBills=billAry.get(0);
                                                    List<BeanLocalGoodsBillsProduct> newAry = new ArrayList<BeanLocalGoodsBillsProduct>();
                                                    String proid=elementTemp.element("Proid").getText();
                                                    // Products are keyed by the bill's local row id plus
                                                    // Proid. A repeated download therefore updates the
                                                    // same row instead of adding a duplicate.
                                                    newAry= DataSupport.select().where("GbidSqliteId = ? and proid = ?",String.valueOf(beanBills.getId()),proid).find(BeanLocalGoodsBillsProduct.class);
                                                    if(newAry.size()>0) {
                                                        bean = newAry.get(0);
                                                    }else{
                                                        bean=new BeanLocalGoodsBillsProduct();
                                                    }
                                                    bean.setBillsID(beanBills.getBillsID());
                                                    // GbidSqliteId holds the local row id of the bill.
                                                    // HandleJsonUpdateManager later uses it to find
                                                    // products for upload.
                                                    bean.setGbidSqliteId(beanBills.getId());
                                                    bean.setProid(proid);
                                                    // CodeNum, YiScanNum and YiScanCodeNum must all be
                                                    // present. A missing element throws and triggers the
                                                    // rollback below.
                                                    bean.setCodeNum(elementTemp.element("CodeNum").getText());
                                                    bean.setYiSaoNum(elementTemp.element("YiScanNum").getText());
                                                    bean.setYiSaoCodeNum(elementTemp.element("YiScanCodeNum").getText());

                                                    bean.save();
                                                }
                                            }
                                        }
                                    }

                                }


                            }else{
                                Log.i("产品列表--","无数据");
                            }

                        }catch (Exception e){
                            // Errors while parsing or saving products restore the old sync time.
                            // Products saved before the error remain.
                            MyApp.shared.saveValueByKey("BillsDataTime", dTime);
                        }
                    }
                });
    }
}
