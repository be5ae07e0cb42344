/*
 * Downloads product records changed since a given time for the value stored under stid, and merges
 * them into the local LitePal products table by Proid. handle posts dTime and Stid, remembers the
 * activity and returns; the callback parses the XML reply, goes through diffgr:diffgram and
 * NewDataSet to each row, loads or creates the matching product, copies eight fields and saves the
 * batch. On a network error or any exception during parsing or saving, the requested time is
 * written under DataTime, and each path ends by notifying the activity through handleResult.
 */
package com.company.grant.pda.manager;

import android.util.Log;

import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanProducts;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class GetProductsHandleManager {
    /**
     * Lazily created single instance returned by getInstance; because all callers share it, they
     * also share the ua field.
     */
    private  static GetProductsHandleManager  mInstance = null;

    /**
     * Activity notified when a reply is processed; each handle call replaces it and the callback
     * reads it late, so overlapping calls notify whichever activity was set last.
     */
    private   UpdateDataActivity ua = null;

    /**
     * The outer null check avoids locking after creation; the second check under the class lock
     * prevents two threads that both saw null from making two instances.
     */
    public static GetProductsHandleManager  getInstance(){
        if(mInstance == null){
            synchronized(GetProductsHandleManager.class){
                if(mInstance == null){
                    mInstance = new GetProductsHandleManager();
                }
            }
        }

        return mInstance;
    }
    /**
     * Tells the stored activity the product download is finished; does nothing when no activity
     * was given.
     */
    private  void  handleResult(){
        if(ua != null){
            ua.handleMessage();
        }
    }

    /**
     * Asynchronous: the method returns right after queuing the POST; dateTimeStr is sent as dTime
     * and reused as the DataTime value on failure.
     */
    public  void  handle(String dateTimeStr, UpdateDataActivity uaTemp){

        Map<String,String> map = new HashMap<String,String>();
        map.put("dTime",dateTimeStr);
        map.put("Stid", MyApp.shared.getValueByKey("stid"));

        // Recorded before the request so the later callback knows whom to notify.
        ua = uaTemp;

        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_ProductList)
                .params(map)
                .build()
                .execute(new StringCallback(){

                    // A network failure stores no product and puts the old sync mark back; the
                    // activity is still notified.
                    @Override
                    public void onError(Call call, Exception e) {

                        MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                        handleResult();
                    }

                    @Override
                    public void onResponse(Call call, String s) {

                        // Collected beans are saved only after all rows are read, so an exception
                        // on any row, for example one missing Proid, drops the whole batch and
                        // resets DataTime.
                        try{
                            SAXReader reader = new SAXReader();
                            //不加载外部实体
                            reader.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    // Any DTD or external entity is replaced by empty content, so
                                    // the parser reads only the reply string.
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            Document document = reader.read(new StringReader(s));
                            //获取根节点元素对象
                            Element root = document.getRootElement();

                            List<Element> list = root.elements();
                            // A root with no children stores nothing and keeps DataTime unchanged,
                            // but handleResult still runs after the try block.
                            if(list.size() > 0){

                                List<BeanProducts> listAry = new ArrayList<BeanProducts>();

                                for (Element element : list){
                                    // Only a child named exactly diffgr:diffgram is searched for
                                    // rows; any other root child is passed over.
                                    if ("diffgr:diffgram".equals(element.getQualifiedName())) {

                                        //节点 diffgr:diffgram
                                        for (Element sub: element.elements()){
                                            //节点 NewDataSet
                                            if("NewDataSet".equals(sub.getQualifiedName())){
                                                //数据行节点
                                                for (Element sub3: sub.elements()){

                                                    // Proid is mandatory: a row without it makes element
                                                    // return null and getText throw into the catch
                                                    // block.
                                                    String Proid = sub3.element("Proid").getText();
                                                    List<BeanProducts> newAry = new ArrayList<BeanProducts>();
                                                    String sql = "proid = ?";
                                                    // SQLite column names ignore case, so proid here
                                                    // matches the Proid field. Example: Proid 40 already
                                                    // stored is loaded and its eight fields overwritten;
                                                    // if 40 is absent, a new bean with Proid 40 is
                                                    // created; with several matches only the first is
                                                    // updated.
                                                    newAry = DataSupport.select().where(sql, Proid).find(BeanProducts.class);
                                                    BeanProducts bean = null;

                                                    if(newAry.size() == 0){

                                                        bean = new BeanProducts();
                                                        bean.setProid(Proid);
                                                    }else{
                                                        bean = newAry.get(0);
                                                    }


                                                    // handleElement wraps every optional child, since
                                                    // element returns null when a row leaves a tag out.
                                                    bean.setComid(ElementUtils.handleElement(sub3.element("Comid")));
                                                    bean.setBid(ElementUtils.handleElement(sub3.element("Bid")));
                                                    bean.setProductID(ElementUtils.handleElement(sub3.element("ProductID")));
                                                    bean.setProductName(ElementUtils.handleElement(sub3.element("ProductName")));
                                                    bean.setProductRuls(ElementUtils.handleElement(sub3.element("ProductRuls")));
                                                    bean.setProductPrice(ElementUtils.handleElement(sub3.element("ProductColor")));
                                                    bean.setMeteringUnit(ElementUtils.handleElement(sub3.element("MeteringUnit")));
                                                    bean.setEffectiveData(ElementUtils.handleElement(sub3.element("EffectiveData")));

                                                    listAry.add(bean);
                                                }
                                            }

                                        }

                                    }
                                }
                                // Single batch save: created beans are inserted and beans loaded
                                // from the table are updated.
                                DataSupport.saveAll(listAry);

                            }else{

                                // Only an empty root reaches this branch; a diffgram with no rows
                                // still passes through saveAll with an empty list.
                                Log.i("产品列表--","无数据");
                            }

                        }catch (Exception e){
                            // A bad reply or failed save writes the requested time back to
                            // DataTime, matching the network error path.
                            MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                            e.printStackTrace();
                        }
                        // After the try/catch, so the activity is notified on success and on a
                        // caught failure alike.
                        handleResult();
                    }
                });

    }
}
