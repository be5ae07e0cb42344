/*
 * Builds the form parameter maps sent to the upload service for bills, their products and scanned
 * barcodes. Each builder turns beans into row maps through HandleUpdateMapManager, serialises the
 * list to a JSON array with fastjson, and stores it under a fixed key. Where the request needs
 * them, it adds the login name and upload password from MyApp.shared. Product rows carry the
 * server Gbid, so the by-bill builder expects the BillsID/Gbid maps produced after the server has
 * acknowledged the bills.
 */
package com.company.grant.pda.manager;

import com.alibaba.fastjson.JSON;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 生成提交更新上传的数据的管理类
 */
public class HandleJsonUpdateManager {

    private static HandleJsonUpdateManager mInstance;
    public HandleJsonUpdateManager(){}

    /**
     * Lazily creates the shared instance, with a second null check under the class lock.
     */
    public static HandleJsonUpdateManager getInstance(){
        if (mInstance == null){
            synchronized (HandleJsonUpdateManager.class){
                if(mInstance == null){
                    mInstance = new HandleJsonUpdateManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 创建上传单据的json和map
     */
    public Map<String,String> handleUpLoadBillData(List<BeanLocalGoodsbills> newAry) {
        // The result holds JsonBills, the JSON array of bill rows in input order, plus pdaName and
        // pdaPwd read from the stored keys loginName and pwd_update. An empty list still yields
        // all three keys, with JsonBills holding an empty array.
        Map<String,String> map;
        List<Map<String,String>> JsonAry=new ArrayList<Map<String,String>>();
        for (BeanLocalGoodsbills beanLocalGoodsbills:newAry) {
            map= HandleUpdateMapManager.getInstance().handleBeanLocalGoodsbillsMap(beanLocalGoodsbills);
            JsonAry.add(map);
        }
        //生成单据的json
        String json = JSON.toJSON(JsonAry).toString();
        Map<String,String> newMap = new HashMap<String,String>();
        newMap.put("JsonBills",json);
        newMap.put("pdaName",MyApp.shared.getValueByKey("loginName"));
        newMap.put("pdaPwd",MyApp.shared.getValueByKey("pwd_update"));
        return newMap;

    }


    /**
     * 创建上传单据产品的json和相关map
     */
    public Map<String,String> handleUpLoadBillProductDataByBillGoods(List<Map<String,String>> billsAry) {
        // Each map must hold a BillsID that exists locally and the Gbid the server assigned to it.
        // The products are found through the bill's local row id, and each one is tagged with that
        // Gbid.
        Map<String,String> map;
        List<Map<String,String>> JsonAry=new ArrayList<Map<String,String>>();
        for (Map<String,String> billsMap:billsAry) {
            BeanLocalGoodsbills beanLocalGoodsbills;
            List<BeanLocalGoodsbills> billAry=new ArrayList<BeanLocalGoodsbills>();
            billAry= DataSupport.select().where("BillsID = ?",String.valueOf(billsMap.get("BillsID"))).find(BeanLocalGoodsbills.class);
            // An unknown BillsID makes get(0) throw, which stops the whole build.
            beanLocalGoodsbills=billAry.get(0);
            int GbidSqliteId=beanLocalGoodsbills.getId();
            List<BeanLocalGoodsBillsProduct> newAry = new ArrayList<BeanLocalGoodsBillsProduct>();
            String sql=String.format("GbidSqliteId = '%d'",GbidSqliteId);
            newAry= DataSupport.select().where(sql).find(BeanLocalGoodsBillsProduct.class);
            // Bills without product lines add nothing, so JsonData holds only the product rows of
            // bills that have them.
            if(newAry.size()==0) {
                continue;
            }
            for (int j = 0; j < newAry.size(); j++) {
                map = HandleUpdateMapManager.getInstance().handleBeanLocalGoodsBillsProductMap(newAry.get(j),billsMap.get("Gbid"));
                JsonAry.add(map);
            }
        }
        //创建上传产品的json
        String json = JSON.toJSON(JsonAry).toString();
        return handleBillProductDataMap(json);

    }


    /**
     * 创建上传产品的json和相关map
     */
    public Map<String,String> handleUpLoadBillProductData(List<BeanLocalGoodsBillsProduct> newAry,String GbidStr) {
        // Maps every given product with the same Gbid. Unlike the by-bill variant, it does no
        // database lookups.
        Map<String,String> map;
        List<Map<String,String>> JsonAry=new ArrayList<Map<String,String>>();
        for (int j = 0; j < newAry.size(); j++) {
            map= HandleUpdateMapManager.getInstance().handleBeanLocalGoodsBillsProductMap(newAry.get(j),GbidStr);
            JsonAry.add(map);
        }
        //创建上传产品的json
        String json = JSON.toJSON(JsonAry).toString();
        return handleBillProductDataMap(json);

    }

    /**
     * Product uploads send only JsonData, without the login fields that the bill and barcode maps
     * carry.
     */
    private Map<String,String> handleBillProductDataMap(String json){
        Map<String,String> newMap = new HashMap<String,String>();
        newMap.put("JsonData",json);
        return newMap;
    }


    /**
     * 创建上传条形码的json和相关map
     */
    public Map<String,String> handleUpLoadBarCodeData(List<BeanScanCode> listAry, String GbidStr) {
        // Sets the Gbid on the caller's scan-code beans before mapping them. The change is made in
        // memory only, since nothing is saved here.
        Map<String,String> map;
        List<Map<String,String>> JsonAry=new ArrayList<Map<String,String>>();
        for (BeanScanCode beanScanCode:listAry) {
            beanScanCode.setGbid(GbidStr);
            map=HandleUpdateMapManager.getInstance().handleBeanScanCodeMap(beanScanCode);
            JsonAry.add(map);
        }
        Map<String,String> newMap = new HashMap<String,String>();
        // An empty code list yields an empty map with no keys at all. Callers can use that to tell
        // there is nothing to upload.
        if(JsonAry.size()>0) {
            String json = JSON.toJSON(JsonAry).toString();
            newMap.put("JsonBarcode", json);
            // GoodsbillsProcess is read from the stored setting of the same name and sent with the
            // barcodes.
            newMap.put("GoodsbillsProcess", MyApp.shared.getValueByKey("goodsbillsProcess"));
            newMap.put("pdaName", MyApp.shared.getValueByKey("loginName"));
            newMap.put("pdaPwd",MyApp.shared.getValueByKey("pwd_update"));
        }
        return newMap;

    }

}
