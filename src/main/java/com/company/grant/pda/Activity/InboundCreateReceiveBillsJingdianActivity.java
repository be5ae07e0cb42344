/*
 * Builds a new local inbound receive bill from an existing local bill and submits it for upload.
 * createSubViews reads the bill id and flags from the launching intent, loads the matching local
 * bill and its product rows, shows one read-only row per product, and fills a warehouse spinner
 * that defaults to the first warehouse for the stored stid. Tapping create calls saveInboundBill,
 * which saves a copy of the bill and its rows under a new R-prefixed id (or reuses an earlier
 * copy) and passes that id, with this activity, to HandleGoodBillsManager.upLoadBillData.
 * handleReplaceCodeResult shows the outcome, may open a follow-up screen, and always finishes the
 * activity.
 */
package com.company.grant.pda.Activity;

import android.content.Intent;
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
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanProducts;
import com.company.grant.pda.bean.BeanWarehouse;
import com.company.grant.pda.manager.HandleGoodBillsManager;
import com.lorritra.library.application.MyDialog;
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

public class InboundCreateReceiveBillsJingdianActivity extends BaseActivity {
    /**
     * Base request code for product picks: onActivityResult subtracts it to get the row index, so
     * request code 1224 addresses row 2.
     */
    private static final int REQUESTCODE = 1222;
    @BindView(R.id.receiveBillsID)
    TextView receiveBillsStr;
    @BindView(R.id.expectNumID)
    TextView expectNumStr;
    @BindView(R.id.scanLossNumID)
    EditText scanLossNumStr;

    @OnClick(R.id.createInButtonID)
    public void btnClick(View view) {
        // Only the create button is bound to this handler, so this is the only case.
        switch (view.getId()) {
            case R.id.createInButtonID:
                Log.i("点击", "创建提交");
                if (beanLocalGoodsbillsW == null) { // no local bill with the id handed in
                    Toast.makeText(this, R.string.app_billNotExist, Toast.LENGTH_SHORT).show();
                    break;
                }
                saveInboundBill();
                break;
        }
    }

