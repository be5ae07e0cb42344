/*
 * Downloads the warehouses for the stored station and upserts them into the local BeanWarehouse
 * table. handle posts dTime and Stid, then the callback walks root → diffgr:diffgram → NewDataSet
 * → one element per warehouse, matches each to an existing row by Wid or creates one, and writes
 * them all in one saveAll call. Both callbacks end by notifying the activity from the latest
 * handle call.
 */
package com.company.grant.pda.manager;

import android.util.Log;

import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanWarehouse;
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

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;

public class GetWarehouseHandleManager {

    /**
     * Lazily created single shared instance; creation runs under the class lock.
     */
    private static GetWarehouseHandleManager mInstance;
    /**
     * Replaced on each handle call; callbacks read it when they fire, not when they are queued.
     */
    private UpdateDataActivity ua = null;

    public static GetWarehouseHandleManager getInstance() {
        if (mInstance == null) {
            synchronized (GetWarehouseHandleManager.class) {
                if (mInstance == null) {
                    mInstance = new GetWarehouseHandleManager();
                }
            }
        }
        return mInstance;
    }

    private void handleResult() {
        if (ua!=null) {
            ua.handleMessage();
        }
    }

    /**
     * Returns before the reply arrives; unlike the user and group downloads, the time parameter
     * here is named dTime.
     */
    public void handle(String dateTimeStr, UpdateDataActivity uaTemp) {

        Map<String, String> map = new HashMap<>();
        map.put("dTime",dateTimeStr);
        map.put("Stid",MyApp.shared.getValueByKey("stid"));

        ua = uaTemp;

        OkHttpUtils
                .post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_WarehouseList)
                .params(map)

                .build()
                .execute(
                        new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e) {
                                // On a network failure nothing is saved; the timestamp is stored
                                // under "DataTime" and the activity is notified.
                                MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                                handleResult();
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                try {
                                    SAXReader reader = new SAXReader();
                                    Document document = reader.read(new StringReader(s));
                                    Element root = document.getRootElement();
                                    // Only the root's direct children are scanned for the diffgram
                                    // element.
                                    List<Element> list = root.elements();

                                    if (list.size() > 0) {
                                        List<BeanWarehouse> listAry = new ArrayList<BeanWarehouse>();
                                        for (Element element : list) {
                                            if ("diffgr:diffgram".equals(element.getQualifiedName())) {
                                                for (Element childElement : element.elements()) {

                                                    if ("NewDataSet".equals(childElement.getQualifiedName())) {

                                                        for (Element elementObject : childElement.elements()) {

                                                            // Wid is the match key; a missing Wid element yields
                                                            // null and a NullPointerException, caught below.
                                                            String WidStr = elementObject.element("Wid").getText();

                                                            List<BeanWarehouse> arrayList = new ArrayList<>();
                                                            String SQLStr = "Wid = ?";//条件语句
                                                            arrayList = DataSupport
                                                                    .select()
                                                                    .where(SQLStr, WidStr)
                                                                    .find(BeanWarehouse.class);

                                                            BeanWarehouse bean;
                                                            // A new warehouse gets its Wid only here; an
                                                            // existing one, the first local match, keeps its Wid
                                                            // while the four fields below are overwritten.
                                                            if (arrayList.size() == 0) {
                                                                bean = new BeanWarehouse();
                                                                bean.setWid(WidStr);
                                                            } else {
                                                                bean = arrayList.get(0);
                                                            }
                                                            bean.setStid(ElementUtils.handleElement(elementObject.element("Stid")));
                                                            bean.setWarehouseNo(ElementUtils.handleElement(elementObject.element("WarehouseNo")));
                                                            bean.setWarehouseName(ElementUtils.handleElement(elementObject.element("WarehouseName")));
                                                            bean.setCityID(ElementUtils.handleElement(elementObject.element("CityID")));
                                                            
                                                            // Beans are only collected here; two rows with the
                                                            // same new Wid become two separate new beans.
                                                            listAry.add(bean);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Writes new and updated warehouses together; if any row
                                        // threw earlier, this is skipped and nothing from this
                                        // reply is saved.
                                        DataSupport.saveAll(listAry);
                                    } else {
                                        Log.i("下载仓库--", "无数据");
                                    }
                                    Log.i("下载仓库--", "数据请求成功");
                                } catch (Exception e) {
                                    // The timestamp is stored under "DataTime", the same as on a
                                    // network failure.
                                    MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                                    e.printStackTrace();
                                }
                                // Reached on both the success and the exception path, so each
                                // response notifies the activity once.
                                handleResult();
                            }

                        }
                );
    }
}
