/*
 * Lists locally stored bills from the LitePal tables, filtered by a bill-type spinner and a typed
 * bill number, and lets the user select one row to delete, edit, inspect its barcodes or submit to
 * the server; it can also delete every listed bill. Submission is a chain of three POSTs:
 * upLoadBillData sends the bill header, a positive ReturnValue is saved as the bill's Gbid and in
 * ReturnGbid, then upLoadBillProductData sends a product row, and upLoadBarCodeData sends the
 * bill's pending scanned codes (CodeStatue '0'). The fields listAry, selectIndex and SelectBillsID
 * describe the current selection and must stay in step; handleSelect and the list click listener
 * are where they are set. FilterData rebuilds the list after a filter change, a bulk delete and
 * every return from a child screen.
 */
package com.company.grant.pda.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.company.grant.pda.Adapter.BillsManagementAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.config.AppConfig;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.ArrayAdapter;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.view.LorritraSpinner;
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

/**
 * 单据管理界面
 */

public class BillsManagementActivity extends BaseActivity {

    @BindView(R.id.ManagmentBillsNumberID)
    EditText ManagmentBillsNumberEdit;
    @BindView(R.id.ManagmentQueryButtonID)
    Button ManagmentueryButton;
    @BindView(R.id.BillManagmentListviewID)
    ListView listView;
    @BindView(R.id.managmentChangeBillsBtnID)
    Button managmentChangeBillsBtn;
    @BindView(R.id.managmentDeleteBtnID)
    Button managmentDeleteBtn;
    @BindView(R.id.managmentSumbitBtnID)
    Button managmentSumbitBtn;
    @BindView(R.id.managmentAllDeleteBtnID)
    Button managmentAllDeleteBtn;
    @BindView(R.id.managmentLookatCodeBtnID)
    Button managmentLookatCodeBtn;
    /**
     * Recreated by handleSelect each time listAry is reloaded, because the query branches assign a
     * new list object rather than refilling the old one.
     */
    private BillsManagementAdapter Adapter;
    /**
     * Key of the chosen spinner entry, "1" to "4"; FilterData treats "4" specially and lists bills
     * that still have pending scanned codes instead of filtering by BillsType.
     */
    private String BillsType;
    private String BillsCode;
    /**
     * Rows shown in the list; the index into it is selectIndex, and the delete, edit and submit
     * paths all read the row at that index.
     */
    private List<BeanLocalGoodsbills> listAry = new ArrayList<>();
    /**
     * Shared by the edit and barcode-list screens; onActivityResult refreshes on this code
     * whatever result code the child returns.
     */
    private static final int REQUESTCODE = 28;
    /**
     * SelectBillsID holds the BillsID text of the selected row, and the empty string means no
     * selection, which every single-bill button checks first; SelectGbId is only written by the
     * list click listener.
     */
    private String SelectBillsID, SelectGbId;
    private int selectIndex = 0;
    /**
     * Server id of the bill as text, taken from the header reply and sent as Gbid with the product
     * row; it keeps its last value between submissions.
     */
    private String ReturnGbid = "0";
    /**
     * These four messages are filled in createSubViews so that the network callbacks can show them
     * without reading resources.
     */
    String sumbitBillError = "";
    String billProductError = "";
    String sumbitBarError = "";
    String crossedMsg = "";

    private LorritraSpinner wsBills;