    @Override
    protected void createSubViews() {
        final String title = getResources().getString(R.string.app_incomeWarehouseCreateBill);
        setHeaderView(title, true, false,
                "", null);
        // The "typeStr" extra is kept in typeRStr and later forwarded to ScanReceiveActivity as
        // "type", together with BillId.
        typeStr = getIntent().getStringExtra("type");
        BillIdStr = getIntent().getStringExtra("BillId");
        billsStatus = getIntent().getStringExtra("BillStatus");//从第一个页面传递而来
        typeRStr = getIntent().getStringExtra("typeStr");
        billType = getIntent().getStringExtra("BillType");
        // Only bill type "1" may record a loss count. For any other type, including a missing
        // extra, the field is locked at "0", and saveInboundBill stores that value as LoseNum.
        if(!"1".equals(billType)){
            scanLossNumStr.setText("0");
            scanLossNumStr.setEnabled(false);
            scanLossNumStr.setBackgroundResource(R.color.colorClean);
        }
        // Maps proid to product name for handleEditValue. It must be filled before initView runs,
        // or the rows show no names.
        List<BeanProducts> listAry = DataSupport.findAll(BeanProducts.class);
        for (BeanProducts b : listAry) {
            productMap.put(b.getProid(), b.getProductName());
        }

        List<BeanLocalGoodsbills> Ary1 = new ArrayList<>();
        // Takes the first local bill whose BillsID matches. If none is found, only a toast is
        // shown and beanLocalGoodsbillsW stays null; Create then shows the toast again.
        Ary1 = DataSupport.select().where("BillsID = ?", String.valueOf(BillIdStr)).find(BeanLocalGoodsbills.class);
        if (Ary1.size() > 0) {
            beanLocalGoodsbillsW = Ary1.get(0);
            receiveBillsStr.setText(beanLocalGoodsbillsW.getBillsID());
            expectNumStr.setText(beanLocalGoodsbillsW.getScanCodeYi());

            // Product rows point to their bill through GbidSqliteId, which holds the bill's local
            // row id, not its BillsID.
            String sql2 = String.format("GbidSqliteId = %d", beanLocalGoodsbillsW.getId());
            goodbillproductsList = DataSupport.select().where(sql2).find(BeanLocalGoodsBillsProduct.class);
            // Rows are built only when products exist, but initializeInfo runs either way so the
            // warehouse spinner is always set up.
            if (goodbillproductsList.size() > 0) {
                initView(goodbillproductsList);
            }
            initializeInfo();
        } else {
            Toast.makeText(this, R.string.app_billNotExist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A local bill whose oldBillId equals this bill's Gbid means a copy was already saved. In that
     * case a repeated tap uploads the same R id again instead of saving a second copy and second
     * set of product rows.
     */
    private void saveInboundBill() {
        String setBillsIDStr = "";
        List<BeanLocalGoodsbills> Ary2 = new ArrayList<>();
        String sql2 = String.format("oldBillId = %d ", beanLocalGoodsbillsW.getGbid());//是否本地有重复的单
        Ary2 = DataSupport.select().where(sql2).find(BeanLocalGoodsbills.class);
        // No copy exists yet, so create one, along with copies of its product rows.
        if (Ary2.size() == 0) {
            //首次生成的重新保存入数据表
           setBillsIDStr = "R" + getNowTime();
           //插入新的本地表中
            Calendar c = Calendar.getInstance();
            // The formatted time from c is used for both OprTime and CreateTime, so the two are
            // always equal on a new copy.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //Date 类型
            Date dNow = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dNow);
            String OprTimeStr = formatter.format(c.getTime());
            BeanLocalGoodsbills beanLocalGoodsbills = new BeanLocalGoodsbills();
            beanLocalGoodsbills.setStID(MyApp.shared.getValueByKey("stid"));
            beanLocalGoodsbills.setGbid(0);//提交上传默认为0
            beanLocalGoodsbills.setBillsID(setBillsIDStr);
            beanLocalGoodsbills.setBillsType("1");//入库为1
            beanLocalGoodsbills.setBillsStatus("1");
            beanLocalGoodsbills.setScanCodeNum(beanLocalGoodsbillsW.getScanCodeNum());
            beanLocalGoodsbills.setPeoplePhone(MyApp.shared.getValueByKey("AuthorityId"));
            // The source Gbid is stored here as text and again at setOldBillId as a number; the
            // duplicate check above queries the numeric one.
            beanLocalGoodsbills.setOut_DealerID(beanLocalGoodsbillsW.getGbid() + "");//跟另一个表关联的id
            beanLocalGoodsbills.setOut_DealerName("");
            // Holds the spinner's choice: the first warehouse by default, whatever the user
            // picked, or "" when the stid has no warehouses.
            beanLocalGoodsbills.setWareHouseID(dealerIDStr);
            beanLocalGoodsbills.setIsEnable(MyApp.shared.getValueByKey("isEnable"));
            beanLocalGoodsbills.setOprID(MyApp.shared.getValueByKey("UserID"));
            beanLocalGoodsbills.setOutType(beanLocalGoodsbillsW.getOutType());
            beanLocalGoodsbills.setAuditingPeople(beanLocalGoodsbillsW.getAuditingPeople());
            beanLocalGoodsbills.setAuditingStatus(beanLocalGoodsbillsW.getAuditingStatus());
            beanLocalGoodsbills.setPeople(beanLocalGoodsbillsW.getPeople());
            beanLocalGoodsbills.setScanCodeYi("0");//已扫码
            beanLocalGoodsbills.setTransportType(beanLocalGoodsbillsW.getTransportType());
            beanLocalGoodsbills.setExChangeType(beanLocalGoodsbillsW.getExChangeType());


            beanLocalGoodsbills.setTransportBills(beanLocalGoodsbillsW.getTransportBills());
            beanLocalGoodsbills.setTransportDriver(beanLocalGoodsbillsW.getTransportDriver());
            beanLocalGoodsbills.setDriverPhone(beanLocalGoodsbillsW.getDriverPhone());
            beanLocalGoodsbills.setOprTime(OprTimeStr);
            beanLocalGoodsbills.setCreateTime(OprTimeStr);
            beanLocalGoodsbills.setOprIdType(beanLocalGoodsbillsW.getOprIdType());
            beanLocalGoodsbills.setGreneNote(beanLocalGoodsbillsW.getGreneNote());
            beanLocalGoodsbills.setOldBillId(beanLocalGoodsbillsW.getGbid());
            String lossNum = scanLossNumStr.getText().toString();
            // An empty loss field is saved as "0".
            if (StringHelper.isNullOrEmpty(lossNum)) {
                lossNum = "0";
            }
            beanLocalGoodsbills.setLoseNum(lossNum);
            beanLocalGoodsbills.save();//保存到数据库本地表中来
            //插入新的本地明细表中
            int IdNum = beanLocalGoodsbills.getId();
            handleGoodsBillsProduct(setBillsIDStr,IdNum);
        } else {

            // Reuse path: only the earlier copy's BillsID is taken. The current loss count and
            // warehouse are not saved again.
            setBillsIDStr = Ary2.get(0).getBillsID();
        }
        String app_crossing = getString(R.string.app_crossing);
        // The progress dialog stays open until handleReplaceCodeResult, which dismisses it in
        // every branch.
        MyDialog.showProgressDialog(InboundCreateReceiveBillsJingdianActivity.this, "", app_crossing);
        // Uploads with the source bill's Gbid, the copy's BillsID, the intent's bill status and
        // type, and this activity.
        HandleGoodBillsManager.getInstance().upLoadBillData(beanLocalGoodsbillsW.getGbid() + "", setBillsIDStr,
                billsStatus, InboundCreateReceiveBillsJingdianActivity.this, null,billType);
    }



    /**
     * Writes a fresh copy of each source product row, carrying the new BillsID and the new bill's
     * local id. The source rows are left unchanged, and an empty list saves nothing.
     */
    private void handleGoodsBillsProduct(String setBillsIDStr,int IdNum) {
        //插入明细表中
        List<BeanLocalGoodsBillsProduct> GoodsbillsProductAry = new ArrayList<>();
        for (int i = 0; i < goodbillproductsList.size(); i++) {
            BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = goodbillproductsList.get(i);
            BeanLocalGoodsBillsProduct beanLocalGoodsBillsProductSave = new BeanLocalGoodsBillsProduct();
            beanLocalGoodsBillsProductSave.setBillsID(setBillsIDStr);
            beanLocalGoodsBillsProductSave.setGbidSqliteId(IdNum);
            beanLocalGoodsBillsProductSave.setOid(beanLocalGoodsBillsProduct.getOid());
            beanLocalGoodsBillsProductSave.setYiSaoCodeNum(beanLocalGoodsBillsProduct.getYiSaoCodeNum());
            beanLocalGoodsBillsProductSave.setYiSaoNum(beanLocalGoodsBillsProduct.getYiSaoNum());
            beanLocalGoodsBillsProductSave.setZmNum(beanLocalGoodsBillsProduct.getZmNum());
            beanLocalGoodsBillsProductSave.setKuCun(beanLocalGoodsBillsProduct.getKuCun());
            beanLocalGoodsBillsProductSave.setProid(beanLocalGoodsBillsProduct.getProid());
            beanLocalGoodsBillsProductSave.setCodeNum(beanLocalGoodsBillsProduct.getCodeNum());
            GoodsbillsProductAry.add(beanLocalGoodsBillsProductSave);
        }
        DataSupport.saveAll(GoodsbillsProductAry);
    }

    /**
     * Any result of 0 or more is shown as success, -1 as a submit error, and any other negative
     * value as a product error. For example, 100 shows the success toast and, unless the status is
     * "2", also opens ScanReceiveActivity.
     */
    public void handleReplaceCodeResult(int result) {
        if (result >= 0) {
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(InboundCreateReceiveBillsJingdianActivity.this, getString(R.string.app_crossed));
        } else if (result == -1) {
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(InboundCreateReceiveBillsJingdianActivity.this, getString(R.string.app_sumbitBillError));
        } else {
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(InboundCreateReceiveBillsJingdianActivity.this, getString(R.string.app_billProductError));
        }
        Intent intent = new Intent();
        // A bill status of "2" returns to InboundReceiveActivity whatever the result. Otherwise
        // only result 100 moves on to scanning.
        if ("2".equals(billsStatus)) {
            intent = new Intent(InboundCreateReceiveBillsJingdianActivity.this, InboundReceiveActivity.class);
            startActivity(intent);
        } else if (result == 100) {
            intent = new Intent(InboundCreateReceiveBillsJingdianActivity.this, ScanReceiveActivity.class);
            intent.putExtra("type", typeRStr);
            intent.putExtra("BillId", BillIdStr);
            startActivity(intent);
        }
        // Runs in every case, so this screen never stays open after an upload result.
        finish();
    }

    private Map<Integer, String> buttonIdMap = new HashMap<>();

    /**
     * Each pass adds one row and then rebinds every row, so after n passes row i shows Ary2.get(i)
     * with index i+1.
     */
    private void initView(List<BeanLocalGoodsBillsProduct> Ary2) {
        scrollView = findViewById(R.id.scroll_view);
        llVipNumContainer = findViewById(R.id.ll_pro_num_container);
        for (int i = 0; i < Ary2.size(); i++) {
            addViewItem(Ary2);
        }
    }

    private void addViewItem(List<BeanLocalGoodsBillsProduct> Ary2) {
        View viewItem = LayoutInflater.from(this).inflate(R.layout.item_add_outbound_pro, llVipNumContainer, false);
        llVipNumContainer.addView(viewItem);
        sortViewItem(Ary2);
        // post defers the scroll until the new row is laid out, so fullScroll reaches the real
        // bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void sortViewItem(List<BeanLocalGoodsBillsProduct> Ary2) {
        // Requires no more rows than entries in Ary2, since row i reads Ary2.get(i).
        for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
            View viewItem = llVipNumContainer.getChildAt(i);
            TextView tvIndex = viewItem.findViewById(R.id.tv_index);
            tvIndex.setText("" + (i + 1));
            LinearLayout llDelete = viewItem.findViewById(R.id.ll_delete);
            // Rows here mirror fixed bill lines, so the per-row delete control is hidden.
            llDelete.setVisibility(View.GONE);
            handleEditValue(viewItem, Ary2.get(i));
        }
    }

    Map<String, String> productMap = new HashMap<>();

    private void handleEditValue(View itemView, BeanLocalGoodsBillsProduct b) {
        Button et = itemView.findViewById(R.id.et_productNameBtnID);
        if (et != null) {
            // Name comes from productMap. A proid not found there yields null.
            et.setText(productMap.get(b.getProid()));
        }
        EditText et1 = itemView.findViewById(R.id.et_pro_number);
        if (et1 != null) {
            // The row shows the code count read-only.
            et1.setText(b.getCodeNum());
            et1.setEnabled(false);
        }

    }

    /**
     * Item clicks overwrite dealerIDStr and dealerNameStr, which saveInboundBill uses as the
     * copy's warehouse.
     */
    private void initializeInfo() {
        wsDealer = findViewById(R.id.dealerID);
        wsDealer.setStyle(LorritraSpinner.StyleEnum.BLUE);
        wsDealer.setWeight(3.0f, 90.0f, 14.0f);
        wsDealer.getActvText().setHint("2018-01-01");
        wsDealer.getActvText().setTextSize(16);
        wsDealer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                dealerIDStr = ((SpinnerExt) av.getItemAtPosition(position)).getValue();
                dealerNameStr = ((SpinnerExt) av.getItemAtPosition(position)).getText();
            }
        });
        handleWarehouse();
    }

    private void handleWarehouse() {
        // Warehouses are filtered by the stid stored in MyApp.shared.
        warehousesAry = DataSupport.select()
                .where("stid = ?", String.valueOf(MyApp.shared.getValueByKey("stid")))
                .find(BeanWarehouse.class);
        // The adapter is bound first, so an empty result still gives the spinner an empty list.
        bindWarehouseSpinner(warehousesAry);
        // With no warehouses, every id and name is cleared and the copy is saved with WareHouseID
        // "".
        if (warehousesAry.size() == 0) {
            warhouseIDStr = "";
            dealerNameStr = "";
            wsDealer.setPrompt("");
            dealerIDStr = "";
            Toast.makeText(InboundCreateReceiveBillsJingdianActivity.this, R.string.app_citywucangku, Toast.LENGTH_SHORT).show();
        } else if (warehousesAry.size() > 0) {
            // Defaults to the first warehouse, both as the prompt and as the id to save.
            wsDealer.setPrompt(warehousesAry.get(0).getWarehouseName());
            warhouseIDStr = warehousesAry.get(0).getWid();
            dealerIDStr = warhouseIDStr;
            dealerNameStr = warehousesAry.get(0).getWarehouseName();
        }
    }

    private void bindWarehouseSpinner(List<BeanWarehouse> billList) {
        List<SpinnerExt> datasource = new ArrayList<>();
        if (billList != null && billList.size() > 0) {
            for (BeanWarehouse model : billList) {
                SpinnerExt spinnerExt = new SpinnerExt(model.getWid(), model.getWarehouseName());
                datasource.add(spinnerExt);
            }
        }
        ArrayAdapter<SpinnerExt> arrayAdapter = new ArrayAdapter<SpinnerExt>(
                this, R.layout.activity_outbill_bill_item, datasource);
        wsDealer.setAdapter(arrayAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 with data is handled; all other results are ignored.
        if (data != null && resultCode == 5) {
            try {
                String ProductNameStr = data.getStringExtra("ProductName");
                String prouctIdStrTemp = data.getStringExtra("ProductId");
                // Turns the request code back into a row index, for example 1222 gives row 0.
                int buttonNumTemp = requestCode-REQUESTCODE;
                for (int i = 0; i < llVipNumContainer.getChildCount(); i++) {
                    if (i == buttonNumTemp) {
                        View itemView = llVipNumContainer.getChildAt(i);
                        // Looks for the name button by its id plus idInterval, then falls back to
                        // an id that also adds the row index.
                        Button et = itemView.findViewById(R.id.et_productNameBtnID + idInterval);
                        if(et==null){
                            et = itemView.findViewById(R.id.et_productNameBtnID+i+ idInterval);
                        }
                        et.setText(ProductNameStr);
                        // Records which product id was chosen for row i.
                        buttonIdMap.put(i, prouctIdStrTemp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The time to the millisecond, zero-padded (yyyyMMddHHmmssSSS), so that bill ids do not repeat.
     */
    public String getNowTime() {
        Calendar Cld = Calendar.getInstance();
        String YY = "" + Cld.get(Calendar.YEAR);
        int MM1 = (Cld.get(Calendar.MONTH) + 1);
        String strMM = "" + MM1;
        String DD = "" + Cld.get(Calendar.DAY_OF_MONTH);
        String HH = "" + Cld.get(Calendar.HOUR_OF_DAY);
        String mm = "" + Cld.get(Calendar.MINUTE);
        String SS = "" + Cld.get(Calendar.SECOND);
        String MI = "" + Cld.get(Calendar.MILLISECOND);
        System.out.println(YY + "/" + MM1 + "/" + DD + "-" + HH + ":" + mm + ":" + SS + ":" + MI);
        Calendar cal = Calendar.getInstance();
        // Gives 17 digits, so a new bill id is "R" plus 17 digits.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(cal.getTime());
    }

    private LinearLayout llVipNumContainer;
    private LorritraSpinner wsDealer;
    private ScrollView scrollView;
    private List<BeanWarehouse> warehousesAry = new ArrayList<>();
    private String warhouseIDStr = "";
    /**
     * The bill named by the intent's BillId, or null when no local bill matched.
     */
    BeanLocalGoodsbills beanLocalGoodsbillsW;
    /**
     * Offset added to the button id when onActivityResult looks up a row's name button.
     */
    private int idInterval = 10000;
    String typeStr = "";
    String typeRStr = "";
    String BillIdStr = "";
    String billsStatus = "";
    /**
     * Warehouse id written to the copy. It is set by handleWarehouse and changed by spinner
     * clicks.
     */
    String dealerIDStr;
    String dealerNameStr;
    /**
     * Source product rows for the bill. initView displays them and handleGoodsBillsProduct copies
     * them.
     */
    List<BeanLocalGoodsBillsProduct> goodbillproductsList = new ArrayList<>();
    String billType;

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_inbound_receive_create_bills_jingdian;
    }

    /**
     * Left empty because the create click is wired by the generated binding.
     */
    @Override
    protected void setListener() {

    }
}
