/*
 * Refreshes the base data tables from the server with one click. The click stores the current time
 * as the new DataTime mark, shows a progress dialog and starts nine downloads: eight through
 * manager classes given the previous mark, and the product batch list handled here. Completions
 * are counted through handleMessage, which posts the running count to the handler. When the count
 * equals Total, the dialog closes and the toast shows whether the new mark is still stored. The
 * batch list download writes the old mark back on failure, so the next click asks again from it.
 */
package com.company.grant.pda.Activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanOnlykind;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.manager.GetCityHandleManager;
import com.company.grant.pda.manager.GetDealerListHandleManager;
import com.company.grant.pda.manager.GetProductsHandleManager;
import com.company.grant.pda.manager.GetTechnologyHandleManager;
import com.company.grant.pda.manager.GetUpperDealerBillsManager;
import com.company.grant.pda.manager.GetUserGroupListHandleManager;
import com.company.grant.pda.manager.GetUserListHandleManager;
import com.company.grant.pda.manager.GetWarehouseHandleManager;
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

public class UpdateDataActivity extends BaseActivity {

    /**
     * Replies to wait for: the nine requests of a click, plus one product list for each bill that
     * GetUpperDealerBillsManager brings down. The count kept by handleMessage is compared against it.
     */
    public int Total = 9;
    @BindView(R.id.DownLoadDataButtonID)
    Button downLoadButton;
    /**
     * Completions counted in the current run. It is reset only on click; closing the dialog leaves
     * it as it is.
     */
    private int num = 0;
    /**
     * Previous mark, passed to every download of the click and written back on failure.
     */
    private String DateTimeStr = "";
    /**
     * Mark stored at the click and compared with the stored value when the dialog closes.
     */
    private String todayTime = "";
    /**
     * Created on the main thread, so completions are handled there. Only the message whose count
     * equals Total closes the dialog; other counts are ignored. A failed download has put the old
     * mark back by then, so the click's mark still stored means every download came through.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Example: with Total 9 and no additions, the ninth call to handleMessage posts 9 and
            // closes the dialog. Counts 1 to 8 do nothing.
            if (message.what == Total) {
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(UpdateDataActivity.this,getString(todayTime.equals(MyApp.shared.getValueByKey("DataTime")) ? R.string.app_downloadOver : R.string.network_wifi_low));
            }
            return false;
        }
    });
    @Override
    protected void createSubViews() {

        String title = getResources().getString(R.string.app_updateBasesData);
        setHeaderView(title,true,false,"", null);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_update_data;
    }

    @OnClick({R.id.DownLoadDataButtonID})
    public void btnClick(View view){
        switch (view.getId()){
            case R.id.DownLoadDataButtonID:
                Log.i("开始","下载数据");
                num = 0;
                // Both the count and its target start over each click, so a previous run's Total
                // cannot carry over.
                Total = 9;
                //判断网络
                int networkState = NetworkHelper.isNetworkAvailable(this);
                // Checked before the mark is stored, so a click without network changes nothing.
                if(networkState == 0){
                    MyDialog.showToast(this,getString(R.string.network_try_again));
                    return ;
                }
                //上次的时间
                DateTimeStr = MyApp.shared.getValueByKey("DataTime");
                if(DateTimeStr == null || DateTimeStr.equals("")){
                    // With no stored mark, a fixed start mark is used so no request is sent an
                    // empty time.
                    DateTimeStr = "2016-01-01 17:11:48";
                }
                //将当前时间存入
                Calendar c = Calendar.getInstance();
                SimpleDateFormat formatter    =    new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date  dNow    =  new    Date();
                Calendar   calendar  =  Calendar.getInstance();
                calendar.setTime(dNow);
                // Formatted as yyyy-MM-dd HH:mm:ss, the same form as the fallback mark.
                todayTime = formatter.format(c.getTime());
                // Stored before any request starts; a download that fails puts the old mark back,
                // so the next run asks again from it.
                MyApp.shared.saveValueByKey("DataTime",todayTime);
                //加载进度条
                String updateTheData = getResources().getString(R.string.app_updateData);
                String downloading = getResources().getString(R.string.app_downloadIng);
                // Shown after the mark is stored and before any request starts, so every
                // completion finds it open.
                MyDialog.showProgressDialog(this,updateTheData,downloading);

                //开始下载数据
                downLoadProduct();
                downLoadTechnology();
                downLoadWarehouse();
                downLoadUserList();
                downLoadUserGroupList();
                downLoadOnlykindList();
                downLoadDealerList();
                downLoadCity();
                //上级经销商单据
                GetUpperDealerBillsManager.getInstance().handle(DateTimeStr,this);
                break;
        }
    }
    //下载城市列表
    private void downLoadCity() {
        GetCityHandleManager.getInstance().handle(DateTimeStr,this);
    }
    //下载产品信息
    private void downLoadProduct(){
        GetProductsHandleManager.getInstance().handle(DateTimeStr,this);
    }
    //下载工艺信息
    private void downLoadTechnology(){
        GetTechnologyHandleManager.getInstance().handle(DateTimeStr,this);
    }
    //下载仓库信息
    private void downLoadWarehouse(){
        GetWarehouseHandleManager.getInstance().handle(DateTimeStr,this);
    }
    //下载用户信息
    private void downLoadUserList(){
        GetUserListHandleManager.getInstance().handle(DateTimeStr,this);
    }
    //下载用户分组信息
    private void downLoadUserGroupList(){
        GetUserGroupListHandleManager.getInstance().handle(DateTimeStr,this);
    }
    //下载产品工艺批次
    private void downLoadOnlykindList(){
        Map<String,String> map = new HashMap<>();
        // dtTime carries the previous mark; Stid comes from stored settings.
        map.put("dtTime",DateTimeStr);
        map.put("Stid",MyApp.shared.getValueByKey("stid"));
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_OnlykindList)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Restores the old mark but still counts this request, so the run can
                        // reach Total.
                        MyApp.shared.saveValueByKey("DataTime", DateTimeStr);
                        handleMessage();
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
                                List<BeanOnlykind> listAry = new ArrayList<>();
                                for (Element e1 : list) {
                                    if ("diffgr:diffgram".equals(e1.getQualifiedName())) {
                                        for (Element e2 : e1.elements()) {
                                            if("NewDataSet".equals(e2.getQualifiedName())){
                                                // Each field is read straight from its child
                                                // element. A missing one throws, and the reply ends
                                                // in the catch with nothing from it saved.
                                                for (Element e3 : e2.elements()){
                                                    BeanOnlykind bean = new BeanOnlykind();
                                                    bean.setOid(e3.element("Oid").getText());
                                                    bean.setProID(e3.element("ProID").getText());
                                                    bean.setProductOnlykind(e3.element("ProductOnlykind").getText());
                                                    bean.setProductDate(e3.element("ProductDate").getText());
                                                    bean.setManufacture(e3.element("Manufacture").getText());
                                                    bean.setIsEnable(e3.element("isEnable").getText());
                                                    bean.setCreateTime(e3.element("CreateTime").getText());
                                                    listAry.add(bean);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Stored rows with the same Oid are deleted first, so saveAll
                                // replaces them instead of adding copies. All deletes run before
                                // saving, so two rows sharing an Oid in one reply are both kept.
                                for (BeanOnlykind b : listAry) DataSupport.deleteAll(BeanOnlykind.class, "Oid = ?", b.getOid());
                                DataSupport.saveAll(listAry);
                            } else {
                                Log.i("产品列表--","无数据");
                            }
                            Log.i("产品列表--","数据请求成功");
                        } catch(Exception e) {
                            // Restores the old mark so the next click fetches this data again.
                            MyApp.shared.saveValueByKey("DataTime", DateTimeStr);
                            e.printStackTrace();
                        }
                        // Counted once after the try, whether parsing succeeded or failed; onError
                        // counts for itself.
                        handleMessage();
                    }
                });

    }
    //下载经销商列表
    private void downLoadDealerList(){
        GetDealerListHandleManager.getInstance().handle(DateTimeStr,this);
    }
    //一个请求结束后计数
    public void handleMessage(){
        num++;
        Message message = new Message();
        message.what = num;
        handler.sendMessage(message);
    }


}
