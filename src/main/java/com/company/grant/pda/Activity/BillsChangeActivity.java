/*
 * Lets the user edit a bill stored on the device through LitePal, then saves it and closes with a
 * result. On creation it loads the bill whose BillsID came in the intent and the bill's first
 * product row, then fills the buttons with the stored destination (dealer or warehouse), city,
 * province and source warehouse. One ListView acts as the picker for every button, and selectType
 * records which list it shows so that an item click updates the right fields. Reopening or picking
 * a higher level clears the levels below it (province, then city, then destination), so the
 * choices stay consistent. The save button writes the changed fields back to the bill and, for
 * type "2", the product's code count.
 */
package com.company.grant.pda.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.Adapter.CItyItemAdapter;
import com.company.grant.pda.Adapter.DealersAdapter;
import com.company.grant.pda.Adapter.ProvincesAdapter;
import com.company.grant.pda.Adapter.WarhouseAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanCity;
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanWarehouse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BillsChangeActivity extends BaseActivity{


    /**
     * Source warehouse of the bill (selectType "4"). The destination button can also show a
     * warehouse when the shipment type is "1", but that is a separate choice.
     */
    @BindView(R.id.BillsManagementWarhouseID)Button BillsManagementWarhouseBtn;
    /**
     * Read only on save when TypeStr is "2"; its rows are hidden otherwise.
     */
    @BindView(R.id.BillsManagementOutetSetNumberID)EditText BillsManagementOutetSetNumberText;

    @BindView(R.id.TypeLineID)TextView TypeLineView;
    @BindView(R.id.SetNumberLineID)TextView SetNumberLineView;
    @BindView(R.id.TypeBgID)View TypeBgView;
    @BindView(R.id.SetNumberBgViewID)View SetNumberBgView;


    /**
     * Shared picker for every button; its adapter is swapped on each click.
     */
    @BindView(R.id.BillOutboundCreateBillListViewID)ListView listView;
    @BindView(R.id.BillprovincesID)Button provincesBtn;
    @BindView(R.id.BillcityBtnID)Button cityBtn;
    @BindView(R.id.BilldealerID)Button dealerBtn;
    @BindView(R.id.OutTypeID)Button OutTypeBtn;
    @BindView(R.id.BillcreateOutButtonID)Button createOutBtn;

    /**
     * Each adapter is rebuilt whenever its list opens, in the same step that sets selectType. The
     * item listener therefore always notifies an adapter that exists.
     */
    private ProvincesAdapter provinceAdapter;
    private CItyItemAdapter cityAdapter;
    private DealersAdapter dealerAdapter;
    private WarhouseAdapter warhouseAdapter;

    /**
     * After a pick, the listener clears this same list object, which its adapter was built on, and
     * then notifies that adapter.
     */
    private List<BeanCity> cityAry = new ArrayList<>();
    private List<BeanCity> provinceAry = new ArrayList<>();
    private List<BeanDealer> dealerAry = new ArrayList<>();
    private List<BeanWarehouse> warhouseAry = new ArrayList<>();

    /**
     * Loaded in createSubViews and written back when the save button is pressed.
     */
    private BeanLocalGoodsbills beanLocalGoodsbills;

    /**
     * First product row whose GbidSqliteId equals the bill's local id; stays null when the bill
     * has no product rows.
     */
    private BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct;

    private String setNumStr = "";
    /**
     * Taken from the intent extra "Type". The value "2" shows the set-number rows and enables
     * writing the code count.
     */
    private String TypeStr = "";


    /**
     * Empty string means no choice has been made. The city and dealer buttons check provincesIDStr
     * against "", and the dealer button also checks cityIDStr.
     */
    private String provincesIDStr = "";
    private String cityIDStr = "";
    private String dealerIDStr = "";
    private String dealerNameStr = "";

    /**
     * "1" province, "2" city, "3" dealer, "4" source warehouse, "5" shipment type, "6" destination
     * warehouse.
     */
    private String selectType = "";
    private String warhouseId = "";
    private String BillsID = "";
    /**
     * "0" sends to a dealer and "1" to a warehouse. With any other value, the dealer button does
     * nothing once the province and city checks pass.
     */
    private String OutTypeStr = "";


    private static final int REQUESTCODE = 1;


    @Override
    protected int activityLayoutId() {
        return R.layout.activity_bills_change;
    }

    /**
     * Every branch that opens a list sets selectType before it swaps the adapter, so the item
     * listener reads the matching list.
     */
    @OnClick({R.id.BillsManagementWarhouseID,R.id.BillprovincesID, R.id.BillcityBtnID, R.id.BilldealerID,R.id.BillcreateOutButtonID,R.id.OutTypeID})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.BillsManagementWarhouseID:
                Log.i("点击","仓库");
                // Lists every stored warehouse, unlike selectType "6", which filters by the chosen
                // city.
                selectType = "4";
                //每次点击都重新加载
                warhouseAry = DataSupport.findAll(BeanWarehouse.class);
                warhouseAdapter = new WarhouseAdapter(this, warhouseAry);
                listView.setAdapter(warhouseAdapter);
                warhouseAdapter.notifyDataSetChanged();
                break;
            case R.id.BillprovincesID:
                Log.i("点击", "省份名");
                // Provinces are BeanCity rows with CityJb '0', and city rows point back to them
                // through ProvinceID. City and dealer are cleared as soon as the list opens, even
                // if no province is then picked.
                selectType = "1";
                //每次都重新加载
                provinceAry = DataSupport.select().where("CityJb = '0'").find(BeanCity.class);
                provinceAdapter = new ProvincesAdapter(this, provinceAry);
                listView.setAdapter(provinceAdapter);
                provinceAdapter.notifyDataSetChanged();
                //清除所选城市
                cityIDStr = "";
                cityBtn.setText("");
                //清除所选经销商
                dealerIDStr = "";
                dealerNameStr = "";
                dealerBtn.setText("");
                break;
            // Cities are loaded only for the chosen province; opening the list also drops the
            // chosen dealer.
            case R.id.BillcityBtnID:
                //如果没有选择省,弹出提示
                if (provincesIDStr.equals("")) {
                    Toast.makeText(this, R.string.app_pleaseChooseSheng, Toast.LENGTH_SHORT).show();
                } else {
                    selectType = "2";
                    Log.i("点击", "城市名");
                    //每次点击都得刷新城市
                    cityAry = DataSupport.select().where("ProvinceID = ?", String.valueOf(provincesIDStr)).find(BeanCity.class);
                    cityAdapter = new CItyItemAdapter(this, cityAry);
                    listView.setAdapter(cityAdapter);
                    cityAdapter.notifyDataSetChanged();
                    //清除所选经销商
                    dealerIDStr = "";
                    dealerNameStr = "";
                    dealerBtn.setText("");
                }
                break;
            case R.id.OutTypeID:
                Log.i("点击", "发货类型");
                // The shipment-type list is built in memory and reuses BeanDealer: DealID "0" is
                // the dealer entry and "1" is the warehouse entry, and the picked DealID becomes
                // OutTypeStr.
                selectType = "5";
                //每次点击都重新加载
                dealerAry.clear();

                // dealerAry is emptied first, so clicking twice, or a dealer list left over from
                // case "3", does not add to the two entries.
                String dealers = getResources().getString(R.string.app_trader);
                String warehouse = getResources().getString(R.string.app_warehouse);

                BeanDealer dealer1 = new BeanDealer();
                dealer1.setDealerName(dealers);
                dealer1.setDealID(("0"));
                dealerAry.add(dealer1);

                BeanDealer dealer2 = new BeanDealer();
                dealer2.setDealerName(warehouse);
                dealer2.setDealID("1");
                dealerAry.add(dealer2);

                dealerAdapter = new DealersAdapter(this, dealerAry);
                listView.setAdapter(dealerAdapter);
                dealerAdapter.notifyDataSetChanged();
                break;

            // Needs a province and a city first; OutTypeStr then decides whether dealers or
            // warehouses of that city are listed.
            case R.id.BilldealerID:
                if (provincesIDStr.equals("")) {
                    Toast.makeText(this, R.string.app_pleaseChooseSheng, Toast.LENGTH_SHORT).show();
                } else if (cityIDStr.equals("")) {
                    Toast.makeText(this, R.string.app_pleaseChooseCity, Toast.LENGTH_SHORT).show();
                } else if(OutTypeStr.equals("0")){
                    // Dealers are filtered by the chosen city's id.
                    selectType = "3";
                    Log.i("点击", "经销商");
                    //每次点击都重新加载
                    dealerAry = DataSupport.select().where("CityID = ?", String.valueOf(cityIDStr)).find(BeanDealer.class);
                    // With nothing to choose, the previous dealer choice is dropped and the list
                    // is emptied, which closes any picker still open.
                    if(dealerAry.size() == 0){
                        dealerIDStr = "";
                        dealerNameStr = "";
                        dealerBtn.setText("");
                        listView.setAdapter(null);
                        Toast.makeText(this, R.string.app_citywujingxiaoshang, Toast.LENGTH_SHORT).show();
                    }else {
                        dealerAdapter = new DealersAdapter(this, dealerAry);
                        listView.setAdapter(dealerAdapter);
                        dealerAdapter.notifyDataSetChanged();
                    }
                }else if(OutTypeStr.equals("1")){
                    // Warehouses of the chosen city are listed as destinations; the picked Wid and
                    // name go into the dealer fields, not into warhouseId.
                    selectType = "6";
                    Log.i("点击", "仓库");
                    //每次点击都重新加载
                    warhouseAry = DataSupport.select().where("CityID = ?", String.valueOf(cityIDStr)).find(BeanWarehouse.class);

                    // As in the dealer case, an empty result clears the previous destination and
                    // empties the list.
                    if(warhouseAry.size() == 0){
                        dealerIDStr = "";
                        dealerNameStr = "";
                        dealerBtn.setText("");
                        listView.setAdapter(null);
                        Toast.makeText(this, R.string.app_citywucangku, Toast.LENGTH_SHORT).show();
                    }else{
                        warhouseAdapter = new WarhouseAdapter(this, warhouseAry);
                        listView.setAdapter(warhouseAdapter);
                        warhouseAdapter.notifyDataSetChanged();
                    }

                }
                break;
            case R.id.BillcreateOutButtonID:
                // Fields are written in place on the loaded bill and saved once, with no check
                // that every choice is filled.
                Log.i("点击", "修改");

                // Bills of type "1" never change their destination. For other bills, the
                // destination is written when one was picked or the shipment type differs from the
                // stored one. For example, stored OutType "0", user picks "1" and no warehouse:
                // the pick already set dealerIDStr to "", so Out_DealerID and Out_DealerName are
                // saved empty.
                if(!beanLocalGoodsbills.getBillsType().equals("1")) {
                    if (!dealerIDStr.equals("") || !TextUtils.equals(OutTypeStr, beanLocalGoodsbills.getOutType())) {
                        beanLocalGoodsbills.setOut_DealerID(dealerIDStr);
                        beanLocalGoodsbills.setOut_DealerName(dealerNameStr);
                    }
                }
                // An empty id keeps the bill's stored warehouse.
                if(!warhouseId.equals("")){
                    beanLocalGoodsbills.setWareHouseID(warhouseId);
                }

                // An empty or null shipment type keeps the stored value.
                if(OutTypeStr != null && !OutTypeStr.equals("")){
                    beanLocalGoodsbills.setOutType(OutTypeStr);
                }

                beanLocalGoodsbills.save();

                //设置码数
                if (TypeStr.equals("2") && beanLocalGoodsBillsProduct != null) {
                    // A blank or missing entry saves "0" as the code count. This runs only for
                    // type "2" bills that have a product row.
                    if (BillsManagementOutetSetNumberText.getText() != null && !BillsManagementOutetSetNumberText.getText().toString().trim().equals("")) {
                        setNumStr = BillsManagementOutetSetNumberText.getText().toString().trim();
                    }else{
                        setNumStr = "0";
                    }
                    beanLocalGoodsBillsProduct.setCodeNum(setNumStr);
                    beanLocalGoodsBillsProduct.save();
                }

                Toast.makeText(this, R.string.app_modifySucess, Toast.LENGTH_SHORT).show();
                // Hands result code 0x10 and one extra back to the caller before closing.
                Intent intent = new Intent();
                intent.putExtra("123", "123");
                setResult(0x10, intent);
                this.finish();


                break;
        }
    }


    /**
     * Installs one listener for the shared ListView. Position indexes whichever list selectType
     * names, so each branch reads its own list.
     */
    private void ListViewClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectType.equals("1")) {
                    // Picking a province does not clear city or dealer here; that already happened
                    // when the list was opened.
                    provincesIDStr = provinceAry.get(position).getCityID();
                    provincesBtn.setText(provinceAry.get(position).getCityN());
                    provinceAry.clear();
                    provinceAdapter.notifyDataSetChanged();
                } else if (selectType.equals("2")) {
                    cityIDStr = cityAry.get(position).getCityID();
                    cityBtn.setText(cityAry.get(position).getCityN());
                    cityAry.clear();
                    cityAdapter.notifyDataSetChanged();
                } else if (selectType.equals("3")) {
                    // A null id is stored as "" so the checks against "" still hold, while the
                    // button still shows the name.
                    if(dealerAry.get(position).getDealID() == null){
                        dealerIDStr = "";
                        dealerNameStr = "";
                    }else {
                        dealerIDStr = dealerAry.get(position).getDealID();
                        dealerNameStr = dealerAry.get(position).getDealerName();
                    }
                    dealerBtn.setText(dealerAry.get(position).getDealerName());
                    dealerAry.clear();
                    dealerAdapter.notifyDataSetChanged();
                }else if(selectType.equals("4")){
                    // Same null handling for the source warehouse id.
                    if(warhouseAry.get(position).getWid() == null){
                        warhouseId = "";
                    }else {
                        warhouseId = warhouseAry.get(position).getWid();
                    }

                    BillsManagementWarhouseBtn.setText(warhouseAry.get(position).getWarehouseName());
                    warhouseAry.clear();
                    warhouseAdapter.notifyDataSetChanged();
                }else if(selectType.equals("5")){
                    // A new shipment type makes the old destination id meaningless, because dealer
                    // and warehouse ids name different tables, so the destination is cleared.
                    if(dealerAry.get(position).getDealID() == null){
                        OutTypeStr = "";
                    }else {
                        OutTypeStr = dealerAry.get(position).getDealID();
                    }

                    OutTypeBtn.setText(dealerAry.get(position).getDealerName());


                    //清除所选经销商
                    dealerIDStr = "";
                    dealerNameStr = "";
                    dealerBtn.setText("");

                    dealerAry.clear();
                    dealerAdapter.notifyDataSetChanged();
                }else if(selectType.equals("6")){
                    //选择的是出库经销商
                    if (warhouseAry.get(position).getWid() == null) {
                        dealerIDStr = "";
                        dealerNameStr = "";
                    } else {
                        // The warehouse Wid is kept in dealerIDStr, so save writes it into
                        // Out_DealerID.
                        dealerIDStr = warhouseAry.get(position).getWid();
                        dealerNameStr = warhouseAry.get(position).getWarehouseName();
                    }
                    dealerBtn.setText(warhouseAry.get(position).getWarehouseName());
                    warhouseAry.clear();
                    warhouseAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Returns the current time as 17 digits (four for the year, two each for month, day, hour,
     * minute and second, three for milliseconds). The calendar fields and the slash-formatted
     * string are only printed to standard output. Both formats read the same Date.
     */
    public String getNowTime() {
        Calendar Cld = Calendar.getInstance();
        int YY = Cld.get(Calendar.YEAR);//获取年份
        int MM = Cld.get(Calendar.MONTH) + 1;//获取月份
        int DD = Cld.get(Calendar.DATE);//获取日
        int HH = Cld.get(Calendar.HOUR_OF_DAY);//小时
        int mm = Cld.get(Calendar.MINUTE);//分
        int SS = Cld.get(Calendar.SECOND);//秒
        int MI = Cld.get(Calendar.MILLISECOND);//毫秒
        System.out.println(YY + "/" + MM + "/" + DD + "-" + HH + ":" + mm + ":" + SS + ":" + MI);

        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS");
        String time1 = sdf.format(date);
        System.out.println(time1);

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf1.format(date);
    }



    /**
     * Installs the item listener, then loads the bill matching the intent's BillId and edits the
     * first match.
     */
    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_modifyBill);
        setHeaderView(title,true,false,"",null);

        ListViewClick();
        Intent intent = getIntent();
        BillsID = intent.getStringExtra("BillId");
        TypeStr = intent.getStringExtra("Type");

        beanLocalGoodsbills  = DataSupport.select().where("BillsID = ?", String.valueOf(BillsID)).find(BeanLocalGoodsbills.class).get(0);

        OutTypeStr = beanLocalGoodsbills.getOutType();

        List<BeanLocalGoodsBillsProduct> Ary5 = new ArrayList<>();
        // Product rows link to the bill through its local row id, inserted as an integer.
        String sql5 = String.format("GbidSqliteId = %d",beanLocalGoodsbills.getId());
        Ary5 = DataSupport.select().where(sql5).find(BeanLocalGoodsBillsProduct.class);
        // Fields are filled only when a product row exists. Otherwise a toast is shown, the
        // buttons keep their default text, and save still writes the bill.
        if(Ary5.size() >0 ) {
            beanLocalGoodsBillsProduct = Ary5.get(0);
            setNumStr = beanLocalGoodsBillsProduct.getCodeNum();
            BillsManagementOutetSetNumberText.setText(setNumStr);
            // The city comes from the stored destination, and the province from that city, so one
            // lookup chain fills all three buttons. For example, a dealer row with CityID C leads
            // to the city row C, whose ProvinceID and ProvinceN fill the province.
            if(OutTypeStr.equals("0")) {
                OutTypeBtn.setText(R.string.app_trader);
                dealerIDStr = beanLocalGoodsbills.getOut_DealerID();
                dealerNameStr = beanLocalGoodsbills.getOut_DealerName();
                // If the stored dealer is no longer found, cityIDStr stays "" and the city and
                // province lookups below find nothing, so all three buttons show blank.
                List<BeanDealer> ary3 = DataSupport.select().where("DealID = ?", String.valueOf(dealerIDStr)).find(BeanDealer.class);
                if (ary3.size() > 0) {
                    BeanDealer beanDealer = ary3.get(0);
                    dealerBtn.setText(beanDealer.getDealerName());
                    cityIDStr = beanDealer.getCityID();
                } else {
                    dealerBtn.setText("");
                }
            }else if(OutTypeStr.equals("1")) {
                OutTypeBtn.setText(R.string.app_warehouse);
                dealerIDStr = beanLocalGoodsbills.getOut_DealerID();
                dealerNameStr = beanLocalGoodsbills.getOut_DealerName();
                List<BeanWarehouse> ary4 = DataSupport.select().where("Wid = ?", String.valueOf(dealerIDStr)).find(BeanWarehouse.class);
                if (ary4.size() > 0) {
                    BeanWarehouse beanWarehouse = ary4.get(0);
                    dealerBtn.setText(beanWarehouse.getWarehouseName());
                    cityIDStr = beanWarehouse.getCityID();
                } else {
                    dealerBtn.setText("");
                }
            }

            List<BeanCity> ary2 = DataSupport.select().where("CityID = ?", String.valueOf(cityIDStr)).find(BeanCity.class);
            if (ary2.size() > 0) {
                BeanCity beanCity = ary2.get(0);
                cityBtn.setText(beanCity.getCityN());
                provincesIDStr = beanCity.getProvinceID();
                provincesBtn.setText(beanCity.getProvinceN());
            } else {
                cityBtn.setText("");
                provincesBtn.setText("");
            }

            // Source warehouse lookup, independent of the destination chain above.
            warhouseId = beanLocalGoodsbills.getWareHouseID();
            List<BeanWarehouse> billWarhouseAry = DataSupport.select().where("Wid = ?", String.valueOf(warhouseId)).find(BeanWarehouse.class);

            if (billWarhouseAry.size() > 0) {
                BeanWarehouse beanWarehouse = billWarhouseAry.get(0);
                BillsManagementWarhouseBtn.setText(beanWarehouse.getWarehouseName());
            } else {
                BillsManagementWarhouseBtn.setText("");
            }


            // The type and set-number rows are shown only for type "2", matching the condition
            // used on save.
            if(TypeStr.equals("2")){
                TypeBgView.setVisibility(View.VISIBLE);
                TypeLineView.setVisibility(View.VISIBLE);
                SetNumberBgView.setVisibility(View.VISIBLE);
                SetNumberLineView.setVisibility(View.VISIBLE);
            }else{
                TypeBgView.setVisibility(View.GONE);
                TypeLineView.setVisibility(View.GONE);
                SetNumberBgView.setVisibility(View.GONE);
                SetNumberLineView.setVisibility(View.GONE);
            }
        }else{
            Toast.makeText(this, R.string.app_billProductNotExist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty; the list's item listener is installed in createSubViews, and the buttons use the
     * OnClick binding.
     */
    @Override
    protected void setListener() {

    }
}
