/*
 * Downloads the business bills changed since the last stored mark into the local database, then
 * fetches the product lines of each of those bills. A click checks the network, shows a progress
 * dialog, stores the current time as the new BillsDataTime mark and posts the bill list request.
 * That reply upserts each bill into BeanLocalGoodsbills, collects the bills in listAry, sets Total
 * to their count plus one and starts one product request per bill. Each completed reply increments
 * num and posts it to the handler, which closes the dialog once num reaches Total. A failed
 * request writes the old mark back, so the next click asks again from it.
 */
package com.company.grant.pda.Activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.utils.ElementUtils;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.NetworkHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class UpdateBusinessDataActivity extends BaseActivity {

    /**
     * Count of completed replies that closes the dialog: the bill list plus one per bill. It is
     * reassigned only when a bill list reply with child elements is parsed; otherwise it keeps its
     * last value, which starts at 1.
     */
    private int Total = 1;
    @BindView(R.id.DownLoadDataButtonID)
    Button downLoadButton;
    /**
     * Replies counted so far in the current run. Each new value is sent as a message's what, so
     * the handler sees the running count. It is reset on each click and again when the dialog
     * closes.
     */
    private int num = 0;
    /**
     * Mark read at the click. It is sent as dTime and is written back to BillsDataTime by every
     * failure path.
     */
    private String DateTimeStr = "";
    /**
     * Mark stored at the click. When the dialog closes it is compared with the stored value to
     * choose the toast.
     */
    private String todayTime = "";

    /**
     * Bills saved from the latest bill list reply, in reply order; each one gets its own product
     * request. Cleared on click and again before a new reply is parsed.
     */
    List<BeanLocalGoodsbills> listAry = new ArrayList<>();

    /**
     * Created on the main thread, so messages are handled there and may touch the dialog. Only a
     * count exactly equal to Total closes it. A failed download has put the old mark back by then,
     * so the click's mark still stored means every download came through.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == Total) {
                num = 0;
                MyDialog.dismissProgressDialog();
                // Example: three bills give Total 4. The list reply posts 1 and the product
                // replies post 2, 3 and 4; only 4 closes the dialog. If any of them failed,
                // BillsDataTime now holds DateTimeStr instead of todayTime, so the low-network
                // toast is shown instead of the finished one.
                MyDialog.showToast(UpdateBusinessDataActivity.this, getString(todayTime.equals(MyApp.shared.getValueByKey("BillsDataTime")) ? R.string.app_downloadOver : R.string.network_wifi_low));
            }
            return false;
        }
    });
    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_updateBusinessData);
        setHeaderView(title,true,false,"", null);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_update_business_data;
    }


    @OnClick({R.id.DownLoadDataButtonID})
    public void btnClick(View view){
        switch (view.getId()){
            case R.id.DownLoadDataButtonID:
                Log.i("开始","下载数据");
                // Starts the count over for this run; any messages from an earlier run were
                // compared against that run's Total.
                num = 0;

                listAry.clear();
                //判断网络
                int networkState = NetworkHelper.isNetworkAvailable(this);
                // A state of 0 means no network. The click ends here before the dialog is shown
                // and before the stored mark is touched.
                if(networkState == 0){
                    MyDialog.showToast(this,getString(R.string.network_try_again));
                    return ;
                }
                //加载进度条
                String updateData = getResources().getString(R.string.app_updateData);
                String downling = getResources().getString(R.string.app_downloadIng);
                MyDialog.showProgressDialog(this, updateData,downling);

                //上次的时间
                DateTimeStr = MyApp.shared.getValueByKey("BillsDataTime");
                // With no stored mark, a fixed start mark is used so dTime is never sent empty.
                if(DateTimeStr == null || DateTimeStr.equals("")){
                    DateTimeStr = "2016-01-01 17:11:48";
                }

                //将当前时间存入
                Calendar c = Calendar.getInstance();
                SimpleDateFormat formatter    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date  dNow    =  new    Date();
                Calendar   calendar  =  Calendar.getInstance();
                calendar.setTime(dNow);
                // Formatted with second precision as yyyy-MM-dd HH:mm:ss, the same form used for
                // the fallback mark.
                todayTime = formatter.format(c.getTime());
                // The new mark is stored before the request is sent; a download that fails puts
                // the old mark back, so the next run asks again from it.
                MyApp.shared.saveValueByKey("BillsDataTime",todayTime);

                downLoadGoodsbillsList();
                break;
        }
    }

    //下载业务数据
    private void downLoadGoodsbillsList(){
        // dTime carries the previous mark. Stid and WareHouseID come from stored settings, and
        // BillsType is sent empty.
        Map<String,String> map = new HashMap<>();
        map.put("dTime",DateTimeStr);
        map.put("Stid",MyApp.shared.getValueByKey("stid"));
        map.put("BillsType","");
        map.put("WareHouseID",MyApp.shared.getValueByKey("Warehouseid"));
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_GoodsBillsList)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // No count is posted on this path. The dialog is closed directly and no
                        // product requests are started, so the handler does not reach Total for
                        // this run.
                        e.printStackTrace();
                        MyApp.shared.saveValueByKey("BillsDataTime", DateTimeStr);
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(UpdateBusinessDataActivity.this, getString(R.string.network_wifi_low));
                    }
                    @Override
                    public void onResponse(Call call, String s) {
                        try {
                            SAXReader reader = new SAXReader();
                            //不解析外部实体
                            reader.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            Document document = reader.read(new StringReader(s));
                            Element root = document.getRootElement();
                            //获取根节点下的所有节点
                            List<Element> list = root.elements();
                            // Rows sit under diffgr:diffgram, then NewDataSet, with one child
                            // element per bill. Other top-level elements are skipped.
                            if(list.size() > 0){

                                listAry.clear();
                                for (Element e1 : list) {
                                    if ("diffgr:diffgram".equals(e1.getQualifiedName())) {
                                        for (Element e2 : e1.elements()) {
                                            if("NewDataSet".equals(e2.getQualifiedName())){
                                                for (Element e3 : e2.elements()){
                                                    // A missing BillsID, Gbid or StID element throws.
                                                    // The catch then handles it like a failed download,
                                                    // and bills saved before it stay saved.
                                                    String BillsIDStr = e3.element("BillsID").getText();
                                                    List<BeanLocalGoodsbills> newAry = new ArrayList<BeanLocalGoodsbills>();
                                                    String sql1 = "BillsID = ?";
                                                    newAry= DataSupport.select().where(sql1, BillsIDStr).find(BeanLocalGoodsbills.class);
                                                    BeanLocalGoodsbills bean = new BeanLocalGoodsbills();
                                                    // Upsert by BillsID: when a local row exists, it is
                                                    // reused so save() updates it; otherwise the new
                                                    // bean is inserted. Only the first match is used.
                                                    if(newAry.size() > 0){
                                                        bean = newAry.get(0);
                                                    }
                                                    // Integer.valueOf throws on a non-numeric Gbid,
                                                    // which ends the whole parse in the catch.
                                                    int GbidNum = Integer.valueOf(e3.element("Gbid").getText());
                                                    bean.setGbid(GbidNum);
                                                    bean.setStID(e3.element("StID").getText());
                                                    bean.setBillsID(BillsIDStr);
                                                    bean.setBillsType(ElementUtils.handleElement(e3.element("BillsType")));
                                                    bean.setOut_DealerID(ElementUtils.handleElement(e3.element("Out_DealerID")));
                                                    String Out_DealerName = "";
                                                    List<BeanDealer> newAryBeanDealer = new ArrayList<BeanDealer>();
                                                    String sqlDealer = "DealID = ?";
                                                    // The dealer name is taken from the local BeanDealer
                                                    // table by DealID. It stays empty when that table
                                                    // has no matching row.
                                                    newAryBeanDealer = DataSupport.select().where(sqlDealer, String.valueOf(ElementUtils.handleElement(e3.element("Out_DealerID")))).find(BeanDealer.class);
                                                    if(newAryBeanDealer.size() > 0){
                                                        Out_DealerName = newAryBeanDealer.get(0).getDealerName();
                                                    }
                                                    bean.setOut_DealerName(Out_DealerName);

                                                    //为空 将原来的就存入
                                                    if (!TextUtils.isEmpty(ElementUtils.handleElement(e3.element("OutType")))){
                                                        bean.setOutType(ElementUtils.handleElement(e3.element("OutType")));
                                                    }

                                                    bean.setWareHouseID(ElementUtils.handleElement(e3.element("WareHouseID")));
                                                    bean.setScanCodeYi(ElementUtils.handleElement(e3.element("ScanCodeYi")));
                                                    bean.setOprID(ElementUtils.handleElement(e3.element("OprID")));
                                                    String oldOprTime = ElementUtils.handleElement(e3.element("OprTime"));
                                                    String oldOprTime1 = oldOprTime.replace("T"," ");
                                                    // A time such as date + 'T' + time + '+08:00'
                                                    // becomes date + space + time, matching yyyy-MM-dd
                                                    // HH:mm:ss. A value without that offset keeps
                                                    // everything after the 'T' replacement, because
                                                    // split then returns the whole string.
                                                    String oprTimeStr = oldOprTime1.split("\\+08:00")[0];

                                                    bean.setOprTime(oprTimeStr);
                                                    String oldCreateTime = ElementUtils.handleElement(e3.element("CreateTime"));
                                                    String oldCreateTime1 = oldCreateTime.replace("T"," ");
                                                    String oldCreateTimeStr = oldCreateTime1.split("\\+08:00")[0];

                                                    bean.setCreateTime(oldCreateTimeStr);
                                                    bean.setIsEnable(ElementUtils.handleElement(e3.element("isEnable")));
                                                    bean.setBillsStatus(ElementUtils.handleElement(e3.element("BillsStatus")));
                                                    bean.setExChangeType(ElementUtils.handleElement(e3.element("ExChangeType")));
                                                    bean.setScanCodeYi(ElementUtils.handleElement(e3.element("ScanCodeYi")));
                                                    bean.setScanCodeNum(ElementUtils.handleElement(e3.element("ScanCodeNum")));
                                                    bean.setPeoplePhone(ElementUtils.handleElement(e3.element("PeoplePhone")));
                                                    bean.setAuditingPeople(ElementUtils.handleElement(e3.element("AuditingPeople")));
                                                    bean.setAuditingStatus(ElementUtils.handleElement(e3.element("AuditingStatus")));
                                                    bean.setPeople(ElementUtils.handleElement(e3.element("People")));
                                                    bean.setTransportBills(ElementUtils.handleElement(e3.element("TransportBills")));
                                                    bean.setTransportDriver(ElementUtils.handleElement(e3.element("TransportDriver")));
                                                    bean.setDriverPhone(ElementUtils.handleElement(e3.element("DriverPhone")));
                                                    bean.setGreneNote(ElementUtils.handleElement(e3.element("EusersNote")));
                                                    bean.setTransportType(ElementUtils.handleElement(e3.element("TransportType")));
                                                    bean.setOprIdType(ElementUtils.handleElement(e3.element("OprIdType")));

                                                    // Saved one at a time, so each bill has its local id
                                                    // before the product replies look it up by Gbid.
                                                    bean.save();

                                                    // Collected here so the bill can get a product
                                                    // request and be counted in Total.
                                                    listAry.add(bean);

                                                }
                                            }
                                        }
                                    }
                                }

                                //单据列表本身加上每个单据的产品请求
                                Total = listAry.size() + 1;
                                // Each request below later adds exactly one to num, on success,
                                // parse failure or network error. For example, Gbid 12 is sent as
                                // "12".
                                for (int i = 0; i<listAry.size(); ++i){
                                    BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(i);
                                    String GBIDStr = String.format("%d",beanLocalGoodsbills.getGbid());
                                    downLoadGoodsBillsProductList(GBIDStr);
                                }

                            } else {
                                // With no child elements, Total is not reassigned and no product
                                // request starts. num still goes to 1 below.
                                Log.i("产品列表--","无数据");
                            }
                            // The bill list reply counts as one of Total. The handler acts only on
                            // the count equal to Total, so the order in which replies are counted
                            // does not matter.
                            num++;
                            Message message = new Message();
                            message.what = num;
                            handler.sendMessage(message);
                            Log.i("产品列表--","数据请求成功");
                        } catch(Exception e) {
                            // A parse failure restores the old mark and closes the dialog without
                            // posting a count. Product requests already started keep running and
                            // still post their counts.
                            MyApp.shared.saveValueByKey("BillsDataTime", DateTimeStr);
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(UpdateBusinessDataActivity.this, getString(R.string.network_wifi_low));
                        }
                    }
                });

    }

    //下载 业务单据产品 信息
    private void downLoadGoodsBillsProductList(String GbIDStr){
        // Gbid is the only parameter, and the reply lists that bill's products.
        Map<String,String> map = new HashMap<>();
        map.put("Gbid",GbIDStr);
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_BillsByGbidList)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        // A failed request restores the old mark but is still counted, so the run
                        // can reach Total.
                        MyApp.shared.saveValueByKey("BillsDataTime", DateTimeStr);
                        handler.sendEmptyMessage(++num);
                    }
                    @Override
                    public void onResponse(Call call, String s) {
                        try {
                            SAXReader reader = new SAXReader();
                            //不解析外部实体
                            reader.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            Document document = reader.read(new StringReader(s));
                            Element root = document.getRootElement();
                            //获取根节点下的所有节点
                            List<Element> list = root.elements();
                            if(list.size() > 0){
                                List<BeanLocalGoodsBillsProduct> newAry = new ArrayList<BeanLocalGoodsBillsProduct>();
                                for (Element e1 : list) {
                                    if ("diffgr:diffgram".equals(e1.getQualifiedName())) {
                                        for (Element e2 : e1.elements()) {
                                            if("NewDataSet".equals(e2.getQualifiedName())){
                                                for (Element e3 : e2.elements()){
                                                    List<BeanLocalGoodsbills> newAry2 = new ArrayList<BeanLocalGoodsbills>();
                                                    String sql4 = "Gbid = ?";
                                                    // The bill is found by Gbid in the rows the bill
                                                    // list reply saved. If none is found, get(0) throws
                                                    // and the reply is counted in the catch.
                                                    newAry2 = DataSupport.select().where(sql4, e3.element("Gbid").getText()).find(BeanLocalGoodsbills.class);

                                                    BeanLocalGoodsbills beanBills = newAry2.get(0);

                                                    //查询是否有得 有得话就修改
                                                    List<BeanLocalGoodsBillsProduct> newAry3 = new ArrayList<BeanLocalGoodsBillsProduct>();
                                                    String proid = e3.element("Proid").getText();
                                                    // The upsert key is the local bill row id plus
                                                    // Proid. The id is formatted into the SQL and Proid
                                                    // is bound as a parameter, so a product already
                                                    // stored for this bill is updated and any other is
                                                    // inserted.
                                                    String sql5 = String.format("GbidSqliteId = '%d' and proid=?",beanBills.getId());

                                                    newAry3= DataSupport.select().where(sql5, proid).find(BeanLocalGoodsBillsProduct.class);
                                                    BeanLocalGoodsBillsProduct bean = new BeanLocalGoodsBillsProduct();
                                                    if(newAry3.size() > 0){
                                                        bean = newAry3.get(0);
                                                    }


                                                    bean.setBillsID(beanBills.getBillsID());
                                                    // Links the product to the local bill row, not to
                                                    // the server's Gbid.
                                                    bean.setGbidSqliteId(beanBills.getId());

                                                    bean.setProid(e3.element("Proid").getText());
                                                    bean.setCodeNum(e3.element("CodeNum").getText());
                                                    bean.setYiSaoNum(e3.element("YiScanNum").getText());
                                                    bean.setYiSaoCodeNum(e3.element("YiScanCodeNum").getText());
                                                    bean.save();
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                Log.i("产品列表--","无数据");
                            }
                            // Counted here when parsing finished; a failure is counted in the catch.
                            num++;
                            Message message = new Message();
                            message.what = num;
                            handler.sendMessage(message);
                            Log.i("产品列表--","数据请求成功");
                        } catch(Exception e) {
                            // Restores the old mark; products saved before the failure stay saved.
                            // The reply is still counted.
                            MyApp.shared.saveValueByKey("BillsDataTime", DateTimeStr);
                            handler.sendEmptyMessage(++num);
                        }
                    }
                });
    }
}
