/*
 * Drives the sign-in screen: on creation it fills the form from saved preferences, applies a saved
 * server address and seeds the local city table from a bundled text resource. Pressing login posts
 * the typed name and password as form fields to the PDAUser endpoint through OkHttpHelper, which
 * hands the reply to handler as a string. A non-empty reply is parsed as an XML dataset, and each
 * returned user row is copied into MyApp.shared before HomePageActivity opens. An empty reply
 * falls back to matching the credentials against the local BeanUser table. Both paths compare the
 * typed name with the name saved at the previous login and may then wipe the local LitePal tables.
 */
package com.company.grant.pda.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanBarcode;
import com.company.grant.pda.bean.BeanBinding;
import com.company.grant.pda.bean.BeanCity;
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanGoodsBillsProduct;
import com.company.grant.pda.bean.BeanGoodsbills;
import com.company.grant.pda.bean.BeanLocalBarCode;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanOnlykind;
import com.company.grant.pda.bean.BeanProducts;
import com.company.grant.pda.bean.BeanSKU;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.bean.BeanTechnologys;
import com.company.grant.pda.bean.BeanUser;
import com.company.grant.pda.bean.BeanUserGroup;
import com.company.grant.pda.bean.BeanWarehouse;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.config.OkHttpHelper;
import com.company.grant.pda.utils.ElementUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.remoberPassWordBtnID)
    CheckBox RemoberPassWordCheckBox;
    @BindView(R.id.isphoneBtnID)
    CheckBox IsPhoneCamaraCheckBox;
    @BindView(R.id.UserNameID)
    EditText userTextView;
    @BindView(R.id.PassWordID)
    EditText passWordTextView;
    @BindView(R.id.textViewVersionID)
    TextView textViewVersionID;
    /**
     * UserStr and PassWordStr hold what was typed at the last login press; handler and
     * handleUserLogin read them after the request has returned.
     */
    private String UserStr;
    private String PassWordStr;
    /**
     * oldUserStr is the login name saved before the current attempt; BtnClick refreshes it before
     * each request, so the user-change checks compare against the prior login rather than the name
     * the handler has just saved.
     */
    private String oldUserStr;
    private String oldPassWordStr;
    @Override
    protected int activityLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void createSubViews() {
        // The version label is set from this literal string.
        String visionName = "1.0.11";
        textViewVersionID.setText(visionName);


        // Prefills the name saved by the last successful login; the password box always starts
        // empty.
        oldUserStr = MyApp.shared.getValueByKey("loginName");
        oldPassWordStr="";
        userTextView.setText(oldUserStr);
        passWordTextView.setText(oldPassWordStr);

        //判断记住密码
        if (MyApp.shared.getValueByKey("isRemember").equals("true")) {
            RemoberPassWordCheckBox.setChecked(true);
        } else if (MyApp.shared.getValueByKey("isRemember").equals("false")) {
            RemoberPassWordCheckBox.setChecked(false);
        }
        // The phone-camera flag is stored under the key "false"; for either checkbox, a stored
        // value that is neither "true" nor "false" leaves the checkbox in its layout state.
        if (MyApp.shared.getValueByKey("false").equals("true")) {
            IsPhoneCamaraCheckBox.setChecked(true);
        } else if (MyApp.shared.getValueByKey("false").equals("false")) {
            IsPhoneCamaraCheckBox.setChecked(false);
        }
        getLocalVersionName(LoginActivity.this);

        // Runs on every creation, but GetCityStr only rewrites the city table when it holds 373
        // rows or fewer.
        GetCityStr();

        //判断是否设置新的地址
        String baseUrl = MyApp.shared.getValueByKey("SET_URL");
        // An empty SET_URL keeps the default AppConfig.Url_Base; any other value replaces it, so
        // every later login request goes to the saved server.
        if (!baseUrl.equals("")) {
            AppConfig.Url_Base = baseUrl;
        }

    }

    @Override
    protected void setListener() {

    }

    /**
     * Handles the three views bound in LoginActivity_ViewBinding; the checkbox cases only flip the
     * stored flag, because the checkbox changes its own checked state on click.
     */
    @OnClick({R.id.remoberPassWordBtnID, R.id.isphoneBtnID, R.id.loginBtnID})
    public void BtnClick(View view) {
        switch (view.getId()) {
            case R.id.remoberPassWordBtnID:
                Log.i("点击", "记住密码");
                SetRememberInfo();
                break;
            case R.id.isphoneBtnID:
                Log.i("点击", "使用手机相机");
                SetIsPhoneCamera();
                break;
            case R.id.loginBtnID:
                Log.i("点击", "登录");
                UserStr = userTextView.getText().toString();
                PassWordStr = passWordTextView.getText().toString();
                // Reading the saved name here, before the request, fixes the baseline that the
                // user-change check in handler compares against.
                oldUserStr = MyApp.shared.getValueByKey("loginName");
                oldPassWordStr = MyApp.shared.getValueByKey("pwd");
                // The empty name is checked before the empty password, so with both empty only the
                // name message shows and no request is sent.
                if (TextUtils.isEmpty(UserStr)) {
                    Toast.makeText(this, R.string.app_usernameIsNull, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(PassWordStr)) {
                    Toast.makeText(this, R.string.app_userpwdIsNull, Toast.LENGTH_SHORT).show();
                } else {
                    // loginName_k is written before the server answers, so it holds the attempted
                    // name even when login fails.
                    MyApp.shared.saveValueByKey("loginName_k",UserStr);
                    Map<String, String> map = new HashMap<>();
                    map.put("pdaName", UserStr);
                    map.put("pdaPwd", PassWordStr);
                    // Url_Base may already hold the SET_URL override applied in createSubViews.
                    String url = AppConfig.Url_Base + AppConfig.Url_Base_Second + "PDAUser";
                    // The reply arrives in handler; the last argument is the text shown while the
                    // request runs.
                    OkHttpHelper.post(this, url, map, handler, "登录中...");
                }
                break;
        }
    }

    //记住密码
    private void SetRememberInfo() {
        // Any stored value other than "true", including an unset one, becomes "true".
        String flag = MyApp.shared.getValueByKey("isRemember");
        if ("true".equals(flag)) {
            MyApp.shared.saveValueByKey("isRemember", "false");
        } else {
            MyApp.shared.saveValueByKey("isRemember", "true");
        }
    }

    //使用手机相机
    private void SetIsPhoneCamera() {
        // The same toggle for the phone-camera flag, kept under the key "false".
        String flag = MyApp.shared.getValueByKey("false");
        if ("true".equals(flag)) {
            MyApp.shared.saveValueByKey("false", "false");
        } else {
            MyApp.shared.saveValueByKey("false", "true");
        }
    }

    /**
     * Rebuilds BeanCity from raw resource city3 when the table holds 373 rows or fewer; the table
     * is emptied first, so a rebuild never appends duplicates to earlier rows.
     */
    private void GetCityStr() {
        String jsonStr = "";
        List<BeanCity> ary = DataSupport.findAll(BeanCity.class);
        if (ary.size() <= 373) {
            //先删除整个城市表
            DataSupport.deleteAll(BeanCity.class);
            try {
                InputStream inputStream = this.getResources().openRawResource(R.raw.city3);
                // The whole resource is read in one call, sized by available(), and decoded as
                // UTF-8.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                jsonStr = new String(bytes, "utf-8");
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Records are separated by CRLF, and each line needs at least nine comma-separated
            // fields because indexes 1 to 8 are read and index 0 is skipped. For example,
            // "0,a,b,c,d,e,f,g,h" gives cityID a and cityN b, and so on through cityJb h. A
            // shorter line throws ArrayIndexOutOfBoundsException, which nothing here catches.
            String[] cityArry = jsonStr.split("\r\n");
            List<BeanCity> listAry = new ArrayList();
            for (String oneCity : cityArry) {
                String[] oncCtArr = oneCity.split(",");
                BeanCity beanCity = new BeanCity();
                beanCity.setCityID(oncCtArr[1]);
                beanCity.setCityN(oncCtArr[2]);
                beanCity.setProvinceID(oncCtArr[3]);
                beanCity.setProvinceN(oncCtArr[4]);
                beanCity.setAreaNo(oncCtArr[5]);
                beanCity.setCityQueryVox(oncCtArr[6]);
                beanCity.setCityQueryTxt(oncCtArr[7]);
                beanCity.setCityJb(oncCtArr[8]);
                listAry.add(beanCity);
            }
            // Rows are saved in one batch after parsing, so a line that throws stops the import
            // before any row is written, and the table stays empty because deleteAll has already
            // run.
            DataSupport.saveAll(listAry);
        }
    }

    /**
     * Receives the login reply from OkHttpHelper and returns false on every path. Any exception,
     * such as a null msg.obj or a missing required XML element, is printed and the handler ends
     * without opening the next screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                String result = msg.obj.toString();
                // An empty reply is the cue to log in against the local user table instead.
                if ("".equals(result)) {
                    handleUserLogin();
                } else {
                    // The reply is parsed with dom4j, and the root's children are scanned for one
                    // named diffgr:diffgram.
                    SAXReader saxr = new SAXReader();
                    Document documentR = saxr.read(new StringReader(result));
                    Element rootRe = documentR.getRootElement();
                    List<Element> rootEleme = rootRe.elements();

                    if (rootEleme.size() > 0) {
                        for (Element elements : rootEleme) {
                            if ("diffgr:diffgram".equals(elements.getQualifiedName())) {
                                // A diffgram with no children means the credentials were rejected;
                                // the handler returns at once after the message.
                                if (elements.elements().size() == 0) {
                                    Toast.makeText(LoginActivity.this, R.string.app_userpwdError, Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                                for (Element element : elements.elements()) {
                                    if ("NewDataSet".equals(element.getQualifiedName())) {
                                        // Each child of NewDataSet is one user row, handled in
                                        // full in turn.
                                        for (Element element1 : element.elements()) {
                                            BeanLocalGoodsbills localGoodsbills = new BeanLocalGoodsbills();
                                            // Fields read with getText must be present, because
                                            // dom4j's element() returns null for a missing child
                                            // and the resulting NullPointerException lands in the
                                            // outer catch. Fields passed through
                                            // ElementUtils.handleElement are read from elements
                                            // that may be absent.
                                            String UserIDStr=element1.element("UserID").getText();
                                            String StidStr=element1.element("Stid").getText();
                                            String ComidStr = ElementUtils.handleElement(element1.element("Comid"));
                                            String DidStr=ElementUtils.handleElement(element1.element("Did"));
                                            String WarehouseidStr=ElementUtils.handleElement(element1.element("Warehouseid"));
                                            String EuserNameStr = element1.element("EuserName").getText();
                                            String EtureNameStr = element1.element("EtureName").getText();
                                            String PasswdStr = element1.element("Passwd").getText();
                                            String AuthorityIdStr = element1.element("AuthorityId").getText();//之前的WarehouseID传参
                                            String PeoplePhoneStr = element1.element("PeoplePhone").getText();
                                            String CreateTimeStr = element1.element("CreateTime").getText();
                                            String isEnableStr = element1.element("isEnable").getText();
                                            String EusersNoteStr = element1.element("EusersNote").getText();
                                            String groupIDStr = element1.element("groupID").getText();
                                            String Stid1Str=element1.element("Stid1").getText();
                                            String groupNameStr = ElementUtils.handleElement(element1.element("groupName"));
                                            String groupAuthorityStr = ElementUtils.handleElement(element1.element("groupAuthority"));
                                            String groupRemarkStr = ElementUtils.handleElement(element1.element("EusersNote1"));
                                            String EnableStatusStr = ElementUtils.handleElement(element1.element("isEnable1"));
                                            String CreateTime1Str = ElementUtils.handleElement(element1.element("CreateTime1"));
                                            String GroupTypeStr = ElementUtils.handleElement(element1.element("GroupType"));
                                            String GoodsBillsProcessStr = ElementUtils.handleElement(element1.element("goodsbillsProcess"));
                                            String    IsDelete=ElementUtils.handleElement(element1.element("IsDelete"));
                                            //保存用户信息
                                            MyApp.shared.saveValueByKey("UserID", UserIDStr);
                                            MyApp.shared.saveValueByKey("Comid", ComidStr);
                                            MyApp.shared.saveValueByKey("Did", DidStr);
                                            MyApp.shared.saveValueByKey("Warehouseid", WarehouseidStr);
                                            MyApp.shared.saveValueByKey("EuserName", EuserNameStr);
                                            MyApp.shared.saveValueByKey("EtureName", EtureNameStr);
                                            MyApp.shared.saveValueByKey("AuthorityId", PeoplePhoneStr);
                                            MyApp.shared.saveValueByKey("WarehouseID", AuthorityIdStr);
                                            MyApp.shared.saveValueByKey("CreateTime", CreateTimeStr);
                                            MyApp.shared.saveValueByKey("EusersNote", EusersNoteStr);
                                            MyApp.shared.saveValueByKey("groupID", groupIDStr);
                                            MyApp.shared.saveValueByKey("Stid1", Stid1Str);
                                            MyApp.shared.saveValueByKey("groupName", groupNameStr);
                                            MyApp.shared.saveValueByKey("groupRemark", groupRemarkStr);
                                            MyApp.shared.saveValueByKey("EnableStatus", EnableStatusStr);
                                            MyApp.shared.saveValueByKey("CreateTime1", CreateTime1Str);
                                            MyApp.shared.saveValueByKey("GroupType", GroupTypeStr);
                                            // loginName first takes the server's EuserName and is
                                            // overwritten just below with the typed UserStr, so
                                            // the typed name is what the next launch prefills.
                                            MyApp.shared.saveValueByKey("loginName", EuserNameStr);  //保存用户名
                                            MyApp.shared.saveValueByKey("pwd", "");

                                            MyApp.shared.saveValueByKey("stid",StidStr);
                                            if (RemoberPassWordCheckBox.isChecked()) {
                                                MyApp.shared.saveValueByKey("loginName", UserStr);  //保存用户名
                                                MyApp.shared.saveValueByKey("pwd", "");
                                            } else {
                                                MyApp.shared.saveValueByKey("loginName", UserStr);  //保存用户名
                                                MyApp.shared.saveValueByKey("pwd", "");
                                            }
                                            // pwd_update keeps the typed password, while pwd is
                                            // always stored empty.
                                            MyApp.shared.saveValueByKey("pwd_update", PassWordStr);
                                            MyApp.shared.saveValueByKey("groupAuthority", groupAuthorityStr);
                                            MyApp.shared.saveValueByKey("goodsbillsProcess", GoodsBillsProcessStr);
                                            MyApp.shared.saveValueByKey("isEnable", isEnableStr);

                                            //如果切换的不是同一个人删除本地所有数据
                                            if (!UserStr.equals(oldUserStr)) if("1".equals(IsDelete)) {
                                                DataSupport.deleteAll(BeanBarcode.class);
                                                DataSupport.deleteAll(BeanBinding.class);
                                                DataSupport.deleteAll(BeanGoodsbills.class);
                                                DataSupport.deleteAll(BeanGoodsBillsProduct.class);
                                                DataSupport.deleteAll(BeanLocalBarCode.class);
                                                DataSupport.deleteAll(BeanLocalGoodsbills.class);
                                                DataSupport.deleteAll(BeanLocalGoodsBillsProduct.class);
                                                DataSupport.deleteAll(BeanOnlykind.class);
                                                DataSupport.deleteAll(BeanProducts.class);
                                                DataSupport.deleteAll(BeanScanCode.class);
                                                DataSupport.deleteAll(BeanSKU.class);
                                                DataSupport.deleteAll(BeanUser.class);
                                                DataSupport.deleteAll(BeanUserGroup.class);
                                                DataSupport.deleteAll(BeanWarehouse.class);
                                                DataSupport.deleteAll(BeanTechnologys.class);
                                                DataSupport.deleteAll(BeanDealer.class);
                                                // The two time keys are cleared together with the
                                                // tables.
                                                MyApp.shared.saveValueByKey("DataTime", "");
                                                MyApp.shared.saveValueByKey("BillsDataTime", "");
                                            }

                                            // On this path loginName_author takes the row's
                                            // groupID.
                                            MyApp.shared.saveValueByKey("loginName_author", groupIDStr);
                                            MyApp.shared.saveValueByKey("stid",StidStr);
                                            MyApp.shared.saveValueByKey("Warehouseid",WarehouseidStr);
                                            // Navigation happens inside the row loop, once that
                                            // row's values are saved.
                                            openActivity(LoginActivity.this, HomePageActivity.class, null, false);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.app_userpwdError, Toast.LENGTH_SHORT).show();
                        Log.i("产品列表--", "无数据");
                    }
                }
            } catch (
                    Exception e)

            {
                e.printStackTrace();
            }
            return false;
        }
    });

//获取本地软件版本号

    public static String getLocalVersionName(Context ctx) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    //登录
    private void handleUserLogin() {
        UserStr = userTextView.getText().toString();
        PassWordStr = passWordTextView.getText().toString();
        List<BeanUser> usersList = DataSupport.select().where("EuserName = ? And Passwd = ?", UserStr, PassWordStr).find(BeanUser.class);

        if (usersList.size() > 0) {
            MyApp.shared.saveValueByKey("UserID", usersList.get(0).getUserID());
            MyApp.shared.saveValueByKey("Warehouseid", usersList.get(0).getWarehouseid());
            if (RemoberPassWordCheckBox.isChecked()) {
                MyApp.shared.saveValueByKey("loginName", UserStr);  //保存用户名
                MyApp.shared.saveValueByKey("pwd", "");
            } else {
                MyApp.shared.saveValueByKey("loginName", UserStr);  //保存用户名
                MyApp.shared.saveValueByKey("pwd", "");
            }
            MyApp.shared.saveValueByKey("pwd_update", PassWordStr);

            //如果切换的不是同一个人删除本地所有数据
            if (!UserStr.equals(oldUserStr)) {
                DataSupport.deleteAll(BeanBarcode.class);
                DataSupport.deleteAll(BeanBinding.class);
                DataSupport.deleteAll(BeanGoodsbills.class);
                DataSupport.deleteAll(BeanGoodsBillsProduct.class);
                DataSupport.deleteAll(BeanLocalBarCode.class);
                DataSupport.deleteAll(BeanLocalGoodsbills.class);
                DataSupport.deleteAll(BeanLocalGoodsBillsProduct.class);
                DataSupport.deleteAll(BeanOnlykind.class);
                DataSupport.deleteAll(BeanProducts.class);
                DataSupport.deleteAll(BeanScanCode.class);
                DataSupport.deleteAll(BeanSKU.class);
                DataSupport.deleteAll(BeanUser.class);
                DataSupport.deleteAll(BeanUserGroup.class);
                DataSupport.deleteAll(BeanWarehouse.class);
                DataSupport.deleteAll(BeanTechnologys.class);
                DataSupport.deleteAll(BeanDealer.class);
                MyApp.shared.saveValueByKey("DataTime", "");
                MyApp.shared.saveValueByKey("BillsDataTime", "");
                Map<String, String> map = new HashMap<>();
                map.put("pdaName", UserStr);
                map.put("pdaPwd", PassWordStr);
            }

            // On this path loginName_author takes the local AuthorityId, while the server path
            // stores groupID under the same key.
            MyApp.shared.saveValueByKey("loginName_author", usersList.get(0).getAuthorityId());
            MyApp.shared.saveValueByKey("stid",usersList.get(0).getStid());
            openActivity(LoginActivity.this, HomePageActivity.class, null, false);
        } else {
            // When nothing matches, the message shown is network_wifi_low, not a wrong-password
            // message.
            Toast.makeText(this, R.string.network_wifi_low, Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent("android.intent.action.MAIN");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addCategory("android.intent.category.HOME");
        startActivity(i);
        finish();
    }


}
