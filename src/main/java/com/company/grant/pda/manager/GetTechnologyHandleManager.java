/*
 * Downloads technology records changed since a given time and merges them into the local LitePal
 * table, matching rows by Tid. handle posts dTime, remembers the activity and returns; the
 * callback parses the XML reply, walks diffgr:diffgram, NewDataSet and each row, loads or creates
 * the bean and saves it straight away. Unlike a batch save, each row is written as soon as it is
 * read, so rows handled before an exception stay stored. Network errors and caught exceptions
 * write the requested time under DataTime, and each path ends by notifying the activity.
 */
package com.company.grant.pda.manager;

import android.util.Log;

import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanTechnologys;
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

public class GetTechnologyHandleManager {

    /**
     * Single instance created on first getInstance call; all callers share it, and with it the ua
     * field.
     */
    private  static GetTechnologyHandleManager  mInstance = null;
    /**
     * Activity to notify after the reply; overwritten by every handle call and read only inside
     * the callback, so a call made before an earlier reply arrives takes over that earlier
     * notification.
     */
    private   UpdateDataActivity ua = null;

    /**
     * Double-checked locking: the first test skips the lock once built, the second under the class
     * lock stops two first callers from each creating an instance.
     */
    public static GetTechnologyHandleManager getInstance(){
        if(mInstance == null){
            synchronized(GetTechnologyHandleManager.class){
                if(mInstance == null){
                    mInstance = new GetTechnologyHandleManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Reports completion to the remembered activity; skipped when handle received null.
     */
    private  void  handleResult(){
        if(ua != null){
            ua.handleMessage();
        }
    }

    /**
     * Returns as soon as the POST is queued; dateTimeStr is sent as dTime and is also the value
     * written to DataTime if the download fails.
     */
    public  void handle(String dateTimeStr, UpdateDataActivity uaTemp){


        Map<String,String> map = new HashMap<String,String>();
        map.put("dTime",dateTimeStr);

        // Set before the request so the callback can reach it whenever the reply comes.
        ua = uaTemp;

        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_TechnologyList)
                .params(map)
                .build()
                .execute(new StringCallback(){


                    // A network failure stores no row and puts the old sync mark back; the
                    // activity is notified.
                    @Override
                    public void onError(Call call, Exception e) {
                        MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                        handleResult();
                    }

                    @Override
                    public void onResponse(Call call, String s) {

                        // Rows are saved one at a time inside the loop, so an exception part way,
                        // such as a row without Tid, leaves earlier rows stored while DataTime is
                        // still reset to the requested time.
                        try{
                            SAXReader reader = new SAXReader();
                            //不加载外部实体
                            reader.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    // Every DTD or external entity resolves to empty content, so
                                    // only the reply string itself is parsed.
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            Document document = reader.read(new StringReader(s));
                            //获取根节点元素对象
                            Element root = document.getRootElement();

                            List<Element> list = root.elements();
                            // An empty root stores nothing and does not touch DataTime; the
                            // success log and handleResult still follow.
                            if(list.size() > 0){

                                List<BeanTechnologys> listAry = new ArrayList<BeanTechnologys>();

                                for (Element element : list){
                                    // Rows are read only under a child named exactly
                                    // diffgr:diffgram; other root children are ignored.
                                    if ("diffgr:diffgram".equals(element.getQualifiedName())) {

                                        //节点 diffgr:diffgram
                                        for (Element sub: element.elements()){
                                            //节点 NewDataSet
                                            if("NewDataSet".equals(sub.getQualifiedName())){
                                                //数据行节点
                                                for (Element sub3: sub.elements()){

                                                    // Tid is required: a row without it makes element
                                                    // return null, and getText then throws into the
                                                    // catch block.
                                                    String Tid = sub3.element("Tid").getText();
                                                    List<BeanTechnologys> newAry = new ArrayList<BeanTechnologys>();
                                                    String sql = "Tid = ?";
                                                    // Looks for a stored record with this Tid so a
                                                    // repeat download updates instead of duplicating;
                                                    // only the first match is used. Example: Tid 9
                                                    // already stored is loaded and its ten fields
                                                    // replaced; if absent, a new bean with Tid 9 is
                                                    // created and inserted by save.
                                                    newAry = DataSupport.select().where(sql, Tid).find(BeanTechnologys.class);
                                                    BeanTechnologys bean;

                                                    if(newAry.size() > 0){
                                                        bean = newAry.get(0);
                                                    }else{
                                                        bean = new BeanTechnologys();
                                                        bean.setTid(Tid);
                                                    }


                                                    // handleElement guards each optional child, because
                                                    // element returns null when the row omits that tag.
                                                    bean.setProid(ElementUtils.handleElement(sub3.element("Proid")));
                                                    bean.setTechnologyNo(ElementUtils.handleElement(sub3.element("TechnologyNo")));
                                                    bean.setTeamId(ElementUtils.handleElement(sub3.element("TeamId")));
                                                    bean.setMeterailList(ElementUtils.handleElement(sub3.element("MeterailList")));
                                                    bean.setMaterialDate(ElementUtils.handleElement(sub3.element("MaterialDate")));
                                                    bean.setTestReport(ElementUtils.handleElement(sub3.element("TestReport")));
                                                    bean.setDrawing(ElementUtils.handleElement(sub3.element("Drawing")));
                                                    bean.setCreateTime(ElementUtils.handleElement(sub3.element("CreateTime")));
                                                    bean.setIsEnable(ElementUtils.handleElement(sub3.element("isEnable")));
                                                    bean.setEusersNote(ElementUtils.handleElement(sub3.element("EusersNote")));

                                                    // Saved per row: a loaded bean updates its existing
                                                    // record and a new bean inserts one, so no batch
                                                    // save follows the loop.
                                                    bean.save();
                                                }
                                            }

                                        }

                                    }
                                }

                            }else{

                                Log.i("工艺单列表--","无数据");
                            }


                            Log.i("工艺单列表--","数据请求成功");

                        }catch (Exception e){
                            // A malformed reply or a failed save puts the requested time into
                            // DataTime, as the network error path does.
                            MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                            e.printStackTrace();
                        }

                        // Outside the try/catch so the activity is notified whether parsing
                        // succeeded or failed.
                        handleResult();
                    }
                });

    }
}
