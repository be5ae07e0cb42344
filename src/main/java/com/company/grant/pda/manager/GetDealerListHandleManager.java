/*
 * Fetches dealer records changed since a given time, filtered by the value stored under stid in
 * app settings, and upserts them into the local LitePal dealer table. handle sends dtTime and
 * Stid, keeps the activity to call back, and returns; the callback parses the XML reply, descends
 * from diffgr:diffgram to NewDataSet to each row, matches rows to stored dealers by DealID, fills
 * ten fields and saves the batch. A network error, or any exception while parsing or saving,
 * writes the requested time under DataTime, and each of these paths finishes by notifying the
 * activity.
 */
package com.company.grant.pda.manager;

import android.util.Log;

import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanDealer;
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

public class GetDealerListHandleManager {

    /**
     * The one shared instance, created on first use by getInstance; all callers share it and
     * therefore share the ua field too.
     */
    private  static  GetDealerListHandleManager  mInstance = null;

    /**
     * Activity to notify once the reply is handled; overwritten by each handle call and read only
     * inside the callback, so a newer call before an older reply changes who the older reply
     * notifies.
     */
    private   UpdateDataActivity ua = null;

    /**
     * Double-checked locking: the unlocked test avoids the lock after creation, and the test
     * repeated under the class lock keeps two racing first callers from each constructing an
     * instance.
     */
    public static GetDealerListHandleManager getInstance() {
        if(mInstance == null){
            synchronized(GetDealerListHandleManager.class){
                if(mInstance == null){
                    mInstance = new GetDealerListHandleManager();
                }
            }
        }

        return mInstance;
    }
    /**
     * Calls back into the activity to report the download is over; a null activity is skipped.
     */
    private  void  handleResult(){
        if(ua != null){
            ua.handleMessage();
        }
    }

    /**
     * The time parameter here is sent as dtTime, unlike dTime in the other downloads, and the stid
     * value is read fresh from settings on every call, so a changed stid applies to the next
     * download.
     */
    public  void  handle(String dateTimeStr, UpdateDataActivity uaTemp){

        Map<String,String> map = new HashMap<String,String>();
        map.put("dtTime", dateTimeStr);
        map.put("Stid", MyApp.shared.getValueByKey("stid"));

        // Must be set before execute, since the callback may run as soon as the reply arrives.
        ua = uaTemp;

        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_DealerList)
                .params(map)
                .build()
                .execute(new StringCallback(){
                    // On a network failure no row is stored and the old sync mark is put back;
                    // the activity is notified.
                    @Override
                    public void onError(Call call, Exception e) {
                        MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                        handleResult();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        // Beans are only collected inside the loop and saved after it, so an
                        // exception on any row, such as a missing DealID, discards the whole batch
                        // and restores DataTime.
                        try{
                            SAXReader reader = new SAXReader();
                            //不加载外部实体
                            reader.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    // An empty InputSource is returned for any DTD or external
                                    // entity, so parsing reads nothing beyond the reply string.
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            Document document = reader.read(new StringReader(s));
                            //获取根节点元素对象
                            Element root = document.getRootElement();
                            List<Element> list = root.elements();
                            // With no child elements under the root nothing is saved and DataTime
                            // is untouched; the request still counts as successful and the
                            // activity is notified.
                            if(list.size() > 0){

                                List<BeanDealer> listAry = new ArrayList<BeanDealer>();

                                for (Element element : list){
                                    // Rows are read only under an element named exactly
                                    // diffgr:diffgram; other root children, such as a schema, are
                                    // ignored.
                                    if ("diffgr:diffgram".equals(element.getQualifiedName())) {

                                        //节点 diffgr:diffgram
                                        for (Element sub: element.elements()){
                                            //节点 NewDataSet
                                            if("NewDataSet".equals(sub.getQualifiedName())){
                                                //数据行节点
                                                for (Element sub3: sub.elements()){

                                                    // A row without DealID makes element return null and
                                                    // getText throw, ending the loop in the catch block.
                                                    String DealIDStr = sub3.element("DealID").getText();
                                                    List<BeanDealer> newAry = new ArrayList<BeanDealer>();
                                                    String sql = "DealID = ?";
                                                    // Finds an existing dealer with this DealID so
                                                    // repeated downloads update rather than duplicate;
                                                    // only the first match is used. Example: DealID 305
                                                    // already stored is loaded and all ten fields
                                                    // replaced; if absent, a new bean with DealID 305 is
                                                    // made and later inserted.
                                                    newAry = DataSupport.select().where(sql, DealIDStr).find(BeanDealer.class);
                                                    BeanDealer bean = null;

                                                    if(newAry.size() == 0){

                                                        bean = new BeanDealer();
                                                        bean.setDealID(DealIDStr);
                                                    }else{
                                                        bean = newAry.get(0);
                                                    }

                                                    // handleElement is used for every optional child
                                                    // because element returns null when a row leaves
                                                    // that tag out; the EusersNote tag is the source for
                                                    // DealerNote.
                                                    bean.setUpDealerID(ElementUtils.handleElement(sub3.element("UpDealerID")));
                                                    bean.setDealerName(ElementUtils.handleElement(sub3.element("DealerName")));
                                                    bean.setCityID(ElementUtils.handleElement(sub3.element("CityID")));
                                                    bean.setDlevels(ElementUtils.handleElement(sub3.element("Dlevels")));
                                                    bean.setCreateTime(ElementUtils.handleElement(sub3.element("CreateTime")));
                                                    bean.setIsEnable(ElementUtils.handleElement(sub3.element("isEnable")));
                                                    bean.setDealerNote(ElementUtils.handleElement(sub3.element("EusersNote")));
                                                    bean.setLinkMan(ElementUtils.handleElement(sub3.element("LinkMan")));
                                                    bean.setTelephone(ElementUtils.handleElement(sub3.element("Telephone")));
                                                    bean.setDetailAddress(ElementUtils.handleElement(sub3.element("DetailAddress")));

                                                    listAry.add(bean);

                                                }
                                            }

                                        }

                                    }
                                }

                                // One batch save at the end: new beans become rows and loaded
                                // beans update their existing rows.
                                DataSupport.saveAll(listAry);

                            }else{

                                Log.i("经销商--","无数据");
                            }


                            Log.i("产品列表--","数据请求成功");

                        }catch (Exception e){
                            // On a malformed reply or failed save the requested time is written
                            // back to DataTime, like the network error path.
                            MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                            e.printStackTrace();
                        }
                        // Runs on both the success and the caught-failure paths, so the activity
                        // is told either way.
                        handleResult();
                    }
                });

    }
}
