/*
 * Backs a home-screen grid in which each item is a map from createItemMap holding a title, an
 * image resource, a target Activity class and an int code. Tapping an item either starts that
 * class or, for two code values, first asks for confirmation. One confirmed code returns to
 * LoginActivity. The other starts a chain of uploads of locally stored records: bills with Gbid 0
 * are posted, the returned ids are written back and collected in billsAry, the products of those
 * bills are posted, and pending scanned barcodes are posted in batches. Each later stage is
 * started from the previous stage's HTTP callback, and gbidMap is filled by the barcode stage and
 * read by the barcode response handler.
 */
package com.company.grant.pda.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.company.grant.pda.Activity.LoginActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.config.AppConfig;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.StringHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;

public class HomeGridItemAdapter extends SimpleAdapter {
    /**
     * Filled by the bill response with one map per bill the server accepted (BillsID and returned
     * Gbid), cleared before each bill post, and read by upLoadBillProductData to choose which
     * products to send.
     */
    List<Map<String, String>> billsAry = new ArrayList<>();
    /**
     * Cleared at the start of each product upload.
     */
    List<Map<String, String>> PidAry = new ArrayList<>();
    /**
     * Replaced on each barcode upload and keyed by a bill's old bill id as a string; lookups pass
     * a Gbid string, so they find the bill whose old bill id equals that Gbid.
     */
    private Map<String,BeanLocalGoodsbills> gbidMap = new HashMap<>();
    /**
     * Context for dialogs, toasts and intents; finished when the user returns to login.
     */
    private Activity activity;
    // 第三个参数，就是每个列表数据项的布局
    public HomeGridItemAdapter(Activity activity, List<? extends Map<String, ?>> data, int resource) {
        // Empty from/to arrays mean SimpleAdapter binds no fields itself; getView sets the image
        // and title by hand, so the resource layout must contain ivImage and tvTitle.
        super(activity, data, resource, new String[] { }, new int[] { });
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // super.getView inflates the row layout or reuses convertView, so the click listener set
        // below replaces any earlier one on a recycled row.
        View view = super.getView(position, convertView, parent);

        // 这里只有两个子View，所以没有使用ViewHoder进行缓存
        // 真实activity就会有很多子view,为了优化性能，请用ViewHoder进行缓存
        ImageView ivImage = view.findViewById(R.id.ivImage);
        TextView tvTitle = view.findViewById(R.id.tvTitle);

        // Items must be maps from createItemMap; "image" is unboxed to int, so a missing image
        // entry throws here.
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        int imageID = (int) map.get("image");
        String title = (String) map.get("title");

        ivImage.setImageResource(imageID);
        tvTitle.setText(title);

        //item点击跳转
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onItemClick(position,view,parent);
            }
        });


        return view;
    }


    public void onItemClick(int position, View view, ViewGroup parent) {
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>) getItem(position);
        // Items without a class do nothing when tapped. With a class, code 80 confirms and then
        // opens LoginActivity, code 4 confirms and then runs upLoadBillData, and any other code
        // starts the class directly. For example, createItemMap("X", icon, SomeActivity.class, 4)
        // never opens SomeActivity; it only uploads.
        Class<?> clazz = (Class<?>) item.get("class");
        if (clazz != null) {
            // The code is unboxed, so "tipsCount" must be present; createItemMap always stores it.
            int tipsCount = (int)item.get("tipsCount");
            if(tipsCount == 80){
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(AppConfig.exitconfirmIs);
                builder.setTitle(AppConfig.prompt_global);
                builder.setPositiveButton(AppConfig.sure_global,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                activity.startActivity(new Intent(activity,LoginActivity.class));
                                // Finishing removes this activity from the back stack, so pressing
                                // back on the login screen does not return here.
                                activity.finish();
                            }
                        });

                builder.setNegativeButton(AppConfig.sure_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }else if(tipsCount == 4){
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("确定要上传文件吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The upload chain starts only after the user confirms.
                                upLoadBillData();

                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }else{
                // Every code other than 80 and 4 goes straight to the item's class.
                activity.startActivity(new Intent(activity, clazz));
            }

        }
    }

    /**
     * GridView每个item的值
     *
     * @param title
     *            标题
     * @param imageId
     *            图片id
     */
    public static Map<String, Object> createItemMap(String title, int imageId, Class<?> clazz, int tipsCount) {
        // Keys must match those read in getView and onItemClick; tipsCount also selects the tap
        // action there.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("image", imageId);
        map.put("class", clazz);
        map.put("tipsCount", tipsCount);
        return map;
    }

    /**
     * 上传出入库数据
     */
    private void upLoadBillData() {
        // Stage one. Selects local bills whose Gbid is 0, posts them as one JSON array with the
        // stored login name and password, writes each positive returned value back as the bill's
        // Gbid, and then moves on to products or barcodes.
        String sql1 = String.format("Gbid == 0");
        List<BeanLocalGoodsbills> newAry = new ArrayList<BeanLocalGoodsbills>();
        newAry = DataSupport.select().where(sql1).find(BeanLocalGoodsbills.class);
        // With no such bills, nothing is posted and control goes straight to the barcode stage
        // without a progress dialog.
        if(newAry.size()==0){
            upLoadBarCodeData();
        }else{
            List<Map<String,String>> JsonAry = new ArrayList<>();
            for (BeanLocalGoodsbills beanLocalGoodsbills : newAry) {
                Map<String,String> map = new HashMap<>();
                map.put("Gbid",String.valueOf(beanLocalGoodsbills.getGbid()));
                map.put("TransportBills",beanLocalGoodsbills.getTransportBills());
                map.put("OutType",beanLocalGoodsbills.getOutType());
                // Keys are the names the server receives and do not always follow the getter:
                // EusersNote comes from getGreneNote, and both PeoplePhone and People come from
                // getPeople.
                map.put("EusersNote",beanLocalGoodsbills.getGreneNote());
                map.put("WareHouseID",beanLocalGoodsbills.getWareHouseID());
                map.put("TransportType",beanLocalGoodsbills.getTransportType());
                map.put("ScanCodeNum",beanLocalGoodsbills.getScanCodeNum());
                map.put("ScanCodeYi",beanLocalGoodsbills.getScanCodeYi());
                map.put("Out_DealerID",beanLocalGoodsbills.getOut_DealerID());
                map.put("Out_DealerName",beanLocalGoodsbills.getOut_DealerName());
                map.put("OprIdType",beanLocalGoodsbills.getOprIdType());
                map.put("CreateTime",beanLocalGoodsbills.getCreateTime());
                map.put("AuditingStatus",beanLocalGoodsbills.getAuditingStatus());
                map.put("OprID",beanLocalGoodsbills.getOprID());
                map.put("isEnable",beanLocalGoodsbills.getIsEnable());
                map.put("StID",beanLocalGoodsbills.getStID());
                map.put("PeoplePhone",beanLocalGoodsbills.getPeople());
                map.put("DriverPhone",beanLocalGoodsbills.getDriverPhone());
                map.put("BillsID",beanLocalGoodsbills.getBillsID());
                map.put("BillsStatus",beanLocalGoodsbills.getBillsStatus());
                map.put("OprTime",beanLocalGoodsbills.getOprTime());
                map.put("ExChangeType",beanLocalGoodsbills.getExChangeType());
                map.put("AuditingPeople", beanLocalGoodsbills.getAuditingPeople());
                map.put("BillsType", beanLocalGoodsbills.getBillsType());
                map.put("TransportDriver",beanLocalGoodsbills.getTransportDriver());
                map.put("People",beanLocalGoodsbills.getPeople());
                // ProductID is always sent empty here; products are posted separately in the next
                // stage.
                map.put("ProductID","");
                // A null or empty loss count is sent as "0", so this field is always a number
                // string: "" becomes "0", and "3" stays "3".
                String lossNum = beanLocalGoodsbills.getLoseNum();
                if(StringHelper.isNullOrEmpty(lossNum)){
                    lossNum = "0";
                }
                map.put("LoseNum",lossNum);
                JsonAry.add(map);
            }
            // fastjson turns the list of maps into a JSON array with one object per bill.
            String s = com.alibaba.fastjson.JSON.toJSON(JsonAry).toString();
            // Cleared before the post, so when the product stage reads billsAry it holds only the
            // ids returned by this response.
            billsAry.clear();
            Map<String,String> newMap = new HashMap<>();
            newMap.put("JsonBills", s);
            // Credentials come from MyApp.shared under "loginName" and "pwd_update"; the normal
            // barcode batch sends the same pair.
            newMap.put("pdaName", MyApp.shared.getValueByKey("loginName"));
            newMap.put("pdaPwd", MyApp.shared.getValueByKey("pwd_update"));
            // The error and catch paths dismiss this dialog, and so does the branch where no bill
            // is accepted; when bills are accepted, the product stage shows it again and dismisses
            // it.
            MyDialog.showProgressDialog(activity, "", AppConfig.app_crossing);
            OkHttpUtils.post()
                    .url(AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_SubmitBarCode)
                    .params(newMap)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(activity, AppConfig.network_wifi_low);
                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            try {
                                // The reply is read as XML with dom4j. Result rows sit under a
                                // diffgr:diffgram child of the root, inside DocumentElement, and
                                // each row has BillsID, BillsType and ReturnValue.
                                SAXReader reader = new SAXReader();
                                List<Element> list = reader.read(new StringReader(s))
                                        .getRootElement().elements();
                                if (list.size() > 0)
                                {
                                    List<BeanLocalGoodsbills> resultAry = new ArrayList<>();
                                    for ( Element ele : list)
                                    {

                                        //获取diffgr:diffgram元素内容
                                        if("diffgr:diffgram".equals(ele.getQualifiedName())){
                                            List<Element>  childsList = ele.elements();
                                            for (Element ele1 : childsList) {
                                                if("DocumentElement".equals(ele1.getQualifiedName()))
                                                {
                                                    List<Element> childList = ele1.elements();
                                                    for (Element ele3 : childList) {
                                                        String BillsIDStr = ele3.element("BillsID").getText();
                                                        ele3.element("BillsType").getText();
                                                        String ReturnValueStr = ele3.element("ReturnValue").getText();
                                                        // A non-numeric ReturnValue throws and lands in the
                                                        // catch below.
                                                        int ReturnValue = Integer.parseInt(ReturnValueStr);
                                                        // A positive value is saved as the bill's Gbid, so
                                                        // later uploads no longer select the bill, and it is
                                                        // recorded for the product stage; zero or negative
                                                        // leaves the bill pending. Example: BillsID "B1"
                                                        // with ReturnValue "57" sets that bill's Gbid to 57
                                                        // and adds {BillsID=B1, Gbid=57}.
                                                        if(ReturnValue > 0){
                                                            String sql1 = "BillsID = ?";

                                                            List<BeanLocalGoodsbills> ary1 = DataSupport.select().where(sql1, BillsIDStr).find(BeanLocalGoodsbills.class);
                                                            // Only the first local bill with this BillsID is
                                                            // updated; an empty result throws, and the catch
                                                            // shows the network toast.
                                                            BeanLocalGoodsbills bean = ary1.get(0);
                                                            bean.setGbid(ReturnValue);
                                                            bean.save();

                                                            Map<String,String> newMap = new HashMap<>();
                                                            newMap.put("BillsID",BillsIDStr);
                                                            newMap.put("Gbid",ReturnValueStr);
                                                            billsAry.add(newMap);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // If at least one bill was accepted, products go next and that
                                    // stage leads on to barcodes; otherwise barcodes are posted
                                    // right away and completion is reported here.
                                    if(billsAry.size()>0 ){
                                        upLoadBillProductData();
                                    }else{
                                        upLoadBarCodeData();
                                        MyDialog.dismissProgressDialog();
                                        MyDialog.showToast(activity, AppConfig.request_completed);
                                    }

                                } else {
                                    // If the root has no child elements, only a log entry is
                                    // written and nothing further runs from this response.
                                    Log.i("产品列表--", "无数据");
                                }
                                Log.i("产品列表--", "数据请求成功");
                            } catch (Exception e) {
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(activity, AppConfig.network_wifi_low);
                                e.toString();
                            }
                        }
                    });
        }


    }

    /**
     * 上传出入库产品数据
     */
    private void upLoadBillProductData() {
        // Stage two. For each accepted bill it finds the local bill by BillsID, loads that bill's
        // products, and tags each product map with the server Gbid; products of all bills go out
        // in one post, which is followed by the barcode stage on every callback path.
        List<Map<String,String>> JsonAry1 = new ArrayList<>();
        PidAry.clear();
        for(Map<String,String> billsMap : billsAry){
            List<BeanLocalGoodsbills> ary = new ArrayList<>();
            String sql1 = "BillsID = ?";
            BeanLocalGoodsbills beanLocalGoodsbills = DataSupport.select().where(sql1, billsMap.get("BillsID")).find(BeanLocalGoodsbills.class).get(0);
            int GbidSqliteId = beanLocalGoodsbills.getId();
            List<BeanLocalGoodsBillsProduct> newAry = new ArrayList<>();
            // Products link to a bill by the bill's local row id (GbidSqliteId), not by Gbid, so
            // the id from the lookup above is used.
            String sql2 = String.format("GbidSqliteId = '%d'",GbidSqliteId);
            newAry = DataSupport.select().where(sql2).find(BeanLocalGoodsBillsProduct.class);
            if(newAry.size()==0){
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(activity,AppConfig.billProductNotExist);
                // A bill without products only triggers a toast and is skipped; the other bills
                // are still sent. If every bill is skipped, an empty JSON array is posted.
                continue;
            }else{
                for (BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct : newAry) {
                Map<String,String> map = new HashMap<>();
                // The Gbid comes from billsAry, that is, the value the server just returned for
                // this bill.
                map.put("Gbid",billsMap.get("Gbid"));
                map.put("Proid",beanLocalGoodsBillsProduct.getProid());
                map.put("Oid",beanLocalGoodsBillsProduct.getOid());
                map.put("CodeNum",beanLocalGoodsBillsProduct.getCodeNum());
                map.put("YiSaoNum",beanLocalGoodsBillsProduct.getYiSaoNum());
                map.put("YiSaoCodeNum",beanLocalGoodsBillsProduct.getYiSaoCodeNum());
                map.put("zmNum",beanLocalGoodsBillsProduct.getZmNum());
                map.put("KuCun",beanLocalGoodsBillsProduct.getKuCun());

                JsonAry1.add(map);
                }
            }
        }

        String s = com.alibaba.fastjson.JSON.toJSON(JsonAry1).toString();
        Map<String,String> newMap = new HashMap<>();
        // The key is sent exactly as spelled here.
        newMap.put("JsonBiilsProduct",s);
        MyDialog.showProgressDialog(activity, "", AppConfig.app_crossing);
        OkHttpUtils.post()
                .url(AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_SubmitProductBills)
                .params(newMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Barcodes are still uploaded after a failed product post, so scanned
                        // codes go out whatever this stage returns.
                        upLoadBarCodeData();
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(activity, AppConfig.network_wifi_low);
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        try {
                            SAXReader reader = new SAXReader();
                            Document doc = reader.read(new StringReader(s));

                            // The body only has to parse as XML and its content is not inspected;
                            // on a parse failure the catch still runs the barcode stage.
                            doc.getRootElement();

                            upLoadBarCodeData();
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(activity, AppConfig.request_completed);
                            Log.i("产品列表--", "数据请求成功");
                        } catch (Exception e) {
                            upLoadBarCodeData();
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(activity, AppConfig.network_wifi_low);
                            e.toString();
                        }
                    }
                });

    }

    /**
     * 上传产品条码
     */
    private void upLoadBarCodeData(){
        // Stage three. Builds two maps from bills linked to an old bill, fills in missing Gbids on
        // pending codes, then posts codes with CodeStatue '0'. Ordinary codes go in one request;
        // "Y" codes go in one request per old bill id. handleBarcode processes each reply.
        List<BeanLocalGoodsbills> beanLocalGoodsbillList = DataSupport.findAll(BeanLocalGoodsbills.class);
        // The field is replaced here and read later by handleBarcode's callbacks.
        gbidMap = new HashMap<>();  //用于老单的条码上传
        // Maps a bill's own Gbid to the bill and is used below to route "Y" codes. Example: a bill
        // with Gbid 57 and OldBillId 12 becomes gbidMap["12"] and gbidFMap["57"].
        Map<String,BeanLocalGoodsbills> gbidFMap = new HashMap<>();  //用于老单的条码的拒收上传
        try {
            for (BeanLocalGoodsbills b : beanLocalGoodsbillList) {
                Integer oldBillId = b.getOldBillId();
                // Bills whose old bill id is null or not positive are left out of both maps.
                if(oldBillId!=null && oldBillId>Integer.parseInt("0")){
                    gbidMap.put(""+b.getOldBillId(),b);   //map的key为老单的gbid
                    gbidFMap.put(""+b.getGbid(),b);
                }
            }
        } catch (Exception e) {
            // An error while building the maps is swallowed, and the upload continues with the
            // entries already added.
            e.toString();
        }


        List<BeanScanCode> ary = new ArrayList<BeanScanCode>();
        String sql = String.format("CodeStatue = '0'");
        // Selects codes still at status '0'; handleBarcode sets '1' on success, so those codes
        // drop out of later runs.
        ary = DataSupport.select().where(sql).find(BeanScanCode.class);
        for (BeanScanCode beanScanCode : ary) {
            int gbid = Integer.parseInt(beanScanCode.getGbid());
            //修补gbid
            if(gbid <= 0){
                int Pid = Integer.parseInt(beanScanCode.getPid()); // the bill's row id, as the scan screen stores it
                List<BeanLocalGoodsBillsProduct> Ary2 = new ArrayList<>();
                // Trace: Pid 9 matches products with GbidSqliteId 9, and the first such product's
                // GbidSqliteId then selects the bill with id 9.
                String sql2 = String.format("GbidSqliteId = %d",Pid);
                Ary2 = DataSupport.select().where(sql2).find(BeanLocalGoodsBillsProduct.class);
                if (Ary2.size()>0)
                {
                    BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = Ary2.get(0);
                    List<BeanLocalGoodsbills> Ary1 = new ArrayList<>();
                    String sql1 = String.format("id = %s",beanLocalGoodsBillsProduct.getGbidSqliteId());
                    Ary1 = DataSupport.select().where(sql1).find(BeanLocalGoodsbills.class);
                    if (Ary1.size() > 0) {
                        BeanLocalGoodsbills beanLocalGoodsbills = Ary1.get(0);
                        String typeF = beanScanCode.getTypeF();
                        // For "Y" codes, the Gbid comes instead from the bill whose old bill id
                        // equals this bill's Gbid; if there is no such bill, the code is left
                        // unchanged.
                        if("Y".equals(typeF)){
                            beanLocalGoodsbills = gbidMap.get(""+beanLocalGoodsbills.getGbid());
                        }
                        if(beanLocalGoodsbills != null) {
                            beanScanCode.setGbid(String.format("%d", beanLocalGoodsbills.getGbid()));
                            // Saving matters because the batch below reads codes from the database
                            // again, so only a saved Gbid reaches it.
                            beanScanCode.save();
                        }
                    }
                }
            }
        }

        List<Map<String,String>> JsonAry = new ArrayList<>();
        Map<String, List<Map<String,String>>> JsonTMap = new HashMap<>();  //用于老单的条码上传
        // Querying again, rather than reusing ary, picks up the filled-in Gbids; codes still at 0
        // or less are not sent this run.
        for(BeanScanCode bean:DataSupport.select().where(sql).find(BeanScanCode.class)){
            Map<String,String> map = new HashMap<>();
            int gbid = Integer.parseInt(bean.getGbid());
            if(gbid > 0){
                map.put("Gbid",bean.getGbid());
                map.put("BarCode",bean.getBarCode());
                map.put("BillsType",bean.getBillsType());
                map.put("Proid",bean.getBillProductID());
                // Oid is always "0" for barcodes.
                map.put("Oid","0");
                String typeF = bean.getTypeF();
                if("Y".equals(typeF)){
                    // A "Y" code joins the batch of the old bill linked to its Gbid. If that Gbid
                    // is not in gbidFMap, the code is sent in neither batch and stays pending.
                    BeanLocalGoodsbills b = gbidFMap.get(bean.getGbid());
                    if(b != null){
                        Integer oldBillId = b.getOldBillId();
                        if(oldBillId != null){
                            List<Map<String, String>> JsonAryT = JsonTMap.get(b.getOldBillId().toString());
                            // The first code for an old bill starts a new list, so all codes
                            // sharing an old bill id go out in one request.
                            if(JsonAryT ==null || JsonAryT.size() <= 0) {
                                JsonAryT = new ArrayList<>();
                            }
                            JsonAryT.add(map);
                            JsonTMap.put(b.getOldBillId().toString(),JsonAryT);
                        }
                    }
                }else{
                    JsonAry.add(map);
                }
            }
        }
        //正常上传
        if(JsonAry.size()>0){
            // The ordinary batch also carries the process type and the login name and password
            // from MyApp.shared.
            String s = com.alibaba.fastjson.JSON.toJSON(JsonAry).toString();
            Map<String,String> newMap = new HashMap<>();
            newMap.put("JsonBarcode",s);
            //作业转换类型
            newMap.put("GoodsbillsProcess",MyApp.shared.getValueByKey("goodsbillsProcess"));
            //作业人员名称
            newMap.put("pdaName",MyApp.shared.getValueByKey("loginName"));
            //密码
            newMap.put("pdaPwd",MyApp.shared.getValueByKey("pwd_update"));

            handleBarcode(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCodeJson,newMap);
        }
        //老单上传
        for(Map.Entry<String, List<Map<String, String>>> entry : JsonTMap.entrySet()){
            // Each old-bill batch goes to its own endpoint with that old bill id as Gbid, and
            // without login name or password.
            String GbidF = entry.getKey();
            List<Map<String, String>> shuohuoBillTAry = entry.getValue();
            if(shuohuoBillTAry.size()>0){
                String s = com.alibaba.fastjson.JSON.toJSON(shuohuoBillTAry).toString();
                Map<String,String> newMap = new HashMap<>();
                newMap.put("JsonBarcode",s);
                //作业转换类型
                newMap.put("GoodsbillsProcess",MyApp.shared.getValueByKey("goodsbillsProcess"));
                //老单的gbid
                newMap.put("Gbid",GbidF);
                handleBarcode(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCodeTJson,newMap);
            }
        }

    }

    /**
     * 上传条码的接口
     * @param url
     * @param newMap
     */
    private void handleBarcode(String url,Map<String,String> newMap){
        // Posts one barcode batch, using AppConfig.Connect_Time as the read, write and connect
        // timeout. Network errors are ignored, so the codes stay at '0' and are sent again on the
        // next run. Each reply row gives a barcode, a gbid and a Reason: 1 stores the gbid and
        // marks the code '1', -2 deletes local codes, and any other value leaves the code pending.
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
                    public void onResponse(Call call, String s) {
                        try {
                            SAXReader reader = new SAXReader();
                            List<Element> list = reader.read(new StringReader(s))
                                    .getRootElement().elements();
                            if (list.size() > 0)
                            {
                                for ( Element ele : list)
                                {
                                    if("diffgr:diffgram".equals(ele.getQualifiedName())){
                                        List<Element>  childsList = ele.elements();
                                        for (Element ele1 : childsList) {
                                            if("DocumentElement".equals(ele1.getQualifiedName()))
                                            {
                                                List<Element> childList = ele1.elements();
                                                for (Element ele3 : childList) {
                                                    String barcodeStr = ele3.element("barcode").getText();
                                                    String gbidStr = ele3.element("gbid").getText();
                                                    int Reason = Integer.parseInt(ele3.element("Reason").getText());
                                                    if(Reason == 1){
                                                        String sql2 = "BarCode = ?";
                                                        // Only the first local row with this barcode is
                                                        // updated; other rows with the same barcode stay at
                                                        // '0'.
                                                        List<BeanScanCode> reAry = DataSupport.select().where(sql2, barcodeStr).find(BeanScanCode.class);
                                                        if(reAry.size()>0){
                                                            BeanScanCode beanScanCode = reAry.get(0);
                                                            beanScanCode.setGbid(gbidStr);
                                                            beanScanCode.setCodeStatue("1");
                                                            beanScanCode.save();
                                                        }
                                                    }else if(Reason == -2){
                                                        String sql2 = "BarCode = ?";
                                                        List<BeanScanCode> reAry = DataSupport.select().where(sql2, barcodeStr).find(BeanScanCode.class);
                                                        if(reAry.size()>0){
                                                            BeanScanCode beanScanCode = reAry.get(0);
                                                            beanScanCode.delete();
                                                        }else{
                                                            // When no row has this barcode, the gbid is looked
                                                            // up as an old bill id, and every code carrying the
                                                            // linked bill's Gbid is deleted. Example: gbid "12"
                                                            // with gbidMap["12"] holding a bill of Gbid 57
                                                            // deletes all codes with Gbid '57'.
                                                            BeanLocalGoodsbills b = gbidMap.get(gbidStr);
                                                            if(b != null){
                                                                sql2 = String.format("Gbid = '%s'", b.getGbid());
                                                                DataSupport.deleteAll(BeanScanCode.class,sql2);
                                                            }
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
                            Log.i("产品列表--", "数据请求成功");
                        } catch (Exception e) {
                            // Parse errors and rows missing an element are swallowed; rows
                            // processed before the error keep their changes, and the rest stay at
                            // '0'.
                            e.toString();
                        }
                    }
                });
    }

}
