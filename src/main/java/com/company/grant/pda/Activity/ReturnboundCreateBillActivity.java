/*
 * Builds a return bill and saves it on the device through LitePal. The user picks a bill type, a
 * consignee filtered by the chosen city or province, and one or more product rows. The area and
 * product pickers are separate activities started for a result, and onActivityResult writes their
 * picks back into this screen's fields. Area picks clear the consignee and call handleDealer,
 * which reloads the consignee spinner and preselects its first entry. Product rows live in
 * llVipNumContainer, and each row's button id and the picker's request code both carry the row
 * index, so they must be renumbered after every add or delete. The create button validates the
 * input, then saveOutboundBill writes the bill and handleGoodsBillsProduct writes one product
 * record per row.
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
import com.company.grant.pda.config.CheckCodeHelper;
import com.lorritra.library.assist.ArrayAdapter;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.view.LorritraSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ReturnboundCreateBillActivity extends BaseActivity {
    /**
     * Base request code for every picker started here. Product pickers add their row index to it,
     * so row 3 uses 1225, while area pickers use it unchanged.
     */
    private static final int REQUESTCODE = 1222;
    private int buttonNum = 0;

    /**
     * 经销商
     */
    private LorritraSpinner wsDealer;
    /**
     * 出库类型
     */
    private LorritraSpinner wsOutTypeID;
    /**
     * 出库类型code码
     */
    private String outTypeIDCode;

    /**
     * 经销商集合
     */
    private List<BeanDealer> dealerAry = new ArrayList<>();

    /**
     * 仓库集合
     */
    private List<BeanWarehouse> warehousesAry = new ArrayList<>();

    /**
     * 封签数量输入框
     */
    @BindView(R.id.OutetSetNumberID)
    EditText OutetSetNumberEdit;

    /**
     * 出库数量
     */
    private String setNumberStr = "";

    /**
     * 省份按钮
     */
    @BindView(R.id.provincesID)
    Button provincesBtn;
    /**
     * 城市按钮
     */
    @BindView(R.id.cityBtnID)
    Button cityBtn;
    /**
     * 创建按钮
     */
    @BindView(R.id.createOutButtonID)
    Button createOutBtn;

    /**
     * 国家编号
     */
    private String countriesIDStr = "";
    /**
     * 省份编号
     */
    private String provincesIDStr = "";
    /**
     * 城市编号
     */
    private String cityIDStr = "";
    /**
     * 经销商编号
     */
    private String dealerIDStr;
    /**
     * 经销商Name
     */
    private String dealerNameStr = "";
    /**
     * 仓库编号
     */
    private String warhouseIDStr = "";
    /**
     * 收货类型
     */
    private String OutTypeStr = "";

    /**
     * 滚动控件
     */
    private ScrollView scrollView;
    /**
     * 商品集合控件
     */
    private LinearLayout llVipNumContainer;
    /**
     * 增加商品布局
     */
    private LinearLayout llAddVipNum;

    /**
     * 每增加商品名称控件 就会有10000的间隔
     */
    private int idInterval = 10000;

    /**
     * One handler serves all five bound views. R.id.OutTypeID has no case in the switch, so a
     * click on it does nothing here.
     */
    @OnClick({R.id.provincesID, R.id.cityBtnID, R.id.createOutButtonID,
            R.id.countriesID, R.id.OutTypeID})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.countriesID:
                Log.i("点击", "国家");
                try {
                    Intent intentcountries = new Intent(this,
                            AreaListActivity.class);
                    // areaType "0" with an empty AreaNo asks for the top-level list. The country
                    // and province buttons send the same extras, so which field gets filled
                    // depends only on the result code handled in onActivityResult.
                    intentcountries.putExtra("areaType", "0");
                    intentcountries.putExtra("AreaNo", "");
                    startActivityForResult(intentcountries, REQUESTCODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.provincesID:
                Log.i("点击", "省份名");
                try {
                    Intent intentprovinces = new Intent(this,
                            AreaListActivity.class);
                    intentprovinces.putExtra("areaType", "0");
                    intentprovinces.putExtra("AreaNo", "");
                    startActivityForResult(intentprovinces, REQUESTCODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.cityBtnID:
                // The city list is scoped by province: AreaNo carries provincesIDStr with areaType
                // "1". Until a province is picked, a toast is shown instead.
                if (provincesIDStr.equals("")) {
                    Toast.makeText(ReturnboundCreateBillActivity.this,
                            R.string.app_pleaseChooseSheng, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Log.i("点击", "城市名");
                    try {
                        Intent intentprovinces = new Intent(this,
                                AreaListActivity.class);
                        intentprovinces.putExtra("areaType", "1");
                        intentprovinces.putExtra("AreaNo", provincesIDStr);
                        startActivityForResult(intentprovinces, REQUESTCODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.createOutButtonID:
                Log.i("点击", "创建");
                // The checks run in order: type first, then the consignee that matches the type,
                // then each product row's product.
                // Any failure shows a toast and nothing is saved.
                if (StringHelper.isNullOrEmpty(OutTypeStr)) {
                    Toast.makeText(ReturnboundCreateBillActivity.this,
                            R.string.app_pleaseChooseDeliveryType,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // "0" selects a dealer consignee and "1" a warehouse. For type "1", handleDealer
                // also copies the warehouse id into dealerIDStr.
                if (OutTypeStr.equals("0") && "".equals(dealerIDStr)) {
                    Toast.makeText(ReturnboundCreateBillActivity.this,
                            R.string.app_pleaseChooseConsigneeDealer,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (OutTypeStr.equals("1") && "".equals(warhouseIDStr)) {
                    Toast.makeText(ReturnboundCreateBillActivity.this,
                            R.string.app_pleaseChooseConsigneeWarehouse,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // getDataList returns one entry per row whose product button is blank or still
                // shows the placeholder, so any entry means some row has no product. Example: with
                // two rows where the second was never picked, the result has one entry, a toast is
                // shown and nothing is saved.
                if (getDataList().size() > 0) {
                    Toast.makeText(ReturnboundCreateBillActivity.this,
                            R.string.app_pleaseSelectProduct,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The seal count field replaces the total that getDataList just summed. A blank
                // field stores "0"; otherwise the trimmed text becomes the bill's scan-code count.
                if (OutetSetNumberEdit.getText() == null
                        || OutetSetNumberEdit.getText().toString().trim().equals("")) {
                    setNumberStr = "0";
                } else {
                    setNumberStr = OutetSetNumberEdit.getText().toString()
                            .trim();
                }
                saveOutboundBill();
                break;
        }
    }

    /**
     * 获取产品ID 和 产品数量的集合
     *
     * @return
     */
    private List<String> getDataList() {
        List<String> result = new ArrayList<>();
        int productNum = 0;
        // This is the placeholder text an unpicked product button shows. It is the same string
        // resource as the toast shown on the create path.
        String oldName = getString(R.string.app_pleaseSelectProduct);
        try {
            for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
                // 找到item的 view
                View itemView = llVipNumContainer.getChildAt(i);
                // Buttons are found by the row-indexed id that handleButtonEvent assigns, so that
                // id must match the row's current position. If the lookup returns null, the row
                // adds nothing to the result.
                Button button = itemView.findViewById(R.id.et_productNameBtnID + i + idInterval);
                if (button != null) {
                    String value = button.getText().toString().trim();
                    if (TextUtils.isEmpty(value) || oldName.equals(value)) {
                        result.add(value);
                    }
                }
                EditText et = itemView.findViewById(R.id.et_pro_number);
                if (et != null) {
                    String vipNum = et.getText().toString().trim();
                    if (TextUtils.isEmpty(vipNum)) {
                    } else {
                        // Only purely numeric quantities are summed; for example, rows "3", "" and
                        // "x2" give productNum 3. If parseInt throws, the catch below leaves
                        // setNumberStr as it was.
                        boolean numberResult = CheckCodeHelper.CheckIsPureNumber(vipNum);
                        if (numberResult) {
                            productNum = productNum + Integer.parseInt(vipNum);
                        }
                    }
                }
            }
            // This is stored only once the whole loop finishes.
            setNumberStr = String.valueOf(productNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 进行单据保存操作
     **/
    private void saveOutboundBill() {
        // 单据编号： T + yyyyMMddHHmmssSSS
        String setBillsIDStr = "T" + getNowTime();
        // 获取当前系统创建的时间
        Calendar c = Calendar.getInstance();
        // The same format is used for both the operation time and the creation time. c, dNow and
        // calendar all read the current time, but only c is formatted.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dNow = new Date();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(dNow);
        String OprTimeStr = formatter.format(c.getTime());
        List<BeanLocalGoodsbills> GoodsbillsAry = new ArrayList<>();
        Map<String, Object> m = new HashMap<String, Object>();
        BeanLocalGoodsbills beanLocalGoodsbills = new BeanLocalGoodsbills();
        // The station, phone, warehouse, enable flag and operator values are read from
        // MyApp.shared by key, not from this screen.
        beanLocalGoodsbills.setStID(MyApp.shared.getValueByKey("stid"));
        // The server id is left at 0. Product rows link to this bill through its LitePal id
        // instead (see handleGoodsBillsProduct).
        beanLocalGoodsbills.setGbid(0);
        beanLocalGoodsbills.setBillsID(setBillsIDStr);
        // 单据类型
        beanLocalGoodsbills.setBillsType("3");
        // 单据状态
        beanLocalGoodsbills.setBillsStatus("1");
        // 商品总数量
        beanLocalGoodsbills.setScanCodeNum(setNumberStr);
        // 手机号
        beanLocalGoodsbills.setPeoplePhone(MyApp.shared.getValueByKey("AuthorityId"));
        // 出货商ID
        beanLocalGoodsbills.setOut_DealerID(dealerIDStr);
        // 订货商名称
        beanLocalGoodsbills.setOut_DealerName(dealerNameStr);
        // The bill's warehouse id comes from shared settings, not from the spinner; the picked
        // consignee goes into Out_DealerID.
        beanLocalGoodsbills.setWareHouseID(MyApp.shared
                .getValueByKey("Warehouseid"));
        beanLocalGoodsbills.setIsEnable(MyApp.shared.getValueByKey("isEnable"));
        // 操作人ID
        beanLocalGoodsbills.setOprID(MyApp.shared.getValueByKey("UserID"));
        // 收货类型
        beanLocalGoodsbills.setOutType(OutTypeStr);
        // 审核人
        beanLocalGoodsbills.setAuditingPeople("");
        // 审核状态
        beanLocalGoodsbills.setAuditingStatus("");
        // 发货人
        beanLocalGoodsbills.setPeople("");
        // 已扫描数量
        beanLocalGoodsbills.setScanCodeYi("0");
        // 运输类型
        beanLocalGoodsbills.setTransportType("");
        // 换货类型
        beanLocalGoodsbills.setExChangeType("");
        // 物流单号
        beanLocalGoodsbills.setTransportBills("");
        // 司机
        beanLocalGoodsbills.setTransportDriver("");
        // 司机电话
        beanLocalGoodsbills.setDriverPhone("");
        // 操作时间
        beanLocalGoodsbills.setOprTime(OprTimeStr);
        // 创建时间
        beanLocalGoodsbills.setCreateTime(OprTimeStr);
        // 操作人员账号类型
        beanLocalGoodsbills.setOprIdType("1");
        beanLocalGoodsbills.setGreneNote("");
        beanLocalGoodsbills.setScanCodeYiF("0");
        // 判断cityIDStr是否为空，如果为空则城市ID等于省份ID，都为空则用默认值
        String cityId = getCityIDStr();
        if (StringHelper.isNullOrEmpty(cityId)) {
            cityId = "0101";
        }
        beanLocalGoodsbills.setCityID(cityId);

        GoodsbillsAry.add(beanLocalGoodsbills);
        // The bill and its product rows are written here. They are not sent anywhere from this screen.
        DataSupport.saveAll(GoodsbillsAry);
        // The bill must be saved first, because its id, read back after saveAll, becomes
        // gbidSqliteId on every product row.
        handleGoodsBillsProduct(setBillsIDStr, beanLocalGoodsbills.getId());
        // 写入成功
        Toast.makeText(ReturnboundCreateBillActivity.this, R.string.app_creatSucess, Toast.LENGTH_SHORT).show();
        // The caller receives result code 12 with the extra "three" set to "123", and finish then
        // closes this screen.
        Intent intent = new Intent();
        //把返回数据存入Intent
        intent.putExtra("three", "123");
        //设置返回数据
        setResult(12, intent);
        finish();
    }

    /**
     * Writes one record per container row; with two rows, two records share billsID and
     * gbidSqliteId. A row whose button or quantity field is not found keeps proid or codeNum
     * unset.
     */
    private void handleGoodsBillsProduct(String setBillsIDStr, int IdNum) {
        List<BeanLocalGoodsBillsProduct> GoodsbillsProductAry = new ArrayList<>();
        for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
            BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = new BeanLocalGoodsBillsProduct();
            beanLocalGoodsBillsProduct.setBillsID(setBillsIDStr);
            beanLocalGoodsBillsProduct.setGbidSqliteId(IdNum);
            // All scan, count and stock fields start at "0".
            beanLocalGoodsBillsProduct.setOid("0");
            // 已扫码值
            beanLocalGoodsBillsProduct.setYiSaoCodeNum("0");
            // 已扫码数量
            beanLocalGoodsBillsProduct.setYiSaoNum("0");
            beanLocalGoodsBillsProduct.setZmNum("0");
            beanLocalGoodsBillsProduct.setKuCun("0");
            // 找到item的 view
            View itemView = llVipNumContainer.getChildAt(i);
            Button button = itemView.findViewById(R.id.et_productNameBtnID + i + idInterval);
            if (button != null) {
                // The button's tag holds the product id set in onActivityResult, not the name
                // shown on the button. A row that was never picked has no tag, so its proid is
                // null.
                String value = (String) button.getTag();
                beanLocalGoodsBillsProduct.setProid(value);
            }
            EditText et = itemView.findViewById(R.id.et_pro_number);
            if (et != null) {
                String vipNum = et.getText().toString().trim();
                if (TextUtils.isEmpty(vipNum)) {
                    // A blank quantity is saved as "0". Non-numeric text is saved as typed, unlike
                    // the sum in getDataList, which skips it.
                    vipNum = "0";
                }
                beanLocalGoodsBillsProduct.setCodeNum(vipNum);
            }
            GoodsbillsProductAry.add(beanLocalGoodsBillsProduct);
        }
        DataSupport.saveAll(GoodsbillsProductAry);
    }

    /**
     * Returns the city id, or the province id when no city was picked. Both start as "", so before
     * any area pick the result is "".
     */
    private String getCityIDStr() {
        String tempCityIDStr = cityIDStr;
        if (tempCityIDStr.equals("")) {
            tempCityIDStr = provincesIDStr;
        }
        return tempCityIDStr;
    }

    /**
     * 经销商的操作
     */
    private void handleDealer() {
        // The type chosen in the type spinner is adopted as the bill's type here. OutTypeStr
        // therefore stays empty until this method runs.
        OutTypeStr = outTypeIDCode;
        if (OutTypeStr.equals("") || OutTypeStr == null) {
            Toast.makeText(ReturnboundCreateBillActivity.this,
                    R.string.app_pleaseChooseDeliveryType, Toast.LENGTH_SHORT)
                    .show();
        } else {
            String tempcityIDStr = getCityIDStr();
            // 按城市过滤，城市编号作为参数传入
            String[] conditions = {"CityID = ?", tempcityIDStr};
            if (StringHelper.isNullOrEmpty(tempcityIDStr)) {
                conditions = new String[]{"1 = 1"};
            }
            if (OutTypeStr.equals("0")) {
                Log.i("点击", "经销商");
                dealerAry = DataSupport.select().where(conditions)
                        .find(BeanDealer.class);
                // The spinner is rebound before the size check, so an empty result also clears the
                // previous list.
                bindDealerSpinner(dealerAry);
                // With no dealer in the area, all consignee fields are cleared. Otherwise the
                // first dealer is preselected, so the create path passes without touching the
                // spinner.
                if (dealerAry.size() == 0) {
                    dealerIDStr = "";
                    dealerNameStr = "";
                    warhouseIDStr = "";
                    wsDealer.setPrompt("");
                    Toast.makeText(ReturnboundCreateBillActivity.this,
                            R.string.app_citywujingxiaoshang, Toast.LENGTH_SHORT)
                            .show();
                } else if (dealerAry.size() > 0) {
                    // 选择默认值显示
                    wsDealer.setPrompt(dealerAry.get(0).getDealerName());
                    dealerIDStr = dealerAry.get(0).getDealID();
                    dealerNameStr = dealerAry.get(0).getDealerName();
                }
            } else if (OutTypeStr.equals("1")) {
                Log.i("点击", "仓库");
                warehousesAry = DataSupport.select().where(conditions)
                        .find(BeanWarehouse.class);
                bindWarehouseSpinner(warehousesAry);
                if (warehousesAry.size() == 0) {
                    warhouseIDStr = "";
                    dealerNameStr = "";
                    wsDealer.setPrompt("");
                    dealerIDStr = "";
                    Toast.makeText(ReturnboundCreateBillActivity.this,
                            R.string.app_citywucangku, Toast.LENGTH_SHORT)
                            .show();
                } else if (warehousesAry.size() > 0) {
                    wsDealer.setPrompt(warehousesAry.get(0).getWarehouseName());
                    warhouseIDStr = warehousesAry.get(0).getWid();
                    // For warehouses, dealerIDStr mirrors the warehouse id, so Out_DealerID on the
                    // saved bill holds the warehouse id.
                    dealerIDStr = warhouseIDStr;
                    dealerNameStr = warehousesAry.get(0).getWarehouseName();
                }
            }
        }
    }

    @Override
    protected void createSubViews() {
        // initializeInfo must run before handleDealer, because it sets the outTypeIDCode that
        // handleDealer adopts.
        String title= getResources().getString(R.string.app_cancleWarehouseCreateBill);
        setHeaderView(title,true,false,"",null);
        initializeInfo();
        // At this point no area has been picked, so the first load lists every dealer and
        // preselects the first.
        handleDealer();
    }

    @Override
    protected void setListener() {
        // initView must run before setListeners, because it looks up llAddVipNum, which
        // setListeners uses.
        initView();
        setListeners();
    }

    private void setListeners() {
        llAddVipNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addViewItem();
            }
        });
    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_outbound_create_bill;
    }

    private void initView() {
        scrollView = findViewById(R.id.scroll_view);
        llVipNumContainer = findViewById(R.id.ll_pro_num_container);
        llAddVipNum = findViewById(R.id.ll_add_pro_num);
        // Starts with one empty row. The delete handler never removes the last row, so the
        // container always holds at least one.
        for (int i = 0; i < 1; i++) {
            addViewItem();
        }

    }

    private void addViewItem() {
        // 找到layout的布局化器
        View viewItem = LayoutInflater.from(this).inflate(R.layout.item_add_outbound_pro, llVipNumContainer, false);
        llVipNumContainer.addView(viewItem);
        // 每次点击添加产品的时候进行排序
        sortViewItem();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // 布局完成后滚动到底部
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        // Renumbers every row's button after each add, not only the new row's button.
        handleButtonEvent();
    }

    /**
     * 为每行的产品按钮设置唯一id并绑定选择产品事件
     */
    private void handleButtonEvent() {
        for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
            // 得到当前的条目
            View itemView = llVipNumContainer.getChildAt(i);
            // 按行号重设按钮id: the row keeps its button in its tag, so the button is renumbered to
            // the row's current index also after rows above it were deleted.
            if (itemView.getTag() == null) itemView.setTag(itemView.findViewById(R.id.et_productNameBtnID));
            Button et = (Button) itemView.getTag();
            et.setId(R.id.et_productNameBtnID + i + idInterval);
            if (et != null) {
                et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reverses the id formula to get the row index. For example, id base +
                        // 10002 gives 2, so the picker is started with request code 1224.
                        final int buttonId = v.getId() - R.id.et_productNameBtnID - idInterval;

                        Intent intentProduct = new Intent(ReturnboundCreateBillActivity.this, TechnologyListActivity.class);
                        startActivityForResult(intentProduct, REQUESTCODE + buttonId);
                    }
                });
            }
        }
    }

    /**
     * Each call relabels the rows 1 to n and rebinds every delete listener. Each listener captures
     * its own row's view, so a delete removes the right row even after earlier rows were removed.
     */
    private void sortViewItem() {
        for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
            // 得到当前的条目
            final View viewItem = llVipNumContainer.getChildAt(i);
            // 设置标题
            TextView tvIndex = viewItem.findViewById(R.id.tv_index);
            tvIndex.setText("" + (i + 1));
            LinearLayout llDelete = viewItem.findViewById(R.id.ll_delete);
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last remaining row cannot be deleted.
                    if (llVipNumContainer.getChildCount() > 1) {
                        llVipNumContainer.removeView(viewItem);
                        // 删除完一个条目之后进行重新排序
                        sortViewItem();
                        // Must run after the removal, so that the button ids and request codes
                        // match the rows' new positions.
                        handleButtonEvent();
                    }
                }
            });
        }
    }

    private void initializeInfo() {

        /**
         * 经销商动态层
         */
        wsDealer = findViewById(R.id.dealerID);
        wsDealer.setStyle(LorritraSpinner.StyleEnum.BLUE); // 选择样式
        wsDealer.setWeight(3.0f, 90.0f, 14.0f); // 设置文本框与按钮的比例
        wsDealer.getActvText().setHint("2018-01-01");// 设置提示文字
        wsDealer.getActvText().setTextSize(16); // 设置选择内容的文字大小
        wsDealer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int position,
                                    long arg3) {
                // A manual pick replaces the preselected consignee. When warehouses are bound, the
                // value here is the warehouse id.
                dealerIDStr = ((SpinnerExt) av
                        .getItemAtPosition(position)).getValue();
                dealerNameStr = ((SpinnerExt) av
                        .getItemAtPosition(position)).getText();
            }
        });
        /**
         * 出库类型
         */
        wsOutTypeID = findViewById(R.id.OutTypeID);
        wsOutTypeID.setStyle(LorritraSpinner.StyleEnum.BLUE); // 选择样式
        wsOutTypeID.setWeight(3.0f, 90.0f, 14.0f); // 设置文本框与按钮的比例
        wsOutTypeID.getActvText().setHint("2018-01-01");// 设置提示文字
        wsOutTypeID.getActvText().setTextSize(16);// 设置选择内容的文字大小
        wsOutTypeID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int position,
                                    long arg3) {
                // Changing the type reloads the consignees for the current area.
                outTypeIDCode = ((SpinnerExt) av
                        .getItemAtPosition(position)).getValue();
                handleDealer();
            }
        });
        /**
         * 出库类型
         */
        List<Map<String, String>> billAry = new ArrayList<>();

        // The list has a single entry with Key "0", so only the dealer branch of handleDealer can
        // run from this spinner.
        Map<String, String> map1 = new HashMap<>();
        map1.put("Key", "0");
        map1.put("Value", getString(R.string.app_trader));
        billAry.add(map1);
        bindOutTypeSpinner(billAry);
        // The first entry is preselected, so the handleDealer call in createSubViews already has a
        // type to adopt.
        wsOutTypeID.setPrompt(billAry.get(0).get("Value"));
        outTypeIDCode = billAry.get(0).get("Key");
    }

	/*
     * 绑定经销商集合
	 * @param billList
	 */

    private void bindDealerSpinner(List<BeanDealer> billList) {
        // Builds pairs of DealID value and DealerName text. A null or empty list binds an empty
        // adapter, which clears the spinner.
        List<SpinnerExt> datasource = new ArrayList<>();
        if (billList != null && billList.size() > 0) {
            for (BeanDealer model : billList) {
                SpinnerExt spinnerExt = new SpinnerExt(model.getDealID(),
                        model.getDealerName());
                datasource.add(spinnerExt);
            }
        }

        ArrayAdapter<SpinnerExt> arrayAdapter = new ArrayAdapter<>(
                ReturnboundCreateBillActivity.this,
                R.layout.activity_outbill_bill_item, datasource);
        wsDealer.setAdapter(arrayAdapter);
    }

	/*
	 * 绑定仓库集合
	 *
	 * @param billList
	 */

    private void bindWarehouseSpinner(List<BeanWarehouse> billList) {
        List<SpinnerExt> datasource = new ArrayList<>();
        if (billList != null && billList.size() > 0) {
            for (BeanWarehouse model : billList) {
                SpinnerExt spinnerExt = new SpinnerExt(model.getWid(),
                        model.getWarehouseName());
                datasource.add(spinnerExt);
            }
        }

        ArrayAdapter<SpinnerExt> arrayAdapter = new ArrayAdapter<>(
                ReturnboundCreateBillActivity.this,
                R.layout.activity_outbill_bill_item, datasource);
        // Warehouses are bound to the same wsDealer spinner, replacing any dealers shown there.
        wsDealer.setAdapter(arrayAdapter);
    }

	/*
	 * 绑定出库单据类型
	 *
	 * @param billList
	 */

    private void bindOutTypeSpinner(List<Map<String, String>> billList) {
        List<SpinnerExt> datasource = new ArrayList<>();
        if (billList != null && billList.size() > 0) {
            for (Map<String, String> map : billList) {
                SpinnerExt spinnerExt = new SpinnerExt(map.get("Key"),
                        map.get("Value"));
                datasource.add(spinnerExt);
            }
        }
        ArrayAdapter<SpinnerExt> arrayAdapter = new ArrayAdapter<>(
                ReturnboundCreateBillActivity.this,
                R.layout.activity_outbill_bill_item, datasource);
        wsOutTypeID.setAdapter(arrayAdapter);
    }

    /**
     * Dispatches on resultCode: 5 is a product pick, whose row comes from the request code, while
     * 0, 1 and 2 are area levels. Null data and any other result code are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 获取技术单号
            if (resultCode == 5) {
                String ProductNameStr;
                String prouctIdStrTemp;
                try {
                    ProductNameStr = data.getStringExtra("technologyNo");
                    prouctIdStrTemp = data.getStringExtra("technologyId");
                    // 请求码减去基数即为按钮所在行号
                    int buttonNumTemp = requestCode - REQUESTCODE;
                    for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
                        if (i == buttonNumTemp) {
                            View itemView = llVipNumContainer.getChildAt(i);
                            // Looking up base + 10000 matches only row 0's button. Other rows fall
                            // back to their row-indexed id; if both lookups miss, setText throws
                            // and the catch below handles it.
                            Button et = itemView.findViewById(R.id.et_productNameBtnID + idInterval);
                            if (et == null) {
                                // 按行号查找已重设id的按钮
                                et = itemView.findViewById(R.id.et_productNameBtnID + i + idInterval);
                            }
                            et.setText(ProductNameStr);
                            // The product id is kept on the row's button, where handleGoodsBillsProduct reads it.
                            et.setTag(prouctIdStrTemp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String cityAreaNo = data.getStringExtra("cityAreaNo");
                String cityName = data.getStringExtra("cityName");
                // 如果按了"国家"
                if (resultCode == 0) {
                    // countriesIDStr is never used for filtering, because getCityIDStr reads only
                    // city and province. After a country pick, handleDealer therefore lists every
                    // record.
                    countriesIDStr = cityAreaNo;
                    // 清空所有
                    provincesIDStr = "";
                    provincesBtn.setText("");
                    cityIDStr = "";
                    cityBtn.setText("");
                    dealerIDStr = "";
                    dealerNameStr = "";
                    warhouseIDStr = "";
                    wsDealer.setPrompt("");
                    // 国家、省份、城市选择后就开始联动出库编号
                    handleDealer();
                } else if (resultCode == 1) {
                    // 如果按了"省份"
                    provincesIDStr = cityAreaNo;
                    // A new province invalidates both the city and the consignee, so they are
                    // cleared before the reload.
                    provincesBtn.setText(cityName);
                    // 清空城市数据
                    cityIDStr = "";
                    cityBtn.setText("");
                    dealerIDStr = "";
                    warhouseIDStr = "";
                    dealerNameStr = "";
                    wsDealer.setPrompt("");
                    // 国家、省份、城市选择后就开始联动出库编号
                    handleDealer();
                } else if (resultCode == 2) {
                    // 市级
                    cityIDStr = cityAreaNo;
                    // A city pick keeps the province, and getCityIDStr prefers this city id for
                    // the consignee filter.
                    cityBtn.setText(cityName);
                    dealerIDStr = "";
                    warhouseIDStr = "";
                    dealerNameStr = "";
                    wsDealer.setPrompt("");
                    // 国家、省份、城市选择后就开始联动出库编号
                    handleDealer();
                }
            }
        }
    }

    /**
     * Only the formatter's result is returned, a 17-digit string that saveOutboundBill prefixes
     * with "T". Two bills created in the same millisecond would get the same id.
     */
    public String getNowTime() {
        // 生成单据编号 yyyyMMddHHmmssSSS
        Calendar Cld = Calendar.getInstance();
        String year = "" + Cld.get(Cld.YEAR);// 年
        int MM = Cld.get(Cld.MONTH) + 1;
        String month = "" + MM; // 月
        String day = "" + Cld.get(Cld.DATE);// 日
        String hour = "" + Cld.get(Cld.HOUR_OF_DAY);// 时
        String minute = "" + Cld.get(Cld.MINUTE);// 分
        String second = "" + Cld.get(Cld.SECOND);// 秒
        String millisecond = "" + Cld.get(Cld.MILLISECOND);// 毫秒
        Calendar cal = Calendar.getInstance();

        java.util.Date date = cal.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return simpleDateFormat.format(date);
    }


}
