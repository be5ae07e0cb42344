/*
 * Lists bar codes scanned for replacement, saves each to the local LitePal database and lets the
 * user select one row to delete or submit. Scans come either from a hardware scanner broadcast,
 * registered in onResume and unregistered in onPause, or from a camera screen that is reopened
 * after each result; both go through handleScanResult, which checks the code, rejects duplicates
 * by a database query, saves it and appends it to listAry. Tapping a row sets selectIndex and
 * BillIdStr, which the delete, submit and replace buttons require. Submit hands the selected code
 * to ReplaceCodeHandleManager, and handleReplaceCodeResult then clears the upload flag and, on
 * success or status -2, removes that row.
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
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ScanReplaceActivity extends BaseActivity {
    @BindView(R.id.ScanListviewID)
    ListView ScanListview;
    @BindView(R.id.scanNumberTextViewID)
    TextView scanNumberTextView;
    @BindView(R.id.SubmitBtnID)
    Button SubmitBtn;
    @BindView(R.id.DoneBtnID)
    Button DoneBtn;
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    /**
     * Count shown in scanNumberTextView; kept in step with listAry by hand on every add and remove
     * rather than read from listAry.size().
     */
    private int scanCodeNum;
    private ScanReplaceItemAdapter adapter;
    private String uploadType = "1";
    /**
     * True from submit until handleReplaceCodeResult; while set, hardware scan results are dropped
     * and the camera screen is not opened.
     */
    private Boolean isUpLoading = false;//扫码上传标识
    private List<BeanScanReplaceCode> listAry = new ArrayList<BeanScanReplaceCode>();//数据列表对象
    private List<BeanScanReplaceCode> returnListAry = new ArrayList<BeanScanReplaceCode>();
    /**
     * Index into listAry of the tapped row, used by delete and by the cleanup after submit; only a
     * non-empty BillIdStr marks it as a live selection.
     */
    private int selectIndex = 0;//选中的index
    /**
     * Request code for both the replace-code screen and the camera screen started from here.
     */
    private static final int REQUESTCODE = 3223;
    /**
     * Fixed to "4" in createSubViews; it scopes the list query and duplicate check and makes
     * onBackPressed go to HomePageActivity.
     */
    String typeStr = "";//分类
    /**
     * Holds the bar code of the selected row; empty means nothing is selected.
     */
    String BillIdStr = "";//单据Id

    private int YuJiNum = 0;
    private boolean checkYuJi = false;

    private HashMap<String, String> codeMap;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    @Override
    protected void createSubViews() {
        String title = this.getResources().getString(R.string.app_scanningDetails);
        setHeaderView(title, true, false, "", null);
        ListViewClick();

        //区别io扫码和手机扫码
        String phoneScan = MyApp.shared.getValueByKey("false");
        // Set before anything reads it: the query below and every later scan use this type.
        typeStr = "4";
        // Unless the stored flag is "true", the hardware scanner is started and the camera-scan
        // button hidden; otherwise mReceiver stays null and onResume registers nothing.
        if (!"true".equals(phoneScan)) {
            initScanner();
            Button iphoneSubmitBtn = findViewById(R.id.iphoneScanDoneBtnID);
            iphoneSubmitBtn.setVisibility(View.INVISIBLE);
        }

        listAry = DataSupport.findAll(BeanScanReplaceCode.class);
        // Only rows of this type with codeType "1" are listed, the codeType handleScanResult gives
        // new scans, so codes saved in earlier sessions reappear.
        String sql = String.format("BillsType = '%s' and codeType = '1'", typeStr);
        listAry = DataSupport.select().where(sql).find(BeanScanReplaceCode.class);
        // Starts the counter from the rows just loaded.
        scanCodeNum = listAry.size();
        adapter = new ScanReplaceItemAdapter(this,listAry);
        ScanListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        scanNumberTextView.setText(String.valueOf(scanCodeNum));
        ListViewClick();
    }

    @Override
    protected void setListener() {

    }


    /**
     * Dispatches by view id; the replace, delete and submit branches need a selected row and
     * otherwise only show a toast.
     */
    @OnClick({R.id.iphoneScanDoneBtnID, R.id.DoneBtnID, R.id.SubmitBtnID, R.id.scanReplaceDoneBtnID})
    public void BtnClick(View view) {
        switch (view.getId()) {
            case R.id.iphoneScanDoneBtnID://手机扫码
                Log.i("手机扫描","开始手机扫描");
                // initPhoneScanner does nothing while an upload is running.
                initPhoneScanner();
                break;
            case R.id.scanReplaceDoneBtnID://条码替换
                if (BillIdStr == null || BillIdStr.equals("")) {
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the type and the selected bar code; the result returns to
                    // onActivityResult under REQUESTCODE.
                    Intent intent = new Intent(this, ScanReplaceCodeActivity.class);
                    intent.putExtra("type", typeStr);
                    intent.putExtra("BillId", BillIdStr);
                    startActivityForResult(intent, REQUESTCODE);
                }
                break;
            case R.id.DoneBtnID://删除
                Log.i("点击", "删除");
                if (BillIdStr == null || BillIdStr.equals("")) {
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                } else {
                    // Deletion waits for confirmation, and the row is read from listAry at
                    // selectIndex only when the user confirms.
                    AlertDialog.Builder builderFinish = new AlertDialog.Builder(this);
                    builderFinish.setMessage(getString(R.string.app_barCodeDelSure));
                    builderFinish.setTitle(AppConfig.prompt_global);
                    builderFinish.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            BeanScanReplaceCode beanScanCode = listAry.get(selectIndex);
                            String codeStatue = beanScanCode.getCodeStatue();
                            // Rows whose codeStatue is "1" are refused with a toast and left in
                            // place; new scans are saved with "0".
                            if(codeStatue.equals("1")){
                                Toast.makeText(ScanReplaceActivity.this, R.string.app_barCodeDelError, Toast.LENGTH_SHORT).show();
                            }else {
                                // The new codes scanned for it go with it.
                                DataSupport.deleteAll(BeanScanReplaceCode.class, "BarCode = ?", beanScanCode.getBarCode());
                                // The list removal follows the database delete so list, counter
                                // and stored rows stay in step.
                                listAry.remove(selectIndex);
                                scanCodeNum = scanCodeNum - 1;
                                scanNumberTextView.setText(String.valueOf(scanCodeNum));
                                adapter.notifyDataSetChanged();
                                // Clearing the selection means the next delete or submit needs a
                                // new tap.
                                BillIdStr = "";
                            }
                        }
                    });
                    builderFinish.setNegativeButton(AppConfig.sure_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builderFinish.show();
                }
                break;
            case R.id.SubmitBtnID://提交
                Log.i("点击", "完成");
                if (BillIdStr == null || BillIdStr.equals("")) {
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.app_dataSumbitSure));
                    builder.setTitle(AppConfig.prompt_global);
                    // Submission starts only from the confirm button; cancel just closes the
                    // dialog.
                    builder.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            handleReplaceCode();
                        }
                    });
                    builder.setNegativeButton(AppConfig.sure_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            default:
                break;
        }
    }

    //替换码异步处理
    public void handleReplaceCodeResult(int statusCode) {
        // Cleared first so scanning resumes whatever the outcome.
        isUpLoading = false;
        // Non-negative status counts as success: 0 shows the done toast and removes the row; -2
        // shows another message but also removes it; any other negative value, such as -1, keeps
        // the row so it can be submitted again.
        if (statusCode >= 0) {
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(this, getString(R.string.app_crossed));
            //移除已经上传成功的记录
            handleFinishBeanScanReplaceCode();
        } else {//提交失败
            if (statusCode == -2) {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(this, getString(R.string.app_haveNoBoxCode));
                //移除已经上传成功的记录
                handleFinishBeanScanReplaceCode();
            } else {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(this, getString(R.string.app_submitBarcode));
            }
        }
    }

    //提交成功，删除本次缓存
    private void handleFinishBeanScanReplaceCode(){
        String whereStr = "BarCode = ?";
        // Works on the row at selectIndex, set together with the BillIdStr that was submitted.
        BeanScanReplaceCode bean = listAry.get(selectIndex);
        // The where clause has only BarCode, so every stored row with this code is deleted, of any
        // type.
        DataSupport.deleteAll(BeanScanReplaceCode.class, whereStr, bean.getBarCode());
        listAry.remove(selectIndex);
        adapter.notifyDataSetChanged();
        scanCodeNum = scanCodeNum - 1;
        scanNumberTextView.setText(String.valueOf(scanCodeNum));
        // The row is gone, so nothing stays selected.
        BillIdStr = "";
    }

    /***
     * 处理替换码提交
     */
    private void handleReplaceCode(){
        String app_crossing = getString(R.string.app_crossing);
        // Dismissed again in handleReplaceCodeResult on each outcome.
        MyDialog.showProgressDialog(this, "", app_crossing);
        // Set before handing off so scans arriving during the upload are ignored.
        isUpLoading = true;
        // Sends the type, the selected bar code and this activity; the last argument is null.
        ReplaceCodeHandleManager.getInstance().handle(typeStr, BillIdStr, this, null);
    }


    private void initScanner() {
        // 启动物理按键的扫描器
        Intent intent = new Intent("ACTION_BAR_TRIGSCAN");
        // Sends the trigger broadcast with a timeout extra of 3; the receiver is only created here
        // and is registered later in onResume.
        intent.putExtra("timeout", 3);
        sendBroadcast(intent);
        // 监听扫描结果
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Results arriving during an upload are dropped, not queued.
                if (isUpLoading == false) {
                    String result = intent.getStringExtra("EXTRA_SCAN_DATA");
                    handleScanResult(result);
                }
            }
        };
        // Matches only the scan-result action; onResume registers the receiver with it.
        mFilter = new IntentFilter("ACTION_BAR_SCAN");
    }

    private void initPhoneScanner() {
        try {
            if (isUpLoading == false) {
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type", typeStr);
                intent.putExtra("BillId", BillIdStr);
                // The scanned code comes back in onActivityResult.
                startActivityForResult(intent, REQUESTCODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("打开相机扫码页面--", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result is handled; a cancelled camera screen ends the loop, since nothing is
        // reopened.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            String result = data.getStringExtra("PHONE_SCAN_DATA");
            handleScanResult(result);
            //重新打开相机
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("type", typeStr);
            intent.putExtra("BillId", BillIdStr);
            // Reopening after each result lets the user scan several codes in a row.
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    //接受扫描结果
    private void handleScanResult(String Result) {
        String[] Array;
        String scanResult;
        // Keeps the text after the last '=': "a=b=XYZ" gives "XYZ", and "code=" gives "code"
        // because split drops the trailing empty string.
        if (Result.contains("=")) {
            Array = Result.split("=");
            scanResult = Array[Array.length - 1];
        } else {
            scanResult = Result;
        }

        boolean checkResult = CheckCodeHelper.CheckTheBarCodeSpecification(scanResult);

        // Sound 2 marks an invalid code, 3 a duplicate and 1 a saved one; invalid and duplicate
        // codes are not stored.
        if (checkResult == false) {
            MyApp.playSound(2);
        } else {
            //判断条码不能重复扫描 false--没有扫过，可以扫描，true--已经扫过不能重复扫描
            Boolean isHaveScan = isHaveAlreadyScan(scanResult, typeStr);
            if (isHaveScan == true) {
                MyApp.playSound(3);
            } else {
                // New rows get status "0" (deletable) and codeType "1", the value createSubViews
                // reloads.
                BeanScanReplaceCode beanScanCode = new BeanScanReplaceCode();
                beanScanCode.setBarCode(scanResult);
                beanScanCode.setCodeStatue("0");
                beanScanCode.setBillsType(typeStr);
                beanScanCode.setCodeType("1");
                beanScanCode.setCount("0");
                // Saved before being listed so the next duplicate check finds it.
                beanScanCode.save();
                MyApp.playSound(1);
                listAry.add(beanScanCode);
                adapter.notifyDataSetChanged();
                scanCodeNum = scanCodeNum + 1;
                scanNumberTextView.setText(String.valueOf(scanCodeNum));
            }
        }
    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_scan_replace;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mReceiver is non-null only when initScanner ran, so camera-scan mode registers nothing.
        if (mReceiver != null)
            registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onPause() {

        // Paired with the register in onResume, so scans are received only while this screen is in
        // the foreground.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mReceiver = null;
        mFilter = null;
        super.onDestroy();
    }

    //判断是否已经扫描过
    private boolean isHaveAlreadyScan(String code, String typeStr) {
        // A code matches if it equals either BarCode or qrCode of a row of the same type, so a
        // code already stored as another row's qrCode is rejected too.
        boolean result = false;
        String sql = "(BarCode = ? or qrCode = ?) and BillsType = ?";
        List<BeanScanReplaceCode> ary = DataSupport.select().where(sql, code, code, typeStr).find(BeanScanReplaceCode.class);
        if (ary.size() > 0) {
            result = true;
        }
        return result;
    }

    //点击选择与取消
    private void ListViewClick() {
        ScanListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every flag is cleared before the tapped row is marked, and its
                // bar code becomes BillIdStr, enabling the action buttons.
                for (BeanScanReplaceCode b : listAry) {
                    b.setSelect("0");
                }
                BeanScanReplaceCode b = listAry.get(position);
                b.setSelect("1");
                selectIndex = position;
                BillIdStr = b.getBarCode();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Defaults to ReturnboundActivity; "1" goes to InboundActivity and "4" to
        // HomePageActivity, the case here since typeStr is fixed to "4".
        Intent intent = new Intent(this, ReturnboundActivity.class);
        if ("1".equals(typeStr)) {
            intent = new Intent(this, InboundActivity.class);
        }else if("4".equals(typeStr)){
            intent = new Intent(this, HomePageActivity.class);
        }
        startActivity(intent);
        // Finishing keeps this screen from staying below the one just started.
        finish();
    }
}
