/*
 * Lets the user scan item codes for one replace bill and keep them as rows in the local LitePal
 * database. On start it loads the bill's whole-code row (codeType 1) and its unsubmitted item rows
 * (codeType 2, CodeStatue 0) into the list. Each accepted scan, from the hardware scanner
 * broadcast or the camera screen, is saved as a new item row, appended to the list and counted
 * into the whole-code row's Count. Tapping a row selects it for the delete button, and deleting
 * lowers that count again. Submit hands the bill to ReplaceCodeHandleManager with isUpLoading
 * raised, and handleReplaceCodeResult clears the list after a positive result.
 */
package com.company.grant.pda.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.Adapter.ScanReplaceItemAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanScanReplaceCode;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.config.CheckCodeHelper;
import com.company.grant.pda.manager.ReplaceCodeHandleManager;
import com.lorritra.library.application.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ScanReplaceCodeActivity extends BaseActivity {

    @BindView(R.id.ScanListviewID)
    ListView ScanListview;
    @BindView(R.id.scanNumberTextViewID)
    TextView scanNumberTextView;
    @BindView(R.id.SubmitBtnID)
    Button SubmitBtn;
    @BindView(R.id.DoneBtnID)
    Button DoneBtn;
    /**
     * Request code shared by the camera screen and this screen's own relaunch; onActivityResult
     * acts only on results that carry it.
     */
    private static final int REQUESTCODE = 3223;

    /**
     * Both are created only by initScanner, so in camera mode they stay null and onResume and
     * onPause skip registration.
     */
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    /**
     * Tracks the number of item rows in listAry: set from the query size, +1 per accepted scan, -1
     * per delete and 0 after a positive submit, and mirrored into the whole-code row's Count.
     */
    private int scanCodeNum;
    @Override
    protected int activityLayoutId() {
        return R.layout.activity_scan_replace;
    }
    private ScanReplaceItemAdapter adapter;
    private String uploadType = "1";//上传类型
    /**
     * True from the start of a submit until handleReplaceCodeResult runs; while true, hardware
     * scan broadcasts are dropped and the camera screen is not opened.
     */
    private Boolean isUpLoading = false;//是否正在提交上传
    /**
     * The click and delete handlers read ListView row i as listAry.get(i).
     */
    private List<BeanScanReplaceCode> listAry = new ArrayList<>();
    /**
     * Index into listAry of the last tapped row; it is read by the delete confirmation only while
     * selCode is non-empty.
     */
    private int selectIndex = 0;
    String typeStr = "";
    /**
     * The bill id is stored in, and queried against, the BarCode column of every row of this bill.
     */
    String BillIdStr = "";
    /** The qrCode of the tapped row; "" when no row is chosen. */
    String selCode = "";
    /**
     * First whole-code row found for the bill. Its Count follows scanCodeNum, and its CodeStatue
     * becomes "1" after a positive submit. It is null when the bill was not found.
     */
    private BeanScanReplaceCode beanScanReplaceCodeWhole;

    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_scanningCodeDetails);
        setHeaderView(title, true, false, "", null);
        ListViewClick();
        // Only the exact string "true" selects camera scanning. Any other value, null included,
        // sets up the hardware scanner and hides the camera button.
        String flag = MyApp.shared.getValueByKey("false");
        typeStr = getIntent().getStringExtra("type");
        BillIdStr = getIntent().getStringExtra("BillId");

        if (!"true".equals(flag)) {//不是手机摄像头扫描
            initScanner();
            Button btn = findViewById(R.id.iphoneScanDoneBtnID);
            btn.setVisibility(View.INVISIBLE);
        }
        Button btnRe = findViewById(R.id.scanReplaceDoneBtnID);
        btnRe.setVisibility(View.INVISIBLE);

        Button btnSub = findViewById(R.id.SubmitBtnID);
        btnSub.setText(getString(R.string.layout_sumbit));

        // If the bill has no whole-code row, only a toast is shown, the adapter stays unset and
        // scans are refused.
        String sql1 = "BillsType = '4' and BarCode=? and codeType = '1'";
        listAry = DataSupport.select().where(sql1, String.valueOf(BillIdStr)).find(BeanScanReplaceCode.class);
        if(listAry.size() > 0){
            beanScanReplaceCodeWhole = listAry.get(0);
            // Only item rows with CodeStatue 0 are listed, so rows of a submitted bill stay in the
            // database but are not shown.
            String sql = "CodeStatue = '0' and BillsType = '4' and BarCode=? and codeType = '2'";
            listAry = DataSupport.select().where(sql, String.valueOf(BillIdStr)).find(BeanScanReplaceCode.class);
            scanCodeNum = listAry.size();

            adapter = new ScanReplaceItemAdapter(this,listAry);
            ScanListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            scanNumberTextView.setText(String.valueOf(scanCodeNum));
            ListViewClick();
        }else {
            Toast.makeText(this,R.string.app_billNotExist,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * Handles the four bound buttons. Submit and delete both ask for confirmation, and their work
     * runs only in the positive-button callback.
     */
    @OnClick({R.id.scanReplaceDoneBtnID, R.id.SubmitBtnID, R.id.iphoneScanDoneBtnID, R.id.DoneBtnID})
    public void BtnClick(View view) {

        switch(view.getId()){
            case R.id.SubmitBtnID:
                Log.i("点击","提交");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.app_dataSumbitSure));
                builder.setTitle(AppConfig.prompt_global);
                builder.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handleReplaceCode();
                    }
                });
                builder.setNegativeButton(AppConfig.sure_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

                break;
            case R.id.DoneBtnID:
                Log.i("点击","删除");
                // An empty selCode means no row is chosen. It is cleared after each delete, so a
                // row must be clicked again before the next delete.
                if(selCode.equals("")){
                    Toast.makeText(this,R.string.app_pleaseChooseBill,Toast.LENGTH_SHORT).show();
                }else {
                    AlertDialog.Builder builderFinish = new AlertDialog.Builder(this);
                    builderFinish.setMessage(getString(R.string.app_barCodeDelSure));
                    builderFinish.setTitle(AppConfig.prompt_global);
                    builderFinish.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //操作数据库删除数据
                            BeanScanReplaceCode beanScanReplaceCode = listAry.get(selectIndex);
                            if("1".equals(beanScanReplaceCode.getCodeStatue())){
                                Toast.makeText(ScanReplaceCodeActivity.this,R.string.app_barCodeDelError,Toast.LENGTH_SHORT).show();
                            }else {
                                beanScanReplaceCode.delete();
                                listAry.remove(selectIndex);
                                scanCodeNum = scanCodeNum - 1;
                                scanNumberTextView.setText(String.valueOf(scanCodeNum));
                                beanScanReplaceCodeWhole.setCount(String.valueOf(scanCodeNum));
                                beanScanReplaceCodeWhole.save();
                                adapter.notifyDataSetChanged();
                                selCode = "";
                            }
                        }
                    });
                    builderFinish.setNegativeButton(AppConfig.sure_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builderFinish.show();
                }
                break;
            case R.id.iphoneScanDoneBtnID:
                Log.i("手机扫描", "开始手机扫描");
                initPhoneScanner();
                break;

            case R.id.scanReplaceDoneBtnID:

                // Opens this same screen again for the same bill, under REQUESTCODE.
                Intent intent = new Intent(this,ScanReplaceCodeActivity.class);
                intent.putExtra("type",typeStr);
                intent.putExtra("BillId",BillIdStr);
                startActivityForResult(intent,REQUESTCODE);
                break;


        }

    }

    /**
     * A result >= 0 means success. A result > 0 also marks the whole-code row submitted and
     * empties the list and the selection, so the count shows 0. -2 means no box code, and any
     * other negative is a submit error. Every branch dismisses the progress dialog.
     */
    public  void handleReplaceCodeResult(int result){
        // Cleared before the result is checked, so scanning is allowed again whatever the outcome.
        isUpLoading = false;

        if (result >= 0) {
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(this, getString(R.string.app_crossed));

            if (result > 0) {

                // The null test covers a bill whose whole-code row was not found at start.
                if(beanScanReplaceCodeWhole != null){
                    beanScanReplaceCodeWhole.setCodeStatue("1");
                    beanScanReplaceCodeWhole.save();
                }

                listAry.clear();
                adapter.notifyDataSetChanged();
                scanCodeNum = 0;
                scanNumberTextView.setText("0");
                selCode = "";
            }
        } else if(result == -2){
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(this, getString(R.string.app_haveNoBoxCode));
        } else {
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(this, getString(R.string.app_submitBarcode));
        }
    }


    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });


    /**
     * Shows a progress dialog and raises isUpLoading before handing the bill's type and id to
     * ReplaceCodeHandleManager, with this activity as the last argument.
     */
    private void handleReplaceCode() {
        try {
            String app_crossing = getString(R.string.app_crossing);
            MyDialog.showProgressDialog(this, "", app_crossing);
            isUpLoading = true;
            ReplaceCodeHandleManager.getInstance().handle(typeStr,BillIdStr,null,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The trigger broadcast carries a timeout extra of 3. The receiver passes each EXTRA_SCAN_DATA
     * string to handleScanResult, but it is only registered in onResume, so it listens only while
     * the screen is in the foreground.
     */
    private void initScanner(){
        //触发扫描头扫描
        Intent intent =new Intent("ACTION_BAR_TRIGSCAN");
        intent.putExtra("timeout", 3);
        sendBroadcast(intent);

        mReceiver =new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(!isUpLoading){
                    String result =intent.getStringExtra("EXTRA_SCAN_DATA");
                    handleScanResult(result);
                }
            }
        };

        //扫描结果广播的Action为ACTION_BAR_SCAN
        mFilter =new IntentFilter("ACTION_BAR_SCAN");
    }
    //开始手机摄像头扫码
    private void initPhoneScanner(){

        // Opens the camera screen with type "6" for this bill under REQUESTCODE, and does nothing
        // while a submit is running.
        try {
            if(!isUpLoading){
                Intent intent = new Intent(this,CaptureActivity.class);
                intent.putExtra("type","6");
                intent.putExtra("BillId",BillIdStr);
                startActivityForResult(intent,REQUESTCODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("打开相机扫码页面--",e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == REQUESTCODE){

            if(resultCode == RESULT_OK){
                String result =  data.getStringExtra("PHONE_SCAN_DATA");
                //得到扫描结果后的处理
                handleScanResult(result);

                Intent intent = new Intent(this,CaptureActivity.class);
                intent.putExtra("type",typeStr);
                intent.putExtra("BillId",BillIdStr);
                startActivityForResult(intent,REQUESTCODE);
            }
        }
    }
    /*
    处理扫码结果
    */
    private  void handleScanResult(String Result){

        String scanResult;

        // Text containing '=' is cut to the part after its last '=', e.g. "a=b=C123" gives "C123".
        // Text without '=' is used whole.
        if (Result.contains("=")) {//二维码
            String[] Array = Result.split("=");
            scanResult = Array[Array.length - 1];
        }else{
            scanResult = Result;
        }

        // Each outcome has its own sound: 2 for a bad format or a bill without its whole-code row,
        // 3 for a duplicate, 1 for an accepted code.
        if (!CheckCodeHelper.CheckTheBarCodeSpecification(scanResult)) {
            MyApp.playSound(2);
            return;
        }

        // The duplicate test spans every bill of the same type, not only this one.
        if (isHaveAlreadyScan(scanResult,typeStr)) {//已经扫描过
            MyApp.playSound(3);
            return;
        }

        // Without the whole-code row there is no list and nothing to count on.
        if (beanScanReplaceCodeWhole == null) {
            MyApp.playSound(2);
            return;
        }

        // The new row stores the bill id in BarCode and the scanned code in qrCode, with codeType
        // "2" and CodeStatue "0", so it is an unsubmitted item row that the delete button accepts.
        BeanScanReplaceCode beanScanCode = new BeanScanReplaceCode();
        beanScanCode.setBarCode(BillIdStr);
        beanScanCode.setQrCode(scanResult);
        beanScanCode.setCodeType("2");
        beanScanCode.setCodeStatue("0");
        beanScanCode.setBillsType(typeStr);
        beanScanCode.setCount("1");
        beanScanCode.save();
        MyApp.playSound(1);
        listAry.add(beanScanCode);
        adapter.notifyDataSetChanged();

        // e.g. with 3 items listed, this scan makes 4, and the whole-code row's Count is saved as
        // "4".
        scanCodeNum = scanCodeNum + 1;

        beanScanReplaceCodeWhole.setCount(String.valueOf(scanCodeNum));
        beanScanReplaceCodeWhole.save();

        scanNumberTextView.setText(String.valueOf(scanCodeNum));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers the receiver only when initScanner created it, that is, in hardware-scanner
        // mode.
        if (mReceiver != null) {
            registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    protected void onPause() {
        // Uses the same null test as onResume, so it unregisters exactly when onResume registered.
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        mReceiver =null;
        mFilter =null;

        super.onDestroy();
    }
    /*
    判断此条码是否已经扫过
     */
    private boolean isHaveAlreadyScan(String code,String typeStr){

        String sql2 = "(BarCode = ? or qrCode = ?) and BillsType=?";
        List<BeanScanReplaceCode> ary = DataSupport.select().where(sql2, String.valueOf(code), String.valueOf(code), String.valueOf(typeStr)).find(BeanScanReplaceCode.class);
        if (ary.size() > 0)
            return true;
        return false;

    }

    //ListView的条目点击
    private void ListViewClick(){
        ScanListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single selection: all rows are cleared and then only the clicked row is marked.
                // selCode becomes that row's new code.
                for (BeanScanReplaceCode beanScanReplaceCode: listAry ) {
                    beanScanReplaceCode.setSelect("0");
                }

                BeanScanReplaceCode b = listAry.get(i);
                b.setSelect("1");

                selectIndex = i;
                selCode = b.getQrCode();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this,ScanReplaceActivity.class);
        intent.putExtra("type","4");
        startActivity(intent);
        finish();
    }



}
