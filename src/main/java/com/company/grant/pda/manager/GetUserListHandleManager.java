/*
 * Downloads the user accounts for the stored station and upserts them into the local BeanUser
 * table. handle posts dtTime and Stid, then the callback walks root → diffgr:diffgram → NewDataSet
 * → one element per user, matches each to an existing row by UserID or creates one, and writes
 * them all in one saveAll call. These local rows are what GetUpperDealerBillsManager reads, by
 * EuserName, to pick a warehouse id when the stored stid is "0". Both callbacks end by notifying
 * the activity from the latest handle call.
 */
package com.company.grant.pda.manager;

import android.util.Log;

import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanUser;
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

public class GetUserListHandleManager {
    /**
     * Lazily created single shared instance; creation runs under the class lock.
     */
    private static GetUserListHandleManager mInstance;
    /**
     * Replaced on each handle call; callbacks read it when they fire, not when they are queued.
     */
    private UpdateDataActivity ua = null;

    public static GetUserListHandleManager getInstance() {
        if (mInstance == null) {
            synchronized (GetUserListHandleManager.class) {
                if (mInstance == null) {
                    mInstance = new GetUserListHandleManager();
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
     * Returns before the reply arrives; the timestamp goes out as dtTime and Stid is sent as
     * stored.
     */
    public void handle(String dateTimeStr, UpdateDataActivity uaTemp) {

        Map<String, String> map = new HashMap<>();
        map.put("dtTime",dateTimeStr);
        map.put("Stid",MyApp.shared.getValueByKey("stid"));

        ua = uaTemp;

        OkHttpUtils
                .post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_UserList)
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
                                        List<BeanUser> listAry = new ArrayList<BeanUser>();
                                        for (Element element : list) {
                                            if ("diffgr:diffgram".equals(element.getQualifiedName())) {
                                                for (Element childElement : element.elements()) {

                                                    if ("NewDataSet".equals(childElement.getQualifiedName())) {

                                                        for (Element elementObject : childElement.elements()) {

                                                            // UserID is the match key; a missing UserID element
                                                            // yields null and a NullPointerException, caught
                                                            // below.
                                                            String UserID = elementObject.element("UserID").getText();

                                                            List<BeanUser> arrayList = new ArrayList<>();
                                                            String SQLStr = "UserID = ?";//条件语句
                                                            arrayList = DataSupport
                                                                    .select()
                                                                    .where(SQLStr, UserID)
                                                                    .find(BeanUser.class);

                                                            BeanUser bean;
                                                            // A new user gets its UserID only here; an existing
                                                            // one, the first local match, keeps its stored
                                                            // UserID while every other field below is
                                                            // overwritten.
                                                            if (arrayList.size() == 0) {
                                                                bean = new BeanUser();
                                                                bean.setUserID(UserID);
                                                            } else {
                                                                bean = arrayList.get(0);
                                                            }
                                                            bean.setComid(ElementUtils.handleElement(elementObject.element("Comid")));
                                                            bean.setDid(ElementUtils.handleElement(elementObject.element("Did")));
                                                            bean.setStid(ElementUtils.handleElement(elementObject.element("Stid")));
                                                            bean.setEuserName(ElementUtils.handleElement(elementObject.element("EuserName")));
                                                            bean.setEtureName(ElementUtils.handleElement(elementObject.element("EtureName")));
                                                            bean.setPasswd(ElementUtils.handleElement(elementObject.element("Passwd")));
                                                            bean.setAuthorityId(ElementUtils.handleElement(elementObject.element("AuthorityId")));
                                                            bean.setPeoplePhone(ElementUtils.handleElement(elementObject.element("PeoplePhone")));
                                                            bean.setCreateTime(ElementUtils.handleElement(elementObject.element("CreateTime")));
                                                            bean.setIsEnable(ElementUtils.handleElement(elementObject.element("isEnable")));
                                                            // This is the field the bills download falls back on
                                                            // for Stid when the stored stid is "0".
                                                            bean.setWarehouseid(ElementUtils.handleElement(elementObject.element("Warehouseid")));

                                                            // Beans are only collected here; two rows with the
                                                            // same new UserID become two separate new beans,
                                                            // since neither is saved before the other is looked
                                                            // up.
                                                            listAry.add(bean);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Writes new and updated users together; if any row threw
                                        // earlier, this is skipped and no user from this reply is
                                        // saved.
                                        DataSupport.saveAll(listAry);
                                    } else {
                                        Log.i(" 下载用户账户--", "无数据");
                                    }
                                    Log.i(" 下载用户账户--", "数据请求成功");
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
