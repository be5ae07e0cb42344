/*
 * Downloads the user groups for the stored station and upserts them into the local BeanUserGroup
 * table. handle posts dtTime and Stid, then the callback walks root → diffgr:diffgram → NewDataSet
 * → one element per group, matches each to an existing row by groupID or creates one, and writes
 * them all in one saveAll call. Both callbacks end by notifying the activity from the latest
 * handle call.
 */
package com.company.grant.pda.manager;

import android.util.Log;

import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanUserGroup;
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

public class GetUserGroupListHandleManager {

    /**
     * Lazily created single shared instance; creation runs under the class lock.
     */
    private static GetUserGroupListHandleManager mInstance;
    /**
     * Replaced on each handle call; callbacks read it when they fire, not when they are queued.
     */
    private UpdateDataActivity ua = null;

    public static GetUserGroupListHandleManager getInstance() {
        if (mInstance == null) {
            synchronized (GetUserGroupListHandleManager.class) {
                if (mInstance == null) {
                    mInstance = new GetUserGroupListHandleManager();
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
     * Returns before the reply arrives. The time parameter is named dtTime here, and Stid is sent
     * exactly as stored, with no "0" substitution.
     */
    public void handle(String dateTimeStr, UpdateDataActivity uaTemp) {

        Map<String, String> map = new HashMap<>();
        map.put("dtTime",dateTimeStr);
        map.put("Stid",MyApp.shared.getValueByKey("stid"));

        ua = uaTemp;

        OkHttpUtils
                .post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_UserGroup)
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
                                        List<BeanUserGroup> listAry = new ArrayList<BeanUserGroup>();
                                        for (Element element : list) {
                                            if ("diffgr:diffgram".equals(element.getQualifiedName())) {
                                                for (Element childElement : element.elements()) {

                                                    if ("NewDataSet".equals(childElement.getQualifiedName())) {

                                                        for (Element elementObject : childElement.elements()) {

                                                            // groupID is the match key; a missing groupID
                                                            // element yields null and a NullPointerException,
                                                            // caught below.
                                                            String groupID = elementObject.element("groupID").getText();
                                                            List<BeanUserGroup> arrayList = new ArrayList<>();
                                                            String SQLStr = "groupID = ?";//条件语句
                                                            arrayList = DataSupport
                                                                    .select()
                                                                    .where(SQLStr, groupID)
                                                                    .find(BeanUserGroup.class);

                                                            BeanUserGroup bean;
                                                            // A new group gets its groupID only here; an
                                                            // existing one, the first local match, keeps its
                                                            // stored groupID.
                                                            if (arrayList.size() == 0) {
                                                                bean = new BeanUserGroup();
                                                                bean.setGroupID(groupID);
                                                            } else {
                                                                bean = arrayList.get(0);
                                                            }
                                                            bean.setStid(ElementUtils.handleElement(elementObject.element("Stid")));
                                                            bean.setGroupName(ElementUtils.handleElement(elementObject.element("groupName")));
                                                            bean.setGroupAuthority(ElementUtils.handleElement(elementObject.element("groupAuthority")));
                                                            // The reply's EusersNote element feeds the
                                                            // groupRemark field.
                                                            bean.setGroupRemark(ElementUtils.handleElement(elementObject.element("EusersNote")));
                                                            bean.setEnableStatus(ElementUtils.handleElement(elementObject.element("EnableStatus")));
                                                            bean.setCreateTime(ElementUtils.handleElement(elementObject.element("CreateTime")));
                                                            bean.setGroupType(ElementUtils.handleElement(elementObject.element("GroupType")));
                                                            // Beans are only collected here; nothing reaches the
                                                            // database until saveAll after the loops. Two rows
                                                            // with the same new groupID each find no local row
                                                            // and become two separate new beans.
                                                            listAry.add(bean);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Writes new and updated groups together; if any row threw
                                        // earlier, this line is skipped and no group from this
                                        // reply is saved.
                                        DataSupport.saveAll(listAry);
                                    } else {
                                        Log.i("下载用户分组--", "无数据");
                                    }
                                    Log.i("下载用户分组--", "数据请求成功");

                                } catch (Exception e) {
                                    // The exception is not printed; only the timestamp is stored.
                                    MyApp.shared.saveValueByKey("DataTime", dateTimeStr);
                                }
                                // Reached on both the success and the exception path, so each
                                // response notifies the activity once.
                                handleResult();
                            }

                        }
                );

    }

}
