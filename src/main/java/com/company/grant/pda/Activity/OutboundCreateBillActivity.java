/*
 * Builds an outbound bill from a form. The user picks a shipment type, an area (country, province,
 * city) and a consignee dealer or warehouse, then adds product rows, each with a product and a
 * quantity. Area and product picks come back through onActivityResult, whose result code says
 * which field to fill. Each area change clears the consignee and reloads its list from local
 * LitePal tables through handleDealer. Product rows are found by button IDs renumbered to base +
 * index + idInterval, which getDataList, handleGoodsBillsProduct and the product result all rely
 * on. On create, the bill and its rows are saved locally and posted to the server, and the screen
 * finishes with result code 12 once the reply or error arrives.
 */
package com.company.grant.pda.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanWarehouse;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.config.CheckCodeHelper;
import com.company.grant.pda.manager.GetDealerListHandleManager;
import com.company.grant.pda.manager.HandleJsonReturnManager;
import com.company.grant.pda.manager.HandleJsonUpdateManager;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.ArrayAdapter;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.view.LorritraSpinner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class OutboundCreateBillActivity extends BaseActivity {

    @BindView(R.id.provincesID)
    Button provincesBtn;//省份按钮
    @BindView(R.id.cityBtnID)
    Button cityBtn;//城市区域按钮
    @BindView(R.id.OutetSetNumberID)
    EditText OutetSetNumberEdit;//出库设备数量
    @BindView(R.id.createOutButtonID)
    Button createOutBtn;//创建出库单

    /**
     * Holds either dealers or warehouses, depending on the shipment type; its free text, not the
     * selected ID, is what the create check and the saved consignee name use.
     */
    private LorritraSpinner wsDealer;//经销商、仓库
    private LorritraSpinner wsOutTypeID;//出货类型
    private int buttonNum = 0;
    private List<BeanDealer> dealerAry=new ArrayList<>();//经销商
    private List<BeanWarehouse> warehousesAry=new ArrayList<>();//区域仓库
    private String setNumberStr = "";//设备数量

    private String countriesIDStr = "";//国家ID
    private String provincesIDStr = "";//省份ID
    private String cityIDStr = "";//城市ID
    private String dealerNameStr = "";//经销商名称
    private String warhouseIDStr="";//区域仓库ID
    /**
     * Starts at "0" (dealer) so the create check passes before any type is picked; handleDealer
     * overwrites it from outTypeIDCode.
     */
    private String OutTypeStr="0";//出库类型
    private String dealerIDStr="";//经销商ID
    /**
     * Set by saveOutboundBill before upLoadBillData runs, which reads the bill back from the
     * database by this ID.
     */
    private String setBillsIDStr;
    /**
     * Area picks use this code as is; product picks add the row index, so row 2 asks with 1224 and
     * the result maps back as 1224 - 1222 = 2.
     */
    private static final int REQUESTCODE = 1222;

    /**
     * The shipment type last picked in wsOutTypeID; initializeInfo seeds it with the first entry's
     * key, and handleDealer copies it into OutTypeStr.
     */
    private String outTypeIDCode;

    private LinearLayout llVipNumContainer;
    private LinearLayout llAddVipNum;
    private ScrollView scrollView;

    /**
     * Added to each row's button ID, e.g. row 3's button gets R.id.et_productNameBtnID + 3 +
     * 10000, and the click handler subtracts both to recover 3.
     */
    private int idInterval = 10000;//id间隔值

    /**
     * Dispatches the header back button and the area, province, city and create buttons; any case
     * that finds a problem shows a toast and returns without saving.
     */
    @OnClick({R.id.provincesID, R.id.cityBtnID,R.id.createOutButtonID,R.id.countriesID,R.id.leftButton})
    public void btnClick(View view) {
        switch (view.getId()) {
            // The country and province buttons start the same top-level area list, so the result
            // code returned, not the button pressed, decides which level is filled.
            case R.id.countriesID:
                Log.i("点击","国家");
                try {
                    Intent intentcountries = new Intent(OutboundCreateBillActivity.this,AreaListActivity.class);
                    intentcountries.putExtra("areaType","0");
                    intentcountries.putExtra("AreaNo","");
                    startActivityForResult(intentcountries,REQUESTCODE);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.provincesID:
                Log.i("点击","省份名");
                try {
                    Intent intentprovinces = new Intent(OutboundCreateBillActivity.this,AreaListActivity.class);
                    intentprovinces.putExtra("areaType","0");
                    intentprovinces.putExtra("AreaNo","");
                    startActivityForResult(intentprovinces,REQUESTCODE);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.cityBtnID:
                // The city list is keyed by the chosen province number, so a city can only be
                // picked after a province.
                if(provincesIDStr.equals("")){
                    Toast.makeText(OutboundCreateBillActivity.this, R.string.app_pleaseChooseSheng, Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("点击","城市名");
                try {
                    Intent intentprovinces = new Intent(OutboundCreateBillActivity.this,AreaListActivity.class);
                    intentprovinces.putExtra("areaType","1");
                    intentprovinces.putExtra("AreaNo",provincesIDStr);
                    startActivityForResult(intentprovinces,REQUESTCODE);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.createOutButtonID:

                Log.i("点击","创建");


                // Checks run in this order: type, consignee for the chosen type, product on every
                // row, then the optional total quantity.
                if (StringHelper.isNullOrEmpty(OutTypeStr)) {
                    Toast.makeText(OutboundCreateBillActivity.this, R.string.app_pleaseChooseDeliveryType, Toast.LENGTH_SHORT).show();
                    return;
                }

                String tempdealerNameStr = wsDealer.getActvText().getText().toString();
                // For dealers, any typed text passes; saveOutboundBill later blanks the dealer ID
                // when this text differs from the stored dealer's name.
                if (OutTypeStr.equals("0")&&StringHelper.isNullOrEmpty(tempdealerNameStr)) {
                    Toast.makeText(OutboundCreateBillActivity.this, R.string.app_pleaseChooseConsigneeDealer, Toast.LENGTH_SHORT).show();
                    return;
                }
                // For warehouses, the ID set by handleDealer is checked instead of the text.
                if (OutTypeStr.equals("1")&&"".equals(warhouseIDStr)) {
                    Toast.makeText(OutboundCreateBillActivity.this, R.string.app_pleaseChooseConsigneeWarehouse, Toast.LENGTH_SHORT).show();
                    return;
                }


                // Every product row needs its product; getDataList also sums the rows' quantities.
                if (getDataList().size() > 0) {
                    Toast.makeText(OutboundCreateBillActivity.this, R.string.app_pleaseSelectProduct, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty quantity is stored as the rows' sum ("0" when they have none).
                if (OutetSetNumberEdit.getText() != null && !OutetSetNumberEdit.getText().toString().trim().equals("")) {
                    setNumberStr = OutetSetNumberEdit.getText().toString().trim();
                }


                // Runs only after every check passed.
                saveOutboundBill();

                break;
            default:
                break;
        }
    }

    /**
     * 获取界面控件的数据
     */
    private List<String> getDataList() {
        // Returns the text of each row whose product button is still empty or shows the
        // placeholder, so the list is empty only when every row has a product.
        List<String> result = new ArrayList<>();
        int productNum = 0;
        String oldName=getString(R.string.app_pleaseSelectProduct);
        try{
        // Buttons are found by the renumbered ID base + i + idInterval, so this relies on
        // handleButtonEvent having run after the last add or delete.
        for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
            View itemView = llVipNumContainer.getChildAt(i);
            Button button = itemView.findViewById(R.id.et_productNameBtnID + i+idInterval);
            if (button != null) {
                String value = button.getText().toString().trim();
                if (TextUtils.isEmpty(value)||oldName.equals(value)) {
                    result.add(value);
                }
            }
            EditText et = itemView.findViewById(R.id.et_pro_number);
            if (et != null) {
                String vipNum = et.getText().toString().trim();
                if (!TextUtils.isEmpty(vipNum)) {
                    // Quantities that are not plain digits are skipped, e.g. rows "3", "5" and "x"
                    // give a sum of 8.
                    boolean numberResult = CheckCodeHelper.CheckIsPureNumber(vipNum);
                    if (numberResult) {
                        productNum = productNum + Integer.parseInt(vipNum);
                    }
                }
            }
        }
            // If Integer.parseInt throws, the catch skips this line and setNumberStr keeps its
            // previous value.
            setNumberStr=String.valueOf(productNum);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存出库单
     */
    private void saveOutboundBill() {
        // getNowTime returns seventeen digits (year through milliseconds), so IDs look like "C"
        // plus seventeen digits and differ only between bills made in different milliseconds.
        setBillsIDStr="C"+getNowTime(); // 生成出货单ID

        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dNow = new Date();//创建一个新的Date的实例化对象
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dNow);
        // The same formatted time is stored as both the operation time and the creation time.
        String OprTimeStr = formatter.format(c.getTime());


        List<BeanLocalGoodsbills> GoodsbillsAry = new ArrayList<>();
        Map<String, Object> oddsMap = new HashMap<>();
        BeanLocalGoodsbills beanLocalGoodsbills = new BeanLocalGoodsbills();
        beanLocalGoodsbills.setStID(MyApp.shared.getValueByKey("stid"));//省级仓库stid
        beanLocalGoodsbills.setGbid(0);//入库记录唯一标识
        beanLocalGoodsbills.setBillsID(setBillsIDStr);//单据唯一标识
        beanLocalGoodsbills.setBillsType("2");//单据类型
        beanLocalGoodsbills.setBillsStatus("1");//单据状态
        // Holds the typed total when one was entered, else the rows' sum from getDataList.
        beanLocalGoodsbills.setScanCodeNum(setNumberStr);//扫描码数量（当前实际扫描的码数量）
        beanLocalGoodsbills.setPeoplePhone(MyApp.shared.getValueByKey("AuthorityId"));//入库人/出库人

        String tempdealerNameStr = wsDealer.getActvText().getText().toString();
        beanLocalGoodsbills.setOut_DealerName(tempdealerNameStr);//收货人/收货经销商/收货仓库（收货人/收货经销商/收货仓库）

        // Keeps the selected ID only when the typed text still matches that dealer's stored name;
        // a typed-over name is saved with an empty ID, and an ID with no dealer row, such as a
        // warehouse ID, is kept as is.
        String tempdealerIDStr=dealerIDStr;
        List<BeanDealer> newAryBeanDealer = new ArrayList<>();
        newAryBeanDealer = DataSupport.select().where("DealID = ?", String.valueOf(dealerIDStr)).find(BeanDealer.class);
        if(newAryBeanDealer.size()>0){
            String tempName=newAryBeanDealer.get(0).getDealerName();
            if(!tempdealerNameStr.equals(tempName)){
                tempdealerIDStr="";
            }
        }

        beanLocalGoodsbills.setOut_DealerID(tempdealerIDStr);//收货人/收货经销商ID/收货仓库ID（收货人/收货经销商ID/收货仓库ID）
        beanLocalGoodsbills.setWareHouseID(MyApp.shared.getValueByKey("Warehouseid"));//仓库ID
        beanLocalGoodsbills.setIsEnable(MyApp.shared.getValueByKey("isEnable"));//是否可用（数据是否可用）
        beanLocalGoodsbills.setOprID(MyApp.shared.getValueByKey("UserID"));//操作人
        beanLocalGoodsbills.setOutType(OutTypeStr);//出货类型（0：经销商 1：仓库）

        beanLocalGoodsbills.setAuditingPeople("");//审核人
        beanLocalGoodsbills.setAuditingStatus("");//审核状态
        beanLocalGoodsbills.setPeople("");//经手人
        beanLocalGoodsbills.setScanCodeYi("0");//扫码已上传码数量
        beanLocalGoodsbills.setTransportType("");//物流类型
        beanLocalGoodsbills.setExChangeType("");//商业类型
        beanLocalGoodsbills.setTransportBills("");//物流单号
        beanLocalGoodsbills.setTransportDriver("");//货运司机
        beanLocalGoodsbills.setDriverPhone("");//司机联系方式
        beanLocalGoodsbills.setOprTime(OprTimeStr);//当前创建时间
        beanLocalGoodsbills.setCreateTime(OprTimeStr);//产生单据时间
        beanLocalGoodsbills.setOprIdType("1");//操作人类型
        beanLocalGoodsbills.setGreneNote("");//绿色通道备注
        beanLocalGoodsbills.setScanCodeYiF("0");//绿色通道总扫码已上传数量

        String cityId=getCityIDStr();
        // City, else province; with neither chosen, a fixed code is saved instead.
        if(StringHelper.isNullOrEmpty(cityId)){
            cityId="0101";
        }
        beanLocalGoodsbills.setCityID(cityId);
        GoodsbillsAry.add(beanLocalGoodsbills);
        DataSupport.saveAll(GoodsbillsAry);
        // The product rows take the saved bill's id as their link, so the bill must be saved
        // first.
        handleGoodsBillsProduct(setBillsIDStr, beanLocalGoodsbills.getId());
        // The upload runs asynchronously; the screen closes with its toast once the reply is in.
        upLoadBillData();
    }

    /** Called once the upload's reply or error is in: the bill is stored, so the screen closes. */
    private void created() {
        Toast.makeText(OutboundCreateBillActivity.this, R.string.app_creatSucess, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("three","123");
        setResult(12,intent);
        finish();
    }

    /**
     * 将保存的本地单据上传到服务器
     */
    private void upLoadBillData(){
        List<BeanLocalGoodsbills> newAry = new ArrayList<>();//数据库取出来的单据列表
        // Reads the bill just saved, by setBillsIDStr; if none is found, nothing is posted and
        // created() is never called, so the screen stays open.
        newAry = DataSupport.select().where("BillsID = ?", String.valueOf(setBillsIDStr)).find(BeanLocalGoodsbills.class);
        if(newAry.size()!=0) {
            //组装map
            Map<String, String> newMap = HandleJsonUpdateManager.getInstance().handleUpLoadBillData(newAry);
            MyDialog.showProgressDialog(this, "", "上传中...");
            OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCode)
                    .params(newMap).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // A network error still closes the screen; the bill stays in the local
                    // database.
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(OutboundCreateBillActivity.this, "提交单据报错");
                    created();
                }

                @Override
                public void onResponse(Call call, String s) {
                    try {
                        BeanLocalGoodsbills re = HandleJsonReturnManager.getInstance().handleUpLoadBillDataReturn(s);
                        // A null parse result shows an upgrade message, but the screen still
                        // closes below.
                        if (re == null) {
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(OutboundCreateBillActivity.this, "当前版本已不支持，请升级至最新版本！！");
                        }
                    } catch (Exception e) {
                        // A parse failure is swallowed, so the dialog is still dismissed and the
                        // screen still closes.
                        e.toString();
                    }
                    MyDialog.dismissProgressDialog();
                    created();
                }
            });
        }
    }

    /**
     * 物品清单数据入库
     */
    private void handleGoodsBillsProduct(String setBillsIDStr,int IdNum){
        // Builds one product record per row on screen, in row order, each tied to the bill by its
        // ID and its database id.
        List<BeanLocalGoodsBillsProduct> GoodsbillsProductAry = new ArrayList<>();//清单列表
        for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
            BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct=new BeanLocalGoodsBillsProduct();
            beanLocalGoodsBillsProduct.setBillsID(setBillsIDStr);//单据ID
            beanLocalGoodsBillsProduct.setGbidSqliteId(IdNum);//单据列表ID  外键
            // The scan and stock counters start at "0" for a new bill.
            beanLocalGoodsBillsProduct.setOid("0");//付款单原始ID
            beanLocalGoodsBillsProduct.setYiSaoCodeNum("0");//已扫码数量（当前已经扫描的码数量）
            beanLocalGoodsBillsProduct.setYiSaoNum("0");//实际到库数量（扫描完确认之后到库的数量）
            beanLocalGoodsBillsProduct.setZmNum("0");//差异数量（总码数与实际到库数量的差异）
            beanLocalGoodsBillsProduct.setKuCun("0");//库存数量（总库存数）

            View itemView = llVipNumContainer.getChildAt(i);
            // Uses the same renumbered button ID as getDataList; validation has already made sure
            // every row has a product.
            Button button = itemView.findViewById(R.id.et_productNameBtnID + i+idInterval);
            if (button != null) {
                // Product ID is kept on the row's button; a row never picked gives null.
                String value=(String) button.getTag();
                beanLocalGoodsBillsProduct.setProid(value);
            }
            EditText et = itemView.findViewById(R.id.et_pro_number);
            if (et != null) {
                String vipNum = et.getText().toString().trim();
                // An empty quantity is stored as "0", while getDataList left it out of the sum.
                if (TextUtils.isEmpty(vipNum)) {
                    vipNum="0";
                }
                beanLocalGoodsBillsProduct.setCodeNum(vipNum);//应收码数量
            }
            GoodsbillsProductAry.add(beanLocalGoodsBillsProduct);
        }

        // All rows are saved in one call after the loop.
        DataSupport.saveAll(GoodsbillsProductAry);
    }

    /**
     * 获得城市ID,可能是城市ID,或省份ID
     */
    private String getCityIDStr(){
        // Example: province "11" with no city gives "11"; city "1101" gives "1101"; neither gives
        // an empty string.
        String tempCityIDStr=cityIDStr;
        if(tempCityIDStr.equals("")){
            tempCityIDStr=provincesIDStr;
        }
        return tempCityIDStr;
    }

    /**
     * 处理combobox框数据
     */
    private void handleDealer(){
        // Reloads the consignee list for the current type and area, and on success selects the
        // first entry, setting its ID and name.
        OutTypeStr=outTypeIDCode;
        if(OutTypeStr.equals("")||OutTypeStr==null){
            Toast.makeText(OutboundCreateBillActivity.this, R.string.app_pleaseChooseDeliveryType, Toast.LENGTH_SHORT).show();
            return;
        }


        String tempcityIDStr=getCityIDStr();
        // LitePal's where takes the clause followed by its arguments; with no area, "1 = 1"
        // matches every row, so all dealers or warehouses are listed.
        String[] sql2 = {"CityID = ?", tempcityIDStr};
        if(StringHelper.isNullOrEmpty(tempcityIDStr)){
            sql2 = new String[]{"1 = 1"};
        }
        if(OutTypeStr.equals("0")){//经销商
            Log.i("点击","经销商");
            dealerAry = DataSupport.select().where(sql2).find(BeanDealer.class);
            bindDealerSpinner(dealerAry);
            // An empty result clears every consignee field, so a stale ID cannot reach the bill.
            if(dealerAry.size()==0){//无此城市经销商
                dealerIDStr = "";
                dealerNameStr = "";
                warhouseIDStr = "";
                wsDealer.setPrompt("");
                Toast.makeText(OutboundCreateBillActivity.this, R.string.app_citywujingxiaoshang, Toast.LENGTH_SHORT).show();
            }else if(dealerAry.size()>0){
                // The first entry is preselected: its name is shown and its ID and name become
                // current, until the user picks another.
                wsDealer.setPrompt(dealerAry.get(0).getDealerName());
                dealerIDStr = dealerAry.get(0).getDealID();
                dealerNameStr = dealerAry.get(0).getDealerName();
            }
        }else if(OutTypeStr.equals("1")){//仓库
            Log.i("点击","仓库");
            // Warehouses are filtered by the same city or province code as dealers.
            warehousesAry= DataSupport.select().where(sql2).find(BeanWarehouse.class);
            bindWarehouseSpinner(warehousesAry);
            if(warehousesAry.size()==0){//无此城市仓库
                warhouseIDStr = "";
                dealerNameStr = "";
                wsDealer.setPrompt("");
                dealerIDStr = "";
                Toast.makeText(OutboundCreateBillActivity.this, R.string.app_citywucangku, Toast.LENGTH_SHORT).show();
            }else if(warehousesAry.size()>0){
                wsDealer.setPrompt(warehousesAry.get(0).getWarehouseName());
                warhouseIDStr=warehousesAry.get(0).getWid();
                // The warehouse ID also goes into dealerIDStr, because the bill stores its
                // consignee ID from that field for both types.
                dealerIDStr = warhouseIDStr;
                dealerNameStr = warehousesAry.get(0).getWarehouseName();
            }
        }
    }

    @Override
    protected void createSubViews() {

        // Called when the screen is built: sets the header, refreshes the dealer list, then loads
        // the form.
        String title = getResources().getString(R.string.app_outcomeWarehouseCreateBill);
        setHeaderView(title, true, false, "", null);

        // Without a stored "DataTime", a fixed start time is passed to the dealer refresh.
        String DateBillsTimeStr=MyApp.shared.getValueByKey("DataTime");
        if(DateBillsTimeStr==null||DateBillsTimeStr.equals("")){
            DateBillsTimeStr="2016-01-01 17:11:48";
        }
        GetDealerListHandleManager.getInstance().handle(DateBillsTimeStr,null);//更新经销商
        // initializeInfo must run before handleDealer, which uses wsDealer and the outTypeIDCode
        // it sets.
        initializeInfo();
        handleDealer();
    }

    @Override
    protected void setListener() {
        // Builds the product rows (starting with one) and wires the add-row link.
        initView();
        setListeners();
    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_outbound_create_bill;
    }

    private void setListeners() {
        llAddVipNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds one empty product row at the end.
                addViewItem();
            }
        });
    }

    private void initView() {
        scrollView=findViewById(R.id.scroll_view);
        llVipNumContainer = findViewById(R.id.ll_pro_num_container);
        llAddVipNum = findViewById(R.id.ll_add_pro_num);
        // The screen starts with one product row.
        for (int i = 0; i < 1; i++) {
            addViewItem();
        }
    }

    private void addViewItem() {
        // Inflating with the container as parent but not attached keeps the row's layout params;
        // the row is then added at the end.
        final View viewItem = LayoutInflater.from(this).inflate(R.layout.item_add_outbound_pro, llVipNumContainer, false);
        llVipNumContainer.addView(viewItem);
        // Renumbers labels and delete handlers, then re-IDs buttons, so the new row gets
        // index-based IDs like the rest.
        sortViewItem();
        // Posting the scroll lets it run after layout, so it reaches the new row at the bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll( ScrollView.FOCUS_DOWN);
            }
        });
        handleButtonEvent();
    }

    /**
     * Re-IDs every row's product button to base + index + idInterval and gives each a click
     * handler that starts the product list with REQUESTCODE + index.
     */
    private void handleButtonEvent(){
        for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
            View itemView = llVipNumContainer.getChildAt(i);
            // The row keeps its button in its tag, so the button is renumbered to the row's
            // current index on every pass, also after rows above it were deleted.
            if(itemView.getTag()==null)
                itemView.setTag(itemView.findViewById(R.id.et_productNameBtnID));
            Button et = (Button) itemView.getTag();
            et.setId(R.id.et_productNameBtnID+i+idInterval);
            if(et!=null) {
                et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recovers the row index from the button's current ID, so a click after
                        // rows were removed above still targets the right row.
                        int buttonId=v.getId()-R.id.et_productNameBtnID-idInterval;
                        Intent intentProduct = new Intent(OutboundCreateBillActivity.this, TechnologyListActivity.class);
                        startActivityForResult(intentProduct, REQUESTCODE+buttonId);
                    }
                });
            }
        }
    }


    /**
     * Sets each row's shown number to index + 1 and rebinds its delete handler.
     */
    private void sortViewItem() {
        for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
            final View viewItem = llVipNumContainer.getChildAt(i);
            TextView tvIndex = viewItem.findViewById(R.id.tv_index);
            tvIndex.setText((i + 1) + "");

            LinearLayout llDelete = viewItem.findViewById(R.id.ll_delete);
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is ignored when only one row is left, so the form always keeps at
                    // least one product row.
                    if (llVipNumContainer.getChildCount() > 1) {
                        llVipNumContainer.removeView(viewItem);
                        // After a delete, numbers and button IDs are recomputed so the rows below
                        // move up by one index.
                        sortViewItem();
                        handleButtonEvent();
                    }
                }
            });
        }
    }




    //初始化页面信息
    private void initializeInfo() {


        wsDealer = findViewById(R.id.dealerID);
        wsDealer.setStyle(LorritraSpinner.StyleEnum.BLUE);
        wsDealer.setWeight(3.0f, 90.0f, 14.0f);
        wsDealer.getActvText().setHint("2018-01-01");
        wsDealer.getActvText().setTextSize(16);

        wsDealer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int position,
                                    long arg3) {
                // A pick from the list sets both ID and name; typing over the text afterwards
                // leaves them unchanged.
                dealerIDStr=((SpinnerExt) av.getItemAtPosition(position)).getValue();
                dealerNameStr= ((SpinnerExt) av.getItemAtPosition(position)).getText();
            }
        });


        /**绑定出货类型*/
        wsOutTypeID = findViewById(R.id.OutTypeID);
        wsOutTypeID.setStyle(LorritraSpinner.StyleEnum.BLUE);
        wsOutTypeID.setWeight(3.0f, 90.0f, 14.0f);
        wsOutTypeID.getActvText().setHint("2018-01-01");
        wsOutTypeID.getActvText().setTextSize(16);


        wsOutTypeID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int position,
                                    long arg3) {
                // Each type pick reloads the consignee list for the new type.
                outTypeIDCode= ((SpinnerExt) av.getItemAtPosition(position)).getValue();
                handleDealer();
            }
        });

        // The type list built here has only the dealer entry, key "0".
        List<Map<String, String>> billAry = new ArrayList<>();

        Map<String, String> map1 = new HashMap<>();
        map1.put("Key", "0");
        map1.put("Value", getString(R.string.app_trader));
        billAry.add(map1);

        bindOutTypeSpinner(billAry);
        wsOutTypeID.setPrompt(billAry.get(0).get("Value"));
        // Seeds the type code so the first handleDealer call in createSubViews has a value.
        outTypeIDCode=billAry.get(0).get("Key");
    }


    /**
     * 绑定经销商
     */
    private void bindDealerSpinner(List<BeanDealer> billList) {
        // Each dealer becomes an entry with its DealID as value and its name as text, which the
        // dealer pick handler reads back.
        List<SpinnerExt> datasource = new ArrayList<>();
        if (null != billList && billList.size() > 0) {
            for (BeanDealer model : billList) {
                SpinnerExt spinnerExt = new SpinnerExt(model.getDealID(), model.getDealerName());
                datasource.add(spinnerExt);
            }
        }

        ArrayAdapter<SpinnerExt> arrayAdapter = new ArrayAdapter<>
                (OutboundCreateBillActivity.this, R.layout.activity_outbill_bill_item, datasource);
        wsDealer.setAdapter(arrayAdapter);
    }


    /**
     * 绑定仓库
     */
    private void bindWarehouseSpinner(List<BeanWarehouse> billList) {
        // Warehouses go into the same consignee spinner, with Wid as value and name as text.
        List<SpinnerExt> datasource = new ArrayList<>();
        if (null != billList && billList.size() > 0) {
            for (BeanWarehouse model : billList) {
                SpinnerExt spinnerExt = new SpinnerExt(model.getWid(), model.getWarehouseName());
                datasource.add(spinnerExt);
            }
        }
        ArrayAdapter<SpinnerExt> arrayAdapter = new ArrayAdapter<>
                (OutboundCreateBillActivity.this, R.layout.activity_outbill_bill_item, datasource);
        wsDealer.setAdapter(arrayAdapter);
    }

    /**
     * 绑定出货类型
     */
    private void bindOutTypeSpinner(List<Map<String, String>> billList) {
        // Type entries use "Key" as value and "Value" as text.
        List<SpinnerExt> datasource = new ArrayList<>();
        if (null != billList && billList.size() > 0) {
            for (Map<String, String> map : billList) {
                SpinnerExt spinnerExt = new SpinnerExt(map.get("Key"), map.get("Value"));
                datasource.add(spinnerExt);
            }
        }

        ArrayAdapter<SpinnerExt> arrayAdapter = new ArrayAdapter<>
                (OutboundCreateBillActivity.this, R.layout.activity_outbill_bill_item, datasource);
        wsOutTypeID.setAdapter(arrayAdapter);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Cancelled picks without data change nothing.
        if (data == null) {
            return;
        }
        // Result code 5 is a product pick; the row is requestCode - REQUESTCODE, e.g. 1223 - 1222
        // = 1.
        if (resultCode == 5){
            try{
                String ProductNameStr = data.getStringExtra("technologyNo");
                String prouctIdStrTemp=data.getStringExtra("technologyId");
                int i=0;
                int buttonNumTemp=requestCode-REQUESTCODE;
                for (i = 0; i < llVipNumContainer.getChildCount(); i++) {
                    if(i==buttonNumTemp) {
                        View itemView = llVipNumContainer.getChildAt(i);
                        // The first lookup matches only the first row's ID; other rows fall
                        // through to the index-based ID.
                        Button et = itemView.findViewById(R.id.et_productNameBtnID + idInterval);
                        if(et==null)
                            et = itemView.findViewById(R.id.et_productNameBtnID+i+idInterval);
                        et.setText(ProductNameStr);
                        // The product ID is kept on the row's button, where handleGoodsBillsProduct
                        // reads it back.
                        et.setTag(prouctIdStrTemp);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            // Area results: code 0 sets the country, 1 the province, 2 the city; each clears the
            // levels below it and the consignee, then reloads the consignee list.
            String cityAreaNo = data.getStringExtra("cityAreaNo");
            String cityName = data.getStringExtra("cityName");
            if (resultCode == 0) {
                countriesIDStr = cityAreaNo;
                // Choosing a country clears province and city, so getCityIDStr is empty and the
                // next list shows all entries.
                provincesIDStr = "";
                provincesBtn.setText("");
                cityIDStr = "";
                cityBtn.setText("");
                dealerIDStr="";
                dealerNameStr="";
                warhouseIDStr="";
                wsDealer.setPrompt("");
                handleDealer();
            }else if(resultCode==1){
                provincesIDStr = cityAreaNo;
                provincesBtn.setText(cityName);
                cityIDStr="";
                cityBtn.setText("");
                dealerIDStr="";
                warhouseIDStr="";
                dealerNameStr="";
                wsDealer.setPrompt("");
                handleDealer();
            }else if(resultCode==2){
                cityIDStr=cityAreaNo;
                cityBtn.setText(cityName);
                dealerIDStr="";
                warhouseIDStr="";
                dealerNameStr="";
                wsDealer.setPrompt("");
                handleDealer();
            }
        }

    }



    //获取当前系统的日期
    public String getNowTime(){
        // Only the formatted string built below is returned; the fields read here do not affect
        // it.
        Calendar Cld=Calendar.getInstance();
        String year=""+Cld.get(Calendar.YEAR);

        int MM=Cld.get(Calendar.MONTH)+1;
        String month=""+MM;
        String day=""+Cld.get(Calendar.DAY_OF_MONTH);
        //HOUR_OF_DAY表示24小时制；
        String housr=""+Cld.get(Calendar.HOUR_OF_DAY);
        String minute=""+Cld.get(Calendar.MINUTE);
        String second=""+Cld.get(Calendar.SECOND);
        String millisecond=""+Cld.get(Calendar.MILLISECOND);

        //创建一个Calendar的实例
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        //创建一个DateFormat的实例,设置时间显示格式
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        //将calendar类型的时间转换成String类型
        String time = df.format(date);

        return time;
    }
}
