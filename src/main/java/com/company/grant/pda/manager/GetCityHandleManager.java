/*
 * Downloads city rows changed since a given time, merges them into the local LitePal city table,
 * then tells the calling update activity it has finished. handle posts the time string as dTime,
 * remembers the activity and returns at once. The HTTP callback parses the XML reply and walks
 * diffgr:diffgram, then NewDataSet, then each row element, and it either loads the stored city
 * with the same cID or creates one. A success, an empty reply, a parse failure and a network error
 * all end in handleResult, and the two failure paths also write the given time under the DataTime
 * key.
 */
package com.company.grant.pda.manager;

import android.util.Log;

import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanCity;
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

public class GetCityHandleManager {

    /**
     * The one shared instance, built lazily by getInstance; every caller gets this same object, so
     * the ua field below is shared between calls.
     */
    private  static   GetCityHandleManager  mInstance = null;
    /**
     * Activity to notify when the current download ends. Each handle call overwrites it, and the
     * callback reads it only when the reply arrives, so a second call made before the first reply
     * redirects that first notification to the newer activity.
     */
    private   UpdateDataActivity ua = null;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from building two
     * instances.
     */
    public static GetCityHandleManager getInstance(){
        if(mInstance == null){
            synchronized(GetCityHandleManager.class){
                if(mInstance == null){
                    mInstance = new GetCityHandleManager();
                }
            }
        }

        return mInstance;
    }
    /**
     * Notifies the remembered activity that the download finished; if handle was given null,
     * nothing is called.
     */
    private  void  handleResult(){
        if(ua != null){
            ua.handleMessage();
        }
    }
    /**
     * Starts the asynchronous request and returns before any data is stored; dateTimeStr is both
     * the dTime form value and the value written to DataTime if the request or parsing fails.
     */
    public  void handle(String dateTimeStr, UpdateDataActivity uaTemp){


        Map<String,String> map = new HashMap<String,String>();
        map.put("dTime",dateTimeStr);

        // Set before the request starts so the callback, which may run at any later time, can find
        // the activity.
        ua = uaTemp;

        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_GetCity)
                .params(map)
                .build()
                .execute(new StringCallback(){

                    // A network failure saves no row and puts the old sync mark back, so the next
                    // download asks again from it; the activity is still notified so it can go on.
                    @Override
                    public void onError(Call call, Exception e) {

                        MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                        handleResult();

                        Log.i("下载城市--",e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, String s) {

                        // Any exception in parsing, row lookup or saving lands in the catch below;
                        // because saveAll runs only after the loop, a failure on one row stores
                        // none of the rows collected before it.
                        try{
                            SAXReader reader = new SAXReader();
                            //不加载外部实体
                            reader.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    // Every external DTD or entity reference is answered with
                                    // empty content, so the parser reads nothing beyond the reply
                                    // text itself.
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            Document document = reader.read(new StringReader(s));
                            //获取根节点元素对象
                            Element root = document.getRootElement();

                            List<Element> list = root.elements();
                            // An empty root means there were no rows: nothing is saved and
                            // DataTime is left as is, yet the success log and handleResult still
                            // run.
                            if(list.size() > 0){

                                List<BeanCity> listAry = new ArrayList<BeanCity>();

                                for (Element element : list){
                                    // Only children with this exact prefixed name are read; a
                                    // diffgram under another prefix yields no rows while still
                                    // counting as success.
                                    if ("diffgr:diffgram".equals(element.getQualifiedName())) {

                                        //节点 diffgr:diffgram
                                        for (Element sub: element.elements()){
                                            //节点 NewDataSet
                                            if("NewDataSet".equals(sub.getQualifiedName())){
                                                //数据行节点
                                                for (Element sub3: sub.elements()){

                                                    // cID is required: if a row lacks it, element
                                                    // returns null and getText throws, which sends
                                                    // control to the catch block.
                                                    String cID = sub3.element("cID").getText();
                                                    List<BeanCity> newAry = new ArrayList<BeanCity>();
                                                    String sql = "cID = ?";
                                                    // Looks up a stored city by cID so a re-download
                                                    // updates it instead of adding a duplicate; if
                                                    // several match, only the first is touched. Example:
                                                    // a row with cID 12 already stored is loaded and its
                                                    // four fields overwritten; with 12 absent, a new
                                                    // bean carrying cID 12 is created.
                                                    newAry = DataSupport.select().where(sql, cID).find(BeanCity.class);
                                                    BeanCity bean = null;

                                                    if(newAry.size() == 0){

                                                        bean = new BeanCity();
                                                        bean.setCId(cID);
                                                    }else{
                                                        bean = newAry.get(0);
                                                    }


                                                    // Each value goes through ElementUtils.handleElement
                                                    // because element returns null when a row omits that
                                                    // child; note the XML tag CityLevel feeds the CityJb
                                                    // field.
                                                    bean.setCityID(ElementUtils.handleElement(sub3.element("CityID")));
                                                    bean.setCityN(ElementUtils.handleElement(sub3.element("CityN")));
                                                    bean.setAreaNo(ElementUtils.handleElement(sub3.element("AreaNo")));
                                                    bean.setCityJb(ElementUtils.handleElement(sub3.element("CityLevel")));

                                                    listAry.add(bean);
                                                }
                                            }

                                        }

                                    }
                                }

                                // Writes the whole batch in one call, inserting the newly created
                                // beans and updating the ones loaded from the table.
                                DataSupport.saveAll(listAry);

                            }else{

                                Log.i("下载城市--","无数据");
                            }


                            Log.i("下载城市--","数据请求成功");

                        }catch (Exception e){
                            // A malformed reply or failed save leaves DataTime holding the time
                            // this download asked from.
                            MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                            e.printStackTrace();
                        }

                        // Placed after the try/catch so the activity hears back whether parsing
                        // succeeded or not.
                        handleResult();
                    }
                });

    }
}
