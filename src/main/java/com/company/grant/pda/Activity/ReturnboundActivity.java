/*
 * Lists the locally stored return-outbound bills (BillsType '3') from the LitePal database for a
 * day range and an optional bill-number filter, and lets the user select, delete, scan or complete
 * one. The query results live in listAry. handleSelect and the row click listener keep BillIdStr,
 * GbidStr and selectIndex in step with the highlighted row, and every button action reads those
 * fields. Completing a bill runs three POST requests in a chain: bill upload, then barcode upload,
 * then status update. Each step starts only from the previous step's success callback, and a
 * progress dialog covers the chain until one branch ends it. Coming back from the create or scan
 * screen re-runs the current query, so the list reflects their changes.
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

import com.company.grant.pda.Adapter.BoundItemAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.manager.HandleJsonReturnManager;
import com.company.grant.pda.manager.HandleJsonUpdateManager;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.DateYearMonthSelect;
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

import org.dom4j.DocumentException;
import org.litepal.crud.DataSupport;

//退货出库
public class ReturnboundActivity extends BaseActivity {

    /**
     * The text on the start and end buttons is where the chosen days (yyyy-MM-dd) are stored.
     * Every query reads the button text back rather than startDate or todayTime.
     */
    @BindView(R.id.startTimeButtonID)
    Button startTimeButton;
    @BindView(R.id.endTimeButtonID)
    Button endTimeButton;
    @BindView(R.id.queryButtonID)
    Button queryButton;


    /**
     * Row positions in this list match indexes in listAry, which lets selectIndex and the click
     * position address the same bean.
     */
    @BindView(R.id.ReturnListviewID)
    ListView listView;
    @BindView(R.id.createBillsBtnID)
    Button createBillsBtn;
    @BindView(R.id.deleteBillBtnID)
    Button deleteBillBtn;
    @BindView(R.id.scanBtnID)
    Button scanBtn;

    /**
     * When this holds text, queries add a substring match on BillsID. When it is empty, only the
     * date range and bill type filter the list.
     */
    @BindView(R.id.OutInputocumentumberID)
    EditText OutInputocumentumberEdit;


    /**
     * A new adapter is built on every handleSelect call, so the list always shows the current
     * listAry object even after a query replaces it.
     */
    private BoundItemAdapter Adapter;
    /**
     * Holds the rows of the last query. A query replaces the whole list, while a delete or a
     * completed upload removes only the selected row.
     */
    private List<BeanLocalGoodsbills> listAry = new ArrayList<>();
    /**
     * BillsID of the selected row. An empty string means nothing is selected, and the delete, scan
     * and done actions refuse to act until a row is chosen.
     */
    private String BillIdStr = "";
    /**
     * Server id of the selected bill, kept as decimal text. It is set on selection, overwritten by
     * the bill-upload response, and then sent with the barcode upload and the status update.
     */
    private String GbidStr = "";
    /**
     * Both child screens use this one request code, so returning from either triggers the same
     * reload.
     */
    private static final int REQUESTCODE = 25;
    /**
     * Index into listAry of the highlighted row. Deleting and completing both remove the element
     * at this index.
     */
    private int selectIndex = 0;
    private String startDate = "";
    private String todayTime = "";
    /**
     * These suffixes turn the picked day strings into whole-day bounds, from midnight on the
     * start day to the last second of the end day.
     */
    private String begainTime = " 00:00:00";
    private String endTime = " 23:59:59";
    /**
     * The barcodes collected for the current upload are kept in a field so the response callback
     * can pass the same list to the return handler.
     */
    private List<BeanScanCode> listScanCodeAry = new ArrayList<>();

    /**
     * A single handler serves all seven buttons and branches on the clicked view's id.
     */
    @OnClick({R.id.startTimeButtonID, R.id.endTimeButtonID, R.id.queryButtonID, R.id.createBillsBtnID, R.id.deleteBillBtnID,
            R.id.scanBtnID, R.id.DoneBtnID})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.startTimeButtonID://开始时间
                Log.i("点击", "开始时间");
                DateYearMonthSelect.showYearMonthDatePickerDialog(this, mDateSetListener).show();
                break;
            case R.id.endTimeButtonID://结束时间
                DateYearMonthSelect.showYearMonthDatePickerDialog(this, mDateEndSetListener).show();
                Log.i("点击", "结束时间");
                break;
            case R.id.queryButtonID://查询
                Log.i("点击", "查询");
                listAry.clear();
                String sql3;
                String billIDStr = OutInputocumentumberEdit.getText().toString();
                if (billIDStr.equals("")) {
                    // The bounds are the end day plus " 23:59:59" and the start day plus "
                    // 00:00:00". With start day S and end day E, the query keeps rows with OprTime
                    // from "S 00:00:00" to "E 23:59:59", newest first. The comparison is on text,
                    // so it follows time order only if OprTime uses the same zero-padded layout.
                    sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' order by" +
                            " OprTime desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime);

                } else {
                    // The doubled %% are format escapes that produce literal % wildcards, so LIKE
                    // matches any BillsID containing the typed text. Single quotes are doubled so
                    // the input stays inside the SQL literal: for example, ab'c becomes '%ab''c%'.
                    sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' and " +
                            "BillsID like '%%%s%%' order by OprTime " +
                            "" +
                            "desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime,
                            billIDStr.replace("'", "''"));
                }
                // The whole condition, including the order by clause, goes through where() as one
                // string and is passed straight to the database.
                listAry = DataSupport.select().where(sql3).find(BeanLocalGoodsbills.class);
                handleSelect();
                break;
            case R.id.createBillsBtnID://创建单据
                Log.i("点击", "创建单据");
                // The new bill is written by the create screen. onActivityResult then re-runs the
                // query so the bill shows up here.
                Intent intent2 = new Intent(this, ReturnboundCreateBillActivity.class);
                startActivityForResult(intent2, REQUESTCODE);
                break;
            case R.id.deleteBillBtnID://删除
                Log.i("点击", "删除");
                if (null != BillIdStr && !BillIdStr.equals("")) {

                    AlertDialog.Builder delFinish = new AlertDialog.Builder(this);
                    delFinish.setMessage(getString(R.string.app_delDocument));
                    delFinish.setTitle(AppConfig.prompt_global);
                    delFinish.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is read when the user confirms, not when the dialog opens,
                            // using whatever selectIndex holds at that moment.
                            BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(selectIndex);
                            // ScanCodeYi is parsed as an int, and parseInt throws
                            // NumberFormatException on empty or non-numeric text. Any bill with a
                            // count above zero is kept and a toast explains why.
                            int totalNum = Integer.parseInt(beanLocalGoodsbills.getScanCodeYi());
                            if (totalNum > 0) {
                                Toast.makeText(ReturnboundActivity.this, R.string.app_chooseBillNotDel, Toast.LENGTH_SHORT).show();
                            } else {
                                // The row is deleted from the database first and then from the
                                // in-memory list. handleSelect then moves the selection to the new
                                // first row, or clears BillIdStr if the list is now empty.
                                beanLocalGoodsbills.delete();
                                listAry.remove(selectIndex);
                                handleSelect();
                            }
                        }
                    });
                    delFinish.setNegativeButton(AppConfig.sure_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    delFinish.show();
                } else {
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.scanBtnID://扫描
                Log.i("点击", "扫描");
                if (null != BillIdStr && !BillIdStr.equals("")) {
                    String sql = String.format("BillsID = '%s'", BillIdStr);
                    List<BeanLocalGoodsBillsProduct> ary = new ArrayList<>();
                    if (ary.size() >= 0) {
                        // The scan screen gets type "3" and the selected bill id under two keys.
                        // Its result comes back through onActivityResult, which reloads the list.
                        Intent intent = new Intent(this, ScanActivity.class);
                        intent.putExtra("type", "3");//退货出库
                        intent.putExtra("BillId", BillIdStr);
                        intent.putExtra("BillIdR", BillIdStr);
                        startActivityForResult(intent, REQUESTCODE);
                    } else {
                        Toast.makeText(this, R.string.app_billProductNotExist, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.DoneBtnID://完成
                if (null != BillIdStr && !BillIdStr.equals("")) {

                    AlertDialog.Builder builderFinish = new AlertDialog.Builder(this);
                    builderFinish.setMessage(getString(R.string.app_closeDocument));
                    builderFinish.setTitle(AppConfig.prompt_global);
                    builderFinish.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Before uploading, the bill is looked up again by BillsID, so a bill
                            // no longer in the database starts no request.
                            String sql = String.format("BillsID = '%s'", BillIdStr);
                            List<BeanLocalGoodsbills> ary = DataSupport.select().where(sql).find
                                    (BeanLocalGoodsbills.class);
                            if (ary.size() > 0) {
                                upLoadBillData();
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
                } else {
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * First step of completion. It loads the bill rows for BillIdStr, turns them into form
     * parameters with HandleJsonUpdateManager, and posts them. A positive Gbid in the reply starts
     * the barcode upload with the progress dialog still showing. Any other outcome closes the
     * dialog.
     */
    private void upLoadBillData() {
        List<BeanLocalGoodsbills> newAry = new ArrayList<>();
        String sql1 = String.format("BillsID = '%s'", BillIdStr);
        newAry = DataSupport.select().where(sql1).find(BeanLocalGoodsbills.class);
        // When no rows are found it returns before any dialog is shown, so nothing needs
        // dismissing.
        if (newAry.size() == 0) {
            return;
        }

        Map<String, String> newMap = HandleJsonUpdateManager.getInstance().handleUpLoadBillData(newAry);
        String app_crossing = getResources().getString(R.string.app_crossing);
        // This dialog stays up across steps. Whichever callback ends the chain, on error, failure
        // or final success, dismisses it.
        MyDialog.showProgressDialog(this, "", app_crossing);
        OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCode)
                .params(newMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(ReturnboundActivity.this, "提交单据报错");
            }

            @Override
            public void onResponse(Call call, String s) {
                try {
                    BeanLocalGoodsbills currentBeanLocalGoodsbills =
                            HandleJsonReturnManager.getInstance().handleUpLoadBillDataReturn(s);
                    // The server's Gbid replaces the one taken from the local row, because the
                    // next two requests must refer to the bill as the server now knows it.
                    GbidStr = currentBeanLocalGoodsbills.getGbid() + "";
                    // A Gbid of zero or below is treated as a rejected bill, and the barcode and
                    // status steps are skipped.
                    if (currentBeanLocalGoodsbills.getGbid() > 0) {
                        upLoadBarCodeData();
                    } else {
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(ReturnboundActivity.this, "提交单据失败");
                    }
                } catch (Exception e) {
                    MyDialog.dismissProgressDialog();
                    e.toString();
                }
            }
        });

    }

    //提交条码
    private void upLoadBarCodeData() {
        //按业务单子获取条码
        String sql1 = String.format("BillsID = '%s'", BillIdStr);
        // Second step of completion. It finds the bill's local row again so its local id can
        // select that bill's barcodes.
        List<BeanLocalGoodsbills> listAryTemp = DataSupport.select().where(sql1).find
                (BeanLocalGoodsbills.class);

        // If the bill row is gone, the barcode upload is skipped and the chain goes straight to
        // the status update.
        if (listAryTemp.size() == 0) {
            UpdateBilltatus();
            return;
        }
        // Only the first matching row is used. Its local id is the Pid that links barcodes to the
        // bill, and CodeStatue '0' limits the upload to codes still pending.
        BeanLocalGoodsbills beanLocalGoodsbillTemp = listAryTemp.get(0);

        //获取条码
        String sql = String.format("CodeStatue = '0' and Pid = '%s'", beanLocalGoodsbillTemp.getId());
        listScanCodeAry = DataSupport.select().where(sql).find(BeanScanCode.class);

        // With no pending barcodes there is nothing to send, so the chain moves on to the status
        // update.
        if (listScanCodeAry.size() == 0) {
            UpdateBilltatus();
            return;
        }

        // The barcodes are packed together with GbidStr, so they are filed under the id the server
        // returned in step one.
        Map<String, String> newMap = HandleJsonUpdateManager.getInstance().handleUpLoadBarCodeData
                (listScanCodeAry, GbidStr);
        String app_crossing = getResources().getString(R.string.app_crossing);
        MyDialog.showProgressDialog(this, "", app_crossing);
        // Only this request sets read, write and connect timeouts, each AppConfig.Connect_Time
        // milliseconds. The bill upload and status update use the client's defaults.
        OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCodeJson)
                .params(newMap).build()
                .readTimeOut(AppConfig.Connect_Time) // 毫秒
                .writeTimeOut(AppConfig.Connect_Time) // 毫秒
                .connTimeOut(AppConfig.Connect_Time)//毫秒
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(ReturnboundActivity.this, getString(R.string.app_sumbitBarError));
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        try {
                            // A return of -1 signals a failed barcode upload and -99 an app
                            // version to upgrade; both stop the chain before the bill status is
                            // updated. Any other count lets it continue.
                            int num = HandleJsonReturnManager.getInstance().handleUpLoadBarCodeDataReturn
                                    (listScanCodeAry, s, "3");
                            if (num == -1) {
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(ReturnboundActivity.this, "上传数据错误");
                            } else if (num == -99) {
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(ReturnboundActivity.this, "当前版本已不支持，请升级至最新版本！！");
                            } else {
                                // Any other count moves on to the status update, with the progress
                                // dialog still open.
                                UpdateBilltatus();
                            }
                        } catch (Exception e) {
                            // A parse failure ends the chain here, so the bill's status is not
                            // updated.
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(ReturnboundActivity.this, getString(R.string.app_submitBarcode));
                            e.toString();
                        }
                    }
                });
    }

    //更新单据
    private void UpdateBilltatus() {
        // Last step of completion. It sends only the server Gbid and, on success, takes the bill
        // out of the visible list.
        Map<String, String> newMap = new HashMap<>();
        newMap.put("Gbid", GbidStr);
        String app_crossing = getResources().getString(R.string.app_crossing);
        MyDialog.showProgressDialog(this, "", app_crossing);
        OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_UpdateBillsStaues)
                .params(newMap).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(ReturnboundActivity.this, getString(R.string.app_updateStatusFailed));
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        try {
                            HandleJsonReturnManager.getInstance().handleUpdateBilltatusReturn(s, GbidStr);
                            // selectIndex still holds the row chosen before the chain began, so
                            // that row is removed. The user should not change the selection while
                            // the requests are running.
                            listAry.remove(selectIndex);
                            handleSelect();
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(ReturnboundActivity.this, "完成");
                        } catch (DocumentException e) {
                            e.printStackTrace();
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(ReturnboundActivity.this, "更新状态报错");
                        }
                    }
                });
    }

    //DataPicker
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months start at zero, hence the +1. %02d pads the fields, so monthOfYear
            // 2 and day 7 give "-03-07".
            startDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            startTimeButton.setText(startDate);
            // Picking a start day re-runs the list query at once with the new lower bound and the
            // current filter text.
            listAry.clear();
            String sql3;
            String billIDStr = OutInputocumentumberEdit.getText().toString();
            if (billIDStr.equals("")) {
                sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' order by" +
                        " OprTime desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime);

            } else {
                sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' and " +
                        "BillsID like '%%%s%%' order by OprTime " +
                        "" +
                        "desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime,
                        billIDStr.replace("'", "''"));
            }
            listAry = DataSupport.select().where(sql3).find(BeanLocalGoodsbills.class);
            handleSelect();
        }
    };
    private DatePickerDialog.OnDateSetListener mDateEndSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Picking an end day works the same way and moves the upper bound, which covers the
            // whole chosen day.
            todayTime = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            endTimeButton.setText(todayTime);
            listAry.clear();
            String sql3;
            String billIDStr = OutInputocumentumberEdit.getText().toString();
            if (billIDStr.equals("")) {
                sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' order by" +
                        " OprTime desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime);

            } else {
                sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' and " +
                        "BillsID like '%%%s%%' order by OprTime " +
                        "" +
                        "desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime,
                        billIDStr.replace("'", "''"));
            }
            listAry = DataSupport.select().where(sql3).find(BeanLocalGoodsbills.class);
            handleSelect();
        }
    };

    /**
     * Sets the initial range to the seven days ending today and loads the first list, before any
     * user input.
     */
    private void defaultDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dNow = new Date();   //当前时间
        Date dBefore7 = new Date();    //定义一周前时间
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        // Calendar.add carries across month and year ends, so seven days back from the 3rd lands
        // in the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -7);  //设置为7天前
        dBefore7 = calendar.getTime();   //得到7天前的时间
        startDate = formatter.format(dBefore7);
        // Today's value comes from the Calendar c taken at the top of the method, and the start
        // value from the shifted copy.
        todayTime = formatter.format(c.getTime());
        startTimeButton.setText(startDate);
        endTimeButton.setText(todayTime);

        String sql3;
        String billIDStr = OutInputocumentumberEdit.getText().toString();
        if (billIDStr.equals("")) {
            sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' order by" +
                    " OprTime desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime);

        } else {
            sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' and " +
                    "BillsID like '%%%s%%' order by OprTime " +
                    "" +
                    "desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime,
                    billIDStr.replace("'", "''"));
        }
        // The list is loaded as soon as the defaults are set, so the screen opens already filled.
        listAry = DataSupport.select().where(sql3).find(BeanLocalGoodsbills.class);
        handleSelect();
    }

    /**
     * Rebuilds the adapter and preselects the first row, which is the newest because of the
     * descending order. This keeps BillIdStr, GbidStr and selectIndex pointing at a visible bill.
     * On an empty list nothing is selected.
     */
    private void handleSelect() {
        // A new adapter on every call means the view always points at the current listAry after a
        // query replaces it.
        Adapter = new BoundItemAdapter(this, listAry);
        listView.setAdapter(Adapter);
        if (listAry.size() > 0) {
            BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(0);
            // The selected flag is set on the bean in memory only. No save is called, so the
            // database row is not changed.
            beanLocalGoodsbills.setSelect("1");
            BillIdStr = beanLocalGoodsbills.getBillsID();
            GbidStr = String.format("%d", beanLocalGoodsbills.getGbid());
            selectIndex = 0;
        } else BillIdStr = "";
        Adapter.notifyDataSetChanged();
    }

    @Override
    protected void createSubViews() {
        // Sets the header, fills the default day range, runs the first query, and then attaches
        // the row click listener.
        String title = this.getResources().getString(R.string.app_cancleWarehouse);
        setHeaderView(title, true, false, "", null);
        defaultDate();
        ListViewClick();
    }

    //listView点击事件
    private void ListViewClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //状态复原
                for (BeanLocalGoodsbills beanLocalGoodsbills : listAry) {
                    beanLocalGoodsbills.setSelect("0");
                }
                //选中点击
                BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(position);
                beanLocalGoodsbills.setSelect("1");
                BillIdStr = beanLocalGoodsbills.getBillsID();
                GbidStr = String.format("%d", beanLocalGoodsbills.getGbid());
                selectIndex = position;
                Adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int activityLayoutId() {
        // Layout that holds the date buttons, filter field, list and action buttons bound above.
        return R.layout.activity_returnbound;
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomePageActivity and finishes this screen, instead of returning to
        // whatever screen came before.
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                default:
                    Toast.makeText(ReturnboundActivity.this, R.string.app_dataNowIsNull, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, reloads the list using the range and filter
        // currently on screen.
        if (requestCode == REQUESTCODE) {
            listAry.clear();
            String sql3;
            String billIDStr = OutInputocumentumberEdit.getText().toString();
            if (billIDStr.equals("")) {
                sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' order by" +
                        " OprTime desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime);

            } else {
                sql3 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '3' and " +
                        "BillsID like '%%%s%%' order by OprTime " +
                        "" +
                        "desc", endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime,
                        billIDStr.replace("'", "''"));
            }
            listAry = DataSupport.select().where(sql3).find(BeanLocalGoodsbills.class);
            handleSelect();
        }
    }
}