    /**
     * One handler for all six buttons, dispatched on the clicked view's id.
     */
    @OnClick({R.id.ManagmentQueryButtonID, R.id.managmentDeleteBtnID, R.id.managmentChangeBillsBtnID, R.id.managmentSumbitBtnID, R.id.managmentAllDeleteBtnID, R.id.managmentLookatCodeBtnID})
    public void btnClick(View view){
        switch (view.getId()){
            //查询
            case R.id.ManagmentQueryButtonID:
                Log.i("点击", "查询");
                FilterData();
                break;
            //删除
            case R.id.managmentDeleteBtnID:
                Log.i("点击", "删除");
                // Null or empty means nothing is selected, for example after the list became
                // empty.
                if (SelectBillsID == null || SelectBillsID.equals("")) {
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builderFinish = new AlertDialog.Builder(BillsManagementActivity.this);
                    builderFinish.setMessage(getString(R.string.app_delDocument));
                    builderFinish.setTitle(AppConfig.prompt_global);
                    builderFinish.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<BeanScanCode> yiSaoAry = new ArrayList<>();
                            // Scanned codes point to their bill through Pid, which holds the
                            // bill's local row id (getId), not its BillsID; status '0' marks a
                            // code not yet accepted by the server.
                            String sql2 = String.format("Pid = '%s' and CodeStatue ='0'", listAry.get(selectIndex).getId());
                            yiSaoAry = DataSupport.select().where(sql2).find(BeanScanCode.class);
                            // A bill that still has pending codes is kept, so unsent scans are not
                            // orphaned.
                            if(yiSaoAry.size() > 0){
                                Toast.makeText(BillsManagementActivity.this, R.string.app_chooseBillNotDel, Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // The row is deleted from the database first, then from the
                                // in-memory list, and handleSelect rebuilds the adapter and moves
                                // the selection to the new first row.
                                BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(selectIndex);
                                beanLocalGoodsbills.delete();
                                listAry.remove(selectIndex);
                                handleSelect();
                            }
                        }
                    });
                    builderFinish.setNegativeButton(AppConfig.sure_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builderFinish.show();
                }
                break;
            //修改单据
            case R.id.managmentChangeBillsBtnID:
                Log.i("点击","修改单据");
                if (SelectBillsID == null || SelectBillsID.equals("")) {
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                } else {
                    BeanLocalGoodsbills beanBill = listAry.get(selectIndex);
                    // A non-zero Gbid means the header was already accepted by the server in
                    // upLoadBillData, so the bill can no longer be edited here.
                    int gbid = beanBill.getGbid();
                    if (gbid != 0) {
                        Toast.makeText(this, R.string.app_sumbitBillNotDel, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String typeStr = beanBill.getBillsType();
                    Intent intent = new Intent(this, BillsChangeActivity.class);
                    // The edit screen receives the BillsID text and the bill type; when it
                    // finishes, onActivityResult reloads the list.
                    intent.putExtra("BillId", SelectBillsID);
                    intent.putExtra("Type", typeStr);
                    startActivityForResult(intent, REQUESTCODE);
                }
                break;
            //提交
            case R.id.managmentSumbitBtnID:
                Log.i("点击","提交");
                if(SelectBillsID == null || SelectBillsID.equals("")){
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                }else{
                    // Starts the three-stage upload for the row at selectIndex.
                    upLoadBillData();
                }
                break;
            //全部删除
            case R.id.managmentAllDeleteBtnID:
                Log.i("点击","全部删除");

                final AlertDialog.Builder builderdel = new AlertDialog.Builder(BillsManagementActivity.this);
                builderdel.setMessage(getString(R.string.app_delDocument));
                builderdel.setTitle(AppConfig.prompt_global);
                builderdel.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Counts bills skipped because they still have pending codes; for example,
                        // two such bills produce a toast with the number 2.
                        int num = 0;
                        for (BeanLocalGoodsbills goodsbills : listAry)
                        {
                            // An exception for one bill is caught inside the loop, so the
                            // remaining bills are still processed.
                            try{
                                // Product rows are matched by the BillsID text, while pending
                                // codes are matched by the local row id, as in the single delete.
                                String sql4 = String.format("BillsID = '%s'", goodsbills.getBillsID());
                                List<BeanLocalGoodsBillsProduct> GoodsBillsProductAry4 = DataSupport.select().where(sql4).find(BeanLocalGoodsBillsProduct.class);
                                List<BeanScanCode> yiSaoAry4 = new ArrayList<>();
                                String sql2 = String.format("Pid = '%s' and CodeStatue ='0'", goodsbills.getId());
                                yiSaoAry4 = DataSupport.select().where(sql2).find(BeanScanCode.class);
                                if(yiSaoAry4.size() == 0)
                                {
                                    goodsbills.delete();
                                    if(GoodsBillsProductAry4.size() > 0) GoodsBillsProductAry4.get(0).delete();
                                }
                                else{
                                    num += 1;
                                }
                            }
                            catch (Exception e)
                            {

                            }
                        }
                        if(num != 0){
                            Toast.makeText(BillsManagementActivity.this, getString(R.string.app_thereAre) + num + getString(R.string.app_billsWithCodesNotDeleted), Toast.LENGTH_SHORT).show();
                        }
                        // Clearing the selection before FilterData lets handleSelect choose the
                        // first remaining row, or leave the selection empty when nothing is left.
                        SelectBillsID = "";
                        FilterData();
                    }
                });
                builderdel.setNegativeButton(AppConfig.sure_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builderdel.show();
                break;
            //查看条码
            case  R.id.managmentLookatCodeBtnID:
                Log.i("点击","查看条码");
                if(SelectBillsID == null || SelectBillsID.equals("")){
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(this, BillManagmentBarcodeListActivity.class);
                    intent.putExtra("BillId", SelectBillsID);
                    startActivityForResult(intent, REQUESTCODE);
                }
        }
    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_bills_management;
    }

    @Override
    protected void createSubViews() {
        // Strings are read once here because the upload callbacks use them later.
        this.sumbitBillError = getResources().getString(R.string.app_sumbitBillError);
        this.billProductError = getResources().getString(R.string.app_billProductError);
        this.sumbitBarError = getResources().getString(R.string.app_sumbitBarError);
        this.crossedMsg = getResources().getString(R.string.app_crossed);
        String title = getResources().getString(R.string.app_billManager);
        setHeaderView(title, true, false, "", null);
        // defaultDate must run before any button can work, because it creates the first Adapter
        // that FilterData notifies and loads the initial list.
        defaultDate();
        ListViewClick();
    }

    /**
     * Builds the bill-type spinner, sets the initial type and loads the first list.
     */
    public void defaultDate() {
        wsBills = findViewById(R.id.ManagmentBillsNumberButtonID);
        wsBills.setStyle(LorritraSpinner.StyleEnum.BLUE);
        wsBills.setWeight(3.0f,90f,14f);
        wsBills.getActvText().setHint("业务数据");
        wsBills.getActvText().setTextSize(16.0f);

        // Choosing an entry stores its Key in BillsType and reloads the list at once.
        wsBills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {
                SpinnerExt item= (SpinnerExt) av.getItemAtPosition(position);
                BillsType = item.getValue();
                FilterData();
            }
        });

        // Four entries with keys "1" to "4"; the labels come from string resources so they follow
        // the device language.
        List<Map<String, String>> billAry = new ArrayList<Map<String, String>>();
        Map<String, String> map1 = new HashMap<String, String>();

        final String incomeWarehouse = getResources().getString(R.string.app_incomeWarehouseBill);
        final String outcomeWarehouse = getResources().getString(R.string.app_outcomeWarehouseBill);
        final String cancleWarehouse = getResources().getString(R.string.app_cancleWarehouseBill);
        final String notSumbltFinishWarehouse = getResources().getString(R.string.app_notSumbltFinishWarehouse);
        map1.put("Key", "1");
        map1.put("Value", incomeWarehouse);
        billAry.add(map1);
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("Key", "2");
        map2.put("Value", outcomeWarehouse);
        billAry.add(map2);
        Map<String, String> map3 = new HashMap<String, String>();
        map3.put("Key", "3");
        map3.put("Value", cancleWarehouse);
        billAry.add(map3);
        Map<String, String> map4 = new HashMap<String, String>();
        map4.put("Key", "4");
        map4.put("Value", notSumbltFinishWarehouse);
        billAry.add(map4);
        bindOrderSpinner(billAry);
        // The spinner shows the first label and BillsType starts at "1", so the first screen lists
        // type "1" bills before the user picks anything.
        wsBills.setPrompt(billAry.get(0).get("Value"));
        BillsType = billAry.get(0).get("Key");

        BillsCode = ManagmentBillsNumberEdit.getText().toString();
        String sql1 = null;
        if(BillsCode.equals("")){
            // Newest bills first, ordered by OprTime; with an empty number field only the type
            // filters.
            sql1 = String.format("BillsType = '%s' order by OprTime desc", BillsType);
            listAry = DataSupport.select().where(sql1).find(BeanLocalGoodsbills.class);
        }else{
            // the typed bill number is bound as an argument, not spliced into the SQL
            sql1 = "BillsType = ? and BillsID like ? order by OprTime desc";
            listAry = DataSupport.select().where(sql1, BillsType, "%" + BillsCode + "%").find(BeanLocalGoodsbills.class);
        }
        // The initial load also selects the first row, so the buttons work without a tap.
        handleSelect();
    }

    @Override
    protected void setListener() {

    }

    /**
     * Binds a new adapter to listAry and selects row 0 by setting its select flag to "1" and
     * storing its BillsID; for example, a list of three bills ends with selectIndex 0 and the
     * first bill's BillsID. An empty list sets SelectBillsID to "", so the buttons show the
     * choose-a-bill toast.
     */
    private void handleSelect() {
        Adapter = new BillsManagementAdapter(this,listAry);
        listView.setAdapter(Adapter);
        if(listAry.size() > 0){
            BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(0);
            beanLocalGoodsbills.setSelect("1");
            SelectBillsID = beanLocalGoodsbills.getBillsID();
            selectIndex = 0;
        }
        else{
            SelectBillsID = "";
        }
        Adapter.notifyDataSetChanged();

    }

    /**
     * Converts each Key/Value map into a SpinnerExt entry; a null or empty list yields a spinner
     * with no entries.
     */
    private void bindOrderSpinner(List<Map<String, String>> billList){
        List<SpinnerExt> datasource=new ArrayList<SpinnerExt>();
        if(billList!=null&&billList.size()>0){
            for (Map<String, String> map : billList) {
                SpinnerExt spinnerExt=new SpinnerExt(map.get("Key"),map.get("Value"));
                datasource.add(spinnerExt);
            }
        }
        ArrayAdapter<SpinnerExt> arrayAdapter = new ArrayAdapter<SpinnerExt>(this, R.layout.activity_outbill_bill_item,datasource);
        wsBills.setAdapter(arrayAdapter);
    }

    //列表点击
    private void ListViewClick() {
        // A tap clears the select flag on every row, marks only the tapped row, and stores its
        // position, BillsID and Gbid; for example, tapping position 2 whose Gbid is 0 sets
        // selectIndex 2 and SelectGbId "0".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for(BeanLocalGoodsbills goodsbills : listAry){
                    goodsbills.setSelect("0");
                }
                BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(i);
                beanLocalGoodsbills.setSelect("1");
                selectIndex = i;
                SelectBillsID = beanLocalGoodsbills.getBillsID();
                SelectGbId = String.format("%d",beanLocalGoodsbills.getGbid());
                Adapter.notifyDataSetChanged();

            }
        });
    }



    /**
     * Reloads listAry for the current BillsType and number field, then calls handleSelect; it
     * needs Adapter to exist already, which defaultDate guarantees.
     */
    private void FilterData(){
        listAry.clear();
        // Type "4" ignores the number field and clears it, and builds the list from bills that own
        // pending codes.
        if(BillsType.equals("4")){
            ManagmentBillsNumberEdit.setText("");
            listAry.clear();
            Adapter.notifyDataSetChanged();

            List<BeanScanCode> codeAry2 = new ArrayList<>();
            // GROUP BY Pid yields one pending code per bill, so each bill is added once.
            String sql2 = String.format("CodeStatue = '0' GROUP BY Pid");
            codeAry2 = DataSupport.select().where(sql2).find(BeanScanCode.class);
            for (BeanScanCode beanScanCode : codeAry2)
            {
                // Pid is parsed with Integer.parseInt, so each pending code's Pid must be a
                // numeric local row id; each query matches at most that one bill, and the list
                // order follows the grouped codes.
                String sql4 = String.format("id = %d order by OprTime desc", Integer.parseInt(beanScanCode.getPid()));
                // Unlike the other branch, this one fills the existing list object with addAll
                // instead of replacing it.
                listAry.addAll(DataSupport.select().where(sql4).find(BeanLocalGoodsbills.class));
            }
            handleSelect();
        }
        else {
            BillsCode = ManagmentBillsNumberEdit.getText().toString();
            String sql1 = null;
            if(BillsCode.equals("")){
                // Same query as the initial load in defaultDate, so a reload with unchanged
                // filters shows the same rows.
                sql1 = String.format("BillsType = '%s' order by OprTime desc", BillsType);
                listAry = DataSupport.select().where(sql1).find(BeanLocalGoodsbills.class);
            }else{
                // the typed bill number is bound as an argument, not spliced into the SQL
                sql1 = "BillsType = ? and BillsID like ? order by OprTime desc";
                listAry = DataSupport.select().where(sql1, BillsType, "%" + BillsCode + "%").find(BeanLocalGoodsbills.class);
            }
            handleSelect();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs for every result code, so changes made on the edit or barcode screen appear
            // after returning.
            case REQUESTCODE:
                FilterData();
                break;
        }
    }

    //提交单据数据
    private void upLoadBillData()
    {
        // Builds one map of the selected bill's header fields, wraps it in a one-element list and
        // serializes it, for example [{"Gbid":"0","BillsID":"...",...}], posted as JsonBills.
        BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(selectIndex);
        Map<String, String> map = new HashMap<String, String>();
        map.put("Gbid", String.valueOf(beanLocalGoodsbills.getGbid()));
        map.put("TransportBills", beanLocalGoodsbills.getTransportBills());
        map.put("OutType", beanLocalGoodsbills.getOutType());
        map.put("GreneNote", beanLocalGoodsbills.getGreneNote());
        map.put("WareHouseID", beanLocalGoodsbills.getWareHouseID());
        map.put("TransportType", beanLocalGoodsbills.getTransportType());
        map.put("ScanCodeNum", beanLocalGoodsbills.getScanCodeNum());
        map.put("ScanCodeYi", beanLocalGoodsbills.getScanCodeYi());
        map.put("Out_DealerID", beanLocalGoodsbills.getOut_DealerID());
        map.put("Out_DealerName", beanLocalGoodsbills.getOut_DealerName());

        map.put("OprIdType", beanLocalGoodsbills.getOprIdType());
        map.put("CreateTime", beanLocalGoodsbills.getCreateTime());
        map.put("EusersNote", beanLocalGoodsbills.getGreneNote());
        map.put("AuditingStatus", beanLocalGoodsbills.getAuditingStatus());
        map.put("OprID", beanLocalGoodsbills.getOprID());

        //是否启用
        map.put("isEnable", beanLocalGoodsbills.getIsEnable());
        map.put("StID", beanLocalGoodsbills.getStID());
        map.put("PeoplePhone", beanLocalGoodsbills.getPeople());
        //司机
        map.put("DriverPhone", beanLocalGoodsbills.getDriverPhone());
        map.put("BillsID", beanLocalGoodsbills.getBillsID());
        //单据状态
        map.put("BillsStatus", beanLocalGoodsbills.getBillsStatus());
        map.put("OprTime", beanLocalGoodsbills.getOprTime());
        map.put("ExChangeType", beanLocalGoodsbills.getExChangeType());
        map.put("AuditingPeople", beanLocalGoodsbills.getAuditingPeople());
        map.put("BillsType", beanLocalGoodsbills.getBillsType());
        map.put("TransportDriver", beanLocalGoodsbills.getTransportDriver());
        map.put("People", beanLocalGoodsbills.getPeople());
        //商品id
        map.put("ProductID", "");

        List<Map<String, String>> JsonAry = new ArrayList<Map<String, String>>();
        JsonAry.add(map);
        final String s = JSON.toJSON(JsonAry).toString();
        Map<String, String> newMap = new HashMap<String, String>();
        newMap.put("JsonBills", s);
        // Login name and password are read from the app's shared settings under the keys loginName
        // and pwd_update.
        newMap.put("pdaName", MyApp.shared.getValueByKey("loginName"));
        newMap.put("pdaPwd", MyApp.shared.getValueByKey("pwd_update"));

        final String crossing = getResources().getString(R.string.app_crossing);
        // The progress dialog is closed on error, on a -99 reply, on a parse exception, or by a
        // later upload stage.
        MyDialog.showProgressDialog(BillsManagementActivity.this, "", crossing);
        OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCode).
                params(newMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(BillsManagementActivity.this, sumbitBillError);
                Log.e("提交单据报错", e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                try {

                    // The reply is read as XML: root, then diffgr:diffgram, then DocumentElement,
                    // whose children are result rows with BillsID, BillsType and ReturnValue
                    // children; a missing child throws and lands in the catch block.
                    SAXReader reader = new SAXReader();
                    Document document = reader.read(new StringReader(s));
                    Element rootElement = document.getRootElement();
                    List<Element> list = rootElement.elements();
                    if (list.size() > 0) {
                        List<Map<String, String>> replyAry = new ArrayList<Map<String, String>>();
                        for (Element element : list) {
                            if ("diffgr:diffgram".equals(element.getQualifiedName())) {

                                List<Element> NewList = element.elements();
                                for (Element newelement : NewList) {
                                    if ("DocumentElement".equals(newelement.getQualifiedName())) {

                                        List<Element> NewList2 = newelement.elements();

                                        for (Element element2 : NewList2) {
                                            String BillsIDStr = element2.element("BillsID").getText();
                                            String BillsType = element2.element("BillsType").getText();
                                            String ReturnValueStr = element2.element("ReturnValue").getText();
                                            int ReturnValue = Integer.parseInt(ReturnValueStr);
                                            // A positive value is the server id; for example
                                            // "1052" is saved as Gbid 1052 on the first local bill
                                            // with that BillsID and kept as ReturnGbid "1052"
                                            // before the product stage starts.
                                            if (ReturnValue > 0) {
                                                String sql1 = "BillsID = ?";
                                                List<BeanLocalGoodsbills> ary1 = DataSupport.select().where(sql1, BillsIDStr).find(BeanLocalGoodsbills.class);
                                                BeanLocalGoodsbills bean = ary1.get(0);
                                                ReturnGbid = ReturnValueStr;
                                                bean.setGbid(ReturnValue);
                                                bean.save();

                                                upLoadBillProductData();
                                            } else if (ReturnValue == -99) {
                                                MyDialog.dismissProgressDialog();
                                                MyDialog.showToast(BillsManagementActivity.this, "当前版本已不支持，请升级至最新版本！！");
                                            } else {
                                                // Zero or any other negative value skips the product
                                                // stage and goes straight to the barcode upload,
                                                // which then uses the Gbid already stored on the
                                                // local row.
                                                upLoadBarCodeData();
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    } else {
                        Log.i("产品列表--", "无数据");
                    }


                    Log.i("产品列表--", "数据请求成功");
                } catch (Exception e) {
                    // A failed parse only closes the progress dialog; no message is shown and no
                    // later stage runs.
                    MyDialog.dismissProgressDialog();
                    e.toString();
                }
            }

        });
    }
    //提交单据商品数据
    private void upLoadBillProductData(){
        // Looks up product rows through GbidSqliteId, which holds the bill's local row id, and
        // posts the first match with ReturnGbid as its Gbid.
        BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(selectIndex);
        List<BeanLocalGoodsBillsProduct> newAry = new ArrayList<>();
        String sql1 = String.format("GbidSqliteId = %d", beanLocalGoodsbills.getId());
        newAry = DataSupport.select().where(sql1).find(BeanLocalGoodsBillsProduct.class);
        if(newAry.size() != 0){
            final BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = newAry.get(0);
            Map<String, String> map = new HashMap<String, String>();
            map.put("BillsID", beanLocalGoodsBillsProduct.getBillsID());
            map.put("Gbid", ReturnGbid);
            map.put("Proid", beanLocalGoodsBillsProduct.getProid());
            map.put("Oid", beanLocalGoodsBillsProduct.getOid());
            map.put("CodeNum", beanLocalGoodsBillsProduct.getCodeNum());
            map.put("YiSaoNum", beanLocalGoodsBillsProduct.getYiSaoNum());
            map.put("YiSaoCodeNum", beanLocalGoodsBillsProduct.getYiSaoCodeNum());
            map.put("zmNum", beanLocalGoodsBillsProduct.getZmNum());
            map.put("KuCun", beanLocalGoodsBillsProduct.getKuCun());

            List<Map<String, String>> JsonAry = new ArrayList<Map<String, String>>();
            JsonAry.add(map);
            final String s = JSON.toJSON(JsonAry).toString();
            Map<String, String> newMap = new HashMap<String, String>();
            // The product row is sent as a one-element JSON array under this key, without the
            // login fields used by the other two stages.
            newMap.put("JsonBiilsProduct", s);

            final String crossing = getResources().getString(R.string.app_crossing);
            MyDialog.showProgressDialog(BillsManagementActivity.this, "", crossing);
            OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitProductBills).
                    params(newMap).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(BillsManagementActivity.this, billProductError);
                }

                @Override
                public void onResponse(Call call, String s) {
                    try {

                        SAXReader reader = new SAXReader();
                        Document document = reader.read(new StringReader(s));
                        Element rootElement = document.getRootElement();

                        // The reply body is only parsed, not inspected; result code 12 is set for
                        // whoever started this screen, then the barcode stage runs.
                        Intent intent = new Intent();
                        intent.putExtra("three", "123");
                        setResult(12, intent);

                        upLoadBarCodeData();


                    }
                    catch (Exception e) {
                        MyDialog.showToast(BillsManagementActivity.this, billProductError);
                        Log.e("upLoadBillProductData", e.getMessage());
                    }
                }
            });
        }
        else upLoadBarCodeData();
    }


    //提交单据条码数据
    private void upLoadBarCodeData(){
        // Re-reads the bill by SelectBillsID so that the Gbid saved during the header stage is the
        // one sent; if no bill matches, Pid stays "" and GbidStr stays "0".
        String PidStr = "";
        String GbidStr = "0";
        List<BeanLocalGoodsbills> Ary1 = new ArrayList<>();
        String sql1 = String.format("BillsID = '%s'", SelectBillsID);
        Ary1 = DataSupport.select().where(sql1).find(BeanLocalGoodsbills.class);
        if(Ary1.size() > 0)
        {
            BeanLocalGoodsbills beanLocalGoodsbills = Ary1.get(0);

            GbidStr = String.valueOf(beanLocalGoodsbills.getGbid());
            PidStr = String.format("%s",beanLocalGoodsbills.getId());
        }

        List<BeanScanCode> codeAry = DataSupport.findAll(BeanScanCode.class);
        // Pending codes are those whose Pid equals the bill's local row id in text form and whose
        // status is still '0'.
        String sql = String.format("Pid = '%s' and CodeStatue = '0'", PidStr);
        codeAry = DataSupport.select().where(sql).find(BeanScanCode.class);
        // With nothing to send, the dialog is closed and an empty-bill message is shown instead of
        // making a request.
        if(codeAry.size() == 0)
        {
            MyDialog.dismissProgressDialog();
            Toast.makeText(BillsManagementActivity.this, R.string.app_sumbitBillEmpty, Toast.LENGTH_SHORT).show();
        }
        else{
            List<Map<String, String>> JsonAry = new ArrayList<Map<String, String>>();
            // Each pending code becomes one JSON object with the bill's Gbid, its barcode, type
            // and BillProductID as Proid, and Oid fixed at "0"; three pending codes give an array
            // of three.
            for (final BeanScanCode beanScanCode : codeAry)
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Gbid", GbidStr);
                map.put("BarCode", beanScanCode.getBarCode());
                map.put("BillsType", beanScanCode.getBillsType());
                map.put("Proid", beanScanCode.getBillProductID());
                map.put("Oid", "0");
                JsonAry.add(map);
            }
            final String s = JSON.toJSON(JsonAry).toString();
            Map<String, String> newMap = new HashMap<String, String>();
            newMap.put("JsonBarcode", s);
            // GoodsbillsProcess is passed through from the shared settings with the login fields.
            newMap.put("GoodsbillsProcess", MyApp.shared.getValueByKey("goodsbillsProcess"));
            newMap.put("pdaName", MyApp.shared.getValueByKey("loginName"));
            newMap.put("pdaPwd", MyApp.shared.getValueByKey("pwd_update"));

            final String msg = getResources().getString(R.string.app_crossing);
            MyDialog.showProgressDialog(BillsManagementActivity.this, "", msg);
            // Read, write and connect timeouts all use AppConfig.Connect_Time, since a large list
            // of barcodes can take longer than the default.
            OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCodeJson).
                    params(newMap).build().readTimeOut(AppConfig.Connect_Time).writeTimeOut(AppConfig.Connect_Time).connTimeOut(AppConfig.Connect_Time).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(BillsManagementActivity.this, sumbitBarError);
                }

                @Override
                public void onResponse(Call call, String s) {
                    try {

                        SAXReader reader = new SAXReader();
                        Document document = reader.read(new StringReader(s));
                        Element rootElement = document.getRootElement();
                        List<Element> list = rootElement.elements();
                        if (list.size() > 0) {
                            for (Element element : list) {
                                if ("diffgr:diffgram".equals(element.getQualifiedName())) {

                                    List<Element> NewList = element.elements();
                                    for (Element newelement : NewList) {
                                        if ("DocumentElement".equals(newelement.getQualifiedName())) {

                                            List<Element> NewList2 = newelement.elements();
                                            for (Element element2 : NewList2) {
                                                // Each result row carries a barcode, the gbid the
                                                // server assigned and a numeric Reason; a
                                                // non-numeric Reason throws and ends in the catch
                                                // block.
                                                String barcodeStr = element2.element("barcode").getText();
                                                String gbidStr = element2.element("gbid").getText();
                                                int Reason = Integer.parseInt(element2.element("Reason").getText());
                                                // Reason 1 means the code was accepted: the local
                                                // code with the same barcode and the selected bill's
                                                // type gets the returned gbid and status "1", so it
                                                // leaves the pending set and no longer blocks
                                                // deleting the bill.
                                                if (Reason == 1) {
                                                    String sql2 = "BarCode = ? and BillsType = ?";
                                                    List<BeanScanCode> reAry = DataSupport.select().where(sql2, barcodeStr, listAry.get(selectIndex).getBillsType()).find(BeanScanCode.class);
                                                    if(reAry.size() > 0)
                                                    {
                                                        BeanScanCode beanScanCode = reAry.get(0);
                                                        beanScanCode.setGbid(gbidStr);
                                                        beanScanCode.setCodeStatue("1");
                                                        beanScanCode.save();
                                                    }
                                                }
                                                else if (Reason == -2) {
                                                    String sql2 = "BarCode = ? and BillsType = ?";
                                                    List<BeanScanCode> reAry = DataSupport.select().where(sql2, barcodeStr, listAry.get(selectIndex).getBillsType()).find(BeanScanCode.class);
                                                    if(reAry.size() > 0)
                                                    {
                                                        BeanScanCode beanScanCode = reAry.get(0);
                                                        beanScanCode.delete();
                                                    }
                                                }
                                                else if (Reason == -99) {
                                                    MyDialog.dismissProgressDialog();
                                                    MyDialog.showToast(BillsManagementActivity.this, "当前版本已不支持，请升级至最新版本！！");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.i("产品列表--", "无数据");
                        }
                        // The completion message is shown once, after every result row has been
                        // handled.
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(BillsManagementActivity.this, crossedMsg);
                    } catch (Exception e) {
                        // Any parse or lookup failure closes the dialog and shows the
                        // barcode-submit error message.
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(BillsManagementActivity.this, sumbitBarError);
                        Log.e("upLoadBarCodeData", e.getMessage());
                    }
                }

            });
        }
    }

}
