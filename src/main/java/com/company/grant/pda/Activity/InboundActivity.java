/*
 * Lists inbound bills stored locally with LitePal, filtered by a date range and an optional
 * bill-number fragment. Each change of range, query press or return from a child screen reloads
 * the list through handleInBoundResult. That method also selects the first bill. The selected bill
 * is tracked by selectIndex and BillIdStr, which the delete and scan actions read. Create and scan
 * open other screens for a result, and their return triggers a reload.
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

import com.company.grant.pda.Adapter.BoundItemAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.manager.HandleLocalGoodBillsManager;
import com.lorritra.library.utility.DateYearMonthSelect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class InboundActivity extends BaseActivity {

    /**
     * Shared by the create and scan launches; onActivityResult reloads only for this code.
     */
    private final static int REQUESTCODE = 23;

    @BindView(R.id.startTimeButtonID)
    Button startTimeButton;

    @BindView(R.id.endTimeButtonID)
    Button endTimeButton;

    @BindView(R.id.queryButtonID)
    Button queryButton;

    @BindView(R.id.createBillsBtnID)
    Button createBillsBtn;

    @BindView(R.id.deleteBillBtnID)
    Button deleteBillBtn;

    @BindView(R.id.InListviewID)
    ListView listView;

    @BindView(R.id.InInputocumentumberID)
    EditText InInputocumentumberEdit;

    @BindView(R.id.scanBtnID)
    Button scanBtn;

    private BoundItemAdapter Adapter;
    /**
     * Replaced wholesale by each query, and the adapter is rebuilt around the new list;
     * selectIndex indexes into it.
     */
    private List<BeanLocalGoodsbills> listAry = new ArrayList<BeanLocalGoodsbills>();
    /**
     * Holds the selected bill's id as text and is empty when nothing is selected. Delete and scan
     * act only when it is non-empty, and each reload resets it.
     */
    private String BillIdStr = "";
    private int selectIndex = 0;

    private String startDate = "";
    private String todayTime = "";
    private String begainTime = "";
    /**
     * Appended to the end button's date so the upper bound becomes "yyyy-MM-dd 23:59:59" and
     * covers the whole end day.
     */
    private String endTime = " 23:59:59";

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, so monthOfYear 0 is written as "01". The formatted
            // text goes onto the button, which is where the query reads the range from.
            startDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            startTimeButton.setText(startDate);
            listAry.clear();
            //每次改变时间，更新本地数据库...
            handleInBoundResult();
        }
    };

    /**
     * Mirrors the start listener for the upper bound. The chosen date is written to the end button
     * before reloading, since handleInBoundResult reads endTimeButton's text.
     */
    private DatePickerDialog.OnDateSetListener mDateEndSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            todayTime = String.format("%d-%02d-%02d", year , monthOfYear + 1, dayOfMonth);
            endTimeButton.setText(todayTime);
            listAry.clear();
            //每次改变时间，更新本地数据库...
            handleInBoundResult();
        }
    };


    /**
     * The six ids are all routed here and told apart by the clicked view's id.
     */
    @OnClick({R.id.startTimeButtonID, R.id.endTimeButtonID, R.id.queryButtonID, R.id.createBillsBtnID, R.id.deleteBillBtnID, R.id.scanBtnID})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.startTimeButtonID:

                {
                    /**
                     * 开始时间
                     */
                    Log.i("点击", "开始时间");
                    DateYearMonthSelect.showYearMonthDatePickerDialog(this, mDateSetListener).show();
                    break;
                }
            case R.id.endTimeButtonID:
                {
                    /**
                     * 结束时间
                     */
                    DateYearMonthSelect.showYearMonthDatePickerDialog(this, mDateEndSetListener).show();
                    Log.i("点击", "结束时间");
                    break;
                }
            case R.id.queryButtonID:
                {
                    /**
                     * 查询
                     */
                    Log.i("点击", "查询");
                    listAry.clear();
                    handleInBoundResult();
                    break;
                }
            case R.id.createBillsBtnID:
                {
                    /**
                     * 创建单据
                     */
                    Log.i("点击", "创建单据");
                    Intent intentIn = new Intent(InboundActivity.this, InboundCreateBillsByProductActivity.class);
                    startActivityForResult(intentIn, REQUESTCODE);
                    break;
                }
            case R.id.deleteBillBtnID:
                {
                    /**
                     * 删除
                     */
                    Log.i("点击", "删除");
                    // The selection is checked first because listAry.get(selectIndex) is only
                    // meaningful while a bill is selected.
                    if (BillIdStr != null && !BillIdStr.equals("")){
                        BeanLocalGoodsbills beanLocalGoodsbills = listAry.get(selectIndex);
                        // A bill whose scanned count is above zero is refused, so bills that
                        // already hold scans stay in the database.
                        int totalNum = Integer.parseInt(beanLocalGoodsbills.getScanCodeYi());
                        if (totalNum > 0) {
                            Toast.makeText(this, R.string.app_chooseBillNotDel, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Product rows point to their bill through GbidSqliteId. They are deleted
                        // before the bill row so that none are left referring to a bill that no
                        // longer exists.
                        String sqlStr = String.format("GbidSqliteId = '%s'", beanLocalGoodsbills.getId());
                        DataSupport.deleteAll(BeanLocalGoodsBillsProduct.class, sqlStr);
                        //删除选中单据
                        beanLocalGoodsbills.delete();
                        // The list and adapter are updated in place, without re-querying.
                        // BillIdStr is cleared so a repeated press asks for a new selection
                        // instead of deleting by a stale index.
                        listAry.remove(selectIndex);
                        Adapter.notifyDataSetChanged();
                        BillIdStr = "";
                    }else {
                        //提示选中单据
                        Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            case R.id.scanBtnID:
                {
                    /**
                     * 扫描
                     */
                    Log.i("点击", "扫描");
                    if (BillIdStr != null && !BillIdStr.equals("")){
                        // Loads the selected bill's products. Only the first product's database id
                        // and BillsID are passed on, with type "1" marking the inbound flow to
                        // ScanActivity.
                        String sql = String.format("GbidSqliteId = '%s'", BillIdStr);
                        List<BeanLocalGoodsBillsProduct> ary = DataSupport.select().where(sql).find(BeanLocalGoodsBillsProduct.class);
                        if (ary.size() > 0) {
                            Intent intent = new Intent(InboundActivity.this, ScanActivity.class);
                            intent.putExtra("type", "1");   //跳转到扫描页面
                            intent.putExtra("BillId", ary.get(0).getId() + "");
                            intent.putExtra("BillIdR", ary.get(0).getBillsID());
                            startActivityForResult(intent, REQUESTCODE);
                        }else {
                            //提示该单据内暂无产品
                            Toast.makeText(this, R.string.app_billProductNotExist, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        //提示选中单据
                        Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
        }
    }


    /**
     * Message 0 does nothing and any other what shows a no-data toast. Returning false lets the
     * Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){
                case 0:
                    break;
                default:
                    Toast.makeText(InboundActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });


    /**
     * Sets the default range from 30 days before today through today. For example, adding -30 days
     * to the 31st of a month lands on the 1st.
     */
    private void defaultDate()
    {
        Calendar today = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd");
        Date dNow = new Date();   //当前时间
        Date dBefore = new Date();
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        // Sets the default range to the 30 days before today through today. The start date is held
        // in startDate.
        calendar.add(Calendar.DAY_OF_MONTH, -30);  //设置为前30天
        Date dBefore30 = calendar.getTime();   //得到前30天的时间
        startDate = formatter.format(dBefore30) ;
        todayTime = formatter.format(today.getTime());
        // The buttons must carry the dates before the first query, because handleInBoundResult
        // builds its range from the button text, not from startDate or todayTime.
        startTimeButton.setText(startDate);
        endTimeButton.setText(todayTime);

        //首次进来，更新本地数据库...
        handleInBoundResult();
    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_inbound;
    }

    /**
     * Runs defaultDate before attaching the item listener, so the first list load happens before
     * any row can be tapped.
     */
    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_incomeWarehouse);
        setHeaderView(title, true, false, "",null);
        defaultDate();
        ListViewClick();
    }

    @Override
    protected void setListener() {

    }

    private void ListViewClick(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every row's select flag before marking the tapped one, so at most one row
                // shows as selected. The tapped position becomes the index used by delete.
                for (BeanLocalGoodsbills beanLocalGoodsbills : listAry) {
                    beanLocalGoodsbills.setSelect("0");
                }
                BeanLocalGoodsbills beanLocalGoodsbills  = listAry.get(position);
                beanLocalGoodsbills.setSelect("1");
                selectIndex = position;
                BillIdStr = beanLocalGoodsbills.getId() + "";
                Adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after returning from either create or scan, whatever the result code, so new
        // bills and changed counts appear.
        if (requestCode == REQUESTCODE){
            handleInBoundResult();
        }
    }

    private void handleInBoundResult()
    {
        // The selection is cleared up front, so it stays empty when the query returns no rows.
        BillIdStr = "";
        HandleLocalGoodBillsManager.getInstance().downLoadGoodsbillsList();

        String sql2 = "";
        String[] conditions;

        // An empty bill-number box means a range-only query. Otherwise the text is matched as a
        // substring through a LIKE with % on both sides.
        String billIDStr = InInputocumentumberEdit.getText().toString();
        if (billIDStr.equals(""))
        {
            // Both bounds come from the buttons' text, and the end bound gets endTime appended.
            // The filter keeps BillsType '1' and excludes type '2' while still allowing null
            // types; the newest bills come first.
            sql2 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '1' and (type is null or type!='2' ) " +
                            "order by OprTime desc",
                    endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime);
            conditions = new String[]{sql2};
        }else {
            //单号作为参数传入，避免拼接进SQL
            sql2 = String.format("OprTime <= '%s' and OprTime >= '%s' and BillsType = '1' and " +
                            "(type is null or type!='2' ) " +
                            "and BillsID like ? order by OprTime desc",
                    endTimeButton.getText() + endTime, startTimeButton.getText() + begainTime);
            // LitePal's where takes the clause first and the values for its ? placeholders after
            // it. The fragment is bound as a value, so a fragment "12" becomes "%12%".
            conditions = new String[]{sql2, "%" + billIDStr + "%"};
        }

        listAry = DataSupport.select().where(conditions).find(BeanLocalGoodsbills.class);
        // A new adapter is built on each query because listAry now refers to a different list
        // object.
        Adapter = new BoundItemAdapter(this, listAry);
        listView.setAdapter(Adapter);

        //默认选中第一个单据
        if (listAry.size() > 0){
            BeanLocalGoodsbills beanLocalGoodsbills  = listAry.get(0);
            beanLocalGoodsbills.setSelect("1");
            selectIndex = 0;
            BillIdStr = beanLocalGoodsbills.getId() + "";
        }
        Adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }
}
