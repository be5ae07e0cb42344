/*
 * Lists locally stored inbound goods bills within a date range, optionally narrowed by a typed
 * bill number, and lets the user pick one to scan or to receive. handleInBoundResult is the
 * central query. It runs at startup through defaultDate, on the query button, after either date is
 * picked, on return from a child screen, and after an upload status arrives. Each run replaces
 * listAry and Adapter and resets BillIdStr to the first row, so a tapped row only lasts until the
 * next query. The receive button either opens the bill-creation screen or uploads through
 * HandleGoodBillsManager when a derived bill already exists. handleReplaceCodeResult turns an
 * upload status code into a message and reloads the list.
 */
package com.company.grant.pda.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

import com.company.grant.pda.Adapter.BoundItemFAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.manager.HandleGoodBillsManager;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.DateYearMonthSelect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class InboundReceiveActivity extends BaseActivity {

    @BindView(R.id.startTimeButtonID)
    Button startTimeButton;
    @BindView(R.id.endTimeButtonID)
    Button endTimeButton;
    @BindView(R.id.InInputocumentumberID)
    EditText InInputocumentumberEdit;
    @BindView(R.id.queryButtonID)
    Button queryButton;
    @BindView(R.id.InListviewID)
    ListView listView;
    @BindView(R.id.scanBtnID)
    Button scanBtn;


    /**
     * Holds the rows of the latest query; the adapter wraps this same list, so row positions index
     * it directly.
     */
    private List<BeanLocalGoodsbills> listAry = new ArrayList<>();
    private BoundItemFAdapter Adapter;
    /**
     * Bill id of the selected row; an empty string means nothing is selected, and both the scan
     * and receive actions check for that.
     */
    private String BillIdStr = "";
    /**
     * Shared by both child screens, so returning from either one triggers a reload in
     * onActivityResult.
     */
    private static final int REQUESTCODE = 23;

    private int selectIndex = 0;
    private String startDate = "";
    private String todayTime = "";
    /**
     * Appended to the start date when building the lower time bound.
     */
    private String begainTime = "";
    /**
     * Appended to the end date so the upper bound reaches the last second of that day; a bill
     * stamped at noon on the end day still passes OprTime <= 'day 23:59:59'.
     */
    private String endTime = " 23:59:59";

    @OnClick({R.id.startTimeButtonID, R.id.endTimeButtonID, R.id.queryButtonID, R.id.scanBtnID, R.id.receiveBillsBtnID})
    public void btnClick(View view) {

        switch (view.getId()) {
            case R.id.startTimeButtonID:
                Log.i("点击", "开始时间");
                DateYearMonthSelect.showYearMonthDatePickerDialog(InboundReceiveActivity.this, mDateSetListener).show();
                break;
            case R.id.endTimeButtonID:
                DateYearMonthSelect.showYearMonthDatePickerDialog(InboundReceiveActivity.this, mDateEndSetListener).show();
                Log.i("点击", "结束时间");
                break;
            case R.id.queryButtonID:
                Log.i("点击", "查询");
                listAry.clear();
                handleInBoundResult();
                break;
            case R.id.scanBtnID:
                Log.i("点击", "扫描");
                // Scanning needs a selected bill that also has at least one product row stored
                // locally.
                if (BillIdStr != null && !BillIdStr.equals("")) {
                    List<BeanLocalGoodsBillsProduct> Ary = DataSupport.select().where("BillsID = ?", BillIdStr).find(BeanLocalGoodsBillsProduct.class);
                    if (Ary.size() > 0) {
                        Intent intent = new Intent(InboundReceiveActivity.this, ScanReceiveActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("BillId", BillIdStr);
                        startActivityForResult(intent, REQUESTCODE);
                    } else {
                        Toast.makeText(InboundReceiveActivity.this, R.string.app_billProductNotExist, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(InboundReceiveActivity.this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.receiveBillsBtnID:
                if (BillIdStr != null && !BillIdStr.equals("")) {
                    // If the selected id has no local bill row, the click does nothing.
                    List<BeanLocalGoodsbills> Ary1 = DataSupport.select().where("BillsID = ?", BillIdStr).find(BeanLocalGoodsbills.class);
                    if (Ary1.size() > 0) {
                        BeanLocalGoodsbills b = Ary1.get(0);
                        // Looks for a bill whose oldBillId points at this bill's gbid, meaning a
                        // follow-up bill was already made from it.
                        String sql2 = String.format("oldBillId = %d ", b.getGbid());
                        List<BeanLocalGoodsbills> Ary2 = DataSupport.select().where(sql2).find(BeanLocalGoodsbills.class);
                        // With no follow-up bill, the creation screen opens with status "2" and
                        // type "1"; otherwise the existing pair is uploaded instead.
                        if (Ary2.size() == 0) {
                            Intent intentIn = new Intent(InboundReceiveActivity.this, InboundCreateReceiveBillsJingdianActivity.class);
                            intentIn.putExtra("type", "1");
                            intentIn.putExtra("BillId", BillIdStr);
                            intentIn.putExtra("BillStatus", "2");
                            intentIn.putExtra("BillType", "1");
                            startActivityForResult(intentIn, REQUESTCODE);
                        } else {
                            String app_crossing = getString(R.string.app_crossing);
                            // The progress dialog stays open until handleReplaceCodeResult
                            // dismisses it.
                            MyDialog.showProgressDialog(InboundReceiveActivity.this, "", app_crossing);
                            HandleGoodBillsManager.getInstance().upLoadBillData(b.getGbid()+"", Ary2.get(0).getBillsID(), "2", null, InboundReceiveActivity.this, "1");
                        }
                    }
                } else {
                    Toast.makeText(InboundReceiveActivity.this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_inbound_receive;
    }

    @Override
    protected void createSubViews() {

        String title = this.getResources().getString(R.string.app_aGoodReceive);
        setHeaderView(title, true, false, "", null);
        defaultDate();
        ListViewClick();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Any code of zero or above counts as success. Exactly -1 reports a submit error, and any
     * other negative value, such as -2, reports a product error. Every branch closes the progress
     * dialog and then re-runs the query.
     */
    public void handleReplaceCodeResult(int code) {
        if (code >= 0) {
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(InboundReceiveActivity.this, getString(R.string.app_crossed));
        } else {
            if (code==-1) {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(InboundReceiveActivity.this, getString(R.string.app_sumbitBillError));
            } else {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(InboundReceiveActivity.this, getString(R.string.app_billProductError));
            }

        }
        handleInBoundResult();
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, so picking March (2) gives "-03-". The %02d
            // padding keeps the text in yyyy-MM-dd form, so the string comparison in the query
            // orders dates correctly.
            startDate = String.format("%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
            startTimeButton.setText(startDate);
            listAry.clear();
            handleInBoundResult();
        }
    };

    private DatePickerDialog.OnDateSetListener mDateEndSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stored for the picker, but the query reads the end date from endTimeButton's text,
            // so setting the button text is what changes the filter.
            todayTime = String.format("%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
            endTimeButton.setText(todayTime);
            listAry.clear();
            handleInBoundResult();
        }
    };

    /**
     * Needs the bound buttons to exist, since it writes both dates to them before running the
     * first query.
     */
    private void defaultDate() {
        Calendar c = Calendar.getInstance();
        // Uses the same yyyy-MM-dd layout as the pickers, so both sources produce comparable
        // bounds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dNow = new Date();   //当前时间  
        Date dBefore = new Date();
        Calendar calendar = Calendar.getInstance(); //得到日历  
        calendar.setTime(dNow);//把当前时间赋给日历  
        // The default range covers the last 30 days up to today.
        calendar.add(Calendar.DAY_OF_MONTH, -30);  //设置为前30天  
        dBefore = calendar.getTime();   //得到前30天的时间  
        startDate = formatter.format(dBefore);
        todayTime = formatter.format(c.getTime());
        startTimeButton.setText(startDate);
        endTimeButton.setText(todayTime);
        handleInBoundResult();
    }

    /**
     * Keeps a single selection: every row's flag is cleared, then the tapped row is marked and its
     * id becomes BillIdStr.
     */
    private void ListViewClick() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (BeanLocalGoodsbills goodsbills : listAry) {
                    goodsbills.setSelect("0");
                }
                BeanLocalGoodsbills b = listAry.get(position);
                b.setSelect("1");
                selectIndex = position;
                BillIdStr = b.getBillsID();
                Adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A what value of 0 does nothing; 1 and every other value show a "no data" toast.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                default:
                    Toast.makeText(InboundReceiveActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads after any return from a child screen with this request code, whatever the result
        // code, so bills changed there show up again.
        if (requestCode == REQUESTCODE) {
            handleInBoundResult();
        }

    }

    /**
     * Selects bills with BillsType and type both '2', no oldBillId (null or '0'), an operator
     * other than the stored UserID, and OprTime within the chosen days, newest first.
     */
    private void handleInBoundResult() {
        // Cleared first so that an empty result does not leave an id from the previous list
        // selected.
        BillIdStr = "";

        String BillIDStr = InInputocumentumberEdit.getText().toString();

        String sql;
        String sql2;
        String[] conditions;
        // With no typed number only the date and type filter applies; otherwise a second argument
        // is supplied for the like clause.
        if (BillIDStr.equals("")) {
            sql = "OprTime <= '%s' and OprTime >= '%s' and BillsType = '2' and ((oldBillId is null) or  oldBillId='0') and type='2' and  oprid!=" + MyApp.shared.getValueByKey("UserID") + " order by OprTime desc";
            sql2 = String.format(sql, endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime);
            conditions = new String[]{sql2};
        } else {
            // the typed bill number is bound as a query argument
            sql = "OprTime <= '%s' and OprTime >= '%s' and BillsType = '2' and ((oldBillId is null) or  oldBillId='0') and type='2' and  oprid!=" + MyApp.shared.getValueByKey("UserID") + " and BillsID like ? order by OprTime desc";
            sql2 = String.format(sql, endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime);
            // Wrapping the text in % on both sides makes a substring match, so typing 12 finds any
            // BillsID that contains 12.
            conditions = new String[]{sql2, "%" + BillIDStr + "%"};
        }

        // Assigns a new list instead of filling the old one, so the adapter is rebuilt around it
        // on the next lines.
        listAry = DataSupport.select().where(conditions).find(BeanLocalGoodsbills.class);
        Adapter = new BoundItemFAdapter(InboundReceiveActivity.this, listAry);
        listView.setAdapter(Adapter);

        // Selects the first row automatically, so scan and receive work without a tap; an empty
        // result leaves BillIdStr empty.
        if (listAry.size() > 0) {
            BeanLocalGoodsbills b = listAry.get(0);
            b.setSelect("1");
            selectIndex = 0;
            BillIdStr = b.getBillsID();
        }

        Adapter.notifyDataSetChanged();
    }


}
