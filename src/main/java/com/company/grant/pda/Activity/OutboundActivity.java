/*
 * Lists the locally stored outbound bills (BillsType '2') whose OprTime falls within the dates
 * shown on two buttons, optionally narrowed by a bill-number substring, and lets the user select
 * one to delete, scan or complete. The selection lives in BillIdStrW, GbidStr and selectIndex, set
 * by handleSelect to the first row or by the row click listener, and each button reads it.
 * Completing runs four HTTP posts in order, each started from the previous one's success callback:
 * the bill header, which returns the server Gbid, then the product lines, then unsent scan codes,
 * and last a status update that removes the bill from the list. Failure paths dismiss the progress
 * dialog and start no further step.
 */
package com.company.grant.pda.Activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.Adapter.BoundOutItemAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.manager.GetDealerListHandleManager;
import com.company.grant.pda.manager.HandleJsonReturnManager;
import com.company.grant.pda.manager.HandleJsonUpdateManager;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.DateYearMonthSelect;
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
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class OutboundActivity extends BaseActivity {
    @BindView(R.id.outListviewID) ListView listView;
    @BindView(R.id.startTimeButtonID) Button startTimeButton;
    @BindView(R.id.endTimeButtonID) Button endTimeButton;
    /**
     * Its text is the bill-number filter; an empty string means handleOutBoundResult applies no
     * number filter.
     */
    @BindView(R.id.OutInputocumentumberID) EditText OutInputocumentumberEdit;
    @BindView(R.id.queryButtonID) Button queryButton;
    @BindView(R.id.createBillsBtnID) Button createBillsBtn;
    @BindView(R.id.deleteBillBtnID) Button deleteBillBtn;
    @BindView(R.id.scanBtnID) Button  scanBtn;

    /**
     * Recreated on every handleSelect call around the current listAry rather than updated in
     * place.
     */
    private BoundOutItemAdapter Adapter ;
    /**
     * BillsID of the selected bill; the empty string means no selection, which makes delete, scan
     * and done show a prompt instead of acting.
     */
    private String BillIdStrW = "";
    /**
     * Gbid of the selected bill as decimal text, e.g. 57 becomes "57".
     */
    private String GbidStr = "";
    /**
     * Position of the selected bill in listAry; delete and the final status step both remove the
     * row at this index, so it must stay in step with BillIdStrW.
     */
    private int selectIndex = 0;
    private BeanLocalGoodsbills currentBeanLocalGoodsbills;//提交单据后返回的单据
    private List<BeanLocalGoodsbills> listAry = new ArrayList<>();
    /**
     * Product lines of the selected bill, reloaded by BillsID at the start of step 2.
     */
    private List<BeanLocalGoodsBillsProduct> newAryWhole = new ArrayList<>();
    /**
     * Start and end dates as yyyy-MM-dd text; each is also written to its button, and the query
     * reads the buttons' text.
     */
    private String startDate = "";
    private String todayTime = "";
    /**
     * Suffixes appended to the button dates, so a range from day A to day B compares OprTime
     * against "A 00:00:01" and "B 23:59:59" and covers all of day B.
     */
    private String begainTime = " 00:00:01";
    private String endTime = " 23:59:59";

    /**
     * Request code for the create-bill screen; onActivityResult re-runs the query only for this
     * code, so returning from the scanner leaves the list as it was.
     */
    private static final int REQUESTCODE = 24;
    private static final int REQUESTCODE_SACN = 1124;//扫描活动请求码

    /**
     * Step 3 fills it with codes whose CodeStatue is '0' and hands it to the return parser
     * together with the server reply.
     */
    private List<BeanScanCode> listScanCodeAry = new ArrayList<>();//待上传的条码

    /**
     * One handler serves all seven buttons and branches on the clicked view's id; the done button
     * has no field of its own but is still wired here.
     */
    @OnClick({R.id.startTimeButtonID, R.id.endTimeButtonID, R.id.queryButtonID, R.id.createBillsBtnID, R.id.deleteBillBtnID,R.id.scanBtnID,R.id.DoneBtnID})
    public void btnClick(View v){
        switch (v.getId()){
            case R.id.startTimeButtonID://开始时间
            {
                Log.i("点击","开始时间");
                // The picked date reaches mDateSetListener, which writes it to the button and
                // re-runs the query.
                DateYearMonthSelect.showYearMonthDatePickerDialog(this, mDateSetListener).show();
            }
            break;
            case R.id.endTimeButtonID://结束时间
            {
                DateYearMonthSelect.showYearMonthDatePickerDialog(this, mDateEndSetListener).show();
                Log.i("点击","结束时间");
            }
            break;
            case R.id.queryButtonID://查询事件
            {
                Log.i("点击","查询");
                listAry.clear();
                handleOutBoundResult();
            }
            break;
            case R.id.createBillsBtnID://创建单据
            {
                Log.i("点击","创建单据");
                Intent scanIntent = new Intent(OutboundActivity.this, OutboundCreateBillActivity.class);
                // When the create screen returns, onActivityResult sees REQUESTCODE and re-queries
                // so a new bill shows up, whatever result code came back.
                startActivityForResult(scanIntent,REQUESTCODE);
            }
            break;
            case R.id.deleteBillBtnID://删除单据
            {
                Log.i("点击","删除");
                // BillIdStrW is empty when handleSelect last found no rows, so there is no bill to
                // act on.
                if(BillIdStrW == null || BillIdStrW.equals("")){
                    Toast.makeText(OutboundActivity.this, R.string.app_pleaseChooseBill,Toast.LENGTH_SHORT).show();
                }else{
                    AlertDialog.Builder delFinish = new AlertDialog.Builder(OutboundActivity.this);
                    delFinish.setMessage(getString(R.string.app_delDocument));
                    delFinish.setTitle(AppConfig.prompt_global);
                    delFinish.setPositiveButton(AppConfig.sure_global,new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            // The bill is taken by selectIndex, which handleSelect and the row
                            // click listener set together with BillIdStrW.
                            BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(selectIndex);
                            // getScanCodeYi returns the scanned count as text; a non-numeric value
                            // makes parseInt throw NumberFormatException.
                            int totalNum = Integer.parseInt(beanLocalGoodsbills.getScanCodeYi());
                            // Any scanned code, i.e. a count of 1 or more, blocks deletion.
                            if(totalNum>0){
                                Toast.makeText(OutboundActivity.this,R.string.app_chooseBillNotDel,Toast.LENGTH_SHORT).show();
                            }else{

                                // Product rows point to their bill through its local database id
                                // in GbidSqliteId; they are deleted first, then the bill row
                                // itself.
                                String sqlStr = String.format("GbidSqliteId = '%s'",beanLocalGoodsbills.getId());
                                DataSupport.deleteAll(BeanLocalGoodsBillsProduct.class,sqlStr);
                                beanLocalGoodsbills.delete();
                                // The row also leaves the in-memory list, and handleSelect rebinds
                                // the adapter and selects the new first row, or clears the
                                // selection when none is left.
                                listAry.remove(selectIndex);
                                handleSelect();//删除数据后重新选择
                            }
                        }
                    });
                    delFinish.setNegativeButton(AppConfig.sure_cancel,new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }
                    });
                    delFinish.show();
                }
            }
            break;
            case R.id.scanBtnID://扫描
            {
                Log.i("点击","扫描");
                if(BillIdStrW== null || BillIdStrW .equals("")){
                    Toast.makeText(OutboundActivity.this, R.string.app_pleaseChooseBill,Toast.LENGTH_SHORT).show();
                }else{
                    List<BeanLocalGoodsBillsProduct> ary = DataSupport.select().where("BillsID = ?",BillIdStrW).find(BeanLocalGoodsBillsProduct.class);
                    if(ary.size() >= 0){
                        Intent intent = new Intent(OutboundActivity.this, ScanActivity.class);
                        intent.putExtra("type","2");//type代表出库
                        intent.putExtra("BillId",BillIdStrW);
                        intent.putExtra("BillIdR",BillIdStrW);//把选中的BillId传入去
                        startActivityForResult(intent,REQUESTCODE_SACN);
                    }else{
                        Toast.makeText(OutboundActivity.this, R.string.app_billProductNotExist,Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case R.id.DoneBtnID://完成
            {
                Log.i("点击","完成");
                if(BillIdStrW== null || BillIdStrW .equals("")){
                    Toast.makeText(OutboundActivity.this, R.string.app_pleaseChooseBill,Toast.LENGTH_SHORT).show();
                }else{
                    AlertDialog.Builder builderFinish = new AlertDialog.Builder(OutboundActivity.this);
                    builderFinish.setMessage(getString(R.string.app_closeDocument));
                    builderFinish.setTitle(AppConfig.prompt_global);
                    builderFinish.setPositiveButton(AppConfig.sure_global,new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0,int arg1) {

                            //查询数据是否存在

                            List<BeanLocalGoodsbills> ary = DataSupport.select().where("BillsID = ?",BillIdStrW).find(BeanLocalGoodsbills.class);
                            // Completion starts only if a bill with this BillsID still exists
                            // locally; otherwise the dialog just closes.
                            if(ary.size() > 0){

                                // Starts step 1; each later step is started only from the previous
                                // step's success callback.
                                upLoadBillData();
                            }
                        }
                    });
                    builderFinish.setNegativeButton(AppConfig.sure_cancel,new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }
                    });
                    builderFinish.show();

                }
            }
            break;
        }
    }
    /**
     * Sets the start of the range and re-runs the query at once; the end picker below does the
     * same for the end of the range.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1, and %02d pads to two digits, so month index
            // 2 with day 7 gives "-03-07" after the year.
            startDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            startTimeButton.setText(startDate);
            listAry.clear();
            handleOutBoundResult();

        }
    };
    private DatePickerDialog.OnDateSetListener mDateEndSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth) {
            todayTime = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            endTimeButton.setText(todayTime);
            listAry.clear();
            handleOutBoundResult();

        }
    };
    /**
     * Sets the default range to the 30 days up to today, shows both dates on the buttons and runs
     * the first query.
     */
    private void defaultDate(){
        Calendar c=Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dNow = new Date();
        Date dBefore30 = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dNow);
        // Adding -30 to DAY_OF_MONTH rolls back across month and year boundaries, so 30 days
        // before the 10th of a month lands in the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        dBefore30 = calendar.getTime();
        startDate = formatter.format(dBefore30);
        todayTime = formatter.format(c.getTime());
        startTimeButton.setText(startDate);
        endTimeButton.setText(todayTime);
        handleOutBoundResult();

    }
    /**
     * Builds a LitePal where clause from the button texts and the bill-number field, loads the
     * matching bills newest first, then lets handleSelect rebind the list.
     */
    private void handleOutBoundResult(){
        String billIDStr = OutInputocumentumberEdit.getText().toString();
        String sql3;
        String[] conditions;
        // Without a number the clause is a single string; with one, the clause holds a ?
        // placeholder and the pattern follows it in the array, as LitePal's where expects.
        if(billIDStr.equals("")){
             // Filters on OprTime within the range, BillsType '2', and type either null or not
             // '2'; the null test is needed because SQL's != is never true for a null column.
             sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '2' and (type is null or type!='2' ) order by OprTime desc"
                    ,endTimeButton.getText()+endTime,startTimeButton.getText()+begainTime);
             conditions = new String[]{sql3};
        }else{
             //单号作为参数传入，不拼接到SQL中
             sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '2' and (type is null or type!='2' )  and BillsID like ? order by OprTime desc"
                    ,endTimeButton.getText()+endTime,startTimeButton.getText()+begainTime);
             // The input is wrapped in %, so LIKE matches it anywhere in BillsID, e.g. "123"
             // matches "A1234".
             conditions = new String[]{sql3, "%" + billIDStr + "%"};
        }

        // listAry is replaced by a new list of objects read fresh from the database, so select
        // flags set on the old objects go with it.
        listAry = DataSupport.select().where(conditions).find(BeanLocalGoodsbills.class);
        handleSelect();
    }
    /**
     * Rebinds a new adapter and auto-selects the first bill, or clears the selection when the list
     * is empty; it flags only row 0 and does not reset the flags on other rows.
     */
    private void handleSelect(){
        Adapter = new BoundOutItemAdapter(this,listAry);
        listView.setAdapter(Adapter);
        if(listAry.size()>0){
            BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(0);
            beanLocalGoodsbills.setSelect("1");
            BillIdStrW = beanLocalGoodsbills.getBillsID();
            // GbidStr is rebuilt from row 0's Gbid, so all three selection fields describe the
            // same bill.
            GbidStr = String.format("%d",beanLocalGoodsbills.getGbid());
            selectIndex = 0;
        }else{
            //列表为空时清除选中的单据
            BillIdStrW = "";
            GbidStr = "";
        }
        // Redraws the rows so the flag set on row 0 shows.
        Adapter.notifyDataSetChanged();
    }
    /**
     * Installs single selection on the rows: every flag is cleared, the tapped row is flagged, and
     * its BillsID, Gbid and position become the selection the buttons use.
     */
    private void ListViewClick(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,View view,int i,long l) {
                for(BeanLocalGoodsbills beanLocalGoodsbills:listAry){
                    beanLocalGoodsbills.setSelect("0");
                }
                // i is the tapped position and indexes listAry directly, which lines up because
                // handleSelect built the adapter on this same list.
                BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(i);
                beanLocalGoodsbills.setSelect("1");
                BillIdStrW = beanLocalGoodsbills.getBillsID();
                GbidStr = String.format("%d",beanLocalGoodsbills.getGbid());
                selectIndex = i;
                Adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_outcomeWarehouse);
        setHeaderView(title, true, false, "", null);
        // The last sync time stored under DataTime is passed to the dealer fetch; a missing or
        // empty value is replaced with a fixed timestamp.
        String DateBillsTimeStr = MyApp.shared.getValueByKey("DataTime");
        if(DateBillsTimeStr ==null||DateBillsTimeStr.equals("")){
            DateBillsTimeStr = "2016-01-01 17:11:48";
        }
        GetDealerListHandleManager.getInstance().handle(DateBillsTimeStr,null);//获取经销商信息列表
        defaultDate();//默认时间查询
        // The listener is installed once; because it reads listAry at click time, later queries
        // that replace the list need no new listener.
        ListViewClick();

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_outbound;
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Only REQUESTCODE is handled and resultCode is not checked, so even a cancelled create
        // screen triggers a re-query.
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode){
            case REQUESTCODE:
            {
                // handleSelect then moves the selection back to the first row.
                handleOutBoundResult();
            }
            break;
        }
    }
    //提交出库单据
    //1步
    private void upLoadBillData(){
        // Step 1 reloads the selected bill from the database by BillsID and builds the form
        // parameters for the header post from it.
        List<BeanLocalGoodsbills> newAry = new ArrayList<>();
        newAry = DataSupport.select().where("BillsID = ?",BillIdStrW).find(BeanLocalGoodsbills.class);
        BeanLocalGoodsbills goodsbills = newAry.get(0);
        if(newAry.size() == 0){

        }else{
            Map<String,String> newMap = HandleJsonUpdateManager.getInstance().handleUpLoadBillData(newAry);
            String updateStr = getResources().getString(R.string.app_crossing);
            // The progress dialog shown here stays up until a failure path or the final status
            // step dismisses it.
            MyDialog.showProgressDialog(OutboundActivity.this,"",updateStr);//提示信息
            OkHttpUtils
                    .post()
                    .url(AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_SubmitBarCode)
                    .params(newMap)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call,Exception e) {
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(OutboundActivity.this,"提交单据报错");
                        }

                        @Override
                        public void onResponse(Call call,String s) {
                            try{
                                //返回新的GbidStr
                                currentBeanLocalGoodsbills = HandleJsonReturnManager.getInstance().handleUpLoadBillDataReturn(s);
                                if(currentBeanLocalGoodsbills == null){
                                    MyDialog.dismissProgressDialog();
                                    MyDialog.showToast(OutboundActivity.this,"当前版本已不支持，请升级至最新版本！！");
                                }
                                // From here GbidStr holds the server's Gbid instead of the local
                                // one, and steps 2, 3 and 4 send that value.
                                GbidStr = ""+currentBeanLocalGoodsbills.getGbid();//新的GbidStr
                                // A Gbid above zero is the success signal; the same returned
                                // object's local id is what step 3 filters scan codes by.
                                if(currentBeanLocalGoodsbills.getGbid() > 0){
                                    //单据上传成功
                                    upLoadBillProductData();
                                }else{
                                    MyDialog.dismissProgressDialog();
                                    MyDialog.showToast(OutboundActivity.this,"提交单据失败");
                                }
                            }catch(Exception e){
                                MyDialog.dismissProgressDialog();
                                e.toString();
                            }
                        }
                    });
        }
    }

    //2步
    private void upLoadBillProductData(){
        // Step 2 loads the bill's product lines by BillsID; with none, the post is skipped and
        // step 3 starts at once.
        newAryWhole = DataSupport.select().where("BillsID = ?",BillIdStrW).find(BeanLocalGoodsBillsProduct.class);
        if(newAryWhole.size() == 0){
            upLoadBarCodeData();
        }else{
            Map<String,String> newMap = HandleJsonUpdateManager.getInstance().handleUpLoadBillProductData(newAryWhole, GbidStr);
            String updateStr = getResources().getString(R.string.app_crossing);
            MyDialog.showProgressDialog(OutboundActivity.this,"",updateStr);//提示信息
            OkHttpUtils
                    .post()
                    .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitProductBills)
                    .params(newMap)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call,Exception e) {
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(OutboundActivity.this,getString(R.string.app_billProductError));
                        }

                        @Override
                        public void onResponse(Call call,String s) {
                            try{
                                // The reply is checked only for being well-formed XML: any parse
                                // failure ends in the catch and stops the chain, while any parsed
                                // document counts as success.
                                SAXReader reader = new SAXReader();
                                //不解析外部实体
                                reader.setEntityResolver(new EntityResolver() {
                                    @Override
                                    public InputSource resolveEntity(String publicId, String systemId) {
                                        return new InputSource(new StringReader(""));
                                    }
                                });
                                Document document = null;
                                document = reader.read(new StringReader(s));
                                document.getRootElement();
                                Intent intent = new Intent();
                                intent.putExtra("three","123");
                                // Result code 12 with extra three="123" is set for the screen that
                                // started this one, before moving on to step 3.
                                setResult(12,intent);
                                upLoadBarCodeData();

                            }catch(Exception e){
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(OutboundActivity.this,getString(R.string.app_billProductError));
                                e.toString();
                            }
                        }
                    });
        }
    }

    //3步
    private void upLoadBarCodeData(){
        String sql = String.format("BillsID = '%s'",BillIdStrW);
        // Step 3 picks codes with CodeStatue '0' whose Pid equals the local id of
        // currentBeanLocalGoodsbills, the bill object returned by step 1's parser.
        sql = String.format("CodeStatue = '0' and Pid = '%s'",currentBeanLocalGoodsbills.getId()); //只查询相关信息
        listScanCodeAry = DataSupport.select().where(sql).find(BeanScanCode.class);
        // With no code to send, the upload is skipped and step 4 runs directly.
        if(listScanCodeAry.size() == 0){
            UpdateBilltatus();
        }else{
                Map<String,String> newMap = HandleJsonUpdateManager.getInstance().handleUpLoadBarCodeData(listScanCodeAry,GbidStr);
                String updateStr = getResources().getString(R.string.app_crossing);
                MyDialog.showProgressDialog(OutboundActivity.this,"",updateStr);//提示信息
                // Only this post sets read, write and connect timeouts, all to
                // AppConfig.Connect_Time.
                OkHttpUtils
                        .post()
                        .url(AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_SubmitBarCodeJson)
                        .params(newMap)
                        .build().
                        readTimeOut(AppConfig.Connect_Time).writeTimeOut(AppConfig.Connect_Time).connTimeOut(AppConfig.Connect_Time)
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call,Exception e) {
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(OutboundActivity.this,getString(R.string.app_sumbitBarError));
                            }

                            @Override
                            public void onResponse(Call call,String s) {
                                try{
                                    // -1 and -99 stop the chain. Other values go on to the status
                                    // update in step 4. "2" is passed as the type, matching the
                                    // outbound type sent to ScanActivity.
                                    int Reason = HandleJsonReturnManager.getInstance().handleUpLoadBarCodeDataReturn(listScanCodeAry,s,"2");
                                    if(Reason == -1){
                                        MyDialog.dismissProgressDialog();
                                        MyDialog.showToast(OutboundActivity.this,"上传数据错误");
                                    }else{
                                        if (Reason == -99) {
                                            MyDialog.dismissProgressDialog();
                                            MyDialog.showToast(OutboundActivity.this,"当前版本已不支持，请升级至最新版本！！");
                                            return;
                                        }
                                        UpdateBilltatus();
                                    }
                                }catch(Exception e){
                                    MyDialog.dismissProgressDialog();
                                    MyDialog.showToast(OutboundActivity.this,getString(R.string.app_submitBarcode));
                                    e.toString();
                                }
                            }
                        });
        }
    }
    //4步
    private void UpdateBilltatus(){
        // Step 4 posts only the Gbid; on a reply the parser gets the reply and GbidStr, then the
        // completed bill leaves the list and the next one is selected.
        Map<String,String> newMap = new HashMap<String,String>();
        newMap.put("Gbid",GbidStr);//参数
        String updateStr = getResources().getString(R.string.app_crossing);
        MyDialog.showProgressDialog(OutboundActivity.this,"",updateStr);//提示信息
        OkHttpUtils
                .post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_UpdateBillsStaues)
                .params(newMap)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call,Exception e) {
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(OutboundActivity.this,getString(R.string.app_updateStatusFailed));
                    }

                    @Override
                    public void onResponse(Call call,String s) {
                        try{
                            HandleJsonReturnManager.getInstance().handleUpdateBilltatusReturn(s,GbidStr);
                            // The row is removed by position, so selectIndex must still point at
                            // the bill being completed when this reply arrives.
                            listAry.remove(selectIndex);
                            handleSelect();
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(OutboundActivity.this,"完成");
                        }catch(DocumentException e){
                            e.printStackTrace();
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(OutboundActivity.this,"更新状态报错");
                        }
                    }
                });
    }
    /**
     * A message with what 0 does nothing and any other value shows the empty-data toast; returning
     * false lets the Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch(message.what){
                case 0:
                {

                }
                break;
                default:
                    Toast.makeText(OutboundActivity.this, R.string.app_dataNowIsNull,Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });
    @Override
    public void onBackPressed() {
        // Back opens the home page as a new activity and finishes this one, rather than returning
        // to the screen below it.
        Intent scanIntent = new Intent(OutboundActivity.this, HomePageActivity.class);
        startActivity(scanIntent);
        finish();
    }
}
